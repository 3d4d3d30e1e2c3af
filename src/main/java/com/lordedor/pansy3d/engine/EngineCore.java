/*
 * Sets up a GLSurfaceView for OpenGL ES 2.0 rendering on demand and does the per-frame work.
 * initialize must run first: it checks the device's GL ES version, gives the view an
 * EngineRenderer, starts a daemon RenderThread that requests frames, fills Renderer's static
 * resource ids, and sets ready. Once ready is set, EngineRenderer calls tick on the GL thread for
 * each frame. tick advances transitions by the elapsed seconds, updates the scene with the pending
 * model's progress, draws the current scene and counts frames per second. The package-visible
 * fields are shared with EngineRenderer and RenderThread, which run on other threads.
 */
package com.lordedor.pansy3d.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.lordedor.pansy3d.EngineConfig;
import com.lordedor.pansy3d.Scene;
import com.lordedor.pansy3d.engine.common.FpsCounter;
import com.lordedor.pansy3d.engine.resourcemanager.Renderer;
import com.lordedor.pansy3d.transitions.TransitionManager;
import com.lordedor.pansy3d.transitions.models.TransitionScene;
import com.lordedor.sidetransition.SideTransitionHelper;
import com.tf.base.TFLog;

import java.util.ArrayList;

public final class EngineCore {

	public TransitionManager transitions;
	Context context;
	
	FrameClock frameClock;
	RenderFlag renderFlag;
	
	public GLSurfaceView glView;
	public RenderContext resources;
	/**
	 * RenderThread checks this on every pass of its loop; setting it true ends the loop.
	 */
	public boolean stopRequested = false;
	Thread renderThread;
	/**
	 * Set only at the end of a successful initialize; until then onDrawFrame skips tick.
	 */
	boolean ready;
	public Scene scene;
	ArrayList pendingItems;
	FpsCounter fpsCounter;

	SideTransitionHelper sideTransition;
	
	
	/**
	 * Creates only the CPU-side helpers, with the render flag bound to this engine; the view, GL
	 * resources and thread wait for initialize.
	 */
	public EngineCore()
	{
		frameClock = new FrameClock();
		transitions = new TransitionManager();
		fpsCounter = new FpsCounter();
		renderFlag = new RenderFlag(this);
	}
	
	/**
	 * Returns false when the device reports less than ES 2.0, or when setting the client version
	 * fails twice.
	 */
	public final boolean initialize(Context context, GLSurfaceView glView, SideTransitionHelper sideTransitionParam, EngineConfig config) { 
		resources = new RenderContext();
		this.sideTransition = sideTransitionParam;
		
		this.context = context;
		this.glView = glView;
       
    	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	ConfigurationInfo configInfo = manager.getDeviceConfigurationInfo();

    	// requires OpenGL ES 2.0
    	if (configInfo.reqGlEsVersion >= 0x20000) {
    		
    		try {
    			this.glView.setEGLContextClientVersion(2);
    		} catch (Exception e) {
    			e.printStackTrace();
    			// After a failure the caller's thread sleeps one second and tries once more; a
    			// second failure returns false before any renderer or thread is set up.
    			try {
                    Thread.sleep(1000);
                    this.glView.setEGLContextClientVersion(2);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    return false;
                }
    		}
    		
    		// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
    		this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    		this.glView.setRenderer(new EngineRenderer(this));
    	    // Frames are drawn only when requestRender is called, which RenderThread does.
    	    this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    	   	this.glView.requestFocus();
    	    
    	    if(config!=null && config.translucent)
    	    {
    	    	this.glView.getHolder().setFormat( PixelFormat.TRANSLUCENT );
    	    }
   
    	    renderThread = new RenderThread(this);
    	    // A newly built thread is never alive, so it is always started here; as a daemon it
    	    // doesn't keep the process running.
    	    if (!renderThread.isAlive()) {
    			renderThread.setDaemon(true);
    			renderThread.start();
    	    }
    	    // The render thread also serves as the clock thread and runs at the lowest priority.
    	    frameClock.clockThread = renderThread;
    	    frameClock.clockThread.setPriority(Thread.MIN_PRIORITY);

    		// resource ids used by the renderer
    		Renderer.resourceId1 = 2131099685;
        	Renderer.resourceId2 = 2131099684;
        	Renderer.resourceId3 = 2131099676;
        	Renderer.resourceId4 = 2131099675;
        	Renderer.resourceId5 = 2131099687;
        	Renderer.resourceId6 = 2131099686;
        	Renderer.resourceId7 = 2131099653;
        	Renderer.resourceId8 = 2131099652;
        	Renderer.resourceId9 = 2131099695;
        	Renderer.resourceId10 = 2131099694;
        	Renderer.resourceId11 = 2131099681;
        	Renderer.resourceId12 = 2131099680;
        	Renderer.resourceId13 = 2131099666;
        	Renderer.resourceId14 = 2131099665;
        	Renderer.resourceId15 = 2131099658;
        	Renderer.resourceId16 = 2131099657;
        	Renderer.resourceId17 = 2131099651;
        	Renderer.resourceId18 = 2131099650;
        	Renderer.resourceId19 = 2131099649;
        	Renderer.resourceId20 = 2131099648;
        	Renderer.resourceId21 = 2131099679;
        	Renderer.resourceId22 = 2131099678;
        	Renderer.resourceId23 = 2131099664;
        	Renderer.resourceId24 = 2131099663;
        	Renderer.resourceId25 = 2131099662;
        	Renderer.resourceId26 = 2131099661;
        	Renderer.resourceId27 = 2131099656;
        	Renderer.resourceId28 = 2131099655;
        	Renderer.resourceId29 = 2131099689;
        	Renderer.resourceId30 = 2131099688;
        	Renderer.resourceId31 = 2131099660;
        	Renderer.resourceId32 = 2131099659;
        	Renderer.resourceId33 = 2131099672;
        	Renderer.resourceId34 = 2131099671;
        	Renderer.resourceId35 = 2131099683;
        	Renderer.resourceId36 = 2131099682;
        	Renderer.resourceId37 = 2131099693;
        	Renderer.resourceId38 = 2131099692;
        	Renderer.resourceId39 = 2131099674;
        	Renderer.resourceId40 = 2131099673;
        	
        	// ready is set last, after the view, the thread and the ids are in place.
        	ready = true;
        	return true;
    	}
    	return false;
	}//initialize
	 
	protected final void tick() {
		
		try {

			float factor = 0;

			if (frameClock.lastTime == 0)
				frameClock.lastTime = System.currentTimeMillis();
			
			// On the first call lastTime is set to now just before this line, so delta is about 0;
			// frames 16 ms apart give 0.016.
			float delta = (System.currentTimeMillis() - frameClock.lastTime) / 1000f;
			frameClock.lastTime = System.currentTimeMillis();
			
			// update transitions
			if (transitions != null) {
				
				if (null != transitions.pendingScene
						&& null != transitions.pendingScene.activeModel)
				{
					// factor stays 0 unless the pending scene has an active model.
					factor = transitions.pendingScene.activeModel.getProgress();
				}
				
				if (scene != null) {
						// The scene is updated before transitions.update, so it sees the progress
						// left by the previous frame's update.
						scene.update(factor);
				}
				
				transitions.update(delta);
			}
			
			// draw frame
			if (transitions != null) {
				TransitionManager tm = this.transitions;
				// A draw failure is logged and the frame is still counted.
				try {
					if (tm.currentScene != null) {
						tm.currentScene.draw();
					}
				} catch (Exception e) {
					TFLog.d(TFLog.Category.COMMON, e.getMessage(), e);
				}
				
				// check fps
				FpsCounter counter = this.fpsCounter;
				counter.frameCount++;
					
				long now = System.currentTimeMillis();
				// Once a window of at least one second has passed, fps becomes the frames counted
				// in it; 58 frames over 1.02 s give fps 58, and counting restarts from that
				// moment.
				if ((now - counter.windowStart) >= 1000) {
					counter.fps = counter.frameCount;
					counter.frameCount = 0;
					counter.windowStart = now;
				}
			}
		} catch (Exception e) {
			// a failed frame is skipped
		}
	}//tick
	 
	/**
	 * Returns the pending scene, which onSurfaceCreated also sets as the current one.
	 */
	public final TransitionScene getCurrentModel() {
		return transitions.pendingScene;
	}
}//EngineCore
