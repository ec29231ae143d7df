package com.skt.skaf.host;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.skaf.SkafApp.SkafApp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Host launcher, not a test: starts the app in Robolectric as Android would (create, start,
 * resume, then the surface created and changed to the display size), runs the main looper,
 * prints the kernel journal and what the screen holds, then pauses, stops and destroys the app.
 * The surface's pixels are written to target/screen.png.
 */
public final class HostLauncher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("launch failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the app inside Robolectric's Android sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void run() throws IOException {
            Host.install();
            ActivityController<SkafApp> controller = Robolectric.buildActivity(SkafApp.class)
                    .create().start().resume().visible();
            ShadowDrawingSurfaceView.DrawingHolder holder = Host.bringUpSurface(controller.get());

            System.out.println("== kernel journal");
            for (String line : KernelJournal.lines()) {
                System.out.println(line);
            }
            System.out.println("== screen");
            printView(controller.get().getWindow().getDecorView(), "");
            Bitmap surface = holder.getSurfaceBitmap();
            System.out.println("surface " + surface.getWidth() + "x" + surface.getHeight()
                    + ", canvases posted: " + holder.getPostedCount());
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                surface.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            int shown = KernelJournal.lines().size();
            controller.pause().stop().destroy();
            System.out.println("== pause, stop, destroy");
            for (String line : KernelJournal.lines().subList(shown, KernelJournal.lines().size())) {
                System.out.println(line);
            }
        }

        private static void printView(View view, String indent) {
            String visibility = view.getVisibility() == View.VISIBLE ? "visible"
                    : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
                    + view.getHeight() + " " + visibility + text);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printView(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
