package com.skt.skaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.skt.skaf.host.Host;
import com.skt.skaf.host.KernelJournal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/** Launch, lifecycle, input and screen: the app as Android starts it, talking to its kernel. */
public class AppLaunchTest extends LaunchedApp {

    /**
     * Order: init with the app name; one TPMS group per array entry, with ':' turned into a space,
     * plus its index; the surface at display size; then the lifecycle, with onCreate after the
     * posted message.
     */
    @Test
    public void launchInitsTheKernelAndCreatesItOnceTheSurfaceIsUp() {
        Display display = app.getWindowManager().getDefaultDisplay();
        String[] groups = app.getResources().getStringArray(R.array.ipms_group_array);
        assertEquals(2, groups.length);
        assertJournal("native_SKAF_init SkafApp",
                "native_Set_TPMS_Group " + groups[0].replace(':', ' ') + " 0",
                "native_Set_TPMS_Group " + groups[1].replace(':', ' ') + " 1",
                "initSKAF_SurfaceView " + display.getWidth() + " " + display.getHeight(),
                "native_onStart", "native_onResume",
                "native_postMessage 0 73729 0 0", "native_onCreate");
        assertTrue(Host.surfaceView(app) instanceof SKAF_SurfaceView);
        assertEquals(View.INVISIBLE, app.DoneRevertLayout.getVisibility());
        // isFirst is false once the app has launched and true again after destroy.
        assertFalse(SKAF.isFirst);
    }

    @Test
    public void lifecycleReachesTheKernelAndDestroyLetsGo() {
        KernelJournal.clear();
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertJournal("native_HWI_event 327682 0 0", "native_onPause",
                "native_HWI_event 327683 0 0", "native_onStop",
                "native_onRestart", "native_HWI_event 327688 0 0", "native_onStart",
                "native_HWI_event 327681 0 0", "native_onResume",
                "native_onPause", "native_onStop", "native_onDestroy");
        assertTrue(SKAF.isFirst);
        // onDestroy must unregister every receiver that the activity registered.
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            assertFalse("still registered: " + receiver, wrapper.getContext() == app);
        }
    }

    @Test
    public void keysTouchAndTheDoneRevertBarReachTheKernel() throws Exception {
        KernelJournal.clear();
        // Key A reaches the kernel as code 29 with character 97, and Back and Menu are consumed.
        app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        app.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

        kernelCalls(app, "setIndicator", true);
        // With the indicator shown, touch y drops by 38: 100 becomes 62 and 20 clamps to 0. With
        // it hidden, y passes unchanged.
        app.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 100f, 0));
        app.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 20f, 0));
        kernelCalls(app, "setIndicator", false);
        app.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 100f, 0));

        // Done and Revert send keys 140 and 141, down and up.
        app.btnDone.performClick();
        app.btnRevert.performClick();
        assertTrue(app.editText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));

        assertJournal("native_onKeyDown 29 97", "native_onKeyUp 29 97",
                "native_onKeyDown 4 0", "native_onKeyDown 82 0",
                "native_onTouchEvent 0 10.0 62.0", "native_onTouchEvent 2 10.0 0.0",
                "native_onTouchEvent 1 10.0 100.0",
                "native_onKeyDown 140 0", "native_onKeyUp 140 0",
                "native_onKeyDown 141 0", "native_onKeyUp 141 0",
                "native_onKeyDown 20 0");
    }

    @Test
    public void whatTheKernelDrawsReachesTheSurface() {
        Bitmap kernelBitmap = (Bitmap) KernelJournal.handed("initSKAF_SurfaceView");
        SKAF_SurfaceView view = (SKAF_SurfaceView) Host.surfaceView(app);

        kernelBitmap.eraseColor(Color.RED);
        int posted = holder.getPostedCount();
        // Each update posts one frame copied from the kernel bitmap.
        view.UpdateDrawWindow();
        assertEquals(posted + 1, holder.getPostedCount());
        assertEquals(Color.RED, holder.getSurfaceBitmap().getPixel(5, 5));

        posted = holder.getPostedCount();
        // A view whose surface was never created posts nothing.
        new SKAF_SurfaceView(app, kernelBitmap.getWidth(), kernelBitmap.getHeight()).UpdateDrawWindow();
        assertEquals(posted, holder.getPostedCount());

        kernelBitmap.eraseColor(Color.BLUE);
        // A surface change redraws from the kernel bitmap.
        holder.emitSurfaceChanged(PixelFormat.RGB_565, kernelBitmap.getWidth(), kernelBitmap.getHeight());
        assertEquals(Color.BLUE, holder.getSurfaceBitmap().getPixel(5, 5));

        app.keepScreenOn(true);
        assertTrue(app.getKeepScreenOn());
        app.keepScreenOn(false);
        assertFalse(view.getKeepScreenOn());
    }
}
