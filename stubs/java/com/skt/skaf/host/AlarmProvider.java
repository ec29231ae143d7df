package com.skt.skaf.host;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Stand-in for the alarm provider (authority com.skt.skaf.alarm, path alarm) that keeps the
 * app's scheduled alarms in SQLite: insert answers .../alarm/<id>, delete takes that URI.
 */
public class AlarmProvider extends SqliteProvider {
    public static final String AUTHORITY = "com.skt.skaf.alarm";

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, freq INTEGER,"
                    + " triggerattimesec INTEGER, in_start INTEGER, appid TEXT, action TEXT, uri TEXT)",
        };
    }

    @Override
    protected Target target(Uri uri) {
        if (uri.getPathSegments().size() == 1 && uri.getLastPathSegment().equals("alarm")) {
            return new Target("alarm", null);
        }
        if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("alarm")) {
            return new Target("alarm", "_id = ?", uri.getLastPathSegment());
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insertRow(uri, target(uri).table, values);
    }
}
