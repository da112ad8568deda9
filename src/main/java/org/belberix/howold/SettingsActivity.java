/*
 * Settings screen. It shows the up arrow, which BaseActivity maps to back, and places a new
 * SettingsFragment in the content_fl container, tagged with the settings action title.
 */
package org.belberix.howold;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class SettingsActivity extends BaseActivity {
    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        settingsFragment = new SettingsFragment();
        FragmentManager fm = getFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Using replace rather than add leaves only this fragment in the container.
        fragmentTransaction.replace(R.id.content_fl, settingsFragment, getString(R.string.action_settings)).commit();
    }
}
