/*
 * Runs a native application inside an Android activity and connects it to the system. The
 * constructor loads the app's native library, creates the shared SKAF_Handler and the helper
 * objects, and calls native_SKAF_init; onCreate then builds the views, binds services and
 * registers receivers. Each lifecycle callback sends a HWI_Event and calls the matching native_on*
 * method before the superclass call. Keys, touches, screen broadcasts, dialog clicks and text
 * edits either go straight to native code or are queued as JNIMessage objects on mHandler. Launch
 * intents are turned into a parameter string for native_KNLCreateProcess, and later intents are
 * held in pendingIntent until onCreateMessageCall has run native_onCreate.
 */
package com.skt.skaf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.skt.arm.aidl.IArmService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Every queued message goes through mHandler, which the constructor creates, so any callback that
 * posts a message needs construction to have finished.
 */
public class SKAF_Activity extends Activity implements MsgHandler {
    /**
     * Command code that initMediaActivity passes to native_media_command when SKAF.onMedia is
     * already set, in place of starting the media activity again.
     */
    static final int TXMF_E_JNI_COMMAND_DisplayPrepared = 103;
    /**
     * A shared empty filter array; SetTextMaxLength installs it to remove any length limit when it
     * is given a negative maximum.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];

    /* Constants */
    private final int KeyCode_Done      = 140;
    /**
     * Paired with KeyCode_Done: btnRevert sends this code as a down event and then an up event
     * through the native key handlers, so native code sees it the same way as a hardware key.
     */
    private final int KeyCode_Revert    = 141;

    /**
     * getClass() returns the runtime class, so a subclass logs under its own name after the
     * SKAF_LOG prefix.
     */
    private final String            tag                     = SKAF.SKAF_LOG + this.getClass().getName();

    /**
     * SKAF_onCreateProcessCheck sets this to true for a create-process intent. onCreateMessageCall
     * reads it to skip the collaboration check and then sets it back to false.
     */
    private boolean mIsSKAFKernelCreated = false;
    
    /**
     * Extra holding a ready-made parameter string. When it is present, the string goes to
     * native_KNLCreateProcess unchanged, and jvm_KNL_CreateProcess writes this key when it starts
     * another app.
     */
    private final String KNL_SKAFPARAMS = "##params##";
    /**
     * Number of parameters. It is passed to native code as the count, and it bounds the loop that
     * reads the numbered knl_param extras.
     */
    private final String KNL_PARAMCNT = "knl_paramcnt";
    /**
     * Prefix for the numbered extras knl_param0, knl_param1 and so on, read in index order.
     */
    private final String KNL_JAVAPARAM	= "knl_param";
    private final String KNL_JAVAAPPID	= "knl_appid";
    private final String KNL_JAVAACTION	= "knl_action";
    /**
     * Extra read both at creation and in onNewIntent. Its presence turns the intent into an alarm
     * launch.
     */
    private final String KNL_ALARMPARAMS = "##alarm_params##";
    /**
     * Action that marks an intent as a create-process request; SKAF_onCreateProcessCheck and
     * SKAF_onCreateProcessCheck2 both compare against it.
     */
    private final String KNLACTION_CREATEPROC	= "com.skt.skaf.KNLCREATEPROC_ACTION";
    /* Variables */

    private SKAF_ArmServiceConnection           mArmConnection   = null;
    /**
     * Set only in onServiceConnected, and only while it is still null. ARM_execute returns -1
     * while it is unset.
     */
    private IArmService                         mIArmService     = null;

    /* Variables */
    private Object   txmfaudio = null;
    /**
     * Looked up by reflection in initAudioPlayer. finish calls the stop and close methods only
     * when isPlaying returns true.
     */
    private Method isPlayingAPI;
    private Method TXMF_StopAPI;
    private Method TXMF_CloseAPI;
    
    /**
     * Created in onCreate from this activity's AssetManager.
     */
    private SKAF_Asset                          mAsset           = null;

    /**
     * Read from the default display in onCreate. The values size the surface view and place the
     * one-pixel dummy edit text at the right edge.
     */
    private int DIS_WIDTH = 0;
    private int DIS_HEIGHT = 0;

    /**
     * Given to the constructor and used once in onCreate to load the TPMS group table from
     * resources.
     */
    private int     SKAF_tpms_ID   = 0;

    private Resources  myResources    = null;
    private TelephonyManager    mTeleMgr         = null;

    /**
     * onCreate attaches both its PhoneStateListener and its receiver, and onDestroy detaches both
     * before setting this to null.
     */
    public SKAF_PhoneStateListener phoneStateListener = null; 
    /**
     * An almost invisible text field that receives soft keypad input. Every change posts an
     * IME_STRING message, and the text is read and written through GetText and SetText.
     */
    UserEditText editText;
    /**
     * An intent that reaches onNewIntent while onCreateIntent is still set is parked here.
     * onCreateMessageCall replays it after native_onCreate. Only the latest one is kept.
     */
    private Intent pendingIntent = null;
    /**
     * The launching intent kept in onCreate. onCreateMessageCall clears it, and checkCreateIntent
     * consumes it. While it is non-null, new intents are deferred.
     */
    private Intent onCreateIntent = null;
    /**
     * Bottom bar holding the Done and Revert buttons. It is visible only while the keypad is
     * shown.
     */
    LinearLayout DoneRevertLayout = null;
    Button btnDone, btnRevert;
    Display dsp;
    /**
     * Default status bar height in pixels. When the indicator is showing, onTouchEvent subtracts
     * it from touch Y.
     */
    private final int INDICATOR_HEIGHT = 38;

    /**
     * Starts at INDICATOR_HEIGHT. Nothing in this class changes it, and getIndicatorHeight reports
     * it.
     */
    private int IndicatorHeight_OEM = INDICATOR_HEIGHT;
    /**
     * Tracks whether the keypad is up. showKeyPad, hideKeyPad and setKeypadShowState keep it in
     * step with the visibility of DoneRevertLayout.
     */
    boolean mbKeypadShow = false;
    /**
     * One reused Toast instance, so a new message replaces the one on screen instead of stacking.
     */
    private Toast toast;
    /**
     * Built in the constructor for screen on, screen off and user present, and registered with
     * screenIntentReceiver in onCreate.
     */
    private IntentFilter screenFilter = null;
	
    /**
     * These helpers are created in the constructor with this activity. Those that need the handler
     * also take mHandler.
     */
    private SKAF_Collaboration  collaboration    = null;
    private SKAF_TCM            mTcm             = null;
    private SKAF_MediaScanner   mMediaScan       = null;
    private SKAF_GenericIO      gIO              = null;
    private SKAF_SystemSetting  systemsetting    = null;
    private SKAF_MobileProfile  mobileProfile    = null;
    private SKAF_Network        skaf_network     = null;
    private SKAF_RingTone		mRingTone	= null;
    /**
     * Created in onCreate. It is the content view unless the app runs as a fake service.
     */
    private SKAF_SurfaceView    surfaceview;

    /**
     * These four are created on first use in onCreate, registered there, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mmcReceiver;
    private BroadcastReceiver usbReceiver;
    private BroadcastReceiver belltypeReceiver;
    private BroadcastReceiver alarmReceiver;
    private BroadcastReceiver alarmInitReceiver;
    /**
     * SMS, MMS and battery receivers are registered on every onResume and unregistered on every
     * onPause, so they are registered only between those two calls.
     */
    private BroadcastReceiver smsReceiver;
    private BroadcastReceiver mmsReceiver;
    private BroadcastReceiver batteryReceiver;

    /**
     * Turns three system broadcasts into kernel messages queued on mHandler rather than calling
     * native code from onReceive, and keeps the static screen-off flag in step.
     */
    private BroadcastReceiver screenIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                JNIMessage msg = new JNIMessage(0, SKAF.TM_SCREEN_OFF, 0, 0);
                Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                mHandler.sendMessage(jmsg);
                SKAF.G_isScreenOff = true;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                JNIMessage msg = new JNIMessage(0, SKAF.TM_SCREEN_ON, 0, 0);
                Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                mHandler.sendMessage(jmsg);
                SKAF.G_isScreenOff = false;
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                JNIMessage msg = new JNIMessage(0, SKAF.TM_UNLOCK_KEYGUARD, 0, 0);
                Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                mHandler.sendMessage(jmsg);
            }

        }
    };


    /**
     * Handles the launching intent. For the create-process action it calls native_KNLCreateProcess
     * with either the ready-made string or one built as appid^action^param0^..., for example appid
     * A, action B, count 2, params x and y give "A^B^x^y" with count 2. For any other action, an
     * alarm parameter string is passed with count 1. Returns true when native code was called.
     */
    private boolean SKAF_onCreateProcessCheck(Intent i) {
    	boolean rtn = false;
    	String currentflags;
        String tmpstr_AlarmParam = null;
    	
    	// The action is compared only when non-null; any other action falls through to the alarm
    	// branch.
    	if((i.getAction() != null) && (i.getAction().equals(KNLACTION_CREATEPROC))){
    		Bundle temp = null;
    		String tmpstr_knlparams = "";
            int tmpint_Paramcnt = 0;
            String tmpstr_AppId = "";
            String tmpstr_Action = "";
    		temp = i.getExtras();
    		// This branch reads the extras Bundle without a null check, so a create-process intent
    		// must carry extras.
    		tmpstr_AppId = temp.getString(KNL_JAVAAPPID);
    		
    		tmpstr_knlparams = temp.getString(KNL_SKAFPARAMS);
    	    tmpint_Paramcnt = temp.getInt(KNL_PARAMCNT);
    	    tmpstr_Action = temp.getString(KNL_JAVAACTION);
    	    // Set before either branch, so onCreateMessageCall skips the collaboration check for
    	    // every create-process intent.
    	    mIsSKAFKernelCreated = true;
    	    
    	    // A ready-made string takes priority, and the numbered params are then ignored.
    	    if(tmpstr_knlparams != null) {
    	    	native_KNLCreateProcess(tmpint_Paramcnt, tmpstr_knlparams);
    	    	rtn = true;
    	    } else {
    	    	// appid^action^param0^param1...
            	currentflags = tmpstr_AppId + "^" + tmpstr_Action;
            	// Reads knl_param0 up to knl_param(count-1). A count of 0 leaves just
            	// appid^action.
            	for(int i_intent = 0; i_intent < tmpint_Paramcnt; i_intent++) {
                	// String concatenation turns a missing numbered extra into the text "null"
                	// inside the joined string.
                	currentflags += "^" + temp.getString(KNL_JAVAPARAM + i_intent);
                }
            	native_KNLCreateProcess(tmpint_Paramcnt, currentflags);
            	rtn = true;
            }
    	} else {		
			// Guards against a null intent or no extras, so a plain launch returns false here.
			if(i != null && i.getExtras() != null) {
				tmpstr_AlarmParam = i.getExtras().getString(KNL_ALARMPARAMS);				
			}
		    if(tmpstr_AlarmParam != null) {
        		// The alarm string is passed as one parameter.
        		native_KNLCreateProcess(1, tmpstr_AlarmParam);
        		rtn = true;
        	} 
    	}
    	
    	return rtn;
    }    

    /**
     * Makes the same action test as SKAF_onCreateProcessCheck but has no side effects. checkIntent
     * uses it to ignore create-process intents that arrive after creation.
     */
    private boolean SKAF_onCreateProcessCheck2(Intent i) {
    	boolean rtn = false;
    	    	
    	if((i.getAction() != null) && (i.getAction().equals(KNLACTION_CREATEPROC))){
    		rtn = true;
    	}
    	
    	return rtn;
    }
    
    /**
     * Handles the SMS push action. The body comes from a byte array extra or, failing that, from a
     * string extra encoded as EUC-KR. It is stored in the static SKAF_Notification.msg_body and
     * handed to native_SMS_Receiver. Returns true only when the body was delivered.
     */
    private boolean SKAF_onNotificationCheck(Intent i) {
    	boolean rtn = false;

    	
    	if(i != null && i.getExtras() != null) {
    		String action = i.getAction();
    		if(action != null && action.equals("com.skt.skaf.action.SMSPUSH")) {
    			Bundle temp = null;
    			temp = i.getExtras();
    			if(i.hasExtra("msg_body")) {
                	// Bundle.getByteArray returns null when the extra is missing or holds another
                	// type, such as a String, which sends the code to the string branch below.
                	SKAF_Notification.msg_body = temp.getByteArray("msg_body");
                	if (SKAF_Notification.msg_body != null) {
						// Logs each byte in hex. Integer.toHexString sign-extends negative bytes,
						// so -1 prints as ffffffff.
						for (int x = 0; x < SKAF_Notification.msg_body.length; x++) {
							Log.i(tag, "array[" + x + "]"
									+ Integer.toHexString(SKAF_Notification.msg_body[x]));
						}
						SKAF_Notification.native_SMS_Receiver(SKAF_Notification.msg_body);
    					rtn = true;
					} else {
						String strTmp = temp.getString("msg_body");
						try {
                            Log.v(tag, strTmp);
                            // If EUC-KR is not supported, the exception is printed and rtn stays
                            // false.
                            byte[] byteTmp = strTmp.getBytes("EUC-KR");
							if (byteTmp != null) {
								SKAF_Notification.msg_body = byteTmp;
								if (SKAF_Notification.msg_body != null) {
									for (int x = 0; x < SKAF_Notification.msg_body.length; x++) {
										Log.i(tag, "array[" + x + "]"
												+ Integer.toHexString(SKAF_Notification.msg_body[x]));
									}
								}
								SKAF_Notification.native_SMS_Receiver(SKAF_Notification.msg_body);
    							rtn = true;							}

						} catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
						}
            		}
            	}
    		}
    	}

    	return rtn;
    }

    /**
     * Must run after the activity is attached, since it fetches system services. It stores the
     * current call state in SKAF.CALL_STATE and creates a Wi-Fi lock named after the app.
     */
    private void initSetting() {
        
        PowerManager pow_manager = (PowerManager) getSystemService(POWER_SERVICE);
        
        mTeleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        SKAF.CALL_STATE = mTeleMgr.getCallState();

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWiFiLock = wifiManager.createWifiLock("com.skt.skaf."+ SKAF.APPNAME);
        // A lock that is not reference-counted is freed by a single release however many times it
        // was acquired, which is what onDestroy relies on.
        mWiFiLock.setReferenceCounted(false);
        // The proxy gets the same lock object, so acquire and release from either side act on one
        // lock.
        SKAF_SystemSettingProxy.initWifiLock(mWiFiLock);
        
    }

    /**
     * Ordinary apps use this form, which is not a fake service.
     */
    public SKAF_Activity(String str_appName, int int_TPMSID) {
        this(str_appName, int_TPMSID, false);
    }

    /**
     * The order matters. isFakeService is final and is set first. The native library is loaded
     * before native_SKAF_init calls into it. mHandler exists before the timer, IdleThread,
     * mobileProfile and skaf_network are given it. This runs before the activity has a Context, so
     * system services are fetched later in initSetting.
     */
    public SKAF_Activity(String str_appName, int int_TPMSID, boolean bFakeService) {
        isFakeService = bFakeService;

        // loading native library
        SKAF.APPNAME = str_appName;
        // Must come before any native method in this constructor, or the first native call fails
        // to link.
        loadApp(str_appName);

        // onCreate() 함수가 수행되기 전에 필요한 정보들을 초기화 한다.
        mHandler = new SKAF_Handler(this);
        // Static hooks let the timer and contact classes reach this activity and its handler
        // without holding a reference of their own.
        SKAF_TIMER.setHandler(mHandler);
        SKAF_TIMER.setActivity(this);
        SKAF_ContactManager.setActivity(this);
        IdleThread = new SKAF_IdleThread(mHandler);

        // skaf_native_init
        native_SKAF_init(str_appName);
        
        collaboration = new SKAF_Collaboration(this);
        mTcm = new SKAF_TCM(this);
        mMediaScan = new SKAF_MediaScanner(this);
        gIO = new SKAF_GenericIO(this);
        systemsetting = new SKAF_SystemSetting(this);
        mobileProfile = new SKAF_MobileProfile(this, mHandler);
        skaf_network = new SKAF_Network(this, mHandler);
        mRingTone   = new SKAF_RingTone(this);
        SKAF_tpms_ID = int_TPMSID;
        phoneStateListener = new SKAF_PhoneStateListener();
        
        // Only the filter is built here; registration waits for onCreate.
        screenFilter = new IntentFilter();

        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        mSearchButtonPressed = false;
    }

    /**
     * Releases native state before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable {
        native_finalize();
        super.finalize();
    }

    public Intent getIntent() {
        return super.getIntent();
    }

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
    }

    
    /**
     * Takes one of two paths depending on the static SKAF.isFirst. When it is false, a toast
     * broadcast is sent and the process ends. Otherwise the views are built, initSetting runs,
     * services are bound, and receivers and telephony listeners are registered.
     */
    protected void onCreate(Bundle savedInstanceState) {

        // SKAF.isFirst is process-wide: onDestroy sets it to true, and the ARM connection sets it
        // to false for a fake service.
        if (SKAF.isFirst == false) {
            // super.onCreate must still be called on this path, or the framework throws
            // SuperNotCalledException before the process is killed.
            super.onCreate(savedInstanceState);            
            // show a toast message and end the process
            byte[] msg_ChanagePackage = {80, 114, 111, 99, 101, 115, 115, 32, -22, -80, -128, 32, -20, -92, -128,
                    -21, -71, -124, -20, -92, -111, -20, -105, -112, 32, -20, -98, -120, -20, -118, -75, -21, -117,
                    -120, -21, -117, -92, 46, 32, -21, -117, -92, -20, -117, -100, 32, -20, -117, -92, -19, -106, -119,
                    -19, -107, -76, 32, -20, -93, -68, -20, -117, -83, -20, -117, -100, -20, -102, -108, 46};
            
            String notice = null;
            
            // Decodes the bytes with the platform default charset.
            notice = new String(msg_ChanagePackage);             
            
            // The text is shown by whichever receiver handles this broadcast, with the
            // short-duration flag set.
            Intent mIntent = new Intent("com.skt.skaf.ToastMessage");
            
            mIntent.putExtra("Message", notice);
            mIntent.putExtra("DurationShort", true);
            
            sendBroadcast(mIntent);
            
            // Ends the whole process immediately, so nothing after this runs for this activity.
            android.os.Process.killProcess(android.os.Process.myPid()); 
        } else { // launching
        	
        	// Connects the ringtone media scanner before the views are built.
        	if(mRingTone != null)
        		mRingTone.SKAF_ScannerConnect();
        	
            if (isFakeService) {
                // A fake service hides its task right away, so it runs without coming to the
                // foreground.
                moveTaskToBack(true); // service일 경우 background로 보낸다.
            }
                       
            onCreateIntent = getIntent();            
            // The SERVICE extra fills slot 0 of the static service list, which onDestroy clears.
            SKAF_Collaboration.serviceName[0] = onCreateIntent .getStringExtra("SERVICE");
            if(SKAF_Collaboration.serviceName[0] != null) {
                Log.i(tag, "SKAF_Collaboration.serviceName[0] : " + SKAF_Collaboration.serviceName[0]);
            }
            
            myResources = this.getResources();
            mAsset = new SKAF_Asset(this.getAssets());

            /************* TPMS GROUP TABLE **************/
            SKAF_TPMS.GetTPMSGroupTable(myResources, SKAF_tpms_ID);
                    
            // The width and height are read once here. Later size changes do not update DIS_WIDTH
            // or DIS_HEIGHT.
            dsp = this.getWindowManager().getDefaultDisplay();        
            DIS_WIDTH = dsp.getWidth();
            DIS_HEIGHT = dsp.getHeight();
            
            // Must be called before setContentView; the framework rejects window features
            // requested after content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // All three branches create the same surface view. Only the last one records the
            // display orientation in G_DISPLAY_TYPE.
            if (isFakeService) {
                surfaceview = new SKAF_SurfaceView(this, DIS_WIDTH, DIS_HEIGHT);
            } else if (SKAF.isFirst == false) {
                surfaceview = new SKAF_SurfaceView(this, DIS_WIDTH, DIS_HEIGHT);
            } else {
	            surfaceview = new SKAF_SurfaceView(this, DIS_WIDTH, DIS_HEIGHT);
	            SKAF.G_DISPLAY_TYPE = dsp.getOrientation();
            }

            // Done / Revertbutton
            DoneRevertLayout = new LinearLayout (this);
            btnDone = new Button(DoneRevertLayout.getContext());
            btnDone.setText(R.string.Done);
            btnDone.setOnClickListener(new Button.OnClickListener() {
    	        public void onClick(View v) {
    	        	// The code is sent as a down followed by an up, so native code sees a full key
    	        	// press.
    	        	SKAF.native_onKeyDown(KeyCode_Done, 0);
    	        	SKAF.native_onKeyUp(KeyCode_Done, 0);
    	        }
            });
            btnRevert = new Button(DoneRevertLayout.getContext());
            btnRevert.setText(R.string.Revert);
            btnRevert.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                	SKAF.native_onKeyDown(KeyCode_Revert, 0);
                	SKAF.native_onKeyUp(KeyCode_Revert, 0);
                }
            });
            // A width of 0 with weight 1.0 makes the two buttons split the bar evenly, and the
            // negative top margin pulls them up by 7 pixels.
            LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            btnLayout.gravity = Gravity.BOTTOM;
            btnLayout.topMargin = -7;
            DoneRevertLayout.addView(btnDone, btnLayout);
            DoneRevertLayout.addView(btnRevert, btnLayout);

            // dummy EditText for keypad
            editText = new UserEditText(this);
            editText.setBackgroundColor(Color.BLACK);
            // Any pending IME_STRING message is removed before a new one is sent, so a burst of
            // edits leaves at most one queued message.
            editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if(mHandler.hasMessages(SKAF_Handler.IME_STRING)) {
                    	mHandler.removeMessages(SKAF_Handler.IME_STRING);
                    }
                    
                    JNIMessage msg = new JNIMessage(0, SKAF.IME_STRING, 0, 0 );
                    Message jmsg = mHandler.obtainMessage(SKAF_Handler.IME_STRING, msg);
                    mHandler.sendMessage(jmsg);
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

            // A fake service gets a plain SKAF_View, and neither the button bar nor the edit text
            // is added to its window.
            if (isFakeService) {
                SKAF_View temp = new SKAF_View(this);
            	setContentView(temp);

            } else {
            	this.setContentView(surfaceview);

	            FrameLayout.LayoutParams DoneRevertLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT , FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	            addContentView(DoneRevertLayout, DoneRevertLayoutParam);
	            // Added hidden; the keypad methods make it visible.
	            DoneRevertLayout.setVisibility(View.INVISIBLE);
	
	            // The field is 800 wide and 1 tall, with a left margin of DIS_WIDTH-1. On a
	            // 480-wide display the margin is 479, so only one pixel column is on screen while
	            // it can still hold input focus.
	            FrameLayout.LayoutParams dummyEditTextLayoutParam = new FrameLayout.LayoutParams(800, 1 , Gravity.TOP);
	            dummyEditTextLayoutParam.setMargins(DIS_WIDTH-1, 0, 0, 0);
	            addContentView(editText, dummyEditTextLayoutParam);
            }
            // Runs before super.onCreate, so the call state and Wi-Fi lock are set before the
            // framework finishes creation.
            initSetting();
            super.onCreate(savedInstanceState);
            
            /************* TCM initialize *****************/
            if(mTcm != null) {
	            // The TCM service is bound only for these two app names.
	            if(SKAF.APPNAME.equals("Z0000OMPDL")||SKAF.APPNAME.equals("l001c00001")) {
	            	mTcm.bindTCMService();
	            }
            }
            /************* WIFI initialize *****************/
            if(skaf_network != null) {
            	skaf_network.bindWifiService();
            }
            /************* ARM ************************/
            rtnRunArmService = runArmService();

            /************* MMC BroadCastReceiver **************/
            if (mmcReceiver == null) {
                // Created only when null, so a field that survives from an earlier onCreate is
                // reused.
                mmcReceiver = new SKAF_ReceiverMMC();
            }
            /************* USB BroadCastReceiver **************/
            if (usbReceiver == null) {
                usbReceiver = new SKAF_ReceiverUSB();
            }
            /************* RingerMode BroadCastReceiver *****************/
            if (belltypeReceiver == null) {
                belltypeReceiver = new SKAF_ReceiverRingerMode();            
            }
            /************* Alarm BroadCastReceiver *****************/
            if (alarmReceiver == null) {
                alarmReceiver = new SKAF_ReceiverAlarm();            
            }

            // The casts match the classes assigned just above, and each receiver supplies its own
            // filter.
            this.registerReceiver(mmcReceiver, ((SKAF_ReceiverMMC)mmcReceiver).getIntentFilter());
            this.registerReceiver(usbReceiver, ((SKAF_ReceiverUSB)usbReceiver).getIntentFilter());
            this.registerReceiver(belltypeReceiver, ((SKAF_ReceiverRingerMode)belltypeReceiver).getIntentFilter());
            this.registerReceiver(alarmReceiver, ((SKAF_ReceiverAlarm)alarmReceiver).getIntentFilter());
            this.registerReceiver(screenIntentReceiver, screenFilter);
            if(mTeleMgr != null){
                // Subscribes to five telephony event kinds on one listener; onDestroy turns them
                // off with LISTEN_NONE.
                mTeleMgr.listen(phoneStateListener.mPhoneStateListener,
                        PhoneStateListener.LISTEN_SERVICE_STATE |
                        PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR |
                        PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR |
                        PhoneStateListener.LISTEN_CALL_STATE |
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE );
            }
            this.registerReceiver(phoneStateListener.mPhoneStateReceiver, phoneStateListener.getIntentFilter());
        }
    }    

    /**
     * Holds the result of the bind attempt made in onCreate.
     */
    boolean rtnRunArmService;
    /**
     * Binds the ARM service once. If bindService returns false, the connection is unbound, the
     * service is stopped, and the field is cleared so a later call can retry. Any exception
     * releases the binding. Returns true only when the bind request was accepted.
     */
    private boolean runArmService() {
        boolean rtn = false;

        try {
            if (mArmConnection == null) {
                mArmConnection = new SKAF_ArmServiceConnection();
                // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected
                // fills mIArmService later and asynchronously.
                rtn = bindService(new Intent(IArmService.class.getName()), mArmConnection, Context.BIND_AUTO_CREATE);
            } else {
                // nothing
            }

            if (!rtn) {
                unbindService(mArmConnection);
                stopService(new Intent(IArmService.class.getName()));
                mArmConnection = null;
            }
        } catch (Exception e) {
            releaseArmService();
            Log.e(tag, "Exception e " + e);
        }

        return rtn;
    }

    /**
     * Unbinds and clears the connection, so a second call is a no-op. Both ARM_execute and
     * onDestroy call it.
     */
    private void releaseArmService() {
        if (mArmConnection != null) {
            unbindService(mArmConnection);
            mArmConnection = null;
        }
    }
    
    /**
     * Runs the deferred creation. It clears onCreateIntent, which makes checkCreateIntent do
     * nothing afterwards and lets onNewIntent handle new intents directly. For a relaunch from
     * history only native_onCreate runs. Otherwise the launch intent is parsed before
     * native_onCreate, and the SMS push and parked intent are handled after it.
     */
    public void onCreateMessageCall() {
       
        Intent i = getIntent();
        
        if(onCreateIntent != null) {
            onCreateIntent = null;
        }
        
        // A task relaunched from recents brings back its old intent, so its extras are skipped and
        // the same request is not replayed.
        if ((i.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
        	native_onCreate();
    		mIsSKAFKernelCreated = false;
        } else {
        	// The return value is ignored; only the side effects matter here, namely the native
        	// call and the mIsSKAFKernelCreated flag.
        	SKAF_onCreateProcessCheck(i);
        	// A create-process launch skips the collaboration check, so one intent is not handled
        	// twice.
        	if (mIsSKAFKernelCreated == false && collaboration != null)
        		collaboration.SKAF_onCollaborationCheck(i);
        	
	        native_onCreate();
	
	        // Runs after native_onCreate, so native code can already receive the SMS body.
	        SKAF_onNotificationCheck(i);
	        if(pendingIntent != null) {
	            // Replays the most recent intent deferred by onNewIntent, then drops it.
	            checkIntent(pendingIntent);
	            pendingIntent = null;
	        }
	        // Resets the flag so the next launch is judged on its own intent.
	        mIsSKAFKernelCreated = false;
        }

        return;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The native side is told about the start before the framework's onStart runs.
     */
    protected void onStart() {
        // notify the kernel of the start event
        SKAF.HWI_Event(SKAF.TM_APP_START, 0, 0);
        native_onStart();
        super.onStart();
    }

    protected void onRestart() {
        // Hides the Done/Revert bar, since the keypad is not up after a restart.
        DoneRevertLayout.setVisibility(View.INVISIBLE);
        native_onRestart();
        super.onRestart();
    }

    
    /**
     * After the native resume, a pending call-app or contact-app collaboration is completed with
     * RESULT_OK and session 0. Then the SMS, MMS and battery receivers are created if needed and
     * registered, in pairs with the unregistration in onPause.
     */
    protected void onResume() {
        // notify the kernel of the resume event
        SKAF.HWI_Event(SKAF.TM_APP_RESUME, 0, 0);
        native_onResume();
        super.onResume();
    
        if(collaboration != null && SKAF_Collaboration.CollaborationForResume != null) {
            if(SKAF_Collaboration.CollaborationForResume.equals("com.skt.skaf.COL.REQ.CALLAPP") || SKAF_Collaboration.CollaborationForResume.equals("com.skt.skaf.COL.REQ.CONATACTAPP") ) {
                if(collaboration.ProcessingIntent != null) {
                  	// A null data intent is passed, so the collaboration code gets only the result
                  	// code.
                  	collaboration.onActivityResult(0, Activity.RESULT_OK, null);
                }
            }
        }
	
    	if(smsReceiver == null) {
            smsReceiver = new SKAF_ReceiverSMS(this);
        }
    	if(mmsReceiver == null) {
            mmsReceiver = new SKAF_ReceiveMMS(this);
        }
    	if(batteryReceiver == null) {
            batteryReceiver = new SKAF_ReceiverBattery();
        }
    	this.registerReceiver(smsReceiver, ((SKAF_ReceiverSMS)smsReceiver).getIntentFilter());
        this.registerReceiver(mmsReceiver, ((SKAF_ReceiveMMS)mmsReceiver).getIntentFilter());
        this.registerReceiver(batteryReceiver, ((SKAF_ReceiverBattery)batteryReceiver).getIntentFilter());
    }

    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Sorts an intent that arrived after creation. Create-process intents are ignored, and SMS
     * push intents are delivered as a side effect of the check. An intent carrying a session ID,
     * receiver and result is a collaboration reply; any other intent is checked as a new
     * collaboration request.
     */
    private void checkIntent(Intent i) {

    	// Because of short-circuit evaluation, the SMS push check runs only for intents that are
    	// not create-process.
    	if(!SKAF_onCreateProcessCheck2(i) && !SKAF_onNotificationCheck(i)) {
    		// All three extras must be present; if any is missing, the intent is treated as a new
    		// request.
    		if (i.hasExtra("com.skt.skaf.COL.SessionID") && i.hasExtra("com.skt.skaf.COL.RECEIVER") && i.hasExtra("com.skt.skaf.COL.Result")) {
    			Bundle temp = null;
    			temp = i.getExtras();

    			int sessionID = temp.getInt("com.skt.skaf.COL.SessionID");

    			int resultCode = temp.getInt("com.skt.skaf.COL.Result");
    			collaboration.onActivityResult(sessionID, resultCode, i);
    		} else {
    			collaboration.SKAF_onCollaborationCheck(i);
    		}
    	}
    }

    /**
     * Replays the launching intent through checkIntent once. Does nothing after
     * onCreateMessageCall has cleared it.
     */
    public void checkCreateIntent() {
        if(onCreateIntent != null) {
            checkIntent(onCreateIntent);
            onCreateIntent = null;
        }
    }

    protected void onNewIntent(Intent intent) {
    	// Relaunches from history only reach the superclass, so no alarm or collaboration handling
    	// is repeated.
    	if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
    		super.onNewIntent(intent);
    	} else {
    	
	    	if(isFakeService)
	        {
	            // A fake service sends itself back to the background on every new intent, as it
	            // does in onCreate.
	            moveTaskToBack(true);
	        }
            
            Bundle temp = null;
            String tmpstr_AlarmParam = null;
            
            if(intent != null) {
                temp = intent.getExtras();
            }
            
            if(temp != null) {
                tmpstr_AlarmParam = temp.getString(KNL_ALARMPARAMS);
            } 
            
            // An alarm string is stored for jvm_getAlarmPram and an ALARM_EVENT is queued.
            // Otherwise alarmParam is cleared, so an old value is not reported for a later intent.
            if(tmpstr_AlarmParam != null) {
                alarmParam = tmpstr_AlarmParam;
                JNIMessage msg = new JNIMessage(0, SKAF.ALARM_EVENT, 0, 0);
                Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                mHandler.sendMessage(jmsg);
            } else {
                alarmParam = null;
            }

            // While creation is still pending, the intent is parked. A second early intent
            // overwrites the first.
            if(onCreateIntent != null) {
                pendingIntent = intent;
            } else {
	            checkIntent(intent);
	        }
	        super.onNewIntent(intent);
    	}
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the receivers that onResume registered; onResume always creates them first, so
     * each pause matches a registration.
     */
    protected void onPause() {
        // notify the kernel of the pause event
        SKAF.HWI_Event(SKAF.TM_APP_PAUSE, 0, 0);
        native_onPause();
        super.onPause();
        
        if(smsReceiver != null){
            this.unregisterReceiver(smsReceiver);
        }
        if(mmsReceiver != null){
            this.unregisterReceiver(mmsReceiver);
        }
        
        if(batteryReceiver != null){
            this.unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * As in the other lifecycle methods, native code is told before the framework call.
     */
    protected void onStop() {
        // notify the kernel of the stop event
        SKAF.HWI_Event(SKAF.TM_APP_STOP, 0, 0);
        native_onStop();
        super.onStop();
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Does nothing while there is no surface view, including after onDestroy has cleared it.
     */
    void keepScreenOn(boolean bKeepScreen_Enable){
    	if(surfaceview!=null)
    		surfaceview.setKeepScreenOn(bKeepScreen_Enable);      
    }
    boolean getKeepScreenOn(){
    	if(surfaceview==null)
    		return false;
    	
    	return surfaceview.getKeepScreenOn();
    }
    /**
     * The order matters. SKAF.isFirst is set back to true, the idle thread stops, the
     * collaboration statics are reset, native_onDestroy runs, then services, receivers and helpers
     * are released. The Wi-Fi lock is freed last, before super.onDestroy.
     */
    protected void onDestroy() {     
        
        if(SKAF.mediaStart) {
        	SKAF.mediaStart = false;
        }
        
        // Setting this back to true lets a later onCreate in the same process take the launching
        // path.
        SKAF.isFirst = true;
        
        
        // Idle Thread Stop
        if(IdleThread != null){
	        // stopIdleThread is called only when the thread exists and is still alive.
	        if(IdleThread.currentThread != null){
		        if(IdleThread.currentThread.isAlive()){
		        	IdleThread.idleThreadStop();
		        }
	        }
	        IdleThread = null;
        }
        
        
        //Restore the Service list static data
        for(int i=0; i<SKAF_Collaboration.maxSvcCount;i++)
        	SKAF_Collaboration.serviceName[i] = null;
        
        // Resets the static service count together with the name slots cleared above, so the next
        // instance starts empty.
        SKAF_Collaboration.pendingSvcCount = 0;
        // Called after the idle thread has stopped and before the helpers it may use are
        // finalized.
        native_onDestroy();
        if(mTcm != null) {
        	mTcm.releaseService();
        }

        releaseArmService();
        
        if(mobileProfile != null) {
        	mobileProfile._finalize();
        }
        if(skaf_network != null) {
        	skaf_network._finalize();
        }
        
        if(mmcReceiver != null) {
            this.unregisterReceiver(mmcReceiver);
            mmcReceiver = null;
        }
        if(usbReceiver != null) {
            this.unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }        
        if(belltypeReceiver != null) {
            this.unregisterReceiver(belltypeReceiver);
            belltypeReceiver = null;
        }
        if(screenIntentReceiver != null) {
            this.unregisterReceiver(screenIntentReceiver);
            // Nulling the field keeps a second unregister from being attempted on this instance.
            screenIntentReceiver = null;
        }

        if(alarmInitReceiver != null) {
            this.unregisterReceiver(alarmInitReceiver);
            alarmInitReceiver = null;
        }

        if(alarmReceiver != null) {
            this.unregisterReceiver(alarmReceiver);
        }
        
        if(gIO != null) {
        	gIO.finalizeGenericIO();
        	gIO = null;
        }
        
		if (mRingTone != null) {
			mRingTone.Ringtone_finalize();
			mRingTone = null;
		}
		
        // Must run before surfaceview is nulled, since keepScreenOn does nothing once the view is
        // gone.
        keepScreenOn(false);
        surfaceview = null;

        if(systemsetting != null) {
            systemsetting.mSettingFinalize();
            systemsetting = null;
        }
        
        if(phoneStateListener!=null) {
        	// Stops all telephony callbacks before the receiver is removed and the listener is
        	// dropped.
        	mTeleMgr.listen(phoneStateListener.mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            this.unregisterReceiver(phoneStateListener.mPhoneStateReceiver);            
            phoneStateListener = null;
        }
        
        SKAF_SystemSettingProxy.mSettingProxyFinalize();
        
        // The lock is not reference-counted, so one release frees it whatever the number of
        // acquires.
        if(mWiFiLock.isHeld()) {
        	mWiFiLock.release();
        }
        super.onDestroy();        
    }

    /**
     * Set on a back-key down. onKeyUp forwards a back-key up to native code only when the down was
     * seen here; a lone back-key up, for example after a dialog took the down, is consumed
     * silently.
     */
    private boolean mbBackspacePushed = false;

    // Key Event
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Native code sees every key down first, with its Unicode character.
        boolean bConsumeKeyEvent = false;
        mbBackspacePushed = false;

        bConsumeKeyEvent = SKAF.native_onKeyDown(keyCode, msg.getUnicodeChar());

        // The back and menu keys are always consumed, whatever native code returned, so the
        // framework's default back and menu actions never run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bConsumeKeyEvent = true;
            mbBackspacePushed = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            bConsumeKeyEvent = true;
        }

        // Falls back to the superclass only when nothing above consumed the key.
        if (bConsumeKeyEvent == false) {
            bConsumeKeyEvent = super.onKeyDown(keyCode, msg);
        }

        return bConsumeKeyEvent;
    }

    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean bConsumeKeyEvent = false;

        // A back-key up without a matching down returns true without reaching native code.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mbBackspacePushed) {
            bConsumeKeyEvent = true;
        } else {
            bConsumeKeyEvent = SKAF.native_onKeyUp(keyCode, msg.getUnicodeChar());
        }

        if (bConsumeKeyEvent == false) {
            bConsumeKeyEvent = super.onKeyUp(keyCode, msg);
        }

        return bConsumeKeyEvent;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Set by setIndicator and changeIndicatorSize. When true, touch Y is shifted to skip the
     * status bar.
     */
    private boolean bIndicatorShowState = false;
    /**
     * Moves touch coordinates into surface space before sending them to native code. With the
     * indicator shown and a height of 38, Y=100 becomes 62, and Y=20 becomes -18, which is clamped
     * to 0. The superclass result is returned unchanged.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float Y,X;
        
        if(bIndicatorShowState)
        {
        	Y = event.getY() - IndicatorHeight_OEM;
        	X = event.getX();
        	
            if (Y < 0) { // indicator area touch. shrink 
                Y = 0;
            }
        } else {
        	X = event.getX();
        	Y = event.getY();
        }
        // dispatchTouchEvent has already sent the raw, unshifted coordinates through a separate
        // native call.
        SKAF.native_onTouchEvent(event.getAction(), X, Y );

        return super.onTouchEvent(event);
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }
    
    // When Search button is pressed, this function is called.
    private boolean mSearchButtonPressed = false;
    public boolean onSearchRequested() {
    	// Cleared again when the window regains focus, so the flag reports a search press only
    	// until focus returns.
    	mSearchButtonPressed = true;
        return super.onSearchRequested();
    }
    
    public boolean IsSearchButtonPressed() {
    	return mSearchButtonPressed;
    }
    
    public boolean dispatchKeyEvent(KeyEvent event){

        // Sees every key event, up or down, before onKeyDown or onKeyUp are reached.
        SKAF.native_ondispatchKeyEvent(event.getAction(), event.getKeyCode());

        return super.dispatchKeyEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Receives the raw window coordinates for every touch, before onTouchEvent shifts Y.
        SKAF.native_dispatchTouchEvent(ev.getAction(), ev.getX(), ev.getY());
        return super.dispatchTouchEvent(ev);
    }

    public boolean dispatchTrackballEvent(MotionEvent ev) {

        return super.dispatchTrackballEvent(ev);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the contact-pick request code is forwarded to the collaboration helper; other
        // results are dropped.
        switch (requestCode) {
        case SKAF_Collaboration.PICK_CONTACT_CODE:
            collaboration.onActivityResult(requestCode, resultCode, data);
            break;
        }

    }

    

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * A value equal to the display height means full screen with no indicator offset. For example,
     * 800 on an 800-high display gives false, and any other value gives true.
     */
    public void changeIndicatorSize(int indicator_state) {
    	
    	if(indicator_state == dsp.getHeight()) /* full screen */
    		bIndicatorShowState = false;
    	else	/* half screen */
    		bIndicatorShowState = true;
    }
    
    /**
     * Tears down before the superclass finish. All timers stop, the reflected audio player is
     * stopped and closed when it is playing, and the collaboration receiver is unregistered.
     */
    public void finish() {
    	/**************************************************
    	 * Dispose timers 
    	 **************************************************/
        SKAF_TIMER.timerAllStop();

        /**************************************************
    	 * Dispose medias 
    	 **************************************************/
		// Audio Stop
        if (txmfaudio != null) {
            Object isplay = null;
            try {
                // If the reflective call throws, isplay stays null and the stop and close calls
                // are skipped.
                isplay = isPlayingAPI.invoke(txmfaudio);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(isplay != null) {
                // isPlaying's boolean result arrives boxed, so it is unboxed here.
                if ((txmfaudio!=null)&&(Boolean)isplay) {
                    try {
                        TXMF_StopAPI.invoke(txmfaudio);
                        TXMF_CloseAPI.invoke(txmfaudio);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        if(collaboration!=null)
        	collaboration.unregColReceiver();

        super.finish();
    }

    // keypad
    private void showKeyPad(){
        // Shows the IME for the dummy edit text along with the Done/Revert bar, and records that
        // the keypad is up.
        InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(editText, 0);            
        DoneRevertLayout.setVisibility(View.VISIBLE);
        mbKeypadShow = true;
    }

    private void hideKeyPad(){
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the IME using the edit text's window token, then hides the bar.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        DoneRevertLayout.setVisibility(View.INVISIBLE);
        mbKeypadShow = false;
    }

    private void ShowKeyPadPicker(){
        // Opens the system picker for choosing an input method.
        InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.showInputMethodPicker();
    }

    private int GetCaretIndex() {
        // Reports the selection start of the edit text as the caret position.
        return editText.getSelectionStart();
    }

    /**
     * Moves the caret and tells the IME about the new selection. setSelection throws
     * IndexOutOfBoundsException for an index outside the text, and the method then returns false.
     * The candidate range passed is 0..1 at index 0 and 0..0 otherwise.
     */
    private boolean SetCaretIndex(int newIndex) {
        boolean retValue = false;
        try
        {
            editText.setSelection(newIndex);
            InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if(newIndex != 0)
            	inputManager.updateSelection(editText, newIndex, newIndex, 0, 0);
            else
            	inputManager.updateSelection(editText, newIndex, newIndex, 0, 1);
            retValue = true;
        } catch(java.lang.IndexOutOfBoundsException e)
        {
            // fail to move the cursor
        }
        return retValue;
    }

    private void SetText(String pString) {
        // Clear and append each fire the text watcher. The second call removes the first
        // IME_STRING message if it is still queued.
        Editable editBuffer = editText.getEditableText();
        editBuffer.clear();
        editBuffer.append(pString);
    }

    private String GetText() {
        return editText.getText().toString();
    }

    /**
     * Codes 0 to 5 select number, phone, text, URI, URI with capitalised words, and URI with
     * capitalised sentences. Any other code falls back to plain text, like 2. Every case sets
     * IME_ACTION_NONE.
     */
    private void SetInputType(int pType) {
        switch(pType) {
            case 0:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
                
            case 1:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
                
            case 2:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
                
            case 3:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_URI);
                break;
                
            case 4:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_URI| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
                
            case 5:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_URI| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                break;
                
            default:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    /**
     * Reverses SetInputType by exact match on the input type bits. Any combination not listed, for
     * example text with an extra flag, reports 2.
     */
    private int GetInputType() {
        int retValue = 2;
        int curType = editText.getInputType();       
        
        switch(curType) {
            case (InputType.TYPE_CLASS_TEXT):
                retValue = 2;
                break;
                
            case (InputType.TYPE_CLASS_NUMBER):
                retValue = 0;
                break;
                
            case (InputType.TYPE_CLASS_PHONE):
                retValue = 1;
                break;
                
            case (InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_URI):
                retValue = 3;
                break; 
                
            case (InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_URI| InputType.TYPE_TEXT_FLAG_CAP_WORDS):
                retValue = 4;
                break;
                
            case (InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_URI| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES):
                retValue = 5;
                break;
        }
        
        return retValue;
    }
    
    /**
     * A maximum of 0 or more installs a length filter, and 0 blocks all input. A negative value
     * removes every filter, including any set earlier.
     */
    private void SetTextMaxLength(int maxlength) {
        if(maxlength >=0) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxlength);
            editText.setFilters(fArray);
        } else {
            editText.setFilters(NO_FILTERS);
        }
    }

    
    // Messagebox OS API
    AlertDialog alertMessageBox;
    /**
     * Button-set codes for MessageBox. A value outside 0..5 builds a dialog with no buttons; since
     * it is not cancelable, only MessageBoxCancel closes it.
     */
    final int MB_OK                 = 0;
    final int MB_ABORTRETRYIGNORE   = 1;
    final int MB_OKCANCEL           = 2;
    final int MB_RETRYCANCEL        = 3;
    final int MB_YESNO              = 4;
    final int MB_YESNOCANCEL        = 5;

    
    /**
     * Result codes posted as param1 of TM_MESSAGEBOX_RET when a button is clicked.
     */
    final int ID_OK     = 0;
    final int ID_CANCEL = 1;
    final int ID_YES    = 2;
    final int ID_NO     = 3;
    final int ID_ABORT  = 4;
    final int ID_RETRY  = 5;
    final int ID_IGNORE = 6;
    
    /**
     * Shows a non-cancelable dialog and returns right away, without waiting for a click. The
     * dialog's hashCode serves as its handle, and each click posts TM_MESSAGEBOX_RET with the
     * result ID and the clicked dialog's hashCode, so native code can match the reply to the
     * handle. Only the latest dialog is kept in alertMessageBox.
     */
    private int MessageBox(String caption, String text, int buttontype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(caption);
        builder.setMessage(text);
        builder.setCancelable(false);

        switch (buttontype) {
            case MB_YESNO:
                // Yes/No uses the positive and negative slots.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_YES, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_NO, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                break;
            case MB_OK:
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_OK, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                break;
            case MB_OKCANCEL:
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_OK, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_CANCEL, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                break;
            case MB_YESNOCANCEL:
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_YES, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                // With three buttons, No takes the neutral slot between Yes and Cancel.
                builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_NO, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_CANCEL, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);                        
                    }
                });
                break;
            case MB_RETRYCANCEL:
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_RETRY, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);                       
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {                        
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_CANCEL, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);  
                    }
                });
                break;
            case MB_ABORTRETRYIGNORE:
                builder.setPositiveButton("Abort", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_ABORT, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                builder.setNeutralButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {                        
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_RETRY, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                // The button label is kept as it stands and is sent as ID_IGNORE.
                builder.setNegativeButton("Ignor", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        JNIMessage msg = new JNIMessage(0, SKAF.TM_MESSAGEBOX_RET, ID_IGNORE, dialog.hashCode());
                        Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
                        mHandler.sendMessage(jmsg);
                    }
                });
                break;
        }
        alertMessageBox = builder.create();
        alertMessageBox.show();
        
        return alertMessageBox.hashCode();
    }    

    private void MessageBoxCancel() {
        // Cancels only the most recent dialog. None of the click listeners run, so no
        // TM_MESSAGEBOX_RET is posted.
        if (alertMessageBox != null) {
            alertMessageBox.cancel();
            alertMessageBox = null;
        }
    }
    
    /**
     * When the window gains focus, the search flag is cleared. An alarm alert recorded while the
     * window was unfocused is sent once as ALARM_EVENT with param 1, after setIsAlarmAlert resets
     * it.
     */
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
        	mSearchButtonPressed = false;
        	if(((SKAF_ReceiverAlarm)alarmReceiver).getIsAlarmAlert()){
        		((SKAF_ReceiverAlarm)alarmReceiver).setIsAlarmAlert();
        		SKAF.HWI_Event(SKAF.ALARM_EVENT, 1, 0);
        	}
        }
    }
    
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig);
    }
    
    
    /***********************************************
     * Name : initMediaActivity
     * Description : SKAF_MediaActivity 를 시작한다.
     ***********************************************/
    private void initMediaActivity() {

    	// If media is already active, native code is just told that the display is ready.
    	// Otherwise the media flags are set and the media activity is started by class name.
    	if (SKAF.onMedia)
    		SKAF.native_media_command(TXMF_E_JNI_COMMAND_DisplayPrepared, 0, null);
    	else {
    		SKAF.mediaStart = true;
	    	SKAF.onMedia = true;
	        SKAF.isMedia = true;
	        Intent intent;
	        
	        try {
				// Loading by name means a missing class is logged instead of failing at link time,
				// and no activity is started.
				intent = new Intent().setClass(this, Class.forName("com.skt.skaf.SKAF_MediaActivity"));
			} catch (ClassNotFoundException e) {
				Log.e(tag, "Media Activity ClassNotFoundException, Please check your Manifest");
				e.printStackTrace();
				intent = null;
			}
	        
	        if(intent != null) {
	        	// SINGLE_TOP reuses a media activity that is already on top, and NEW_TASK starts
	        	// it in a separate task.
	        	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        	
	        	startActivity(intent);
	        	
	        }
    	} 
        return;
    
    }
    
    private void initAudioPlayer() {

    	// Any previous player reference is dropped before the new one is built.
    	txmfaudio = null;

		try {
			// The player and its methods are found by name. If any step throws, the exception is
			// printed and the fields keep whatever was set before the failure.
			txmfaudio = Class.forName("com.skt.skaf.TXMFAudioPlayer").getConstructor(new Class[]{Activity.class}).newInstance(new Object[]{this});
			isPlayingAPI = txmfaudio.getClass().getMethod("isPlaying");
			TXMF_StopAPI = txmfaudio.getClass().getMethod("TXMF_Stop");
			TXMF_CloseAPI = txmfaudio.getClass().getMethod("TXMF_Close");
		} catch(Exception e) {
			e.printStackTrace();
		}
        // ON_AudioPrepared is sent whether or not construction succeeded.
        if(mHandler != null){
        	mHandler.sendEmptyMessage(SKAF_Handler.ON_AudioPrepared);
        }
        return;
        
    }
    
    private void initRecorder() {
        
    	Object recorder = null;

		try {
            // The recorder is built by class name with this activity as its argument, and failures
            // are printed and ignored.
            recorder = Class.forName("com.skt.skaf.TXMFRecoder").getConstructor(new Class[]{Activity.class}).newInstance(new Object[]{this});
		} catch (Exception e) {
            e.printStackTrace();
		}
    }
    private void initGPS() {
    }

    /**
     * Created in the constructor with mHandler and stopped in onDestroy.
     */
    private SKAF_IdleThread  IdleThread;

    /**
     * Wraps four ints in a JNIMessage and queues it as POST_MESSAGE. synchronized keeps calls from
     * several threads from interleaving.
     */
    private synchronized void postMessage(int twin, int message, int param1, int param2) {   
        JNIMessage msg = new JNIMessage(twin, message, param1, param2);

        if (msg != null) {
            Message jmsg = mHandler.obtainMessage(SKAF_Handler.POST_MESSAGE, msg);
            mHandler.sendMessage(jmsg);
        }
    }
    private native void native_KNLCreateProcess(int param_Cnt, String strParam);
    
    private native void native_SKAF_init(String FilePath);

    private native void native_finalize();

    private native void native_onCreate();

    private native void native_onRestart();

    private native void native_onResume();

    private native void native_onPause();

    private native void native_onStart();

    private native void native_onStop();

    private native void native_onDestroy();

    /**
     * Receives the keypad visibility and the height computed in setKeypadShowState.
     */
    private native void native_ImeChanged(boolean bIme, int offsetY);

    /**
     * Setting FLAG_FULLSCREEN hides the status bar, and clearing it shows the bar; the flag that
     * onTouchEvent uses is updated to match. Always returns true.
     */
    private boolean setIndicator(boolean show) {
        if (show) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            bIndicatorShowState = true;
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            bIndicatorShowState = false;
        }
        return true;
    }

    public boolean getIndicatorShowState() {
        return bIndicatorShowState;
    }

    public int getIndicatorHeight() {
        return IndicatorHeight_OEM;
    }

    public boolean getKeypadShowState() {
        return mbKeypadShow;
    }

    /**
     * Shows or hides the Done/Revert bar and tells native code the height in use. When shown, the
     * bar's height is added, so a 300-pixel IME with a 72-pixel bar reports 372. getHeight is 0 if
     * the bar has not been laid out yet.
     */
    public void setKeypadShowState(boolean disp, int height) {
        mbKeypadShow = disp;
        if(disp){
            DoneRevertLayout.setVisibility(View.VISIBLE);
            height += DoneRevertLayout.getHeight();
        } else {
            DoneRevertLayout.setVisibility(View.INVISIBLE);
        }
        native_ImeChanged(disp, height);
    }

    private void stopLoadingImage() {
        // Only a real activity has a start image on the surface view to stop.
        if (isFakeService == false) {
            surfaceview.stopStartImage();
        }
    }

    private void toastMessage(String msg) {
        // Hands the text to the handler as TOAST_MSG instead of showing it directly, so callers do
        // not need to be on the UI thread.
        Message jmsg = mHandler.obtainMessage(SKAF_Handler.TOAST_MSG, msg);
        mHandler.sendMessage(jmsg);
    }

    /**
     * Returns -1 when the service is not connected or the remote call throws. Otherwise it returns
     * executeArm's result. The binding is released after every call that reaches the service.
     */
    private int ARM_execute(String script) {
        int val = 0;
        if (mIArmService == null) {
            val = -1;
        } else {
            try {
                val = mIArmService.executeArm(script);
            } catch (RemoteException e) {
                e.printStackTrace();
                val = -1;
            }

            releaseArmService();
        }

        return val;
    }
    
    /**
     * Set by onNewIntent from the alarm extra, cleared when an intent has none, and read through
     * jvm_getAlarmPram.
     */
    String alarmParam;
    /**
     * True while the ongoing notification is posted. It gates cancelNotification.
     */
    private boolean onAnnoun = false;
    private NotificationManager mNotificationManager = null;
    private int NOTIFICATION_ID = 0;
    Intent notificationIntent = null;
    Notification notification = null;

    /**
     * Posts an ongoing notification whose tap starts the class named SKAF.APPNAME inside the
     * package of the same name, with action START_FROM_ANN. The tag is APPNAME and the ID is 0, so
     * a second call replaces the first. If the class is missing, the notification is still posted,
     * but without its content info.
     */
    private void setNotification(String ticker, String message){

        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();
        PendingIntent contentIntent = null;

        notification = new Notification(R.drawable.icon, ticker, when);

        String contentTitle = SKAF.APPNAME;
        String contentText = message;        

        try {
            notificationIntent = new Intent(this, Class.forName("com.skt.skaf."+SKAF.APPNAME+"."+SKAF.APPNAME));
            notificationIntent.setAction("com.skt.skaf.START_FROM_ANN");
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
            // FLAG_ONGOING_EVENT keeps the user from swiping the notification away;
            // cancelNotification removes it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        onAnnoun = true;

        if(onAnnoun && (mNotificationManager != null)){
            mNotificationManager.notify(SKAF.APPNAME, NOTIFICATION_ID, notification);
        }

    }

    private void cancelNotification(){
        // Uses the same tag and ID as setNotification. The references and flag are reset even when
        // nothing was posted.
        if((mNotificationManager != null) && onAnnoun){
            Log.i(tag, "cancel");
            mNotificationManager.cancel(SKAF.APPNAME, NOTIFICATION_ID);
        }

        onAnnoun = false;
        notificationIntent = null;
        notification = null;     
    }

    // proc_name: 실행할 프로세스 이름
    // action: 수행할 액션
    // param_cnt: 파라미터 개수
    // param_buf: 각각의 파라미터 
    private int jvm_KNL_CreateProcess(String proc_name, String action, int param_cnt, String param_buf){
        // Starts another app. A name with no dot gets the package prefix and receives the app ID,
        // parameter string and count as extras, the same keys that SKAF_onCreateProcessCheck
        // reads. A dotted name is used as the package as it is, with the launcher category.
        // Returns 1 on start, -1 without a package manager, and T_E_NOTEXIST when there is no
        // launch intent.
        int ret_val = 1;
        String appName;
        PackageManager pkg_manager = this.getBaseContext().getPackageManager();
        
        if(pkg_manager == null){
            ret_val = -1;
        } else {
        
            if(!proc_name.contains(".")){
                appName = "com.skt.skaf."+proc_name;
            } else {
                appName = proc_name;
            }
            
            Intent startIntent = pkg_manager.getLaunchIntentForPackage(appName);
            
            // 스킬이 삭제되었을 경우
            if (startIntent == null) {
                return SKAF.T_E_NOTEXIST;
            }

            startIntent.setAction(action);
            // NEW_TASK puts the launched app in its own task.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            if(proc_name.contains(".")){
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            } else {
                startIntent.putExtra(KNL_JAVAAPPID, appName);
                startIntent.putExtra(KNL_SKAFPARAMS, param_buf);
                startIntent.putExtra(KNL_PARAMCNT, param_cnt);
            }
            startActivity(startIntent);
        }
        
        return ret_val;
    }
    
    /**
     * Lists running process IDs as "pid," followed by each ID and a comma, for example
     * "pid,100,200," for two processes. Returns null when the list is null.
     */
    private String jvm_KNL_GetProcessList() {
        ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        
        String val = "pid," ;
        
        if(processList != null){
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                val += process.pid;
                val += ",";
            }
        } else {
            val = null;
        }
        
        return val;
    }
    
    // process.importance, process.pid, process.uid, process.processName
    private String jvm_KNL_GetProcessInfo(int pid) {
        // Returns "pInfo," followed by importance, pid, uid and process name, each followed by a
        // comma, for the matching process, for example "pInfo,100,1234,10050,name,". With no match
        // it returns just "pInfo,", and it returns null when the list is null.
        ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        
        String val = "pInfo," ;
        
        if(processList != null){
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if(process.pid == pid){
                    val += process.importance;
                    val += ",";
                    val += process.pid;
                    val += ",";
                    val += process.uid;
                    val += ",";
                    val += process.processName;
                    val += ",";
                }
            }
        } else {
            val = null;
        }
        
        return val;
    }

    /**
     * Loads a class by name and calls its method named after the last dot-separated segment with
     * this activity, so a.b.Ext calls Ext(Activity). Because the Class object is passed as the
     * receiver, this works only for a static method; other methods throw, and the exception is
     * logged.
     */
    private void jvm_register_External(String externalClassName){
        String[] splitStr = null;
        Log.i(tag, "jvm_register_External "+externalClassName);
        
        if(externalClassName == null) {
            Log.e(tag, "jvm_register_External className is null");
        } else {
            splitStr = externalClassName.split("\\.");
            try {
                Class nClass = Class.forName(externalClassName);
                Method m;
                
                if(splitStr.length == 0 && externalClassName != null){
                    Log.i(tag, "splitStr.length == 0 && className != null");
                    m = nClass.getDeclaredMethod(externalClassName, Activity.class);
                } else {
                    m = nClass.getDeclaredMethod(splitStr[(splitStr.length)-1], Activity.class);
                }
                
                m.invoke(nClass, this);
            } catch (Exception e) {
                Log.e(tag, "Exception e " + e);
            }
        }
    }

    /**
     * Gives the alarm string stored by onNewIntent, or null when the latest intent had none.
     */
    private String jvm_getAlarmPram() {
        return alarmParam;
    }

    /**
     * First tries the absolute path lib<aid>.so under the app's own data directory. On
     * UnsatisfiedLinkError it falls back to loadLibrary, which searches the system library path
     * for the same name.
     */
    private static final void loadApp(String aid) {
        
        String filename = "/data/data/com.skt.skaf."+aid+"/lib/lib"+aid+".so";
        try {
            System.load(filename);
        } catch (UnsatisfiedLinkError e){
           System.loadLibrary(aid);
        }
    }

    /**
     * Shared by every method here that queues a message, and by the timer and idle thread the
     * constructor sets up.
     */
    SKAF_Handler mHandler;
    /**
     * Created in initSetting, shared with the settings proxy, and released in onDestroy if held.
     */
    WifiManager.WifiLock mWiFiLock;

    /**
     * The first call creates a long toast. Later calls cancel the one showing and replace its
     * text, so only one message is on screen at a time.
     */
    public synchronized void makeToastMessage(String msg) {
    		
    		if(toast == null) {
    			toast = Toast.makeText(getApplicationContext()
    	                , msg, Toast.LENGTH_LONG);
    		} else {
    			toast.cancel();
    			toast.setText(msg);
    		}
    		
    		toast.show();
       
            
        }

    
    // Service 생성 구분 (생성자에서 초기화 해야만 한다.)
    final boolean isFakeService;
    
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    
    /**
     * Inner class, so its callbacks update the outer activity's service field and handler
     * directly.
     */
    public class SKAF_ArmServiceConnection implements ServiceConnection {
        private final String tag = this.getClass().getName();

        public SKAF_ArmServiceConnection() { 
        }

        // Service와 Activity가 연결 됬을 때 호출되는 Method
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the first connection stores the interface; a reconnect leaves the existing one
            // in place.
            if (mIArmService == null) {
                mIArmService = IArmService.Stub.asInterface(service);

                // Arm Service 구동이 준비 되면 이 기능 수행
                if (isFakeService) {
                    // For a fake service, connecting the service clears the static isFirst flag
                    // and sends ON_CREATE to drive startup.
                    SKAF.isFirst = false;
                    mHandler.sendEmptyMessage(SKAF_Handler.ON_CREATE);
                }
            }
            return;
        }

        // Service와 Activity 연결이 끊어졌을 때 호출되는 Method
        public void onServiceDisconnected(ComponentName name) {
            return;
        }
    }

}
