/*
 * Connects native code to the Android location service and to an OBEX device node. jvm_GIO_DevOpen
 * picks a mode from the device name, broadcasts a GPS turn-on intent, registers location, status
 * and NMEA listeners and a fix-change receiver. jvm_GIO_DevClose undoes those steps branch by
 * branch. The listeners and the receiver share is_gps_started, gps_mode and gps_fix_type, and
 * report events to native code through native_GIO_NotiCB. Close must be given the same name as
 * open, because each branch removes only what the matching open branch added.
 */
package com.skt.skaf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

class SKAF_GenericIO {

	/**
	 * gps_mode is 0 for GPS, 2 for GPS_NMEA, 3 for AGPS and AGPS_NMEA, 4 for AGPS_MSBASED and 5
	 * for AGPS_MSASSISTED. is_gps_started goes from 0 to 1 at most once per open, so each path
	 * that sends the started event checks it first.
	 */
	private int gps_name, gps_mode, is_gps_started, gps_fd;
	/**
	 * Reset to false on open, set by the fix-change receiver, and returned by
	 * jvm_GIO_Get_Fix_Type.
	 */
	private boolean gps_fix_type;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private GpsStatus.Listener GpsListener;
	private GpsStatus.NmeaListener GpsNmeaListener;

	// last NMEA sentence received
	private String nmea_str; 

	private SKAF_Activity activity;
	
	String tag = SKAF.SKAF_LOG + this.getClass().getName();

	public void finalizeGenericIO() {}
	
	SKAF_GenericIO(SKAF_Activity activity) {
		this.activity = activity;
	}

	/**
	 * Used only by the plain GPS mode. It requests location updates with zero interval and zero
	 * distance and adds a status listener, but no NMEA listener.
	 */
	public void StartLocationService() {

		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		Intent intent = new Intent("com.skt.intent.action.GPS_TURN_ON");
		activity.sendBroadcast(intent);
		
		locationListener = new MyLocationListener();

		GpsListener = new MYGpsListener();

		// requestLocationUpdates(provider -> "gps", minTime -> 0, minDistance -> 0)
		locationManager.requestLocationUpdates( "gps", 0, 0, locationListener);
		locationManager.addGpsStatusListener(GpsListener);
		
	}
	
	/**
	 * Nulls locationManager, so ReadLocation and GetGpsStatus need another start before they are
	 * used again.
	 */
	public void StopLocationService() {

		Intent intent = new Intent("com.skt.intent.action.GPS_TURN_OFF");
		activity.sendBroadcast(intent);
		
		locationManager.removeGpsStatusListener(GpsListener);
		locationManager.removeUpdates(locationListener);

		GpsListener = null;
		locationListener = null;
		locationManager = null;
	}

	/**
	 * Registers only the status and NMEA listeners. FN_AGPS_NMEA_AddListener must follow, because
	 * it is what requests location updates; it also adds the same two listener objects again.
	 */
	private void FN_AGPS_NMEA_ON() {

		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		Intent intent = new Intent("com.skt.intent.action.GPS_TURN_ON");
		activity.sendBroadcast(intent);
		
		locationListener = new MyLocationListener();
		
		GpsNmeaListener = new MYGpsNmeaListener();
		GpsListener = new MYGpsListenerForNMEA();
		
		locationManager.addGpsStatusListener(GpsListener);
		locationManager.addNmeaListener(GpsNmeaListener);
	}
	
	private void FN_AGPS_NMEA_AddListener() {
		locationManager.addGpsStatusListener(GpsListener);
		locationManager.addNmeaListener(GpsNmeaListener);
		locationManager.requestLocationUpdates( "gps", 0, 0, locationListener);
	}
	
	/**
	 * Removes all three listeners and clears every field. Any extra command that needs
	 * locationManager must therefore be sent before this call.
	 */
	private void FN_AGPS_NMEA_OFF() {

		Intent intent = new Intent("com.skt.intent.action.GPS_TURN_OFF");
		activity.sendBroadcast(intent);
		locationManager.removeNmeaListener(GpsNmeaListener);
		locationManager.removeGpsStatusListener(GpsListener);
		locationManager.removeUpdates(locationListener);

		GpsListener = null;
		GpsNmeaListener = null;
		locationListener = null;
		locationManager = null;
	}
	
	/**
	 * Returns the cached last fix of the GPS provider, which is null before any fix. A null result
	 * is logged and still returned. This needs a prior open or start, because locationManager must
	 * be set.
	 */
	public Location ReadLocation() {

		Location loc;
		loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			Log.e(tag, "loc is null!!!");
		}
		return loc;
	}

	/**
	 * Runs after every accepted status event and every NMEA sentence. Passing null makes the
	 * service build a new status object each time.
	 */
	public void GetGpsStatus() {

		locationManager.getGpsStatus(null);
	}

	private class MYGpsNmeaListener implements GpsStatus.NmeaListener
	{
		/**
		 * The sentence is stored before event 2 is sent, so native code that reads through
		 * jvm_GIO_DevGpsNmeaRead during the callback gets this sentence.
		 */
		public void onNmeaReceived(long  timestamp, String nmea)
		{
			GpsNmeaStr(nmea);
			native_GIO_NotiCB(1, 2);
			GetGpsStatus();
		}
	}
	
	private class MYGpsListenerForNMEA implements GpsStatus.Listener
	{
        /**
         * Drops an event equal to the previous one. Because it starts at 0, the first event always
         * passes. Example: the events 4, 4, 4 pass only once, while 3, 4, 3 all pass.
         */
        private int LastEvent = 0;
    	public void onGpsStatusChanged(int event)
    	{
    		if( LastEvent != event) {
                switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    if (is_gps_started == 0) {
                		is_gps_started = 1;
                        native_GIO_NotiCB(1, 1);
                    }
                    
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                	is_gps_started = 0;
                	break;
                // Sends event 5 only when nothing has been started yet, and then marks started. A
                // GPS_EVENT_STARTED that comes later sends nothing.
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    if (is_gps_started == 0) {
                		is_gps_started = 1;
						native_GIO_NotiCB(1, 5);
                    }
                	break;
                default:
					break;
                }
                LastEvent = event;
				GetGpsStatus();
    		}
    	}
		
	}

	private class MYGpsListener implements GpsStatus.Listener
	{
        private int LastEvent = 0;
    	public void onGpsStatusChanged(int event)
    	{
    		if( LastEvent != event) {
                switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    if (is_gps_started == 0) {
                		is_gps_started = 1;
                        native_GIO_NotiCB(1, 1);
                    }
                    
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                	is_gps_started = 0;
                	break;
                // Unlike the NMEA variant, this sends event 5 whenever FIRST_FIX differs from the
                // previous event, whatever is_gps_started holds.
                case GpsStatus.GPS_EVENT_FIRST_FIX:
						native_GIO_NotiCB(1, 5);
                	break;
                default:
					break;
                }
                LastEvent = event;
				GetGpsStatus();
    		}
    	}
	
	}
	
	private class MyLocationListener implements LocationListener {
		
		public void onLocationChanged(Location location) {
		}

		public void onProviderDisabled(String provider) {
		}

		/**
		 * Only modes 2, 3 and 4 treat the provider being enabled as a start. Modes 0 and 5 depend
		 * on the status listener for event 1.
		 */
		public void onProviderEnabled(String provider) {
			if ((gps_mode == 2 || gps_mode == 3 || gps_mode == 4) && (is_gps_started == 0)) {
				is_gps_started = 1;
				native_GIO_NotiCB(1, 1);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * gps_num is ignored; there is one shared fix flag.
	 */
	private boolean jvm_GIO_Get_Fix_Type(int gps_num) {
		return gps_fix_type;
	}

	private Location jvm_GIO_DevRead(int gps_num) {
		return ReadLocation();
	}

	private void GpsNmeaStr(String nmea) {
		nmea_str = nmea;
	}
	
	private String jvm_GIO_DevGpsNmeaRead(int gps_num) {
		return nmea_str;
	}
	
	private int jvm_GIO_DevWrite(int gps_num, byte[] p_SPP_on_data) {

        return 0;
	}
	
	/**
	 * "USB" opens /dev/obex natively and returns the parsed reply. A non-numeric reply throws
	 * NumberFormatException. Any other name registers the receiver and resets the flags. GPS and
	 * AGPS return is_gps_started, the other known names return 0, and an unknown name returns 0
	 * with no listeners.
	 */
	private int jvm_GIO_DevOpen(int gps_fd, String dev_name) {
		
	    String ret; 
		
		Log.i(tag, "jvm_GIO_DevOpen <- in, fd : " + gps_fd + ", dev_name : " + dev_name);

	    if (dev_name.equals("USB"))
	    {
	    	ret = native_OBEX_open("/dev/obex");
	    	Log.i(tag, "ret = " + ret);
	    	return (Integer.parseInt(ret));
	    }
	    else {
			Log.i(tag, "jvm_GIO_DevOpen about GPS block < - in");
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.location.GPS_FIX_CHANGE");
			filter.addAction("com.skt.skaf.GPS_FIX_CHANGE");
			// Registered for every non-USB name and unregistered for every non-USB name in
			// jvm_GIO_DevClose. Open and close therefore have to alternate.
			activity.registerReceiver(this.mIntentReceiver, filter, null, null);
	
			gps_fix_type = false;
			is_gps_started = 0;
			this.gps_fd = gps_fd;
	
	//GPS
			if (dev_name.equals("GPS")) {
				gps_mode = 0;
				StartLocationService();
				
				return is_gps_started;
			}
	//AGPS
			else if (dev_name.equals("AGPS")) {
				gps_mode = 3;
				// FN_AGPS_NMEA_ON runs first because it sets locationManager, which
				// sendExtraCommand needs.
				FN_AGPS_NMEA_ON();
				Bundle extras = new Bundle();
				extras.putString("opType", "msBased");
				extras.putString("cmdType", "on");
				locationManager.sendExtraCommand( "gps", "com.skt.intent.action.AGPS", extras);
				FN_AGPS_NMEA_AddListener();
				return is_gps_started;
			}
			//GPS_NMEA
			else if (dev_name.equals("GPS_NMEA")) {
				gps_mode = 2;
				FN_AGPS_NMEA_ON();
				FN_AGPS_NMEA_AddListener();
			}
			//AGPS_NMEA
			else if (dev_name.equals("AGPS_NMEA")) {
				gps_mode = 3;
				FN_AGPS_NMEA_ON();
				FN_AGPS_NMEA_AddListener();
				// Broadcast only after the listeners are in place, so that events following the
				// turn-on are received.
				Intent intent = new Intent(
						"com.skt.intent.action.AGPS_ON");
				activity.sendBroadcast(intent);
			}
			//AGPS_MSBASED
			else if (dev_name.equals("AGPS_MSBASED")) {
				gps_mode = 4;
				FN_AGPS_NMEA_ON();
				Bundle extras = new Bundle();
				extras.putString("opType", "msBased");
				extras.putString("cmdType", "on");
				locationManager.sendExtraCommand( "gps", "com.skt.intent.action.AGPS", extras);
				FN_AGPS_NMEA_AddListener();
			}
			//AGPS_MSASSISTED
			else if (dev_name.equals("AGPS_MSASSISTED")) {
				gps_mode = 5;
				FN_AGPS_NMEA_ON();
				// These extras are passed unchanged to the gps provider's extra command.
				Bundle extras = new Bundle();
				extras.putString("opType", "msAssisted");
				extras.putString("cmdType", "on");
				//option
				extras.putShort("wMask", (short)(0x0000));
				extras.putChar("nSessionType", (char) (0x1));
				extras.putChar("nOperatingType", (char) (0x00));
				extras.putChar("nGPSColdStart", (char) (0x01));
	            extras.putString("szHSLPURL", "http://hslp.example:7275");
				extras.putString("szGPRSAPN", "");
				extras.putString("szGPRSUserName", "");
				extras.putString("szGPRSPassword", "");
				extras.putChar("nGPRSAuthType", (char) (0x00));
				extras.putChar("nQOSPerformance", (char) (0x2D));
				extras.putChar("nQOSHorizontalAccuracy", (char) (0x00));
				extras.putChar("nQOSVerticalAccuracy", (char) (0x00));
				extras.putChar("nTimeBetweenFix", (char) (0x1));
				extras.putChar("nEPHTimeOutInt", (char) (0x00));
				extras.putShort("nMaxLocationAge", (short)10000);
				extras.putChar("nGPSQOPDelay", (char) (0x20));
				locationManager.sendExtraCommand( "gps", "com.skt.intent.action.AGPS", extras);
				FN_AGPS_NMEA_AddListener();
			}
			Log.i(tag, "jvm_GIO_DevOpen about GPS block <- out");
			Log.i(tag, "jvm_GIO_DevOpen <- out, " + "return 0");
			return 0;
		}
	}

	/**
	 * USB closes natively and returns 0 whatever the reply. Otherwise the receiver is unregistered
	 * and the flags are reset before branching, so callbacks that are already queued see a stopped
	 * state. The AGPS variants send their "off" command before FN_AGPS_NMEA_OFF, because that call
	 * nulls locationManager.
	 */
	private int jvm_GIO_DevClose(int gps_num, String dev_name) {
		  String ret; 
		if (dev_name.equals("USB"))
		{
			ret = native_OBEX_close();
			Log.i(tag, "ret = " + ret);
		}
		else {
			Log.i(tag, "jvm_GIO_DevClose about GPS block <- in");
			activity.unregisterReceiver(this.mIntentReceiver);
	
			is_gps_started = 0;
			gps_mode = 0;
	
	//GPS
			if (dev_name.equals("GPS")) {
				StopLocationService();
			}
	
	//AGPS
			else if (dev_name.equals("AGPS")) {
				Bundle extras = new Bundle();
				extras.putString("opType", "msBased");
				extras.putString("cmdType", "off");
				locationManager.sendExtraCommand( "gps", "com.skt.intent.action.AGPS", extras);
				FN_AGPS_NMEA_OFF();
			}
	
	//GPS_NMEA
			else if (dev_name.equals("GPS_NMEA")) {
				FN_AGPS_NMEA_OFF();
			}
	//AGPS_NMEA
			else if (dev_name.equals("AGPS_NMEA")) {
				Intent intent = new Intent(
						"com.skt.intent.action.AGPS_OFF");
				activity.sendBroadcast(intent);
				FN_AGPS_NMEA_OFF();
			}
	//AGPS_MSBASED
			else if (dev_name.equals("AGPS_MSBASED")) {
				Bundle extras = new Bundle();
				extras.putString("opType", "msBased");
				extras.putString("cmdType", "off");
				locationManager.sendExtraCommand( "gps", "com.skt.intent.action.AGPS", extras);
				FN_AGPS_NMEA_OFF();
			}
	//AGPS_MSASSISTED
			else if (dev_name.equals("AGPS_MSASSISTED")) {
				Bundle extras = new Bundle();
				extras.putString("opType", "msAssisted");
				extras.putString("cmdType", "off");
				locationManager.sendExtraCommand( "gps", "com.skt.intent.action.AGPS", extras);
				FN_AGPS_NMEA_OFF();
			}
			Log.i(tag, "jvm_GIO_DevClose about GPS block <- out");
		}
		return 0;
	}

	// notifies the native side when the GPS fix is lost
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		// Acts only while started. In modes 0 and 1, the platform action copies its "enabled"
		// extra into gps_fix_type and sends event 2 only when the fix is lost. In the other modes
		// only the com.skt.skaf action counts, and it always marks the fix lost.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(is_gps_started == 1) {
				
				if ((gps_mode == 0) || (gps_mode == 1))
				{
					if (action.equals("android.location.GPS_FIX_CHANGE")) {
				    	boolean enabled = intent.getBooleanExtra("enabled", false);
						gps_fix_type = enabled;
						if (enabled == false) {
							Log.e(tag, "$$$$$$native_GIO_NotiCB(1,2) is called...");
							native_GIO_NotiCB(1,2);
						}
					}
					else if (action.equals("com.skt.skaf.GPS_FIX_CHANGE")) {
						gps_fix_type = false;
							Log.e(tag, "$$$$$$native_GIO_NotiCB(1,2) is called...");
							native_GIO_NotiCB(1,2);
					}
				}
				else {

					if (action.equals("com.skt.skaf.GPS_FIX_CHANGE")) {
						gps_fix_type = false;
						Log.e(tag, "$$$$$$native_GIO_NotiCB(1,2) is called...");
						native_GIO_NotiCB(1,2);

					}
				}
			} 
		}
	};
	


	private native void native_GIO_NotiCB(int info, int event);

	public native String native_OBEX_close();

	public native String native_OBEX_open(String devName);

	public native String native_OBEX_ver();

	public native int native_OBEX_read(byte[] readByte, int offset, int count);

	public native int native_OBEX_write(byte[] writeByte, int offset, int count);
	
}
