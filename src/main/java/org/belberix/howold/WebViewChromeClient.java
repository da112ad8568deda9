/*
 * Sends the page's file inputs to a system chooser for openable images: either entry point parks
 * the WebView's callback in a MainActivity field, then starts the chooser with request code 1.
 */
package org.belberix.howold;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens a chooser for the page's file input; MainActivity.onActivityResult hands the choice back.
 */
class WebViewChromeClient extends WebChromeClient {
    final MainActivity activity;

    WebViewChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    // API 21 and later.
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true commits the app to answering the stored callback, which is why it is
        // saved before the chooser starts.
        activity.uploadCallback = filePathCallback;
        openChooser();
        return true;
    }

    // Called by the WebView before API 21.
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Pre-21 callbacks take a single Uri, so they get their own field; acceptType and capture
        // are not read.
        activity.legacyUploadCallback = uploadMsg;
        openChooser();
    }

    private void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), 1);
    }
}
