/*
 * Turns one entry of a blip's effect sequence into the matching DrawingML effect element. The blip
 * exporter creates one of these for each choice it iterates and calls export on it, so effects
 * come out in the order the choices are iterated. The body tests the type of the object held by
 * the choice and hands it to the exporter for that effect, along with a fixed tag name and the
 * namespace given to this instance. Elements with no data go through an empty-element exporter
 * instead.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaCeilingEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaFloorEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;

import java.io.Writer;

/**
 * Writes exactly one child element for the choice, picked by the runtime type of its object.
 */
public final class BlipSequenceChoiceExporter extends ObjectExporter {

	/**
	 * The namespace passed here is forwarded unchanged to every nested exporter made in the body,
	 * so every effect element gets the same prefix as the blip that owns it.
	 */
	public BlipSequenceChoiceExporter(DrawingMLCTBlipSequenceChoice object,	String nameSpace) {
		super(object, nameSpace);
	}

	/**
	 * The instanceof chain tests each effect type in turn, and the first match wins. An object of
	 * any other type, or null, writes nothing.
	 */
	@Override
	protected final void exportBody(Writer ps) {
			// Since the first match wins, the order of the tests matters whenever one model type
			// extends another in the chain: a subtype tested below its supertype would never be
			// reached and would be written under the supertype's tag.
			if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTAlphaBiLevelEffect){
				DrawingMLCTAlphaBiLevelEffect alphaBiLevel = (DrawingMLCTAlphaBiLevelEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// Each branch reads the choice's public object field again and casts it to the
				// type just tested, so the cast cannot fail. The nested exporter writes straight
				// to the same writer.
				new AlphaBiLevelEffectExporter("alphaBiLevel", alphaBiLevel, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTAlphaCeilingEffect){
				// Alpha ceiling, alpha floor and grayscale carry no data, so they are written as
				// empty elements and the model object is not read.
				new EmptyElementExporter("alphaCeiling", this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTAlphaFloorEffect){
				new EmptyElementExporter("alphaFloor", this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTAlphaInverseEffect){
				DrawingMLCTAlphaInverseEffect alphaInverse = (DrawingMLCTAlphaInverseEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// Element names do not always spell out the model type name: this effect is
				// written as alphaInv, and the same holds for alphaRepl, clrChange, clrRepl,
				// grayscl and lum further down.
				new AlphaInverseEffectExporter("alphaInv", alphaInverse, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTAlphaModulateEffect){
				DrawingMLCTAlphaModulateEffect alphaModulate = (DrawingMLCTAlphaModulateEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				new AlphaModulateEffectExporter("alphaMod", alphaModulate, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTAlphaModulateFixedEffect){
				DrawingMLCTAlphaModulateFixedEffect alphaModFix = (DrawingMLCTAlphaModulateFixedEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// The fixed variant of alpha modulate has its own type and tag (alphaModFix). Its
				// exporter's class name has no Effect suffix, unlike most of the others here.
				new AlphaModulateFixedExporter("alphaModFix", alphaModFix, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTAlphaReplaceEffect){
				DrawingMLCTAlphaReplaceEffect alphaRepl = (DrawingMLCTAlphaReplaceEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// Each tag name here must match the effect type tested just above it. Swapping a
				// pair would produce a valid-looking but wrong element.
				new AlphaReplaceExporter("alphaRepl", alphaRepl, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTBiLevelEffect){
				DrawingMLCTBiLevelEffect biLevel = (DrawingMLCTBiLevelEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				new BiLevelEffectExporter("biLevel", biLevel, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTBlurEffect){
				DrawingMLCTBlurEffect blur = (DrawingMLCTBlurEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// For example, a choice holding a DrawingMLCTBlurEffect fails the eight tests
				// above it and reaches this branch, which writes a single blur element through
				// BlurEffectExporter.
				new BlurEffectExporter("blur", blur, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTColorChangeEffect){
				DrawingMLCTColorChangeEffect clrChange = (DrawingMLCTColorChangeEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				new ColorChangeEffectExporter("clrChange", clrChange, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTColorReplaceEffect){
				DrawingMLCTColorReplaceEffect clrRepl = (DrawingMLCTColorReplaceEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				new ColorReplaceEffectExporter("clrRepl", clrRepl, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTDuotoneEffect){
				DrawingMLCTDuotoneEffect duotone = (DrawingMLCTDuotoneEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// Duotone and the color change and replace effects each get their own exporter,
				// which writes any nested content for the element.
				new DuotoneEffectExporter("duotone", duotone, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTFillOverlayEffect){
				DrawingMLCTFillOverlayEffect fillOverlay = (DrawingMLCTFillOverlayEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				new FillOverlayEffectExporter("fillOverlay", fillOverlay, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTGrayscaleEffect){
				// Grayscale is handled like alpha ceiling and floor: it is written as an empty
				// element and the cast model object is never read.
				new EmptyElementExporter("grayscl", this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTHSLEffect){
				DrawingMLCTHSLEffect hsl = (DrawingMLCTHSLEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				new HSLEffectExporter("hsl", hsl, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTLuminanceEffect){
				DrawingMLCTLuminanceEffect lum = (DrawingMLCTLuminanceEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				new LuminanceEffectExporter("lum", lum, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTTintEffect){
				DrawingMLCTTintEffect tint = (DrawingMLCTTintEffect)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// Tint is the last real effect in the chain. Only the extension list branch
				// follows it.
				new TintEffectExporter("tint", tint, this.getNamespace()).export(ps);
			} else if (((DrawingMLCTBlipSequenceChoice)this.getObject()).object instanceof DrawingMLCTOfficeArtExtensionList){
				// An extension list can also appear as one of the choices. It uses the same extLst
				// tag and ExtensionListExporter that the blip exporter uses for the list it writes
				// after all the choices, so a blip can carry extLst both among its effects and at
				// the end of its children.
				DrawingMLCTOfficeArtExtensionList extLst = (DrawingMLCTOfficeArtExtensionList)((DrawingMLCTBlipSequenceChoice)this.getObject()).object;
				// If the field holds none of the tested types, no branch runs and this choice adds
				// nothing to the output, while the blip exporter goes on to the next choice.
				new ExtensionListExporter("extLst", extLst, this.getNamespace()).export(ps);
			}
	}

}
