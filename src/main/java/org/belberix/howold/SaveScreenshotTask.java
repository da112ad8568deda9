/*
 * Captures the current WebView image, writes it as a PNG to external storage, and offers it to a
 * share chooser. onPreExecute runs on the UI thread, shows a non-cancelable progress dialog and
 * grabs the drawing cache into screenshot. doInBackground writes that bitmap and records
 * savedFile. onPostExecute closes the dialog and turns the status code into a message and, on
 * success, the share intent. The steps pass data only through these fields, so they rely on the
 * task's fixed order.
 */
package org.belberix.howold;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.belberix.howold.util.Logger;
import org.belberix.howold.util.Toaster;

class SaveScreenshotTask extends AsyncTask<Void, Void, Integer> {
    final MainActivity activity;
    private Bitmap screenshot;
    private File savedFile;
    private ProgressDialog progressDialog;

    SaveScreenshotTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return saveScreenshot();
    }

    // 0: saved, 1: failed, 2: no external storage
    protected Integer saveScreenshot() {
        // Starts as failure, so a null screenshot returns 1 without touching storage.
        int result = 1;
        if (screenshot != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdRoot = Environment.getExternalStorageDirectory()
                        .getPath();
                File shareAutoSaveDir = new File(sdRoot, "howold");
                if (!shareAutoSaveDir.exists()) {
                    shareAutoSaveDir.mkdirs();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    // Naming by the current milliseconds gives each save its own file unless two
                    // saves run in the same millisecond.
                    savedFile = new File(shareAutoSaveDir, System.currentTimeMillis() + ".png");
                    if (!savedFile.exists()) {
                        savedFile.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(savedFile);
                    // PNG is lossless, so the quality argument of 100 does not change its output.
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    // Success is set only after compress returns without throwing an IOException.
                    result = 0;
                } catch (IOException e) {
                    Logger.logException("MainActivity", e);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Logger.logException("MainActivity", e);
                        }
                    }
                }
            } else {
                result = 2;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        showSaveResult(result);
    }

    protected void showSaveResult(Integer result) {
        try {
            // The dialog may already be gone, for example if the activity was closed. Errors while
            // dismissing are logged, so the result is still shown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException("MainActivity", e);
        }

        if (result == 2) {
            Toaster.show(activity.getString(R.string.share_fail_sd_no_exit));
        } else if (result == 0) {
            Toaster.show(activity.getString(R.string.share_auto_saved) + savedFile.getAbsolutePath());
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // savedFile is non-null here because status 0 is set only after it has been
                // assigned.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                activity.startActivity(Intent
                        .createChooser(intent, null));
            } catch (Exception e) {
                Logger.logException("MainActivity", e);
                Toaster.show(activity.getString(R.string.share_fail_try_again));
            }
        } else {
            Toaster.show(activity.getString(R.string.share_fail_try_again));
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity.hostActivity, "", activity.getString(R.string.shareing_please_wait), false, false);
        // Destroying the old cache first forces buildDrawingCache to capture the page as it is now
        // rather than an earlier bitmap.
        activity.webView.destroyDrawingCache();
        activity.webView.setDrawingCacheEnabled(true);
        activity.webView.buildDrawingCache();
        // Runs on the UI thread, where view drawing belongs, before doInBackground reads the
        // bitmap.
        screenshot = activity.webView.getDrawingCache();
    }
}
