/*
 * Logs the action of each received broadcast with text built from its extras. Any exception thrown
 * while reading the extras or logging is caught and dropped, so onReceive always returns normally.
 */
package com.melvilor.bmsone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvilor.basemodel.weight.LOG;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "极光 - MyReceiver";

	@Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // If the intent has no extras, printBundle throws on the null bundle and the empty
            // catch swallows it, so nothing is logged.
            LOG.e(TAG,(new StringBuilder()).append("[MyReceiver] onReceive - ").append(intent.getAction()).append(", extras: ").append(printBundle(bundle)).toString());
        } catch (Exception e) {
        }
    }

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
