/*
 * For each received SMS, rebuilds the message from its PDUs and replaces the sender number with a
 * contact name when one is found. It then hands the sender, time and body to native code as EUC-KR
 * bytes and posts the native return value as SKAF.SMS_RECEIVED. getMessagesFromIntent is static
 * and works from the intent alone, while the contact lookup needs the Activity passed to the
 * constructor.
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
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

public class SKAF_ReceiverSMS extends BroadcastReceiver {
	
   private final String TAG = SKAF.SKAF_LOG + this.getClass().getName();
   private final Activity mainActivity;
   
   SKAF_ReceiverSMS(Activity ma){
	   this.mainActivity = ma;
   }
	
   @Override
   public void onReceive(Context context, Intent intent) {
   
		String action = intent.getAction();
		if(action != null) {
			// SIM-full broadcasts are skipped explicitly; only SMS_RECEIVED_ACTION reaches
			// setSMSDataToNative.
			if(!action.equals(Telephony.Sms.Intents.SIM_FULL_ACTION)) {
				if(action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
					SKAF.HWI_Event(SKAF.SMS_RECEIVED, setSMSDataToNative(intent), 0);
			}
		}
	}
	
	private int setSMSDataToNative(Intent intent) {

		SmsMessage[] msgs = getMessagesFromIntent(intent);
		
		// The time and sender come from the first part only, which requires the intent to carry at
		// least one PDU.
		Timestamp txTime = new Timestamp(msgs[0].getTimestampMillis());
		String rxNum = msgs[0].getDisplayOriginatingAddress();
		String sender = rxNum;
		String body = msgs[0].getDisplayMessageBody();
		// A long text comes in several parts; the body is all of them in order.
		for (int i = 1; i < msgs.length; i++)
			body += msgs[i].getDisplayMessageBody();
		
		// The number is looked up with PhoneLookup, then the contact row gives its display name;
		// with no match, the raw number is sent.
		Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(rxNum));
		Cursor cur = mainActivity.getContentResolver().query(personUri, null, null, null, null);
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			long id = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
			Uri personUri2 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			Cursor cur2= mainActivity.getContentResolver().query(personUri2, null, null, null, null);
			cur2.moveToFirst();
			String name = cur2.getString(cur2.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				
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
			// If EUC-KR is unavailable, 0 is returned and native code is never called.
			BufRxNum = sender.getBytes("EUC-KR");
			BufTime = txTime.toString().getBytes("EUC-KR");
			BufMsg = body.getBytes("EUC-KR");
	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}
		
		return SKAF_Notification.native_SetNormalSmsData(BufRxNum, BufTime, BufMsg);
			
	}
   
	public static final SmsMessage[] getMessagesFromIntent(Intent intent) {
		// The "pdus" extra holds one byte array per message part; each is cast in order, so index
		// 0 is the first part.
		Object[] messages = (Object[])intent.getSerializableExtra("pdus");
		byte[][] pduObjs = new byte[messages.length][];

		for(int i = 0; i < messages.length; ++i)
			pduObjs[i] = (byte[])messages[i];

		// pdus copies the references from pduObjs one by one, and each part is parsed with
		// SmsMessage.createFromPdu into the result array of the same length.
		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];

		for(int i = 0; i < pduCount; ++i) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}

		return msgs;
	}
   
   IntentFilter getIntentFilter() {
	   IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
	   return filter;
   }
}
