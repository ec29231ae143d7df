package com.skt.skaf.host;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

/**
 * Stand-in for the media provider (authority media): the audio, video and images stores, internal
 * and external, in SQLite, with the columns that the app and RingtoneManager read; getType of a
 * row, insert, delete by id or selection, and the media scanner's call("scan_file", path), which
 * adds the file's row. While the card is not mounted, the external store answers no cursor.
 */
public class MediaProvider extends SqliteProvider {
    public static final String AUTHORITY = "media";

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, kind TEXT, title TEXT,"
                    + " title_key TEXT, _data TEXT, mime_type TEXT, _size INTEGER DEFAULT 0,"
                    + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)",
        };
    }

    /** Every volume but the internal one (external, external_primary, ...) is the external store. */
    private static String volume(String name) {
        return name.equals("internal") ? "internal" : "external";
    }

    /** content://media/<volume>/<audio|video|images>/media[/<id>] */
    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        if ((path.size() != 3 && path.size() != 4) || !path.get(2).equals("media")
                || !(path.get(1).equals("audio") || path.get(1).equals("video") || path.get(1).equals("images"))) {
            return null;
        }
        if (path.size() == 4) {
            return new Target("files", "volume = ? AND kind = ? AND _id = ?", volume(path.get(0)), path.get(1), path.get(3));
        }
        return new Target("files", "volume = ? AND kind = ?", volume(path.get(0)), path.get(1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (volume(uri.getPathSegments().get(0)).equals("external")
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        values.put("volume", volume(path.get(0)));
        values.put("kind", path.get(1));
        if (!values.containsKey("title_key") && values.getAsString("title") != null) {
            values.put("title_key", values.getAsString("title").toLowerCase());
        }
        return insertRow(uri, "files", values);
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() != 4) {
            return null;
        }
        try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        File file = new File(arg);
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        Bundle result = new Bundle();
        if (mime == null) {
            return result;
        }
        String kind = mime.startsWith("image/") ? "images" : mime.startsWith("video/") ? "video" : "audio";
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_data", arg);
        values.put("mime_type", mime);
        values.put("_size", file.length());
        Uri store = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(MediaStore.getVolumeName(file)).appendPath(kind)
                .appendPath("media").build();
        result.putParcelable(Intent.EXTRA_STREAM, insert(store, values));
        return result;
    }
}
