package com.skt.skaf;

/**
 * Holds global state, event and error codes, and native entry points shared across the package.
 */
public class SKAF {
	/**
	 * Per-area debug switches; all are compile-time false, so code guarded by them is compiled
	 * out.
	 */
	static final boolean isDebug 		= false;
	static final boolean isShellDebug 	= false;
	static final boolean isTCMDebug 	= false;
	static final boolean isHWIEventDebug= false;
	static final boolean isTIMERDebug 	= false;
	static final boolean isMEDIADebug 	= false;
	static final boolean isARMDebug 	= false;
	static final boolean isCOLDebug 	= false;
	static final boolean isGIODebug 	= false;
	static final boolean isNOTIDebug 	= false;
	static final boolean isNETWORKDebug = false;
	static final boolean isSSDebug 		= false;	
	static final boolean isCMFDebug 	= false;
	static final boolean isSETTINGebug 	= false;	
	static final boolean isSFCDebug 	= false;
	static final boolean isIDLEDebug 	= false;
	static final boolean isWifiAuthDebug= false;	
	static final boolean isKEYPADDebug 	= false;
	static final boolean isCoverDebug 	= false;
	static final boolean isLoadingDebug = false;
	static final boolean isRingToneDebug = false;
		
	protected static String APPNAME;
	protected static String SKAF_LOG 	= "SKAF Log #";
    /**
     * Gates HWI_Event: while true, hardware events are dropped instead of reaching native code.
     */
    static boolean isFirst      = true;
    
    static boolean onMedia      = false;
    static boolean isMedia   	= false;
    static boolean mediaStart 	= false;
    
    static boolean G_isScreenOff;
    
    static int CALL_STATE;
    static int G_DISPLAY_TYPE;
    
    /**
     * Event codes passed as twin to HWI_Event; values must match what the native side expects.
     */
    final static int MMC_CHECKING       = 0x00004000;    
    final static int MMC_ADDED          = 0x00004001;
    final static int MMC_REMOVED        = 0x00004002;  
    final static int MMC_SHARED         = 0x00004010;
    final static int MMC_UNMOUNTED      = 0x00004020;
    /**
     * Not in sequence with its neighbours, so look up codes by name, never by numeric order.
     */
    final static int MMC_BAD_REMOVED    = 0x00004009;
    final static int USB_STATE_CHANGED  = 0x00004006; 
    final static int EARJACK_STATE_CHANGED   = 0x00004007;
    final static int BATTERY_LEVEL_CHANGED   = 0x00004008;
    final static int COVERED             = 0x0001000E;
    final static int UNCOVERED           = 0x00010012;  
    final static int FLIGHTMODE_CHANGED  = 0x00004033;  
    final static int PHONE_STATE_CHANGED = 0x00004051;
    final static int NETWORK_STATE_CHANGED = 0x00004061;
    
    final static int IME_STRING         = 0x00081000;
    final static int BELLTYPE_CHANGED   = 0x00004018;
            
    final static int MMS_RECEIVED 	    = 0x00001004;
    final static int SMS_RECEIVED 	    = 0x00001002; 
    final static int ALARM_EVENT 	    = 0x00008005;
    final static int NETWORK_EVENT 	    = 0x00080000;
    
    /**
     * Task-manager lifecycle and screen codes; the digit separators show the high group and low
     * index.
     */
    final static int  TM_APP_PAUSE  	 = 0x0005_0002;
    final static int  TM_APP_RESUME 	 = 0x0005_0001;
    final static int  TM_MESSAGEBOX_RET  = 0x0005_0004;
    final static int  TM_APP_STOP  		 = 0x0005_0003;
    final static int  TM_PROXIMITY_CHANGE  = 0x0005_0006;
    final static int  TM_SCREEN_ON  	   = 0x0001_4001;
    final static int  TM_SCREEN_OFF  	   = 0x0001_4002;
    final static int  TM_UNLOCK_KEYGUARD   = 0x0001_4003;
    final static int  TM_APP_START  	   = 0x0005_0008;    
    final static int  TM_WM_INVALID  	   = 0x0001_2002;
    final static int  TM_WM_VALID  	   	   = 0x0001_2001;

    /**
     * Native result codes: T_E_SUCCESS is 1, T_E_ERROR is -1 and the other errors are distinct
     * negatives.
     */
    final static int T_E_BADRECID   = -22;
    final static int T_E_DATABIG    = -21;
    final static int T_E_EOF    	= -23;
    
    final static int T_E_ERROR      = -1;
    final static int T_E_SUCCESS    = 1;
    final static int T_E_BADFD      = -2;
    final static int T_E_BADFORMAT  = -6;
    final static int T_E_BADSEEKPOS = -4;
    /**
     * T_E_BADPATHNAME and T_E_BADFILENAME share -3, so a caller cannot tell them apart by value.
     */
    final static int T_E_BADPATHNAME= -3;
    final static int T_E_BADFILENAME= -3;
    final static int T_E_EXIST      = -5;
    final static int T_E_INPROGRESS = -7;
    final static int T_E_INUSE      = -8;
    final static int T_E_INVALID    = -9;
    final static int T_E_ISCONN     = -10;
    final static int T_E_LONGNAME   = -11;
    final static int T_E_NOENT      = -12;
    final static int T_E_NOSPACE    = -13;
    final static int T_E_NOTCONN    = -14;
    final static int T_E_NOTEMPTY   = -15;
    final static int T_E_NOTSUP     = -16;  
    final static int T_E_NOMEMORY   = -17;
    final static int T_E_SHORTBUF   = -18;
    final static int T_E_WOULDBLOCK = -19;
    final static int T_E_TIMEOUT    = -20;
    final static int T_E_NOTCHANGE = -27;
    final static int T_E_ACCESS     = -24;
    final static int T_E_ACCESSDENY = -36;
    final static int T_E_BOF    	= -87;
    
    final static int T_E_CHANGED   		= -83;
    final static int T_E_NOTCHANGED   	= -84;
    final static int T_E_GPSSTARTED     = -85;
    final static int T_E_GPSCLOSED      = -86;
    final static int T_E_NOTACTIVE  	= -56;
    final static int T_E_NODEVICE       = -67;
    
    final static int T_E_INVALIDDATA    = -65;
    final static int T_E_MAXCOUNT    	= -66;
    
    final static int T_E_SOCKETCLOSE    = -53;
    final static int T_E_NETCLOSE       = -52;
    final static int T_E_NOFRAME        = -54;
    final static int T_E_NOTSCALE       = -51;
    final static int T_E_INVALIDFORMAT  = -49;
    final static int T_E_INCORRECTPASSWORD  = -42;
    
    final static int T_E_UNCOMPRESS     = -76;
    final static int T_E_DATE_EXPIRED   = -78;
    final static int T_E_NODELETE       = -71;
    final static int T_E_NOTSUPPORTMETHOD   = -72;
    
    final static int T_E_NOLIMIT        = -32;
    final static int T_E_DUPNAME  	= -37;
    final static int T_E_INVALIDSTATUS 	= -38;
    final static int T_E_INVALIDHANDLE 	= -25;
    final static int T_E_ALREADYEXISTEVENT 	= -33;
    final static int T_E_NORES   	= -39;
    
    final static int T_E_NOTFOUND 	= -63;    
    final static int T_E_NOTSUPPORTTYPE = -62;
    final static int T_E_DEVCLOSE       = -60;
    final static int T_E_INVALIDSYSOP 	= -26;    
    final static int T_E_NOTEXIST       = -28;
    final static int T_E_INSUFSPACE     = -35;
    
    
    /**
     * Forwards a hardware event to native code only after isFirst is cleared; earlier events are
     * silently lost.
     */
    protected static void HWI_Event(int twin,int param,int uid) {
        if(true != isFirst) {
        	native_HWI_event(twin, param, uid);
        }
    }    
         
    private static native void	 native_HWI_event 	 	  (int twin, int param, int uid);    
    
    /**
     * Each subsystem takes a command code with a long and a string argument and returns an int
     * status.
     */
    protected static native int  native_media_command    (int cmd, long param1, String param2);
    protected static native void native_media_setup      (Object audio_this);    
    
    protected static native int  native_audio_command    (int cmd, long param1, String param2);
    protected static native void native_audio_setup      (Object audio_this);
    
    protected static native int  native_recorder_command (int cmd, long param1, String param2);
    protected static native void native_recorder_setup   (Object audio_this);
    
    protected static native void native_FinishMediaActivity();
    
    /**
     * Key and touch hooks return a boolean, which is passed straight back to the caller as the
     * result.
     */
    protected static native boolean native_ondispatchKeyEvent(int keyCode, int action);
    protected static native boolean native_onKeyDown(int keyCode, int  repeatCount);
    protected static native boolean native_onKeyMultiple(int keyCode, int eventCode, int action);
    protected static native boolean native_onKeyUp(int keyCode, int  count);
    protected static native boolean native_dispatchTouchEvent(int event_action, float x, float y);
    protected static native boolean native_onTouchEvent(int event_action, float x, float y);
}
