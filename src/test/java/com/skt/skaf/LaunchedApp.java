package com.skt.skaf;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.skt.skaf.SkafApp.SkafApp;
import com.skt.skaf.host.Host;
import com.skt.skaf.host.KernelJournal;
import com.skt.skaf.host.ShadowDrawingSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Launches SkafApp as the launcher does before each test and destroys it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {
    protected ActivityController<SkafApp> controller;
    protected SKAF_Activity app;
    protected ShadowDrawingSurfaceView.DrawingHolder holder;

    @Before
    public void launch() {
        Host.install();
        relaunch(null);
    }

    /** Ends the running app, if any, and launches it again with this intent. */
    protected void relaunch(Intent intent) {
        if (app != null) {
            destroy();
        }
        KernelJournal.clear();
        controller = Robolectric.buildActivity(SkafApp.class, intent).create().start().resume().visible();
        app = controller.get();
        holder = Host.bringUpSurface(app);
    }

    @After
    public void destroy() {
        if (!app.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static long count(String line) {
        return KernelJournal.lines().stream().filter(line::equals).count();
    }

    /** Calls a method as the kernel does through JNI, which ignores access; a Class target calls a static one. */
    protected static Object kernelCalls(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static java.lang.reflect.Field declared(Object target, String name) throws NoSuchFieldException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Reads a field as the kernel does through JNI, which ignores access. */
    protected static Object field(Object target, String name) throws Exception {
        return declared(target, name).get(target);
    }

    /** Asserts that the journal holds these lines in this order, others between them allowed. */
    protected static void assertJournal(String... expected) {
        List<String> lines = KernelJournal.lines();
        int at = 0;
        for (String line : expected) {
            while (at < lines.size() && !lines.get(at).equals(line)) {
                at++;
            }
            assertTrue("journal lacks " + line + " in order: " + lines, at < lines.size());
            at++;
        }
    }
}
