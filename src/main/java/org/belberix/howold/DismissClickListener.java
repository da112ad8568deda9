/*
 * Dialog button handler that only closes the dialog it belongs to; the about dialog in
 * SettingsFragment uses it for its OK button.
 */
package org.belberix.howold;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    DismissClickListener(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
