/*
 * Receives the answer to a forced update check and unregisters itself first. It then shows a toast
 * for status 1 (already up to date) or 3 (check failed); other statuses show nothing.
 */
package org.belberix.howold;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.belberix.howold.util.Toaster;

class UpdateResultListener implements UmengUpdateListener {
    final SettingsFragment fragment;
    UpdateResultListener(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onUpdateReturned(int updateStatus,
                                 UpdateResponse updateResponse) {
        // Clearing the listener keeps it from also reacting to later update checks.
        UmengUpdateAgent.setUpdateListener(null);
        switch (updateStatus) {
            case 1: // no update
                Toaster.show("已经是最新版");
                break;
            case 3: // check failed
                Toaster.show("检查失败，请重试");
                break;
            default:
                break;
        }
    }
}
