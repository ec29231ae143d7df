/*
 * Turns telephony callbacks (call state, service state, data connection) and connectivity
 * broadcasts into SKAF.HWI_Event calls for the native side. Each callback compares the new value
 * with the one saved last time, sends an event only on a transition, and then saves the new value.
 * The listener and the receiver must both be registered by the caller, the receiver with
 * getIntentFilter, before any events flow. The starting values are idle, in service, data
 * connected and not roaming, so a first report of any of those sends nothing.
 */
package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SKAF_PhoneStateListener implements SKAF_PhoneStateInterface {
	
	private final String tag = SKAF.SKAF_LOG + this.getClass().getName();
	
	/**
	 * The pre* fields hold the last value seen and carry state between callbacks; the cur* and
	 * is*Changed fields are rewritten on every callback.
	 */
	private int curCallState = TelephonyManager.CALL_STATE_IDLE;
	private int preCallState = TelephonyManager.CALL_STATE_IDLE;
	private boolean isCallStateChanged = false;
	private int curSvcState = ServiceState.STATE_IN_SERVICE;
	private int preSvcState = ServiceState.STATE_IN_SERVICE;
	private boolean isSvcStateChanged = false;
	private int curDataConState = TelephonyManager.DATA_CONNECTED;
	private int preDataConState = TelephonyManager.DATA_CONNECTED;
	private boolean isDataConStateChanged = false;
	private boolean curRoaming = false;
	private boolean preRoaming = false;
	private boolean isRoamingChanged = false;
	
	
	public int getCurCallState() {
		return curCallState;
	}
	public int getCurSvcState() {
		return curSvcState;
	}
	public boolean getCurRoaming() {
		return curRoaming;
	}
	
	public PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			curCallState = state;
			// This is computed before preCallState is updated at the end, so the switch below
			// still sees the old state.
			isCallStateChanged = (preCallState != curCallState) ? true:false;
			
			switch (curCallState) {
			case TelephonyManager.CALL_STATE_IDLE:
				if(isCallStateChanged) {
					SKAF.HWI_Event(SKAF.PHONE_STATE_CHANGED, 32, 0);
				}
				
				break;
				
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if(isCallStateChanged) {
					// Offhook straight from idle sends 49, and offhook after ringing sends 64;
					// offhook from any other earlier state sends nothing.
					if (preCallState == TelephonyManager.CALL_STATE_IDLE) {
						SKAF.HWI_Event(SKAF.PHONE_STATE_CHANGED, 49, 0);
					}
					else if (preCallState == TelephonyManager.CALL_STATE_RINGING) {
						SKAF.HWI_Event(SKAF.PHONE_STATE_CHANGED, 64, 0);
					}
					
				}
				
				break;
				
			case TelephonyManager.CALL_STATE_RINGING:
				if(isCallStateChanged) {
					// Ringing is reported only when it follows idle, so ringing that starts while
					// offhook sends no event.
					if (preCallState == TelephonyManager.CALL_STATE_IDLE) {
						SKAF.HWI_Event(SKAF.PHONE_STATE_CHANGED, 50, 0);
					}
				}
				
				break;
				
			default:
				Log.e(tag, "Nothing Call State!!! Error!!!");
				break;
			}
			
			// This must run after the switch so that the next callback compares against this
			// state.
			preCallState = curCallState;
			super.onCallStateChanged(state, incomingNumber);
		}
		
		
		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			
			
			curSvcState = serviceState.getState();
			isSvcStateChanged = (preSvcState != curSvcState) ? true:false;	

			switch (curSvcState) {
			// Power-off sends FLIGHTMODE_CHANGED with 1; the in-service branch sends 0 when the
			// phone comes back from it.
			case ServiceState.STATE_POWER_OFF:
				//RADIO OFF AND SIM Card is OUT
				if(isSvcStateChanged) {
					SKAF.HWI_Event(SKAF.FLIGHTMODE_CHANGED, 1, 0);
				}
				break;
				
			case ServiceState.STATE_IN_SERVICE:
				
				if(isSvcStateChanged) {
					
					// The earlier state picks the event: out of service sends
					// NETWORK_STATE_CHANGED with 2, power off sends FLIGHTMODE_CHANGED with 0, and
					// emergency-only sends nothing.
					switch (preSvcState) {
					case ServiceState.STATE_OUT_OF_SERVICE:
						
						SKAF.HWI_Event(SKAF.NETWORK_STATE_CHANGED, 2, 0);
						
						
						break;
						
					case ServiceState.STATE_POWER_OFF:
						
						SKAF.HWI_Event(SKAF.FLIGHTMODE_CHANGED, 0, 0);
						
						break;
						
					default:
						break;
					}
				}
				
				// Roaming is read only while in service, so preRoaming keeps its last in-service
				// value through other states. For example, roaming, then out of service, then in
				// service without roaming sends 47 with 0.
				curRoaming = serviceState.getRoaming();
				isRoamingChanged = (preRoaming != curRoaming) ? true:false;
				if(isRoamingChanged) {
					SKAF.HWI_Event(SKAF.PHONE_STATE_CHANGED, 47, (curRoaming == true) ? 1:0);
				}
				
				preRoaming = curRoaming;
				
				
				break;
			case ServiceState.STATE_EMERGENCY_ONLY:
				
				if(isSvcStateChanged) {
					
				}				
				break;
				
			case ServiceState.STATE_OUT_OF_SERVICE:
				
				if(isSvcStateChanged) {
					
					SKAF.HWI_Event(SKAF.NETWORK_STATE_CHANGED, 1, 0);
					
				}
						
				break;
				
			default:
				break;
			}
			
			preSvcState = curSvcState;
			
			super.onServiceStateChanged(serviceState);
		}
		
		@Override
		public void onDataConnectionStateChanged(int state) {
			
			curDataConState = state;
			// Connected sends 2 and disconnected sends 3. Other states update preDataConState
			// without sending anything, so connected, then suspended, then connected sends 2 again
			// on the return.
			isDataConStateChanged = (preDataConState != curDataConState) ? true:false;
			
			
			switch(curDataConState) {
			case TelephonyManager.DATA_CONNECTED:
				if(isDataConStateChanged) {
					SKAF.HWI_Event(SKAF.NETWORK_STATE_CHANGED, 2, 0);		
				}
				
				break;
				
			case TelephonyManager.DATA_DISCONNECTED:
				if(isDataConStateChanged) {
					SKAF.HWI_Event(SKAF.NETWORK_STATE_CHANGED, 3, 0);	
				}
				break;
				
			default:
				
				break;
			}
			
			preDataConState = curDataConState;
			
			super.onDataConnectionStateChanged(state);
			
		}
		
		
		
	};
	
	
	/**
	 * Only connectivity broadcasts flagged as failover send anything, and they use the same code 3
	 * as a data disconnection.
	 */
	BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				if(intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false) == true) {
					
					SKAF.HWI_Event(SKAF.NETWORK_STATE_CHANGED, 3, 0);
					
				}
			}
			
		}
	};
	


	
	/**
	 * The filter covers only CONNECTIVITY_ACTION, which is the one action that mPhoneStateReceiver
	 * checks.
	 */
	IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		return filter;
	}
}
