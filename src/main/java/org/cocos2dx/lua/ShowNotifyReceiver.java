/*
 * Receives a broadcast and only logs it; the shown code neither reads nor writes the two static
 * fields.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShowNotifyReceiver extends BroadcastReceiver {

    private static long oldNotify;
    private static int notifyId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("show notify receiver", "on receive");
    }
}
