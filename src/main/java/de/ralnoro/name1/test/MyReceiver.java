/*
 * Turns every broadcast it gets into a start of MyAlarmService; the received Intent and its extras
 * are not passed on.
 */
package de.ralnoro.name1.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm set in IntroActivity.notifi and starts MyAlarmService.
 */
public class MyReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service1 = new Intent(context, MyAlarmService.class);
		context.startService(service1);
	}
}
