/*
 * Sends a text as a multipart SMS and blocks the caller until the sent broadcasts report every
 * part as OK or any part as failed. Each call registers a new receiver for ACTION_SENT and gives
 * the same PendingIntent to every part. onReceive counts the parts down while sendMessage polls
 * status every 40 ms, with no time limit. Any exception unregisters the receiver and returns
 * false.
 */
package com.dorredex.montezuma2.idreamsky;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.gsm.SmsManager;

import java.util.ArrayList;

import javax.microedition.midlet.AppCtrl;

public class SMSHandler extends BroadcastReceiver {

	
	public static final boolean SMS_ENABLED	= true;
	
	private static final int STATUS_WAIT	= 0;
	private static final int STATUS_OK		= 1;
	private static final int STATUS_FAIL	= 2;

	private static String ACTION_SENT = "SMS_SENT";

	/**
	 * Volatile because the broadcast callback writes it while sendMessage polls it.
	 */
	private volatile int status = STATUS_WAIT;

	private volatile int parts2send = 0;

	
	public static final boolean isSupported() {
		return SMS_ENABLED;
	}

	public static boolean sendMessage(String address, String text) {
		SMSHandler smsHandler = new SMSHandler();
		try {
			AppCtrl.context.registerReceiver(smsHandler, new IntentFilter(ACTION_SENT));

			// All parts share this intent, so each result is told apart only by counting.
			PendingIntent sentPI = PendingIntent.getBroadcast(AppCtrl.context, 0, new Intent(ACTION_SENT), 0);
			SmsManager smsManager = SmsManager.getDefault();

			ArrayList<String> msg = smsManager.divideMessage(text);
			smsHandler.parts2send = msg.size();

			ArrayList<PendingIntent> pis = new ArrayList<PendingIntent>();
			for (int i = 0; i < smsHandler.parts2send; i++) {
				pis.add(sentPI);
			}
			smsManager.sendMultipartTextMessage(address, null, msg, pis, null);
			while (smsHandler.status == STATUS_WAIT) {
				SystemClock.sleep(40);
			}
			AppCtrl.context.unregisterReceiver(smsHandler);          
			return smsHandler.status == STATUS_OK;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				AppCtrl.context.unregisterReceiver(smsHandler);
			} catch (Exception ee) {
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (this) {
			if (getResultCode() == Activity.RESULT_OK) {
				// Success is set only after the last part reports OK; a single failure ends the
				// wait.
				if (--parts2send <= 0) {
					status = STATUS_OK;
				}
			} else {
				status = STATUS_FAIL;
			}
		}
	}

}
