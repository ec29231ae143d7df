package com.skt.skaf.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Base of the provider stand-ins (contacts, media, alarm): an in-memory SQLite database whose
 * tables a URI narrows with a where clause of its own, joined to the caller's selection.
 */
abstract class SqliteProvider extends ContentProvider {
    protected SQLiteDatabase db;

    /** The statements that create the provider's tables and views. */
    protected abstract String[] schema();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String statement : schema()) {
            db.execSQL(statement);
        }
        return true;
    }

    /** A URI's own narrowing: the table, its where clause (or null) and that clause's values. */
    protected static final class Target {
        final String table;
        final String where;
        final String[] args;

        Target(String table, String where, String... args) {
            this.table = table;
            this.where = where;
            this.args = args;
        }
    }

    /** The target a URI names, or null for a URI the provider does not serve. */
    protected abstract Target target(Uri uri);

    private static String[] join(String[] first, String[] second) {
        if (second == null) {
            return first;
        }
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private Target served(Uri uri) {
        Target target = target(uri);
        if (target == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return target;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = served(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target.table);
        if (target.where != null) {
            builder.appendWhere(target.where);
        }
        return builder.query(db, projection, selection, join(target.args, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = served(uri);
        String where = target.where;
        if (selection != null && selection.length() > 0) {
            where = where == null ? selection : "(" + where + ") AND (" + selection + ")";
        }
        return db.delete(target.table, where, join(target.args, selectionArgs));
    }

    /** Inserts into a table and answers the URI with the new row's id appended. */
    protected Uri insertRow(Uri uri, String table, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update " + uri);
    }
}
