package com.skt.skaf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Watches the Wi-Fi network state and tells the handler when Wi-Fi becomes connected.
 */
class SKAF_Network {

	private final Activity activity;
	private final SKAF_Handler handler;
	/**
	 * Last seen Wi-Fi state, so only a change from disconnected to connected posts a message.
	 */
	private boolean wifiConnected = false;

	private BroadcastReceiver wifiReceiver = null;

	SKAF_Network(Activity activity, SKAF_Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	void bindWifiService() {
		// A second call keeps the existing receiver instead of registering a second one.
		if (wifiReceiver != null)
			return;
		wifiReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// A broadcast without network info counts as disconnected.
				boolean connected = info != null && info.isConnected();
				if (connected && !wifiConnected)
					handler.sendEmptyMessage(SKAF_Handler.NETWORK_WIFI_CONNECTED);
				wifiConnected = connected;
			}
		};
		activity.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	/**
	 * Calling this again, or before bindWifiService, does nothing, and bindWifiService can
	 * register again afterwards.
	 */
	void _finalize() {
		if (wifiReceiver != null) {
			activity.unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}
}
