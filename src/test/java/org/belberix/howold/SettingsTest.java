package org.belberix.howold;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity settings;
    private SettingsFragment fragment;
    private PreferenceScreen screen;

    @Before
    public void openSettingsFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The fragment is registered under the tag 设置; another tag gives null here and every test
        // fails.
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentByTag("设置");
        screen = fragment.getPreferenceScreen();
    }

    /**
     * Clearing the newest version property keeps one test's setting from deciding another test's
     * update answer.
     */
    @After
    public void clearNewestVersion() {
        System.clearProperty("umeng.update.newest_version_code");
    }

    /**
     * onPreferenceTreeClick must return true, meaning the fragment handled the key; idling the
     * looper then lets any toast or dialog it posts appear.
     */
    private void click(String key) {
        assertTrue(fragment.onPreferenceTreeClick(screen, screen.findPreference(key)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Beyond the titles and white background, an unknown key must return false so the framework
     * handles it, and the home button must finish the activity.
     */
    @Test
    public void settingsShowTheThreeEntriesOnWhiteAndUpGoesBack() {
        assertEquals(3, screen.getPreferenceCount());
        assertEquals("检查更新", screen.getPreference(0).getTitle());
        assertEquals("意见反馈", screen.getPreference(1).getTitle());
        assertEquals("关于", screen.getPreference(2).getTitle());
        assertEquals(Color.WHITE, ((ColorDrawable) fragment.getView().getBackground()).getColor());
        Preference other = new Preference(settings);
        other.setKey("other");
        assertFalse(fragment.onPreferenceTreeClick(screen, other));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateCheckToastsOnceForEachAnswer() {
        System.setProperty("umeng.update.newest_version_code", "1");
        click("check_update_pref_key");
        assertEquals("已经是最新版", ShadowToast.getTextOfLatestToast());
        // The listener removed itself: a later check shows nothing from the app.
        UmengUpdateAgent.forceUpdate(settings);
        assertEquals(1, ShadowToast.shownToastCount());
        // A status 0 answer with no response adds no toast either.
        new UpdateResultListener(fragment).onUpdateReturned(0, null);
        assertEquals(1, ShadowToast.shownToastCount());
        System.clearProperty("umeng.update.newest_version_code");
        click("check_update_pref_key");
        assertEquals("检查失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsNameVersionAndCopyrightUntilOk() {
        click("about_pref_key");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于 测测几岁1.0.0", shadowOf(dialog).getTitle().toString());
        assertEquals("版权所有©2015 示例作者", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * The email goes to a mailto address with the app name as subject and a body ending in the
     * version; once checkActivities makes an unresolvable intent throw, the second click must be
     * caught and logged once under SettingsFragment.
     */
    @Test
    public void feedbackStartsAnEmailAndSurvivesNoMailApp() {
        click("feedback_pref_key");
        Intent email = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@howold.example", email.getDataString());
        assertEquals("测测几岁", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\n--------------\n来自测测几岁:v1.0.0", email.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(settings.getApplication()).checkActivities(true);
        click("feedback_pref_key");
        assertEquals(1, ShadowLog.getLogsForTag("SettingsFragment").size());
    }
}
