/*
 * On a ringer-mode broadcast, reads the current mode from AudioManager and sends
 * SKAF.BELLTYPE_CHANGED with 0 for normal, 1 for vibrate and 2 for silent.
 */
package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

public class SKAF_ReceiverRingerMode extends BroadcastReceiver {
	private final String tag = getClass().getName();

	AudioManager audioMgr;
	private String action = null;
	private int RingerMode = AudioManager.RINGER_MODE_NORMAL;
	private final int BELLTYPE_RING = 0x00;
	private final int BELLTYPE_VIBRATION = 0x01;
	private final int BELLTYPE_SILENT = 0x02;

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();

		if (action == AudioManager.RINGER_MODE_CHANGED_ACTION) {
			audioMgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// If the audio service is unavailable, only an error is logged and no event is sent.
			if (audioMgr == null) {
				Log.e(tag, "audioMgr is null");
			} else if (audioMgr != null) {

				// The mode is read from AudioManager, not from the intent's extras. The field
				// keeps the last mode read; a mode outside the three checked below sends nothing.
				RingerMode = audioMgr.getRingerMode();

				if (RingerMode == AudioManager.RINGER_MODE_NORMAL) {
					// Vibration & Ring
					SKAF.HWI_Event(SKAF.BELLTYPE_CHANGED, BELLTYPE_RING, 0);
				} else if (RingerMode == AudioManager.RINGER_MODE_VIBRATE) {
					// Vibration
					SKAF.HWI_Event(SKAF.BELLTYPE_CHANGED, BELLTYPE_VIBRATION, 0);
				} else if (RingerMode == AudioManager.RINGER_MODE_SILENT) {
					// Silent
					SKAF.HWI_Event(SKAF.BELLTYPE_CHANGED, BELLTYPE_SILENT, 0);

				}
			}
		}
	}

	IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(
				AudioManager.RINGER_MODE_CHANGED_ACTION);
		return filter;
	}

}
