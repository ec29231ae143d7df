/*
 * Maps each ACTION_BATTERY_CHANGED broadcast to a state code from 0 to 6 and sends it, with the
 * raw level, as SKAF.BATTERY_LEVEL_CHANGED. isCharging remembers whether the previous broadcast
 * showed a plug, so unplugging is reported once as CHARGING_OFF. mBtryState starts at -1 and keeps
 * its last value when no rule matches, so the event then repeats the previous state.
 */
package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class SKAF_ReceiverBattery extends BroadcastReceiver {
	
	private final String tag = SKAF.SKAF_LOG + getClass().getName();

	// BATTERY INFO
	private final int BATTERY_FULL = 0;
	private final int BATTERY_MID = 1;
	private final int BATTERY_LOW = 2;
	private final int BATTERY_CRITICAL = 3;
	private final int BATTERY_POWER_OFF = 4;
	private final int BATTERY_CHARGING_ON = 5;
	private final int BATTERY_CHARGING_OFF = 6;
	private int mBtryLevel;
	private int mBtryScale;
	private int mBtryStatus;
	private int mBtryPlugged;
	
	private boolean isCharging = false;
	
	private int mBtryState = -1;

	@Override
	 public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action != null) {
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				mBtryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				mBtryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				//power connection
				mBtryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				
				mBtryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				
				// With an AC or USB plug, a full status gives FULL and anything else gives
				// CHARGING_ON. Any other plug value goes to default and is treated as unplugged.
				switch (mBtryPlugged) {
					case BatteryManager.BATTERY_PLUGGED_AC:
					case BatteryManager.BATTERY_PLUGGED_USB:
						isCharging = true;
							if(mBtryStatus == BatteryManager.BATTERY_STATUS_FULL) {
								mBtryState = BATTERY_FULL;
							}
							else {
								mBtryState = BATTERY_CHARGING_ON;
							}
						break;
					default:
						if(isCharging) {
							isCharging = false;
							mBtryState = BATTERY_CHARGING_OFF;
						}
						else {
							// The level tests are exact matches, not ranges. Level 50 gives MID,
							// but 49 leaves the old state. With a scale of 100, full status and
							// level 100 give FULL.
							if(mBtryStatus == BatteryManager.BATTERY_STATUS_FULL && mBtryLevel == mBtryScale) {
								mBtryState = BATTERY_FULL;
							} else if (mBtryLevel == 50){
								mBtryState = BATTERY_MID;
							} else if (mBtryLevel == 30){
								mBtryState = BATTERY_LOW;
							} else if (mBtryLevel == 10 ||mBtryLevel == 5){
								mBtryState = BATTERY_CRITICAL;
							} else if (mBtryLevel == 0){
								mBtryState = BATTERY_POWER_OFF;
							}						
						}
						
						isCharging = false;
						break;
								
				}
				
				// This is sent on every battery broadcast, even when the state has not changed.
				SKAF.HWI_Event(SKAF.BATTERY_LEVEL_CHANGED, mBtryState, mBtryLevel);
						

			}
		}
	}

	IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		return filter;
	}
}
