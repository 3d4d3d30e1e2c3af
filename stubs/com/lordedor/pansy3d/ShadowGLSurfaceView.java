package com.lordedor.pansy3d;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's OpenGL ES surface behind android.opengl.GLSurfaceView, which the slide
 * show's 3D transitions (pansy3d's Framework3D) draw on: the host has no GL driver, so the view's GL
 * thread would never get a surface. This Robolectric shadow runs the renderer on the main looper
 * instead: its surface is made and sized when the view is first laid out with a size (and sized
 * again when that size changes), a frame is drawn on each request and, in continuous mode, about
 * every 16 ms while the view is shown; queued events run before the next frame. GLES20 draws
 * nothing here.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    @RealObject
    private GLSurfaceView realView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean created;
    private int width;
    private int height;
    private boolean paused;
    private boolean framePending;

    private final Runnable frame = new Runnable() {
        public void run() {
            framePending = false;
            if (renderer == null || !created || paused || realView.getVisibility() != View.VISIBLE) {
                return;
            }
            renderer.onDrawFrame(null);
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                scheduleFrame(16);
            }
        }
    };

    private void scheduleFrame(long delay) {
        if (!framePending) {
            framePending = true;
            handler.postDelayed(frame, delay);
        }
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        realView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int w = right - left;
                int h = bottom - top;
                if (w <= 0 || h <= 0 || (created && w == width && h == height)) {
                    return;
                }
                if (!created) {
                    created = true;
                    ShadowGLSurfaceView.this.renderer.onSurfaceCreated(null, null);
                }
                width = w;
                height = h;
                ShadowGLSurfaceView.this.renderer.onSurfaceChanged(null, w, h);
                scheduleFrame(0);
            }
        });
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            scheduleFrame(16);
        }
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        scheduleFrame(0);
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        handler.post(event);
    }

    @Implementation
    protected void onPause() {
        paused = true;
    }

    @Implementation
    protected void onResume() {
        paused = false;
        scheduleFrame(0);
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }
}
