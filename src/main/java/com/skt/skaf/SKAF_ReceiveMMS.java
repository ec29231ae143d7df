/*
 * Handles an app-defined MMS broadcast: it looks the sender up in contacts and passes the sender,
 * the receive time and a fixed body to native code. The value native code returns is posted as
 * SKAF.MMS_RECEIVED. The Activity given to the constructor supplies the ContentResolver for the
 * lookups.
 */
package com.skt.skaf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

public class SKAF_ReceiveMMS extends BroadcastReceiver {
	
	private final String FROM = "from";
	private final String RECEIVETIME = "receiveTime";
	private final String TAG = SKAF.SKAF_LOG + this.getClass().getName();
	private final Activity mainActivity;
	 
   SKAF_ReceiveMMS(Activity ma){
	   this.mainActivity = ma;
   }  
   
   @Override
   public void onReceive(Context context, Intent intent) {
	   String action = intent.getAction();
		// Actions other than the one in getIntentFilter are ignored; the result of
		// setMMSDataToNative becomes the event's first argument.
		if(action != null) {
			if(action.equals("com.skt.skaf.ACTION.MMS_RECEIVED"))
				SKAF.HWI_Event(SKAF.MMS_RECEIVED, setMMSDataToNative(intent), 0);
		}
	}
	
	private int setMMSDataToNative(Intent intent) {
	
		// If the receiveTime extra is missing, the time is 0, the epoch.
		Timestamp txTime = new Timestamp(intent.getLongExtra(RECEIVETIME, 0));
	
		String rxNum = intent.getStringExtra(FROM);
		String sender = rxNum;
		// The number is looked up with PhoneLookup, and the matching contact row gives its display
		// name; with no match, sender stays the raw number.
		Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(rxNum));
		Cursor cur = mainActivity.getContentResolver().query(personUri, null, null, null, null);
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			String name="";
			long id = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
			Uri personUri2 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			Cursor cur2= mainActivity.getContentResolver().query(personUri2, null, null, null, null);
			cur2.moveToFirst();
			name = cur2.getString(cur2.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				
			cur2.deactivate();
			cur2.close();
			
			sender = name;
		} 
		cur.deactivate();
		cur.close();
		
		byte BufRxNum[];
		byte BufTime[];
		byte BufMsg[];
		try {
			// Strings go to native code as EUC-KR bytes, and the body is the literal text "null"
			// because no message text is read. If the charset is unavailable, 0 is returned
			// without calling native code.
			BufRxNum = sender.getBytes("EUC-KR");
			BufTime = txTime.toString().getBytes("EUC-KR");
			BufMsg = "null".getBytes("EUC-KR");
	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}
		
		return SKAF_Notification.native_SetMmsData(BufRxNum, BufTime, BufMsg);
			
	}
   
   IntentFilter getIntentFilter() {
	   IntentFilter filter = new IntentFilter("com.skt.skaf.ACTION.MMS_RECEIVED");
	   return filter;
   }

}
