/*
 * Base scene with empty update, onDrawFrame and render hooks for subclasses to fill. onSizeChanged
 * resizes the Camera2 that subclasses draw with, while resizeView resizes the separate mCamera.
 */
package com.lordedor.pansy3d.engine.scene;

import android.content.Context;

import com.lordedor.pansy3d.engine.FrameClock;
import com.lordedor.pansy3d.engine.RenderContext;
import com.lordedor.pansy3d.engine.RendererSwitch;
import com.lordedor.pansy3d.engine.Resource;

public class Scene {
    
    public Camera2 camera = new Camera2();
    public FrameClock engine;

    SceneController controller = new SceneController(this);
    
    public void update(float dt) {
        
    }
    
    public void onDrawFrame() {
        
    }
    
    public void onSizeChanged(int width, int height) {
        camera.setSize(width, height);
    }
    
    /** The camera of the transition scenes, set up by them in initialize. */
    protected Camera mCamera = new Camera();

    /** Turns continuous drawing on while a transition of the scene runs. */
    protected RendererSwitch mRendererSwitch;

    protected Resource mResource;

    /**
     * The two initialize overloads store different things and neither calls the other. This one
     * keeps the renderer switch and the resource, while the RenderContext overload below keeps
     * only the FrameClock in engine.
     */
    public void initialize(Context context, RendererSwitch rendererSwitch, int width, int height, Resource resource) {
        mRendererSwitch = rendererSwitch;
        mResource = resource;
    }

    public void render() {
    }

    public void resizeView(int width, int height) {
        mCamera.resizeView(width, height);
    }

    public void initialize(Context context, FrameClock engine, int width, int height, RenderContext renderContext) {
        this.engine = engine;
    }

}
