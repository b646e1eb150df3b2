/*
 * onReceive has an empty body, so each delivered broadcast is accepted and ignored.
 */
package com.jaldano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
