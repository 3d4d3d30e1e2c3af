/*
 * Stores the viewport's height-to-width ratio and derives a scale from it; update, setScale and
 * bind are empty hooks for subclasses.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.RenderContext;
import com.lordedor.pansy3d.engine.scene.Camera2;

public class Aspect {	
	protected float aspect;
	/**
	 * A ratio above 1 is inverted, so h/w 1.6 gives 0.625.
	 */
	public float getScale() { return aspect > 1 ? 1 / aspect : aspect; };
	public void update(float t) {
		
	}
	/**
	 * aspect is assigned before setScale because overrides such as SceneModel's read it.
	 */
	public final void setViewport(int w, int h) {
		aspect = h/(float)w;
		setScale(h/(float)w);
	}
	
	public void setScale(float w) {	
	}

	public void onViewport(int w, int h, RenderContext renderContext) {
		aspect = h/(float)w;
	}

	
	public void bind(Camera2 camera) {}
	public float getBaseScale() { return 1; }
}
