package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;

import java.io.Serializable;

/**
 * An outer or preset shadow read from DrawingML: angles in 60000ths of a degree, lengths in EMUs, scales and
 * alpha as fractions. {@link #createShadowFormat()} makes the shape format of it.
 */
public class ShadowFormatContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public MSOColor shadowColor;
	public double alpha = 1.0;
	public String align;
	public String prst;
	public double dir;
	public double dist;
	public double blurRadius;
	public double skewX;
	public double skewY;
	public double scaleX = 1.0;
	public double scaleY = 1.0;
	public boolean rotateWithShpe = true;
	public boolean noShadow;

	public ShadowFormatContext copy() {
		ShadowFormatContext c = new ShadowFormatContext();
		c.shadowColor = shadowColor;
		c.alpha = alpha;
		c.align = align;
		c.prst = prst;
		c.dir = dir;
		c.dist = dist;
		c.blurRadius = blurRadius;
		c.skewX = skewX;
		c.skewY = skewY;
		c.scaleX = scaleX;
		c.scaleY = scaleY;
		c.rotateWithShpe = rotateWithShpe;
		c.noShadow = noShadow;
		return c;
	}

	/** The shape's outer shadow format of these values; not visible for no shadow. */
	public OuterShadowFormat createShadowFormat() {
		OuterShadowFormat f = new OuterShadowFormat();
		f.setVisible(!noShadow);
		if (noShadow) return f;
		if (shadowColor != null) f.setColor(shadowColor);
		f.setOpacity(alpha);
		f.setDirection((int) Math.round(dir));
		f.setDistance((long) dist);
		f.setBlurRadius((long) blurRadius);
		f.setSkewX(skewX);
		f.setSkewY(skewY);
		f.setScaleX(scaleX);
		f.setScaleY(scaleY);
		f.setRotateWithShape(rotateWithShpe);
		if (align != null) f.setObjectProperty(OuterShadowFormat.ALIGNMENT, align);
		return f;
	}
}
