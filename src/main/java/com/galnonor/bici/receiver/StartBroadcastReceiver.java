/*
 * Starts StepService for any intent delivered to it, without checking the intent's action.
 */
package com.galnonor.bici.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnonor.bici.service.StepService;

public class StartBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, StepService.class));
	}
}
