package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listens for connectivity broadcasts; on each one every registered handler gets its own message
 * code, in registration order, and getNetworkInfo gives that broadcast's network.
 */
class SKAF_NetworkConnectivityListener {

	/**
	 * Insertion order keeps the registration order; registering a handler again replaces its code
	 * without moving it.
	 */
	private final Map<Handler, Integer> mHandlers = new LinkedHashMap<Handler, Integer>();
	private Context mContext = null;
	private NetworkInfo mNetworkInfo = null;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The network is stored before any message is sent, so a handler reading
			// getNetworkInfo sees this broadcast's network unless a later broadcast arrives first.
			mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			for (Map.Entry<Handler, Integer> entry : mHandlers.entrySet()) {
				Handler target = entry.getKey();
				target.sendMessage(target.obtainMessage(entry.getValue()));
			}
		}
	};

	void registerHandler(Handler target, int what) {
		mHandlers.put(target, what);
	}

	void unregisterHandler(Handler target) {
		mHandlers.remove(target);
	}

	synchronized void startListening(Context context) {
		// Only the first context registers; later calls are ignored, even with another context,
		// until stopListening.
		if (mContext == null) {
			mContext = context;
			mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	synchronized void stopListening() {
		if (mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
			// Cleared so that getNetworkInfo returns null while nothing is listening.
			mNetworkInfo = null;
		}
	}

	NetworkInfo getNetworkInfo() {
		return mNetworkInfo;
	}
}
