package com.lordedor.pansy3d.engine;

import android.opengl.GLSurfaceView;

/**
 * Draws the GL view continuously while at least one animation runs (each startRender is paired with
 * an endRender), and only on request otherwise.
 */
public class RendererSwitch {

	private final GLSurfaceView mView;
	private int mRunning;

	public RendererSwitch(GLSurfaceView view) {
		mView = view;
	}

	public synchronized void startRender() {
		if (mRunning++ == 0 && mView != null) {
			mView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}

	public synchronized void endRender() {
		if (mRunning > 0 && --mRunning == 0 && mView != null) {
			mView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			// the last frame of the animation is drawn once more
			mView.requestRender();
		}
	}

	public synchronized boolean isRendering() {
		return mRunning > 0;
	}
}
