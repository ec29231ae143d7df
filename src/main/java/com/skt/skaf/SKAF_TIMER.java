/*
 * Schedules work for the native layer in two ways: timers that repost a delayed message on a
 * shared SKAF_Handler and call native callbacks, and wall-clock alarms that AlarmManager delivers
 * as activity launches. Timers sit in a 20-slot array indexed by the caller's timer ID. setHandler
 * must run first because it creates that array, and timerAllStop cancels every timer and clears it
 * again. Alarms take the first free of 20 slots and store their parameters as a provider row.
 * Callers identify an alarm by its slot index, returned as a string. Scheduling and cancelling
 * alarms needs the activity given to setActivity.
 */
package com.skt.skaf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SKAF_TIMER {
	/**
	 * Extra key under which setAlarmRepeating puts the action string into the launch intent.
	 */
	private static final String KNL_ALARMPARAMS = "##alarm_params##";
	private static final String TAG = SKAF.SKAF_LOG + "SKAF_Timer";

	/*
	 * Timer Task Class
	 */
	public static class SKAF_TimerTask {
		private final String TAG = SKAF.SKAF_LOG + getClass().getName();
		/**
		 * Number of callbacks to deliver; 0 repeats until cancelled, and a negative value also
		 * repeats because wasRun never advances for it.
		 */
		private int timerCnt;
		private int timerID;
		private long interval;
		/**
		 * Callbacks delivered so far, compared with timerCnt to decide when to finish.
		 */
		private int wasRun = 0;
		/**
		 * Wall-clock time of creation, then of the latest doTimer call.
		 */
		long timeMillis;
		/**
		 * Set by cancelTimer or on finishing, so a message already taken off the queue does
		 * nothing.
		 */
		boolean isCanceling = false;

		SKAF_TimerTask(int timerCnt, int timerID, long interval) {
			this.timerCnt = timerCnt;
			this.timerID = timerID;
			this.interval = interval;
			timeMillis = System.currentTimeMillis();
		}

		/**
		 * Runs on each TIMER_TASK message for this task; reschedules itself until wasRun reaches
		 * timerCnt, and a timerCnt of 0 repeats until cancelled.
		 */
		public void doTimer(Message msg) {

			timeMillis = System.currentTimeMillis();

			if (!isCanceling) {
				synchronized (this) {
					// Example with timerCnt 2: the first two messages raise wasRun to 1 then 2 and
					// each fires the callback; the third sees wasRun == 2 and fires only the
					// finish callback, so the callback runs timerCnt times.
					if ((timerCnt != 0) && (wasRun == timerCnt)) {
						// Drops any queued message for this task, matched by the task object
						// carried in msg.obj.
						handler.removeMessages(SKAF_Handler.TIMER_TASK, msg.obj);
						isCanceling = true;
						native_Timer_invoke_finish_callback(timerID);
						// Frees the slot so setTimer can reuse this ID.
						timerTaskArray[timerID] = null;

					} else {
						if (timerCnt > 0)
							wasRun++;
						// The next message is posted before the native callback, so the period
						// starts here, and a cancelTimer run during the callback still finds and
						// removes it.
						Message msg1 = handler.obtainMessage();
						msg1.what = SKAF_Handler.TIMER_TASK;
						msg1.obj = msg.obj;
						handler.sendMessageDelayed(msg1, interval);
						native_Timer_invoke_callback(timerID);
					}
				}
			}
		}
	}

	/*
	 * Alarm Task Class
	 */
	public static class SKAF_AlarmTask {
		/**
		 * sender is the PendingIntent given to AlarmManager and later passed to cancel; dbID is
		 * the provider row ID.
		 */
		PendingIntent sender;
		String appID;
		String action;
		/**
		 * Holds the alarm_params argument, which is also written to the provider's uri column.
		 */
		String uri;
		int dbID;

		SKAF_AlarmTask(PendingIntent sender, String appID, String action,
				String uri, int dbID) {
			this.sender = sender;
			this.appID = appID;
			this.action = action;
			this.uri = uri;
			this.dbID = dbID;
		}
	}

	/**
	 * Cleared by timerAllStop, after which timers cannot be posted until setHandler runs again.
	 */
	private static SKAF_Handler handler;
	private static SKAF_Activity activity;

	private static final int TIMER_MAX = 20;
	private static final int ALARM_MAX = 20;

	/**
	 * Created by setHandler and nulled by timerAllStop; the slot index equals the timer ID.
	 */
	private static SKAF_TimerTask[] timerTaskArray;
	/**
	 * Created once and never reset; a slot index is the alarm handle returned to callers.
	 */
	private static SKAF_AlarmTask[] alarmTaskArray = new SKAF_AlarmTask[ALARM_MAX];

	protected static native void native_Timer_invoke_callback(int timerID);

	protected static native void native_Timer_invoke_finish_callback(int timerID);

	/*
	 * timer api
	 */
	public static void setHandler(SKAF_Handler skafHandler) {
		handler = skafHandler;
		timerTaskArray = new SKAF_TimerTask[TIMER_MAX];
	}

	public static void setActivity(SKAF_Activity act) {
		activity = act;
	}

	static void timerAllStop() {

		for (int i = 0; i < TIMER_MAX; i++) {
			if (timerTaskArray != null)
				if (timerTaskArray[i] != null)
					cancelTimer(timerTaskArray[i], i);
		}

		// Cleared only after the loop, because cancelTimer needs both the array and the handler.
		timerTaskArray = null;
		handler = null;

	}

	/**
	 * Posts the first message after one interval, so the first callback comes interval ms after
	 * this call; returns the task, or null for an ID outside 0–19, in which case nothing is
	 * posted.
	 */
	private static Object setTimer(int timerID, long interval, int count) {
		Object retObject = null;

		SKAF_TimerTask timerTask = new SKAF_TimerTask(count, timerID, interval);

		if (timerID >= 0 && timerID < TIMER_MAX) {
			Message msg = handler.obtainMessage(SKAF_Handler.TIMER_TASK, timerTask);
			handler.sendMessageDelayed(msg, interval);

			retObject = timerTask;

			timerTaskArray[timerID] = timerTask;
		} else {

			Log.e(TAG, "setTimer ####  timerID " + timerID);
			retObject = null;

		}

		return retObject;

	}

	/**
	 * Returns true only when the slot holds a live task; a timer that already finished in doTimer
	 * has an empty slot and yields false.
	 */
	private static boolean cancelTimer(Object object, int timerID) {
		boolean bRet;

		if (timerID >= 0 && timerID < TIMER_MAX) {
			if (object != null && timerTaskArray[timerID] != null) {

				timerTaskArray[timerID].isCanceling = true;
				// Handler matches the object by identity, so only messages carrying this task are
				// removed.
				handler.removeMessages(SKAF_Handler.TIMER_TASK, object);
				native_Timer_invoke_finish_callback(timerID);

				timerTaskArray[timerID] = null;

				bRet = true;
			} else {
				Log.e(TAG, "timertask # " + timerID + " timerTaskArray[timerID] " + timerTaskArray[timerID]);
				bRet = false;
			}
		} else {
			Log.e(TAG, "setTimer ####  timerID " + timerID);
			bRet = false;

		}

		return bRet;
	}

	/*
	 * alarm api
	 */

	public static void printAllofAlarm() {
		for (int i = 0; i < ALARM_MAX; i++) {
			if (alarmTaskArray[i] != null) {
				Log.e(TAG, "alarmTaskArray[" + i + "].dbid=" + alarmTaskArray[i].dbID);
			}
		}
	}

	/**
	 * Frequency codes beyond DAILY..ONETIME (0–4); getInterval turns 5, 6 and 7 into 60000, 180000
	 * and 300000 ms.
	 */
	private static final int FIVEMIN = 7;
	private static final int THREEMIN = 6;
	private static final int ONEMIN = 5;
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.skt.skaf.alarm/alarm");

	/**
	 * Schedules a single launch at strtAtSec seconds after local midnight and returns the slot
	 * index as text, or "-1" when all 20 slots are full or the app has no launch activity.
	 */
	private static String setAlarm(int freq, int strtAtSec, int oneShot,
			String appID, String action, String alarm_params) {

		String ret;
		Context context = activity.getBaseContext();
		Intent intent = null;
		PackageManager pm = null;
		PendingIntent sender = null;
					
		pm = context.getPackageManager();
		// With an appID the intent launches that package; otherwise it is a plain intent carrying
		// the given action, if any.
		if (appID != null && pm != null) {
			String packageName = appID;
			// An appID without a dot is a short name, so "foo" becomes "com.skt.skaf.foo".
			if (!appID.contains("."))
				packageName = "com.skt.skaf." + appID;
			intent = pm.getLaunchIntentForPackage(packageName);
			// An app that is not installed or has no launch activity can't be scheduled.
			if (intent == null)
				return Integer.toString(-1);
		} else {
			if (action != null) {
				intent = new Intent(action);
			} else {
				intent = new Intent();
			}
		}

		AlarmManager am = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);

		SimpleDateFormat sdfHour = new SimpleDateFormat("HH", Locale.KOREA);
		SimpleDateFormat sdfMin = new SimpleDateFormat("mm", Locale.KOREA);
		SimpleDateFormat sdfSec = new SimpleDateFormat("ss", Locale.KOREA);

		Date nowD = new Date();
		
		String nowHour = sdfHour.format(nowD);
		String nowMin = sdfMin.format(nowD);
		String nowSec = sdfSec.format(nowD);

		long hourL = Long.parseLong(nowHour);
		long minL = Long.parseLong(nowMin);
		long secL = Long.parseLong(nowSec);

		long nowTime = (hourL * 3600) + (minL * 60);

		// Subtracting the elapsed hours, minutes and seconds gives today's midnight in the default
		// time zone, then strtAtSec is added: at 14:30:15 with strtAtSec 32400 this is 09:00
		// today, already past, so a day is added for 09:00 tomorrow.
		long targetTime = (System.currentTimeMillis()) - (nowTime * 1000)
				+ (strtAtSec * 1000) - (secL * 1000);

		if (targetTime < System.currentTimeMillis()) {
			targetTime = targetTime + (24 * 60 * 60 * 1000);
		}

		// Takes the lowest free slot; the provider row is written before AlarmManager is called,
		// and a full table returns -1 without touching the provider.
		int i = 0;
		for (i = 0; i < ALARM_MAX; i++) {
			if (alarmTaskArray[i] == null) {
				// Each slot has its own PendingIntent, so alarms neither replace nor cancel each other.
				sender = PendingIntent.getActivity(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Recorded as TYPEONETIME, with alarm_params stored in the uri column.
				int dbID = addDatabase(TYPEONETIME, freq, strtAtSec, oneShot, appID,
						action, alarm_params);
				alarmTaskArray[i] = new SKAF_AlarmTask(sender, appID, action,
						alarm_params, dbID);
				break;
			}
			// Reached only when slot 19 is also taken, because a free slot breaks out first.
			if (i == ALARM_MAX - 1) {

				return Integer.toString(-1);
			}
		}

		am.setRepeating(AlarmManager.RTC_WAKEUP, targetTime, 0, sender);
		// The loop variable still holds the chosen slot, which becomes the returned handle.
		ret = Integer.toString(i);

		return ret;

	}

	/**
	 * Starts at strtAtSec seconds after local midnight and repeats every getInterval(freq) ms;
	 * returns the slot index as text, or "-1" when appID has no launch intent, freq is MONTHLY or
	 * YEARLY, or all slots are full.
	 */
	public static String setAlarmRepeating(int freq, int strtAtSec, int oneShot,
			String appID, String action, String alarm_params) {
		String ret = "";

		long triggerTime;
		long interval;

		Context context = activity.getBaseContext();
		Intent intent = null;
		PackageManager packageManager;
		PendingIntent sender = null;
		packageManager = context.getPackageManager();

		// Unlike setAlarm, a null appID gives an empty intent and action is never made the intent
		// action.
		intent = getIntent(appID);
		if (intent == null) {
			return Integer.toString(-1);
		}

		// The action travels as an extra under KNL_ALARMPARAMS rather than as the intent action.
		if (action != null) {
			Bundle bundle = new Bundle();

			if (bundle != null) {
				bundle.putString(KNL_ALARMPARAMS, action);
				intent.putExtras(bundle);
			}
		} else {
			Log.e(TAG, "action is null");
		}

		AlarmManager am = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);

		triggerTime = getTriggerAtTime(strtAtSec);

		interval = getInterval(freq);

		// Monthly and yearly have no fixed interval, so they are refused before any slot or row is
		// taken.
		if (interval != -1) {
			int i = 0;
			for (i = 0; i < ALARM_MAX; i++) {
				if (alarmTaskArray[i] == null) {
					sender = PendingIntent.getActivity(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// Recorded with type 1, the value of TYPEREPEATING.
					int dbID = addDatabase(1, freq, strtAtSec, oneShot, appID,
							action, alarm_params);
					alarmTaskArray[i] = new SKAF_AlarmTask(sender, appID,
							action, alarm_params, dbID);
					break;
				}
				if (i == ALARM_MAX - 1) {

					return Integer.toString(-1);
				}
			}

			am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval,
					sender);
			ret = Integer.toString(i);
		} else {
			ret = Integer.toString(-1);
		}
		return ret;

	}

	/**
	 * Takes the index string returned by setAlarm or setAlarmRepeating; cancels the alarm and
	 * frees the slot but leaves its provider row, unlike removeScheduleTaskByAppID. Free or
	 * out-of-range slots are ignored, and non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	private static void removeScheduleTask(String indexString) {
		int i;

		if (indexString == null || indexString.length() == 0) {
			return;
		}

		i = Integer.parseInt(indexString);
		AlarmManager am = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);

		if (i > -1 && i < ALARM_MAX) {
			if (alarmTaskArray[i] != null) {
				am.cancel(alarmTaskArray[i].sender);
				alarmTaskArray[i] = null;
			}
		}

	}

	/**
	 * Matches appID exactly as given when scheduling, so a short name is not expanded; alarms
	 * scheduled without an appID never match. Each match also loses its provider row, and the
	 * count of removed alarms is returned.
	 */
	private static int removeScheduleTaskByAppID(String appID) {
		int deletedCnt = 0;

		AlarmManager am = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);

		for (int i = 0; i < ALARM_MAX; i++) {
			if (alarmTaskArray[i] != null && alarmTaskArray[i].appID != null
					&& alarmTaskArray[i].appID.compareTo(appID) == 0) {
				deleteDatabase(alarmTaskArray[i].dbID);
				am.cancel(alarmTaskArray[i].sender);
				alarmTaskArray[i] = null;
				deletedCnt++;
			}
		}

		return deletedCnt;

	}

	/**
	 * Values written to the type column: setAlarm stores TYPEONETIME and setAlarmRepeating stores
	 * 1.
	 */
	public static final int TYPEONETIME = 0;
	public static final int TYPEREPEATING = 1;

	/*
	 * Column names in the database.
	 */
	public static final String TYPE = "type";
	public static final String FREQ = "freq";
	public static final String TRIGGERATIMESEC = "triggerattimesec";
	public static final String IN_START = "in_start";
	public static final String APPID = "appid";
	public static final String ACTION = "action";
	public static final String URI = "uri";

	private static int addDatabase(int type, int freq, int triggerAtTimeSec,
			int inStart, String appID, String action, String uri) {

		ContentValues values = new ContentValues(7);

		values.put(TYPE, type);
		values.put(FREQ, freq);
		values.put(TRIGGERATIMESEC, triggerAtTimeSec);
		values.put(IN_START, inStart);
		values.put(APPID, appID);
		values.put(ACTION, action);
		values.put(URI, uri);

		Uri uriRet = activity.getContentResolver()
				.insert(CONTENT_URI, values);

		// Takes the second path segment, the one after alarm, as the new row ID that callers keep
		// as dbID.
		return Integer.parseInt(uriRet.getPathSegments().get(1));

	}

	/**
	 * Deletes the row at CONTENT_URI with the ID appended, the same ID that addDatabase returned.
	 */
	private static void deleteDatabase(int id) {

		activity.getContentResolver().delete(
				ContentUris.withAppendedId(CONTENT_URI, id), "", null);

	}

	@SuppressWarnings("unused")
	private static void printDatabase() {
	}

	/**
	 * Same column order as addDatabase writes.
	 */
	static final String[] ALARM_QUERY_COLUMNS = new String[] { TYPE, FREQ,
			TRIGGERATIMESEC, IN_START, APPID, ACTION, URI };

	/**
	 * Same midnight-based arithmetic as setAlarm: the next time strtAtSec seconds after local
	 * midnight, today if still ahead, otherwise tomorrow.
	 */
	private static long getTriggerAtTime(int strtAtSec) {

		SimpleDateFormat sdfHour = new SimpleDateFormat("HH", Locale.KOREA);
		SimpleDateFormat sdfMin = new SimpleDateFormat("mm", Locale.KOREA);
		SimpleDateFormat sdfSec = new SimpleDateFormat("ss", Locale.KOREA);

		Date nowD = new Date();
		String nowHour = sdfHour.format(nowD);
		String nowMin = sdfMin.format(nowD);
		String nowSec = sdfSec.format(nowD);

		long hourL = Long.parseLong(nowHour);
		long minL = Long.parseLong(nowMin);
		long secL = Long.parseLong(nowSec);

		long nowTime = (hourL * 3600) + (minL * 60);

		long targetTime = (System.currentTimeMillis()) - (nowTime * 1000)
				+ (strtAtSec * 1000) - (secL * 1000);

		if (targetTime < System.currentTimeMillis()) {
			targetTime = targetTime + (24 * 60 * 60 * 1000);
		}

		return targetTime;

	}

	/**
	 * Returns the repeat period in ms, -1 for MONTHLY and YEARLY, and 0 for any other code such as
	 * ONETIME.
	 */
	private static long getInterval(int freq) {
		long interval = 0;

		if (freq == DAILY) {
			interval = AlarmManager.INTERVAL_DAY;

		} else if (freq == WEEKLY) {

			interval = AlarmManager.INTERVAL_DAY * 7;
		} else if (freq == MONTHLY) {
			interval = -1;
		} else if (freq == YEARLY) {
			interval = -1;
		} else if (freq == ONEMIN) {
			// 3600000 / 60 = 60000 ms; the THREEMIN and FIVEMIN branches give 180000 and 300000
			// ms.
			interval = AlarmManager.INTERVAL_HOUR / 60;
		} else if (freq == FIVEMIN) {
			interval = (AlarmManager.INTERVAL_HOUR / 12);
		} else if (freq == THREEMIN) {
			interval = (AlarmManager.INTERVAL_HOUR / 20);
		}

		return interval;
	}

	/**
	 * Returns the launch intent for appID, qualified with com.skt.skaf. when it has no dot; null
	 * when that package has none; an empty intent when appID is null.
	 */
	private static Intent getIntent(String appID) {

		PackageManager packageManager;
		Intent intent = null;
		Context context = activity.getBaseContext();
		packageManager = context.getPackageManager();
		if (appID != null && packageManager != null) {
			if (!appID.contains("."))
				appID = "com.skt.skaf." + appID;
			intent = packageManager.getLaunchIntentForPackage(appID);
		} else {
			intent = new Intent();
		}

		return intent;

	}

	/**
	 * freq codes tested by getInterval; ONETIME has no branch there.
	 */
	private static final int DAILY = 0;
	private static final int WEEKLY = 1;
	private static final int MONTHLY = 2;
	private static final int YEARLY = 3;
	private static final int ONETIME = 4;

	private final int MO = 10;
	private final int TU = 11;
	private final int WE = 12;
	private final int TH = 13;
	private final int FR = 14;
	private final int SA = 15;
	private final int SU = 16;

}
