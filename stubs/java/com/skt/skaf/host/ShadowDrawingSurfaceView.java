package com.skt.skaf.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Screen stand-in: Robolectric's SurfaceView holder hands out no canvas; this one locks a canvas
 * over a bitmap of the surface's size, so what the app draws on its surface can be read back.
 */
@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowSurfaceView {
    private final DrawingHolder holder = new DrawingHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public DrawingHolder getDrawingHolder() {
        return holder;
    }

    /** A holder whose surface is a bitmap; it exists from the first surfaceChanged on. */
    public static class DrawingHolder extends FakeSurfaceHolder {
        private Bitmap surface;
        private int posted;

        public void emitSurfaceCreated() {
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
        }

        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            super.emitSurfaceChanged(format, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }

        @Override
        public Rect getSurfaceFrame() {
            return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
        }

        /** The surface's pixels, or null before the surface exists. */
        public Bitmap getSurfaceBitmap() {
            return surface;
        }

        /** How many canvases were posted to the surface. */
        public synchronized int getPostedCount() {
            return posted;
        }
    }
}
