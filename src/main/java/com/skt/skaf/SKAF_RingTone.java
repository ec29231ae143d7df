/*
 * Wraps Android media-store and audio-service calls for one activity: it registers, finds, deletes
 * and selects ringtone rows, reads the system default ringtone, and reads or steps stream volumes.
 * Every query goes through the activity's managedQuery and content resolver, and the
 * status-returning methods give 1 for success and -1 for failure. Ringtone lists are addressed by
 * a storage code (0 internal, 1 external) and a 1-based index counted only over rows whose
 * is_ringtone flag is nonzero, so the count, name and remove methods share one numbering. The
 * media scanner connection is built in the constructor, must be connected with SKAF_ScannerConnect
 * before files can be scanned, and is ended by Ringtone_finalize.
 */
package com.skt.skaf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;

import java.io.File;

/**
 * Ringtone 설정에 대한 관리
 */
class SKAF_RingTone {
	/**
	 * log를 표시할 tag를 지정한다
	 */
	String tags = SKAF.SKAF_LOG +  this.getClass().getName();
    /**
     * Success code returned by the status methods here, whose failures return -1. It is also the
     * result code that jvm_RingTone_AddRingtone hands to the activity's setResult.
     */
    private final static int RESULT_OK = 1;
    
    /**
	 * android Activity
	 */
    private Activity mActivity;
    
    /**
     * Becomes true only inside the scanner's onMediaScannerConnected callback.
     * jvm_Media_AddMediaFile reads it to decide whether a scan request can be sent.
     */
    private boolean isValidScanner = false;
    
    /**
     * Created in the constructor but not connected there. Ringtone_finalize sets it to null, so no
     * scanner method may be called after that.
     */
    MediaScannerConnection mScanner = null;
    /**
     * Listener handed to mScanner. Its only effect is to set isValidScanner once the connection is
     * up; finished scans are not reported anywhere.
     */
    private MediaScannerConnection.MediaScannerConnectionClient mScanClient = null;
    
    /*********************************************************
     * Mutual Class 함수 정의.
     *********************************************************
     *Constructor
     *********************************************************/

    public final static String DefaultRingtonePath = "/sdcard/media/audio/ringtones" ;
    
    /**
     * The connection is only built here. Nothing can be scanned until SKAF_ScannerConnect has been
     * called and the asynchronous connected callback has fired.
     */
    SKAF_RingTone(Activity activity)
    {
    	mActivity = activity; 
    	mScanClient = new MediaScannerConnection.MediaScannerConnectionClient()
    	{
			@Override
			public void onMediaScannerConnected() {
				// Scan requests sent before this point are refused with -1 by
				// jvm_Media_AddMediaFile.
				isValidScanner = true;
			}

			@Override
			public void onScanCompleted(String path, Uri uri) {
			}
    		
    	};
    	
    	// The activity serves as the context for the connection, so the connection belongs to that
    	// activity.
    	mScanner = new MediaScannerConnection(mActivity,mScanClient);
    }
    
    public void SKAF_ScannerConnect()
    {
    	// connect returns at once. isValidScanner turns true later, when the callback runs, so a
    	// scan requested right after this call can still get -1.
    	mScanner.connect();
    }

    /**
     * Asks the scanner to index one file and returns 1 once the request is sent, not when the scan
     * ends. It returns -1 while the connection callback has not yet run.
     */
    private int jvm_Media_AddMediaFile(String path)
    {
    	int ret = 0;
    	
    	if(isValidScanner)
    	{
        	// A null MIME type lets the scanner infer the type from the file extension.
        	mScanner.scanFile(path,null);
        	ret = RESULT_OK;
    	}
    	else ret = -1;
    	
    	return ret;
    }
    
    /**
     * Looks for the first media row whose _data equals filepath exactly, searching six tables in
     * this order: internal audio, external audio, internal video, external video, internal images,
     * external images. It deletes that one row and returns 1. If no table matches it returns -1.
     * filepath must be non-null because compareTo throws on null.
     */
    public int jvm_Media_RemoveMediaFile(String filepath)
    {
    	Cursor c;
    	int  id = 0;
    	// Column 0 is _id, which the video and image branches read with getInt(0) to build their
    	// delete clause.
    	String[] columns =  new String[] { "_id","title","_data","mime_type" };
    	
    	
    	/*internal storage audio type*/  
		c =  mActivity.managedQuery(Media.INTERNAL_CONTENT_URI, columns, null, null, null);
		if(c != null)
		{
	        if(c.moveToFirst())
	        {
	            String file_path;
	            int dataCol;

	            dataCol=c.getColumnIndex("_data");
	            
	            do
	            {
	                file_path=c.getString(dataCol);
	                
	                // compareTo equal to 0 means an exact, case-sensitive match. A path that
	                // differs only in case or in a trailing slash is not found.
	                if(file_path.compareTo(filepath)==0)
	                {
	                    // The audio table URI comes from the path (external storage path or not),
	                    // not from the table being scanned, and the row id is then appended to it.
	                    Uri contentUri = Media.getContentUriForPath(file_path);
	                    contentUri = ContentUris.withAppendedId(contentUri, c.getLong(c.getColumnIndex(BaseColumns._ID)));
	                    mActivity.getContentResolver().delete(contentUri, null, null);
	                    
	                    if(c!=null)
	                    	{
	                    	c.deactivate();
	                    	c.close();
	                    	}
	                    
	        	        // Returning here skips every later table, so only the first matching row
	        	        // is deleted even if the same path appears in several tables.
	        	        return RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
		}
		
    	/*external storage audio type*/
		c =  mActivity.managedQuery(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if(c != null)
		{
	        if(c.moveToFirst())
	        {
	            String file_path;
	            int dataCol;
	            
	            dataCol=c.getColumnIndex("_data");

	            do
	            {
	                file_path=c.getString(dataCol);
	                
	                if(file_path.compareTo(filepath)==0)
	                {
	                    Uri contentUri = Media.getContentUriForPath(file_path);
	                    contentUri = ContentUris.withAppendedId(contentUri, c.getLong(c.getColumnIndex(BaseColumns._ID)));
	                    mActivity.getContentResolver().delete(contentUri, null, null); 
	                    
	                    if(c!=null)
	                    	{
	                    	c.deactivate();
	                    	c.close();
	                    	}
	                    
	    		        return RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
		}    	
		/*internal storage video type*/  
		c =  mActivity.managedQuery(Video.Media.INTERNAL_CONTENT_URI, columns, null, null, null);
		if(c != null)
		{
	        if(c.moveToFirst())
	        {
	            String file_path;
	            int dataCol;

	            dataCol=c.getColumnIndex("_data");
	            
	            do
	            {
	                // Reads _id from column 0 on every row so it is ready when the path matches.
	                id=c.getInt(0);
	                file_path=c.getString(dataCol);
	                
	                if(file_path.compareTo(filepath)==0)
	                {
	                    // For a matching row with _id 42 this builds the clause "_id = 42", which
	                    // is deleted from the fixed internal video table.
	                    String whereClause =  new StringBuilder()
	                    .append(MediaStore.MediaColumns._ID )
	                    .append(" = ")
	                    .append(id)
	                    .toString();
	                    	
	                    Uri uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
	                    mActivity.getContentResolver().delete(uri, whereClause, null);

	                    
	                    if(c!=null){
	                    	c.deactivate();
	                    	c.close();
	                    	}
	                    
	        	        return RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
		}
		
    	/*external storage video type*/
		c =  mActivity.managedQuery(Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if(c != null)
		{
	        if(c.moveToFirst())
	        {
	            String file_path;
	            int dataCol;
	            
	            dataCol=c.getColumnIndex("_data");

	            do
	            {
	                id=c.getInt(0);
	                file_path=c.getString(dataCol);

	                
	                if(file_path.compareTo(filepath)==0)
	                {
	                    String whereClause =  new StringBuilder()
	                                    .append(MediaStore.MediaColumns._ID )
	                                    .append(" = ")
	                                    .append(id)
	                                    .toString();
	                    
	                    // Unlike the audio branches, video and image rows are deleted from the
	                    // fixed table URI that was queried.
	                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	                    mActivity.getContentResolver().delete(uri, whereClause, null); 
	                    
	                    if(c!=null)
	                    	{
	                    	c.deactivate();
	                    	c.close();
	                    	}
	                    
	    		        return RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
		}

    	/*internal storage image type*/ 
    	c =  mActivity.managedQuery(Images.Media.INTERNAL_CONTENT_URI, columns, null, null, null);        
		if(c != null)
		{
	        if(c.moveToFirst())
	        {
	            String file_path;
	            int dataCol;

	            dataCol=c.getColumnIndex("_data");
	            
	            do
	            {
	                id=c.getInt(0);
	                file_path=c.getString(dataCol);
	                
	                if(file_path.compareTo(filepath)==0)
	                {
	                    String whereClause =  new StringBuilder()
	                                    .append(MediaStore.MediaColumns._ID )
	                                    .append(" = ")
	                                    .append(id)
	                                    .toString();
	                    
	                    Uri uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
	                    mActivity.getContentResolver().delete(uri, whereClause, null); 
	                    if(c!=null)
	                    	{
	                    	c.deactivate();
	                    	c.close();
	                    	}
	                    
	    		        return RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
		}
		
    	/*external storage image type*/
		c =  mActivity.managedQuery(Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if(c != null)
		{
	        if(c.moveToFirst())
	        {
	            String file_path;
	            int dataCol;
	            
	            dataCol=c.getColumnIndex("_data");

	            do
	            {
	                id=c.getInt(0);
	                file_path=c.getString(dataCol);
	                
	                if(file_path.compareTo(filepath)==0)
	                {
	                    String whereClause =  new StringBuilder()
	                                    .append(MediaStore.MediaColumns._ID )
	                                    .append(" = ")
	                                    .append(id)
	                                    .toString();
	                    
	                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	                    mActivity.getContentResolver().delete(uri, whereClause, null); 
	                    if(c!=null)
	                    	{
	                    	c.deactivate();
	                    	c.close();
	                    	}
	                    
	    		        return RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
		}
    	
    	// Only reached when no table matched. At this point c holds the cursor from the external
    	// image query.
    	if(c!=null){
    		c.deactivate();
    		c.close();
    		}
    	
        return -1;
    }
    
    /**
     * Must be the last scanner call. After it, mScanner is null and any later connect or scan call
     * on it throws NullPointerException.
     */
    public void Ringtone_finalize()
    {
    	mScanner.disconnect();
    	mScanner =null;
    }
    
    /**************************************************************
     * Audio Service Set
     **************************************************************
     * Set Ringtone
     *************************************************************/
    public int jvm_RingTone_AddRingtone(String title, String filepath)
    {
        // Inserts a new audio row that is flagged as a ringtone and points at filepath. The file
        // itself is not copied or checked.
        String FileName = filepath;

        File file = new File(FileName);

        ContentResolver resolver = mActivity.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.DATA, filepath);
        // The MIME type is always recorded as audio/x-wav, whatever format the file has.
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        // File.length() returns 0 for a missing file, so a bad path still produces a row with size
        // 0.
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);

        // Chooses the internal or external audio table from the path. For example, a path under
        // external storage is inserted into the external table.
        Uri Media_insert = MediaStore.Audio.Media.getContentUriForPath(filepath);
        Uri uri = resolver.insert(Media_insert, values);
        
        // The new row's URI is returned to the activity's caller in the result intent. The URI is
        // null if the insert failed.
        mActivity.setResult(RESULT_OK, new Intent().setData(uri));

        // Returns 1 whether or not the insert produced a row.
        return RESULT_OK;
    }
    
    /**
     * Makes the audio row whose _data equals filepath the system default ringtone. Internal
     * storage is searched first and then external storage, and every match sets the default again,
     * so the last match wins. For example, if the path matches one internal row and one external
     * row, the external row ends up as the default. Returns 1 if any row matched, otherwise -1.
     */
    public int jvm_RingTone_SetCurrentRingtone(String title, String filepath)
    {
        Cursor c;
        int  id = 0;
        // Stays -1 unless a matching row sets it to 1.
        int  matchstr = -1;
        
        Context mContext = mActivity.getBaseContext();
        
        String[] columns =  new String[] { "_id", "_data" };
     
        
        /*internal storage*/
        c =  mActivity.managedQuery(Media.INTERNAL_CONTENT_URI, columns, null, null, null);
        if(c != null)
        {
        // Read all files
	        if(c.moveToFirst())
	        {
	            String file_path;
	            
	            // Despite its name, id holds the column index of _data in this method, not a row
	            // id.
	            id=c.getColumnIndex("_data");
	            
	            do
	            {
	                file_path=c.getString(id);
	                
	                if(file_path.compareTo(filepath)==0)
	                {
	                	Uri contentUri = Media.getContentUriForPath(file_path);
	                	contentUri = ContentUris.withAppendedId(contentUri, c.getLong(c.getColumnIndex(BaseColumns._ID)));
	                    RingtoneManager.setActualDefaultRingtoneUri( mContext, RingtoneManager.TYPE_RINGTONE, contentUri);
	                    matchstr = RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
        }
        
        // Closes the internal cursor before c is reused for the external query.
        if(c!=null)
        	{
        	c.deactivate();
        	c.close();
        	}
        
        /*external storage*/
        c =  mActivity.managedQuery(Media.EXTERNAL_CONTENT_URI, columns, null, null, null); 
        if(c != null)
        {
	        if(c.moveToFirst())
	        {
	            String file_path;
	            
	            id=c.getColumnIndex("_data");
	            
	            do
	            {
	                file_path=c.getString(id);
	                
	                if(file_path.compareTo(filepath)==0)
	                {
	                	Uri contentUri = Media.getContentUriForPath(file_path);
	                	contentUri = ContentUris.withAppendedId(contentUri, c.getLong(c.getColumnIndex(BaseColumns._ID)));
	                    RingtoneManager.setActualDefaultRingtoneUri( mContext, RingtoneManager.TYPE_RINGTONE, contentUri);
	                    matchstr = RESULT_OK;
	                }
	            }while(c.moveToNext());
	        }
        }
        
        if(c!=null)
        	{
        	c.close();
        	}
        return matchstr;
        
    }

    /**
     * Reads the system default ringtone URI and returns the file path stored in its media row.
     * Returns null if no default is set, if the query gives no cursor, or if the row no longer
     * exists.
     */
    public String jvm_RingTone_GetCurrentRingtonePath()
    {
        Cursor c;
        Uri uri;
        int col;
        String cur_path;
        String[] columns =  new String[] { "_data" };
        
        Context mContext = mActivity.getBaseContext();
        
        // The ringtone URI usually points at a media-store row, which is why the _data column can
        // be queried from it directly.
        uri = RingtoneManager.getActualDefaultRingtoneUri( mContext, RingtoneManager.TYPE_RINGTONE);
        
        if(uri==null) return null;
        
        c = mActivity.managedQuery(uri, columns, null, null, null);
        if(c==null) return null;
        col = c.getColumnIndex("_data");
        
        // A ringtone whose media row is gone has no path.
        cur_path = c.moveToFirst() ? c.getString(col) : null;
        
        if(c!=null)
        	{
        	c.deactivate();
        	c.close();
        	}
        
        return cur_path;
    }

    /**
     * Deletes the Index-th ringtone row from internal storage (Mem_Type 0) or external storage
     * (Mem_Type 1) and returns 1. Index 0, any other Mem_Type, or an index past the last ringtone
     * returns -1.
     */
    public int jvm_RingTone_RemoveRingtone(int Mem_Type, int Index)
    {
        int ii_Removeindex = -1;
        Cursor cursor;
        int col1;
        // 1-based position among ringtone rows only. Index 0 is kept for "Silent", as in
        // jvm_RingTone_GetRingtoneName.
        int index = 1;

        if(Index==0)
        {
        	return -1;
        }
        
        String[] columns =  new String[] { "_id", "_data", "mime_type", "is_ringtone" };

        if(Mem_Type == 0)
        {
/*internal storage*/
            cursor =  mActivity.managedQuery(Media.INTERNAL_CONTENT_URI, columns, null, null,null);
            col1 = cursor.getColumnIndex("_data");
            String file_path;
            
        	if(cursor.moveToFirst())
        	{
        	do
            {
                file_path=cursor.getString(col1);
                
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result
                // has no is_ringtone column.
                ii_Removeindex = cursor.getInt(cursor.getColumnIndexOrThrow("is_ringtone"));
        
                // In a do-while, continue jumps to moveToNext, so non-ringtone rows never advance
                // index. For example, with is_ringtone flags 0,1,0,1 and Index 2, the fourth row
                // is deleted.
                if(ii_Removeindex == 0) continue;
                
                if(index == Index) 
                {
                     Uri contentUri = Media.getContentUriForPath(file_path);
                     contentUri = ContentUris.withAppendedId(contentUri, cursor.getLong (cursor.getColumnIndex(BaseColumns._ID)));
                     mActivity.getContentResolver().delete(contentUri, null, null); 
                     // Returns with the cursor still open, leaving it to the activity that owns
                     // the managed query.
                     return RESULT_OK;
                }
                index++;                
            }while(cursor.moveToNext());
        	}

            if(cursor!=null) 
            	{
            	cursor.deactivate();
            	cursor.close();
            	}
        }
/*external storage*/
        else if(Mem_Type==1)
        {
            cursor =  mActivity.managedQuery(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);                
            // The query gives null while the card is unmounted.
            if(cursor==null) return -1;
            col1 = cursor.getColumnIndex("_data");
            String file_path;

        	if(cursor.moveToFirst())
        	{
            do
            {
                file_path=cursor.getString(col1);
                
                ii_Removeindex = cursor.getInt(cursor.getColumnIndexOrThrow("is_ringtone"));

                if(ii_Removeindex == 0) continue;
                if(index == Index) 
                {
                     Uri contentUri = Media.getContentUriForPath(file_path);
                     contentUri = ContentUris.withAppendedId(contentUri, cursor.getLong (cursor.getColumnIndex(BaseColumns._ID)));
                     mActivity.getContentResolver().delete(contentUri, null, null); 
                     return RESULT_OK;
                }
                index++;                
            }while(cursor.moveToNext());
        	}

            if(cursor!=null) 
            	cursor.close();
        }
        
        return -1;
    }

    /**
     * Counts rows whose is_ringtone flag is nonzero in internal storage (Mem_Type 0) or external
     * storage (Mem_Type 1). Any other code returns 0. A count n means indexes 1 to n are valid for
     * the name and remove methods.
     */
    public int jvm_RingTone_GetRingtoneCount(int Mem_Type)
    {
        int col = 0;
        String[] columns =  new String[] { "is_ringtone" };
        Cursor cursor;
        int ii_Count = 0, ii_Removeindex = 0;

        if(Mem_Type == 0)
        {
            cursor =  mActivity.managedQuery(Media.INTERNAL_CONTENT_URI, columns, null, null, null);

        	if(cursor.moveToFirst() )
        	{
                do
                {
                    // The column index is looked up again on every row. The result is the same
                    // each time, because the projection has a single column.
                    col=cursor.getColumnIndexOrThrow("is_ringtone");
                    ii_Removeindex = cursor.getInt(col);
                    if(ii_Removeindex == 0) continue;
                    ii_Count++;
                }while(cursor.moveToNext());        		
        	}
            if(cursor!=null) 
            	{
            	cursor.deactivate();
            	cursor.close();
            	}
        }
        else if(Mem_Type==1)
        {
            cursor =  mActivity.managedQuery(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        	// The external branch tolerates a null cursor and counts 0 in that case.
        	if(cursor!=null && cursor.moveToFirst()  )
        	{
                do
                {
                    col=cursor.getColumnIndexOrThrow("is_ringtone");
                    ii_Removeindex = cursor.getInt(col);
                    
                    if(ii_Removeindex == 0) continue;
                    ii_Count++;
                }while(cursor.moveToNext());
        	}
            if(cursor!=null) 
            	cursor.close();
        }

        return ii_Count;
    }
    
    /**
     * Returns the title of the Index-th ringtone row in the chosen storage, using the same 1-based
     * numbering over ringtone rows as jvm_RingTone_RemoveRingtone. Index 0 returns "Silent"
     * without any query.
     */
    public String jvm_RingTone_GetRingtoneName(int Mem_Type, int Index)
    {
        int col = 0;
        int col1;
        String keyword=null;
        int index = 1;
        if(Index == 0)
        	return "Silent";
        // _id is part of the projection but is not read here. Only title and is_ringtone are used.
        String[] columns =  new String[] { "_id", "title", "is_ringtone"};
        Cursor cursor;
        int ii_Removeindex = 0;

        if(Mem_Type == 0)
        {
        	cursor =  mActivity.managedQuery(Media.INTERNAL_CONTENT_URI, columns, null, null, null);
        	
        	if(cursor.moveToFirst())
        	{
        	col1 = cursor.getColumnIndex("title");
            do
            {
                col=cursor.getColumnIndexOrThrow("is_ringtone");
                ii_Removeindex = cursor.getInt(col);
                
                // Non-ringtone rows are skipped without counting, so the index lines up with the
                // rows that jvm_RingTone_GetRingtoneCount counted.
                if(ii_Removeindex == 0) continue;
                
                if (index == Index)
                {
                	keyword =  cursor.getString(col1);
                	return keyword;
                }
                index++;
            }while(cursor.moveToNext());        		
        	}
        	
            if(cursor!=null) 
            	{
            	cursor.deactivate();
            	cursor.close();
            	}
        }
        else if(Mem_Type==1)
        {
    		
            cursor =  mActivity.managedQuery(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        	if(cursor!=null && cursor.moveToFirst())
        	{
        	col1 = cursor.getColumnIndex("title");
            do
            {
                col=cursor.getColumnIndexOrThrow("is_ringtone");
                ii_Removeindex = cursor.getInt(col);
                
                if(ii_Removeindex == 0) continue;
                
                if (index == Index)
                {
                	keyword =  cursor.getString(col1);
                	return keyword;
                }
                index++;
            }while(cursor.moveToNext());
        	}
        	
            if(cursor!=null) 
            	cursor.close();        	
        }
        // Reached for a Mem_Type other than 0 or 1, for an index past the last ringtone, or when
        // the table is empty.
        return null;
    }
    /**
     * Returns the same directory as DefaultRingtonePath for any arguments. The index is not used
     * to look up a file.
     */
    public String jvm_RingTone_GetRingtonePath(int Mem_Type, int Index)
    {
        return "/sdcard/media/audio/ringtones";
    }

    /**
     * Same flow as jvm_RingTone_GetCurrentRingtonePath, except that it reads title. Returns null
     * when there is no default, no cursor or no row.
     */
    public String jvm_RingTone_GetCurrentRingtoneName()
    {
        Cursor c;
        Uri uri;
        int col;
        String cur_name;
        String[] columns =  new String[] { "title" };

        Context mContext =  mActivity.getBaseContext();

        uri = RingtoneManager.getActualDefaultRingtoneUri( mContext, RingtoneManager.TYPE_RINGTONE);
        if(uri==null) return null;      
        c = mActivity.managedQuery(uri, columns, null, null, null);
        if(c==null) return null;

        col = c.getColumnIndex("title");
        cur_name = c.moveToFirst() ? c.getString(col) : null;
        if(c!=null)
        	{
        	c.deactivate();
        	c.close();
        	}
        return cur_name;
    }
    
    /******************************************************************************************
     * Volume Up/Down
     *****************************************************************************************/
    public void jvm_RingTone_MediaVolumeUp()
    {
      	  // ADJUST_RAISE moves the music stream up by one step. Flags 0 means no volume panel is
      	  // shown and no feedback sound is played.
      	  Context mContext = mActivity.getBaseContext();    	
      	  AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
      	  audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0); 
    	
    }
    	
    /**
     * Lowers the music stream by one step, with flags 0 so no UI is shown. It is the mirror image
     * of jvm_RingTone_MediaVolumeUp.
     */
    public void jvm_RingTone_MediaVolumeDown()
    {
    	    Context mContext = mActivity.getBaseContext();
    	    AudioManager audio = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    	    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
    	
    }
    
    /**
     * StreamType codes 1–7 map in order to alarm, DTMF, music, notification, ring, system and
     * voice call; 8 is the default stream, music while it plays and ring otherwise. Any value
     * outside 1–8 returns -1 without querying.
     */
    public int jvm_RingTone_MediaGetVolume(int StreamType)
    {   
    	Context mContext = mActivity.getBaseContext();    	
    	AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    	// Stays -1 when StreamType falls outside 1 to 8.
    	int current_volume=-1;

        switch(StreamType)
        {
        case 1 :
       	 current_volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
       	 break;
        case 2 :
       	  current_volume = audioManager.getStreamVolume(AudioManager.STREAM_DTMF);
       	 break;
        case 3 :
       	  current_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
       	 break;
        case 4 :
       	  current_volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
       	 break;
        case 5 :
       	  current_volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
       	 break;
        case 6 :
       	  current_volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
       	 break;
        case 7 :
       	  current_volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
       	 break;
        case 8 :
       	  // Code 8 is resolved when the call runs: music if something is playing at that moment,
       	  // otherwise ring.
       	  current_volume = audioManager.getStreamVolume(audioManager.isMusicActive() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING);
       	 break;
        }

  	 return current_volume;
    }
    
    /**
     * Uses the same StreamType codes 1 to 8 as jvm_RingTone_MediaGetVolume and returns -1 for any
     * other value.
     */
    public int jvm_RingTone_MediaGetMaxVolume(int StreamType)
    {
    	Context mContext =  mActivity.getBaseContext();    	
    	AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    	int max_volume = -1;
    	
        switch(StreamType)
        {
        case 1 :
       	  max_volume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
       	 break;
        case 2 :
       	  max_volume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);
       	 break;
        case 3 :
       	  max_volume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
       	 break;
        case 4 :
       	  max_volume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
       	 break;
        case 5 :
       	  max_volume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
       	 break;
        case 6 :
       	  max_volume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
       	 break;
        case 7 :
       	  max_volume  = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
       	 break;
        case 8 :
       	  // Code 8 checks isMusicActive again here. If playback starts or stops between this call
       	  // and jvm_RingTone_MediaGetVolume, the maximum and the current level can come from
       	  // different streams.
       	  max_volume  = audioManager.getStreamMaxVolume(audioManager.isMusicActive() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING);
       	 break;
        }

   	 return max_volume;
    }
    
    /****************************************************************************************************/
}
