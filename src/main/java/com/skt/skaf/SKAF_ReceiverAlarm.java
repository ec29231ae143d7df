/*
 * Sends SKAF.ALARM_EVENT when the alarm-clock alert action arrives and sets a flag recording that
 * an alert happened. The flag stays set until setIsAlarmAlert clears it. The filter lists several
 * more strings as actions, but only the alert action sends an event or sets the flag.
 */
package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SKAF_ReceiverAlarm extends BroadcastReceiver {
	private final String tag = getClass().getName();
	
	String ALARM_ALERT_ACTION = "com.android.alarmclock.ALARM_ALERT";
	String CLEAR_NOTIFICATION = "clear_notification";
	String ALARM_KILLED = "alarm_killed";
	String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";
	String ALARM_ALERT_SILENT = "silent";
	String CANCEL_SNOOZE = "cancel_snooze";
	String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	String ALARM_RAW_DATA = "intent.extra.alarm_raw";
	private boolean isAlarmAlert =false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ALARM_ALERT_ACTION)) {
			isAlarmAlert = true;		
			SKAF.HWI_Event(SKAF.ALARM_EVENT, 0, 0);
		}
	}
	
	/**
	 * This only clears the flag; onReceive is the only place that sets it to true.
	 */
	void setIsAlarmAlert() {
		isAlarmAlert = false;
	}
	
	boolean getIsAlarmAlert() {
		return isAlarmAlert;
	}
	
	IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(ALARM_ALERT_ACTION);
		filter.addAction(CLEAR_NOTIFICATION);
		filter.addAction(ALARM_KILLED);
		filter.addAction(ALARM_KILLED_TIMEOUT);
		filter.addAction(ALARM_ALERT_SILENT);
		filter.addAction(CANCEL_SNOOZE);
		filter.addAction(ALARM_INTENT_EXTRA);
		filter.addAction(ALARM_RAW_DATA);
		filter.addAction(Intent.EXTRA_ALARM_COUNT);
		
		return filter;
	}
}
