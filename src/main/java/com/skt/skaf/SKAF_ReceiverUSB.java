/*
 * Reports USB cable attach and detach broadcasts, and headset plug changes, as SKAF events, with 0
 * for attach or plug and 1 for detach or unplug. earJackState is static, so all instances share
 * it, and getEarjackState reads it without needing an instance.
 */
package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SKAF_ReceiverUSB extends BroadcastReceiver {
	
	private final String tag = getClass().getName();
	
	//initialize to -1
	//plugged => 1
	//unplugged => 0
	static int earJackState = -1; 
    
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
        
        if("com.skt.intent.action.USB_CABLE_ATTACHED".equals(action)) {
        	SKAF.HWI_Event(SKAF.USB_STATE_CHANGED, 0, 0);
        }
        else if("com.skt.intent.action.USB_CABLE_DETACHED".equals(action)) {
        	SKAF.HWI_Event(SKAF.USB_STATE_CHANGED, 1, 0);
        }
        else if(action.equals(Intent.ACTION_HEADSET_PLUG)) {
        	
        	// A missing state extra counts as 0, unplugged. An event is sent only when the state
        	// differs from the stored one, and since the stored state starts at -1, the first
        	// headset broadcast always sends an event.
        	int state = intent.getIntExtra("state", 0);
        	
        	if(earJackState != state) {
	        	if(intent.getIntExtra("state", 0) == 1) {
	        		SKAF.HWI_Event(SKAF.EARJACK_STATE_CHANGED, 0, 0);
	        	}
	        	else {
	        		SKAF.HWI_Event(SKAF.EARJACK_STATE_CHANGED, 1, 0);
	        	}
        	}
        	
        	earJackState = state;
        }
        
	}
	
	/**
	 * This is true only after a broadcast with state 1; both -1 and 0 give false.
	 */
	static public boolean getEarjackState() {
		return earJackState == 1 ? true:false;
	}
	
    IntentFilter getIntentFilter() {
    	IntentFilter filter = new IntentFilter("com.skt.intent.action.USB_CABLE_ATTACHED");
    	filter.addAction("com.skt.intent.action.USB_CABLE_DETACHED");
    	filter.addAction(Intent.ACTION_HEADSET_PLUG); 
		return filter;
    }
	
}
