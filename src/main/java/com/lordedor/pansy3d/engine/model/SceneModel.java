/*
 * Abstract base for a textured on-screen model with a source and display texture pair, a
 * ModelLayout and an optional Tween. When the display texture changes size, or the scale is set,
 * layout.fit runs against the viewport aspect and the texture's own aspect; a size change also
 * calls the subclass's rebuild. update advances the tween each frame. onViewport creates the
 * Tween, so startTween and isAnimating need onViewport to have run first, since they use animation
 * without a null check.
 */
package com.lordedor.pansy3d.engine.model;

import android.graphics.Rect;

import com.lordedor.pansy3d.engine.RenderContext;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera2;

public abstract class SceneModel extends Aspect {

	protected ModelLayout layout;
	public Tween animation;
	public Texture sourceTexture;
	public Texture displayTexture;
	public boolean visible;
	public Texture overlay;
	public int frameCount;
	public int mStepIndex;
	
	public SceneModel() {
		visible = false;
		overlay = null;

        // Create model layout handler.
        layout = new ModelLayout(this);
        
        // Create animation.
        animation = null;
    }
	
	public abstract void rebuild();

	 // Set primary texture assignment.
    public final synchronized void setTextures(Texture srcTexture, Texture dstTexture) {
        // A null texture counts as 0x0, so replacing a texture with one of the same size skips
        // both relayout and rebuild.
        int osw = 0, osh=0, nsw=0, nsh=0;
        if(displayTexture != null) { osw = displayTexture.width; osh = displayTexture.height; }
        if(dstTexture != null) { nsw = dstTexture.width; nsh = dstTexture.height; }
        sourceTexture = srcTexture;
        displayTexture = dstTexture;

        if (osw != nsw || osh != nsh) {
            // The new texture's height over width, or 0 when there is none; a 1080x1920 texture
            // gives about 1.78.
            float alternateAspect = (displayTexture != null) ? (displayTexture.height / (float)displayTexture.width) : 0;

            // Recalculate layout.
            layout.fit(aspect, alternateAspect);

            // Rebuild model.
            rebuild();
        }
    }

	public final int getWidth() {
		return displayTexture == null ? 0 : displayTexture.width;
	}
	
	public final int getHeight() {
		return displayTexture == null ? 0 : displayTexture.height;
	}

    // Set scale.
	public void setScale(float scale) {
		super.setScale(scale);
        float alternateAspect = (displayTexture != null) ? (displayTexture.height / (float)displayTexture.width) : 0;
        layout.fit(aspect, alternateAspect);
    }
	
    /**
     * Overrides Aspect's ratio-based scale with the layout's height scale; getBaseScale likewise
     * returns the width scale.
     */
    public final float getScale() {
		return layout.heightScale;
	}
	
    public final float getBaseScale() {
    	return layout.widthScale;
    }

    /**
     * Centers a rectangle on the camera. Both sizes multiply the camera width, so the layout
     * scales are relative to viewport width. For a 1000x2000 camera with widthScale 1 and
     * heightScale 0.5, the bounds are 0, 750, 1000, 1250.
     */
    public final void layoutRect(Camera2 camera, Rect bounds) {
        float vw = camera.width;
        float vh = camera.height;
        float w2 = vw*layout.widthScale;
        float h2 = vw*layout.heightScale;

        bounds.left = (int)((vw-w2)/2);
        bounds.right = (int)((vw+w2)/2);
        bounds.top = (int)((vh-h2)/2);
        bounds.bottom = (int)((vh+h2)/2);
    }

    // Finish the running animation immediately.
    public final void skipAnimation() {
        // Acts only on an active tween (state 1). reset clears progress and state at once, while
        // completed stays set, so the listener's onComplete fires on the next advance.
        if (animation != null && animation.getState() == 1) {
            animation.completed = true;
            animation.reset();
        }
    }
	
    public void update(float dt) {
		super.update(dt);
		
		if(animation != null) animation.advance(dt);
	}
	
	public void onViewport(int w, int h, RenderContext renderContext) {
		super.onViewport(w, h, renderContext);
		animation = new Tween();
	}

	// For Animation
	public boolean isAnimating() {
        // True only while the tween is active and not in mode 1.
        return (animation.mode != 1 && animation.getState() == 1) ? true : false;
    }

	/**
	 * The listener is attached before start so completion callbacks reach it; frameCount is only
	 * stored here.
	 */
	public void startTween(float duration, int steps, boolean reverse, TweenListener listener) {
		 // Set step count.
        frameCount = steps;
        
        animation.listener = listener;

        // Start animation.
        animation.start(duration, reverse);
	}

	public void onStart() {
        // Default non-operation.
    }
	
	public void onStop() {
        // Default non-operation.
    }

	public final float getProgress() {
        return (animation == null) ? 0 : animation.getProgress();
	}
	
	/**
	 * Unlike setTextures, this swap triggers no relayout or rebuild.
	 */
	public final void swapTextures() {
		Texture temp = sourceTexture;
		sourceTexture = displayTexture;
		displayTexture = temp;
	}
}
