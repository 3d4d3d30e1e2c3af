package com.lordedor.pansy3d.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.lordedor.pansy3d.Pansy;
import com.lordedor.pansy3d.PansyOption;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.transitions.SceneManager;
import com.lordedor.pansy3d.transitions.models.SceneTransition;
import com.lordedor.sidetransition.OnEventTransitionListener;
import com.lordedor.sidetransition.OnInitializationListener;

import java.util.ArrayList;

/**
 * The 3D transition engine on a GL view (OpenGL ES 2.0): its renderer makes the shaders, meshes and
 * textures (Resource) and the transition scene (SceneManager) when the surface is first sized, tells
 * the listener it is ready, and on each frame uploads the waiting textures, tells the update
 * listeners the time passed and updates and draws the scene. The view draws only on request, and
 * continuously while a transition runs (RendererSwitch). The transition calls run on the GL thread.
 */
public class Framework3D implements GLSurfaceView.Renderer {

	private Context mContext;
	private GLSurfaceView mView;
	private OnInitializationListener mInitializationListener;
	private RendererSwitch mRendererSwitch;
	private final Resource mResource = new Resource();
	private final SceneManager mSceneManager = new SceneManager();
	private final ArrayList<Pansy.OnUpdateListener> mUpdateListeners = new ArrayList<Pansy.OnUpdateListener>();
	private boolean mSceneReady;
	private long mLastFrameTime;

	public void initialize3D(Context context, GLSurfaceView surfaceView, OnInitializationListener listener,
			PansyOption option) {
		mContext = context;
		mView = surfaceView;
		mInitializationListener = listener;
		mRendererSwitch = new RendererSwitch(surfaceView);

		surfaceView.setEGLContextClientVersion(2);
		if (option != null && option.bTransparent) {
			surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		surfaceView.setRenderer(this);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 unused,
			javax.microedition.khronos.egl.EGLConfig config) {
		// a new GL context: every shader, mesh and texture is made again
		mResource.initialize(mContext);
		mSceneReady = false;
	}

	@Override
	public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		if (!mSceneReady) {
			mSceneManager.initialize(mContext, mRendererSwitch, width, height, mResource);
			mSceneReady = true;
			if (mInitializationListener != null) {
				mInitializationListener.onInitialize();
			}
		} else {
			mSceneManager.resizeView(width, height);
		}
	}

	@Override
	public void onDrawFrame(javax.microedition.khronos.opengles.GL10 unused) {
		long now = System.currentTimeMillis();
		float delta = mLastFrameTime == 0 ? 0f : (now - mLastFrameTime) / 1000f;
		mLastFrameTime = now;

		mResource.textureManager.load();
		Pansy.OnUpdateListener[] listeners;
		synchronized (mUpdateListeners) {
			listeners = mUpdateListeners.toArray(new Pansy.OnUpdateListener[mUpdateListeners.size()]);
		}
		for (Pansy.OnUpdateListener listener : listeners) {
			listener.onUpdate(delta);
		}
		mSceneManager.onUpdate(delta);
		mSceneManager.onRender();
	}

	public void showGLView(boolean bShow) {
		mView.setVisibility(bShow ? View.VISIBLE : View.GONE);
		if (bShow) {
			mView.requestRender();
		}
	}

	public Resource getResource() {
		return mResource;
	}

	public void addUpdateListener(Pansy.OnUpdateListener listener) {
		synchronized (mUpdateListeners) {
			mUpdateListeners.add(listener);
		}
	}

	public SceneTransition getTransttionScene() {
		return mSceneManager.getTransitionScene();
	}

	/** Starts the transition of the type over the duration; it begins with the scene's next update. */
	public void startTransitionAnimation(int transitionType, float duration, boolean reverse, int flag,
			OnEventTransitionListener listener) {
		SceneTransition scene = mSceneManager.setCurTransitionScene();
		if (scene != null) {
			scene.reqStartAnimation(transitionType, flag, reverse, duration, listener);
			mView.requestRender();
		}
	}

	public void startTransitionDragging(final int transitionType, final boolean reverse, final int flag) {
		mView.queueEvent(new Runnable() {
			public void run() {
				SceneTransition scene = mSceneManager.setCurTransitionScene();
				if (scene != null) {
					scene.startDragging(transitionType, flag, reverse);
				}
			}
		});
	}

	public void stopTransitionAnimation(final int transitionType) {
		mView.queueEvent(new Runnable() {
			public void run() {
				SceneTransition scene = mSceneManager.getTransitionScene();
				if (scene != null) {
					scene.stopAnimation(transitionType);
				}
			}
		});
	}

	/** Shows the texture still, without a transition. */
	public void showTransitionTexture(final Texture texture) {
		mView.queueEvent(new Runnable() {
			public void run() {
				SceneTransition scene = mSceneManager.setCurTransitionScene();
				if (scene != null) {
					scene.showTexture(texture);
				}
			}
		});
		mView.requestRender();
	}

	public void onResume() {
		mView.onResume();
	}

	public void onPause() {
		mView.onPause();
	}

	public void onDestory() {
		mView.queueEvent(new Runnable() {
			public void run() {
				mSceneManager.release();
				mResource.release();
			}
		});
		synchronized (mUpdateListeners) {
			mUpdateListeners.clear();
		}
	}
}
