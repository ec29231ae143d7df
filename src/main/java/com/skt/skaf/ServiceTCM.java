/*
 * Bound service that starts a package install for a file and reports the outcome to one registered
 * IServiceTCMCallback. InstallContent registers a receiver for the system package-added broadcast
 * and one for an INSTALL_FAILED broadcast carrying a return code, then launches an ACTION_VIEW
 * activity on the file. onUnbind unregisters both receivers. setListener must be called before an
 * install, because every result path, including a launch exception, calls the callback.
 */
package com.skt.skaf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class ServiceTCM extends Service {
	public class TCMBinder extends Binder {
		ServiceTCM getService() {
			return ServiceTCM.this;
		}
	}

	public static final int TCM_INSTALL_NORMAL = 0;
	public static final int TCM_INSTALL_COMPACT = 1;
	public static final int TCM_INSTALL_NORMAL_BG = 2;
	public static final int TCM_INSTALL_COMPACT_BG = 3;
	public static final int TCM_PACKAGE_ADDED = 1;
	private static final String TAG = "ServiceTCM";
	/**
	 * Set when InstallContent registers the receivers and cleared by onUnbind after unregistering
	 * them.
	 */
	public static boolean isRegisterReceiver = false;
	
	private final IBinder mBinder = new TCMBinder();
	private IServiceTCMCallback mSvcTcmCallback = null;
	private static final String INSTALL_FAILED = "INSTALL_FAILED";
	private static final String INSTALL_FAILED_RETCODE = "INSTALL_FAILED_RETCODE";
	private static final int INSTALL_FAILED_NOT_APK = -100;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind: " + intent);
		if(isRegisterReceiver==true){
			unregisterReceiver(mBroadcastReceiver);
			unregisterReceiver(mBroadcastFailReceiver);
			isRegisterReceiver=false;
		}
		
		// Returning true asks the system to call onRebind when clients bind again.
		return true;
	}

	public void setListener(IServiceTCMCallback callback) {
		mSvcTcmCallback = callback;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "onReceive action: " + action);

			// Any package added while registered is reported as TCM_PACKAGE_ADDED; the package
			// name in the data is not checked.
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

				mSvcTcmCallback.InstallComplete(ServiceTCM.TCM_PACKAGE_ADDED);
			}
		}
	};

	private BroadcastReceiver mBroadcastFailReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "onReceive action: " + action);
			
			
			if(INSTALL_FAILED.equals(action)) {
				// A missing return code is reported as -1, the same value a launch exception
				// reports.
				int retCode = intent.getIntExtra(INSTALL_FAILED_RETCODE, -1);
				mSvcTcmCallback.InstallComplete(retCode);
			}
		}
	};
	
	public void InstallContent(String filePath, int installType) {
		File apkFile;
		// Background variants take the same path as their foreground counterparts.
		if (installType == TCM_INSTALL_NORMAL || installType == TCM_INSTALL_NORMAL_BG) 
		{
			apkFile = new File(filePath);
			
			Log.i(TAG, "Normal Install Start apkFile: " + apkFile);
			Intent install_intent = null;
			try {
				install_intent = new Intent(Intent.ACTION_VIEW);
				install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (install_intent != null) 
				{
					IntentFilter itf = new IntentFilter();
					itf.addAction(Intent.ACTION_PACKAGE_ADDED);
					itf.addDataScheme("package");
					// Receivers are registered before the activity starts, so a result broadcast
					// that arrives quickly is not missed.
					registerReceiver(mBroadcastReceiver, itf);

					isRegisterReceiver=true;
					IntentFilter itf2 = new IntentFilter();
					itf2.addAction(INSTALL_FAILED);
					registerReceiver(mBroadcastFailReceiver, itf2);

					// Uses a custom MIME type, so only an activity that handles
					// application/x-skaf-app can receive it; if none does, startActivity throws
					// and the catch reports -1.
					install_intent.setDataAndType(Uri.fromFile(apkFile),"application/x-skaf-app");
					startActivity(install_intent);
					
				}
				else
				{
					Log.i(TAG, "intent is null");
				}
			}
			catch (Exception ex)
			{
				Log.i(TAG, "install fail:  "+ex);
				mSvcTcmCallback.InstallComplete(-1);
			}
			
		} 
		else if (installType == TCM_INSTALL_COMPACT || installType == TCM_INSTALL_COMPACT_BG) 
		{
			apkFile = new File(filePath);
			
			Log.i(TAG, "Background Install Start apkFile: " + apkFile);
			Intent install_intent = null;
			
			try {
				install_intent = new Intent(Intent.ACTION_VIEW);
				install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (install_intent != null) 
				{
					IntentFilter itf = new IntentFilter();
					itf.addAction(Intent.ACTION_PACKAGE_ADDED);
					itf.addDataScheme("package");
					registerReceiver(mBroadcastReceiver, itf);
					isRegisterReceiver=true;

					IntentFilter itf2 = new IntentFilter();
					itf2.addAction(INSTALL_FAILED);
					registerReceiver(mBroadcastFailReceiver, itf2);
					
					install_intent.setDataAndType(Uri.fromFile(apkFile),"application/x-skaf-app");
					// Adds the subapp_name extra, the only difference from the normal branch.
					install_intent.putExtra("subapp_name", "libstub.apk.so");
					startActivity(install_intent);
					
				}
				else
				{
					Log.i(TAG, "intent is null");
				}
			}
			catch (Exception ex)
			{
				Log.i(TAG, "install fail:  "+ex);
				mSvcTcmCallback.InstallComplete(-1);
			}
		}

		return;
	}
}
