package com.skt.skaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.skt.skaf.host.KernelJournal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;

/** Device services that the kernel calls and the broadcasts that Android sends. */
public class DeviceServicesTest extends LaunchedApp {

    private Object settings() throws Exception {
        return field(app, "systemsetting");
    }

    private String get(String group, String key, int expected) throws Exception {
        // The return code is checked first; the result string is only in outBuffer after the call,
        // so it is read afterwards.
        assertEquals(group + "/" + key, expected, kernelCalls(settings(), "jvm_TSS_GetSystemStatus", group, key));
        return (String) field(settings(), "outBuffer");
    }

    private int set(String group, String key, String value) throws Exception {
        // The kernel passes the value together with its length, so the length is sent as a
        // separate argument.
        return (Integer) kernelCalls(settings(), "jvm_TSS_SetSystemStatus", group, key, value, value.length());
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private void serviceState(int state) {
        ServiceState serviceState = new ServiceState();
        serviceState.setState(state);
        // Drives the listener directly, so service state changes reach the app without a
        // broadcast.
        app.phoneStateListener.mPhoneStateListener.onServiceStateChanged(serviceState);
    }

    @Test
    public void settingsAreReadByGroupAndKey() throws Exception {
        assertTrue(get("DEV_STORAGE", "PhoneAvailSpace", 1).matches("\\d+"));
        Shadows.shadowOf(telephony()).setDeviceId("350000000000001");
        assertEquals("350000000000001", get("DEV_SYSTEM", "IMEI", 1));
        Shadows.shadowOf(telephony()).setSubscriberId("450050000000001");
        assertEquals("450050000000001", get("DEV_SYSTEM", "IMSI", 1));
        assertEquals(Build.MODEL, get("DEV_SYSTEM", "MODEL_NAME", 1));
        assertEquals("CALL_STATE_IDLE", get("DEV_PHONE", "PhoneStatus", 1));
        assertEquals("false", get("DEV_HWI", "Earjack", 1));
        Settings.System.putInt(app.getContentResolver(), "haptic_feedback_enabled", 1);
        assertEquals("1", get("DEV_VIBRATION", "DEV_HAPTIC", 1));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // LCDOff is not scaled: 30000 reads back as "30000.0".
        assertEquals("30000.0", get("DEV_POWER", "LCDOff", 1));
        get("DEV_POWER", "PolicyLCDDim", -2);
        set("DEV_POWER", "PolicyLCDDim", "1500");
        // The stored 1500 reads back divided by 1000, so "1500" becomes "1.5".
        assertEquals("1.5", get("DEV_POWER", "PolicyLCDDim", 1));
        assertEquals("15", get("DEV_SYSTEM", "VERSION", 1));
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertEquals("true", get("DEV_NETWORK", "NetworkConnected", 1));
        Settings.System.putInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1);
        assertEquals("1", get("DEV_SOUND", "DialpadTouchTones", 1));
        audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // RINGER_MODE_VIBRATE reads as BellType 1, and setting BellType 0 gives
        // RINGER_MODE_SILENT.
        assertEquals("1", get("DEV_BELL", "BellType", 1));

        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setMacAddress("00:11:22:33:44:55");
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.7"));
        Shadows.shadowOf(wifi()).setConnectionInfo(info);
        // The colons are dropped from the MAC address, so "00:11:22:33:44:55" reads as
        // "001122334455".
        assertEquals("001122334455", get("DEV_HANDSET", "MacAddress", 1));
        assertEquals("192.168.0.7", get("DEV_HANDSET", "IpAddress", 1));
        assertEquals("Off", get("DEV_HANDSET", "FlightMode", 1));
        assertEquals("0", get("DEV_AUDIOPATH", "AudioSpkPath", 1));
        // An unknown group returns -2 and leaves the output buffer null.
        assertNull(get("DEV_NOPE", "Any", -2));
    }

    @Test
    public void settingsAreSetByGroupAndKey() throws Exception {
        assertEquals(1, set("DEV_POWER", "LCDBrightness", "128"));
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // The window brightness is the setting scaled to 0..1, here 128 / 255, about 0.502.
        assertEquals(128 / 255f, app.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(1, set("DEV_POWER", "LCDOff", "15000"));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(1, set("DEV_SOUND", "DialpadTouchTones", "0"));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING));
        assertEquals(1, set("DEV_BELL", "BellType", "0"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
        assertEquals(1, set("DEV_BELL", "BellVolume", "3"));
        assertEquals(3, audio().getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(1, set("DEV_MEDIA", "MediaVolume", "4"));
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        // An out-of-range volume returns 0 and leaves the stream volume at 4.
        assertEquals(0, set("DEV_MEDIA", "MediaVolume", "999"));
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));

        wifi().setWifiEnabled(false);
        assertEquals(1, set("DEV_HANDSET", "WIFIMode", "1"));
        assertTrue(wifi().isWifiEnabled());
        // Enabling Wi-Fi when it is already on returns -1.
        assertEquals(-1, set("DEV_HANDSET", "WIFIMode", "1"));
        assertEquals(1, set("DEV_HANDSET", "FlightMode", "1"));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
        serviceState(ServiceState.STATE_POWER_OFF);
        // With flight mode on and the radio powered off, turning Wi-Fi off is refused with -1 and
        // Wi-Fi stays on.
        assertEquals(-1, set("DEV_HANDSET", "WIFIMode", "0"));
        assertTrue(wifi().isWifiEnabled());

        assertEquals(1, set("DEV_VIBRATION", "DEV_HAPTIC", "0"));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "haptic_feedback_enabled"));
        // An unknown key in a known group returns -1, while an unknown group returns -2.
        assertEquals(-1, set("DEV_VIBRATION", "Nothing", "0"));
        boolean roaming = SKAF_SystemSettingProxy.serviceState.getRoaming();
        assertEquals(1, set("DEV_NETWORK", "NetworkRoaming", "1"));
        // The stored roaming flag must read the opposite of its value before the call.
        assertEquals(!roaming, SKAF_SystemSettingProxy.serviceState.getRoaming());
        assertEquals(1, set("DEV_AUDIOPATH", "AudioSpkPath", "1"));
        Intent path = Shadows.shadowOf(app.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.skt.intent.action.AUDIOPATH_STATE".equals(i.getAction())).findFirst().get();
        assertEquals("on", path.getStringExtra("state"));
        assertEquals(-2, set("DEV_NOPE", "Any", "1"));

        assertEquals(1, kernelCalls(settings(), "jvm_TSS_CallRouteSpeaker", "0101234"));
        assertTrue(audio().isSpeakerphoneOn());
        Intent call = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0101234", call.getDataString());
    }

    /**
     * Any state other than CONNECTED is given the DISCONNECTED detailed state.
     */
    private static NetworkInfo network(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
    }

    private void connectivity(int type, NetworkInfo.State state) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network(type, state)));
        // Lets the receivers run before the caller checks the journal.
        idle();
    }

    @Test
    public void networkConnectsDisconnectsAndCallsBack() throws Exception {
        Object profile = field(app, "mobileProfile");
        WifiInfo info = ShadowWifiInfo.newInstance();
        wifi().setWifiEnabled(true);
        Shadows.shadowOf(wifi()).setConnectionInfo(info);
        // With Wi-Fi on but no SSID, the connect fails with -1; once an SSID is set, all three
        // profiles return -10.
        assertEquals(-1, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_WIFI"));
        Shadows.shadowOf(info).setSSID("home");
        Shadows.shadowOf(wifi()).setConnectionInfo(info);
        assertEquals(-10, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_WIFI"));
        assertEquals(-10, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_DEFAULT_ROUTE"));
        assertEquals(-10, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_USBEEM"));
        connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertJournal("native_HWI_event 524288 4 7", "native_HWI_event 524288 4 6");
        assertEquals(3, kernelCalls(profile, "jvm_GetNetworkStatus", 4));

        // The phone's data features answer from the DUN and HIPRI networks that the host declares.
        ShadowConnectivityManager data = Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // PROFILE_KR_SKT returns -1 until the DUN network has been declared.
        assertEquals(-1, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_KR_SKT"));
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI}) {
            String name = type == ConnectivityManager.TYPE_MOBILE_DUN ? "PROFILE_KR_SKT" : "PROFILE_KR_SKT_FREE";
            data.setNetworkInfo(type, network(type, NetworkInfo.State.DISCONNECTED));
            // A declared but disconnected network accepts the connect; once it reads as connected,
            // a second connect returns -10.
            assertEquals(1, kernelCalls(profile, "jvm_ConnectNetwork", name));
            connectivity(type, NetworkInfo.State.CONNECTED);
            assertJournal("native_Listener " + name + " 1 1");
            data.setNetworkInfo(type, network(type, NetworkInfo.State.CONNECTED));
            assertEquals(-10, kernelCalls(profile, "jvm_ConnectNetwork", name));
            assertEquals(1, kernelCalls(profile, "jvm_DisconnectNetwork", name));
        }
        assertEquals(3, kernelCalls(profile, "jvm_GetNetworkStatus", 1));
        // Any other broadcast while DUN is requested tells that the DUN network is not allowed.
        data.setNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN, network(ConnectivityManager.TYPE_MOBILE_DUN, NetworkInfo.State.DISCONNECTED));
        assertEquals(1, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_KR_SKT"));
        connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertJournal("native_Listener PROFILE_KR_SKT 1 0");

        assertEquals(1, kernelCalls(profile, "jvm_DisconnectNetwork", "PROFILE_WIFI"));
        assertEquals(1, kernelCalls(profile, "jvm_DisconnectNetwork", "PROFILE_DEFAULT_ROUTE"));
        // PROFILE_NONE cannot be disconnected and returns -9.
        assertEquals(-9, kernelCalls(profile, "jvm_DisconnectNetwork", "PROFILE_NONE"));
        KernelJournal.clear();
        connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        // After the Wi-Fi profile is disconnected, a Wi-Fi disconnect broadcast no longer reaches
        // the kernel.
        assertEquals(0, count("native_HWI_event 524288 4 7"));

        wifi().setWifiEnabled(false);
        // Status for type 4 drops from 3 to 2 once Wi-Fi is disabled.
        assertEquals(2, kernelCalls(profile, "jvm_GetNetworkStatus", 4));
        data.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile network info the default route cannot connect and returns -1.
        assertEquals(-1, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_DEFAULT_ROUTE"));
        Shadows.shadowOf(telephony()).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, kernelCalls(profile, "jvm_GetNetworkType"));

        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED)));
        idle();
        assertJournal("native_Listener PROFILE_WIFI 1 1");

        serviceState(ServiceState.STATE_POWER_OFF);
        // With the radio powered off, even a Wi-Fi connect is refused with -89.
        assertEquals(-89, kernelCalls(profile, "jvm_ConnectNetwork", "PROFILE_WIFI"));
    }

    @Test
    public void smsSendReportsEachResultInSendOrder() throws Exception {
        Object profile = field(app, "mobileProfile");
        ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
        assertEquals(1, kernelCalls(profile, "jvm_SMS_Send", "0101111", "first", 5));
        assertEquals("first", sms.getLastSentTextMessageParams().getText());
        assertEquals(1, kernelCalls(profile, "jvm_SMS_Send", "0102222", "second", 6));
        assertEquals("0102222", sms.getLastSentTextMessageParams().getDestinationAddress());
        Intent sent = Shadows.shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        idle();
        app.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
        idle();
        // Both results reuse the second message's sent intent, yet they are reported for ids 5 and
        // then 6, so results are matched to messages by send order, not by the intent.
        // RESULT_ERROR_NO_SERVICE is reported as -2.
        assertJournal("native_Listener SKAF_SMS_RESULT 5 1", "native_Listener SKAF_SMS_RESULT 6 -2");

        // After a relaunch no receiver for SKAF_SMS_SEND is registered until the first message is
        // sent.
        relaunch(null);
        Intent sendAction = new Intent("SKAF_SMS_SEND");
        assertTrue(Shadows.shadowOf(app.getApplication()).getReceiversForIntent(sendAction).isEmpty());
        profile = field(app, "mobileProfile");
        for (int id = 100; id < 160; id++) {
            assertEquals(1, kernelCalls(profile, "jvm_SMS_Send", "0103333", "m", id));
        }
        sent = Shadows.shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
        for (int id = 100; id < 160; id++) {
            app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
            idle();
        }
        // Sixty messages that all reuse one intent must still report ids 100 through 159 in order.
        assertJournal("native_Listener SKAF_SMS_RESULT 100 1", "native_Listener SKAF_SMS_RESULT 159 1");
    }

    @Test
    public void callsPlaceWithSpeakerAndVibrationRuns() throws Exception {
        Object profile = field(app, "mobileProfile");
        // The flag 0x80000001 asks for the speakerphone; flag 1 alone does not, and a wired
        // headset overrides the request.
        assertEquals(1, kernelCalls(profile, "jvm_TAPI_CallPlace", "0101111", 0x80000001));
        Intent call = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0101111", call.getDataString());
        assertTrue(call.getBooleanExtra("SET_SPEAKERPHONE_ON", false));
        kernelCalls(profile, "jvm_TAPI_CallPlace", "0102222", 1);
        assertFalse(Shadows.shadowOf(app).getNextStartedActivity().getBooleanExtra("SET_SPEAKERPHONE_ON", true));
        audio().setWiredHeadsetOn(true);
        kernelCalls(profile, "jvm_TAPI_CallPlace", "0103333", 0x80000001);
        assertFalse(Shadows.shadowOf(app).getNextStartedActivity().getBooleanExtra("SET_SPEAKERPHONE_ON", true));

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100, 50, 100};
        // A repeat index of -1 plays the pattern once; the pattern reaches the Vibrator unchanged.
        kernelCalls(profile, "jvm_Vibrate", pattern, -1);
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        assertArrayEquals(pattern, Shadows.shadowOf(vibrator).getPattern());
        kernelCalls(profile, "jvm_CancelVibrate");
        assertTrue(Shadows.shadowOf(vibrator).isCancelled());
    }

    @Test
    public void gpsDevicesNotifyAndObexGoesToTheKernel() throws Exception {
        Object gio = field(app, "gIO");
        for (String device : new String[] {"GPS", "AGPS", "GPS_NMEA", "AGPS_NMEA", "AGPS_MSBASED", "AGPS_MSASSISTED"}) {
            assertEquals(0, kernelCalls(gio, "jvm_GIO_DevOpen", 1, device));
            assertNotNull(device, field(gio, "locationListener"));
            assertNotNull(device, field(gio, "GpsListener"));
            assertEquals(0, kernelCalls(gio, "jvm_GIO_DevClose", 1, device));
            // Closing a device clears the location listener for every one of the six device names.
            assertNull(device, field(gio, "locationListener"));
        }

        kernelCalls(gio, "jvm_GIO_DevOpen", 1, "GPS");
        GpsStatus.Listener status = (GpsStatus.Listener) field(gio, "GpsListener");
        KernelJournal.clear();
        status.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
        status.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
        // GPS_EVENT_STARTED is reported as 1 and GPS_EVENT_FIRST_FIX as 5.
        assertJournal("native_GIO_NotiCB 1 1", "native_GIO_NotiCB 1 5");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.5);
        location.setLongitude(127.0);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Reads return the last known GPS location.
        assertEquals(37.5, ((Location) kernelCalls(gio, "jvm_GIO_DevRead", 1)).getLatitude(), 0);
        app.sendBroadcast(new Intent("android.location.GPS_FIX_CHANGE").putExtra("enabled", true));
        idle();
        assertEquals(true, kernelCalls(gio, "jvm_GIO_Get_Fix_Type", 1));
        app.sendBroadcast(new Intent("android.location.GPS_FIX_CHANGE").putExtra("enabled", false));
        idle();
        assertEquals(false, kernelCalls(gio, "jvm_GIO_Get_Fix_Type", 1));
        assertJournal("native_GIO_NotiCB 1 5", "native_GIO_NotiCB 1 2");
        kernelCalls(gio, "jvm_GIO_DevClose", 1, "GPS");

        kernelCalls(gio, "jvm_GIO_DevOpen", 1, "GPS_NMEA");
        GpsStatus.NmeaListener nmea = (GpsStatus.NmeaListener) field(gio, "GpsNmeaListener");
        nmea.onNmeaReceived(1L, "$GPGGA,1");
        // Each NMEA read returns the most recent sentence received.
        assertEquals("$GPGGA,1", kernelCalls(gio, "jvm_GIO_DevGpsNmeaRead", 1));
        nmea.onNmeaReceived(2L, "$GPRMC,2");
        assertEquals("$GPRMC,2", kernelCalls(gio, "jvm_GIO_DevGpsNmeaRead", 1));
        KernelJournal.clear();
        app.sendBroadcast(new Intent("android.location.GPS_FIX_CHANGE").putExtra("enabled", false));
        idle();
        // A lost-fix broadcast before any start event sends nothing.
        assertEquals(0, count("native_GIO_NotiCB 1 2"));
        ((GpsStatus.Listener) field(gio, "GpsListener")).onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
        app.sendBroadcast(new Intent("com.skt.skaf.GPS_FIX_CHANGE"));
        idle();
        // After a start event, the app's own fix-change action with no extra counts as a lost fix
        // and is reported as 2.
        assertJournal("native_GIO_NotiCB 1 1", "native_GIO_NotiCB 1 2");
        kernelCalls(gio, "jvm_GIO_DevClose", 1, "GPS_NMEA");

        kernelCalls(gio, "jvm_GIO_DevOpen", 1, "AGPS_MSBASED");
        KernelJournal.clear();
        ((LocationListener) field(gio, "locationListener")).onProviderEnabled(LocationManager.GPS_PROVIDER);
        // Enabling the GPS provider under AGPS_MSBASED is reported as 1.
        assertJournal("native_GIO_NotiCB 1 1");
        kernelCalls(gio, "jvm_GIO_DevClose", 1, "AGPS_MSBASED");

        // Port 2 opens OBEX at /dev/obex instead of a location device, and returns 1 rather than
        // 0.
        assertEquals(1, kernelCalls(gio, "jvm_GIO_DevOpen", 2, "USB"));
        assertEquals(0, kernelCalls(gio, "jvm_GIO_DevClose", 2, "USB"));
        assertJournal("native_OBEX_open /dev/obex", "native_OBEX_close");
    }

    private void installPackage(String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.versionName = "2.0";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installManagerInstallsDefersAndReports() throws Exception {
        SKAF_TCM tcm = (SKAF_TCM) field(app, "mTcm");
        assertEquals(0, kernelCalls(tcm, "jvm_tcm_InstallContent", "/sdcard/a.apk", SKAF_TCM.TCM_INSTALL_NORMAL));
        Intent view = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        installPackage("com.skt.skaf.installer", 2);
        // Compact installs need the installer package, which is why it is installed first; the
        // content then goes out as a SKAF app with the stub sub-app name.
        kernelCalls(tcm, "jvm_tcm_InstallContent", "/sdcard/b.apk", SKAF_TCM.TCM_INSTALL_COMPACT);
        view = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("application/x-skaf-app", view.getType());
        assertEquals("libstub.apk.so", view.getStringExtra("subapp_name"));

        assertEquals(0, kernelCalls(tcm, "jvm_tcm_InstallContentEx", "/sdcard/c.apk", "com.skt.skaf.C", SKAF_TCM.TCM_INSTALL_NORMAL));
        assertEquals(Uri.parse("file:///sdcard/c.apk"), Shadows.shadowOf(app).getNextStartedActivity().getData());
        app.sendBroadcast(new Intent(SKAF_TCM.INSTALL_FAILED).putExtra(SKAF_TCM.INSTALL_FAILED_RETCODE, -4));
        idle();
        assertJournal("native_TCM_installCB -4");

        Shadows.shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        kernelCalls(tcm, "jvm_tcm_InstallContentEx", "/sdcard/d.apk", "com.skt.skaf.D", SKAF_TCM.TCM_INSTALL_NORMAL);
        // While a call is off hook the install is held back and no activity starts.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        Shadows.shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The held install starts as soon as the call returns to idle.
        assertEquals(Uri.parse("file:///sdcard/d.apk"), Shadows.shadowOf(app).getNextStartedActivity().getData());
        Shadows.shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Shadows.shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // A later call cycle must not start the same install again.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.skt.skaf.D")));
        idle();
        assertJournal("native_TCM_installCB 1");
        KernelJournal.clear();
        installPackage("com.skt.skaf.D", 2);
        kernelCalls(tcm, "jvm_tcm_InstallContentEx", "/sdcard/d.apk", "com.skt.skaf.D", SKAF_TCM.TCM_INSTALL_NORMAL);
        installPackage("com.skt.skaf.D", 1);
        tcm.InstallComplete(1);
        kernelCalls(tcm, "jvm_tcm_InstallContentEx", "/sdcard/d.apk", "com.skt.skaf.D", SKAF_TCM.TCM_INSTALL_NORMAL);
        installPackage("com.skt.skaf.D", 3);
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.skt.skaf.D")));
        // InstallComplete(1) is reported as given; the package-added broadcast after the version
        // changes to 3 must report 3.
        assertJournal("native_TCM_installCB 1", "native_TCM_installCB 3");
        Shadows.shadowOf(app).clearNextStartedActivities();

        installPackage("com.skt.skaf.E", 2);
        kernelCalls(tcm, "jvm_tcm_UnInstallContentEx", "com.skt.skaf.E");
        assertEquals(Intent.ACTION_DELETE, Shadows.shadowOf(app).getNextStartedActivity().getAction());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.skt.skaf.E")));
        idle();
        // Removal of a package whose uninstall was requested is reported as 2.
        assertJournal("native_TCM_installCB 2");
        assertEquals(0, kernelCalls(tcm, "jvm_tcm_UnInstallContent", "com.skt.skaf.E"));
        assertEquals("package:com.skt.skaf.E", Shadows.shadowOf(app).getNextStartedActivity().getDataString());

        int count = (Integer) kernelCalls(tcm, "jvm_tcm_GetContentsCount", 0);
        assertEquals(app.getPackageManager().getInstalledPackages(0).size(), count);
        // Each entry in the contents list ends with a comma.
        assertTrue(((String) kernelCalls(tcm, "jvm_tcm_GetContentsList", 0)).contains("com.skt.skaf.E,"));
        // Content info is the package name, version code and version name, each followed by a
        // comma.
        assertTrue(((String) kernelCalls(tcm, "jvm_tcm_GetContentsInfo", "com.skt.skaf.E")).startsWith("com.skt.skaf.E,2,2.0,"));
        // An unknown package gives null.
        assertNull(kernelCalls(tcm, "jvm_tcm_GetContentsInfo", "com.skt.skaf.Missing"));
        ActivityServicesTest.install(app, "com.skt.skaf.F");
        kernelCalls(tcm, "jvm_tcm_ExecuteContent", "com.skt.skaf.F");
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(app).getNextStartedActivity().getAction());

        Intent bind = new Intent(app, ServiceTCM.class);
        ServiceTCM service = Robolectric.buildService(ServiceTCM.class, bind).create().get();
        IBinder binder = service.onBind(bind);
        Shadows.shadowOf(app.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ServiceTCM.class), binder);
        tcm.bindTCMService();
        idle();
        // The binding must hand back the same service instance that was created.
        assertSame(service, tcm.serviceTCM);
        KernelJournal.clear();
        kernelCalls(tcm, "jvm_tcm_InstallContent", "/sdcard/g.apk", SKAF_TCM.TCM_INSTALL_NORMAL_BG);
        // Background installs are launched from the service, not from the activity.
        assertEquals("application/x-skaf-app", Shadows.shadowOf(service).getNextStartedActivity().getType());
        service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.skt.skaf.G")));
        idle();
        service.sendBroadcast(new Intent(SKAF_TCM.INSTALL_FAILED).putExtra(SKAF_TCM.INSTALL_FAILED_RETCODE, -7));
        idle();
        assertJournal("native_TCM_installCB 1", "native_TCM_installCB -7");
        // From here an activity that cannot be resolved makes the launch throw, so the compact
        // background install fails and reports -1.
        Shadows.shadowOf(app.getApplication()).checkActivities(true);
        kernelCalls(tcm, "jvm_tcm_InstallContent", "/sdcard/h.apk", SKAF_TCM.TCM_INSTALL_COMPACT_BG);
        assertJournal("native_TCM_installCB -7", "native_TCM_installCB -1");
        service.onUnbind(bind);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void deviceEventsReachTheKernelWithTheirCodes() throws Exception {
        String[] mmc = {Intent.ACTION_MEDIA_CHECKING, Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_REMOVED,
                Intent.ACTION_MEDIA_SHARED, Intent.ACTION_MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_BAD_REMOVAL};
        for (String action : mmc) {
            broadcast(new Intent(action, Uri.parse("file:///sdcard")));
        }
        // Each media action has its own event code, and the events arrive in broadcast order.
        assertJournal("native_HWI_event 16384 0 0", "native_HWI_event 16385 0 0", "native_HWI_event 16386 0 0",
                "native_HWI_event 16400 0 0", "native_HWI_event 16416 0 0", "native_HWI_event 16393 0 0");

        broadcast(new Intent("com.skt.intent.action.USB_CABLE_ATTACHED"));
        broadcast(new Intent("com.skt.intent.action.USB_CABLE_DETACHED"));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // The ear-jack state is static and outlives this activity, so it is reset to -1 here so
        // later tests do not inherit what these broadcasts left.
        SKAF_ReceiverUSB.earJackState = -1;
        // The USB attach and detach and the ear-jack plug and unplug each send their own line.
        assertJournal("native_HWI_event 16390 0 0", "native_HWI_event 16390 1 0",
                "native_HWI_event 16391 0 0", "native_HWI_event 16391 1 0");
        // The second plug broadcast with the same state 1 must not be reported again.
        assertEquals(1, count("native_HWI_event 16391 0 0"));

        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE,
                AudioManager.RINGER_MODE_VIBRATE));
        assertTrue(KernelJournal.lines().stream().anyMatch(l -> l.startsWith("native_HWI_event 16408 ")));

        KernelJournal.clear();
        broadcast(new Intent("com.android.alarmclock.ALARM_ALERT"));
        app.onWindowFocusChanged(true);
        app.onWindowFocusChanged(true);
        assertJournal("native_HWI_event 32773 0 0", "native_HWI_event 32773 1 0");
        // The second focus gain after the alarm must not repeat the event.
        assertEquals(1, count("native_HWI_event 32773 1 0"));

        KernelJournal.clear();
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertTrue(KernelJournal.lines().toString(), KernelJournal.lines().stream().anyMatch(l -> l.startsWith("native_HWI_event 16392 ")));

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(SKAF.G_isScreenOff);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // SCREEN_ON together with USER_PRESENT clears the screen-off flag.
        assertFalse(SKAF.G_isScreenOff);
        // Screen off, screen on and user present are posted as three separate messages, in that
        // order.
        assertJournal("native_postMessage 0 81922 0 0", "native_postMessage 0 81921 0 0", "native_postMessage 0 81923 0 0");

        KernelJournal.clear();
        android.telephony.PhoneStateListener phone = app.phoneStateListener.mPhoneStateListener;
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "0101111");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "0101111");
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        serviceState(ServiceState.STATE_OUT_OF_SERVICE);
        serviceState(ServiceState.STATE_IN_SERVICE);
        serviceState(ServiceState.STATE_POWER_OFF);
        serviceState(ServiceState.STATE_IN_SERVICE);
        ServiceState roaming = new ServiceState();
        roaming.setState(ServiceState.STATE_IN_SERVICE);
        roaming.setRoaming(true);
        phone.onServiceStateChanged(roaming);
        // Call states, service states and roaming are reported in the order they changed.
        assertJournal("native_HWI_event 16465 50 0", "native_HWI_event 16465 64 0", "native_HWI_event 16465 32 0",
                "native_HWI_event 16481 1 0", "native_HWI_event 16481 2 0", "native_HWI_event 16435 1 0",
                "native_HWI_event 16435 0 0", "native_HWI_event 16465 47 1");
        phone.onDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
        phone.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
        List<String> after = KernelJournal.lines();
        // Data connection changes add lines beyond the eight checked above.
        assertTrue(after.toString(), after.size() > 8);

        KernelJournal.clear();
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_IS_FAILOVER, true)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED)));
        // A failover connectivity broadcast must still reach the kernel.
        assertTrue(KernelJournal.lines().toString(), KernelJournal.lines().stream().anyMatch(l -> l.startsWith("native_HWI_event 16481 ")));
    }
}
