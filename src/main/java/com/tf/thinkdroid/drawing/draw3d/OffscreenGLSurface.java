/*
 * Sets up EGL and picks an RGBA8888 pbuffer configuration with a 16-bit depth buffer that can run
 * OpenGL ES 2. It then makes an ES 2 context current on the constructing thread, with that pbuffer
 * as both the draw and the read surface. EGL contexts are current per thread, so GL calls that
 * target this surface work only on the thread named in threadName.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL ES 2 pixel buffer of width x height, current on the thread that made it (threadName);
 * the caller renders into it with its renderer, reads the pixels and destroys the context and
 * surface.
 */
public class OffscreenGLSurface {

  private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
  private static final int EGL_OPENGL_ES2_BIT = 4;

  public final int width;
  public final int height;
  public final String threadName;
  public final int glVersion = 2;
  public GLSurfaceView.Renderer renderer;
  public EGL10 egl;
  public EGLDisplay eglDisplay;
  public EGLConfig eglConfig;
  public EGLContext eglContext;
  public EGLSurface eglSurface;
  public GL10 gl;

  public OffscreenGLSurface(int width, int height) {
    // A pbuffer needs positive sides, so a size of 0 or less becomes 1.
    this.width = Math.max(1, width);
    this.height = Math.max(1, height);
    threadName = Thread.currentThread().getName();

    egl = (EGL10) EGLContext.getEGL();
    eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    egl.eglInitialize(eglDisplay, new int[2]);
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    egl.eglChooseConfig(eglDisplay, new int[] {
        EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
        EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE }, configs, 1, count);
    // The first matching configuration is the one used.
    eglConfig = configs[0];
    // Client version 2 in the attribute list asks for an ES 2 context instead of the ES 1 default.
    eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT,
        new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
    eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig,
        new int[] { EGL10.EGL_WIDTH, this.width, EGL10.EGL_HEIGHT, this.height, EGL10.EGL_NONE });
    // The same pbuffer is bound for drawing and for reading, so pixels read after rendering come
    // from it.
    egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    gl = (GL10) eglContext.getGL();
  }
}
