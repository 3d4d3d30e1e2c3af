package com.tf.thinkdroid.show.graphics;

import android.content.Context;

/**
 * Renderer that fully renders shapes with the drawers of {@link ShowShapeViewFactory}.
 */
public final class ShowRendererFactory extends SlideImageRenderer {
    public ShowRendererFactory(Context context) {
        super(context);
        
        // Full rendering is on for every renderer made by this factory.
        this.fullRender = true;
    }
    
    @Override
    protected final void initRenderer() {
        this.renderer = new ShowShapeViewFactory(context);
    }
}
