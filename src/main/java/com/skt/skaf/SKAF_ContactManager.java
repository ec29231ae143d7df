/*
 * Reads contacts from the Android contacts provider into SKAF_Contact objects, one contact per
 * call, through one static cursor that every lookup shares. findFirstByName opens that cursor over
 * Contacts, filtered by an exact display name or unfiltered and always sorted by display name;
 * findNext and moveToIndex then move the same cursor. For each row reached, the id, lookup key and
 * EUC-KR encoded name are copied, and separate provider queries keyed by that id fill the phone,
 * nickname, email, address and IM arrays. Call setActivity first and findFirstByName before the
 * other two lookups, which use the cursor it opened.
 */
package com.skt.skaf;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.Log;

public final class SKAF_ContactManager {
	/**
	 * Log tag built from the shared SKAF log prefix, so all of this class's log lines share one
	 * filterable tag.
	 */
	private final static String TAG = SKAF.SKAF_LOG + "SKAF_ContactManager";
	
	/**
	 * Opened by findFirstByName and moved by findNext and moveToIndex; each new findFirstByName
	 * closes the old one before replacing it.
	 */
	private static Cursor cursor;
	/**
	 * Must be set before any query method runs, or every query throws a
	 * NullPointerException.
	 */
	private static SKAF_Activity activity;
	
	public static void setActivity(SKAF_Activity a)
	{
		activity = a;
	}
	
	private static void destroyContact(final SKAF_Contact contact) {
		return;
	}
	private static void createContact(final SKAF_Contact contact) {
		return;
	}
	/**
	 * Example: name "Kim" gives the selection "display_name = ?" with the argument "Kim", so only
	 * exact matches are returned; a null name returns every contact. Ordering is always by display
	 * name, whatever sortOrder holds.
	 */
	private static SKAF_Contact findFirstByName(final String name, final int sortOrder) {

		final Uri CONTENT_URI = Contacts.CONTENT_URI;

		// 검색 조건
		String []whereConditionArgs = null;
		String whereConditionString = null;

		// 검색할 이름이 있는 경우
		if( name != null )
		{
			whereConditionArgs = new String[]{ name };
			Log.e(TAG, "findFirstByName(name="+name+", sortorder="+sortOrder+")::whereConditionArgs length="+whereConditionArgs.length);
			
			whereConditionString = Contacts.DISPLAY_NAME + " = ?";
		}

		final String[] LIST_PROJECTION =
		{
			   Data.DATA1,
		       Data.DATA1,
		       Contacts._ID,
		}; 

		SKAF_Contact retContact = new SKAF_Contact();

		// A one-slot array with a null entry is the default, so a contact without phone rows still
		// returns phones of length 1; getPhoneInof replaces it only when the phone query has rows.
		retContact.phones = new SKAF_ContactField[1];
		
		// The previous cursor is detached from the activity before closing, so the activity does
		// not try to requery or close it again later.
		if( cursor != null )
		{
			activity.stopManagingCursor(cursor);
			cursor.close();
		}
		if( name != null )
		{
			cursor = activity.managedQuery(CONTENT_URI, null, whereConditionString, whereConditionArgs, Contacts.DISPLAY_NAME);
		}
		else
		{
			cursor = activity.managedQuery(CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME);
		}
		// Holds the total row count here, while findNext and moveToIndex always report 1.
		retContact.cursor_rows_numbers = cursor.getCount();
		
	    Log.e(TAG, "findFirstByName cursor.getCount()="+cursor.getCount());

	    // With zero rows no row is read, so the contact comes back holding only the count and the
	    // default phones array.
	    if( retContact.cursor_rows_numbers != 0 )
	    {
	    	boolean r = getColumnData(cursor, retContact);
	    	currentCursorType = PersonTypeCursor;
	    	if (!r)
	    		retContact.id = -1;
	    }

	    return retContact;
		
	}
	
	/**
	 * Set to PersonTypeCursor once findFirstByName has read a first row.
	 */
	private static int currentCursorType;
	private static final int PersonTypeCursor = 0;
	private static final int GroupTypeCursor = 1;
	
	private static final int ID = 0;
	private static final int NAME = 1;
	private static final int NICKNAME = 2;
	private static final int PHONENUM = 3;
	private static final int EMAIL = 4;
	private static final int IMS = 5;

	/**
	 * Advances the shared cursor by one row; past the last row the returned contact has id -1.
	 */
	private static SKAF_Contact findNext(){
		SKAF_Contact retContact = new SKAF_Contact();
		retContact.phones = new SKAF_ContactField[1];
		
			boolean r = getNextColumnData(cursor, retContact);
			retContact.cursor_rows_numbers = 1;
			if (!r)
				retContact.id = -1;
			return retContact;
	}


	/**
	 * Reads the row at a zero-based index of the shared cursor; an index outside 0..count-1 yields
	 * id -1.
	 */
	private static SKAF_Contact moveToIndex(final int index) {
		SKAF_Contact retContact = new SKAF_Contact();
		retContact.phones = new SKAF_ContactField[1];
		
		boolean r = getColumnDataFromIndex(cursor, retContact, index);
		retContact.cursor_rows_numbers = 1;
		if (!r)
			retContact.id = -1;
		return retContact;
	}
	
	/**
	 * Moves to the first row and fills retContact; returns false, leaving retContact untouched,
	 * when the cursor has no rows.
	 */
	private static boolean getColumnData( Cursor cursor, SKAF_Contact retContact )
    {
		boolean r;
		if( cursor.moveToFirst() ){
			retContact.id = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
		    retContact.lookup_key = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.Contacts.LOOKUP_KEY));
		    try {
			    // A null display name makes getBytes throw; the exception is only logged and name
			    // stays as it was, and the same holds for an unsupported encoding.
			    String contact_name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
					retContact.name = new byte[contact_name.getBytes().length];
					retContact.name = contact_name.getBytes("euc-kr");
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} 
		    
		    // When the contact has a number, getContactDisplayName runs a separate lookup that
		    // logs the name; its return value is not kept.
		    int hasPhone = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
			Log.e(TAG, "has_phone_number="+hasPhone);
		    	if (hasPhone != 0) {
		    		getContactDisplayName(retContact.id);

		    	}
		    	// Each of these queries filters by retContact.id, so the id must be set above
		    	// first; they run whether or not the contact has a phone number.
		    	getPhoneInof(retContact);
		    	getNickName(retContact);
		    	getEmail(retContact);
		    	getAddress(retContact);
		    	getIms(retContact);
			
				r = true;
			
		}
		else{
			r = false;
			Log.e(TAG, "cursor is already past the last entry");
		}
			
		return r;
		
    }

	/**
	 * Same as getColumnData but steps forward one row, so it reads the first row when the cursor
	 * sits before it at position -1.
	 */
	private static boolean getNextColumnData( Cursor cursor, SKAF_Contact retContact )
    {
		boolean r;
		
		if( cursor.moveToNext() ){
			retContact.id = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
		    retContact.lookup_key = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.Contacts.LOOKUP_KEY));

		    try {
			    String contact_name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
					retContact.name = new byte[contact_name.getBytes().length];
					retContact.name = contact_name.getBytes("euc-kr");
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} 
		    
		    int hasPhone = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
			
		    	if (hasPhone != 0) {
		    		getContactDisplayName(retContact.id);

		    	}
			
		    	getPhoneInof(retContact);
		    	getNickName(retContact);
		    	getEmail(retContact);
		    	getAddress(retContact);
		    	getIms(retContact);
				r = true;
			
		}
		else{
			r = false;
			Log.e(TAG, "nextCursor is already past the last entry");
		}
			
		return r;
		
    }

	/**
	 * Example index 3: moveToPosition(3) checks the range, moveToPrevious goes to 2, and
	 * getNextColumnData steps back to 3 and reads it; for index 0 the cursor goes to -1 and back
	 * to 0.
	 */
	private static boolean getColumnDataFromIndex( Cursor cursor, SKAF_Contact retContact, int index )
	{
		if( !cursor.moveToPosition(index) ){
			Log.e(TAG, "fail to move");
			return false;
		}
		cursor.moveToPrevious();
		return getNextColumnData(cursor, retContact);
	}
	
	/**
	 * Queries the single-contact URI for DISPLAY_NAME and returns it, or an empty string when the
	 * contact row or name is missing.
	 */
	private static String getContactDisplayName(long contactID) {
	    Cursor phoneCur = activity.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID),
	            new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
	    
	    String contactName = null;
	    if (phoneCur != null) {
	        try {
	            if (phoneCur.moveToFirst()) {
	                contactName = phoneCur.getString(0);
	            }
	        } finally {
	            if (phoneCur != null) {
	                phoneCur.close();
	            }
	        }
	    }

	    if( contactName == null)
	    	contactName = "";
	    
	    Log.e(TAG, "getContactDisplayName::contactName="+contactName);
	    
	    return contactName;
	}

	/**
	 * Reads the Data rows of this contact with the nickname MIME type into nicknames, NAME as
	 * value and TYPE as type; with no rows nicknames is left unchanged.
	 */
	private static void getNickName(SKAF_Contact sc){
		
		
		String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
    	String[] selectionArgs = new String[]{String.valueOf(sc.id), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};

		Cursor nicknameCursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
		if( nicknameCursor != null ) {
		    if (nicknameCursor.moveToFirst()) {
	
		    	// The array is sized to the row count, and the loop reads the current row before
		    	// advancing, stopping early if moveToNext fails.
		    	int phoneCount = nicknameCursor.getCount();
				sc.nicknames = new SKAF_ContactField[phoneCount];
			    
				
				for( int i=0; i<phoneCount; i++){
					sc.nicknames[i] = new SKAF_ContactField();
				}
				
				
				for( int i=0; i<phoneCount; i++){
					sc.nicknames[i].value = nicknameCursor.getString(nicknameCursor.getColumnIndex(CommonDataKinds.Nickname.NAME));
					sc.nicknames[i].type = nicknameCursor.getInt(nicknameCursor.getColumnIndex(CommonDataKinds.Nickname.TYPE));
					
					Log.e(TAG, "getPhoneInof::sc.nicknames["+i+"].value="+sc.nicknames[i].value);
					Log.e(TAG, "getPhoneInof::sc.nicknames["+i+"].type ="+sc.nicknames[i].type);
				
					if( nicknameCursor.moveToNext() == false )
						break;
				}
				
		    }
		}
		nicknameCursor.close();
	}
	
	/**
	 * Reads the contact's own data directory filtered to the phone MIME type; returns a cursor
	 * already on its first row, which the caller must close, or null when there are no numbers.
	 */
	private static Cursor queryPhoneNumbers(long contactId) {
	    Uri baseUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
	    Uri dataUri = Uri.withAppendedPath(baseUri, Contacts.Data.CONTENT_DIRECTORY);

	    Cursor c = activity.getContentResolver().query(dataUri,
	            new String[] {CommonDataKinds.Phone._ID, CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.IS_SUPER_PRIMARY,
	                CommonDataKinds.Phone.TYPE,}, CommonDataKinds.Phone.MIMETYPE + "=?",
	            new String[] {CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
	    
	    if (c != null && c.moveToFirst()) {
	        return c;
	    }
	    if (c != null) {
	        c.close();
	    }

	    return null;
	  }

	/**
	 * Replaces phones with one entry per phone row holding NUMBER and TYPE; when queryPhoneNumbers
	 * returns null the one-slot default stays.
	 */
	private static void getPhoneInof(SKAF_Contact sc){
		
		Cursor phones = queryPhoneNumbers(sc.id);

		if (phones != null) {
			
			int phoneCount = phones.getCount();
			sc.phones = new SKAF_ContactField[phoneCount];
		    
			
			for( int i=0; i<phoneCount; i++){
				sc.phones[i] = new SKAF_ContactField();
			}
			
			if (phones.moveToFirst()) {
			
				final int contactNumberColumnIndex = phones.getColumnIndex(CommonDataKinds.Phone.NUMBER);
			    final int phoneTypeIndex = phones.getColumnIndex(CommonDataKinds.Phone.TYPE);
			    
			    Log.e(TAG, "getPhoneInof::phoneTypeIndex="+phoneTypeIndex);

				for( int i=0; i<phoneCount; i++){
					sc.phones[i].value = phones.getString(contactNumberColumnIndex);
					sc.phones[i].type = phones.getInt(phoneTypeIndex);
					
					Log.e(TAG, "getPhoneInof::sc.phones["+i+"].value="+sc.phones[i].value);
					Log.e(TAG, "getPhoneInof::sc.phones["+i+"].type ="+sc.phones[i].type);
				
					if( phones.moveToNext() == false )
						break;
				}
				
			    
			}
		    phones.close();
		}

	}

	/**
	 * Reads every email row of this contact, DATA as value and TYPE as type; with no rows emails
	 * is left unchanged.
	 */
	private static void getEmail(SKAF_Contact sc){
		String projection[] = {ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE};
		
		String selection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + "='" + sc.id + "'";
		
		Cursor emails = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, null, null);
		
		if (emails != null && emails.moveToFirst()) {
        	int emailCount = emails.getCount();
			sc.emails = new SKAF_ContactField[emailCount];
		    			
			for( int i=0; i<emailCount; i++){
				sc.emails[i] = new SKAF_ContactField();
			}
			
			for( int i=0; i<emailCount; i++){
				sc.emails[i].value = emails.getString(emails.getColumnIndex(CommonDataKinds.Email.DATA));
				sc.emails[i].type = emails.getInt(emails.getColumnIndex(CommonDataKinds.Email.TYPE));
				
				Log.e(TAG, "getPhoneInof::sc.emails["+i+"].value="+sc.emails[i].value);
				Log.e(TAG, "getPhoneInof::sc.emails["+i+"].type ="+sc.emails[i].type);
			
				if( emails.moveToNext() == false )
					break;
			}
			
        }
		
		emails.close();
	}
	
	/**
	 * Fills one SKAF_ContactAddress per postal row with country, region, city, street and
	 * postcode.
	 */
	private static void getAddress(SKAF_Contact sc)
	{

		String []projection = {
				StructuredPostal.FORMATTED_ADDRESS,			// 주소 00~00시 00동
				StructuredPostal.TYPE,						// 주소 타입
				StructuredPostal.COUNTRY,					// 국가
				StructuredPostal.REGION,					// 지역
				StructuredPostal.CITY,						// 도시
				StructuredPostal.STREET,					// 거리
				StructuredPostal.POSTCODE					// 우편번호
				};
				
				String selection = StructuredPostal.CONTACT_ID + "='" + sc.id + "'";
				
				// This local cursor shadows the static field, so closing it below leaves the
				// shared contact cursor open for findNext.
				Cursor cursor = activity.getContentResolver().query(StructuredPostal.CONTENT_URI, projection, selection, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int addressCount = cursor.getCount();
					sc.address = new SKAF_ContactAddress[addressCount];
					
					for( int i=0; i<addressCount; i++){
						sc.address[i] = new SKAF_ContactAddress();
					}
					
					for( int i=0; i<addressCount; i++){
						sc.address[i].country = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));
						sc.address[i].region = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));
				    	sc.address[i].city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
				    	sc.address[i].street = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
				    	sc.address[i].postcode = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
						
						Log.e(TAG, "getAddress::sc.address["+i+"].country="+sc.address[i].country);
						Log.e(TAG, "getAddress::sc.address["+i+"].region="+sc.address[i].region);
						Log.e(TAG, "getAddress::sc.address["+i+"].city="+sc.address[i].city);
						Log.e(TAG, "getAddress::sc.address["+i+"].street="+sc.address[i].street);
						Log.e(TAG, "getAddress::sc.address["+i+"].postcode="+sc.address[i].postcode);
						
						if( cursor.moveToNext() == false )
							break;
					}
				}
				
				cursor.close();
	}
	
	/**
	 * Reads the Data rows of this contact with the IM MIME type into ims, TYPE as type and DATA as
	 * value; with no rows ims is left unchanged.
	 */
	private static void getIms(SKAF_Contact sc){
		
		String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(sc.id),
		ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
		
		Cursor ims = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);

		if( ims != null && ims.moveToFirst() ) {
			int coumt = ims.getCount();
			sc.ims = new SKAF_ContactField[coumt];

			for( int i=0; i<coumt; i++){
				sc.ims[i] = new SKAF_ContactField();
			}
			for( int i=0; i<coumt; i++){
				sc.ims[i].type = ims.getInt(ims.getColumnIndex(CommonDataKinds.Im.TYPE));
				sc.ims[i].value = ims.getString(ims.getColumnIndex(CommonDataKinds.Im.DATA));

				Log.e(TAG, "getPhoneInof::sc.ims["+i+"].value="+sc.ims[i].value);
				Log.e(TAG, "getPhoneInof::sc.ims["+i+"].type ="+sc.ims[i].type);
			
				if( ims.moveToNext() == false )
					break;
			}
		}
		ims.close();
	}

}
