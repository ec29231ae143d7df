package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns storage media broadcasts into kernel hardware events, always with both arguments zero;
 * other actions are ignored.
 */
public class SKAF_ReceiverMMC extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if(Intent.ACTION_MEDIA_CHECKING.equals(action)) {
			SKAF.HWI_Event(SKAF.MMC_CHECKING, 0, 0);
		}
		else if(Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			SKAF.HWI_Event(SKAF.MMC_ADDED, 0, 0);
		}
		else if(Intent.ACTION_MEDIA_REMOVED.equals(action)) {
			SKAF.HWI_Event(SKAF.MMC_REMOVED, 0, 0);
		}
		else if(Intent.ACTION_MEDIA_SHARED.equals(action)) {
			SKAF.HWI_Event(SKAF.MMC_SHARED, 0, 0);
		}
		else if(Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			SKAF.HWI_Event(SKAF.MMC_UNMOUNTED, 0, 0);
		}
		else if(Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
			SKAF.HWI_Event(SKAF.MMC_BAD_REMOVED, 0, 0);
		}
	}

	IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_CHECKING);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: data URI, and a filter with no scheme would match none of
		// them.
		filter.addDataScheme("file");
		return filter;
	}
}
