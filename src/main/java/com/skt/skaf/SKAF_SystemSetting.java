/*
 * Serves get and set requests for device settings, each addressed by a key-group string and a key
 * string. jvm_TSS_SetSystemStatus dispatches on the group to SKAF_SystemSettingProxy setters,
 * except for media volume, which it sets on AudioManager itself. jvm_TSS_GetSystemStatus leaves
 * its string result in the outBuffer field and returns only a status code, so the caller must read
 * outBuffer after each get. Both methods return 1 on success, -1 on failure and -2 for an unknown
 * group. After mSettingFinalize clears the activity, both return -1.
 */
package com.skt.skaf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class SKAF_SystemSetting implements SKAF_SystemSettingInterface 
{
    private static final String tag = SKAF.SKAF_LOG + "SKAF_SystemSetting";

    /**
     * Result of the last get call; it is reset to null at the start of each call, so failures and
     * unknown groups leave it null.
     */
    private String outBuffer                                                = null;
    private Activity ac                                                     = null;


    SKAF_SystemSetting(Activity ac)
    {
        this.ac = ac;
    }
    /**
     * Turns on the speakerphone before starting an ACTION_CALL to tel:number; it returns 1 unless
     * an exception escapes.
     */
    private int jvm_TSS_CallRouteSpeaker(String number) {
        AudioManager Atemp = (AudioManager)ac.getSystemService(Context.AUDIO_SERVICE);
        Atemp.setSpeakerphoneOn(true);
        
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
        ac.startActivity(i);
        return 1;
    }
   
    /**
     * Returns -1 when there is no activity or base context or a proxy setter reports failure, 0
     * when a media volume is out of range, -2 for an unknown group, and 1 otherwise, including
     * when the key goes unhandled.
     */
    private int jvm_TSS_SetSystemStatus(String keyGroup, String key, String value, int length) {
        if (ac == null) {
            return -1;
        }

        Context base = ac.getBaseContext();
        if (base == null) {
            return -1;
        }
        
        if(keyGroup.equals("DEV_POWER"))            // SETTING PROXY
        {
            SKAF_SystemSettingProxy.setDEV_POWER_LCD(ac,key,value);
        }
        else if(keyGroup.equals("DEV_SOUND"))       // SETTING PROXY
        {
            SKAF_SystemSettingProxy.setDEV_SOUND(ac,key,value);
        }
        else if(keyGroup.equals("DEV_BELL"))        // SETTING PROXY
        {
            SKAF_SystemSettingProxy.setDEV_BELL(ac,key,value);
        }
        else if(keyGroup.equals("DEV_MEDIA") || 
                 keyGroup.equals("DEV_KEYBOARD"))
        {
            AudioManager audioService = (AudioManager)base.getSystemService(Context.AUDIO_SERVICE);
            if (audioService == null) {
                return -1;
            }
            
            // Only MediaVolume acts in these two groups; other keys fall through and return 1.
            if(key.equals("MediaVolume")) {
                // A non-numeric value throws NumberFormatException, which is not caught here.
                int x = Integer.parseInt(value);
                // The valid range is 0 to the STREAM_MUSIC maximum; with a maximum of 15, a value
                // of 16 returns 0 and changes nothing. Flags of 0 set the volume without showing
                // UI.
                if( x > audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC) || x < 0 ) {
                    return 0;
                }
                audioService.setStreamVolume(AudioManager.STREAM_MUSIC, x, 0);
            }
        }
        else if(keyGroup.equals("DEV_HANDSET")) {   // SETTING PROXY
            if(key.equals("FlightMode")) {
                SKAF_SystemSettingProxy.setAirplaneMode(base, value);                    
            }
            else if(key.equals("WIFIMode")) {
                if(SKAF_SystemSettingProxy.getAirplaneMode(ac) == "Off") {
                    if (SKAF_SystemSettingProxy.setWifiEnable(ac,value) != true) {
                        return -1;
                    }
                }
                else { // On 
                    return -1;   //OR EXCEPTION ERROR(ONLY IN FLIGHTMODS)
                }
            }
        }
        else if(keyGroup.equals("DEV_VIBRATION")){   // SETTING PROXY
            if (SKAF_SystemSettingProxy.setDEV_VIBRATION(ac,key,value) != true) {
                return -1;
            }
        }
        else if(keyGroup.equals("DEV_NETWORK")){   // SETTING PROXY
            SKAF_SystemSettingProxy.setDEV_NETWORK(ac,key,value);
        }
        else if(keyGroup.equals("DEV_AUDIOPATH")) { // SETTING PROXY
            SKAF_SystemSettingProxy.setAudioPath(ac,key,value);                    
        }
        else{
            return -2;  
        }
        return 1;
    }

    /**
     * WifiInfo packs the address with the first octet in the lowest byte, so 0x0100A8C0 becomes
     * 192.168.0.1.
     */
    private String InetToIp(int ip){
        int mask1 = 0xFF;
        int [] ipbyte = new int[4];
        
        ipbyte[0] =  ip & mask1;
        ipbyte[1] = (ip >> 8) & mask1;
        ipbyte[2] = (ip >> 16) & mask1;
        ipbyte[3] = (ip >> 24) & mask1;
        
        return Integer.toString(ipbyte[0]) + "." + Integer.toString(ipbyte[1])+ "." + Integer.toString(ipbyte[2])+ "." + Integer.toString(ipbyte[3]);
    }

    /**
     * Status codes follow the setter's scheme, and the string result is placed in outBuffer rather
     * than returned.
     */
    private int jvm_TSS_GetSystemStatus(String keyGroup, String key)
    {
        outBuffer = null;
        if (ac == null) {
            return -1;
        }

        Context base = ac.getBaseContext();
        if (base == null) {
            return -1;
        }
        

        if(keyGroup.equals("DEV_STORAGE")){
            outBuffer = SKAF_SystemSettingProxy.getDEV_STORAGE(key);
            if(outBuffer == null)
                return -1;
        }
        else if(keyGroup.equals("DEV_SYSTEM")){
            // Telephony and network identifiers go to getSysNetInfo, and every other DEV_SYSTEM
            // key goes to getDEV_SYSTEM_INFO.
            if(key.equals("IMEI") || key.equals("IMSI") || key.equals("MIN") || key.equals("SimSerial") ||
               key.equals("SimState") || key.equals("phoneNumber") || key.equals("NET") || key.equals("NODEB_ID") ||
               key.equals("RNC_ID") || key.equals("MSC_ID") || key.equals("MNC") || key.equals("MCC") ||
               key.equals("PROVIDER") || key.equals("PHONE_TYPE"))
                outBuffer = SKAF_SystemSettingProxy.getSysNetInfo(ac,key);
            else
                outBuffer = SKAF_SystemSettingProxy.getDEV_SYSTEM_INFO(ac,key);
            if(outBuffer == null)
                return -1;
        }
        else if(keyGroup.equals("DEV_PHONE")){      //SETTING PROXY
            outBuffer = SKAF_SystemSettingProxy.getDEV_PHONE(ac,key);
            if(outBuffer == null)
                return -1;
        }
        else if(keyGroup.equals("DEV_HWI")){        //SETTING PROXY
            outBuffer = SKAF_SystemSettingProxy.getDEV_HWI(ac,key);
            if(outBuffer == null)
                return -1;
        }
        else if(keyGroup.equals("DEV_VIBRATION")){  //SETTING PROXY
            outBuffer = SKAF_SystemSettingProxy.getDEV_VIBRATION(ac,key);
            if(outBuffer == null)
                return -1;
        }
        else if(keyGroup.equals("DEV_POWER")){
            outBuffer = SKAF_SystemSettingProxy.getDEV_POWER(ac,key);
            if(outBuffer == null)
                return -1;
            else if("-2".equals(outBuffer)) 
                return -2;
        }
        else if(keyGroup.equals("DEV_NETWORK")){
            outBuffer = SKAF_SystemSettingProxy.getNetworkInfo(ac,key);
            if(outBuffer == null)
                return -1;
        }
        else if(keyGroup.equals("DEV_SOUND") || // SETTING PROXY
                keyGroup.equals("DEV_BELL") ||  // SETTING PROXY
                keyGroup.equals("DEV_MEDIA") || // SETTING PROXY
                keyGroup.equals("DEV_KEYBOARD")){// SETTING PROXY
            outBuffer = SKAF_SystemSettingProxy.getSoundBellMediaKeyboard(base,key);
            if(outBuffer == null)
                return -1;
        }
        else if(keyGroup.equals("DEV_HANDSET")){    //SETTING PROXY
            // In this group an unrecognised key leaves outBuffer null and still returns 1.
            WifiManager manager = (WifiManager)ac.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info =manager.getConnectionInfo();
            if(key.equals("FlightMode"))
                outBuffer = SKAF_SystemSettingProxy.getAirplaneMode(ac);
            else if(key.equals("WIFIMode"))
                outBuffer  = SKAF_SystemSettingProxy.getWifiEnable(ac);
            else if(key.equals("WifiRSSI"))
                outBuffer = Integer.toString(info.getRssi());
            else if(key.equals("MacAddress")){
                outBuffer = info.getMacAddress();
                if(outBuffer != null){
                    // Separators are removed, so "00:11:22:33:44:55" becomes "001122334455".
                    outBuffer = outBuffer.replace(":","");
                    outBuffer = outBuffer.replace(".","");
                }
            }
            else if(key.equals("IpAddress")){
                outBuffer  = InetToIp(info.getIpAddress());
            }
         }
        else if(keyGroup.equals("DEV_AUDIOPATH")){  //SETTING PROXY
            outBuffer = SKAF_SystemSettingProxy.getAudioPath(ac,key);
            if(outBuffer == null)
                return -1;
        }
        else{
            return -2;
        }
        return 1;
    }
        
    /**
     * Drops the activity reference and the last result; later get and set calls then return -1.
     */
    public void mSettingFinalize() {
        outBuffer = null;
        ac = null;
    }
}
