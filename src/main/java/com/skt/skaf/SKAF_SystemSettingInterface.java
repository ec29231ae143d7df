package com.skt.skaf;

/**
 * SKAF 시스템 설정값 전용 인터페이스
 */
interface SKAF_SystemSettingInterface {
	
	/** dtmf tone지원 여부 */
	public static final String DTMF_TONE_WHEN_DIALING	= "dtmf_tone";

	/** 키보드 */
    public static final String DEV_KEYBOARD = "DEV_KEYBOARD";
	/** key 소리 on/off : 1(소리), 0(무음) */
    public static final String DEV_KEYBOARD_KEYPRESS_SOUND = "KeyPressSound";
	
	/** key 누를때 진동 on/off : 1(진동), 0(무음) */
    public static final String DEV_KEYBOARD_KEYPRESS_VIBRATE = "KeyPressVibrate";
	
	/**
	 * 24_데이터 서비스 : Network Type
	 */
    public static final String DEV_NETWORK = "DEV_NETWORK";
	/** 0 : Unknown, 1 : 1XRTT, 2 : CDMA, 3 : EDGE, 4 : EVDO_0
	 * 5 : EVDO_A, 6 : GPRS, 7 : HSDPA, 8 : HSPA, 9 : HSUPA
	 * 10 : UMTS */	
    public static final String DEV_NETWORK_TYPE				="NetworkType";	/** 타입 - int	*/
	/** 0 : 3G_1x, 1 : 3G_1x_EVDO, 2 : 3G_UMTS, 3 : 3.5G_HSDPA, 4 : 3.5G_HSDPA UMTS */ 
    public static final String DEV_NETWORK_SUBTYPE			="NetworkSubType";	/** 서브타입 - int	*/
	/** 실제 연결 Network Type String 값 */
    public static final String DEV_NETWORK_EXTRA			="ExtraInformation";/** Extra  - String	*/
	/** 0 : available, 1 : Not available  */
    public static final String DEV_NETWORK_AVAILABLE        ="NetworkAvailable";/** local server  - int	*/
	/** 0 : Network failover, 1 : No failover   */    
    public static final String DEV_NETWORK_FAILOVER			="NetworkFailover";	/** failover  - int	*/
	/** 0 : Roaming, 1 : No Roaming  */    
    public static final String DEV_NETWORK_ROAMING          ="NetworkRoaming";	/** roaming  - int	*/
	/** CONNECTED/DISCONNECTED  */    
    public static final String DEV_NETWORK_STATE			="NetworkState";	/** state  - string	*/
	/** APN reason info  */    
    public static final String DEV_NETWORK_REASON           ="ReasonInformation";/** reason  - string	*/
	/** 네트워크 연결 여부 */
    public static final String DEV_NETWORK_CONNECTED        ="NetworkConnected";
	/** 상세 연결 상태 */
    public static final String DEV_NETWORK_DETAIL           ="DetailedState";
	/** 네트워크 정보 묶음 */
    public static final String DEV_NETWORK_SET              ="NetworkInformation";
    
    
    /**
     * 벨
     */
    public static final String DEV_BELL = "DEV_BELL";
    /** 벨종류 : 0(벨소리), 1(벨소리 +진동), 2(무음), 3(진동) */
    public static final String DEV_BELL_TYPE = "BellType";
    /** 볼륨 : 0 ~ 9 */
    public static final String DEV_BELL_VOLUME = "BellVolume";
    /**
     * Key for the current bell, kept under the DEV_BELL group; its name and path go under the two
     * keys that follow.
     */
    public static final String DEV_BELL_CURRENT = "CurrentBell";
    /**
     * Key for the name of the current bell; it pairs with the path key below, so change the two
     * together.
     */
    public static final String DEV_BELL_CURRENT_NAME = "CurrentBellName";
    /**
     * Key for the path of the current bell, as separate from its display name.
     */
    public static final String DEV_BELL_CURRENT_PATH = "CurrentBellPath";
    
    
    /**
     * 16_AudioPath 전송
     * 요청시
     */
    public static final String DEV_AUDIOPATH = "DEV_AUDIOPATH";
    /** audio_mode = MODE_NORMAL */
    public static final String DEV_AUDIOPATH_PHONE = "AudioPhonePath";
    /** audio_mode = MODE_IN_CALL */
    public static final String DEV_AUDIOPATH_SPK = "AudioSpkPath";
    /** audio_mode = MODE_IN_CALL */
    public static final String DEV_AUDIOPATH_MIC = "AudioMicPath";
    /** audio_mode = MODE_IN_CALL */
    public static final String DEV_AUDIOPATH_REC = "AudioRecPath";
    /** audio_mode = MODE_IN_CALL */
    public static final String DEV_AUDIOPATH_PLAY = "AudioPlayPath";
    
    
    /**
     * 17_디바이스 Media
     */
    public static final String DEV_MEDIA = "DEV_MEDIA";
    /** 볼륨 */
    public static final String DEV_MEDIA_VOLUME = "MediaVolume";
    
    
    /**
     * 18_GPS
     */
    public static final String DEV_GPS = "DEV_GPS";
    /** GPS사용여부 : 0(off), 1(on) */
    public static final String DEV_GPS_ONOFF = "GpsOnOff";
    
    
    /**
     * 19_단말정보
     * 요청, 변경시 전송
     */
    public static final String DEV_HANDSET = "DEV_HANDSET";
    /** 비행기모드 : 0(off), 1(on) */
    public static final String DEV_HANDSET_FLIGHTMODE = "FlightMode";
    /** WIFI 모드 : 0(off), 1(on) */
    public static final String DEV_HANDSET_WIFIMODE = "WIFIMode";
    /** 무선랜감도 : 0 ~ 100 */
    public static final String DEV_HANDSET_WIFI_RSSI = "WifiRSSI";
    /** 무선랜MAC주소 */
    public static final String DEV_HANDSET_WIFI_MAC = "MacAddress";
    /** 무선랜IP주소 */
    public static final String DEV_HANDSET_WIFI_IP = "IpAddress";
	
    
    /**
     * 전화
     */
    public static final String DEV_PHONE = "DEV_PHONE";
    /** 전화 상태 */
    public static final String DEV_PHONE_STATUS = "PhoneStatus";
    
    
    /**
     * 21_음원
     * 요청, 변경(BellType 제외) 시 전송
     */
    public static final String DEV_SOUND = "DEV_SOUND";
    /** 키패드 음 : 0(off), 1(on) */
    public static final String DEV_SOUND_DIALPAD_TOUCHTONES = "DialpadTouchTones";
    /** 방향 및 선택 음 : 0(off), 1(on) */
    public static final String DEV_SOUND_LCD_TOUCHTONES = "LcdTouchTones";
    /** SD카드 알림 : 0(off), 1(on) */
    public static final String DEV_SOUND_SDCARD_NOTIFICATIONS = "SdcardNotifications";
	
    /** 전원켜짐음 : 1(볼륨0번), 2(볼륨1번) */    
    public static final String DEV_SOUND_EFFECT_POWERONOFF = "Effect_PowerOnOff";
    /** 연결음     : 1(볼륨0번), 2(볼륨1번), 3(볼륨2번)  */
    public static final String DEV_SOUND_EFFECT_CONNECT = "Effect_Connect";
    /** 주의음     : 1(볼륨0번), 2(볼륨1번), 3(볼륨2번) */
	public static final String DEV_SOUND_EFFECT_WARNING = "Effect_Warning";
    /** 부재중음   : 1(볼륨0번), 2(볼륨1번)  */
	public static final String DEV_SOUND_EFFECT_ABSENT = "Effect_Absent";
    /** 알람음 : 1(볼륨0번), 2(볼륨1번)  */
    public static final String DEV_SOUND_EFFECT_ALARM = "Effect_Alarm";
    /** 화면전환음 : 0(메인화면: 볼륨0번), 1(대기화면: 볼륨1번) */
	public static final String DEV_SOUND_EFFECT_DISPLAYCHANGE = "Effect_DisplayChange";
        
    
    /**
     * 22_화면
     * 요청시
     */
    public static final String DEV_POWER = "DEV_POWER";
    /** 백라이트 시간 : 1(15초), 2(30초), 3(1분), 4(3분), 5(5분), 6(10분), 7(항상켜짐)*/
    public static final String DEV_POWER_POLICY_LCD_DIM = "PolicyLCDDim";
    /** 현재밝기값 : 0(off) ~ 255 */
    public static final String DEV_POWER_LCD_BRIGHTNESS = "LCDBrightness";
    /** 백라이트 OFF : 1(off) */
    public static final String DEV_POWER_LCD_OFF = "LCDOff";
    /** 화면(어둡게) : MAX(255) */
    public static final String DEV_POWER_SCREEN_DIM_WAKE_LOCK = "ScreenDimWakeLock";
    /** 화면(밝게) : MAX(255) */
    public static final String DEV_POWER_SCREEN_BRIGHT_WAKE_LOCK = "ScreenBrightWakeLock";
    /** 전원(CPU 켜져 있음) : 1 */
    public static final String DEV_POWER_PARTIAL_WAKE_LOCK = "PartialWakeLock";
    /** 화면+키보드(화면, 키보드 밝게) : MAX(255) */
    public static final String DEV_POWER_FULL_WAKE_LOCK = "FullWakeLock";
    
    /** 화면 Lock Release : 0 */
    public static final String DEV_POWER_SCREEN_RELEASE = "ScreenRelease";
    /** wifi lock Acquire : 0 */
    public static final String DEV_POWER_WIFI_LOCK_ACQUIRE = "WifiLockAcquire";
    /** wifi lock release : 0 */
    public static final String DEV_POWER_WIFI_LOCK_RELEASE = "WifiLockRelease";

	/** battery 차트(5단계) : 0(0~20 OR 80~100), 1(20~40 OR 60~80), 2(40~60)  */    
    public static final String DEV_POWER_BATTERY_LEVEL_OUT = "BatteryLevelOut";
	/** battery 퍼센트(단일) : 0 ~ 100  */
    public static final String DEV_POWER_BATTERY_LEVEL = "BatteryLevel";
    
    /** battery 상태 : 배터리 상태 정보 
     * 1 : android.os.BatteryManager.BATTERY_STATUS_UNKNOWN
     * 2 : android.os.BatteryManager.BATTERY_STATUS_CHARGING
     * 3 : android.os.BatteryManager.BATTERY_STATUS_DISCHARGING
     * 4 : android.os.BatteryManager.BATTERY_STATUS_NOT_CHARGING
     * 5 : android.os.BatteryManager.BATTERY_STATUS_FULL
    */
    public static final String DEV_POWER_BATTERY_STATE = "BatteryState";
    
    /**
     * 25_저장소
     * 요청시
     */
    public static final String DEV_STORAGE = "DEV_STORAGE";    
    /** 전화기 SD Card 총 용량 : unit:Byte */
    public static final String DEV_STORAGE_SDCARD_TOTAL_SPACE = "SdcardTotalSpace";
    /** 전화기 SD Card 잔여 용량 : unit:Byte */
    public static final String DEV_STORAGE_SDCARD_AVAIL_SPACE = "SdcardAvailSpace";
    /** 전화기 Phone 총 용량 : unit:Byte */
    public static final String DEV_STORAGE_PHONE_TOTAL_SPACE = "PhoneTotalSpace";
    /** 전화기 Phone 잔여 용량 : unit:Byte */
    public static final String DEV_STORAGE_PHONE_AVAIL_SPACE = "PhoneAvailSpace";
    /** DLCache 전체 용량 : unit:Byte */
    public static final String DEV_STORAGE_DLCACHE_TOTAL_SPACE = "DLCacheTotalSpace";
    /** DLCache 잔여 용량 : unit:Byte */
    public static final String DEV_STORAGE_DLCACHE_AVAIL_SPACE = "DLCacheAvailSpace";
    
    /**
     * 진동
     */
    public static final String DEV_VIBRATION = "DEV_VIBRATION";
    /** 진동 상태 */
    public static final String DEV_VIBRATION_STATUS = "Vibration";
    /** 전화 착신시 진동 : 0(off), 1(on) */
    public static final String DEV_VIBRATION_VIBRATE = "Vibrate";
    /** Haptic */
    public static final String DEV_VIBRATION_HAPTIC = "DEV_HAPTIC";
    
    
    /**
     * Group key for the earjack value below; like the other DEV_ group keys, its string equals its
     * constant name.
     */
    public static final String DEV_HWI = "DEV_HWI";
    /** 이어잭 감지상태 : 0(이어잭없음), 1(일반이어잭삽입), 2(TV이어잭삽입) */
    public static final String DEV_HWI_EARJACK_STATUS = "Earjack";
        
	
	/**
	 * 시스템 정보
	 */
    public static final String DEV_SYSTEM = "DEV_SYSTEM";
    /**
     * Key strings in the DEV_SYSTEM group are mostly upper case with underscores, unlike the
     * camel-case keys of the other groups; keep that style when adding keys here.
     */
    public static final String DEV_SYSTEM_SKAF_VERSION = "SKAF_VER";
    /**
     * Key string is "DISPLAY" without the group prefix, so it must stay unique within the
     * DEV_SYSTEM group.
     */
    public static final String DEV_SYSTEM_DISPLAY = "DISPLAY";
    /**
     * Key for color depth, kept next to the display key.
     */
    public static final String DEV_SYSTEM_COLOR_DEPTH = "COLOR_DEPTH";
    /**
     * 단말의 Profile Encoding Type 정보
     */
	public static final String DEV_SYSTEM_PROFILE_URI	= "PROFILEURI";
	/**
	 * Key string "PACKAGE_VER" is shorter than the constant name; matching on the string, not the
	 * name, is what counts.
	 */
	public static final String DEV_SYSTEM_PACKAGE_VERSION = "PACKAGE_VER";
	/**
	 * Key string "ANDROID_VER" is kept apart from DEV_SYSTEM_VERSION and DEV_SYSTEM_SDK, which use
	 * other keys.
	 */
	public static final String DEV_SYSTEM_ANDROID_VERSION = "ANDROID_VER";
	/**
	 * Unlike its neighbours, this key string is camel case, "phoneNumber"; Java string comparison
	 * is case-sensitive, so "PHONENUMBER" would not match it.
	 */
	public static final String DEV_SYSTEM_PHONE_NUMBER = "phoneNumber";
	/**
	 * Key string "VERSION" is different from "SKAF_VER", "PACKAGE_VER" and "ANDROID_VER"; these
	 * four keys must stay distinct.
	 */
	public static final String DEV_SYSTEM_VERSION = "VERSION";
	public static final String DEV_SYSTEM_MODEL = "MODEL";
	/**
	 * Key for the model name, kept apart from the "MODEL" key above and the model type key below.
	 */
	public static final String DEV_SYSTEM_MODEL_NAME = "MODEL_NAME";
	public static final String DEV_SYSTEM_MODEL_TYPE = "MODEL_TYPE";
	/**
	 * Key string ends in "_VERSION" while the constant name does not.
	 */
	public static final String DEV_SYSTEM_BASEBAND = "BASEBAND_VERSION";
	public static final String DEV_SYSTEM_KERNEL = "KERNEL_VERSION";	
	public static final String DEV_SYSTEM_AVAIL_MEM = "AVAIL_MEM";	
	/**
	 * Key string is upper case, while the SIM keys below use camel case.
	 */
	public static final String DEV_SYSTEM_IMEI = "IMEI";
	public static final String DEV_SYSTEM_IMSI = "IMSI";
	/**
	 * The CDMA keys keep the "CDMA_" prefix in both the constant name and the key string.
	 */
	public static final String DEV_SYSTEM_CDMA_BASE_ID = "CDMA_BASE_ID";	// CDMA Base Station ID
	public static final String DEV_SYSTEM_CDMA_SID  = "CDMA_SID";           // CDMA System ID
	public static final String DEV_SYSTEM_CDMA_NID  = "CDMA_NID";			// CDMA Network ID
	public static final String DEV_SYSTEM_CDMA_REGZONE = "CDMA_REGZONE";	// CDMA Base Station REGZONE
	public static final String DEV_SYSTEM_CDMA_PILOT_PN = "CDMA_PILOT_PN";	// CDMA PilotPN
	/**
	 * Key "MCC"; do not confuse it with DEV_SYSTEM_MMC below, whose key is "MMC".
	 */
	public static final	String DEV_SYSTEM_MCC = "MCC";
	public static final String DEV_SYSTEM_MNC = "MNC";
	public static final	String DEV_SYSTEM_MSC_ID = "MSC_ID";
	/**
	 * Key string is "SYSTEM_ID", not "ID", so it does not clash with the other ID keys of the
	 * group.
	 */
	public static final	String DEV_SYSTEM_ID = "SYSTEM_ID";
	public static final	String DEV_SYSTEM_MIN = "MIN";	
	/**
	 * Key string is camel case, "SimSerial"; keep the case exactly when matching.
	 */
	public static final	String DEV_SYSTEM_SIM_SERIAL = "SimSerial";
	/**
	 * Camel-case key like the SIM serial key; the two SIM keys share the "Sim" prefix.
	 */
	public static final String DEV_SYSTEM_SIM_STATE = "SimState";
	/**
	 * 단말정보
	 */
	public static final String DEV_SYSTEM_DEVICE		= "DEVICE";
	/**
	 * Keys from here on are single upper-case words or names with underscores; each must be unique
	 * within DEV_SYSTEM.
	 */
	public static final String DEV_SYSTEM_PRODUCT		= "PRODUCT";
	public static final String DEV_SYSTEM_PHONE_TYPE	= "PHONE_TYPE";
	/**
	 * Key "MMC" differs from "MCC" by one letter; a typo between them would go unnoticed by the
	 * compiler.
	 */
	public static final	String DEV_SYSTEM_MMC			= "MMC";
	public static final	String DEV_SYSTEM_TAGS			= "TAGS";
	public static final	String DEV_SYSTEM_TIME			= "TIME";
	public static final	String DEV_SYSTEM_USER			= "USER";
	public static final	String DEV_SYSTEM_HOST			= "HOST";
	/**
	 * Key string is "SDK_VERSION" while the constant name is DEV_SYSTEM_SDK.
	 */
	public static final	String DEV_SYSTEM_SDK			= "SDK_VERSION";
	public static final	String DEV_SYSTEM_BOARD			= "BOARD";
	public static final	String DEV_SYSTEM_NET			= "NET";
	public static final	String DEV_SYSTEM_VENDOR			= "VENDOR";
	public static final	String DEV_SYSTEM_BRAND			= "BRAND";
	public static final	String DEV_SYSTEM_PROVIDER		= "PROVIDER";
	/**
	 * Key string ends in "_VERSION", like the incremental key below.
	 */
	public static final	String DEV_SYSTEM_FIRMWARE		= "FIRMWARE_VERSION";
	public static final	String DEV_SYSTEM_INCREMENTAL	= "INCREMENTAL_VERSION";
	/**
	 * The RNC and NodeB keys are plain upper-case strings, without the "CDMA_" style prefix.
	 */
	public static final	String DEV_SYSTEM_RNC_ID		= "RNC_ID";
	public static final	String DEV_SYSTEM_NODEB_ID		= "NODEB_ID";
	/**
	 * The screen keys all share the "SCREEN_" prefix; height comes before width here.
	 */
	public static final String DEV_SYSTEM_SCREEN_HEIGHT = "SCREEN_HEIGHT";
	public static final String DEV_SYSTEM_SCREEN_WIDTH	= "SCREEN_WIDTH";
	public static final String DEV_SYSTEM_SCREEN_ROW	= "SCREEN_ROW";
	public static final String DEV_SYSTEM_SCREEN_COLUMN	= "SCREEN_COLUMN";
	/**
	 * Key for screen size, kept apart from the height and width keys.
	 */
	public static final String DEV_SYSTEM_SCREEN_SIZE	= "SCREEN_SIZE";
	/**
	 * Key for screen orientation, the last of the "SCREEN_" keys.
	 */
	public static final String DEV_SYSTEM_SCREEN_ORIENTATION = "SCREEN_ORIENTATION";	
    
}
