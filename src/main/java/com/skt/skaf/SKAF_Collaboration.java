/*
 * Bridges a native collaboration layer and Android intents in both directions. Native code calls
 * jvm_COL_requestCollaboration or its Ex variant to reach another app; the request is routed to a
 * phone call, a contact pick, a contact insert, or a launch or broadcast of the target package.
 * Incoming intents enter through SKAF_onCollaborationCheck, are unpacked into requester, action,
 * URI and pouch data, and are passed to native_COL_ReceiveCollaboration; native code answers
 * through jvm_COL_completeCollaboration. Results return through onActivityResult or
 * colResultReceiver, which forward them to native_COL_completeCollaboration. Pending work lives in
 * shared static fields (session slots, queued service names, pouch paths) and in ProcessingIntent,
 * which must be set before a launched activity returns.
 */
package com.skt.skaf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

/***
 * - a pouch-related path is made of two paths joined by "###":
 *   the first one is the source file, the second one is the target file.
 *   each part is divided into its directory and its file name.
 ***/
public class SKAF_Collaboration {

	String tag = SKAF.SKAF_LOG+getClass().getName();
	
	/**
	 * Bounds the queue of named service requests: SKAF_onCollaborationCheck refuses every incoming
	 * intent once pendingSvcCount reaches this value.
	 */
	public static final int maxSvcCount = 20;
	
	/**
	 * onActivityResult treats request codes from 1 to 10 as local activity launches; any other
	 * code is taken as a collaboration session id.
	 */
	public static final int PICK_CONTACT_CODE = 1;
	public static final int SEND_EMAIL_CODE = 10;
	
	/**
	 * Extra key whose presence marks an incoming request for a named service; its value is queued
	 * in serviceName and sets flag 0x10.
	 */
	private static final String CHECK_SVC_TYPE = "SERVICE";
	public static final String START_FROM_ANN = "com.skt.skaf.START_FROM_ANN";
	public static final String SKAF_COL_REQAPP = "com.skt.skaf.COL.REQUESTER";
	public static final String SKAF_COL_RECVAPP = "com.skt.skaf.COL.RECEIVER";
	public static final String SKAF_COL_ACTION = "com.skt.skaf.COL.ACTION";
	public static final String SKAF_URI  = "com.skt.skaf.COL.URI"; 
	public static final String SKAF_MIMETYPE  = "com.skt.skaf.COL.mime"; 
	public static final String SKAF_INPOUCH = "com.skt.skaf.COL.inPouch";
	public static final String SKAF_OUTPOUCH = "com.skt.skaf.COL.outPouch";
	public static final String SKAF_INPOUCH_SIZE = "com.skt.skaf.COL.inPouch.Size";
	public static final String SKAF_OUTPOUCH_SIZE = "com.skt.skaf.COL.outPouch.Size";
	public static final String SKAF_SESSION_ID = "com.skt.skaf.COL.SessionID";
	public static final String SKAF_COL_RESULT = "com.skt.skaf.COL.Result";
	public static final String SKAF_NONE = "com.skt.skaf.COL.none";
	public static final String JAVA_REQ = "com.skt.skaf.COL.JAVAReq";
	
	public static final String REQ_CONATCTAPP = "com.skt.skaf.COL.REQ.CONATACTAPP";
	public static final String REQ_EMAILAPP = "com.skt.skaf.COL.REQ.EMAILAPP";
	public static final String REQ_CALLAPP = "com.skt.skaf.COL.REQ.CALLAPP";
	public static final String PROXY_TARGET = "com.skt.skaf.COL.ProxyTarget";
	
	
	
	public static final String ANDROID_APP = "ANDROID_INTENT_APP";
	private static final String ACTION_PICK = "android.intent.action.GET_CONTENT";
	private static final String ACTION_ATTATCH = "android.intent.action.ATTACH";
	private static final String ACTION_SEND = "android.intent.action.SEND";
	private static final String ACTION_SAVE = "com.skt.skaf.action.SAVE";
	
	/**
	 * Action used both for result broadcasts sent by jvm_COL_completeCollaboration and for the
	 * filter of colResultReceiver.
	 */
	private static final String ACTION_COL_RESULT = "com.skt.skaf.action.Result";
	// Held by SKAF apps alone (signature level): results go only to them and come only from them.
	private static final String PERMISSION_COL_RESULT = "com.skt.skaf.permission.COL_RESULT";
	
	/**
	 * Markers that frame fields in a contact pouch, e.g. "#NAME:Ann#NUMBER:555", optionally
	 * followed by "#EMAIL:" and the address.
	 */
	public static final String NAME = "#NAME:";
	public static final String NOTES = "#NOTES:";
	public static final String PHONE_NUM = "#NUMBER:";
	public static final String EMAIL = "#EMAIL:";
	
	/**
	 * Accepts a result broadcast only if its session id is waiting in reqIdList and its receiver
	 * extra equals this app's package, so results addressed to other apps are ignored. It passes
	 * the session id to onActivityResult as the request code, then frees the slot.
	 * unregColReceiver runs last because it only unregisters once no request is pending.
	 */
	class colResultReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent){
			
			String receivedAction = intent.getAction();
			// Defaults of -100 and 5 apply when the broadcast lacks the session id or result
			// extras.
			int callerSessionIdReceived = -100;
			int resultCodeReceived = 5;
			callerSessionIdReceived = intent.getIntExtra(SKAF_SESSION_ID, -100);
			resultCodeReceived = intent.getIntExtra(SKAF_COL_RESULT, 5);
			if(receivedAction.equals(ACTION_COL_RESULT)){
				
				if(findReqList(callerSessionIdReceived)){
					String receiver = intent.getStringExtra(SKAF_COL_RECVAPP);
					if(receiver.equals(mainAc.getPackageName())){
						onActivityResult(callerSessionIdReceived, resultCodeReceived, intent);
						popReqList(callerSessionIdReceived);
						unregColReceiver();
					}
					
				}
			}
			
		}
	}
	
	
	/**
	 * Null whenever not registered; regColReceiver and unregColReceiver use that to register it at
	 * most once.
	 */
	colResultReceiver resultReceiver ;
	
	
	private Activity mainAc = null;
	/**
	 * Only slot 1 is used: it holds the "source###target" path of a pending contact pick from
	 * requestReadContact until onResultContactPick writes the result.
	 */
	private static String [] reqPouchsPath = { null, null, null, null, null,
		null, null, null, null, null};
	
	
	/**
	 * Holds REQ_CALLAPP or REQ_CONATCTAPP while a call or contact insert started without a result
	 * is running; onActivityResult clears it once it reports that request.
	 */
	public static String CollaborationForResume = null;
	/**
	 * Queue of service names: SKAF_onCollaborationCheck appends at index pendingSvcCount, and
	 * jvm_COL_completeCollaboration consumes index 0 and shifts the rest down.
	 */
	public static String [] serviceName = {null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null, null, null, null };
	public static int pendingSvcCount = 0;
	
	private static  int maxReqCount = 5;
	private static  int currentReqCount = 0;
	/**
	 * Session ids waiting for a result broadcast; -1 marks a free slot. The array is static but
	 * rebuilt by each constructor call, which drops any ids still pending.
	 */
	private static int [] reqIdList;
	
	

	/**
	 * Keeps the activity used for queries, launches and receiver registration, and resets the
	 * pending session slots.
	 */
	public SKAF_Collaboration(Activity mainAc) {
		this.mainAc = mainAc;		
		reqIdList = new int[maxReqCount];
		for(int i = 0 ; i < maxReqCount; ++i)
			reqIdList[i] = -1;
	}
	
	/**
	 * Returns the byte count written to the target pouch, or 0 when the pick was cancelled, the
	 * contact cursor was empty, or a write failed. It reads the phone row of the picked contact
	 * for number, raw contact id and display name, then the first email row with the same raw
	 * contact id, and writes the joined fields to the target directory plus "/" plus the target
	 * file taken from reqPouchsPath[1].
	 */
	private int onResultContactPick(int requestCode, int resultCode, Intent data){
		int resultPouchSize = 0;
		
		
		// A cancelled pick returns at once and leaves reqPouchsPath[1] still set.
		if(resultCode != Activity.RESULT_OK)
			return resultPouchSize;
		
		String targetPouch = null;
		String targetId = null;
		String [] nameArray;
		
		nameArray = dividePouchPath(reqPouchsPath[1]);
		
		// For "/a/in.txt###/b/out.txt", parts 2 and 3 are "/b" and "out.txt", so the file written
		// is "/b/out.txt".
		targetPouch = nameArray[2];
		targetId = nameArray[3];
		
		
		if( targetPouch == null || targetId== null )
			return resultPouchSize;
		
		targetPouch+="/";
		targetPouch+= targetId;
		
		Uri contactURI = data.getData();
		String name = null;
		String notes = null;
		String number = null;  // string used as the number found
		String raw_contact_id = null; // string used as the foreignkey
		String eMail = null;    
		
		// Only slots 2 (phone row) and 3 (email rows) are used.
		Cursor[] myCursor = { null, null, null, null };
		
		// Access the contact UI using provided URI
		myCursor[2] = mainAc.managedQuery(contactURI, null, null, null, null);	
		
		
		if(myCursor[2].getCount() > 0)
		{
		    myCursor[2].moveToFirst();
	    
		    /*number*/
		    number = myCursor[2].getString(myCursor[2].
		    		getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		    
		    /*id*/
		    raw_contact_id = myCursor[2].getString(myCursor[2].
				    	getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
		    
		    /*name*/
		    name = myCursor[2].getString(myCursor[2].
			    	getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		    
		    // The EUC-KR conversion only feeds the log; name keeps its original value.
		    if(name != null) try {
				byte[] tmpBuffer = name.getBytes();
				String eucKrName = new String(tmpBuffer, "EUC-KR");
				Log.d(tag,"display name (EUC-KR) "+eucKrName); 
				
			} catch (UnsupportedEncodingException e1) {
				Log.e(tag,"display name (EUC-KR) failed !!!!"); 
				e1.printStackTrace();
			}
		    
		    if(name==null)
		    {	
		    name = myCursor[2].getString(myCursor[2].
			    	getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		    }
		    
			// The phone cursor is closed before the email query runs; only the strings read from
			// it are used afterwards.
			myCursor[2].deactivate();
			myCursor[2].close();	
		
		    if(raw_contact_id != null)
		    {
		    // Email rows are selected by raw contact id built into the selection string.
		    myCursor[3] = mainAc.managedQuery
		    		(Uri.parse(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString()),
		    				null,
		    				ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + "=" +
		    				raw_contact_id ,
		    				null,
		    				null);
		    
		    	    if( myCursor[3].getCount()==0)
		    	    {
		    	    	eMail=null;
		    	    	myCursor[3].close();
		    	    }
		    	    else
		    	    {
		    	    myCursor[3].moveToFirst();
		    	    
		    	    // The loop only steps the cursor; the following moveToFirst rewinds it, so the
		    	    // first email row is the one read.
		    	    for( int idx=0 ; idx < myCursor[3].getCount() ; idx++)
		    	    {
		    	    	
		    	    	myCursor[3].moveToNext();
		    	    }
		    	    
		    	    // so to first email address
		    	    myCursor[3].moveToFirst();
		    	    
		    	    eMail = myCursor[3].getString(myCursor[3].
	    		    		getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		    	    
		    	    myCursor[3].deactivate();
		    	    myCursor[3].close();
		    	    }
		        
		    }
		}
		else
		{
			// An empty result clears the pending path so a later pick does not reuse it.
			reqPouchsPath[1] = null ;
			return resultPouchSize;
		}
		
		// With no email the text is "#NAME:Ann#NUMBER:555"; otherwise "#EMAIL:" and the address
		// are appended.
		if(eMail!=null)
     		notes = NAME+name+PHONE_NUM+number+EMAIL+eMail;
     	else
     		notes = NAME+name+PHONE_NUM+number;
		
			
    	BufferedWriter mOut = null;
    	
    	try {
			mOut = new BufferedWriter(new FileWriter(targetPouch));
			mOut.write(notes);
    	
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
			return resultPouchSize;
    	} catch (IOException e) {
			e.printStackTrace();
			return resultPouchSize;
    	}finally{
    		if( mOut != null ){
    			try {
					mOut.flush();
	    			mOut.close();
				} catch (IOException e) {
					e.printStackTrace();
					return resultPouchSize;
				}
    		}	
    	}		
		
    	// Size is the byte length in the platform charset: "#NAME:Ann#NUMBER:555" gives 6+3+8+3 =
    	// 20.
    	resultPouchSize = notes.getBytes().length;
    	
		reqPouchsPath[1] = null ;
		
		return resultPouchSize;
				
	}
	
	
	/**
	 * Collects requester, action, out pouch and session id along one of three paths, then reports
	 * them to native code. Codes 1 to 10 are local launches whose details come from
	 * ProcessingIntent. Other codes with data are result broadcasts whose details travel in the
	 * extras. Other codes without data are resumes after a call or contact insert, matched against
	 * the saved ProcessingIntent.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		int resultCodeFromInvokedActivity = resultCode;
		int cliSvrSessionId = requestCode;
		int exPouchSize = 0;
		String cliSvcReqAction = SKAF_NONE;
		String requester = SKAF_NONE;
		// Defaults reported when a path fills nothing in, e.g. a local request code other than
		// PICK_CONTACT_CODE.
		byte [] exPouchByte = SKAF_NONE.getBytes();
		
		if( requestCode >=PICK_CONTACT_CODE  && requestCode<=SEND_EMAIL_CODE ){	
			
			switch (requestCode) {
			case PICK_CONTACT_CODE:
				// The size comes from the written file, while the pouch bytes and the real session
				// id come from the resume intent saved by requestReadContact, replacing the
				// request code.
				exPouchSize  = onResultContactPick(requestCode, resultCode, data);
				Bundle conditionVariables = ProcessingIntent.getExtras();
				cliSvcReqAction = ProcessingIntent.getAction();
				requester = conditionVariables.getString(SKAF_COL_RECVAPP);
				exPouchByte = conditionVariables.getByteArray(SKAF_OUTPOUCH);
				cliSvrSessionId = conditionVariables.getInt(SKAF_SESSION_ID);
				// Cleared so a later no-data result does not match this finished pick.
				ProcessingIntent = null;
				break;			
			default:
				break;
			}
		}else if( data != null  ){			
			Bundle returnedData = data.getExtras();
			Context ctx = mainAc.getApplicationContext();
			cliSvcReqAction = data.getAction();
			// The sender's package name is required to match this app; it is then cut to its last
			// segment, e.g. "com.skt.skaf.memo" becomes "memo". Otherwise nothing is reported.
			requester = returnedData.getString(SKAF_COL_RECVAPP);
			exPouchByte = returnedData.getByteArray(SKAF_OUTPOUCH);
			exPouchSize = returnedData.getInt(SKAF_OUTPOUCH_SIZE);
						
			if( requester.equals(ctx.getPackageName()) )				
				requester = requester.substring(requester.lastIndexOf('.')+1);
			else
				return ;				
		}else{		
			// Needs ProcessingIntent from requestOutgoingCall (ACTION_SEND with REQ_CALLAPP) or
			// requestAddContact (ACTION_SAVE with REQ_CONATCTAPP); any other saved intent returns
			// without reporting.
			Bundle conditionVariables = ProcessingIntent.getExtras();
			requester = conditionVariables.getString(SKAF_COL_RECVAPP);
			cliSvcReqAction = ProcessingIntent.getAction();
			if( cliSvcReqAction.equals(Intent.ACTION_SEND)
					&& requester!= null
					&& requester.equals(REQ_CALLAPP))
			{				
				cliSvrSessionId = conditionVariables.getInt(SKAF_SESSION_ID);
				CollaborationForResume = null;
				ProcessingIntent = null;
			}
			else if( cliSvcReqAction.equals(ACTION_SAVE)
					&& requester != null
					&& requester.equals(REQ_CONATCTAPP))
			{				
				cliSvrSessionId = conditionVariables.getInt(SKAF_SESSION_ID);
				CollaborationForResume = null;
				ProcessingIntent = null;
			}else{
				return ;
			}
		}
		
		
		// The result code reported is the one passed in, whichever path supplied the other values.
		native_COL_completeCollaboration(cliSvrSessionId,  requester, 
				cliSvcReqAction, exPouchByte, exPouchSize, resultCodeFromInvokedActivity);
		
		
	}
	
	
	//called from native code
	private void jvm_COL_completeCollaboration(int clientServerSessionId,  String requester , 
			String action, byte[] exPouchAddress,int exPouchSize, int resultCode,int svcType)
	{
		// Turns the requester into a package and class: "memo" gives package "com.skt.skaf.memo"
		// and no class; "com.skt.skaf.memo" gives class "com.skt.skaf.memo.memo"; "a.b.Main" gives
		// package "a.b" and class "a.b.Main". It then builds an ACTION_COL_RESULT intent carrying
		// action, session id, result code and, when present, the out pouch.
		String packageName = null;
		String className = null;
		boolean fromServiceFlags = false;
		
		
		Context ctx = mainAc.getBaseContext();
		PackageManager packageManager = ctx.getPackageManager();
		if( packageManager == null)
			return ;
				
		if(!requester.contains(".")){
			packageName = "com.skt.skaf." + requester;
			className =null;
		}else if(requester.contains("com.skt.skaf.")){
			className =requester+requester.substring(requester.lastIndexOf("."));
			packageName=requester;	
		}else{
			packageName = requester.substring(0,requester.lastIndexOf("."));
			className =requester;			
		}
	
		Intent intent   = null;
		// fromServiceFlags is false here, so the intent is always created.
		if(fromServiceFlags==false)
			intent = new Intent(ACTION_COL_RESULT);
	
		intent.putExtra(SKAF_COL_RECVAPP, packageName);
		intent.putExtra(SKAF_COL_ACTION, action);
		intent.putExtra(SKAF_SESSION_ID, clientServerSessionId);  
		
		// A zero or negative size sends no pouch extras.
		if(exPouchSize > 0){
			intent.putExtra(SKAF_OUTPOUCH, exPouchAddress);
			intent.putExtra(SKAF_OUTPOUCH_SIZE, exPouchSize);
		}				
		
		intent.putExtra(SKAF_COL_RESULT, resultCode);
			
		// Bit 0x10, set by SKAF_onCollaborationCheck for named service requests, starts the target
		// as a service tagged with the category of the oldest queued service name. Without it the
		// result is broadcast to the target package, and receivers must hold
		// PERMISSION_COL_RESULT.
		if(( svcType& 0x10) > 0){
			
			intent.setClassName(packageName, className);
			intent.addCategory("com.skt.skaf.category."+serviceName[0]);
			
			// shift the pending service names down by one
			for(int i = 0; i < (maxSvcCount -1 ) ; ++i){
				serviceName[i] = serviceName[i+1];
				serviceName[i+1] = null;
			}
		
			ctx.startService(intent);
			// Pairs with the increment in SKAF_onCollaborationCheck that queued the name.
			--pendingSvcCount;
		   
		}else{
			intent.setPackage(packageName);
			ctx.sendBroadcast(intent, PERMISSION_COL_RESULT);
		}
		
		return;
   }
	
	
	

	/**
	 * Reads the first line of the source pouch, takes everything after "#NUMBER:" as the number
	 * and starts ACTION_CALL, e.g. "#NAME:Ann#NUMBER:555" dials "tel:555". It returns -2 for
	 * missing path parts or a read error, -3 for a missing file, -1 on a null path,
	 * SKAF.T_E_INVALID without the marker, and 1 once the call starts.
	 */
	private int requestOutgoingCall(String requester,String mimeType, int cliSvcSessionId){
		int collaborationStatus;
		String [] nameArray;	
	
		String phoneNumber = null;
	
		// This argument carries the "source###target" pouch path decoded from the request URI.
		nameArray = dividePouchPath(mimeType);
		
		if(nameArray[0] == null || nameArray[1] == null ){
			return -2;
		}	
		
		File callerFile = null;
		String callerData = null;
		FileReader fileReader;
		try{
			callerFile = new File(nameArray[0],nameArray[1]);	
			
			try {
				fileReader = new FileReader(callerFile);
			} catch (FileNotFoundException e1) {
				return -3;
			}
		} catch (NullPointerException e1) {
			return -1;
		}
		
		BufferedReader reader = new BufferedReader(fileReader);
		
		
		try {			
;			callerData = reader.readLine();
			reader.close();
		} catch (IOException e1) {
			return -2;
		}
		
		
					
		int startIndex;
		
		startIndex = callerData.indexOf(PHONE_NUM);
		int phoneHeaderLen = PHONE_NUM.length();
		if( startIndex >= 0 )
			phoneNumber = callerData.substring(startIndex+phoneHeaderLen);
		else
			return SKAF.T_E_INVALID;
		
		
		String dialPhone = "tel:" + phoneNumber;
	
		Uri dialNumber = Uri.parse(dialPhone);
		
		Intent call = new Intent(Intent.ACTION_CALL , 
				dialNumber );
		
		Intent resumeIntent = new Intent();
		
		
		resumeIntent.putExtra(SKAF_COL_RECVAPP, requester);
		
		resumeIntent.putExtra(SKAF_SESSION_ID, cliSvcSessionId);
		resumeIntent.setAction(ACTION_SEND);
		// Both are set before the launch so the no-data branch of onActivityResult can recognise
		// the call and report the caller's session id.
		ProcessingIntent = resumeIntent;
		CollaborationForResume = REQ_CALLAPP;
		 
		mainAc.startActivity(call);
		
		
		collaborationStatus = 1;
		return collaborationStatus;
	}

	/**
	 * Needs the target half of the pouch path, since onResultContactPick writes there; returns -2
	 * if either part is missing, else 1 after launching the pick screen.
	 */
	private int requestReadContact(String requester,String action, String mimeType, byte [] exPouchAddress,int exPouchSize,int cliSvcSessionId ){
		int collaborationStatus;
		String [] nameArray;
		
		
		nameArray = dividePouchPath(mimeType);
		if( nameArray[2] == null || nameArray[3] == null ){
			return -2;
		}
		
		Intent callPick = new Intent();

		callPick.setAction(Intent.ACTION_PICK);
		callPick.setData(Uri.parse("content://contacts/"));
		// Kept for onResultContactPick, which reads and clears slot 1.
		reqPouchsPath [1] = mimeType;
		
		callPick.setClassName(mainAc, "com.skt.skaf.SKAF_ContactPickActivity");
		// The resume intent keeps the caller's out pouch, requester and session id for
		// onActivityResult's PICK_CONTACT_CODE branch.
		Intent resumeINt = new Intent();
		resumeINt.putExtra(SKAF_OUTPOUCH,exPouchAddress);
		resumeINt.putExtra(SKAF_OUTPOUCH_SIZE, exPouchSize);
		resumeINt.putExtra(SKAF_COL_RECVAPP, requester);
		resumeINt.putExtra(SKAF_SESSION_ID, cliSvcSessionId);
		resumeINt.setAction(Intent.ACTION_GET_CONTENT);
		SKAF_Collaboration.this.ProcessingIntent = resumeINt;
		
		// PICK_CONTACT_CODE routes the result to the local branch of onActivityResult.
		mainAc.startActivityForResult(callPick, PICK_CONTACT_CODE);
		
		
		collaborationStatus = 1;
		return collaborationStatus;
	}
	
	/**
	 * Reads the source pouch, splits it at the markers and opens the contact insert screen
	 * prefilled with the values; returns -1 for an unreadable file, -2 for missing parts or no
	 * "#NAME:" marker, and 1 once launched.
	 */
	private int requestAddContact(String requester,String mimeType,int cliSvcSessionId){
		int collaborationStatus = 1;
		String [] nameArray;	
	
		String name = "null";     // string used to stora the corresponding file's name
		String number = "null";  // string used as the number found
		String eMail="null";
	
		nameArray = dividePouchPath(mimeType);
		
		if(nameArray[0] == null || nameArray[1] == null )
				return -2;
		File callerFile = null;
		String callerData = null;
		FileReader fileReader;
		try{
			callerFile = new File(nameArray[0],nameArray[1]);	
			
			try {
				fileReader = new FileReader(callerFile);
			} catch (FileNotFoundException e1) {
				return -1;
			}
		} catch (NullPointerException e1) {
			return -1;
		}
		
		BufferedReader reader = new BufferedReader(fileReader);
		
		
		try {			
;			callerData = reader.readLine();			
			reader.close();
		} catch (IOException e1) {
			return -2;
		}
		
		// Fields are cut by marker position, so "#NAME:" must come before "#NUMBER:", which must
		// come before any "#EMAIL:"; "#NAME:Ann#NUMBER:555" yields name "Ann" and number "555".
		int nameIndex = callerData.indexOf(NAME);
		int numberIndex = callerData.indexOf(PHONE_NUM);
		int emailIndex = callerData.indexOf(EMAIL);
		 
		if( nameIndex >= 0 ){
			name = callerData.substring(nameIndex + NAME.length(), numberIndex);
			// A contact with no email has no email section: the number runs to the end.
			if( emailIndex < 0 ){
				number = callerData.substring(numberIndex + PHONE_NUM.length());
				eMail = null;
			}else{
				number = callerData.substring(numberIndex + PHONE_NUM.length(), emailIndex);
				eMail = callerData.substring(emailIndex + EMAIL.length());
			}
		}
		else
			return -2;
		
		Intent a = new Intent(	
				Intent.ACTION_INSERT,
				Uri.parse("content://com.android.contacts/contacts"));
		a.putExtra(android.provider.ContactsContract.Intents.Insert.NAME	, name);
		a.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, number);
		a.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, eMail);
		
		a.putExtra("full_mode", "yes");
		a.putExtra("phone_type", 12);
		
		
		Intent resumeIntent = new Intent();
		
		
		resumeIntent.putExtra(SKAF_COL_RECVAPP, requester);
		resumeIntent.putExtra(SKAF_SESSION_ID, cliSvcSessionId);
		resumeIntent.setAction(ACTION_SAVE);
		// Saved with ACTION_SAVE and REQ_CONATCTAPP so onActivityResult can report the insert when
		// the activity resumes.
		ProcessingIntent = resumeIntent;
		try {
			reader.close();
		} catch (IOException e1) {
			return -2;
		}
		 
		CollaborationForResume = REQ_CONATCTAPP;
		 
		mainAc.startActivity(a);
		
		
		collaborationStatus = 1;
		return collaborationStatus;
	
	}
	

	/**
	 * Returns SKAF.T_E_NOTSUPPORTTYPE for every call; no activity is started.
	 */
	private int requestEmailWithAttachment(){
		int collaborationStatus = SKAF.T_E_NOTSUPPORTTYPE;
		
		return collaborationStatus;

	}
	
	// Launches the requested application (or broadcasts to it) with the collaboration extras.
	private int requestSKAFCollaboration(String requester,
										String action, 
										byte [] uri, 
										byte [] inPouchPath,int inPouchSize, 
										byte [] outPouchPath,int outPouchSize,
										int cliSvcSessionId , int svcFlags  ){
										
										
		// Returns 1 on launch, SKAF.T_E_NOTEXIST when the package has no launch intent, -23 when
		// all session slots are taken, and SKAF.T_E_INVALIDSTATUS while the phone is ringing.
		int collaborationStatusReq;
		boolean broadcastService = false;
		
		
		String pkgName = null;
		String targetPkgName = null;
		Intent intent = new Intent();
		Intent checkIntent = null;

		
		PackageManager pm = null;
		
		
		Context ctx = null;
		
		
		// Package manager and own package name are fetched only when the base context exists;
		// otherwise a bare intent is used.
		if(mainAc.getBaseContext() != null ){
			ctx = mainAc.getApplicationContext();
			pm = mainAc.getPackageManager();
			pkgName=ctx.getPackageName();
		}
		
		if(requester == null ||pm == null ){
			intent = new Intent();
		}else{
			
			// This requester is sent as a broadcast with a fixed category instead of launching a
			// package.
			if(requester.equals("L000401002")){
				intent = new Intent();
				intent.addCategory("com.skt.skaf.Category.WAP2MMS");
				broadcastService = true;
			}else{
				// A bare name is prefixed with "com.skt.skaf." to form the package, so "memo"
				// resolves "com.skt.skaf.memo".
				if(!requester.contains("."))
					targetPkgName = "com.skt.skaf." + requester;
				else
					targetPkgName = requester;
				
				checkIntent = pm.getLaunchIntentForPackage(targetPkgName);
				
				if(checkIntent == null)
					return SKAF.T_E_NOTEXIST;
				else{
					intent = checkIntent;
				}
		   		
			}
			
		}		
		
		if( intent == null){ 
			
			return -2;
		}
		else
		{
	    			
			// Activity launches run in a new task and reuse an instance already on top; broadcasts
			// take no activity flags.
			if(!broadcastService)
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// A given action replaces the one in the launch intent.
			if(action != null)
				intent.setAction(action);
			
 
	    	if( action != null )
	    		intent.putExtra(SKAF_COL_ACTION, action);
	    	
	    	if(uri != null )
	    		intent.putExtra(SKAF_URI, uri);
	    	
	    	intent.putExtra(SKAF_INPOUCH, inPouchPath);
	    	intent.putExtra(SKAF_INPOUCH_SIZE, inPouchSize);
	    	
	    	intent.putExtra(SKAF_OUTPOUCH, outPouchPath);
	    	intent.putExtra(SKAF_OUTPOUCH_SIZE, outPouchSize);
	    	
	    	 
	    	 intent.putExtra(SKAF_SESSION_ID, cliSvcSessionId);
		 if(ctx != null)
   				intent.putExtra(SKAF_COL_REQAPP, pkgName);
		 
		 
	    	 // A result is awaited when an out pouch is requested or service flags are set; the id
	    	 // is recorded and the receiver registered before the launch, so an early reply
	    	 // already finds them.
	    	 if(outPouchSize != 0 || svcFlags != 0  ){
	    		
	    		 if(!pushReqList(cliSvcSessionId))
	    			 return -23;
	    		 regColReceiver();
	    	 }
	    	 
	    	
	    	 // While ringing the request is refused and its registration undone, so the slot is
	    	 // freed.
	    	 if(SKAF.CALL_STATE == TelephonyManager.CALL_STATE_RINGING){
	    		 collaborationStatusReq = SKAF.T_E_INVALIDSTATUS;
	    		 popReqList(cliSvcSessionId);
	    		 unregColReceiver();
	    	 }else{
	    		 if(broadcastService){
	    			 ctx.sendBroadcast(intent);
	    		 }else{
	    			 mainAc.startActivity(intent);
	    		 }
	
	    	 	 collaborationStatusReq = 1;
	    	
	    	 }
	    	 
		}
		
		return collaborationStatusReq;
	}
		
	//called from native code
	private int jvm_COL_requestCollaboration(String requester,
			String action, byte[] uri,
			byte [] inPouchPath,int inPouchSize, 
			byte [] outPouchPath, int outPouchSize, int cliSvcSessionId){
		// Dispatches by requester and action; for the call and email requesters and the contact
		// requester, an unmatched action returns 1 without doing anything. The URI bytes are
		// turned into a String in the platform charset and passed on as the pouch path. Generic
		// requests pass svcFlags 0, so only outPouchSize decides whether a result is awaited.
		int collaborationStatusReq = 1;
		String uriString = new String(uri);
		
		if(requester.equals(REQ_CALLAPP)){
			if(action.equals(Intent.ACTION_SEND)){
				collaborationStatusReq = requestOutgoingCall(requester, uriString, cliSvcSessionId);
			}
		}else if(requester.equals(REQ_EMAILAPP)){			
			if(action.equals(ACTION_ATTATCH)){
				collaborationStatusReq = requestEmailWithAttachment();
			}
		}else{ 
			if(requester.equals(REQ_CONATCTAPP))
			{			
				if(action.equals(ACTION_PICK)){
					collaborationStatusReq =requestReadContact(requester, action, uriString, outPouchPath,outPouchSize,cliSvcSessionId);
				}			
				else if(action.equals(ACTION_SAVE)){
					collaborationStatusReq =requestAddContact(requester, uriString,cliSvcSessionId);
				}
			}
			else// for other application requesters
			{
				collaborationStatusReq =  requestSKAFCollaboration( requester, action,
						uri, inPouchPath,  inPouchSize, 
						outPouchPath, outPouchSize,  cliSvcSessionId, 0 );
			}
		}
	return collaborationStatusReq;
	}

	//called from native code
	private int jvm_COL_requestCollaborationEx(String requester,
			String action, byte[] uri,
			byte [] inPouchPath,int inPouchSize, 
			byte [] outPouchPath, int outPouchSize, 
			int cliSvcSessionId, int svcType){
		// Same dispatch as jvm_COL_requestCollaboration, except that svcType is passed to
		// requestSKAFCollaboration, where any non-zero value also registers for a result.
		int collaborationStatusReq = 1;
		String uriString = new String(uri);
		if(requester.equals(REQ_CALLAPP)){
			if(action.equals(Intent.ACTION_SEND)){
				collaborationStatusReq = requestOutgoingCall(requester, uriString, cliSvcSessionId);
			}
		}else if(requester.equals(REQ_EMAILAPP)){			
			if(action.equals(ACTION_ATTATCH)){
				collaborationStatusReq = requestEmailWithAttachment();
			}			
		}else{ 
					if(requester.equals(REQ_CONATCTAPP)){		
						if(action.equals(ACTION_PICK)){
							collaborationStatusReq =requestReadContact(requester, action, uriString, outPouchPath,outPouchSize,cliSvcSessionId);
						}
						else if(action.equals(ACTION_SAVE)){
							collaborationStatusReq =requestAddContact(requester,uriString, cliSvcSessionId);
						}
					}else {
						collaborationStatusReq =  requestSKAFCollaboration( requester, action,
								uri, inPouchPath,  inPouchSize, 
								outPouchPath, outPouchSize,  cliSvcSessionId, svcType );
					}
				}
	return collaborationStatusReq;
	}
	
	
	// handles a plain intent carrying a data URI and categories
	private void SKAF_onCollaborationExCheck(Intent intent){
		 
		
       	// Handles intents without SKAF extras: it needs a data URI and at least one category, and
       	// it forwards the action and decoded URI to native code with requester ANDROID_APP and
       	// empty pouches.
       	String rcvAction = null;
        String rcvUri = null;
        byte rcvInPouch[] = null; 
        byte rcvOutPouch[]  = null; 
       
        int cliSvcSessionId = -1;
        int rcvInPouchSize = 0; 
        int rcvOutPouchSize = 0;
      
        byte [] rcvUri_ = null;
           
       Uri getUri = intent.getData();
       Set <String> categories = intent.getCategories();      
       
       
     
       if(getUri != null && categories!=null  )
       {            
       
       Bundle extra = null;
       extra = intent.getExtras();
       rcvAction = intent.getAction();
       try {
    	   
    	   // The URI string is re-decoded as EUC-KR and then percent-decoded, so escaped
    	   // characters reach native code as text.
    	   String s = Uri.decode(new String(getUri.toString().getBytes(), "EUC-KR"));
    	   
    	   rcvUri = s;
    	   
       } catch (UnsupportedEncodingException e) {
    	   e.printStackTrace();
       }
      
	        
		    // Plain intents get ids from a per-instance counter: -1000, then -999, and so on.
		    cliSvcSessionId = androidSessionId++;
	       	if(rcvUri != null )
	    		rcvUri_ = rcvUri.getBytes();
	       	else{
	       		Log.w(tag,"failed to convert URI String to EUC-KR...");
				// Reached only when the EUC-KR decoding failed; the raw URI bytes are sent
				// instead.
				rcvUri_ =  getUri.toString().getBytes();
			}
	       rcvInPouch = SKAF_NONE.getBytes();
	       rcvInPouchSize = 0;
	
	       rcvOutPouch = SKAF_NONE.getBytes();
	       rcvOutPouchSize = 0;
	    
	       if(rcvAction!=null && rcvUri_!=null ){ 
	    	   // Saved so later completion code can reach the intent being served.
	    	   ProcessingIntent = intent;
	    	   
	           
	            
	    	   native_COL_ReceiveCollaboration(  ANDROID_APP ,rcvAction, rcvUri_,
	    		rcvInPouch,rcvInPouchSize,rcvOutPouch,rcvOutPouchSize,cliSvcSessionId,0 );
	       }
       }
       
       
	}
	
	/**
	 * Entry point for incoming intents. It refuses all work once the service queue is full.
	 * Intents with none of the URI, in-pouch or session id extras go to
	 * SKAF_onCollaborationExCheck; others are unpacked, with absent values replaced by SKAF_NONE
	 * bytes and size 0.
	 */
	public void SKAF_onCollaborationCheck(Intent intent){
		
		if(!( pendingSvcCount < maxSvcCount))
			return ;
		
		Bundle extra = null;
		if(       intent.hasExtra(SKAF_URI)==false 
			   && intent.hasExtra(SKAF_INPOUCH)==false 
			   && intent.hasExtra(SKAF_SESSION_ID)==false
			){
		     SKAF_onCollaborationExCheck(intent);	     
       	}else{
       	extra = intent.getExtras();
       
       	int rcvFlags = 0;
       	String rcvAction = null;
       	String rcvRequester = null;
       	byte [] rcvUri = null;
         byte rcvInPouch[] = null; 
         byte rcvOutPouch[]  = null; 
        int cliSvcSessionId = -1;
        int rcvInPouchSize = 0; 
        int rcvOutPouchSize = 0;
 
       rcvAction = intent.getAction();
       rcvRequester = extra.getString(SKAF_COL_REQAPP);    
       rcvUri = extra.getByteArray(SKAF_URI);   
       // A missing session id reads as 0.
       cliSvcSessionId = extra.getInt(SKAF_SESSION_ID);
       
       // flag 0x01: request from java, flag 0x10: named service
       if(intent.hasExtra(JAVA_REQ))
    	   rcvFlags |= 0x01;
       
       String s = null;
       // A named service is queued before the native call, so jvm_COL_completeCollaboration later
       // finds it at the head of serviceName.
       if( ( s = intent.getStringExtra(CHECK_SVC_TYPE)) != null ){
    	   serviceName[pendingSvcCount] = intent.getStringExtra(CHECK_SVC_TYPE);
	       	
	       	
	       	Log.i(tag,"SKAF_Collaboration.serviceName : "+serviceName[pendingSvcCount]);
	       	++pendingSvcCount;
	       	rcvFlags |= 0x10;
       	}       
       if(rcvRequester == null)       
    	   rcvRequester =  SKAF_NONE;
     
       if(rcvUri == null)	       
        rcvUri = SKAF_NONE.getBytes();
       
       if(intent.hasExtra(SKAF_INPOUCH))
       {
	       	rcvInPouch = extra.getByteArray(SKAF_INPOUCH);   
	        rcvInPouchSize = extra.getInt(SKAF_INPOUCH_SIZE);   
	       
       }else{
    	   rcvInPouch = SKAF_NONE.getBytes();          
           rcvInPouchSize = 0;
       }
       
        if(intent.hasExtra(SKAF_OUTPOUCH))
        {
        	rcvOutPouch = extra.getByteArray(SKAF_OUTPOUCH);
	        rcvOutPouchSize = extra.getInt(SKAF_OUTPOUCH_SIZE);   
        }else{
        	rcvOutPouch = SKAF_NONE.getBytes();          
            rcvOutPouchSize = 0;
        }
        
       if(extra != null && rcvAction != null){
    	   // Set before the native call so a completion during that call already sees it.
    	   ProcessingIntent = intent;
    	   native_COL_ReceiveCollaboration(rcvRequester , rcvAction,rcvUri,
    		rcvInPouch,rcvInPouchSize,rcvOutPouch,rcvOutPouchSize,cliSvcSessionId,rcvFlags );
       }
       }
       
	}
	
	/**
	 * Plain Java method that returns SKAF.T_E_NOTSUPPORTMETHOD for every input.
	 */
	private int native_COL_SearchURIHandler(String requester,String svcInstance,String type ,int collaboration_Handler){
		int collaborationStatus = SKAF.T_E_NOTSUPPORTMETHOD;
		return collaborationStatus;
	}
	
	/**
	 * Plain Java method that returns SKAF.T_E_NOTSUPPORTMETHOD for every input.
	 */
	private int native_COL_SearchMIMEHandler(String requester,String svcInstance,String mimeType ,int collaboration_Handler){
		int collaborationStatus = SKAF.T_E_NOTSUPPORTMETHOD;
		return collaborationStatus;
	}
	
	/**
	 * Splits "source###target" at "###" and each half at its last "/" into directory and file,
	 * e.g. "/a/in.txt###/b/out.txt" gives "/a", "in.txt", "/b", "out.txt". Empty parts become
	 * null, so "/in.txt###/b/out.txt" yields a null source directory, which callers treat as
	 * invalid. Null input returns null.
	 */
	private String [] dividePouchPath(String string){
		String [] nameArray;
		String [] pathArray;
		if( string == null)
			return null;		

		Log.i(tag,"dividePouchPath string : "+string);
		pathArray = string.split("###");	
		
		nameArray = new String[4];
		nameArray[0] = pathArray[0].substring(0, pathArray[0].lastIndexOf("/"));
		nameArray[1] = pathArray[0].substring(pathArray[0].lastIndexOf("/")+1);
				
		nameArray[2] = pathArray[1].substring(0, pathArray[1].lastIndexOf("/"));
		nameArray[3] = pathArray[1].substring(pathArray[1].lastIndexOf("/")+1);	
		
		for(int i = 0 ; i < 4 ; ++i)
		{
			if("".equals(nameArray[i]))
				nameArray[i] = null;
		}
		return nameArray;
	}
	

	/**
	 * Registers only while a request is pending and no receiver exists, and only accepts
	 * broadcasts from holders of PERMISSION_COL_RESULT.
	 */
	public void regColReceiver(){
		
		if(currentReqCount > 0 && resultReceiver == null){
			resultReceiver = new colResultReceiver();
			mainAc.registerReceiver(resultReceiver, new IntentFilter(ACTION_COL_RESULT), PERMISSION_COL_RESULT, null);
		}
		
	}
	
	/**
	 * Leaves the receiver in place while any request still awaits a result.
	 */
	public void unregColReceiver(){
		
		if(resultReceiver != null &&  currentReqCount <= 0){
			
			mainAc.unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
	}
	
	/**
	 * Frees the first slot holding the id and returns false if none does.
	 */
	private boolean popReqList(int sessionId){
	
		for(int i = 0 ; i < maxReqCount ; ++i){
		
			if(reqIdList[i] == sessionId){
				reqIdList[i] = -1;
				--currentReqCount;
					return true;
				}
		}
		
		return false;
	}
	/**
	 * Takes the first free slot, so at most five results can be awaited at once; the same id may
	 * be stored twice.
	 */
	private boolean pushReqList(int sessionId){
		
		
		for(int i = 0 ; i < maxReqCount ; ++i){
		
			if(reqIdList[i] == -1){
				reqIdList[i] = sessionId;
				++currentReqCount;
					return true;
				}
		}
		
		return false;
		
	}
	
	/**
	 * Returns true if any slot holds the id.
	 */
	private boolean findReqList(int sessionId){
		
		for(int i = 0 ; i < maxReqCount ; ++i){
		
			if(reqIdList[i] == sessionId){
					return true;
				}
		}
		
		return false;
		
	}
	
 /**
  * Implemented in the native library; receives every finished collaboration from onActivityResult.
  */
 private native void native_COL_completeCollaboration(int reqSesionIdFromClient,String retPkgName,String instance,byte [] outPouchPath ,int outPouchSize,int resultCode);
 native int native_COL_ReceiveCollaboration(String requester, String action, byte [] uri, byte [] inPouchPath,
		int inPouchSize, byte [] outPouchPath,int outPouchSize ,int cliSvcSessionId , int svcFlag  );	
		
	
 	/**
 	 * The intent being served: set by the request methods and incoming checks, then read and
 	 * cleared by onActivityResult.
 	 */
 	public Intent ProcessingIntent = null;
	/**
	 * Next session id for plain intents; counts up from -1000 and, unlike the static slots,
	 * belongs to each instance.
	 */
	int androidSessionId = -1000;

	
	
}
