package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A line read from DrawingML (a theme line style or a picture's outline). A null field is not
 * given and leaves the shape's own value. Codes are those of {@link com.tf.drawing.LineFormat}.
 */
public class LineFormatContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean noStroke;
	public MSOColor color;
	public MSOColor secondColor;
	/** Opacity of the color, 0..1. */
	public Double alpha;
	/** Width in points. */
	public Double width;
	public Integer compoundStyle;
	public Integer endCapStyle;
	public Integer dashStyle;
	public Integer joinStyle;
	public Integer headEndType;
	public Integer headEndWidth;
	public Integer headEndLength;
	public Integer tailEndType;
	public Integer tailEndWidth;
	public Integer tailEndLength;
	public Integer patternIndex;
	public List<GradientColorElement> gradClrs;
	public Double gradientAngle;
	public Boolean gradientScaled;
	public Integer gradientPath;
	public RatioBounds gradientFillToRect;
	public RatioBounds tileRect;
	public Integer flipMode;
	public Boolean rotWithShape;

	public LineFormatContext copy() {
		LineFormatContext c = new LineFormatContext();
		c.noStroke = noStroke;
		c.width = width;
		c.compoundStyle = compoundStyle;
		c.endCapStyle = endCapStyle;
		c.headEndType = headEndType;
		c.headEndWidth = headEndWidth;
		c.headEndLength = headEndLength;
		c.tailEndType = tailEndType;
		c.tailEndWidth = tailEndWidth;
		c.tailEndLength = tailEndLength;
		c.applyFill(this);
		c.applyDash(this);
		c.applyJoin(this);
		return c;
	}

	/** Takes the fill of the line (none, color, gradient or pattern) from the other context. */
	public void applyFill(LineFormatContext o) {
		if (o == null) return;
		noStroke |= o.noStroke;
		if (o.color != null) color = o.color;
		if (o.secondColor != null) secondColor = o.secondColor;
		if (o.alpha != null) alpha = o.alpha;
		if (o.patternIndex != null) patternIndex = o.patternIndex;
		if (o.gradClrs != null) gradClrs = new ArrayList<GradientColorElement>(o.gradClrs);
		if (o.gradientAngle != null) gradientAngle = o.gradientAngle;
		if (o.gradientScaled != null) gradientScaled = o.gradientScaled;
		if (o.gradientPath != null) gradientPath = o.gradientPath;
		if (o.gradientFillToRect != null) gradientFillToRect = o.gradientFillToRect;
		if (o.tileRect != null) tileRect = o.tileRect;
		if (o.flipMode != null) flipMode = o.flipMode;
		if (o.rotWithShape != null) rotWithShape = o.rotWithShape;
	}

	/** Takes the dash style from the other context. */
	public void applyDash(LineFormatContext o) {
		if (o != null && o.dashStyle != null) dashStyle = o.dashStyle;
	}

	/** Takes the join style from the other context. */
	public void applyJoin(LineFormatContext o) {
		if (o != null && o.joinStyle != null) joinStyle = o.joinStyle;
	}

	/** Sets the given values on the shape's line format; the others keep the format's own. */
	public void applyTo(LineFormat f) {
		if (noStroke) {
			f.setStroked(false);
			return;
		}
		f.setStroked(true);
		if (color != null) f.setColor(color);
		if (secondColor != null) f.setBackColor(secondColor);
		if (alpha != null) f.setOpacity(alpha.doubleValue());
		if (width != null) f.setWidth(width.doubleValue());
		if (compoundStyle != null) f.setCompoundStyle(compoundStyle.intValue());
		if (endCapStyle != null) f.setEndCapStyle(endCapStyle.intValue());
		if (dashStyle != null) f.setDashStyle(dashStyle.intValue());
		if (joinStyle != null) f.setJoinStyle(joinStyle.intValue());
		if (headEndType != null) f.setStartArrowHead(headEndType.intValue());
		if (headEndWidth != null) f.setStartArrowWidth(headEndWidth.intValue());
		if (headEndLength != null) f.setStartArrowLength(headEndLength.intValue());
		if (tailEndType != null) f.setEndArrowHead(tailEndType.intValue());
		if (tailEndWidth != null) f.setEndArrowWidth(tailEndWidth.intValue());
		if (tailEndLength != null) f.setEndArrowLength(tailEndLength.intValue());
		if (patternIndex != null) {
			f.setLineType(1);
			f.setBlipIndex(patternIndex.intValue());
		}
	}
}
