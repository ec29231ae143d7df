/*
 * Lets the user pick one phone-number row from the contacts provider and returns its URI to the
 * caller as the activity result. All Phone rows are shown in a list whose columns map the display
 * name and number to two text views. Tapping a row returns Phone.CONTENT_URI with that row's _ID
 * appended and RESULT_OK. With no rows the screen closes at once, returning "/-1" appended to the
 * same URI and result code RESULT_FIRST_USER+2.
 */
package com.skt.skaf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class SKAF_ContactPickActivity extends Activity{

    public void onCreate(Bundle savedInstanceState) {
        
        Log.d("Start", "ContactPicker onCreate");
        
        super.onCreate (savedInstanceState);
        setContentView(R.layout.main); 
        final Uri data = Phone.CONTENT_URI;
        // Used only as the adapter's source columns; the query itself takes every column, which
        // gives the adapter its required _id and the log loop RAW_CONTACT_ID.
        final String[] projection = new String[] {
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Phone._ID,
         };
        final Cursor phones = managedQuery(data, null, null, null, null);
        final int [] to = new int[]{
            R.id.TextView01,
            R.id.TextView02

        };
        Log.w("contactPicker", "row count : " + phones.getCount());
        if(phones.getCount() == 0)
        {
            //빈값 처리
            Uri uri = Uri.parse( data.toString() + "/"+"-1" );
            Intent intent = new Intent();
            intent.setData(uri);
            setResult(Activity.RESULT_FIRST_USER+2, intent);
            phones.close();
            finish();
            return;
        }
        final SimpleCursorAdapter contacts = new SimpleCursorAdapter(this, R.layout.listitemlayout, phones, projection, to);
        final ListView contactList = (ListView)findViewById(R.id.contactListView);
        contactList.setAdapter(contacts);
        
        // contact list
        phones.moveToFirst();
        // Logs each row; this leaves the cursor past the end, which is harmless because the click
        // handler repositions it.
        for(int i=0; i<phones.getCount();i++)
        {
            Log.d("contactPicker","name = " + phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME)) + " number : " + phones.getString(phones.getColumnIndex(Phone.NUMBER)) + " raw id : " + phones.getString(phones.getColumnIndex(Phone.RAW_CONTACT_ID)) );
            phones.moveToNext();
        }
        
        //아이템 클릭시, 이동시, 선택하여 out 되었을때 등등.
        contactList.setOnItemClickListener(new OnItemClickListener(){

            public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long id) {
                Log.d("Start", "ContactPicker onItemClick");
                // The adapter is bound straight to this cursor, so a list position equals a cursor
                // row.
                phones.moveToPosition(position);
                int rawIndex = phones.getInt(phones.getColumnIndexOrThrow(Phone._ID) );
                Log.d("rowId", String.valueOf(rawIndex));
                Uri uri = Uri.parse( data.toString() + "/" + rawIndex );
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(Activity.RESULT_OK, intent);
                // The list still shows the managed cursor until the activity ends, which closes it.
                finish();
                //uri 전달 하고, finish 해서 java 에 전달한다.
                Log.d("End", "ContactPicker onItemClick");
            }
            
        });     
        Log.d("End", "ContactPicker onCreate");
    }  
}
