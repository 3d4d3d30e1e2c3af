/*
 * Decides which picture effects to export from the shape's effect formats. Each getter checks its
 * format for null and for its ENABLED_KEY flag. When the flag is on, the getter returns a new
 * effect wrapper sharing that format and the shape; otherwise it returns null. One
 * OuterShadowFormat feeds two getters: ShadowEffectMapper's shadow type sends it to the outer
 * shadow when the type is 0 or -1, and to the preset shadow otherwise. Blur and fill overlay are
 * never produced.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowEffectMapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;

/**
 * <b>effectLst (Effect Container)</b>
 * 
 * @see DrawingMLCTEffectList
 */
public class DrawingMLExportCTEffectList extends DrawingMLCTEffectList {
	/**
	 * Read by both getOuterShdw and getPrstShdw; the mapped shadow type decides which of the two
	 * returns an effect.
	 */
	public OuterShadowFormat shadowFormat = null;
	public InnerShadowFormat innerShadowFormat = null;
	public GlowFormat glowFormat = null;
	public SoftEdgesFormat softEdgesFormat = null;
	public ReflectionFormat reflectionFormat = null;
	IShape shape = null;
	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a new CT_EffectList instance.
	 */
	public DrawingMLExportCTEffectList(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final DrawingMLCTBlurEffect getBlur() {
		// Always null, because no blur is derived from the shape's formats.
		return null;
	}

	@Override
	public final DrawingMLCTFillOverlayEffect getFillOverlay() {
		// Always null as well, because no fill overlay is derived here.
		return null;
	}

	@Override
	public final DrawingMLCTGlowEffect getGlow() {
		DrawingMLExportCTGlowEffect glowEffect = null;

		if (this.glowFormat != null) {
			// Only the enabled flag is tested here; no other glow property is checked before the
			// wrapper is built.
			boolean isDefined = this.glowFormat.getBooleanProperty(GlowFormat.ENABLED_KEY);
			if (isDefined) {
				glowEffect = new DrawingMLExportCTGlowEffect(context);
				glowEffect.glowFormat = this.glowFormat;
				glowEffect.shape = shape;
			}
		}

		return glowEffect;
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList#getInnerShdw()
	 */
	@Override
	public final DrawingMLCTInnerShadowEffect getInnerShdw() {
		DrawingMLExportCTInnerShadowEffect innerShadowEffect = null;

		// The null check comes first, so a missing format short-circuits before its flag is read.
		if (this.innerShadowFormat != null && this.innerShadowFormat.getBooleanProperty(InnerShadowFormat.ENABLED_KEY)) {
			innerShadowEffect = new DrawingMLExportCTInnerShadowEffect(context);
			innerShadowEffect.innerShadowFormat = this.innerShadowFormat;
			innerShadowEffect.shape = shape;
		}

		return innerShadowEffect;
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList#getOuterShdw()
	 */
	@Override
	public final DrawingMLCTOuterShadowEffect getOuterShdw() {
		DrawingMLExportCTOuterShadowEffect outerShadowEffect = null;

		if (this.shadowFormat != null && this.shadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED_KEY)) {
			int shadowEffect = ShadowEffectMapper.shadowType(this.shadowFormat);

			// A mapped type of 0 or -1 selects a plain outer shadow. Any other type, for example
			// 3, is left to getPrstShdw instead.
			if (shadowEffect == 0 || shadowEffect == -1) {
				outerShadowEffect = new DrawingMLExportCTOuterShadowEffect(context);
				outerShadowEffect.shadowFormat = this.shadowFormat;
				outerShadowEffect.shape = shape;
			}
		}

		return outerShadowEffect;
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList#getPrstShdw()
	 */
	@Override
	public final DrawingMLCTPresetShadowEffect getPrstShdw() {
		DrawingMLExportCTPresetShadowEffect duotoneEffect = null;

		if (this.shadowFormat != null && this.shadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED_KEY)) {
			int presetShadowEffect = ShadowEffectMapper.shadowType(this.shadowFormat);

			// This is the exact complement of the test in getOuterShdw. For an enabled format with
			// a given mapped type, exactly one of the two shadow getters returns an effect.
			if (presetShadowEffect != 0 && presetShadowEffect != -1) {
				duotoneEffect = new DrawingMLExportCTPresetShadowEffect(context);
				duotoneEffect.shadowFormat = this.shadowFormat;
				duotoneEffect.shape = shape;
			}
		}

		return duotoneEffect;
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList#getReflection()
	 */
	@Override
	public final DrawingMLCTReflectionEffect getReflection() {
		DrawingMLExportCTReflectionEffect reflectionEffect = null;

		if (this.reflectionFormat != null) {
			// As with glow, only the enabled flag decides whether a reflection wrapper is built.
			boolean isDefined = this.reflectionFormat.getBooleanProperty(ReflectionFormat.ENABLED_KEY);
			if (isDefined) {
				reflectionEffect = new DrawingMLExportCTReflectionEffect(context);
				reflectionEffect.reflectionFormat = this.reflectionFormat;
				reflectionEffect.shape = shape;
			}
		}

		return reflectionEffect;
	}

	/* (non-Javadoc)
	 * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList#getSoftEdge()
	 */
	@Override
	public final DrawingMLCTSoftEdgesEffect getSoftEdge() {
		DrawingMLExportCTSoftEdgesEffect softEdgesEffect = null;

		if (this.softEdgesFormat != null) {
			// As with glow, only the enabled flag decides whether a soft-edges wrapper is built.
			boolean isDefined = this.softEdgesFormat.getBooleanProperty(SoftEdgesFormat.ENABLED_KEY);
			if (isDefined) {
				softEdgesEffect = new DrawingMLExportCTSoftEdgesEffect(context);
				softEdgesEffect.softEdgesFormat = this.softEdgesFormat;
				softEdgesEffect.shape = shape;
			}
		}

		return softEdgesEffect;
	}
}
