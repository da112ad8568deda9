package org.belberix.howold;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Collects every value the page would receive from an upload callback; a null entry means the
     * page was answered with no file.
     */
    private final List<Object> pageGot = new ArrayList<>();
    private final Uri photo = Uri.parse("content://media/external/images/media/7");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    /**
     * Running AsyncTasks on the calling thread lets any task the activity starts finish inside the
     * call that starts it.
     */
    @Before
    public void launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Mounted storage is the default for every test; shareFailuresToastWhy switches it off
        // itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.how_old_wv);
    }

    /**
     * System properties outlive a test, so a leftover online URL would change the page that later
     * tests load.
     */
    @After
    public void clearOnlineConfig() {
        System.clearProperty("umeng.online.how_old_url");
    }

    @Test
    public void launchLoadsTheDefaultPageAndAsksForAnAd() {
        assertSame(activity.getApplication(), ApplicationContext.appContext);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("http://how-old.net/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void launchLoadsTheOnlineConfigUrl() {
        System.setProperty("umeng.online.how_old_url", "http://localhost:8080/");
        WebView page = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.how_old_wv);
        assertEquals("http://localhost:8080/", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Setup's resume logged the first line; pause and resume add two more, so the onPause line is
     * the second of three.
     */
    @Test
    public void pauseAndResumeAreReportedToAnalytics() {
        controller.pause().resume();
        assertEquals(3, ShadowLog.getLogsForTag("MobclickAgent").size());
        assertEquals("onPause " + MainActivity.class.getName(), ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
    }

    /**
     * The chooser carries request code 1, and an OK result with data hands the page a one-element
     * Uri array, after which the callback field is cleared.
     */
    @Test
    public void chosenPhotoReachesThePage() {
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, pageGot::add, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, (Uri[]) pageGot.get(0));
        assertNull(activity.uploadCallback);
    }

    /**
     * Each pass shows that request code 2 leaves the callback alone, then gives code 1 with one of
     * four cases: canceled with data, OK with no intent, OK with an intent lacking data, and a
     * user code with data. Every case must deliver exactly one null to the page and clear the
     * field.
     */
    @Test
    public void uploadWithoutAChoiceGivesNullAndClearsTheCallback() {
        Intent[] data = {new Intent().setData(photo), null, new Intent(), new Intent().setData(photo)};
        int[] codes = {Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_FIRST_USER};
        for (int i = 0; i < codes.length; i++) {
            activity.uploadCallback = pageGot::add;
            activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(photo));
            assertTrue(pageGot.isEmpty());
            activity.onActivityResult(1, codes[i], data[i]);
            assertEquals(1, pageGot.size());
            assertNull(pageGot.remove(0));
            assertNull(activity.uploadCallback);
        }
    }

    @Test
    public void uploadBeforeApi21HandsASingleUri() {
        // Faking SDK_INT 19 makes the activity take its pre-21 path; the finally block resets the
        // static field so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            new WebViewChromeClient(activity).openFileChooser(pageGot::add, "image/*", "");
            assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The legacy callback gets the bare Uri rather than an array, and its field is cleared
        // like the newer one.
        assertEquals(List.of(photo), pageGot);
        assertNull(activity.legacyUploadCallback);
    }

    /**
     * Clicks share, lets the main looper run the queued work, checks that the latest dialog is no
     * longer showing, and returns the last toast, which carries the outcome.
     */
    private String share() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A 320 by 400 page gives a non-empty picture, so the share writes one digits-named PNG in a
     * howold folder on external storage, toasts the saved message followed by its path, and starts
     * a chooser around an ACTION_SEND.
     */
    @Test
    public void shareSavesThePageAsPngAndOffersIt() {
        // Robolectric's WebView has no renderer to size it.
        webView.setRight(320);
        webView.setBottom(400);
        String toast = share();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "howold").listFiles();
        assertTrue(saved[0].getName().matches("\\d+\\.png") && saved[0].length() > 0);
        assertEquals(activity.getString(R.string.share_auto_saved) + saved[0].getAbsolutePath(), toast);
        // The started activity is the chooser; the send intent itself sits inside it as
        // EXTRA_INTENT and streams the saved file's Uri.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Runs three failing shares in turn and reads each toast: the first two give the retry
     * message, removed storage gives its own, and no attempt starts an activity.
     */
    @Test
    public void shareFailuresToastWhy() throws Exception {
        // No picture: the page has no size.
        assertEquals(activity.getString(R.string.share_fail_try_again), share());
        // From here the page has a size, so the next failures come from storage rather than from
        // the picture.
        webView.setRight(320);
        webView.setBottom(400);
        // A file in the folder's place makes the write fail.
        new File(Environment.getExternalStorageDirectory(), "howold").createNewFile();
        assertEquals(activity.getString(R.string.share_fail_try_again), share());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(activity.getString(R.string.share_fail_sd_no_exit), share());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
