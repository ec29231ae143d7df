package com.skt.skaf.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.skt.arm.aidl.IArmService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the host device would have beside the app: the stand-in services that the launcher and
 * the tests register as the device would.
 */
public final class Host {
    private Host() {
    }

    /**
     * Mounts the SD card, registers the contacts, media and alarm providers and binds the licence
     * service's intent to the ARM stand-in.
     */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
        Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
        Robolectric.setupContentProvider(AlarmProvider.class, AlarmProvider.AUTHORITY);
        Intent armIntent = new Intent(IArmService.class.getName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                armIntent, new ComponentName("com.skt.arm", ArmService.class.getName()),
                new ArmService().onBind(armIntent));
    }

    /** The app's surface view: the first view of its content. */
    public static SurfaceView surfaceView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (SurfaceView) content.getChildAt(0);
    }

    /**
     * Brings the app's surface up as the window system would: created, then changed to the
     * display's size; then runs the main looper. Returns the surface's holder.
     */
    public static ShadowDrawingSurfaceView.DrawingHolder bringUpSurface(Activity activity) {
        ShadowDrawingSurfaceView.DrawingHolder holder =
                ((ShadowDrawingSurfaceView) Shadow.extract(surfaceView(activity))).getDrawingHolder();
        Display display = activity.getWindowManager().getDefaultDisplay();
        holder.emitSurfaceCreated();
        holder.emitSurfaceChanged(PixelFormat.RGB_565, display.getWidth(), display.getHeight());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }
}
