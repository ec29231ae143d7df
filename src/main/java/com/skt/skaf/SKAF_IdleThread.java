/*
 * Produces a periodic idle callback. A background thread posts IDLE_CALLBACK to the handler every
 * period ms, and the handler calls native code on its thread. Start and stop are reported through
 * IDLE_STARTED and IDLE_STOPPED messages, which the handler holds back until the thread it stores
 * is alive or dead.
 */
package com.skt.skaf;

import android.os.Message;
import android.util.Log;

class SKAF_IdleThread {
	private SKAF_Handler mHandler;
	private boolean isRunning;
	/**
	 * Sleep length in milliseconds, replaced on each start.
	 */
	private int period = 30;
	
	private final String tag = SKAF.SKAF_LOG + this.getClass().getName();
	Thread currentThread;

	SKAF_IdleThread(SKAF_Handler handler) {
		mHandler = handler;
	}


	protected void idleThreadStop() {
		// The loop exits after its current sleep. The handler keeps re-posting IDLE_STOPPED until
		// the thread is dead.
		isRunning = false;
		Message msg;
		msg = mHandler.obtainMessage(SKAF_Handler.IDLE_STOPPED);
		mHandler.sendMessageDelayed(msg,20);
	}
	
	/**
	 * A thread still running is stopped and waited for first; the handler gets the new thread
	 * after the IDLE_STOPPED queued for the old one, so the kernel hears Stopped, then Started.
	 */
	protected void idleThreadStart(int init_period) {
		try {
			if (currentThread != null) {
				if (currentThread.isAlive()) {
					Thread previous = currentThread;
					idleThreadStop();
					previous.join();
				}
			}
			isRunning = true;
			period = init_period;

		    final Thread next = currentThread = new IdleThread();
			// Posted before IDLE_STARTED with the same 20 ms delay, so the handler already holds
			// the new thread when IDLE_STARTED arrives.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mHandler.setTimer(next);
				}
			}, 20);
			currentThread.start();		
		} catch (Exception e) {
			Log.i(tag, "e"+e);
		}
		
		Message msg = mHandler.obtainMessage(SKAF_Handler.IDLE_STARTED);
		mHandler.sendMessageDelayed(msg,20);
	}
	
	private class IdleThread extends Thread {

		public void run() {
			while (isRunning) {
				// Keeps at most one callback queued. Example: with a period of 30 ms and a looper
				// blocked for 300 ms, one callback is pending rather than ten.
				if (!mHandler.hasMessages(SKAF_Handler.IDLE_CALLBACK))
					mHandler.sendEmptyMessage(SKAF_Handler.IDLE_CALLBACK); 
				try {
					sleep(period);
				} catch (InterruptedException e) {
					Log.e(tag, "catch " + e);
					}
			}		 
			currentThread = null;
		}
	}


	static native synchronized void native_IdleThread_Call();
}
