package com.skt.skaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.skaf.host.KernelJournal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The jobs that rest on the contacts, media and alarm providers. */
public class ContentJobsTest extends LaunchedApp {

    private ContentResolver resolver() {
        return app.getContentResolver();
    }

    /**
     * Values after data2 come in name/value pairs, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private long addData(long contact, String mimetype, String data1, int data2, String... more) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contact);
        values.put("mimetype", mimetype);
        values.put("data1", data1);
        values.put("data2", data2);
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return ContentUris.parseId(resolver().insert(ContactsContract.Data.CONTENT_URI, values));
    }

    /**
     * A null phone or email adds no data row, and the lookup key is "key-" plus the name.
     */
    private long addContact(String name, String phone, String email) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("lookup", "key-" + name);
        long id = ContentUris.parseId(resolver().insert(ContactsContract.Contacts.CONTENT_URI, values));
        if (phone != null) {
            addData(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone, CommonDataKinds.Phone.TYPE_MOBILE);
        }
        if (email != null) {
            addData(id, CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, CommonDataKinds.Email.TYPE_WORK);
        }
        return id;
    }

    /**
     * Lowercase two-digit hex for each byte, so "AB" gives 4142; the & 0xff keeps negative bytes
     * from widening to ffffffxx.
     */
    private static String hex(String text, String charset) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(charset)) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    /** How many cursors the activity manages, and requeries each time it is restarted. */
    private int managedCursors() {
        return Shadows.shadowOf(app).getManagedCursors().size();
    }

    /**
     * Contacts come back sorted by name (Ahn, Kim, Lee), and names are EUC-KR bytes.
     */
    @Test
    public void contactSearchWalksContactsByName() throws Exception {
        long kim = addContact("Kim", "0101111", "kim@example.com");
        addData(kim, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "0202222", CommonDataKinds.Phone.TYPE_HOME);
        addData(kim, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, "Kimmy", 1);
        addData(kim, CommonDataKinds.Im.CONTENT_ITEM_TYPE, "kim-im", 3);
        addData(kim, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St, Seoul", 1,
                "data4", "1 Main St", "data7", "Seoul", "data8", "Seoul", "data9", "04524", "data10", "KR");
        addContact("Lee", "0103333", null);
        addContact("Ahn", null, null);

        // A null name matches every contact, and cursor_rows_numbers counts all matches.
        SKAF_Contact first = (SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "findFirstByName", null, 0);
        assertEquals(3, first.cursor_rows_numbers);
        assertArrayEquals("Ahn".getBytes("euc-kr"), first.name);
        SKAF_Contact next = (SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "findNext");
        assertEquals(kim, next.id);
        assertEquals("key-Kim", next.lookup_key);
        // Phones keep insertion order, mobile first and then home.
        assertEquals(2, next.phones.length);
        assertEquals("0101111", next.phones[0].value);
        assertEquals(CommonDataKinds.Phone.TYPE_HOME, next.phones[1].type);
        assertEquals("Kimmy", next.nicknames[0].value);
        assertEquals("kim@example.com", next.emails[0].value);
        assertEquals("kim-im", next.ims[0].value);
        assertEquals("Seoul", next.address[0].city);
        assertEquals("04524", next.address[0].postcode);
        assertArrayEquals("Lee".getBytes("euc-kr"), ((SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "findNext")).name);
        // Past the last row, findNext returns a contact with id -1, not null.
        assertEquals(-1, ((SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "findNext")).id);

        // A new search replaces the managed cursor instead of adding another one.
        int managed = managedCursors();
        SKAF_Contact lee = (SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "findFirstByName", "Lee", 0);
        assertEquals(managed, managedCursors());
        assertEquals(1, lee.cursor_rows_numbers);
        assertEquals("0103333", lee.phones[0].value);

        kernelCalls(SKAF_ContactManager.class, "findFirstByName", null, 0);
        // moveToIndex counts from zero, and an index equal to the row count gives id -1.
        assertEquals(kim, ((SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "moveToIndex", 1)).id);
        assertArrayEquals("Ahn".getBytes("euc-kr"), ((SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "moveToIndex", 0)).name);
        assertEquals(-1, ((SKAF_Contact) kernelCalls(SKAF_ContactManager.class, "moveToIndex", 3)).id);
    }

    @Test
    public void contactPickScreenReturnsThePickedPhoneRow() {
        // With no phone rows the screen finishes at once with RESULT_FIRST_USER + 2 and phone URI
        // id -1.
        ActivityController<SKAF_ContactPickActivity> empty = Robolectric.buildActivity(SKAF_ContactPickActivity.class).setup();
        ShadowActivity emptyShadow = Shadows.shadowOf(empty.get());
        assertEquals(Activity.RESULT_FIRST_USER + 2, emptyShadow.getResultCode());
        assertEquals(CommonDataKinds.Phone.CONTENT_URI + "/-1", emptyShadow.getResultIntent().getData().toString());

        addContact("Kim", "0101111", null);
        long leePhone = addData(addContact("Lee", null, null), CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "0103333", 2);
        ActivityController<SKAF_ContactPickActivity> pick = Robolectric.buildActivity(SKAF_ContactPickActivity.class).setup();
        ListView list = pick.get().findViewById(R.id.contactListView);
        Shadows.shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("Lee", ((TextView) list.getChildAt(1).findViewById(R.id.TextView01)).getText().toString());
        assertEquals("0103333", ((TextView) list.getChildAt(1).findViewById(R.id.TextView02)).getText().toString());
        // A second click after the first does not change the result.
        Shadows.shadowOf(list).performItemClick(1);
        Shadows.shadowOf(list).performItemClick(1);
        ShadowActivity shadow = Shadows.shadowOf(pick.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(CommonDataKinds.Phone.CONTENT_URI + "/" + leePhone, shadow.getResultIntent().getData().toString());
        assertTrue(pick.get().isFinishing());
    }

    private File pouch(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    @Test
    public void collaborationRequestsCallPickAddAndOtherApps() throws Exception {
        SKAF_Collaboration collaboration = (SKAF_Collaboration) field(app, "collaboration");
        String dir = app.getFilesDir().getPath();
        String call = "com.skt.skaf.COL.REQ.CALLAPP", contacts = "com.skt.skaf.COL.REQ.CONATACTAPP";

        pouch("in.txt", "#NAME:Kim#NUMBER:0101111");
        // Paths are written as inpouch###outpouch, and the same bytes go in all three slots.
        byte[] callPath = (dir + "/in.txt###" + dir + "/out.txt").getBytes();
        // A call request dials the NUMBER from the in pouch and returns 1.
        assertEquals(1, kernelCalls(collaboration, "jvm_COL_requestCollaboration", call, Intent.ACTION_SEND,
                callPath, callPath, 0, callPath, 0, 7));
        Intent dial = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0101111", dial.getDataString());
        // The call completes on the next resume with the none marker, size 0 and result -1.
        controller.pause().resume();
        assertJournal("native_COL_completeCollaboration 7 " + call + " " + Intent.ACTION_SEND + " "
                + hex("com.skt.skaf.COL.none", "UTF-8") + " 0 -1");
        // An in pouch path with an empty file name returns -2.
        byte[] noFile = (dir + "/###" + dir + "/out.txt").getBytes();
        assertEquals(-2, kernelCalls(collaboration, "jvm_COL_requestCollaboration", call, Intent.ACTION_SEND,
                noFile, noFile, 0, noFile, 0, 8));

        long phone = addData(addContact("Lee", null, "lee@example.com"), CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "0103333", 2);
        byte[] pickPath = (dir + "/in.txt###" + dir + "/picked.txt").getBytes();
        // Picking writes the NAME, NUMBER and EMAIL of the picked phone's contact to the out pouch
        // and reports that text's length.
        assertEquals(1, kernelCalls(collaboration, "jvm_COL_requestCollaborationEx", contacts,
                Intent.ACTION_GET_CONTENT, pickPath, pickPath, 0, pickPath, 64, 9, 0));
        Intent pick = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SKAF_ContactPickActivity.class.getName(), pick.getComponent().getClassName());
        Shadows.shadowOf(app).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(CommonDataKinds.Phone.CONTENT_URI + "/" + phone)));
        String picked = "#NAME:Lee#NUMBER:0103333#EMAIL:lee@example.com";
        assertEquals(picked, new String(Files.readAllBytes(new File(dir, "picked.txt").toPath())));
        assertJournal("native_COL_completeCollaboration 9 " + contacts + " " + Intent.ACTION_GET_CONTENT + " "
                + hex(new String(pickPath), "UTF-8") + " " + picked.length() + " -1");
        // A contact without a name writes the text null.
        long nameless = addData(addContact(null, null, null), CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "0104444", 2);
        assertEquals(1, kernelCalls(collaboration, "jvm_COL_requestCollaboration", contacts,
                Intent.ACTION_GET_CONTENT, pickPath, pickPath, 0, pickPath, 64, 16));
        Shadows.shadowOf(app).receiveResult(Shadows.shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse(CommonDataKinds.Phone.CONTENT_URI + "/" + nameless)));
        assertEquals("#NAME:null#NUMBER:0104444", new String(Files.readAllBytes(new File(dir, "picked.txt").toPath())));
        // An out pouch path with an empty file name returns -2.
        byte[] noTarget = (dir + "/in.txt###" + dir + "/").getBytes();
        assertEquals(-2, kernelCalls(collaboration, "jvm_COL_requestCollaboration", contacts,
                Intent.ACTION_GET_CONTENT, noTarget, noTarget, 0, noTarget, 0, 10));

        // SAVE opens the contacts insert screen filled from the pouch, and a missing EMAIL stays
        // absent.
        pouch("add.txt", "#NAME:Park#NUMBER:0105555#EMAIL:park@example.com");
        byte[] addPath = (dir + "/add.txt###" + dir + "/out.txt").getBytes();
        assertEquals(1, kernelCalls(collaboration, "jvm_COL_requestCollaboration", contacts,
                "com.skt.skaf.action.SAVE", addPath, addPath, 0, addPath, 0, 11));
        Intent insert = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Park", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("0105555", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("park@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        controller.pause().resume();
        pouch("add.txt", "#NAME:Choi#NUMBER:0106666");
        assertEquals(1, kernelCalls(collaboration, "jvm_COL_requestCollaboration", contacts,
                "com.skt.skaf.action.SAVE", addPath, addPath, 0, addPath, 0, 17));
        insert = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("0106666", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertNull(insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        controller.pause().resume();
        assertJournal("native_COL_completeCollaboration 11 " + contacts + " com.skt.skaf.action.SAVE "
                + hex("com.skt.skaf.COL.none", "UTF-8") + " 0 -1");

        // The email app request returns -62.
        assertEquals(-62, kernelCalls(collaboration, "jvm_COL_requestCollaboration", "com.skt.skaf.COL.REQ.EMAILAPP",
                "android.intent.action.ATTACH", addPath, addPath, 0, addPath, 0, 12));

        byte[] uri = "skaf://item".getBytes();
        // An uninstalled target returns -28; once installed, it is started with the uri, the
        // session id and the requesting package.
        assertEquals(-28, kernelCalls(collaboration, "jvm_COL_requestCollaboration", "Other", "com.skt.skaf.VIEW",
                uri, addPath, 3, addPath, 0, 13));
        ActivityServicesTest.install(app, "com.skt.skaf.Other");
        assertEquals(1, kernelCalls(collaboration, "jvm_COL_requestCollaborationEx", "Other", "com.skt.skaf.VIEW",
                uri, addPath, 3, addPath, 0, 14, 0));
        Intent other = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.skt.skaf.VIEW", other.getAction());
        assertArrayEquals(uri, other.getByteArrayExtra(SKAF_Collaboration.SKAF_URI));
        assertEquals(14, other.getIntExtra(SKAF_Collaboration.SKAF_SESSION_ID, 0));
        assertEquals(app.getPackageName(), other.getStringExtra(SKAF_Collaboration.SKAF_COL_REQAPP));
        // A ringing call refuses with -38, and the finally block restores idle so later tests are
        // unaffected.
        SKAF.CALL_STATE = TelephonyManager.CALL_STATE_RINGING;
        try {
            assertEquals(-38, kernelCalls(collaboration, "jvm_COL_requestCollaboration", "Other", "com.skt.skaf.VIEW",
                    uri, addPath, 3, addPath, 0, 15));
        } finally {
            SKAF.CALL_STATE = TelephonyManager.CALL_STATE_IDLE;
        }
    }

    @Test
    public void collaborationReceivedAndCompleted() throws Exception {
        // 75 and 69 are the hex of "u" and "i", and the session id 21 is passed through.
        relaunch(new Intent("com.skt.skaf.VIEW").putExtra(SKAF_Collaboration.SKAF_URI, "u".getBytes())
                .putExtra(SKAF_Collaboration.SKAF_COL_REQAPP, "com.skt.skaf.Other")
                .putExtra(SKAF_Collaboration.SKAF_INPOUCH, "i".getBytes()).putExtra(SKAF_Collaboration.SKAF_INPOUCH_SIZE, 4)
                .putExtra(SKAF_Collaboration.SKAF_SESSION_ID, 21).putExtra("SERVICE", "Svc"));
        assertJournal("native_COL_ReceiveCollaboration com.skt.skaf.Other com.skt.skaf.VIEW 75 69 4 "
                + hex("com.skt.skaf.COL.none", "UTF-8") + " 0 21 16", "native_onCreate");
        // A browser view intent arrives as ANDROID_INTENT_APP, with the URL as its uri and session
        // -1000.
        relaunch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a")).addCategory(Intent.CATEGORY_BROWSABLE));
        String none = hex("com.skt.skaf.COL.none", "UTF-8");
        assertJournal("native_COL_ReceiveCollaboration ANDROID_INTENT_APP " + Intent.ACTION_VIEW + " "
                + hex("http://example.com/a", "UTF-8") + " " + none + " 0 " + none + " 0 -1000 0");

        SKAF_Collaboration collaboration = (SKAF_Collaboration) field(app, "collaboration");
        byte[] out = "/out".getBytes();
        int pending = SKAF_Collaboration.pendingSvcCount;
        // A result for a short name is broadcast to com.skt.skaf.Other and leaves pendingSvcCount
        // unchanged.
        kernelCalls(collaboration, "jvm_COL_completeCollaboration", 31, "Other", "com.skt.skaf.VIEW", out, 4, 1, 0);
        assertEquals(pending, SKAF_Collaboration.pendingSvcCount);
        Intent result = Shadows.shadowOf(app.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.skt.skaf.action.Result", result.getAction());
        assertEquals("com.skt.skaf.Other", result.getPackage());
        assertEquals("com.skt.skaf.Other", result.getStringExtra(SKAF_Collaboration.SKAF_COL_RECVAPP));
        assertEquals(31, result.getIntExtra(SKAF_Collaboration.SKAF_SESSION_ID, 0));
        assertArrayEquals(out, result.getByteArrayExtra(SKAF_Collaboration.SKAF_OUTPOUCH));
        SKAF_Collaboration.serviceName[0] = "Svc";
        // With flag 0x10 and a service name set, completion starts that service with a matching
        // category.
        kernelCalls(collaboration, "jvm_COL_completeCollaboration", 32, "com.skt.skaf.Other", "com.skt.skaf.VIEW", out, 0, 1, 0x10);
        List<Intent> started = Shadows.shadowOf(app.getApplication()).getAllStartedServices();
        Intent service = started.get(started.size() - 1);
        assertEquals("com.skt.skaf.Other.Other", service.getComponent().getClassName());
        assertTrue(service.hasCategory("com.skt.skaf.category.Svc"));

        ActivityServicesTest.install(app, "com.skt.skaf.Other");
        KernelJournal.clear();
        assertEquals(1, kernelCalls(collaboration, "jvm_COL_requestCollaboration", "Other", "com.skt.skaf.VIEW",
                "u".getBytes(), out, 0, out, 4, 42));
        Intent answer = new Intent("com.skt.skaf.action.Result").putExtra(SKAF_Collaboration.SKAF_SESSION_ID, 42)
                .putExtra(SKAF_Collaboration.SKAF_COL_RECVAPP, app.getPackageName())
                .putExtra(SKAF_Collaboration.SKAF_OUTPOUCH, out).putExtra(SKAF_Collaboration.SKAF_OUTPOUCH_SIZE, 4)
                .putExtra(SKAF_Collaboration.SKAF_COL_RESULT, 1);
        // The answer sent through the other package's context does not complete the session, while
        // the same answer sent through the app does.
        app.createPackageContext("com.skt.skaf.Other", 0).sendBroadcast(answer);
        idle();
        assertTrue(KernelJournal.lines().stream().noneMatch(l -> l.startsWith("native_COL_completeCollaboration")));
        app.sendBroadcast(answer);
        idle();
        assertJournal("native_COL_completeCollaboration 42 SkafApp com.skt.skaf.action.Result " + hex("/out", "UTF-8") + " 4 1");
    }

    /**
     * Next time the given second of the day occurs: today if it is still ahead, otherwise
     * tomorrow. For example, 3600 at 02:00 gives 01:00 tomorrow.
     */
    private static long nextTimeOfDay(int secondsAfterMidnight) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        at.add(Calendar.SECOND, secondsAfterMidnight);
        if (at.getTimeInMillis() < System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }

    /** The code keeps the current second's milliseconds in the time it schedules. */
    private static void assertAt(long second, long triggerAtTime) {
        assertTrue(triggerAtTime + " is not within the second " + second,
                triggerAtTime >= second && triggerAtTime < second + 1000);
    }

    private int alarmRows() {
        try (Cursor rows = resolver().query(SKAF_TIMER.CONTENT_URI, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void alarmsAreScheduledStoredAndRemoved() throws Exception {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar now = Calendar.getInstance();
        // soon is two minutes after the current minute, wrapping at midnight; past is an hour
        // before soon, so its next time is tomorrow.
        int soon = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + 120) % 86400;
        int past = (soon + 86400 - 3600) % 86400;

        // Type 0 repeats daily with INTERVAL_DAY, types 2 and 3 are refused with "-1", and ids are
        // strings counting from "0".
        assertEquals("0", kernelCalls(SKAF_TIMER.class, "setAlarmRepeating", 0, past, 0, "SkafApp", "daily", "p1"));
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertAt(nextTimeOfDay(past), daily.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals("daily", Shadows.shadowOf(daily.operation).getSavedIntent().getStringExtra("##alarm_params##"));
        assertEquals("-1", kernelCalls(SKAF_TIMER.class, "setAlarmRepeating", 2, past, 0, "SkafApp", "m", "p"));
        assertEquals("-1", kernelCalls(SKAF_TIMER.class, "setAlarmRepeating", 3, past, 0, "SkafApp", "y", "p"));
        assertEquals("1", kernelCalls(SKAF_TIMER.class, "setAlarm", 4, soon, 1, "SkafApp", "wake", "p2"));
        assertAt(nextTimeOfDay(soon), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals("2", kernelCalls(SKAF_TIMER.class, "setAlarmRepeating", 1, past, 0, "SkafApp", "weekly", "p3"));
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertEquals(3, alarmRows());

        // Removing by id cancels the alarm but keeps its stored row.
        kernelCalls(SKAF_TIMER.class, "removeScheduleTask", "1");
        List<String> left = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            left.add(Shadows.shadowOf(alarm.operation).getSavedIntent().getStringExtra("##alarm_params##"));
        }
        Collections.sort(left);
        assertEquals(Arrays.asList("daily", "weekly"), left);
        assertEquals(3, alarmRows());
        // Removing by app id cancels both remaining alarms and deletes their two rows, leaving one
        // row.
        assertEquals(2, kernelCalls(SKAF_TIMER.class, "removeScheduleTaskByAppID", "SkafApp"));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(1, alarmRows());
        assertEquals(0, kernelCalls(SKAF_TIMER.class, "removeScheduleTaskByAppID", "SkafApp"));
        // An unknown app id is refused, and a null app id with a full action is accepted.
        assertEquals("-1", kernelCalls(SKAF_TIMER.class, "setAlarm", 4, soon, 1, "Missing", "wake", "p"));
        assertEquals("-1", kernelCalls(SKAF_TIMER.class, "setAlarmRepeating", 0, past, 0, "Missing", "daily", "p"));
        assertEquals("0", kernelCalls(SKAF_TIMER.class, "setAlarm", 4, soon, 1, null, "com.skt.skaf.WAKE", "p4"));
        // An alarm with a null app id is not counted under SkafApp.
        assertEquals(0, kernelCalls(SKAF_TIMER.class, "removeScheduleTaskByAppID", "SkafApp"));
        kernelCalls(SKAF_TIMER.class, "removeScheduleTask", "0");

        // Alarm params at launch create the process with a count of 1; while running, a new intent
        // posts a message and stores the params for jvm_getAlarmPram.
        relaunch(new Intent().putExtra("##alarm_params##", "at-launch"));
        assertJournal("native_KNLCreateProcess 1 at-launch", "native_onCreate");
        controller.newIntent(new Intent().putExtra("##alarm_params##", "while-running"));
        idle();
        assertJournal("native_postMessage 0 32773 0 0");
        assertEquals("while-running", kernelCalls(app, "jvm_getAlarmPram"));
    }

    /**
     * ringtone sets is_ringtone, and is_notification takes the opposite value.
     */
    private long addMedia(Uri store, String title, String path, int ringtone) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", path);
        values.put("mime_type", "audio/mpeg");
        values.put("is_ringtone", ringtone);
        values.put("is_notification", 1 - ringtone);
        return ContentUris.parseId(resolver().insert(store, values));
    }

    private int rows(Uri store) {
        try (Cursor rows = resolver().query(store, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void ringtonesMediaFilesAndVolumes() throws Exception {
        SKAF_RingTone ringTone = (SKAF_RingTone) field(app, "mRingTone");
        String external = "/storage/emulated/0/Music";
        // Internal index 0 is Silent, so named entries start at 1; external storage has no Silent
        // entry.
        assertEquals(1, ringTone.jvm_RingTone_AddRingtone("Bell", "/system/media/bell.wav"));
        assertEquals(1, ringTone.jvm_RingTone_AddRingtone("Chime", "/system/media/chime.wav"));
        assertEquals(1, ringTone.jvm_RingTone_AddRingtone("Song", external + "/song.wav"));
        assertEquals(2, ringTone.jvm_RingTone_GetRingtoneCount(0));
        assertEquals(1, ringTone.jvm_RingTone_GetRingtoneCount(1));
        assertEquals(0, ringTone.jvm_RingTone_GetRingtoneCount(2));
        assertEquals("Silent", ringTone.jvm_RingTone_GetRingtoneName(0, 0));
        assertEquals("Chime", ringTone.jvm_RingTone_GetRingtoneName(0, 2));
        assertEquals("Song", ringTone.jvm_RingTone_GetRingtoneName(1, 1));
        assertNull(ringTone.jvm_RingTone_GetRingtoneName(0, 3));

        assertEquals(1, ringTone.jvm_RingTone_SetCurrentRingtone("Chime", "/system/media/chime.wav"));
        assertEquals("/system/media/chime.wav", ringTone.jvm_RingTone_GetCurrentRingtonePath());
        assertEquals("Chime", ringTone.jvm_RingTone_GetCurrentRingtoneName());
        assertEquals(-1, ringTone.jvm_RingTone_SetCurrentRingtone("None", "/no/such.wav"));

        // Silent cannot be removed.
        assertEquals(-1, ringTone.jvm_RingTone_RemoveRingtone(0, 0));
        assertEquals(1, ringTone.jvm_RingTone_RemoveRingtone(0, 1));
        assertEquals(1, ringTone.jvm_RingTone_GetRingtoneCount(0));
        assertEquals("Chime", ringTone.jvm_RingTone_GetRingtoneName(0, 1));
        // While external storage is unmounted, external ringtones count as 0 and cannot be
        // removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(-1, ringTone.jvm_RingTone_RemoveRingtone(1, 1));
        assertEquals(0, ringTone.jvm_RingTone_GetRingtoneCount(1));
        assertNull(ringTone.jvm_RingTone_GetRingtoneName(1, 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Uri[] stores = {MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI};
        // Stores 2 to 5 hold video and images, and each removal deletes the row from whichever
        // store holds that path.
        for (int i = 2; i < stores.length; i++) {
            addMedia(stores[i], "file" + i, "/media/file" + i, 0);
        }
        for (int i = 2; i < stores.length; i++) {
            assertEquals(1, ringTone.jvm_Media_RemoveMediaFile("/media/file" + i));
            assertEquals(0, rows(stores[i]));
        }
        assertEquals(1, ringTone.jvm_Media_RemoveMediaFile(external + "/song.wav"));
        assertEquals(0, rows(stores[1]));
        assertEquals(-1, ringTone.jvm_Media_RemoveMediaFile("/media/none"));

        File picture = new File(app.getFilesDir(), "photo.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // Scanning is asynchronous, so this polls up to 200 times at 10 ms.
        assertEquals(1, kernelCalls(ringTone, "jvm_Media_AddMediaFile", picture.getPath()));
        for (int i = 0; i < 200 && rows(stores[4]) == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, rows(stores[4]));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The volume moves by one step per call: 5 goes up to 6, then down twice to 4.
        ringTone.jvm_RingTone_MediaVolumeUp();
        assertEquals(6, ringTone.jvm_RingTone_MediaGetVolume(3));
        ringTone.jvm_RingTone_MediaVolumeDown();
        ringTone.jvm_RingTone_MediaVolumeDown();
        assertEquals(4, ringTone.jvm_RingTone_MediaGetVolume(3));
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        // Arguments 5 and 8 both read the ring stream here, and 9 is refused with -1.
        assertEquals(2, ringTone.jvm_RingTone_MediaGetVolume(5));
        assertEquals(2, ringTone.jvm_RingTone_MediaGetVolume(8));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ringTone.jvm_RingTone_MediaGetMaxVolume(8));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), ringTone.jvm_RingTone_MediaGetMaxVolume(1));
        assertEquals(-1, ringTone.jvm_RingTone_MediaGetVolume(9));

        long notification = addMedia(stores[0], "Ding", "/system/media/ding.wav", 0);
        // With no default ringtone, the bell name and path are null.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, null);
        assertNull(SKAF_SystemSettingProxy.getSoundBellMediaKeyboard(app, "CurrentBellName"));
        assertNull(SKAF_SystemSettingProxy.getSoundBellMediaKeyboard(app, "CurrentBellPath"));
        // Setting CurrentBell to "0" makes Chime current.
        SKAF_SystemSettingProxy.setDEV_BELL(app, "CurrentBell", "0");
        assertEquals("Chime", ringTone.jvm_RingTone_GetCurrentRingtoneName());
        // Deleting the media row behind the default ringtone makes its path and name null.
        resolver().delete(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE), null, null);
        assertNull(ringTone.jvm_RingTone_GetCurrentRingtonePath());
        assertNull(ringTone.jvm_RingTone_GetCurrentRingtoneName());
        // Setting Effect_Alarm to "0" makes the Ding row the default notification sound.
        SKAF_SystemSettingProxy.setDEV_SOUND(app, "Effect_Alarm", "0");
        assertEquals(notification, ContentUris.parseId(
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION)));
    }

    @Test
    public void smsAndMmsReceivedReachTheKernelWithTheSendersName() throws Exception {
        // The sender number matches this contact, so the kernel gets the name instead of the
        // number.
        addContact("Kim", "01012345678", null);
        // SMS-DELIVER from 01012345678, 7-bit text "Hi"
        byte[] pdu = {0x00, 0x04, 0x0B, (byte) 0x81, 0x10, 0x10, 0x32, 0x54, 0x76, (byte) 0xF8, 0x00, 0x00,
                0x62, 0x21, 0x31, 0x02, 0x00, 0x00, 0x00, 0x02, (byte) 0xC8, 0x34};
        // The same message's second part, 7-bit text "Yo"
        byte[] part2 = Arrays.copyOf(pdu, pdu.length);
        part2[20] = (byte) 0xD9;
        part2[21] = 0x37;
        int managed = managedCursors();
        // Both parts come in one broadcast and reach the kernel joined as "HiYo".
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu, part2}));
        idle();
        String sms = KernelJournal.lines().stream().filter(l -> l.startsWith("native_SetNormalSmsData")).findFirst().get();
        assertTrue(sms, sms.startsWith("native_SetNormalSmsData " + hex("Kim", "EUC-KR") + " "));
        assertTrue(sms, sms.endsWith(" " + hex("HiYo", "EUC-KR")));
        // Two PDUs still raise only one SMS event.
        assertJournal("native_HWI_event 4098 1 0");

        app.sendBroadcast(new Intent("com.skt.skaf.ACTION.MMS_RECEIVED").putExtra("from", "0109999")
                .putExtra("receiveTime", 0L));
        idle();
        String mms = KernelJournal.lines().stream().filter(l -> l.startsWith("native_SetMmsData")).findFirst().get();
        assertTrue(mms, mms.startsWith("native_SetMmsData " + hex("0109999", "EUC-KR") + " "));
        // With nothing supplied, the last field arrives as the text "null".
        assertTrue(mms, mms.endsWith(" " + hex("null", "EUC-KR")));
        assertJournal("native_HWI_event 4098 1 0", "native_HWI_event 4100 1 0");
        // Looking up sender names leaves no managed cursor behind.
        assertEquals(managed, managedCursors());

        // The stored number has dashes, and the incoming number without them still matches.
        addContact("Park", "010-2468-1357", null);
        KernelJournal.clear();
        app.sendBroadcast(new Intent("com.skt.skaf.ACTION.MMS_RECEIVED").putExtra("from", "01024681357"));
        idle();
        assertTrue(KernelJournal.lines().get(0), KernelJournal.lines().get(0).startsWith("native_SetMmsData " + hex("Park", "EUC-KR") + " "));
    }
}
