/*
 * Bridges native code to Android package management by installing, uninstalling, listing,
 * describing and launching packages, and reports install results back through
 * native_TCM_installCB. An install either opens an installer activity with an ACTION_VIEW intent
 * or, in the background modes when the dedicated installer package exists, hands the path to the
 * bound ServiceTCM. Outcomes come back through one-shot broadcast receivers or through
 * InstallComplete. jvm_tcm_InstallContentEx postpones the install while a call is active: it saves
 * the request in static fields and a PhoneStateListener replays it when the phone becomes idle.
 * releaseService undoes the binding, receivers and listener, and clears mActivity, so no other
 * method can run after it.
 */
package com.skt.skaf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class SKAF_TCM implements IServiceTCMCallback {
	/**
	 * Custom broadcast action and int-extra key that mInstallFailReceiver reads; its return code
	 * is passed straight to native code.
	 */
	public static final String INSTALL_FAILED = "INSTALL_FAILED";
	public static final String INSTALL_FAILED_RETCODE = "INSTALL_FAILED_RETCODE";
	public static final int INSTALL_FAILED_NOT_APK = -100;

	/**
	 * Codes passed to native_TCM_installCB on success; failures pass the installer's own return
	 * code instead.
	 */
	public static final int TCM_PACKAGE_ADDED = 1;
	public static final int TCM_PACKAGE_REMOVED = 2;
	public static final int TCM_PACKAGE_UPDATED = 3;
	
	/**
	 * Install modes: in the two _BG modes the work goes to ServiceTCM when the installer package
	 * exists, otherwise every mode opens an installer activity.
	 */
	public static final int TCM_INSTALL_NORMAL = 0;
	public static final int TCM_INSTALL_COMPACT = 1;
	public static final int TCM_INSTALL_NORMAL_BG = 2;
	public static final int TCM_INSTALL_COMPACT_BG = 3;
	
	/**
	 * Needed by almost every method; releaseService sets it to null, so nothing here may be called
	 * afterwards.
	 */
	private Activity mActivity;

	/**
	 * Static, so they are shared by all instances; they let each receiver be unregistered at most
	 * once, because unregistering a receiver that is not registered throws.
	 */
	private static boolean mRegisterInstallSuccessReceiver = false;
	private static boolean mRegisterInstallFailReceiver = false;
	private static boolean mRegisterCallStateReceiver = false;

	/**
	 * Request saved by jvm_tcm_InstallContentEx when a call is active, and read back later by the
	 * call-state listener and receiver.
	 */
	private static String mApkPath = null;
	private static String mPkgName = null;
	private static int mInstallMode = 0;
	private static TelephonyManager mTeleMgr;
	/**
	 * Version code of the package before a replacing install; InstallComplete and the success
	 * receiver compare the new version code against it.
	 */
	private static int mVersionCode = 0;
	private static String mPackageName;
	/**
	 * True only after the target package was found installed before the install, meaning the
	 * install replaces it.
	 */
	private boolean mReplacing = false;
	/**
	 * Set again on every install call from a lookup of the installer package.
	 */
	private boolean mExistInstaller = false;

	/**
	 * The listener compares curCallState with preCallState so the deferred install runs only when
	 * the state changes into idle.
	 */
	private boolean isCallStateChanged = false;
	private int curCallState = 0;
	private int preCallState = 0;
	
	SKAF_TCM(Activity activity) {
		mActivity = activity;
	}

	// ServiceConnection of service
	public ServiceTCM	serviceTCM = null;
	private ServiceConnection	mConnection = null; 

	String tag = SKAF.SKAF_LOG + this.getClass().getName();

	/**
	 * Reuses one connection object across calls; if bindService returns false the connection is
	 * unbound and dropped so that releaseService does not unbind it again.
	 */
	void bindTCMService() {
		try { 
			if (mConnection == null) {
				mConnection = new SKAF_TcmServiceConnection();
			}
			if (mActivity.bindService(new Intent(mActivity, com.skt.skaf.ServiceTCM.class), mConnection, Activity.BIND_AUTO_CREATE)) {
				Log.v(tag, "bindTCMService - success");
			} else {
				mActivity.unbindService(mConnection);
				mConnection = null;
			}
		} catch  (Exception e) {
			// Any exception undoes everything, including clearing mActivity, so this object cannot
			// be used after a failed bind.
			releaseService();
			Log.e(tag, "Exception : " + e);
		}
	}

	public class SKAF_TcmServiceConnection implements ServiceConnection {
		private final String tag = this.getClass().getName();	
		
		@Override
		public void onServiceConnected(ComponentName addr, 
				IBinder binder) {
			// The binder must be the service's TCMBinder; this object is then given to the service
			// as its listener, which is how InstallComplete can be reached.
			serviceTCM = ((ServiceTCM.TCMBinder)binder).getService();
			serviceTCM.setListener(SKAF_TCM.this);

			Log.i(tag, "ServiceConnection serviceTcm: " + serviceTCM);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceTCM = null;
		}
	}

	/**
	 * Each registration is undone only when its flag says it is active, and the phone listener is
	 * switched off with LISTEN_NONE.
	 */
	public void releaseService () {
		if (mConnection != null) {
			mActivity.unbindService(mConnection);
			mConnection = null;
		}

		if (mRegisterInstallSuccessReceiver == true) {
			mActivity.unregisterReceiver(mInstallSuccessReceiver);
			mRegisterInstallSuccessReceiver = false;
		}

		if (mRegisterInstallFailReceiver == true) {
			mActivity.unregisterReceiver(mInstallFailReceiver);
			mRegisterInstallFailReceiver = false;
		}
		
		if (mTeleMgr != null) {
			mTeleMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		mActivity = null;
	}
	
	public int getCurCallState() {
		return curCallState;
	}

	@Override
	public void InstallComplete(int result) {
		if (result == 1) {
			if (mReplacing) {
				PackageManager pm = mActivity.getBaseContext().getPackageManager();

				try {
					PackageInfo pm_packageinfo = pm.getPackageInfo(mPackageName, PackageManager.GET_PERMISSIONS);

					if (pm_packageinfo.versionCode > mVersionCode) {
						native_TCM_installCB(TCM_PACKAGE_UPDATED);
					} else {
						native_TCM_installCB(TCM_PACKAGE_ADDED);
					}
				} catch (NameNotFoundException e) {
				}

				mReplacing = false;
			} else {
				native_TCM_installCB(TCM_PACKAGE_ADDED);	
			}
		} else {
			// Both branches forward the code unchanged, so -100 and any other failure code reach
			// native code as they are.
			if (result == INSTALL_FAILED_NOT_APK) {
				native_TCM_installCB(INSTALL_FAILED_NOT_APK);
			} else {
				native_TCM_installCB(result);
			}
		}
	}

	/**
	 * Handles both PACKAGE_ADDED, registered by installs, and PACKAGE_REMOVED, registered by
	 * jvm_tcm_UnInstallContentEx. It acts on the first matching broadcast whatever package it
	 * names, then unregisters both receivers so that only one result is reported per request.
	 */
	private BroadcastReceiver mInstallSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();	 

			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {	
				if (mReplacing) {
					PackageManager pm = context.getPackageManager();

					try {
						PackageInfo pm_packageinfo = pm.getPackageInfo(mPackageName, PackageManager.GET_PERMISSIONS);

						if (pm_packageinfo.versionCode > mVersionCode) {
							native_TCM_installCB(TCM_PACKAGE_UPDATED);
						} else {
							native_TCM_installCB(TCM_PACKAGE_ADDED);
						}
					} catch (NameNotFoundException e) {
					}

					mReplacing = false;
				} else {
					native_TCM_installCB(TCM_PACKAGE_ADDED);	
				}

			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				native_TCM_installCB(TCM_PACKAGE_REMOVED);
			}
			
			if (mRegisterInstallSuccessReceiver == true) {
				mActivity.unregisterReceiver(mInstallSuccessReceiver);
				mRegisterInstallSuccessReceiver = false;
			}
			
			if (mRegisterInstallFailReceiver == true) {
				mActivity.unregisterReceiver(mInstallFailReceiver);
				mRegisterInstallFailReceiver = false;
			}
		}
	}; 


	/**
	 * A failure broadcast without the return-code extra reports -1. This receiver also removes the
	 * success receiver, so a later ADDED broadcast is not reported for the same request.
	 */
	BroadcastReceiver mInstallFailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (INSTALL_FAILED.equals(intent.getAction())) {
				int retcode = intent.getIntExtra(INSTALL_FAILED_RETCODE ,  -1);

				native_TCM_installCB(retcode);
			}
			
			if (mRegisterInstallSuccessReceiver == true) {
				mActivity.unregisterReceiver(mInstallSuccessReceiver);
				mRegisterInstallSuccessReceiver = false;
			}
			
			if (mRegisterInstallFailReceiver == true) {
				mActivity.unregisterReceiver(mInstallFailReceiver);
				mRegisterInstallFailReceiver = false;
			}
		}	
	};

	/**
	 * Custom action and int-extra key for a call-state broadcast; the value is compared with
	 * TelephonyManager call-state constants.
	 */
	public static final String CALL_STATE = "call_state";
	public static final String CALL_STATE_VALUE = "call_state_value";
	
	/**
	 * Replays the request saved in the static fields once the broadcast reports idle (0). The
	 * steps match the phone listener: receivers are registered before startActivity so the result
	 * broadcast cannot arrive first. The receiver unregisters itself after any broadcast it gets.
	 */
	BroadcastReceiver mCallStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();	 

			if (CALL_STATE.equals(action)) {	
				int callState = intent.getIntExtra(CALL_STATE_VALUE, -1);

				if (callState == TelephonyManager.CALL_STATE_IDLE) {
					PackageManager pm = context.getPackageManager();
					File apkFile ;
					Intent intentEx ;

					if ((mInstallMode == TCM_INSTALL_NORMAL) || (mInstallMode == TCM_INSTALL_COMPACT)) {			
						apkFile = new File(mApkPath);

						try {
							PackageInfo pm_packageinfo = pm.getPackageInfo(mPkgName, PackageManager.GET_PERMISSIONS);		
							mPackageName = mPkgName;
							mVersionCode = pm_packageinfo.versionCode;
							mReplacing = true;
						} catch (NameNotFoundException e) {
						}

						try {

							intentEx = new Intent(Intent.ACTION_VIEW);		

							if (intentEx != null) {
								IntentFilter intentFilterEx = new IntentFilter();
								intentFilterEx.addAction(Intent.ACTION_PACKAGE_ADDED);
								intentFilterEx.addDataScheme("package");		
								mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
								mRegisterInstallSuccessReceiver = true;

								if (mExistInstaller) {
									IntentFilter intentFailFilter = new IntentFilter();
									intentFailFilter.addAction(SKAF_TCM.INSTALL_FAILED);
									mActivity.registerReceiver(mInstallFailReceiver, intentFailFilter);	
									mRegisterInstallFailReceiver = true;

									intentEx.setDataAndType(Uri.fromFile(apkFile), "application/x-skaf-app");

									if (mInstallMode == TCM_INSTALL_COMPACT) {
										intentEx.putExtra("subapp_name", "libstub.apk.so");
									}
								} else {
									intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
								}

								mActivity.startActivity(intentEx);

								Log.i(tag, "Call startActivity - mApkPath: " + mApkPath);
							}
						} catch (Exception e) {

						}
					} else if (mInstallMode == TCM_INSTALL_NORMAL_BG || mInstallMode == TCM_INSTALL_COMPACT_BG) { 
						// Installer BG mode
						if (mExistInstaller) {
							if (serviceTCM != null) {
								serviceTCM.InstallContent(mApkPath, mInstallMode); 
							} else 	{
								// failed... because service is null
								Log.e(tag, "serviceTcm == null");
							}
						} else {
							apkFile = new File(mApkPath);

							intentEx = new Intent(Intent.ACTION_VIEW);		

							if (intentEx != null) {
								IntentFilter intentFilterEx = new IntentFilter();
								intentFilterEx.addAction(Intent.ACTION_PACKAGE_ADDED);
								intentFilterEx.addDataScheme("package");		
								mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
								mRegisterInstallSuccessReceiver = true;

								intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
								mActivity.startActivity(intentEx);

								Log.i(tag, "Call startActivity - mApkPath: " + mApkPath);
							}
						}
					}
				}
			}
			
			if (mRegisterCallStateReceiver == true) {
				mActivity.unregisterReceiver(mCallStateReceiver);
				mRegisterCallStateReceiver = false;
			}
		}
	};

	/**
	 * Runs the saved install only on a change into idle. For example, preCallState 2 (offhook) and
	 * state 0 give isCallStateChanged true, so the install starts. A second idle report with
	 * preCallState 0 does nothing.
	 */
	public PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Uses mActivity, which releaseService clears; releaseService also stops this listener
			// with LISTEN_NONE.
			Context context = mActivity.getBaseContext();
			PackageManager pm = context.getPackageManager();
			File apkFile;
			Intent intentEx;

			curCallState = state;

			isCallStateChanged = ((preCallState != curCallState) ? true : false);

			switch (curCallState) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (isCallStateChanged) {
					if ((mInstallMode == TCM_INSTALL_NORMAL) || (mInstallMode == TCM_INSTALL_COMPACT)) {			
						apkFile = new File(mApkPath);

						// When the package is already installed, its current version code is
						// recorded so that the success receiver can tell an update from an add.
						try {
							PackageInfo pm_packageinfo = pm.getPackageInfo(mPkgName, PackageManager.GET_PERMISSIONS);		
							mPackageName = mPkgName;
							mVersionCode = pm_packageinfo.versionCode;	
							mReplacing = true;
						} catch (NameNotFoundException e) {
						}

						try {
							intentEx = new Intent(Intent.ACTION_VIEW);		

							if (intentEx != null) {
								IntentFilter intentFilterEx = new IntentFilter();
								intentFilterEx.addAction(Intent.ACTION_PACKAGE_ADDED);
								intentFilterEx.addDataScheme("package");		
								mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
								mRegisterInstallSuccessReceiver = true;

								if (mExistInstaller) {
									IntentFilter intentFailFilter = new IntentFilter();
									intentFailFilter.addAction(SKAF_TCM.INSTALL_FAILED);
									mActivity.registerReceiver(mInstallFailReceiver, intentFailFilter);	
									mRegisterInstallFailReceiver = true;

									intentEx.setDataAndType(Uri.fromFile(apkFile), "application/x-skaf-app");

									if (mInstallMode == TCM_INSTALL_COMPACT) {
										intentEx.putExtra("subapp_name", "libstub.apk.so");
									}
								} else {
									intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
								}

								mActivity.startActivity(intentEx);

								Log.i(tag, "Call startActivity - mApkPath: " + mApkPath);
							}
						} catch (Exception e) {

						}

					} else if (mInstallMode == TCM_INSTALL_NORMAL_BG || mInstallMode == TCM_INSTALL_COMPACT_BG) { 
						// Installer BG mode
						if (mExistInstaller) {
							if (serviceTCM != null) {
								serviceTCM.InstallContent(mApkPath, mInstallMode); 
							} else 	{
								// failed... because service is null
								Log.e(tag, "serviceTcm == null");
							}
						} else {
							apkFile = new File(mApkPath);

							intentEx = new Intent(Intent.ACTION_VIEW);		

							if (intentEx != null) {
								IntentFilter intentFilterEx = new IntentFilter();
								intentFilterEx.addAction(Intent.ACTION_PACKAGE_ADDED);
								intentFilterEx.addDataScheme("package");		
								mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
								mRegisterInstallSuccessReceiver = true;					

								intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
								mActivity.startActivity(intentEx);

								Log.i(tag, "Call startActivity - mApkPath: " + mApkPath);
							}
						}
					}
					// The deferred install has run: later calls must not start it again.
					mTeleMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
			default:
				break;
			}
			// Updated after every callback, including offhook and ringing, so the next idle report
			// is seen as a change.
			preCallState = curCallState;
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Returns -1 only when building or starting the foreground intent throws, for example when no
	 * activity handles it. In background mode a null service is only logged and still returns 0,
	 * and unknown modes do nothing and return 0. Unlike the Ex variant, the foreground path
	 * registers no result receivers.
	 */
	private	int jvm_tcm_InstallContent(String apkPath, int installMode) {
		PackageManager pm = mActivity.getBaseContext().getPackageManager();		
		try {
			PackageInfo pm_pkginfo = pm.getPackageInfo("com.skt.skaf.installer", PackageManager.GET_PERMISSIONS);	
			
			Log.i(tag, "SKTInstaller is Exist packageName: " + pm_pkginfo.packageName);
			mExistInstaller = true;
		} catch (NameNotFoundException e) {		
			Log.e(tag, "SKTInstaller is Not Exist!!");
			mExistInstaller = false;
		}

		if ((installMode == TCM_INSTALL_NORMAL) || (installMode == TCM_INSTALL_COMPACT)) {			
			File apkFile = new File(apkPath);
			Intent intentEx;

			try {
				intentEx = new Intent(Intent.ACTION_VIEW);		

				if (intentEx != null) {
					if (mExistInstaller) {
						// With the installer present, the custom MIME type sends the file to that
						// installer; compact mode also names a sub-app entry in the extra.
						// Otherwise the standard package-archive type opens the platform
						// installer.
						intentEx.setDataAndType(Uri.fromFile(apkFile), "application/x-skaf-app");

						if (installMode == TCM_INSTALL_COMPACT) {
							intentEx.putExtra("subapp_name", "libstub.apk.so");
						}
					} else {
						intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					}

					mActivity.startActivity(intentEx);

					Log.i(tag, "Call startActivity - apkPath: " + apkPath);
				} else {
					return -1;
				}
			} catch (Exception e) {
				return -1;
			}
		} else if (installMode == TCM_INSTALL_NORMAL_BG || installMode == TCM_INSTALL_COMPACT_BG) { 
			// Installer BG mode
			if (mExistInstaller) {
				if (serviceTCM != null) {
					serviceTCM.InstallContent(apkPath, installMode); 
				} else 	{
					// failed... because service is null
					Log.e(tag, "serviceTcm == null");
				}
			} else {
				File apkFile = new File(apkPath);
				Intent intentEx = new Intent(Intent.ACTION_VIEW);		

				if (intentEx == null) {							
					return -1;
				}

				IntentFilter intentFilterEx = new IntentFilter();
				intentFilterEx.addAction(Intent.ACTION_PACKAGE_ADDED);
				intentFilterEx.addDataScheme("package");		
				// The platform installer sends no result back to this class, so success is
				// detected from the PACKAGE_ADDED broadcast instead.
				mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
				mRegisterInstallSuccessReceiver = true;				

				intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				mActivity.startActivity(intentEx);

				Log.i(tag, "Call startActivity - apkPath: " + apkPath);
			}
		}
		return 0;
	}

	/**
	 * Reads the call state first. If the phone is idle, the install starts now, as in
	 * jvm_tcm_InstallContent but with result receivers and replacement detection. Otherwise the
	 * request is stored in static fields and mPhoneStateListener takes over, so this method
	 * returns 0 before anything is installed.
	 */
	private	int jvm_tcm_InstallContentEx(String apkPath, String pkgName, int installMode) {
		Context context = mActivity.getBaseContext();
		PackageManager pm = context.getPackageManager();
		// Stored statically so that the listener and releaseService can later unregister
		// mPhoneStateListener.
		mTeleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneState = mTeleMgr.getCallState();

		try {
			PackageInfo pm_pkginfo = pm.getPackageInfo("com.skt.skaf.installer", PackageManager.GET_PERMISSIONS);	
			
			Log.i(tag, "SKTInstaller is Exist packageName: " + pm_pkginfo.packageName);
			mExistInstaller = true;
		} catch (NameNotFoundException e) {		
			Log.e(tag, "SKTInstaller is Not Exist!!");
			mExistInstaller = false;
		}

		if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
			if ((installMode == TCM_INSTALL_NORMAL) || (installMode == TCM_INSTALL_COMPACT)) {			
				File apkFile = new File(apkPath);

				try {
					// pkgName identifies the package being installed; if it is not yet installed,
					// the lookup throws and the install is treated as a plain add.
					PackageInfo pm_packageinfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);		
					mPackageName = pkgName;
					mVersionCode = pm_packageinfo.versionCode;	
					mReplacing = true;
				} catch (NameNotFoundException e) {
				}

				try {

					Intent intentEx = new Intent(Intent.ACTION_VIEW);		

					if (intentEx != null) {
						IntentFilter intentFilterEx = new IntentFilter();
						intentFilterEx.addAction(Intent.ACTION_PACKAGE_ADDED);
						intentFilterEx.addDataScheme("package");		
						// Registered before startActivity so the ADDED broadcast cannot arrive
						// before a receiver exists.
						mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
						mRegisterInstallSuccessReceiver = true;						

						if (mExistInstaller) {
							IntentFilter intentFailFilter = new IntentFilter();
							intentFailFilter.addAction(SKAF_TCM.INSTALL_FAILED);
							// The failure receiver is registered only when the installer exists,
							// because only the INSTALL_FAILED broadcast it handles carries a
							// return code.
							mActivity.registerReceiver(mInstallFailReceiver, intentFailFilter);	
							mRegisterInstallFailReceiver = true;							

							intentEx.setDataAndType(Uri.fromFile(apkFile), "application/x-skaf-app");

							if (installMode == TCM_INSTALL_COMPACT) {
								intentEx.putExtra("subapp_name", "libstub.apk.so");	
							}
						} else {
							intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						}

						mActivity.startActivity(intentEx);

						Log.i(tag, "Call startActivity - apkPath: " + apkPath);
					} else {
						return -1;
					}
				} catch (Exception e) {	
					return -1;
				}			
			} else if (installMode == TCM_INSTALL_NORMAL_BG || installMode == TCM_INSTALL_COMPACT_BG) { 
				// Installer BG mode
				if (mExistInstaller) {
					if (serviceTCM != null) {
						serviceTCM.InstallContent(apkPath, installMode); 
					} else 	{
						// failed... because service is null
						Log.e(tag, "serviceTcm == null");
					}
				} else {
					File apkFile = new File(apkPath);
					Intent intentEx = new Intent(Intent.ACTION_VIEW);		

					if (intentEx == null) {							
						return -1;
					}

					IntentFilter intentFilterEx = new IntentFilter();
					intentFilterEx.addAction(Intent.ACTION_PACKAGE_ADDED);
					intentFilterEx.addDataScheme("package");		
					mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
					mRegisterInstallSuccessReceiver = true;					

					intentEx.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					mActivity.startActivity(intentEx);

					Log.i(tag, "Call startActivity - apkPath: " + apkPath);
				}
				return 0;
			}
		} else {
			// Saved statically for the listener or call-state receiver to read later, so a second
			// deferred request replaces the first.
			mInstallMode = installMode;
			mApkPath = apkPath;
			mPkgName = pkgName;

			if (mTeleMgr != null) {
				// Several events are requested, but onCallStateChanged is the only callback this
				// listener overrides.
				mTeleMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
						| PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR
						| PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR
						| PhoneStateListener.LISTEN_CALL_STATE
						| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
			}
		}
		return 0;
	}

	/**
	 * Opens the platform uninstall prompt for the package: URI. It returns 0 whether or not the
	 * activity could be started.
	 */
	private	int jvm_tcm_UnInstallContent(String packageName) {
		Uri pkguri = Uri.parse("package:" + packageName);

		try {
			Intent intentEx = new Intent(Intent.ACTION_DELETE, pkguri);

			if (intentEx == null) {
				return -1;
			}

			mActivity.startActivity(intentEx);

		} catch (Exception e) {

		}
		return 0;
	}

	private	int jvm_tcm_UnInstallContentEx(String packageName) {
		Uri pkguri = Uri.parse("package:" + packageName);

		try {
			Intent intentEx = new Intent(Intent.ACTION_DELETE, pkguri);

			if (intentEx == null) {							
				return -1;
			}

			// Listening for PACKAGE_REMOVED makes mInstallSuccessReceiver report
			// TCM_PACKAGE_REMOVED (2) once and then unregister itself.
			IntentFilter intentFilterEx = new IntentFilter();
			intentFilterEx.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilterEx.addDataScheme("package");		
			mActivity.registerReceiver(mInstallSuccessReceiver, intentFilterEx);	
			mRegisterInstallSuccessReceiver = true;	

			mActivity.startActivity(intentEx);
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Counts every installed package (flags 0), so the result includes system packages.
	 */
	private	int jvm_tcm_GetContentsCount(int packageFlag) {
		List<PackageInfo> pm_pkginfo;
		PackageManager pm = mActivity.getBaseContext().getPackageManager();		
		pm_pkginfo = pm.getInstalledPackages(0);

		return pm_pkginfo.size();
	}

	/**
	 * Builds "[packages]" followed by each package name and a comma, for example
	 * "[packages]a.b,c.d,". With no packages the result is just "[packages]".
	 */
	private String jvm_tcm_GetContentsList(int packageFlag) {
		List<PackageInfo> pm_pkginfo;
		PackageManager pm = mActivity.getBaseContext().getPackageManager();		
		pm_pkginfo = pm.getInstalledPackages(0);
		String strlist;

		strlist = "[packages]";

		for (int i = 0; i < pm_pkginfo.size(); i++) {
			strlist += pm_pkginfo.get(i).packageName;
			strlist += ",";
		}
		return strlist;
	}

	/**
	 * Returns name, versionCode, versionName, label, sharedUserId and requested permissions, each
	 * followed by a comma. A null sharedUserId appears as "null", and a package with no
	 * permissions ends with an extra empty field, such as "x.y,3,1.0,App,null,,". If the package
	 * is not found, the result is null.
	 */
	private String jvm_tcm_GetContentsInfo(String packageName) {
		String strlist = null;
		PackageManager pm = mActivity.getBaseContext().getPackageManager();
		PackageInfo pm_packageinfo;

		try {
			pm_packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			ApplicationInfo pm_appinfo = pm.getApplicationInfo(packageName, 0);
			CharSequence pm_appname = pm.getApplicationLabel(pm_appinfo); 

			strlist = pm_packageinfo.packageName + ",";
			strlist += pm_packageinfo.versionCode + ",";
			strlist += pm_packageinfo.versionName + ",";
			strlist += pm_appname.toString() + ",";
			strlist += pm_packageinfo.sharedUserId + ",";

			if (pm_packageinfo.requestedPermissions == null) {
				strlist += ",";
			} else {				
				for (int i = 0 ; i < pm_packageinfo.requestedPermissions.length ; ++i) {
					strlist += pm_packageinfo.requestedPermissions[i];
					strlist += ",";
				}
			}
		} catch (NameNotFoundException e) {

		}
		return strlist;
	}

	/**
	 * Launches the package's launcher activity with its action set to VIEW, and does nothing if
	 * the package has no launch intent.
	 */
	private	void jvm_tcm_ExecuteContent(String packageName) {
		PackageManager pm = mActivity.getBaseContext().getPackageManager(); 
		Intent intent = pm.getLaunchIntentForPackage(packageName);

		if (intent != null) {
			intent.setAction(Intent.ACTION_VIEW);
			mActivity.startActivity(intent);
		}
	}

	private	int jvm_tcm_GetAttribute(String xmlFilePath, String keyName, String defalutValue, int keyLevel) {
		return 0;
	}

	private	int jvm_tcm_GetAttributKeyList(String xmlFilePath, String rootKeyName, int keyLevel) {
		return 0;
	}

	/**
	 * Implemented in native code through JNI; every install, uninstall and failure result is
	 * reported through this one call.
	 */
	private	native void native_TCM_installCB(int installState);
}
