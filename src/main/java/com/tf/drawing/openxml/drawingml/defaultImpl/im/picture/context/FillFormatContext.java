package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A fill read from DrawingML (a theme fill style or a picture's fill). A null field is not given
 * and leaves the shape's own value; {@link #createFillFormat()} makes the shape format of it.
 */
public class FillFormatContext implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The fill type, as {@link FillFormat#getType()} takes it (0 solid, 2 tile, 3 picture, 10 gradient). */
	public Integer fillType;
	public MSOColor fillColor;
	public MSOColor secondColor;
	/** Opacity of the fill color, 0..1. */
	public Double alpha;
	public Double secondAlpha;
	public List<GradientColorElement> gradClrs;
	public Double gradientAngle;
	public Boolean gradientScaled;
	public Integer gradientPath;
	public RatioBounds gradientFillToRect;
	public RatioBounds tileRect;
	public Integer flipMode;
	public Boolean rotWithShape;
	public Integer imageIndex;
	public boolean noFill;
	public boolean isDuotoneEffect;

	public FillFormatContext copy() {
		FillFormatContext c = new FillFormatContext();
		c.merge(this);
		c.noFill = noFill;
		c.isDuotoneEffect = isDuotoneEffect;
		return c;
	}

	/** Takes every value the other context gives over this one's. */
	public void merge(FillFormatContext o) {
		if (o == null) return;
		if (o.fillType != null) fillType = o.fillType;
		if (o.fillColor != null) fillColor = o.fillColor;
		if (o.secondColor != null) secondColor = o.secondColor;
		if (o.alpha != null) alpha = o.alpha;
		if (o.secondAlpha != null) secondAlpha = o.secondAlpha;
		if (o.gradClrs != null) gradClrs = new ArrayList<GradientColorElement>(o.gradClrs);
		applyShade(o);
		if (o.tileRect != null) tileRect = o.tileRect;
		if (o.flipMode != null) flipMode = o.flipMode;
		if (o.rotWithShape != null) rotWithShape = o.rotWithShape;
		if (o.imageIndex != null) imageIndex = o.imageIndex;
		noFill |= o.noFill;
		isDuotoneEffect |= o.isDuotoneEffect;
	}

	/** Takes the shade (linear angle and scaling, or path and its fill-to rectangle) of the other context. */
	public void applyShade(FillFormatContext shade) {
		if (shade == null) return;
		if (shade.gradientAngle != null) gradientAngle = shade.gradientAngle;
		if (shade.gradientScaled != null) gradientScaled = shade.gradientScaled;
		if (shade.gradientPath != null) gradientPath = shade.gradientPath;
		if (shade.gradientFillToRect != null) gradientFillToRect = shade.gradientFillToRect;
	}

	/** The shape fill format of the given values. */
	public FillFormat createFillFormat() {
		FillFormat f = new FillFormat();
		if (noFill) {
			f.setFilled(false);
			return f;
		}
		if (fillType != null) f.setFillType(fillType.intValue());
		if (fillColor != null) f.setColor(fillColor);
		if (secondColor != null) f.setBackColor(secondColor);
		if (alpha != null) f.setOpacity(alpha.doubleValue());
		if (secondAlpha != null) f.setBackOpacity(secondAlpha.doubleValue());
		if (imageIndex != null) f.setBlipIndex(imageIndex.intValue());
		if (gradClrs != null) {
			GradientProperty g = new GradientProperty();
			g.setColorList(new ArrayList(gradClrs));
			if (gradientAngle != null) g.angle = gradientAngle.doubleValue();
			if (gradientScaled != null) g.scaled = gradientScaled.booleanValue();
			if (gradientPath != null) g.path = gradientPath.intValue();
			g.fillToRect = gradientFillToRect;
			g.setTileRect(tileRect);
			if (flipMode != null) g.setFlip(flipMode.intValue());
			if (rotWithShape != null) g.setRotateWithShape(rotWithShape.booleanValue());
			f.setGradient(g);
		}
		return f;
	}
}
