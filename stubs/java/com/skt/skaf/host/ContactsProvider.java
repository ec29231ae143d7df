package com.skt.skaf.host;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the contacts provider (authority com.android.contacts): contacts and their data
 * rows in SQLite, answering the URIs, columns and selections that the app uses, and insert of
 * contacts and data rows for the host's own entries.
 */
public class ContactsProvider extends SqliteProvider {
    public static final String AUTHORITY = "com.android.contacts";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String POSTAL = "vnd.android.cursor.item/postal-address_v2";

    private static final int CONTACTS = 1, CONTACT = 2, CONTACT_DATA = 3, DATA = 4, PHONES = 5, PHONE_ROW = 6,
            EMAILS = 7, POSTALS = 8, PHONE_LOOKUP = 9;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(AUTHORITY, "contacts", CONTACTS);
        matcher.addURI(AUTHORITY, "contacts/#", CONTACT);
        matcher.addURI(AUTHORITY, "contacts/#/data", CONTACT_DATA);
        matcher.addURI(AUTHORITY, "data", DATA);
        matcher.addURI(AUTHORITY, "data/phones", PHONES);
        matcher.addURI(AUTHORITY, "data/phones/#", PHONE_ROW);
        matcher.addURI(AUTHORITY, "data/emails", EMAILS);
        matcher.addURI(AUTHORITY, "data/postals", POSTALS);
        matcher.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, raw_contact_id INTEGER,"
                    + " mimetype TEXT, is_super_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT,"
                    + " data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)",
            "CREATE VIEW contacts_view AS SELECT contacts.*, EXISTS (SELECT 1 FROM data WHERE"
                    + " data.contact_id = contacts._id AND data.mimetype = '" + PHONE + "') AS has_phone_number"
                    + " FROM contacts",
            "CREATE VIEW data_view AS SELECT data.*, contacts.display_name AS display_name,"
                    + " contacts.lookup AS lookup FROM data JOIN contacts ON data.contact_id = contacts._id",
        };
    }

    @Override
    protected Target target(Uri uri) {
        switch (matcher.match(uri)) {
            case CONTACTS: return new Target("contacts_view", null);
            case CONTACT: return new Target("contacts_view", "_id = ?", uri.getLastPathSegment());
            case CONTACT_DATA: return new Target("data_view", "contact_id = ?", uri.getPathSegments().get(1));
            case DATA: return new Target("data_view", null);
            case PHONES: return new Target("data_view", "mimetype = ?", PHONE);
            case PHONE_ROW: return new Target("data_view", "mimetype = ? AND _id = ?", PHONE, uri.getLastPathSegment());
            case EMAILS: return new Target("data_view", "mimetype = ?", EMAIL);
            case POSTALS: return new Target("data_view", "mimetype = ?", POSTAL);
            case PHONE_LOOKUP: return phoneLookup(uri.getLastPathSegment());
            default: return null;
        }
    }

    /** The contacts with a phone number that is this one once both lose their separators, as on a device. */
    private Target phoneLookup(String number) {
        String digits = PhoneNumberUtils.stripSeparators(number);
        List<String> ids = new ArrayList<>();
        try (Cursor phones = db.query("data", new String[] {"contact_id", "data1"}, "mimetype = ?",
                new String[] {PHONE}, null, null, null)) {
            while (phones.moveToNext()) {
                if (PhoneNumberUtils.stripSeparators(phones.getString(1)).equals(digits)) {
                    ids.add(phones.getString(0));
                }
            }
        }
        return new Target("contacts_view", "_id IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")",
                ids.toArray(new String[0]));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (matcher.match(uri)) {
            case CONTACTS:
                return insertRow(uri, "contacts", values);
            case DATA:
                if (!values.containsKey("raw_contact_id")) {
                    values.put("raw_contact_id", values.getAsLong("contact_id"));
                }
                return insertRow(uri, "data", values);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
