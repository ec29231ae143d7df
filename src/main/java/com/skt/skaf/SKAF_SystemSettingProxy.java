/*
 * Answers string-keyed queries and applies string-keyed changes for telephony, storage, display,
 * power, audio, ringtone, Wi-Fi and network state. Most static methods branch on a param name and
 * either return a String, usually null when no branch matches, or write through Android system
 * services and Settings.System. The first 25 characters of a system UA profile file are cached in
 * the static uaProfile, loaded lazily by checkUAProfile and cut at fixed character positions for
 * provider, model, vendor and screen values. TSS_GetProfileURI joins that profile with several
 * getSysNetInfo results into one semicolon-separated string. Many methods cast the Activity to
 * SKAF_Activity to read call state, service state, roaming and keep-screen-on, and
 * mSettingProxyFinalize resets the shared static state.
 */
package com.skt.skaf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so uaProfile, the Wi-Fi lock and serviceState are shared by all callers
 * in the process.
 */
public final class SKAF_SystemSettingProxy implements SKAF_SystemSettingInterface {
	private final static String tag = SKAF.SKAF_LOG + "SKAF_SystemSettingProxy";

	static byte NodeB_ID;
	static byte RNC_ID;
	static byte MSC_ID;
	static String mnc = null;
	/**
	 * When set, this holds exactly 25 characters, because readUAProfile keeps substring(0, 25) of
	 * the first line. All fixed slices taken by callers end at or before index 25.
	 */
	static String uaProfile = null;

	/**
	 * Supplied by initWifiLock. The WifiLockAcquire and WifiLockRelease branches of
	 * setDEV_POWER_LCD do nothing while it is null.
	 */
	static WifiManager.WifiLock mWiFiLock;

	/**
	 * Reader handles kept in static fields by readUAProfile and cleared by mSettingProxyFinalize.
	 */
	static FileReader pFileRead;	
	static BufferedReader pBufferRead;
	
	/**
	 * Its roaming flag is toggled by setDEV_NETWORK, and mSettingProxyFinalize replaces it with a
	 * fresh instance.
	 */
	static ServiceState serviceState = new ServiceState();

	// Reads the first 25 characters of the first line of the UA profile file.
	static void readUAProfile(String profilePath) {
		File 			readFile = new File(profilePath);

		if (readFile != null) {
			try {
				// On FileNotFoundException the error is logged and pFileRead keeps whatever it
				// held before, so the null check below decides whether reading goes on.
				pFileRead = new FileReader( readFile );
			} catch (FileNotFoundException e) {
				Log.e(tag, "File Not Found.");
				e.printStackTrace();
			} 
			if (pFileRead != null) {
				pBufferRead = new BufferedReader( pFileRead );
				if (pBufferRead != null) {
					try {
						// An empty file makes readLine return null and gives a
						// NullPointerException. A first line shorter than 25 characters gives a
						// StringIndexOutOfBoundsException. Only IOException is caught here, so
						// both of those reach the caller.
						uaProfile = pBufferRead.readLine().substring(0, 25);
					} catch (IOException e) {
						Log.e(tag, "File Read Error.");
						e.printStackTrace();
					}
					try {
						// The BufferedReader is closed before the FileReader it wraps. Both closes
						// run even when the read failed with an IOException.
						pBufferRead.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					pFileRead.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns a size in KiB for one of six keys: total or free space on the data directory,
	 * external storage or download cache. Any other key returns null.
	 */
	static String getDEV_STORAGE(String param) {
		long    	blocksize;
		long    	availblocks;
		long    	totalblocks;		
		StatFs		statFs;
		File 		path;
		String 		strValue = null;

		if (param.equals("PhoneAvailSpace")) {
			path      = Environment.getDataDirectory();
			statFs   = new StatFs(path.getPath());
			blocksize = statFs.getBlockSize();
			availblocks = statFs.getAvailableBlocks();
			// Both factors are long, so the product cannot overflow int on large volumes. For
			// example, 1000 free blocks of 4096 bytes give 4096000 / 1024 = "4000".
			strValue = String.valueOf(availblocks*blocksize/1024);
		} else if (param.equals("PhoneTotalSpace")) {
			path      = Environment.getDataDirectory();
			statFs   = new StatFs(path.getPath());
			blocksize = statFs.getBlockSize();
			totalblocks = statFs.getBlockCount();				
			strValue = String.valueOf(totalblocks*blocksize/1024);
		} else if (param.equals("SdcardAvailSpace")) {
			path      = Environment.getExternalStorageDirectory();
			statFs   = new StatFs(path.getPath());
			blocksize = statFs.getBlockSize();
			availblocks = statFs.getAvailableBlocks();
			strValue = String.valueOf(availblocks*blocksize/1024);
		} else if (param.equals("SdcardTotalSpace")) {
			path      = Environment.getExternalStorageDirectory();
			statFs   = new StatFs(path.getPath());
			blocksize = statFs.getBlockSize();
			totalblocks = statFs.getBlockCount();
			strValue = String.valueOf(totalblocks*blocksize/1024);
		} else if (param.equals("DLCacheAvailSpace")) {
			path      = Environment.getDownloadCacheDirectory();
			statFs   = new StatFs(path.getPath());
			blocksize = statFs.getBlockSize();
			availblocks = statFs.getAvailableBlocks();
			strValue = String.valueOf(availblocks*blocksize/1024);
		} else if (param.equals("DLCacheTotalSpace")) {
			path      = Environment.getDownloadCacheDirectory();
			statFs   = new StatFs(path.getPath());
			blocksize = statFs.getBlockSize();
			totalblocks = statFs.getBlockCount();
			strValue = String.valueOf(totalblocks*blocksize/1024);
		}

		return strValue;
	}

	/**
	 * Only "PhoneStatus" is answered, from the call state tracked by the activity's
	 * phoneStateListener. An unlisted state or any other key returns null, and act must be a
	 * SKAF_Activity or the cast throws.
	 */
	static String getDEV_PHONE(Activity act, String param) {
		String strValue = null;

		if (param.equals("PhoneStatus")) {
			int state = ((SKAF_Activity)act).phoneStateListener.getCurCallState();
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					strValue = "CALL_STATE_IDLE";
				break;
				case TelephonyManager.CALL_STATE_RINGING:
					strValue = "CALL_STATE_RINGING";
				break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					strValue = "CALL_STATE_OFFHOOK";
				break;				
				default:
		}
		}

		return strValue;
	}


	static String getDEV_HWI(Activity act, String param) {
		AudioManager	am  =  (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		String strValue = null;

		if (param.equals("Earjack")) {
			// "Earjack" returns "true" or "false" from the state kept by SKAF_ReceiverUSB. Every
			// other key returns null.
			strValue = Boolean.toString(SKAF_ReceiverUSB.getEarjackState());
		}

		return strValue;
	}

	/**
	 * Right-pads with '0' up to four characters, so "2.1" becomes "2.10" and "1" becomes "1000".
	 * Null and names of four or more characters come back unchanged.
	 */
	static String verifyVersion(String versionName) {
		String strValue = versionName;
		int length = 0;

		if (versionName != null) {
			length = versionName.length();
			if (length < 4) {
				for (int i=length; i < 4; i++) {
					strValue += "0";
				}
			}
		}

		return strValue;
	}

	/**
	 * A package that is not installed has its exception printed and yields null. verifyVersion
	 * passes that null back unchanged, so the result is null.
	 */
	static String  getPackageVersion(Activity act, String packageName) {
		PackageInfo	pInfo = null;
		String 		version = null;
		PackageManager pm = act.getPackageManager();

		if(pm != null){
			try {
				pInfo	= pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	
			if (pInfo != null) {
				version = pInfo.versionName;
			}
			// Pads short version names such as 2.0 to four characters
			String verifiedVersion = verifyVersion(version);
			if (verifiedVersion != null) {
				version = verifiedVersion; 
			}
		}
		
		return version;
	}


	/**
	 * The identity and state keys return straight from their branches. Every other key falls
	 * through to the cell-location block, which answers GSM keys on GSM phones and CDMA keys on
	 * CDMA phones; anything else ends as null.
	 */
	static String getSysNetInfo(Activity act, String param) {
		TelephonyManager   mTeleMgr   =  (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation  loc        = null;
		CdmaCellLocation locc        = null;
		String strValue = null;

		if (mTeleMgr == null) {
			Log.e(tag, "mTeleMgr is null!");
			return null;
		} 
		

		if (param.equals("IMEI")) {
			strValue = mTeleMgr.getDeviceId();  	
			return strValue;
		} else if (param.equals("IMSI")) {
			// The "==" comparison works only because getAirplaneMode always returns one of the
			// literal strings "On" or "Off". Because those literals are interned, the references
			// match.
			if (SKAF_SystemSettingProxy.getAirplaneMode(act)=="Off") {
				strValue = mTeleMgr.getSubscriberId(); 
			} else {
				// While the service state reads as powered off, the IMSI is reported as fifteen
				// zeros and not read.
				strValue = "000000000000000";
			}
			return strValue;
		} else if (param.equals("MIN") ||		// 해당 값은 MIN 값이 아니라 전화번호 값임.
			param.equals("SimSerial") || 
			param.equals("phoneNumber")) {
			if (param.equals("SimSerial")) {
				if (getAirplaneMode(act)=="Off")
					return mTeleMgr.getSimSerialNumber();
				// Outside the "Off" state, the SIM serial is reported as nineteen zeros.
				return "0000000000000000000";
			}
			else if (param.equals("phoneNumber")) {
				// getAirplaneMode is called again for each comparison. If the service state
				// changes between the two calls, neither branch matches and control falls through
				// to the cell-location block.
				if (getAirplaneMode(act)=="On")
					return "00000000000";
				else if (getAirplaneMode(act)=="Off")
					return mTeleMgr.getLine1Number();
			}
			else {
				// The line number is reduced to ten characters. "01012345678" (11 characters)
				// drops its first character to give "1012345678". "0111234567" (10 characters)
				// gives "11" + "0" + "1234567" = "1101234567". Any other length leaves null.
				String phoneNumber = mTeleMgr.getLine1Number();
				if (getAirplaneMode(act)!="Off") {			// Airplane mode
					strValue =  "0000000000";
				}
				else if (phoneNumber == null)
					strValue =  "0000000000";
				else if (phoneNumber.length() == 11) 
					strValue = phoneNumber.substring(1); 
				else if (phoneNumber.length() == 10)
					strValue = phoneNumber.substring(1, 3) + "0" + phoneNumber.substring(3); 				
				return strValue;
			}
		} else if (param.equals("NET")) {
			int state = mTeleMgr.getDataState();
			if (state == TelephonyManager.DATA_DISCONNECTED) {
				strValue = "DATA_DISCONNECTED";
			} else if (state == TelephonyManager.DATA_CONNECTING) {
				strValue = "DATA_CONNECTING";
			} else if (state == TelephonyManager.DATA_CONNECTED) {
				strValue = "DATA_CONNECTED";
			} else if (state == TelephonyManager.DATA_SUSPENDED) {
				strValue = "DATA_SUSPENDED";
			} else {
				// Any data state outside the four listed ones is reported as "FAILED".
				strValue = "FAILED";
			}
			return strValue;
		} else if (param.equals("PROVIDER")) {

			if (getAirplaneMode(act)=="On")
				return "000";
			else if (getAirplaneMode(act)=="Off") {
				// Outside airplane mode the first three characters of the cached profile are
				// returned, or null if it was never loaded. This branch does not call
				// checkUAProfile.
				if (uaProfile != null) {
					strValue = uaProfile.substring(0,3);
				}
				return strValue;
			}
		} else if (param.equals("PHONE_TYPE")) {
			int state = mTeleMgr.getPhoneType();
			switch (state) {
			     case TelephonyManager.PHONE_TYPE_NONE:
			    	 strValue = "NONE";
			     break;
			     case TelephonyManager.PHONE_TYPE_GSM:
			    	 // GSM phones are reported as "WCDMA". An unknown phone type is logged and
			    	 // returns null.
			    	 strValue = "WCDMA";
			     break;
			     case TelephonyManager.PHONE_TYPE_CDMA:
			    	 strValue = "CDMA";
			     break;
			     default:
			    			Log.e(tag, "Phone type is none. Error!!!");
			}
			return strValue;
		} else if (param.equals("SimState")) {
			int state = mTeleMgr.getSimState();
			switch (state) {
			     case TelephonyManager.SIM_STATE_ABSENT:
			    	 strValue = "ABSENT";
			     break;
			     case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			    	 strValue = "NETWORK_LOCKED";
			     break;
			     case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			    	 strValue = "PIN_REQUIRED";
			     break;
			     case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			    	 strValue = "PUK_REQUIRED";
			     break;
			     case TelephonyManager.SIM_STATE_READY:
			    	 strValue = "READY";
			     break;
			     case TelephonyManager.SIM_STATE_UNKNOWN:
			    	 strValue = "UNKNOWN";
			     break;		     
			}
			// A SIM state not listed above leaves strValue null.
			return strValue;
		}
		// Cell location based values
		if (mTeleMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			// The operator string is MCC followed by MNC. An empty value, or one of three
			// characters or fewer, is replaced by "00000" so the substrings below stay in range;
			// that gives MCC "000" and MNC "00".
			String opImsi = mTeleMgr.getNetworkOperator();			
			if (opImsi.length() < 1) {
				Log.e(tag, "networkOperator is null!");				
				opImsi = "00000";			
			} else if (opImsi.length() <= 3) {
				Log.e(tag, "networkOperator is invaild(length <= 3)! networkOperator size = "+opImsi.length() );
				opImsi = "00000";			
			}

			loc = (GsmCellLocation) mTeleMgr.getCellLocation();
			if (loc == null) {
				Log.e(tag, "loc is null!");
				return null;
			} else {
				int lac = loc.getLac();
				int cid = loc.getCid();

			if (param.equals("NODEB_ID")) {
				// Takes bits 8–15 of the cell ID. For example, cid 0x00ABCD12 gives 0xCD = 205,
				// and the byte cast turns it into "-51".
				strValue = Byte.toString((byte) ((cid >> 8) & 0xFF));
			} else if (param.equals("RNC_ID")) {
				// Takes bits 16–20 for RNC_ID and bits 21–27 for MSC_ID. Their ranges, 0–31 and
				// 0–127, fit a byte without turning negative.
				strValue= Byte.toString((byte) ((cid >> 16) & 0x1F));
			} else if (param.equals("MSC_ID")) {
				strValue = Byte.toString((byte) ((cid >> 21) & 0x7F));
			} else if (param.equals("MNC")) {
				strValue = opImsi.substring(3);
			} else if (param.equals("MCC")) {
				strValue = opImsi.substring(0,3);
			}
			}
		} else if (mTeleMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			locc = (CdmaCellLocation) mTeleMgr.getCellLocation();
			if (locc == null) {
				Log.e(tag, "loc is null!");
				return null;
			} else {
				if (param.equals("CDMA_NID")) {
					strValue = Integer.toString(locc.getNetworkId());
				} else if (param.equals("CDMA_REGZONE")) {
					// CDMA_REGZONE and CDMA_PILOT_PN are reported as "0" without reading the
					// location.
					strValue = Integer.toString(0);
				} else if (param.equals("CDMA_BASE_ID")) {
					strValue = Integer.toString(locc.getBaseStationId());
				} else if (param.equals("CDMA_PILOT_PN")) {
					strValue = Integer.toString(0);
				} else if (param.equals("CDMA_SID")) {
					strValue = Integer.toString(locc.getSystemId());
				}
			}
		}

		if (strValue == null) {
			Log.e(tag, "getSysNetInfo <- out, return null");
		}
		return strValue;

	}

	/**
	 * Reads the profile file only while nothing is cached, so later calls return true without
	 * touching the file. Returns false if the read left uaProfile null.
	 */
	public static boolean checkUAProfile(){
		if (uaProfile == null) {
			String profilePath = "/system/skt/ua/uafield.dat";
			readUAProfile(profilePath);

			if (uaProfile == null) {
				Log.e(tag, "uaProfile == null");
				return false;
			}
		}

		return true;

	}
	/**
	 * Answers build, display, memory, version and profile keys. The profile-based keys return null
	 * when checkUAProfile fails.
	 */
	static String getDEV_SYSTEM_INFO(Activity act, String param) {
		WindowManager wm = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
		String strValue = null;

		if (param.equals("MMC")) {
			strValue = "MMC_" + Environment.getExternalStorageState();
		} else if (param.equals("KERNEL_VERSION")) {
			String procVersionStr;

			String PROC_VERSION_REGEX =
					"\\w+\\s+" + /* ignore: Linux */
					"\\w+\\s+" + /* ignore: version */
					"([^\\s]+)\\s+" + /* group 1: kernel release */
					"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: (user@host) */
					"\\([^)]+\\)\\s+" + /* ignore: (gcc ..) */
					"([^\\s]+)\\s+" + /* group 3: build number */
					"(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
					"(.+)"; /* group 4: date */

			try {
				BufferedReader reader =
						new BufferedReader(new FileReader("/proc/version"), 256);
				try {
					// Only the first line of /proc/version is read. The finally block closes the
					// reader even if readLine throws.
					procVersionStr = reader.readLine();
				} finally {
					reader.close();
				}

				Pattern p = Pattern.compile(PROC_VERSION_REGEX);
				// If the file is empty, procVersionStr is null and matcher throws a
				// NullPointerException, which the IOException handler below does not catch.
				Matcher m = p.matcher(procVersionStr);

				if (!m.matches()) {
					strValue = null ;
				} else if (m.groupCount() < 4) {
					strValue = null ;
				} else {
					// The four captured groups are joined with newlines in this order: kernel
					// release, user@host, build number and date.
					strValue = (new StringBuilder(m.group(1)).append("\n") //$NON-NLS-1$
							.append(m.group(2)).append("\n") //$NON-NLS-1$
							.append(m.group(3)).append("\n") //$NON-NLS-1$
							.append(m.group(4))).toString() ;
				}
			} catch (IOException e) {
				strValue = null ;
			}
		} else if (param.equals("MODEL")) {
			// MODEL is profile characters 7–8, MODEL_TYPE is character 4 and VENDOR is characters
			// 5–6.
			if( checkUAProfile() )
				strValue = uaProfile.substring(7, 9);
		} else if (param.equals("MODEL_NAME")) {
			strValue = Build.MODEL;
		} else if (param.equals("MODEL_TYPE")) {
			if( checkUAProfile() )
				strValue = uaProfile.substring(4,5);
		} else if (param.equals("VENDOR")) {
			if( checkUAProfile() )
				strValue = uaProfile.substring(5,7);
		}else if (param.equals("VERSION") || param.equals("ANDROID_VER")) {
			// Drops the dot and inserts a "0"; e.g. RELEASE "2.1" becomes "2." + "0" + "1" =
			// "2.01". A RELEASE shorter than three characters, such as "15", is given as it is.
			String version = "0";
			version = Build.VERSION.RELEASE;
			// Characters past the third are dropped, so "2.3.3" also becomes "2.03".
			if (version.length() >= 3)
				version = version.substring(0,2) + "0" + version.substring(2,3);
			return version;
		} else if (param.equals("PACKAGE_VER")) {
			// A package that is not installed contributes the text "null" to this line.
			strValue = "SKAF_EM Ver "					+ getPackageVersion(act, "com.skt.skaf.skafcore") + " "
			+ "(WAP Browser Ver " 	+ getPackageVersion(act, "com.skt.skaf.l000400002") + "; "
			+ "VOD Player Ver " 	+ getPackageVersion(act, "com.skt.skaf.A00000000E") + "; "
			+ "Shop Client Ver "	+ getPackageVersion(act, "com.skt.skaf.A000Z00040") + "; "
			+ "Downloader Ver " 	+ getPackageVersion(act, "com.skt.skaf.Z0000OMPDL") + "; "
			+ ")";
		} else if (param.equals("FIRMWARE_VERSION")) {
			strValue = Build.VERSION.RELEASE;
		} else if (param.equals("SDK_VERSION")) {
			// SDK_VERSION is the fixed text "5" and is not read from Build.
			strValue = Integer.toString(5);
		

		} else if (param.equals("INCREMENTAL_VERSION")) {
			strValue = Build.VERSION.INCREMENTAL;
		} else if (param.equals("SYSTEM_ID")) {
			strValue = Build.ID;
		} else if (param.equals("DISPLAY")) {
			strValue = Build.DISPLAY;
		} else if (param.equals("PRODUCT")) {
			strValue = Build.PRODUCT;
		} else if (param.equals("DEVICE")) {
			strValue = Build.DEVICE;
		} else if (param.equals("BOARD")) {
			strValue = Build.BOARD;
		} else if (param.equals("BRAND")) {
			strValue = Build.BRAND;
		} else if (param.equals("TAGS")) {
			strValue = Build.TAGS;
		} else if (param.equals("TIME")) {
			Calendar date = Calendar.getInstance();
			// The current local time in Date.toString form.
			strValue = date.getTime().toString();
		} else if (param.equals("USER")) {
			strValue = Build.USER;
		} else if (param.equals("HOST")) {
			strValue = Build.HOST;
		} else if (param.equals("SCREEN_WIDTH")) {
			strValue = Integer.toString(wm.getDefaultDisplay().getWidth());
		} else if (param.equals("SCREEN_HEIGHT")) {
			strValue = Integer.toString(wm.getDefaultDisplay().getHeight());
		} else if (param.equals("SCREEN_COLUMN")) {
			// SCREEN_COLUMN, SCREEN_ROW and COLOR_DEPTH are profile characters 19–20, 21–22 and
			// 23–24.
			if( checkUAProfile() )
				strValue = uaProfile.substring(19, 21);
		} else if (param.equals("SCREEN_ROW")) {			
			if( checkUAProfile() )
				strValue = uaProfile.substring(21, 23);
		} else if (param.equals("COLOR_DEPTH")) {
			if( checkUAProfile() )
				strValue = uaProfile.substring(23, 25);
		} else if (param.equals("SCREEN_SIZE")) {
			String w = Integer.toString(wm.getDefaultDisplay().getWidth());
			String h = Integer.toString(wm.getDefaultDisplay().getHeight());
			strValue = "width = " + w + ", height = " + h;
		} else if (param.equals("SCREEN_ORIENTATION")) {
			// Rotations 0 and 2 are named portrait and 1 and 3 landscape. A value outside -1 to 5
			// leaves null.
			int orientation = wm.getDefaultDisplay().getOrientation();

			// Maps the display orientation value to a name
			switch (orientation) {
				case -1:
					strValue = "unspecified";
				break;
				case 0:
					strValue = "portrait";
				break;
				case 1:
					strValue = "landscape";
				break;
				case 2:
					strValue = "portrait";
				break;
				case 3:
					strValue = "landscape";
				break;
				case 4:
					strValue = "sensor";
				break;
				case 5:
					strValue = "nosensor";
				break;
			}		
		} else if (param.equals("PROFILEURI")) {
			strValue = TSS_GetProfileURI(act);
		} else if (param.equals("SKAF_VER")) {
			strValue = SKAF_SystemSettingProxy.getPackageVersion(act, "com.skt.skaf.skafcore");
		} else if (param.equals("AVAIL_MEM")) {
			ActivityManager	amg;
			ActivityManager.MemoryInfo	mi = new ActivityManager.MemoryInfo();

			amg = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
			// availMem is the free system memory in bytes, as filled in by ActivityManager.
			amg.getMemoryInfo(mi);
			strValue = Long.toString(mi.availMem);
		} 

		return strValue;
	}

	/**
	 * The string starts with a field built from the phone number and the UA profile. The GSM cell
	 * fields or the CDMA location fields follow, chosen by phone type, and each field ends with
	 * ';' except the last.
	 */
	static String TSS_GetProfileURI(Activity act) {
		String param = null;
		String originUri = null;

		if (SKAF_SystemSettingProxy.uaProfile == null) {
			String profilePath = "/system/skt/ua/uafield.dat";
			readUAProfile(profilePath);
		}

		if( checkUAProfile() )
			originUri = SKAF_SystemSettingProxy.uaProfile;
		else
			originUri = "0000000000000000000000000";

		StringBuffer sb = new StringBuffer();
		param = getSysNetInfo(act, "MIN");
		if (param == null) {
			// With no MIN, the first field is "000", then profile characters 3–24, then eight
			// zeros and ';'.
			param = "000" + originUri.substring(3);
			param = param + "00000000;";
		} else {
			// For MIN "1012345678" this gives "0" + "10" + profile characters 3–24 + "12345678" +
			// ";".
			String prefix = "0" + param.substring(0,2) + originUri.substring(3);
			param  = prefix + param.substring(2) + ";";
		}
		sb.append(param);

		TelephonyManager   telMgr   =  (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

		if (telMgr == null) {
			Log.e(tag, "mTeleMgr is null");
			// A missing TelephonyManager discards the first field already built and returns null.
			return null;
		} else if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			// Each getSysNetInfo call reads the cell location again. A null result is appended as
			// the text "null".
			param = getSysNetInfo(act, "NODEB_ID");
			sb.append(param  + ";");

			param = getSysNetInfo(act, "RNC_ID");
			sb.append(param + ";");

			param = getSysNetInfo(act, "MSC_ID");
			sb.append(param + ";");

			param = getSysNetInfo(act, "MNC");			
			sb.append(param + ";");

			param = getSysNetInfo(act, "MCC");
			// MCC gets a leading "0", so "123" becomes "0123".
			param = "0"  + param;
			sb.append(param);

		} else if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			String ch = null;

			// The current CDMA network type picks a digit that replaces character 3 of the string.
			switch (telMgr.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
					ch = "1";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					ch = "5";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					ch = "4";
					break;
				default:
					// In both first-field forms, index 3 of sb already holds originUri's character
					// 3, so this case leaves the text as it was.
					ch = originUri.substring(3, 4);		// keep the current 4th character
					break;
			}

			// The 4th character carries the CDMA network type
			sb.replace(3, 4, ch);
			param = getSysNetInfo(act, "CDMA_NID");
			sb.append(param + ";");

			param = getSysNetInfo(act, "CDMA_REGZONE");
			sb.append(param + ";");

			param = getSysNetInfo(act, "CDMA_BASE_ID");
			sb.append(param + ";");

			param = getSysNetInfo(act, "CDMA_PILOT_PN");
			sb.append(param + ";");

			param = getSysNetInfo(act, "CDMA_SID");
			sb.append(param);

		}

		return sb.toString();
	}

	/**
	 * Returns false only for an unknown key. A known key returns true even when buf matches none
	 * of its cases, such as "Vibration" with "2".
	 */
	static boolean setDEV_VIBRATION(Activity act, String param, String buf) {
		boolean             returnvalue = true;
		Vibrator            vib         = null;
		AudioManager        am          = null;

		vib = (Vibrator)act.getSystemService(Context.VIBRATOR_SERVICE);
		am  = (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			Log.e(tag, "am = null");
		}

		else if (vib == null) {
			Log.e(tag, "vib = null");
		}

		if (param.equals("Vibration")) {
			if      (buf.equals("1")) am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			else if (buf.equals("0")) am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		}else if (param.equals("Vibrate")) {
			// buf is the vibration length in milliseconds. Non-numeric text throws
			// NumberFormatException.
			vib.vibrate(Integer.valueOf(buf));
		}else if (param.equals("DEV_HAPTIC")) {
			Settings.System.putInt(act.getContentResolver(), "haptic_feedback_enabled", Integer.valueOf(buf));
		}else{
			returnvalue = false;
		}

		return returnvalue;
	}


	/**
	 * Returns null when there is no AudioManager. A ringer vibrate setting other than on or off
	 * also gives null.
	 */
	static String getDEV_VIBRATION(Activity act, String param) {
		String              strValue    = null;
		AudioManager        am          = null;
		int                 mode        = -1;
		am  = (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return null;
		}

		if (param.equals("Vibration")) {
			mode = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			if      (mode == AudioManager.VIBRATE_SETTING_ON) strValue = "On";
			else if (mode == AudioManager.VIBRATE_SETTING_OFF ) strValue = "Off";
		}else if (param.equals("DEV_HAPTIC")) {
			// A missing haptic setting is read as 0.
			strValue = Integer.toString(Settings.System.getInt(act.getContentResolver(), "haptic_feedback_enabled", 0));
		}

		return strValue;
	}

	/**
	 * Must run before the WifiLock keys of setDEV_POWER_LCD can take effect. The lock comes from
	 * the caller and is only acquired or released in this code.
	 */
	static void initWifiLock(WifiManager.WifiLock wl) {
		mWiFiLock = wl;
	}

	static void setDEV_POWER_LCD(Activity act, String param, String buf) {
		PowerManager        pm      = null;

		pm = (PowerManager)act.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			Log.e(tag, "Error : pm is null.");
		}

		if (param.equals("LCDOff")) {
			int a = Integer.parseInt(buf);
			// buf is stored as the screen-off timeout in milliseconds. Non-numeric text throws
			// NumberFormatException.
			Settings.System.putInt(act.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, a);
		} else if (param.equals("PolicyLCDDim")) {
			int a = Integer.parseInt(buf);
			Settings.System.putInt(act.getContentResolver(), Settings.System.DIM_SCREEN, a );
		} else if (param.equals("ScreenBrightWakeLock")) {  
		// Keep-screen-on is changed only when it differs from the requested state, so a repeated
		// request does nothing.
		if("1".equals(buf) && !((SKAF_Activity)act).getKeepScreenOn())
			((SKAF_Activity)act).keepScreenOn(true);
		if("0".equals(buf) && ((SKAF_Activity)act).getKeepScreenOn())
			((SKAF_Activity)act).keepScreenOn(false);

		} else if (param.equals("ScreenRelease")) {
		if(((SKAF_Activity)act).getKeepScreenOn())
			((SKAF_Activity)act).keepScreenOn(false);

		} else if (param.equals("LCDBrightness")) {
			int a = Integer.parseInt(buf);
			WindowManager.LayoutParams layout = act.getWindow().getAttributes();
			// Maps 0–255 onto the window's 0.0–1.0 brightness, so 128 gives about 0.502 for this
			// window right away. The same 128 is also stored as the system brightness.
			layout.screenBrightness = a/255f;
			act.getWindow().setAttributes(layout);
			Settings.System.putInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, a );
		} 
		else if (param.equals("WifiLockAcquire")) { 
			if( mWiFiLock != null )
				mWiFiLock.acquire();
		} else if (param.equals("WifiLockRelease")) {
			// The lock is released only while it is held.
			if( mWiFiLock != null && mWiFiLock.isHeld() )
				mWiFiLock.release();
		} 
	}


	static String getDEV_POWER(Activity act, String param) {
		PowerManager        pm      = null;
		String              strValue = null;
		pm = (PowerManager)act.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return null;
		}		
		
		if (param.equals("PolicyLCDDim")) {
			// "-2" marks a missing setting, for this key and for LCDOff.
			strValue = "-2";
			try {
				// The stored value in thousandths; e.g. 1500 gives "1.5". "-2" is kept when the
				// setting is missing.
				strValue = Float.toString(Settings.System.getInt(act.getContentResolver(), "dim_screen") / 1000f);
			} catch (Settings.SettingNotFoundException e) {

			}
		} else if (param.equals("LCDOff")) {
			strValue = "-2";
			try {
				// The timeout is returned as float text, so 60000 becomes "60000.0".
				strValue = Float.toString(Settings.System.getInt(act.getContentResolver(), "screen_off_timeout"));
			} catch (Settings.SettingNotFoundException e) {

			}
		} else if (param.equals("LCDBrightness")) {
			int a = 0;
			try {
				// A missing brightness setting is printed and reported as "0".
				a = Settings.System.getInt(act.getContentResolver(), "screen_brightness");
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			strValue = Integer.toString(a);
		} else if (param.equals("ALWAYS_LOCK_ON")) {
			strValue = ((SKAF_Activity)act).getKeepScreenOn()?"ON":"OFF";
		}

		return strValue;
	}



	/**
	 * Any buf other than "1" switches airplane mode off. The setting is written before
	 * ACTION_AIRPLANE_MODE_CHANGED is broadcast with the new state.
	 */
	static void setAirplaneMode(Context ctx, String buf) {
		boolean airPlaneMode = false;

		if (buf.equals("1"))      airPlaneMode = true;
		else if (buf.equals("0")) airPlaneMode = false;
				
		Settings.System.putInt(ctx.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, airPlaneMode ? 1:0);
		
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", airPlaneMode);
		ctx.sendBroadcast(intent);		
	}

	static String getAirplaneMode(Activity act) {
		String strValue = null;

		// Airplane mode is inferred from the listener's service state: power-off reads as "On" and
		// every other state reads as "Off".
		if (((SKAF_Activity)act).phoneStateListener.getCurSvcState() == ServiceState.STATE_POWER_OFF) {
			strValue = "On";
		}
		else {
			strValue = "Off";
		}

		return strValue;

	}

	/**
	 * Returns true only when it asks WifiManager to change state: enabling while disabled and not
	 * already enabling, or disabling while enabled and not already disabling. Any other buf, or a
	 * request that matches the current state, returns false.
	 */
	static boolean setWifiEnable(Activity act, String buf) {
		boolean mWifi;
		WifiManager mWifiManager = null;

		if (buf.equals("1")) 	 mWifi = true;
		else if (buf.equals("0"))     mWifi = false;
		else	                  	  return false;

		mWifiManager = (WifiManager)act.getSystemService(Context.WIFI_SERVICE);

		if (mWifiManager.isWifiEnabled() == false) {
			if (mWifi != false && mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
				mWifiManager.setWifiEnabled(true);
				return true;
			}
		} else {
			if (mWifi == false && mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING) {
				mWifiManager.setWifiEnabled(false);
				return true;
			}
		}
		return false;
	}

	static String getWifiEnable(Activity act) {
		String strValue = null;
		WifiManager mWifiManager;
		mWifiManager = (WifiManager)act.getSystemService(Context.WIFI_SERVICE);

		if (mWifiManager.isWifiEnabled() == true) {
			strValue = "On";
		}
		else {
			strValue = "Off";
		}

		return strValue;
	}

	/**
	 * With no active network, null is returned and the key itself is used as the log tag.
	 */
	static String getNetworkInfo(Activity act, String param) {
		String strValue = null;
		ConnectivityManager mConMgr;
		mConMgr = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = mConMgr.getActiveNetworkInfo();

		if (mConMgr == null) {
			Log.e(param, "mConMgr is null");
			return null;
		}
		else if (networkInfo == null) {
			Log.e(param, "networkInfo is null");
			return null;
		}
		else if (param.equals("NetworkInformation")) strValue = networkInfo.toString();
		else if (param.equals("DetailedState"))       strValue = networkInfo.getDetailedState().toString();
		else if (param.equals("ExtraInformation"))    strValue = networkInfo.getExtraInfo();
		else if (param.equals("ReasonInformation"))   strValue = networkInfo.getReason();
		else if (param.equals("NetworkState"))        strValue = networkInfo.getState().toString();
		else if (param.equals("NetworkSubType"))      strValue = networkInfo.getSubtypeName();
		else if (param.equals("NetworkType"))         strValue = networkInfo.getTypeName();
		else if (param.equals("NetworkAvailable"))    strValue = Boolean.toString(networkInfo.isAvailable());
		else if (param.equals("NetworkConnected"))    strValue = Boolean.toString(networkInfo.isConnected());
		else if (param.equals("NetworkFailover"))     strValue = Boolean.toString(networkInfo.isFailover());
		else if (param.equals("NetworkRoaming")) {
			// Roaming comes from the activity's phoneStateListener, not from the NetworkInfo.
			if (((SKAF_Activity)act).phoneStateListener.getCurRoaming()) strValue = "On";
			else strValue = "Off";
		}

		return strValue;
	}

	/**
	 * Only "AudioSpkPath" acts. It does not switch the speaker directly but broadcasts an
	 * AUDIOPATH_STATE intent asking for the speaker on or off.
	 */
	static void setAudioPath(Activity act, String param, String buf) {
		AudioManager	am  =  (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);

		if(am == null) {
			Log.e(tag, "AudioManager is Null - SKAF_SystemSettingProxy/setAudioPath");
		}

		if (param.equals("AudioPhonePath")) {
			// nothing to do for the phone path
		}
		else if (param.equals("AudioSpkPath")) {
			// 스피커폰 관련 처리 ; Wired , BT 체크
			if (!buf.equals("0") &&
				!(am.isBluetoothA2dpOn()||am.isBluetoothScoOn()||am.isWiredHeadsetOn())) {
				// For buf "1", the mode is set to MODE_CURRENT and the on broadcast is sent only
				// if the speakerphone is not already on.
				if (buf.equals("1")) {
					am.setMode(AudioManager.MODE_CURRENT);
					if( !am.isSpeakerphoneOn() ){
						Intent intent = new Intent("com.skt.intent.action.AUDIOPATH_STATE");
						intent.putExtra("dev_name", "speaker");
						intent.putExtra("state", "on");
						act.sendBroadcast(intent);
					}
				}
				else {
					Log.e(tag, "Invaild param : whether buf is '1' or '0'");
				}
			}
			// "0" requested or a headset / BT device is connected
			else if( am.isSpeakerphoneOn() ){
				Intent intent = new Intent("com.skt.intent.action.AUDIOPATH_STATE");
				intent.putExtra("dev_name", "speaker");
				intent.putExtra("state", "off");
				act.sendBroadcast(intent);
			}
			
		}
	}

	static String getAudioPath(Activity act, String param) {
		AudioManager	am  =  (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		String strValue = null;				

		// "1" when the speakerphone is on, "0" otherwise. Any other key returns null.
		if (param.equals("AudioSpkPath")) strValue = am.isSpeakerphoneOn()? "1":"0";

		return strValue;
	}

	static void setDEV_SOUND(Activity act, String param, String buf) {
		AudioManager        am   = (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		if(am == null){
			Log.v(tag, "am is null in setDEV_SOUND");
		}
		
		if (param.equals("DialpadTouchTones")) {
			if      (buf.equals("1")) Settings.System.putInt(act.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1 );
			else if (buf.equals("0")) Settings.System.putInt(act.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0 );
		} else if (param.equals("LcdTouchTones")) {
			// Sound effects are loaded or unloaded along with the system setting.
			if      (buf.equals("1")) {
				am.loadSoundEffects();
				Settings.System.putInt(act.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
			}else if (buf.equals("0")) {
				am.unloadSoundEffects();
				Settings.System.putInt(act.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
			}
		} else if (param.equals("Effect_Alarm") || param.equals("Effect_Warning") || param.equals("Effect_Absent") 
				|| param.equals("Effect_Connect")|| param.equals("Effect_PowerOnOff")|| param.equals("Effect_DisplayChange")) {
			// All six effect keys set the same default notification sound.
			RingtoneManager rtmgr = new RingtoneManager(act);
			rtmgr.setType(RingtoneManager.TYPE_NOTIFICATION);
			Cursor rtCursor = rtmgr.getCursor();
			// buf is a position in the notification ringtone cursor, and the ringtone at that
			// position becomes the default notification sound.
			RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_NOTIFICATION, rtmgr.getRingtoneUri(Integer.parseInt(buf)));

			// A non-numeric buf throws NumberFormatException before this point, so the cursor is
			// not closed on that path.
			if (rtCursor != null) {
				rtCursor.deactivate();
				rtCursor.close();
			}	
		}
	}


	static void setDEV_BELL(Activity act, String param, String buf) {
		AudioManager        am  = (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			Log.e(tag, "am is null");
		}

		// "0" selects silent, "1" vibrate and "2" normal ringer mode. Anything else is only
		// logged.
		if(param.equals("BellType")) {
			if(buf.equals("0")) {
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
			else if(buf.equals("1")) {
				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			}
			else if(buf.equals("2")) {
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			else {
				Log.e(tag, "buf = " + buf);
				Log.e(tag, "buf error");
			}
		}
		else if(param.equals("BellVolume")) {
			int volume =Integer.parseInt(buf);
			int iMax = am.getStreamMaxVolume(AudioManager.STREAM_RING);	
			// An out-of-range volume is only logged, and setStreamVolume still receives it.
			if( (volume > iMax) || (volume<0) ) {
				Log.e(tag, "Invaild volume value");
			}
			am.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
			// notifications_use_ring_volume is set to 0 after every volume change.
			Settings.System.putInt(act.getContentResolver(), "notifications_use_ring_volume", 0 );
		}	
		else if(param.equals("CurrentBell")) {
			
			RingtoneManager rtmgr = new RingtoneManager(act);
			rtmgr.setType(RingtoneManager.TYPE_RINGTONE);
			Cursor rtCursor = rtmgr.getCursor();
			
			// buf is a position in the ringtone cursor, and the ringtone at that position becomes
			// the default ringtone.
			RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE, rtmgr.getRingtoneUri(Integer.parseInt(buf)));

			if (rtCursor != null) {
				rtCursor.deactivate();
				rtCursor.close();
			}	
		}
	}

	static String getSoundBellMediaKeyboard(Context ctx, String param) {
		String strValue = null;
		Uri uri     = null;
		AudioManager   am   =  (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			// "-1" reports that no AudioManager was available, whatever the key.
			strValue = "-1";
		}
		else if (param.equals("CurrentBellName")) {
			uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE);
			// A silent default ringtone has no URI, and no name is given.
			if (uri != null) strValue = uri.toString();
		}
		else if (param.equals("CurrentBellPath")) {
			uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE);
			// Gives only the path part of the default ringtone URI.
			if (uri != null) strValue = uri.getPath().toString();
		}
		else if (param.equals("BellType")) {
			int bellMode = am.getRingerMode();
			if      (bellMode == AudioManager.RINGER_MODE_SILENT) strValue = "0";
			else if (bellMode == AudioManager.RINGER_MODE_VIBRATE) strValue = "1";
			else if (bellMode == AudioManager.RINGER_MODE_NORMAL) strValue = "2";
		}
		else if (param.equals("DialpadTouchTones")) {
			strValue = null;
			try {
				int soundValue = 0;
				soundValue = Settings.System.getInt(ctx.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING);
				// Any nonzero setting reads as "1". A missing setting leaves null.
				if (soundValue != 0)	strValue = "1";
				else strValue = "0";
			} catch (Settings.SettingNotFoundException e) {}
		}
		else if (param.equals("LcdTouchTones")) {
			strValue = null;
			try {
				int soundValue = 0;
				soundValue = Settings.System.getInt(ctx.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
				if (soundValue != 0)	strValue = "1";
				else strValue = "0" ; 
			} catch (Settings.SettingNotFoundException e) {}
		}

		return strValue;
	}

	/**
	 * Only "NetworkRoaming" acts, and buf is not read. The new flag is the opposite of the roaming
	 * state the listener currently reports.
	 */
	public static void setDEV_NETWORK(Activity act, String param, String buf){
		
		if( param.equals("NetworkRoaming")){
			boolean curRoamingState = ((SKAF_Activity)act).phoneStateListener.getCurRoaming();
			// This flips the roaming flag on the static serviceState only.
			boolean afterRoamingState = !curRoamingState;
			serviceState.setRoaming(afterRoamingState);
		}
		
	}

	// finalize
	public static void mSettingProxyFinalize(){
		NodeB_ID = 0;
		RNC_ID = 0;
		MSC_ID = 0;
		mnc = null;
		uaProfile = null;
		pFileRead = null;	
		pBufferRead = null; 
	
		serviceState = new ServiceState();
		
	}

		
}
