/*
 * Gives native code access to phone services: it opens and closes mobile data features, reports
 * WiFi status, sends SMS messages and reports their results, places calls, and drives the
 * vibrator. A mobile data request goes to ConnectivityManager. If the request is still pending,
 * the outcome arrives later, when SKAF_NetworkConnectivityListener delivers a message to mHandler
 * or mHandlerData, and those post NETWORK_* messages to the SKAF_Handler. SMS ids are queued in a
 * static array at send time and dequeued in the same order by a broadcast receiver, which hands
 * each result to native_Listener. The pending-callback flag, the requested network type and the
 * last WiFi event are per-instance state shared between the jvm_ methods and the handlers;
 * _finalize releases the receiver and the listener.
 */
package com.skt.skaf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

class SKAF_MobileProfile {

    /**
     * Source of every system service, of the SMS receiver registration and of call intents;
     * mContext is derived from it lazily.
     */
    private Activity curActivity = null;
    private static final String TAG = "SKAF_MobileProfile";
    /**
     * Instance log tag built from the runtime class name; the log calls in this class use the
     * static TAG instead.
     */
    String tag = SKAF.SKAF_LOG + this.getClass().getName();

    /**
     * Intent action for the SMS sent broadcast; it must match the IntentFilter in SetSmsListener,
     * or results are never received.
     */
    private static final String SMS_SEND = "SKAF_SMS_SEND";
    private static final String SMS_SENT_RESULT = "SKAF_SMS_RESULT";
    private static final String SMS_SEND_ID = "SKAF_SMS_SEND_ID";
    /**
     * Static FIFO of caller ids for SMS messages still awaiting a sent result, shared by every
     * instance; jvm_SMS_Send doubles it when it is full.
     */
    private static int[] smsIdArray = new int[50];
    /**
     * Next free slot in smsIdArray; the entries from smsPopIdx up to this index are still pending.
     */
    private static int smsPushIdx = 0;
    /**
     * Index of the oldest pending id; both indexes drop back to 0 once the queue drains.
     */
    private static int smsPopIdx = 0;
    /**
     * Guards SetSmsListener so the receiver is registered only once per instance, and tells
     * _finalize whether there is something to unregister.
     */
    private boolean isSetSmsListener = false;
    private BroadcastReceiver smsSentReceiver = null;

    /**
     * Compared against the int returned by ConnectivityManager start/stopUsingNetworkFeature;
     * beginConnectivity and endConnectivity also return APN_REQUEST_FAILED for modes they do not
     * handle.
     */
    private static final int APN_ALREADY_ACTIVE = 0;
    private static final int APN_REQUEST_STARTED = 1;
    private static final int APN_TYPE_NOT_AVAILABLE = 2;
    private static final int APN_REQUEST_FAILED = 3;

    /**
     * True while a connect request is waiting for an asynchronous outcome; the handlers clear it
     * once they post a result, so each request is reported at most once.
     */
    private boolean isNetworkConnectCB = false;

    public static final int CONNECTIVITY_MSG = 0;
    public static final int DATANETWORKSTATE_MSG = 1;

    private Vibrator vibrator = null;

    private static final String[] APN_STATE = {"APN_ALREADY_ACTIVE",
                                               "APN_REQUEST_STARTED",
                                               "APN_TYPE_NOT_AVAILABLE",
                                               "APN_REQUEST_FAILED"};

    private static final String[] WIFI_STATE = {"WIFI_STATE_DISABLING",
                                                "WIFI_STATE_DISABLED",
                                                "WIFI_STATE_ENABLING",
                                                "WIFI_STATE_ENABLED",
                                                "WIFI_STATE_UNKNOWN"};

    private static final int SPEAKER_OFF = 0x00000000;
    /**
     * Only the top bit of the call type carries the speaker flag, so the value is negative when
     * read as an int.
     */
    private static final int SPEAKER_ON = 0x80000000;

    private static final int VOICE_CALL = 0x00000001;
    private static final int VIDEO_CALL = 0x00000002;
    private static final int VOIP_CALL = 0x00000004;

    static final String NETWORK_SERVICE_AIR = "PROFILE_KR_SKT";

    static final String NETWORK_SERVICE_AIR_FREE = "PROFILE_KR_SKT_FREE";

    static final String NETWORK_SERVICE_DEFAULT_ROUTE = "PROFILE_DEFAULT_ROUTE";

    static final String NETWORK_SERVICE_WIFI = "PROFILE_WIFI";

    static final String NETWORK_SERVICE_USBEEM = "PROFILE_USBEEM";

    static final int NETWORK_MODE_WCDMA = 1;
    static final int NETWORK_MODE_WIFI = 4;

    static final int NETWORK_STATUS_NULL = 0;
    static final int NETWORK_STATUS_NOPERMISSION = 1;
    static final int NETWORK_STATUS_DOWN = 2;
    static final int NETWORK_STATUS_UP = 3;
    static final int NETWORK_STATUS_WORKING = 4;
    static final int NETWORK_STATUS_BUSY = 5;

    static final int NETWORK_STATE_NULL = 0;
    static final int NETWORK_STATE_CONNECTED = 6;
    static final int NETWORK_STATE_DISCONNECTED = 7;

    /**
     * Mobile feature type (DUN or HIPRI) whose connection is awaited, or -1 when none is; set with
     * isNetworkConnectCB and reset with it.
     */
    private int mNetworkType = -1;

    private Context mContext = null;

    /**
     * Last WiFi state posted through SKAF.HWI_Event (0, NETWORK_STATE_CONNECTED or
     * NETWORK_STATE_DISCONNECTED), so that repeated broadcasts of the same state post nothing.
     */
    private int mWifiEventState = 0;

    /**
     * Receives CONNECTIVITY_MSG from the connectivity listener. It finishes a pending DUN or HIPRI
     * request once the matching network reports CONNECTED, and separately turns WiFi state changes
     * into native network events.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Message messag1 = null;
            switch (msg.what) {

                case CONNECTIVITY_MSG:
                    NetworkInfo networkInfo = mConnectivityListener
                            .getNetworkInfo();

                    if (networkInfo == null) {
                        Log.w(TAG, "networkInfo is null : ");

                        break;
                    }

                    // Only a connected network of exactly the requested type completes the
                    // request; any other network or state leaves the request pending until a later
                    // message.
                    if (isNetworkConnectCB) {
                        if (mNetworkType == ConnectivityManager.TYPE_MOBILE_DUN) {

                            if ((networkInfo.getState() == NetworkInfo.State.CONNECTED)
                                    && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN)) {

                                messag1 = handler.obtainMessage(SKAF_Handler.NETWORK_DUN_CONNECTED);
                                handler.sendMessage(messag1);

                                // Clearing both fields here keeps later CONNECTED broadcasts from
                                // posting the same result again.
                                isNetworkConnectCB = false;
                                mNetworkType = -1;
                            }

                        } else if (mNetworkType == ConnectivityManager.TYPE_MOBILE_HIPRI) {

                            if ((networkInfo.getState() == NetworkInfo.State.CONNECTED)
                                    && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI)) {

                                messag1 = handler
                                        .obtainMessage(SKAF_Handler.NETWORK_HIPRI_CONNECTED);
                                handler.sendMessage(messag1);

                                isNetworkConnectCB = false;
                                mNetworkType = -1;
                            }
                        }
                    }

                    // WiFi events are posted only on a change: two CONNECTED broadcasts in a row
                    // post one event, and states other than CONNECTED or DISCONNECTED post
                    // nothing.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            if (mWifiEventState != NETWORK_STATE_CONNECTED) {
                                SKAF.HWI_Event(SKAF.NETWORK_EVENT,
                                                            4,
                                                            NETWORK_STATE_CONNECTED);
                                mWifiEventState = NETWORK_STATE_CONNECTED;

                            }
                        } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                            if (mWifiEventState != NETWORK_STATE_DISCONNECTED) {
                                SKAF.HWI_Event(SKAF.NETWORK_EVENT,
                                                            4,
                                                            NETWORK_STATE_DISCONNECTED);
                                mWifiEventState = NETWORK_STATE_DISCONNECTED;

                            }

                        }
                    }


                    break;

            }


        }
    };

    /**
     * Receives DATANETWORKSTATE_MSG. A pending DUN request is given up and reported as
     * NETWORK_DUN_NOTALLOWED; a pending HIPRI request is left untouched.
     */
    private Handler mHandlerData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Message messag1 = null;
            switch (msg.what) {
                case DATANETWORKSTATE_MSG:
                    NetworkInfo networkInfo = mConnectivityListener.getNetworkInfo();
                    if (isNetworkConnectCB && mNetworkType == ConnectivityManager.TYPE_MOBILE_DUN) {
                        messag1 = handler.obtainMessage(SKAF_Handler.NETWORK_DUN_NOTALLOWED);
                        handler.sendMessage(messag1);
                        isNetworkConnectCB = false;
                        mNetworkType = -1;
                    }
                    break;
            }
        }
    };

    /**
     * Created in the constructor with both handlers registered, started by jvm_ConnectNetwork,
     * stopped by jvm_DisconnectNetwork, and set to null by _finalize.
     */
    SKAF_NetworkConnectivityListener mConnectivityListener;

    /**
     * Target for NETWORK_* result messages; it stays null when the constructor receives a null
     * handler.
     */
    SKAF_Handler handler = null;

    /**
     * Registers both handlers with a new listener but does not start it; listening begins only
     * when jvm_ConnectNetwork needs it.
     */
    SKAF_MobileProfile(Activity ac, SKAF_Handler h) {
        curActivity = ac;
        if (h != null) {
            handler = h;
        }
        mConnectivityListener = new SKAF_NetworkConnectivityListener();
        mConnectivityListener.registerHandler(mHandler, CONNECTIVITY_MSG);
        mConnectivityListener.registerHandler(mHandlerData, DATANETWORKSTATE_MSG);
    }

    /**
     * Registers, on first use only, the receiver that maps each SMS sent broadcast back to the
     * caller id queued by jvm_SMS_Send.
     */
    private void SetSmsListener() {
        if (isSetSmsListener == false) {
            curActivity.registerReceiver(smsSentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int resultNum = 0;

                    int[] tmpSmsIdArray;
                    int sendResult;
                    int sendId;

                    // sent results come back in send order, so ids are taken from the queue front
                    tmpSmsIdArray = intent.getIntArrayExtra(SMS_SEND_ID);
                    // A broadcast with no pending id, no id array, or an array too short for the
                    // current index is logged and dropped without dequeuing anything.
                    if (smsPopIdx >= smsPushIdx || tmpSmsIdArray == null
                            || smsPopIdx >= tmpSmsIdArray.length) {
                        Log.w(TAG, "unexpected SMS sent result");
                        return;
                    }
                    // Example: ids 7 then 9 are queued (push index 2). The first result pops 7
                    // (pop index 1); the second pops 9, and since pop then equals push, both
                    // indexes reset to 0.
                    sendId = tmpSmsIdArray[smsPopIdx];
                    smsPopIdx++;
                    if (smsPushIdx == smsPopIdx) {
                        smsPushIdx = 0;
                        smsPopIdx = 0;
                    }

                    // The SmsManager result code maps to 1 for success and to -1 through -4 for
                    // the listed errors; any other code leaves resultNum at 0.
                    sendResult = getResultCode();
                    switch (sendResult) {
                        case Activity.RESULT_OK:
                            resultNum = 1;
                            Toast.makeText(
                                    curActivity.getBaseContext(),
                                    "SMS Sent",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            resultNum = -1;
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            resultNum = -2;
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            resultNum = -3;
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            resultNum = -4;
                            break;

                    }

                    // Delivers the outcome to native code, keyed by SMS_SENT_RESULT and the id the
                    // caller passed to jvm_SMS_Send.
                    SKAF_MobileProfile.native_Listener(
                                                                    SMS_SENT_RESULT,
                                                                    sendId,
                                                                    resultNum);

                }
            }, new IntentFilter(SMS_SEND));

            isSetSmsListener = true;
        }
    }

    /**
     * Asks ConnectivityManager to start the DUN or HIPRI feature on the mobile network and returns
     * its APN_* style result; any other mode returns APN_REQUEST_FAILED without calling the
     * manager.
     */
    private int beginConnectivity(int mode) {

        ConnectivityManager conmgr = (ConnectivityManager) curActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mode == ConnectivityManager.TYPE_MOBILE_DUN) {
            return conmgr.startUsingNetworkFeature(
                                                           ConnectivityManager.TYPE_MOBILE,
                                                           "enableDUN");
        } else if (mode == ConnectivityManager.TYPE_MOBILE_HIPRI) {
            return conmgr.startUsingNetworkFeature(
                                                           ConnectivityManager.TYPE_MOBILE,
                                                           "enableHIPRI");
        } else {
            return APN_REQUEST_FAILED;
        }
    }

    /**
     * Counterpart of beginConnectivity that stops the same feature; unhandled modes again return
     * APN_REQUEST_FAILED without a system call.
     */
    private int endConnectivity(int mode) {
        ConnectivityManager conmgr = (ConnectivityManager) curActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mode == ConnectivityManager.TYPE_MOBILE_DUN) {
            return conmgr.stopUsingNetworkFeature(
                                                          ConnectivityManager.TYPE_MOBILE,
                                                          "enableDUN");
        } else if (mode == ConnectivityManager.TYPE_MOBILE_HIPRI) {
            return conmgr.stopUsingNetworkFeature(
                                                          ConnectivityManager.TYPE_MOBILE,
                                                          "enableHIPRI");
        } else {
            return APN_REQUEST_FAILED;
        }
    }

    /**
     * Reports whether the plain mobile network is connected; a missing connectivity service or
     * NetworkInfo counts as not connected.
     */
    private boolean isConnected3G() {
        // Caches the application context on first use; the other status checks and
        // jvm_ConnectNetwork reuse the same field.
        if (mContext == null) {
            mContext = curActivity.getApplicationContext();
        }

        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            Log.e(TAG, "connectivity == null");
            return false;
        }

        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return info != null && info.isConnected();
    }

    /**
     * True only when the HIPRI network's state is exactly CONNECTED; a null NetworkInfo is logged
     * and treated as not connected.
     */
    private boolean isConnectedHIPRI() {
        if (mContext == null) {
            mContext = curActivity.getApplicationContext();
        }

        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            Log.e(TAG, "connectivity == null");
            return false;
        }

        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);

        if (info != null) {
            return info.getState() == NetworkInfo.State.CONNECTED;
        } else {
            Log.e(TAG, "HIPRI ERROR!!!!!!!");
            return false;
        }

    }

    /**
     * Same check as isConnectedHIPRI, applied to the DUN network type.
     */
    private boolean isConnectedDUN() {
        if (mContext == null) {
            mContext = curActivity.getApplicationContext();
        }

        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            Log.e(TAG, "connectivity == null");
            return false;
        }

        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN);

        if (info != null) {
            return info.getState() == NetworkInfo.State.CONNECTED;
        } else {
            Log.e(TAG, "DUN ERROR!!!!!!!");
            return false;
        }
    }

    /**
     * Returns -89 in airplane mode and SKAF.T_E_ISCONN when the service is already usable.
     * Otherwise it returns 1 when a request was started and the result will arrive through the
     * handlers, and -1 in every other case.
     */
    private int jvm_ConnectNetwork(String service_name) {
        int ret = -1;

        boolean needStartListening = false;

        boolean requestCallBack = false;

        if (mContext == null) {

            mContext = curActivity.getApplicationContext();

        }

        String airplane = SKAF_SystemSettingProxy.getAirplaneMode(curActivity);
        // Compares against the exact string "On" returned by the settings proxy; any other value
        // counts as airplane mode off.
        if (airplane.equals("On")) {
            ret = -89;
        } else {

            TelephonyManager tele = (TelephonyManager) curActivity
                    .getSystemService(Context.TELEPHONY_SERVICE);

            WifiManager wifiManager = (WifiManager) curActivity
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.getWifiState();

            int nConn = 0;

            // PROFILE_KR_SKT maps to the DUN feature and PROFILE_KR_SKT_FREE to HIPRI. A service
            // name matching none of the five profiles leaves ret at -1 and starts no listening.
            if (service_name.equals(NETWORK_SERVICE_AIR)) {

                if (isConnectedDUN()) {

                    // Only APN_REQUEST_STARTED records mNetworkType and asks for a callback; an
                    // already active feature is reported at once as T_E_ISCONN, while the listener
                    // still runs to track later changes.
                    switch (beginConnectivity(ConnectivityManager.TYPE_MOBILE_DUN)) {
                        case APN_ALREADY_ACTIVE:
                            needStartListening = true;
                            requestCallBack = false;
                            nConn = APN_ALREADY_ACTIVE;
                            ret = SKAF.T_E_ISCONN;
                            break;
                        case APN_TYPE_NOT_AVAILABLE:
                            nConn = APN_TYPE_NOT_AVAILABLE;
                            break;
                        case APN_REQUEST_STARTED:

                            needStartListening = true;
                            requestCallBack = true;
                            mNetworkType = ConnectivityManager.TYPE_MOBILE_DUN;
                            nConn = APN_REQUEST_STARTED;
                            break;
                        case APN_REQUEST_FAILED:
                            nConn = APN_REQUEST_FAILED;
                            break;
                        default:
                            ret = -100;
                            break;
                    }
                } else {

                    // Same handling of the request result as in the branch above.
                    switch (beginConnectivity(ConnectivityManager.TYPE_MOBILE_DUN)) {
                        case APN_ALREADY_ACTIVE:
                            needStartListening = true;
                            requestCallBack = false;
                            nConn = APN_ALREADY_ACTIVE;
                            ret = SKAF.T_E_ISCONN;
                            break;
                        case APN_TYPE_NOT_AVAILABLE:
                            nConn = APN_TYPE_NOT_AVAILABLE;
                            break;
                        case APN_REQUEST_STARTED:

                            needStartListening = true;
                            requestCallBack = true;
                            mNetworkType = ConnectivityManager.TYPE_MOBILE_DUN;
                            nConn = APN_REQUEST_STARTED;
                            break;
                        case APN_REQUEST_FAILED:
                            nConn = APN_REQUEST_FAILED;
                            break;
                        default:
                            ret = -100;
                            break;
                    }

                }
            } else if (service_name.equals(NETWORK_SERVICE_AIR_FREE)) {

                // HIPRI counterpart of the DUN request, with the same result mapping and
                // mNetworkType set to TYPE_MOBILE_HIPRI on APN_REQUEST_STARTED.
                if (isConnectedHIPRI()) {
                    switch (beginConnectivity(ConnectivityManager.TYPE_MOBILE_HIPRI)) {
                        case APN_ALREADY_ACTIVE:
                            needStartListening = true;
                            requestCallBack = false;
                            nConn = APN_ALREADY_ACTIVE;
                            ret = SKAF.T_E_ISCONN;
                            break;
                        case APN_TYPE_NOT_AVAILABLE:
                            nConn = APN_TYPE_NOT_AVAILABLE;
                            break;
                        case APN_REQUEST_STARTED:

                            needStartListening = true;
                            requestCallBack = true;
                            mNetworkType = ConnectivityManager.TYPE_MOBILE_HIPRI;
                            nConn = APN_REQUEST_STARTED;
                            break;
                        case APN_REQUEST_FAILED:
                            nConn = APN_REQUEST_FAILED;
                            break;
                        default:
                            ret = -100;
                            break;
                    }
                } else {

                    switch (beginConnectivity(ConnectivityManager.TYPE_MOBILE_HIPRI)) {
                        case APN_ALREADY_ACTIVE:
                            needStartListening = true;
                            requestCallBack = false;
                            nConn = APN_ALREADY_ACTIVE;
                            ret = SKAF.T_E_ISCONN;
                            break;
                        case APN_TYPE_NOT_AVAILABLE:
                            nConn = APN_TYPE_NOT_AVAILABLE;
                            break;
                        case APN_REQUEST_STARTED:

                            needStartListening = true;
                            requestCallBack = true;
                            mNetworkType = ConnectivityManager.TYPE_MOBILE_HIPRI;
                            nConn = APN_REQUEST_STARTED;
                            break;
                        case APN_REQUEST_FAILED:
                            nConn = APN_REQUEST_FAILED;
                            break;
                        default:
                            ret = -100;
                            break;
                    }

                }

            } else if (service_name.equals(NETWORK_SERVICE_WIFI)) {

                // WiFi starts no request; it only reports the current state and seeds
                // mWifiEventState so that the first broadcast matching it posts no duplicate
                // event.
                if (isEnabledWifi()) {
                    needStartListening = true;
                    requestCallBack = false;
                    mWifiEventState = NETWORK_STATE_CONNECTED;
                    ret = SKAF.T_E_ISCONN;
                } else {
                    needStartListening = false;
                    requestCallBack = false;
                    mWifiEventState = NETWORK_STATE_DISCONNECTED;
                    // NETWORK_STATUS_NULL is not T_E_ISCONN, so the check below turns it into -1.
                    ret = NETWORK_STATUS_NULL;
                }


            } else if (service_name.equals(NETWORK_SERVICE_DEFAULT_ROUTE)) {

                // The default route counts as connected if WiFi or the plain mobile network is up;
                // with neither, no listening starts and the method returns -1.
                if (isEnabledWifi()) {
                    needStartListening = true;
                    requestCallBack = false;
                    ret = SKAF.T_E_ISCONN;
                } else if (isConnected3G()) {
                    needStartListening = true;
                    requestCallBack = false;
                    ret = SKAF.T_E_ISCONN;
                }

            } else if (service_name.equals(NETWORK_SERVICE_USBEEM)) {
                // The USB profile is reported as connected without any check.
                ret = SKAF.T_E_ISCONN;
            }

            // a pending request is reported later through the connectivity handlers
            if (needStartListening) {
                mConnectivityListener.startListening(mContext);
                // isNetworkConnectCB is set only here, after startListening, so the handlers
                // expect a result only for a request that was actually started.
                isNetworkConnectCB = requestCallBack;
            }

            // Example: PROFILE_KR_SKT with the feature request returning APN_REQUEST_STARTED gives
            // requestCallBack true, so ret becomes 1; a default-case -100 with no callback becomes
            // -1, unless it equals SKAF.T_E_ISCONN.
            if (ret != SKAF.T_E_ISCONN) {
                if (requestCallBack) {
                    ret = 1;
                } else {
                    ret = -1;
                }
            }
        }

        return ret;

    }

    /**
     * Unknown service names return SKAF.T_E_INVALID before anything is changed. Otherwise it
     * returns 1 when the service could be ended and -1 when it could not.
     */
    private int jvm_DisconnectNetwork(String service_name) {
        int ret_ = -1;
        boolean support_end_service = false;

        WifiManager wifiManager = (WifiManager) curActivity
                .getSystemService(Context.WIFI_SERVICE);

        if (!service_name.equals(NETWORK_SERVICE_AIR)
                && !service_name.equals(NETWORK_SERVICE_AIR_FREE)
                && !service_name.equals(NETWORK_SERVICE_WIFI)
                && !service_name.equals(NETWORK_SERVICE_DEFAULT_ROUTE)
                && !service_name.equals(NETWORK_SERVICE_USBEEM)) {
            ret_ = SKAF.T_E_INVALID;
            return ret_;
        }

        // For the mobile features only a stop result of APN_ALREADY_ACTIVE or APN_REQUEST_STARTED
        // counts as success; any other value, including APN_REQUEST_FAILED, gives -1.
        if (service_name.equals(NETWORK_SERVICE_AIR)) {
            switch (endConnectivity(ConnectivityManager.TYPE_MOBILE_DUN)) {
                case APN_ALREADY_ACTIVE:
                    support_end_service = true;
                    break;
                case APN_REQUEST_STARTED:
                    support_end_service = true;
                    break;
            }
        } else if (service_name.equals(NETWORK_SERVICE_AIR_FREE)) {
            switch (endConnectivity(ConnectivityManager.TYPE_MOBILE_HIPRI)) {
                case APN_ALREADY_ACTIVE:
                    support_end_service = true;
                    break;
                case APN_REQUEST_STARTED:
                    support_end_service = true;
                    break;
            }
        } else if (service_name.equals(NETWORK_SERVICE_WIFI)) {
            support_end_service = true;
        } else if (service_name.equals(NETWORK_SERVICE_DEFAULT_ROUTE)) {
            support_end_service = true;
        } else if (service_name.equals(NETWORK_SERVICE_USBEEM)) {
            support_end_service = true;
        }

        // Listening stops for every recognised profile, so WiFi events and pending connect results
        // also stop arriving until the next jvm_ConnectNetwork.
        mConnectivityListener.stopListening();

        if (support_end_service) {
            ret_ = 1;
        } else {
            ret_ = -1;
        }

        return ret_;

    }

    /**
     * WiFi counts as usable only when the adapter reports enabled in both ways and a real SSID is
     * present.
     */
    private boolean isEnabledWifi() {
        WifiManager wifiManager = (WifiManager) curActivity
                .getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        int state = wifiManager.getWifiState();
        boolean wifiState = wifiManager.isWifiEnabled();
        // Not associated to any network, the SSID is null or UNKNOWN_SSID.
        if (ssid != null && !ssid.equals(WifiManager.UNKNOWN_SSID) && (state == WifiManager.WIFI_STATE_ENABLED) &&
                wifiState) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mode 1 (WCDMA) checks the DUN network and mode 4 (WIFI) checks WiFi, each giving UP or DOWN;
     * any other mode returns 0, which is NETWORK_STATUS_NULL.
     */
    private int jvm_GetNetworkStatus(int uiNetworkServiceType) {
        int status = 0;

        if (NETWORK_MODE_WCDMA == uiNetworkServiceType) {
            if (isConnectedDUN()) {
                status = NETWORK_STATUS_UP;
            } else {
                status = NETWORK_STATUS_DOWN;
            }
        } else if (NETWORK_MODE_WIFI == uiNetworkServiceType) {
            if (isEnabledWifi()) {
                status = NETWORK_STATUS_UP;
            } else {
                status = NETWORK_STATUS_DOWN;
            }
        }
        return status;
    }


    /**
     * Queues uId and sends the text. It always returns 1; the real outcome arrives later through
     * the sent receiver and native_Listener.
     */
    private int jvm_SMS_Send(String phoneNumber, String msg, int uId) {
        // The receiver must exist before sending, or the sent broadcast for this message could
        // arrive with nothing listening.
        SetSmsListener();
        Intent intent = new Intent(SMS_SEND);
        PendingIntent pi = null;
        // Growth happens only when the push index reaches capacity, e.g. the 51st pending id
        // doubles the array from 50 to 100 slots.
        if (smsPushIdx == smsIdArray.length) {
            smsIdArray = java.util.Arrays.copyOf(smsIdArray, smsIdArray.length * 2);
        }
        smsIdArray[smsPushIdx] = uId;
        smsPushIdx++;

        // The whole id array travels in the intent, and the receiver picks the entry at smsPopIdx
        // from it.
        intent.putExtra(SMS_SEND_ID, smsIdArray);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each send reuse one PendingIntent,
        // replacing its extras with the latest id array.
        pi = PendingIntent.getBroadcast(curActivity, 0, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);

        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(phoneNumber, null, msg, pi, null);

        return 1;
    }


    /**
     * Starts a direct call to sNumber and always returns 1; only the top bit of type is read, as
     * the speaker request.
     */
    private int jvm_TAPI_CallPlace(String sNumber, int type) {
        boolean isHeadSet = false;
        boolean speaker_on = false;
        AudioManager audioManager = (AudioManager) curActivity
                .getSystemService(Context.AUDIO_SERVICE);
        // Any Bluetooth audio route or wired headset disables the speakerphone request regardless
        // of the speaker bit.
        if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()
                || audioManager.isWiredHeadsetOn()) {
            isHeadSet = true;
        }

        // Example: type 0x80000001 masks to 0x80000000, so speaker_on is true; 0x00000001 masks to
        // 0, so it is false.
        int spk = type & SPEAKER_ON;
        if (spk == SPEAKER_ON) {
            speaker_on = true;
        } else {
            speaker_on = false;
        }

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sNumber));
        intent.putExtra("SKT_CALL_HISTORY_SHOW", false);
        if (!isHeadSet && speaker_on)
            intent.putExtra("SET_SPEAKERPHONE_ON", true);
        else
            intent.putExtra("SET_SPEAKERPHONE_ON", false);

        // ACTION_CALL dials immediately without user confirmation and needs the CALL_PHONE
        // permission, otherwise startActivity throws a SecurityException.
        curActivity.startActivity(intent);

        return 1;
    }

    /**
     * Plays the pattern in data through Vibrator.vibrate, where cycle is the index to repeat from,
     * or -1 for a single run; the Vibrator is fetched once and shared with jvm_CancelVibrate.
     */
    private void jvm_Vibrate(long[] data, int cycle) {
        if (vibrator == null) {
            vibrator = (Vibrator) curActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }

        vibrator.vibrate(data, cycle);
    }

    private void jvm_CancelVibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) curActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }

        vibrator.cancel();
    }

    /**
     * Returns the raw TelephonyManager network type constant for the current cell connection.
     */
    private int jvm_GetNetworkType() {
        TelephonyManager Tel = (TelephonyManager) curActivity
                .getSystemService(Context.TELEPHONY_SERVICE);

        return Tel.getNetworkType();
    }

    /**
     * Releases the SMS receiver and the connectivity listener. The static SMS id queue is left as
     * is, and after this call the connect and disconnect methods would dereference a null
     * listener.
     */
    public void _finalize() {
        if (isSetSmsListener) {
            curActivity.unregisterReceiver(smsSentReceiver);
            isSetSmsListener = false;
        }
        // Stopping must come before the listener reference is cleared, because nothing else can
        // reach it afterwards.
        mConnectivityListener.stopListening();
        mConnectivityListener.unregisterHandler(mHandler);
        mConnectivityListener = null;
        mContext = null;
    }

    /**
     * Implemented in native code; called from the SMS receiver with the event name, the caller id
     * and the mapped result.
     */
    static native void native_Listener(String name, int id, int result);
}
