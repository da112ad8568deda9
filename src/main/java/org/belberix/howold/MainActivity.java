/*
 * Main screen. It loads a web page into a WebView with JavaScript enabled, taking the address from
 * online config or a built-in fallback, and shows a banner ad. The two upload callbacks are
 * package-visible so other classes in the package can set them; onActivityResult passes the result
 * of request code 1 to the callback for the running API level and then clears both. The menu opens
 * the settings screen or starts a SaveScreenshotTask that captures webView and shares the image.
 */
package org.belberix.howold;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.belberix.howold.util.Logger;

public class MainActivity extends BaseActivity {

    /**
     * Runs the update check at startup; any exception is logged and swallowed, so a failing check
     * never stops onCreate.
     */
    private void checkUpdate() {
        try {
            UmengUpdateAgent.setUpdateCheckConfig(false);
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
        } catch (Exception e) {
            Logger.logException("MainActivity", e);
        }
    }

    /**
     * Package-visible so SaveScreenshotTask can read its drawing cache; null until onCreate runs.
     */
    WebView webView = null;

    /**
     * Turns a picker result into the array form the newer callback expects. A cancel gives null,
     * and OK with a data Uri gives a one-element array; any other code, or a missing Uri, also
     * gives null.
     */
    private Uri[] parseUploadResult(int resultCode, Intent data) {
        Uri[] result = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = null;
        } else {
            Uri realData = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                realData = data.getData();
            }

            if (realData != null) {
                result = new Uri[]{realData};
            }
        }
        return result;
    }

    ValueCallback<Uri[]> uploadCallback;
    private WebViewChromeClient chromeClient;
    ValueCallback<Uri> legacyUploadCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the file chooser request
        if (requestCode == 1) {
            // From Lollipop on, the array callback is used, and below it the single-Uri one;
            // either receives null when nothing was chosen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadCallback == null) {
                    return;
                }
                Uri[] result = parseUploadResult(resultCode, data);
                uploadCallback.onReceiveValue(result);
            } else {
                if (legacyUploadCallback == null) {
                    return;
                }
                Uri realData = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    realData = data.getData();
                }
                legacyUploadCallback.onReceiveValue(realData);
            }
            // Both callbacks are cleared after answering, so a later result with code 1 finds them
            // null and returns early.
            legacyUploadCallback = null;
            uploadCallback = null;
        }
    }

    private void shareScreenshot() {
        new SaveScreenshotTask(this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUpdate();
        setContentView(R.layout.main_activity);
        MobclickAgent.updateOnlineConfig(hostActivity);
        webView = findViewById(R.id.how_old_wv);
        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(true);
        settings.setJavaScriptEnabled(true);
        chromeClient = new WebViewChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // The page address comes from the online config parameter how_old_url; an empty or missing
        // value falls back to the built-in address.
        String url = MobclickAgent.getConfigParams(hostActivity, "how_old_url");
        Logger.logMessage("MainActivity", url);
        if (TextUtils.isEmpty(url))
            url = "http://how-old.net/";
        webView.loadUrl(url);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.action_settings) {
            openActivity(SettingsActivity.class);
        } else if (menuItemId == R.id.action_share) {
            shareScreenshot();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
