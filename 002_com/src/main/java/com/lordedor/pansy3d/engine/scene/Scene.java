package com.lordedor.pansy3d.engine.scene;

import android.content.Context;

import com.lordedor.pansy3d.engine.FrameClock;
import com.lordedor.pansy3d.engine.RenderContext;

/**
 * Base scene with no-op update and draw hooks; subclasses supply the behaviour and must call
 * initialize to set the clock.
 */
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
    
    public void initialize(Context context, FrameClock engine, int width, int height, RenderContext renderContext) {
        this.engine = engine;
    }

}
