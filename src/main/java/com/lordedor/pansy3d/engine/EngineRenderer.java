/*
 * Implements the GLSurfaceView callbacks, which run on the GL thread, on behalf of EngineCore. On
 * surface creation it registers the shape factories by name, gives the context to the loader and
 * renderer, and builds a TransitionScene sized to the view's visible rect. That scene becomes the
 * pending scene, the current scene and scenes[1]; the side transition is started and the buffers
 * are cleared. Each frame flushes the renderer queue when RenderThread marked it dirty, then ticks
 * the engine. A surface change resets the viewport and resizes the pending scene only when the
 * size differs.
 */
package com.lordedor.pansy3d.engine;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$1;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$10;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$11;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$12;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$13;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$14;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$15;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$16;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$17;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$2;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$3;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$4;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$5;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$6;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$7;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$8;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager$9;
import com.lordedor.pansy3d.transitions.TransitionManager;
import com.lordedor.pansy3d.transitions.models.TransitionScene;
import com.tf.base.TFLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class EngineRenderer implements GLSurfaceView.Renderer {
	final EngineCore engine;

	@Override
	public final void onSurfaceCreated(GL10 unused, EGLConfig config) {	
		EngineCore e = engine;
		Context context = e.context;
		RenderContext res = e.resources;

		// register the shape factories by name
		ResourceManager manager = res.resourceManager;
		manager.context = context;
		// Each string key maps to one factory instance bound to this manager; key order and class
		// numbering don't match, e.g. "densedshape4x4" uses ResourceManager$2.
		manager.shapeFactories.put("mesh", new ResourceManager$1(manager));
		manager.shapeFactories.put("solidshape", new ResourceManager$10(manager));
		manager.shapeFactories.put("coloredshape", new ResourceManager$11(manager));
		manager.shapeFactories.put("solidbox", new ResourceManager$12(manager));
		manager.shapeFactories.put("quadshape", new ResourceManager$13(manager));
		manager.shapeFactories.put("densedshape10x10", new ResourceManager$14(manager));
		manager.shapeFactories.put("densedshape20x20", new ResourceManager$15(manager));
		manager.shapeFactories.put("densedshape30x30", new ResourceManager$16(manager));
		manager.shapeFactories.put("densedshape15x1", new ResourceManager$17(manager));
		manager.shapeFactories.put("densedshape4x4", new ResourceManager$2(manager));
		manager.shapeFactories.put("cone", new ResourceManager$3(manager));
		manager.shapeFactories.put("solidhasnormalshape", new ResourceManager$4(manager));
		manager.shapeFactories.put("heightshape", new ResourceManager$5(manager));
		manager.shapeFactories.put("circle", new ResourceManager$6(manager));
		manager.shapeFactories.put("diamond", new ResourceManager$7(manager));
		manager.shapeFactories.put("clockshape", new ResourceManager$8(manager));
		manager.shapeFactories.put("square", new ResourceManager$9(manager));
		res.loader.context = context;
		res.renderer.context = context;
	
		Rect size = new Rect();
		// The view's visible rect gives the first scene size; onSurfaceChanged corrects it if the
		// real surface differs.
		e.glView.getLocalVisibleRect(size);
	    
		TransitionManager tm = e.transitions;
		FrameClock clock = e.frameClock;
		int width = size.width();
		int height = size.height();
		try {
			// Storing the size here lets onSurfaceChanged skip resizing when the surface keeps
			// these dimensions.
			tm.width = width;
			tm.height = height;
			// A fresh scene is built on each surface creation and the same object goes into all
			// three slots; if init throws, the error is only logged.
			tm.pendingScene = new TransitionScene();
			tm.pendingScene.init(context, clock, width, height, res);
			tm.scenes[1] = tm.pendingScene;
			tm.currentScene = tm.pendingScene;
		} catch (Exception e1) {
			TFLog.d(TFLog.Category.COMMON, e1.getMessage(), e1);
		}
	    
	    // Start SideTransition
	    if (e.sideTransition != null) {
			try {
				// stop is called after a failed start.
				e.sideTransition.start();
			} catch (Exception e1) {
				e1.printStackTrace();
				e.sideTransition.stop();
			}
	    }
	    
	    // Clear the color and depth buffers
	    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}//onSurfaceCreated

	//Called by GLSurfaceView
	@Override
	public final void onDrawFrame(GL10 unused) {
		
		// RenderThread sets dirty when the renderer queue has items; the flush runs here because
		// GL calls need the thread that owns the context. Items queued later set the flag again on
		// RenderThread's next pass.
		if (engine.renderFlag.dirty) {
			engine.resources.renderer.flush();
			engine.renderFlag.dirty = false;
		}
		
		// Skips tick until initialize has finished.
		if (engine.ready)
			engine.tick();
		
		if (!engine.frameClock.paused && engine.pendingItems != null) {
			
			for (Object item: engine.pendingItems) {
			}
		}
	}//onDrawFrame

	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		
		// Any exception here is swallowed, leaving the old size in place.
		try {
			GLES20.glViewport(0, 0, width, height);
			
			TransitionManager tm = engine.transitions;
			// For example, a rotation from 1080x1920 to 1920x1080 resizes the pending scene, while
			// a repeated call with the same size does nothing.
			if (tm.width != width || tm.height != height) {
				
				if (tm.pendingScene != null) 
					tm.pendingScene.onSizeChanged(width, height);
				
				tm.width = width;
				tm.height = height;
			}
		} catch (Exception e) {
			
		}
	}//onSurfaceChanged

	public EngineRenderer(EngineCore engine) {
		super();
		this.engine = engine;
	}//EngineRenderer
}
