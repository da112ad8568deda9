/*
 * Preference list built from setting_pref and shown on a white background. Clicks are routed by
 * preference key: one key forces an update check reported through UpdateResultListener, one shows
 * an about dialog with the app name and version, and one opens an email app with a prefilled
 * feedback message. All other keys get the default handling.
 */
package org.belberix.howold;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.update.UmengUpdateAgent;

import org.belberix.howold.util.Logger;
import org.belberix.howold.util.VersionInfo;

public class SettingsFragment extends PreferenceFragment {

    private void checkForUpdate() {
        // The listener is registered before the check is forced and removes itself when the answer
        // comes, so it does not react to later checks.
        UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
        // Uses the static application Context rather than the fragment's Activity; it is non-null
        // once ApplicationContext.onCreate has run.
        UmengUpdateAgent.forceUpdate(ApplicationContext.appContext);
    }

    private void showAboutDialog() {
        String appName = getString(R.string.app_name);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        // The title joins the about label, a space, the app name and then the version name, with
        // no separator before the version.
        alertDialogBuilder.setTitle(getString(R.string.setting_about_title) + " " + appName + VersionInfo.getVersionName());
        String copyRight = "版权所有©2015 示例作者";
        alertDialogBuilder.setMessage(copyRight);
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DismissClickListener(this));

        alertDialogBuilder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_pref);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Returns true for the three handled keys, marking the click as consumed; other keys take
        // the superclass result.
        boolean result = true;
        String key = preference.getKey();
        if ("check_update_pref_key".equals(key)) {
            checkForUpdate();
        } else if ("about_pref_key".equals(key)) {
            showAboutDialog();
        } else if ("feedback_pref_key".equals(key)) {
            try {
                CharSequence appName = getResources().getText(R.string.app_name);
                // ACTION_SENDTO with a mailto Uri limits the choice to email apps. The subject is
                // the app name, and the body ends with a signature line naming the app.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                String mailtoUri = "mailto:"
                        + "feedback@howold.example";
                emailIntent.setData(Uri.parse(mailtoUri));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n--------------\n来自" + appName + ":v1.0.0");
                startActivity(emailIntent);
            } catch (Exception e) {
                Logger.logException("SettingsFragment", e);
            }
        } else {
            result =  super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }
}
