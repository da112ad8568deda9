/*
 * Drives the app under Robolectric and prints what a user would see, as a runnable walkthrough
 * with no assertions. It prints the page URL and action bar items, then performs each
 * comma-separated step: an upload or a cancelled upload, a menu item by its action_ id, a settings
 * entry by its _pref_key, the ok button of the last dialog, or up. After every step report()
 * prints new toasts, a new dialog and a newly started intent, and launches that intent when it
 * names a component, making it current for later steps.
 */
package org.belberix.howold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The app's start (see README), with Robolectric as the device: the application from the
 * manifest starts, then the launcher's activity. What the main screen shows is printed, then each
 * step named in -Dsteps is done as a user would, and what the user gets is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The screen that steps act on; launch() sets it to each new activity and the up step returns
     * it to the main one.
     */
    private Activity current;
    /**
     * Number of toasts already printed, so report() prints only those shown since its last call.
     */
    private int toastsSeen;
    /**
     * The last dialog printed, which is also the one the ok step presses.
     */
    private Dialog dialogSeen;
    /**
     * The last started intent, kept so the upload steps can answer the chooser with it.
     */
    private Intent started;

    @Test
    public void start() throws Exception {
        // The device's external storage: mounted unless -Dstorage says otherwise.
        ShadowEnvironment.setExternalStorageState(System.getProperty("storage", Environment.MEDIA_MOUNTED));
        // AsyncTasks run inline, so a share finishes within the step that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The launcher intent comes from the manifest, and launch() builds its activity from the
        // component's class name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.belberix.howold");
        MainActivity main = (MainActivity) launch(launch);
        WebView webView = main.findViewById(R.id.how_old_wv);
        // Robolectric's WebView has no renderer to size it: it gets the room above the banner.
        View adView = main.findViewById(R.id.adView);
        // The banner's width and top give the page a non-zero size, which a share needs to draw a
        // picture.
        webView.setRight(adView.getWidth());
        webView.setBottom(adView.getTop());
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        printActionBar(main.getWindow().getDecorView());
        report();
        // With no -Dsteps the split yields one empty string, which the isEmpty check skips, so
        // only the main screen is printed.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("upload") || step.equals("cancel-upload")) {
                // The page's file input, then the user's choice in the chooser.
                shadowOf(webView).getWebChromeClient().onShowFileChooser(webView,
                        value -> System.out.println("page gets: " + (value == null ? null : List.of(value))), null);
                // This report() stores the chooser intent in started, which receiveResult below
                // needs to answer the right request.
                report();
                boolean picked = step.equals("upload");
                shadowOf(main).receiveResult(started, picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        picked ? new Intent().setData(Uri.parse("content://media/external/images/media/1")) : null);
            } else if (step.startsWith("action_")) {
                // The step name is looked up as an id resource, so action_share clicks the share
                // item; an unknown name gives id 0.
                shadowOf(main).clickMenuItem(main.getResources().getIdentifier(step, "id", main.getPackageName()));
            } else if (step.endsWith("_pref_key")) {
                // Needs current to be the settings screen; elsewhere settingsFragment() returns
                // null and this step throws.
                PreferenceScreen screen = settingsFragment().getPreferenceScreen();
                ListView list = settingsFragment().getView().findViewById(android.R.id.list);
                // Entries added in sequence get their order in sequence, so it doubles as the list
                // position for a tap through the list.
                int position = screen.findPreference(step).getOrder();
                list.performItemClick(null, position, position);
            } else if (step.equals("ok")) {
                ((AlertDialog) dialogSeen).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Idling lets the dismissal run before isShowing is printed; ok needs a dialog
                // printed earlier, else dialogSeen is null.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("dialog showing: " + dialogSeen.isShowing());
            } else if (step.equals("up")) {
                // current is reset to main by hand so later steps act on the main screen again.
                shadowOf(current).clickMenuItem(android.R.id.home);
                System.out.println(current.getTitle() + " closed: " + current.isFinishing());
                current = main;
            }
            report();
        }
    }

    // Starts an activity of this app as Android would, and prints the screen's title.
    private Activity launch(Intent intent) throws ClassNotFoundException {
        // The class name is loaded by reflection and must be an Activity; setup() takes it through
        // create, start and resume.
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Idling runs work the new screen posted while starting, so a fragment it added can be
        // found below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + current.getTitle());
        // A screen without a fragment under the settings tag prints no entries.
        if (settingsFragment() != null) {
            PreferenceScreen screen = settingsFragment().getPreferenceScreen();
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                System.out.println("entry: " + screen.getPreference(i).getTitle());
            }
        }
        return current;
    }

    /**
     * The settings title string serves as the fragment's tag; screens without such a fragment give
     * null.
     */
    private PreferenceFragment settingsFragment() {
        return (PreferenceFragment) current.getFragmentManager()
                .findFragmentByTag(current.getString(R.string.action_settings));
    }

    /**
     * Walks the view tree depth-first and prints each item of any ActionMenuView it meets, without
     * descending further into it; each item is cast to TextView, so the menu's items must be text
     * views.
     */
    private static void printActionBar(View view) {
        if (view instanceof ActionMenuView) {
            for (int i = 0; i < ((ActionMenuView) view).getChildCount(); i++) {
                System.out.println("action bar: " + ((TextView) ((ActionMenuView) view).getChildAt(i)).getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printActionBar(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    // Prints the toasts, the dialog and the started activity that the user has not seen yet.
    private void report() throws ClassNotFoundException {
        // Idling first lets toasts and dialogs posted by the step appear before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is reported only when it differs from the last one, so a dialog still open
        // after later steps is not printed again.
        if (dialog != null && dialog != dialogSeen) {
            dialogSeen = dialog;
            // The cast needs every dialog the app shows to be an AlertDialog.
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage()
                    + " / showing: " + dialog.isShowing());
        }
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // reported once.
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null) {
            started = next;
            System.out.println("started: " + next + " " + next.getExtras());
            // Intents that name a component are launched so later steps can use them; implicit
            // ones, such as a chooser or an email, are only printed.
            if (next.getComponent() != null) {
                launch(next);
            }
        }
    }
}
