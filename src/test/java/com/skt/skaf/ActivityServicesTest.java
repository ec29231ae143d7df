package com.skt.skaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.skt.skaf.host.ArmService;
import com.skt.skaf.host.Host;
import com.skt.skaf.host.KernelJournal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;

/** The activity services that the kernel calls: keypad, dialogs, notifications, processes, ... */
public class ActivityServicesTest extends LaunchedApp {

    /**
     * Covers keypad visibility, the text and caret rules, and the height reported to the kernel
     * when the IME changes.
     */
    @Test
    public void softKeypadAndText() throws Exception {
        kernelCalls(app, "showKeyPad");
        assertEquals(View.VISIBLE, app.DoneRevertLayout.getVisibility());
        assertTrue(app.getKeypadShowState());
        kernelCalls(app, "hideKeyPad");
        assertEquals(View.INVISIBLE, app.DoneRevertLayout.getVisibility());
        assertFalse(app.getKeypadShowState());

        KernelJournal.clear();
        kernelCalls(app, "SetText", "hello");
        idle();
        assertEquals("hello", kernelCalls(app, "GetText"));
        // Setting the text posts exactly one message to the kernel once the looper idles.
        assertEquals(1, count("native_postMessage 0 528384 0 0"));

        for (int type = 0; type <= 5; type++) {
            kernelCalls(app, "SetInputType", type);
            assertEquals(type, kernelCalls(app, "GetInputType"));
        }
        // A max length of 3 cuts "abcdef" to "abc", and -1 removes the limit.
        kernelCalls(app, "SetTextMaxLength", 3);
        kernelCalls(app, "SetText", "abcdef");
        assertEquals("abc", kernelCalls(app, "GetText"));
        kernelCalls(app, "SetTextMaxLength", -1);
        kernelCalls(app, "SetText", "abcdef");
        assertEquals("abcdef", kernelCalls(app, "GetText"));

        assertEquals(true, kernelCalls(app, "SetCaretIndex", 2));
        assertEquals(2, kernelCalls(app, "GetCaretIndex"));
        // An index past the end of the text is refused, and the caret stays where it was.
        assertEquals(false, kernelCalls(app, "SetCaretIndex", 99));
        assertEquals(2, kernelCalls(app, "GetCaretIndex"));

        app.setKeypadShowState(true, 200);
        app.setKeypadShowState(false, 0);
        // The reported height adds the Done/Revert bar height to the IME height, for example 200
        // plus the bar's height.
        assertJournal("native_ImeChanged true " + (200 + app.DoneRevertLayout.getHeight()), "native_ImeChanged false 0");
    }

    @Test
    public void messageBoxPostsTheClickedButtonAndCancels() throws Exception {
        // Button labels per message box type, indexed by type; type 6 shows no buttons.
        String[][] buttons = {{"OK"}, {"Abort", "Retry", "Ignor"}, {"OK", "Cancel"}, {"Retry", "Cancel"},
                {"Yes", "No"}, {"Yes", "No", "Cancel"}, {}};
        // Only the number of visible buttons is compared, not their labels.
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        for (int type = 0; type <= 6; type++) {
            kernelCalls(app, "MessageBox", "caption", "text " + type, type);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            int shown = 0;
            for (int button : which) {
                if (dialog.getButton(button).getVisibility() == View.VISIBLE) {
                    shown++;
                }
            }
            assertEquals("type " + type, buttons[type].length, shown);
            kernelCalls(app, "MessageBoxCancel");
            assertFalse(dialog.isShowing());
        }

        // The returned value is the dialog's hash, and it comes back in the posted message
        // together with the clicked button.
        int hash = (Integer) kernelCalls(app, "MessageBox", "caption", "sure?", 4);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        kernelCalls(app, "MessageBox", "caption", "done", 0);
        int okHash = ShadowAlertDialog.getLatestDialog().hashCode();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Negative on a type 4 box posts 3 with that box's hash, and positive on a type 0 box
        // posts 0 with its hash.
        assertJournal("native_postMessage 0 327684 3 " + hash, "native_postMessage 0 327684 0 " + okHash);
    }

    @Test
    public void toastShowsTheTextAndIsReused() throws Exception {
        kernelCalls(app, "toastMessage", "first");
        idle();
        Toast first = ShadowToast.getLatestToast();
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        kernelCalls(app, "toastMessage", "second");
        idle();
        // The same Toast object is reused, and only its text changes.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusBarNotificationIsPostedAndCancelled() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        kernelCalls(app, "setNotification", "ticker", "the message");
        // The notification is looked up by the tag SkafApp and id 0.
        Notification notification = Shadows.shadowOf(manager).getNotification("SkafApp", 0);
        assertEquals("ticker", notification.tickerText.toString());
        assertEquals("SkafApp", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("the message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.skt.skaf.SkafApp.SkafApp", opens.getComponent().getClassName());

        kernelCalls(app, "cancelNotification");
        assertEquals(0, Shadows.shadowOf(manager).size());
    }

    @Test
    public void indicatorSetsTheFullScreenFlagAndFollowsTheHeight() throws Exception {
        kernelCalls(app, "setIndicator", true);
        // true shows the indicator, so FLAG_FULLSCREEN is cleared; false sets it.
        assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        kernelCalls(app, "setIndicator", false);
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        int height = app.getWindowManager().getDefaultDisplay().getHeight();
        // A window 38 pixels shorter than the display means the indicator is showing, and the full
        // display height means it is hidden.
        app.changeIndicatorSize(height - 38);
        assertTrue(app.getIndicatorShowState());
        app.changeIndicatorSize(height);
        assertFalse(app.getIndicatorShowState());
    }

    /** Installs an app with a launcher activity, as the package manager would list it. */
    static void install(Activity app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        // Without this resolve entry the package would be installed but would have no launcher
        // activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, resolve);
    }

    @Test
    public void processesAreCreatedListedAndLaunchedWithParameters() throws Exception {
        install(app, "com.skt.skaf.Other");
        // A short name gets the com.skt.skaf prefix, and the app id, the parameters and their
        // count go in extras.
        assertEquals(1, kernelCalls(app, "jvm_KNL_CreateProcess", "Other", "run", 2, "a^b"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("run", started.getAction());
        assertEquals("com.skt.skaf.Other", started.getStringExtra("knl_appid"));
        assertEquals("a^b", started.getStringExtra("##params##"));
        assertEquals(2, started.getIntExtra("knl_paramcnt", 0));
        // A fully qualified package starts through its launcher intent, without the knl extras.
        install(app, "org.example.full");
        assertEquals(1, kernelCalls(app, "jvm_KNL_CreateProcess", "org.example.full", "go", 0, ""));
        started = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(started.hasExtra("knl_appid"));
        // An unknown package returns -28.
        assertEquals(-28, kernelCalls(app, "jvm_KNL_CreateProcess", "Missing", "run", 0, ""));

        ActivityManager.RunningAppProcessInfo one = new ActivityManager.RunningAppProcessInfo("one", 11, null);
        ActivityManager.RunningAppProcessInfo two = new ActivityManager.RunningAppProcessInfo("two", 22, null);
        two.importance = 100;
        two.uid = 1022;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(manager).setProcesses(Arrays.asList(one, two));
        // The list is "pid," followed by each pid and a comma.
        assertEquals("pid,11,22,", kernelCalls(app, "jvm_KNL_GetProcessList"));
        // The fields are importance, pid, uid and process name in that order; an unknown pid gives
        // only the header.
        assertEquals("pInfo,100,22,1022,two,", kernelCalls(app, "jvm_KNL_GetProcessInfo", 22));
        assertEquals("pInfo,", kernelCalls(app, "jvm_KNL_GetProcessInfo", 33));

        kernelCalls(app, "jvm_register_External", "com.skt.skaf.ExternalModule");
        assertSame(app, ExternalModule.registered);
        // An unknown class name is passed over without throwing.
        kernelCalls(app, "jvm_register_External", "com.skt.skaf.NoSuchModule");

        // Named extras are joined with ^ as appid^action^param0^param1, and the count is passed as
        // it is.
        relaunch(new Intent("com.skt.skaf.KNLCREATEPROC_ACTION").putExtra("knl_appid", "com.skt.skaf.SkafApp")
                .putExtra("knl_action", "show").putExtra("knl_paramcnt", 2)
                .putExtra("knl_param0", "x").putExtra("knl_param1", "y"));
        assertJournal("native_KNLCreateProcess 2 com.skt.skaf.SkafApp^show^x^y", "native_onCreate");
        // A ready-made ##params## string is passed unchanged.
        relaunch(new Intent("com.skt.skaf.KNLCREATEPROC_ACTION").putExtra("##params##", "p^q").putExtra("knl_paramcnt", 2));
        assertJournal("native_KNLCreateProcess 2 p^q", "native_onCreate");
        // A byte body reaches the kernel after onCreate, byte for byte: 1, 0x7f and -1 show as 01,
        // 7f and ff.
        relaunch(new Intent("com.skt.skaf.action.SMSPUSH").putExtra("msg_body", new byte[] {1, 0x7f, -1}));
        assertJournal("native_onCreate", "native_SMS_Receiver 017fff");
        // A String body is sent as its bytes, so "AB" becomes 4142.
        relaunch(new Intent("com.skt.skaf.action.SMSPUSH").putExtra("msg_body", "AB"));
        assertJournal("native_onCreate", "native_SMS_Receiver 4142");
    }

    @Test
    public void timersTickThenFinish() throws Exception {
        // Timer id 3 ticks every 100 ms, twice, and then sends one finish callback.
        assertNotNull(kernelCalls(SKAF_TIMER.class, "setTimer", 3, 100L, 2));
        idleFor(1000);
        assertEquals(2, count("native_Timer_invoke_callback 3"));
        assertJournal("native_Timer_invoke_callback 3", "native_Timer_invoke_callback 3",
                "native_Timer_invoke_finish_callback 3");

        // A count of 0 repeats: 1000 ms at 100 ms gives 10 ticks.
        Object repeating = kernelCalls(SKAF_TIMER.class, "setTimer", 5, 100L, 0);
        idleFor(1000);
        assertEquals(10, count("native_Timer_invoke_callback 5"));
        // Cancelling stops the ticks and sends exactly one finish, and a second cancel returns
        // false.
        assertEquals(true, kernelCalls(SKAF_TIMER.class, "cancelTimer", repeating, 5));
        idleFor(1000);
        assertEquals(10, count("native_Timer_invoke_callback 5"));
        assertEquals(1, count("native_Timer_invoke_finish_callback 5"));
        assertEquals(false, kernelCalls(SKAF_TIMER.class, "cancelTimer", repeating, 5));

        // Ids 20 and -1 are refused with null.
        assertNull(kernelCalls(SKAF_TIMER.class, "setTimer", 20, 100L, 1));
        assertNull(kernelCalls(SKAF_TIMER.class, "setTimer", -1, 100L, 1));

        kernelCalls(SKAF_TIMER.class, "setTimer", 7, 100L, 0);
        // Finishing the activity finishes a pending timer before its first tick.
        app.finish();
        idleFor(1000);
        assertEquals(1, count("native_Timer_invoke_finish_callback 7"));
        assertEquals(0, count("native_Timer_invoke_callback 7"));
    }

    /**
     * The idle thread is a real thread, so this sleeps as well as idling the looper, giving up
     * after 200 rounds of 10 ms.
     */
    private void idleUntil(String line) throws InterruptedException {
        for (int i = 0; i < 200 && count(line) == 0; i++) {
            Thread.sleep(10);
            idleFor(20);
        }
    }

    @Test
    public void idleThreadCallsTheKernelUntilStopped() throws Exception {
        java.lang.reflect.Field field = SKAF_Activity.class.getDeclaredField("IdleThread");
        field.setAccessible(true);
        SKAF_IdleThread idleThread = (SKAF_IdleThread) field.get(app);
        idleThread.idleThreadStart(5);
        idleUntil("native_IdleThread_Started");
        idleUntil("native_IdleThread_Call");
        assertJournal("native_IdleThread_Started");
        assertTrue(count("native_IdleThread_Call") > 0);
        KernelJournal.clear();
        // Starting again while the thread runs stops the old one first, so Stopped comes before
        // Started.
        idleThread.idleThreadStart(8);
        idleUntil("native_IdleThread_Started");
        assertJournal("native_IdleThread_Stopped", "native_IdleThread_Started");
        KernelJournal.clear();
        idleUntil("native_IdleThread_Call");
        assertTrue(count("native_IdleThread_Call") > 0);
        idleThread.idleThreadStop();
        idleUntil("native_IdleThread_Stopped");
        assertJournal("native_IdleThread_Stopped");
        // Once stopped, no more calls are made.
        long calls = count("native_IdleThread_Call");
        Thread.sleep(30);
        idleFor(50);
        assertEquals(calls, count("native_IdleThread_Call"));
    }

    @Test
    public void mediaActivityPreparesTheDisplayAndAudioPrepares() throws Exception {
        // The first call starts the media activity and sets onMedia.
        kernelCalls(app, "initMediaActivity");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SKAF_MediaActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(SKAF.onMedia);
        ActivityController<SKAF_MediaActivity> media = Robolectric.buildActivity(SKAF_MediaActivity.class, started).setup();
        // setup hands the media activity itself to native code.
        assertSame(media.get(), KernelJournal.handed("native_media_setup"));
        Host.bringUpSurface(media.get());
        // Creating the surface leads to exactly one media command 103.
        assertEquals(1, count("native_media_command 103 0 null"));

        // While media is up, a second init sends the command again without starting another
        // activity.
        kernelCalls(app, "initMediaActivity");
        assertEquals(2, count("native_media_command 103 0 null"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // Destroying the media activity tells the kernel and clears both flags.
        media.pause().stop().destroy();
        assertJournal("native_FinishMediaActivity");
        assertFalse(SKAF.onMedia);
        assertFalse(SKAF.isMedia);

        kernelCalls(app, "initAudioPlayer");
        idle();
        assertJournal("native_audio_command 103 0 null");
        kernelCalls(app, "initRecorder");
        assertSame(app, TXMFRecoder.created);
        // finish stops and closes the audio player.
        app.finish();
        assertFalse(TXMFAudioPlayer.last.playing);
        assertTrue(TXMFAudioPlayer.last.closed);
    }

    @Test
    public void assetsOpenReadAndClose() throws Exception {
        SKAF_Asset asset = new SKAF_Asset(app.getAssets());
        InputStream in = asset.ResFileOpen("readme.txt");
        assertNotNull(in);
        // The readme.txt asset must start with 'S'.
        assertEquals('S', in.read());
        asset.ResFileClose(in);
        // A missing asset gives null instead of throwing.
        assertNull(asset.ResFileOpen("missing.txt"));
    }

    @Test
    public void licenceServiceRefusesAndArmFailFinishes() throws Exception {
        // The test licence service refuses every script.
        assertEquals(ArmService.REFUSED, kernelCalls(app, "ARM_execute", "any script"));
        assertEquals(ArmService.REFUSED, kernelCalls(app, "ARM_execute", "another script"));

        // When the licence service cannot be bound, execute returns -1.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.skt.arm.aidl.IArmService");
        relaunch(null);
        assertEquals(-1, kernelCalls(app, "ARM_execute", "any script"));

        // ARM_FAIL finishes the activity.
        app.mHandler.sendEmptyMessage(SKAF_Handler.ARM_FAIL);
        idle();
        assertTrue(app.isFinishing());
    }
}
