/*
 * Serializes one effect held in a DrawingMLEGEffect wrapper by reading the wrapper's object field
 * and testing its runtime class against thirty effect model types in a fixed order. The first
 * class that matches picks a delegate exporter and a DrawingML tag name such as "blur" or
 * "outerShdw". Three kinds (alphaCeiling, alphaFloor, grayscl) are handed to EmptyElementExporter
 * with only the tag name. The other kinds pass their model to a dedicated exporter. Every delegate
 * gets this exporter's getNamespace() value and the caller's Writer, and a wrapped object of an
 * unlisted class, or null, produces no output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaCeilingEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaFloorEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaOutsetEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlendEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeOffsetEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransformEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;

import java.io.Writer;

/**
 * Declares no fields of its own; the wrapper is read back through the inherited getObject() and
 * cast to DrawingMLEGEffect, so getObject() must return that type or every test below throws
 * ClassCastException.
 */
public final class EffectListExporter2 extends ObjectExporter2
{
	
	/**
	 * Passes the wrapper and namespace straight to ObjectExporter2 without checks; exportElements
	 * later dereferences the result of getObject() with no null test.
	 */
	public EffectListExporter2(DrawingMLEGEffect effect, String namespace)
	{
		super(effect, namespace);
		
	}

	/**
	 * Re-reads getObject() and re-casts it in every test instead of keeping a local, and reads the
	 * public field object directly rather than through a getter as the sibling exporters do. The
	 * else-if ladder means at most one delegate runs per call. Because instanceof also accepts
	 * subclasses, if any of these model classes extended another, the earlier test would capture
	 * it, so the order of the tests is part of the behaviour. A null getObject() fails with
	 * NullPointerException at the first field access.
	 */
	@Override
	protected final void exportElements(Writer writer)
	{
		// The effect container is tested first; when it matches, its model goes to
		// EffectContainerExporter under the tag "cont" and no later test is evaluated.
		if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTEffectContainer)
        {
            DrawingMLCTEffectContainer object = (DrawingMLCTEffectContainer)((DrawingMLEGEffect)getObject()).object;
            // A fresh exporter is built for this one call and writes directly to the caller's
            // Writer; nothing is buffered or stored on this object.
            new EffectContainerExporter("cont", object, getNamespace()).export(writer);
        }
        else
            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTEffectReference)
            {
                // An effect reference is cast only after instanceof has confirmed its class, so
                // the cast cannot throw; EffectReferenceExporter then writes it under the tag
                // "effect".
                DrawingMLCTEffectReference object = (DrawingMLCTEffectReference)((DrawingMLEGEffect)getObject()).object;
                new EffectReferenceExporter("effect", object, getNamespace()).export(writer);
            }
            else
                if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaBiLevelEffect)
                {
                    // The alpha bi-level model is handed whole to AlphaBiLevelEffectExporter with
                    // the tag "alphaBiLevel"; this method reads none of its fields.
                    DrawingMLCTAlphaBiLevelEffect object = (DrawingMLCTAlphaBiLevelEffect)((DrawingMLEGEffect)getObject()).object;
                    new AlphaBiLevelEffectExporter("alphaBiLevel", object, getNamespace()).export(writer);
                }
                else
                    if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaCeilingEffect)
                    {
                        // Alpha ceiling needs no cast or local, because the model instance is only
                        // tested and never read; just the tag "alphaCeiling" and the namespace
                        // reach EmptyElementExporter, so any data on the model is not passed on.
                        new EmptyElementExporter("alphaCeiling", getNamespace()).export(writer);
                    }
                    else
                        if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaFloorEffect)
                        {
                            // Alpha floor is handled like alpha ceiling: the instance is tested
                            // but not read, and only "alphaFloor" and the namespace go to
                            // EmptyElementExporter.
                            new EmptyElementExporter("alphaFloor", getNamespace()).export(writer);
                        }
                        else
                            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaInverseEffect)
                            {
                                // Unlike the two empty cases above, alpha inverse passes its model
                                // on, so it is cast here before AlphaInverseEffectExporter writes
                                // it as "alphaInv".
                                DrawingMLCTAlphaInverseEffect object = (DrawingMLCTAlphaInverseEffect)((DrawingMLEGEffect)getObject()).object;
                                new AlphaInverseEffectExporter("alphaInv", object, getNamespace()).export(writer);
                            }
                            else
                                if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaModulateEffect)
                                {
                                    // Alpha modulate goes to AlphaModulateEffectExporter as
                                    // "alphaMod"; it is tested before the fixed variant, which
                                    // only changes the result if one of the two classes extends
                                    // the other.
                                    DrawingMLCTAlphaModulateEffect object = (DrawingMLCTAlphaModulateEffect)((DrawingMLEGEffect)getObject()).object;
                                    new AlphaModulateEffectExporter("alphaMod", object, getNamespace()).export(writer);
                                }
                                else
                                    if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaModulateFixedEffect)
                                    {
                                        // Each branch declares its own local named object, which
                                        // is legal because every one sits in a separate block;
                                        // here it holds the fixed alpha modulate model written as
                                        // "alphaModFix".
                                        DrawingMLCTAlphaModulateFixedEffect object = (DrawingMLCTAlphaModulateFixedEffect)((DrawingMLEGEffect)getObject()).object;
                                        new AlphaModulateFixedExporter("alphaModFix", object, getNamespace()).export(writer);
                                    }
                                    else
                                        if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaOutsetEffect)
                                        {
                                            // The alpha outset model is given to
                                            // AlphaOutsetExporter with the tag "alphaOutset",
                                            // together with the same namespace and Writer that
                                            // every branch uses.
                                            DrawingMLCTAlphaOutsetEffect object = (DrawingMLCTAlphaOutsetEffect)((DrawingMLEGEffect)getObject()).object;
                                            new AlphaOutsetExporter("alphaOutset", object, getNamespace()).export(writer);
                                        }
                                        else
                                            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTAlphaReplaceEffect)
                                            {
                                                // Alpha replace is written as "alphaRepl"; the tag
                                                // strings are fixed in this method, so changing one
                                                // here changes the element name in the output
                                                // without touching the model classes.
                                                DrawingMLCTAlphaReplaceEffect object = (DrawingMLCTAlphaReplaceEffect)((DrawingMLEGEffect)getObject()).object;
                                                new AlphaReplaceExporter("alphaRepl", object, getNamespace()).export(writer);
                                            }
                                            else
                                                if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTBiLevelEffect)
                                                {
                                                    // The plain bi-level effect is tested only after all
                                                    // the alpha variants and is written as "biLevel" by
                                                    // BiLevelEffectExporter.
                                                    DrawingMLCTBiLevelEffect object = (DrawingMLCTBiLevelEffect)((DrawingMLEGEffect)getObject()).object;
                                                    new BiLevelEffectExporter("biLevel", object, getNamespace()).export(writer);
                                                }
                                                else
                                                    if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTBlendEffect)
                                                    {
                                                        // A blend effect goes to BlendEffectExporter as
                                                        // "blend"; like every other delegate it receives
                                                        // this exporter's getNamespace() value, so all
                                                        // effects from one list share that namespace string.
                                                        DrawingMLCTBlendEffect object = (DrawingMLCTBlendEffect)((DrawingMLEGEffect)getObject()).object;
                                                        new BlendEffectExporter("blend", object, getNamespace()).export(writer);
                                                    }
                                                    else
                                                        if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTBlurEffect)
                                                        {
                                                            // A blur model is exported under "blur" by
                                                            // BlurEffectExporter; as in every branch, the cast
                                                            // follows a matching instanceof and so cannot fail.
                                                            DrawingMLCTBlurEffect object = (DrawingMLCTBlurEffect)((DrawingMLEGEffect)getObject()).object;
                                                            new BlurEffectExporter("blur", object, getNamespace()).export(writer);
                                                        }
                                                        else
                                                            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTColorChangeEffect)
                                                            {
                                                                // A color change model is passed to
                                                                // ColorChangeEffectExporter and written as
                                                                // "clrChange".
                                                                DrawingMLCTColorChangeEffect object = (DrawingMLCTColorChangeEffect)((DrawingMLEGEffect)getObject()).object;
                                                                new ColorChangeEffectExporter("clrChange", object, getNamespace()).export(writer);
                                                            }
                                                            else
                                                                if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTColorReplaceEffect)
                                                                {
                                                                    // A color replace model is written as "clrRepl" by
                                                                    // ColorReplaceEffectExporter; it is tested after
                                                                    // color change, and the two exporters are separate.
                                                                    DrawingMLCTColorReplaceEffect object = (DrawingMLCTColorReplaceEffect)((DrawingMLEGEffect)getObject()).object;
                                                                    new ColorReplaceEffectExporter("clrRepl", object, getNamespace()).export(writer);
                                                                }
                                                                else
                                                                    if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTDuotoneEffect)
                                                                    {
                                                                        // A duotone model goes to DuotoneEffectExporter
                                                                        // under the tag "duotone".
                                                                        DrawingMLCTDuotoneEffect object = (DrawingMLCTDuotoneEffect)((DrawingMLEGEffect)getObject()).object;
                                                                        new DuotoneEffectExporter("duotone", object, getNamespace()).export(writer);
                                                                    }
                                                                    else
                                                                        if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTFillEffect)
                                                                        {
                                                                            // A fill effect is written as "fill" by
                                                                            // FillEffectExporter; the fill overlay tested next
                                                                            // has its own class, exporter and tag, so the two
                                                                            // are never merged.
                                                                            DrawingMLCTFillEffect object = (DrawingMLCTFillEffect)((DrawingMLEGEffect)getObject()).object;
                                                                            new FillEffectExporter("fill", object, getNamespace()).export(writer);
                                                                        }
                                                                        else
                                                                            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTFillOverlayEffect)
                                                                            {
                                                                                // A fill overlay model is handed to
                                                                                // FillOverlayEffectExporter and written as
                                                                                // "fillOverlay".
                                                                                DrawingMLCTFillOverlayEffect object = (DrawingMLCTFillOverlayEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                new FillOverlayEffectExporter("fillOverlay", object, getNamespace()).export(writer);
                                                                            }
                                                                            else
                                                                                if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTGlowEffect)
                                                                                {
                                                                                    // A glow model is exported by GlowEffectExporter
                                                                                    // under the tag "glow".
                                                                                    DrawingMLCTGlowEffect object = (DrawingMLCTGlowEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                    new GlowEffectExporter("glow", object, getNamespace()).export(writer);
                                                                                }
                                                                                else
                                                                                    if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTGrayscaleEffect)
                                                                                    {
                                                                                        // Grayscale is the third kind handled without a
                                                                                        // cast: only "grayscl" and the namespace go to
                                                                                        // EmptyElementExporter, and the model instance
                                                                                        // itself is never read.
                                                                                        new EmptyElementExporter("grayscl", getNamespace()).export(writer);
                                                                                    }
                                                                                    else
                                                                                        if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTHSLEffect)
                                                                                        {
                                                                                            // An HSL model goes to HSLEffectExporter as "hsl".
                                                                                            DrawingMLCTHSLEffect object = (DrawingMLCTHSLEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                            new HSLEffectExporter("hsl", object, getNamespace()).export(writer);
                                                                                        }
                                                                                        else
                                                                                            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTInnerShadowEffect)
                                                                                            {
                                                                                                // An inner shadow model is written as "innerShdw" by
                                                                                                // InnerShadowEffectExporter; the outer and preset
                                                                                                // shadows below are separate classes with separate
                                                                                                // tags.
                                                                                                DrawingMLCTInnerShadowEffect object = (DrawingMLCTInnerShadowEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                new InnerShadowEffectExporter("innerShdw", object, getNamespace()).export(writer);
                                                                                            }
                                                                                            else
                                                                                                if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTLuminanceEffect)
                                                                                                {
                                                                                                    // A luminance model is exported by
                                                                                                    // LuminanceEffectExporter under "lum".
                                                                                                    DrawingMLCTLuminanceEffect object = (DrawingMLCTLuminanceEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                    new LuminanceEffectExporter("lum", object, getNamespace()).export(writer);
                                                                                                }
                                                                                                else
                                                                                                    if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTOuterShadowEffect)
                                                                                                    {
                                                                                                        // An outer shadow model goes to
                                                                                                        // OuterShadowEffectExporter with the tag
                                                                                                        // "outerShdw".
                                                                                                        DrawingMLCTOuterShadowEffect object = (DrawingMLCTOuterShadowEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                        new OuterShadowEffectExporter("outerShdw", object, getNamespace()).export(writer);
                                                                                                    }
                                                                                                    else
                                                                                                        if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTPresetShadowEffect)
                                                                                                        {
                                                                                                            // A preset shadow model is written as "prstShdw" by
                                                                                                            // PresetShadowEffectExporter, which is tested only
                                                                                                            // after the inner and outer shadow classes have
                                                                                                            // failed to match.
                                                                                                            DrawingMLCTPresetShadowEffect object = (DrawingMLCTPresetShadowEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                            new PresetShadowEffectExporter("prstShdw", object, getNamespace()).export(writer);
                                                                                                        }
                                                                                                        else
                                                                                                            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTReflectionEffect)
                                                                                                            {
                                                                                                                // A reflection model is handed to
                                                                                                                // ReflectionEffectExporter and written as
                                                                                                                // "reflection".
                                                                                                                DrawingMLCTReflectionEffect object = (DrawingMLCTReflectionEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                                new ReflectionEffectExporter("reflection", object, getNamespace()).export(writer);
                                                                                                            }
                                                                                                            else
                                                                                                                if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTRelativeOffsetEffect)
                                                                                                                {
                                                                                                                    // A relative offset model is exported as "relOff" by
                                                                                                                    // RelativeOffsetEffectExporter.
                                                                                                                    DrawingMLCTRelativeOffsetEffect object = (DrawingMLCTRelativeOffsetEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                                    new RelativeOffsetEffectExporter("relOff", object, getNamespace()).export(writer);
                                                                                                                }
                                                                                                                else
                                                                                                                    if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTSoftEdgesEffect)
                                                                                                                    {
                                                                                                                        // A soft edges model goes to SoftEdgesEffectExporter
                                                                                                                        // under the tag "softEdge".
                                                                                                                        DrawingMLCTSoftEdgesEffect object = (DrawingMLCTSoftEdgesEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                                        new SoftEdgesEffectExporter("softEdge", object, getNamespace()).export(writer);
                                                                                                                    }
                                                                                                                    else
                                                                                                                        if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTTintEffect)
                                                                                                                        {
                                                                                                                            // A tint model is written as "tint" by
                                                                                                                            // TintEffectExporter.
                                                                                                                            DrawingMLCTTintEffect object = (DrawingMLCTTintEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                                            new TintEffectExporter("tint", object, getNamespace()).export(writer);
                                                                                                                        }
                                                                                                                        else
                                                                                                                            if (((DrawingMLEGEffect)getObject()).object instanceof DrawingMLCTTransformEffect)
                                                                                                                            {
                                                                                                                                // The transform effect is the last test and is
                                                                                                                                // written as "xfrm"; the ladder ends without an
                                                                                                                                // else, so a class missing from this chain is
                                                                                                                                // skipped with no output and no error.
                                                                                                                                DrawingMLCTTransformEffect object = (DrawingMLCTTransformEffect)((DrawingMLEGEffect)getObject()).object;
                                                                                                                                new TransformEffectExporter("xfrm", object, getNamespace()).export(writer);
                                                                                                                            }
	}
}
