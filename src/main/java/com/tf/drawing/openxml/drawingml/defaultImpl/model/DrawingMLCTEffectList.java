package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Effect Container)
 * 
 * ELEMENT NAME : a:effectLst
 */
public class DrawingMLCTEffectList extends DrawingMLObject {

	/** Blur Effect */
	public DrawingMLCTBlurEffect blur = null;
	
	/** Fill Overlay Effect */
	public DrawingMLCTFillOverlayEffect fillOverlay = null;
	
	/** Glow Effect  */
	public DrawingMLCTGlowEffect glow = null;
	
	/** Inner Shadow Effect */
	public DrawingMLCTInnerShadowEffect innerShdw = null;
	
	/** Outer Shadow Effect */
	public DrawingMLCTOuterShadowEffect outerShdw = null;
	
	/** Preset Shadow Effect */
	public DrawingMLCTPresetShadowEffect prstShdw = null;
	
	/** Reflection Effect */
	public DrawingMLCTReflectionEffect reflection = null;
	
	/** Soft Edges Effect */
	public DrawingMLCTSoftEdgesEffect softEdge = null;

	/**
	 * @return the blur
	 */
	public DrawingMLCTBlurEffect getBlur() {
		// Each getter returns null when that effect is absent, so a fresh list reports no effects.
		return blur;
	}

	/**
	 * @return the fillOverlay
	 */
	public DrawingMLCTFillOverlayEffect getFillOverlay() {
		return fillOverlay;
	}

	/**
	 * @return the glow
	 */
	public DrawingMLCTGlowEffect getGlow() {
		return glow;
	}

	/**
	 * @return the innerShdw
	 */
	public DrawingMLCTInnerShadowEffect getInnerShdw() {
		return innerShdw;
	}

	/**
	 * @return the outerShdw
	 */
	public DrawingMLCTOuterShadowEffect getOuterShdw() {
		return outerShdw;
	}

	/**
	 * @return the prstShdw
	 */
	public DrawingMLCTPresetShadowEffect getPrstShdw() {
		return prstShdw;
	}

	/**
	 * @return the reflection
	 */
	public DrawingMLCTReflectionEffect getReflection() {
		return reflection;
	}

	/**
	 * @return the softEdge
	 */
	public DrawingMLCTSoftEdgesEffect getSoftEdge() {
		return softEdge;
	}
}
