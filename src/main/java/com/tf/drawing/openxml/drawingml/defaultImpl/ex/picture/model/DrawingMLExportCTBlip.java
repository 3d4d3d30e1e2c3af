/*
 * Exports a picture's image reference and its recolouring effects. iterateBlipSequenceChoices
 * reads the BlipFormat and emits at most one colour effect (bi-level, grayscale or duotone),
 * followed by at most one luminance effect for brightness and contrast. getEmbed resolves the
 * image's relationship id through the context's colour context and caches it in relId once it is
 * found. Same-package builders such as the blip-fill wrapper fill in the format, shape and relId
 * fields before the getters run.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.util.EffectConverter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <b>CT_Blip (Blip)</b>
 * 
 * @see DrawingMLCTBlip
 */
public class DrawingMLExportCTBlip extends DrawingMLCTBlip {
	public FillFormat fillFormat = null;
	public BlipFormat blipFormat = null;
	IShape shape = null;
	/**
	 * Cached relationship id. Null means it is not resolved yet, so getEmbed looks it up again on
	 * each call until the lookup succeeds.
	 */
	public String relId = null;
	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	public DrawingMLExportCTBlip(PictureBundle context) {
		this.context = context;
	}

	/*-------------------------------------------------------------
	 private method
	 -------------------------------------------------------------*/
	private BlipFormat getBlipFormat() {
		// A default format is created and stored when none was assigned, so later calls see the
		// same object.
		if (this.blipFormat == null) {
			this.blipFormat = new BlipFormat();
		}

		return this.blipFormat;
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public final Iterator iterateBlipSequenceChoices() {
		ArrayList list = new ArrayList();

		// Grayscale must be both defined and true. A bi-level threshold turns it into a bi-level
		// effect, so the two never appear together. Duotone is considered only when grayscale is
		// off.
		if (this.getBlipFormat().isDefined_BooleanProperty(BlipFormat.GRAYSCALE_KEY)
				&& this.getBlipFormat().getBooleanProperty(BlipFormat.GRAYSCALE_KEY)) {
			DrawingMLCTBlipSequenceChoice e = new DrawingMLCTBlipSequenceChoice();

			if (this.getBlipFormat().isDefined_DoubleProperty(BlipFormat.BILEVEL_THRESHOLD_KEY)) {
				DrawingMLCTBiLevelEffect biLevelEffect = new DrawingMLCTBiLevelEffect();
				DrawingMLSTPositiveFixedPercentage thresh = new DrawingMLSTPositiveFixedPercentage();

				DrawingMLSTPercentage val = new DrawingMLSTPercentage();
				val.setFraction((float) this.getBlipFormat().getDoubleProperty(BlipFormat.BILEVEL_THRESHOLD_KEY));
				thresh.value = val;
				biLevelEffect.thresh = thresh;

				e.object = biLevelEffect;
			} else {
				DrawingMLCTGrayscaleEffect grayscaleEffect = new DrawingMLCTGrayscaleEffect();
				e.object = grayscaleEffect;
			}

			list.add(e);
		} else if (this.getBlipFormat().isDefined_ObjectProperty(BlipFormat.DUOTONE_COLORS_KEY)) {
			DrawingMLCTBlipSequenceChoice e = new DrawingMLCTBlipSequenceChoice();

			DrawingMLExportCTDuotoneEffect duotoneEffect = new DrawingMLExportCTDuotoneEffect(context);

			// The colours are read at index 0 and 1, so the array must hold at least two entries.
			MSOColor colors[] = this.getBlipFormat().getDuotoneColors();
			MSOColor color1 = colors[0], color2 = colors[1];
			duotoneEffect.foreColor = color1;
			duotoneEffect.secondColor = color2;
			duotoneEffect.shape = shape;

			e.object = duotoneEffect;

			list.add(e);
		}// end if

		// This block runs independently of the colour choice above, so the list holds zero, one or
		// two entries, with the colour effect first.
		if (this.getBlipFormat().isDefined_DoubleProperty(BlipFormat.BRIGHTNESS_KEY)
				|| this.getBlipFormat().isDefined_DoubleProperty(BlipFormat.CONTRAST_KEY)) {
			DrawingMLCTBlipSequenceChoice e = new DrawingMLCTBlipSequenceChoice();

			DrawingMLCTLuminanceEffect luminanceEffect = new DrawingMLCTLuminanceEffect();

			if (this.getBlipFormat().isDefined(BlipFormat.BRIGHTNESS_KEY)) {
				float brightness = EffectConverter.fractionToAlpha(this.getBlipFormat().getDoubleProperty(BlipFormat.BRIGHTNESS_KEY));
				// Maps 0..100 linearly onto -1..1. For example, a converter result of 75 gives 75
				// / 100 * 2 - 1 = 0.5, and 0 gives -1.
				brightness = brightness / 100 * 2 - 1;

				DrawingMLSTFixedPercentage bright = new DrawingMLSTFixedPercentage();

				DrawingMLSTPercentage val = new DrawingMLSTPercentage();
				val.setFraction(brightness);
				bright.value = val;
				luminanceEffect.bright = bright;
			}

			if (this.getBlipFormat().isDefined_DoubleProperty(BlipFormat.CONTRAST_KEY)) {
				float contrast = EffectConverter.percentToFraction(this.getBlipFormat().getDoubleProperty(BlipFormat.CONTRAST_KEY));
				// Uses the same mapping as brightness. For example, 25 gives 25 / 100 * 2 - 1 =
				// -0.5.
				contrast = contrast / 100 * 2 - 1;

				DrawingMLSTFixedPercentage contrast_dml = new DrawingMLSTFixedPercentage();

				DrawingMLSTPercentage val = new DrawingMLSTPercentage();
				val.setFraction(contrast);
				contrast_dml.value = val;
				luminanceEffect.contrast = contrast_dml;
			}

			e.object = luminanceEffect;

			list.add(e);
		}

		return list.iterator();
	}

	@Override
	public final DrawingMLCTOfficeArtExtensionList getExtLst() {
		return null;
	}

	@Override
	public final String getCstate() {
		return null;
	}

	@Override
	public final String getEmbed() {
		if (this.relId == null) {
			// The resolve-parent index is tried first. A value of zero or below means it is
			// absent, so the fill format's image index is used instead.
			int imageIndex = getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);

			if (imageIndex <= 0) {
				if (this.fillFormat == null)
					this.fillFormat = new FillFormat();

				imageIndex = this.fillFormat.getIntProperty(FillFormat.IMAGE_INDEX_KEY);
			}

			// context.colorContext must be non-null. A null lookup leaves relId null, so the next
			// call retries.
			this.relId = context.colorContext.getRelationIdFromImageIndex(imageIndex);
			if (this.relId == null) {
				return null;
			}
		}

		return relId;
	}

	@Override
	public final String getLink() {
		return null;
	}
}
