/*
 * Stand-in for the Umeng update service's listener, which no reachable registry serves.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    // updateStatus: 0 newer version, 1 none newer, 3 check failed
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
