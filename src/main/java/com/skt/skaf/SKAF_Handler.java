/*
 * Runs on the looper thread and turns message codes from other classes into native calls, activity
 * callbacks or profile notifications. For idle-thread start and stop it re-posts the message every
 * 10 ms until the thread stored by setTimer is alive or dead. Only then is native code told.
 */
package com.skt.skaf;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SKAF_Handler extends Handler {

	private Thread idleThread;
	private MsgHandler handler;
	
	String tag = SKAF.SKAF_LOG + this.getClass().getName();
	
	public static final int IDLE_STARTED = 1;
	public static final int IDLE_STOPPED = 2;
	public static final int POST_MESSAGE = 3;
	public static final int TIMER_TASK = 4;
	public static final int NETWORK_CONNECTED = 5;
	public static final int NETWORK_DISCONNECTED = 6;
	public static final int ON_CREATE = 7;
	public static final int ON_AudioPrepared = 8;
	public static final int ON_DisplayPrepared = 9;
	public static final int TOAST_MSG = 10;
	public static final int NETWORK_HIPRI_CONNECTED = 11;
	public static final int NETWORK_WIFI_CONNECTED = 12;
	public static final int IDLE_CALLBACK = 14;
	public static final int NETWORK_DUN_CONNECTED = 15;
	public static final int ARM_FAIL = 16;
	public static final int NETWORK_DUN_NOTALLOWED = 17;
	public static final int IME_STRING = 18;
	
	/**
	 * ON_CREATE, TOAST_MSG and ARM_FAIL use handler. With the no-argument constructor handler is
	 * null, and ARM_FAIL also needs it to be an SKAF_Activity.
	 */
	public SKAF_Handler(MsgHandler handler) {
		this.handler = handler;
	}
	public SKAF_Handler() {}
	
	
	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what) {

		// With no thread stored, the message is dropped. Otherwise it polls every 10 ms until the
		// thread has started.
		case IDLE_STARTED:
			if (idleThread != null) 
				if(idleThread.isAlive()) 
					native_IdleThread_Started();
				else 
					this.sendMessageDelayed(this.obtainMessage(IDLE_STARTED), 10);
			break;
		
		case IDLE_STOPPED:
			if (idleThread != null)
				if(idleThread.isAlive()) 
					this.sendMessageDelayed(this.obtainMessage(IDLE_STOPPED),10);
				else {
					// The reference is cleared only after the thread ends, so a later stray
					// IDLE_STARTED is dropped.
					native_IdleThread_Stopped();
					idleThread = null;
				}
			break;
			
		case POST_MESSAGE:
		case IME_STRING:
			// Both codes pass the object to native code; a null object is logged and dropped.
			if (msg.obj == null) 
				Log.e(tag, "msg object is NULL# " );
			else 
				native_postMessage(msg.obj);
			break;
			
		case TIMER_TASK:
			((SKAF_TIMER.SKAF_TimerTask)msg.obj).doTimer(msg);
			break;
		
		case ON_CREATE:
			handler.onCreateMessageCall();
			break;
			
		case ON_AudioPrepared:
			SKAF.native_audio_command(103, 0, null);
			break;
		case ON_DisplayPrepared:
			SKAF.native_media_command(SKAF_Activity.TXMF_E_JNI_COMMAND_DisplayPrepared, 0, null);
			break;
		case NETWORK_CONNECTED:	
			break;
			
		case NETWORK_DISCONNECTED:
			break;
			
		case TOAST_MSG:
			String toast_msg = (String)msg.obj;
			handler.makeToastMessage(toast_msg);
			break;
		case ARM_FAIL:
			((SKAF_Activity) handler).finish();
			break;
		
		case IDLE_CALLBACK:
			SKAF_IdleThread.native_IdleThread_Call();
			break;
		case NETWORK_HIPRI_CONNECTED:
			SKAF_MobileProfile.native_Listener("PROFILE_KR_SKT_FREE", 1, 1);
			break;
			
		case NETWORK_WIFI_CONNECTED:
			SKAF_MobileProfile.native_Listener("PROFILE_WIFI", 1, 1);
			break;
		
		case NETWORK_DUN_CONNECTED:
			SKAF_MobileProfile.native_Listener("PROFILE_KR_SKT", 1, 1);
			break;
		case NETWORK_DUN_NOTALLOWED:
			// The last argument is 0 here and 1 for the connected profiles.
			SKAF_MobileProfile.native_Listener("PROFILE_KR_SKT", 1, 0);
			break;

		default:
			break;
		}	
	}

	protected void setTimer(Thread timer) {
		this.idleThread = timer;
	}
	
	private native void native_IdleThread_Started();
	private native void native_IdleThread_Stopped();
	private native void native_postMessage(Object msg);
	
}
