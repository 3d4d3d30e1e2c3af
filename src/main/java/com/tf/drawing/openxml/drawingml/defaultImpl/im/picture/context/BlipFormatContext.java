package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.MSOColor;

import java.io.Serializable;

/**
 * The picture part of a DrawingML fill: its image and duotone colors. A null field is not given.
 */
public class BlipFormatContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer imageIndex;
	public MSOColor duotoneColor;
	public MSOColor duotoneSecondColor;

	public BlipFormatContext copy() {
		BlipFormatContext c = new BlipFormatContext();
		c.merge(this);
		return c;
	}

	/** Takes every value the other context gives over this one's. */
	public void merge(BlipFormatContext o) {
		if (o == null) return;
		if (o.imageIndex != null) imageIndex = o.imageIndex;
		if (o.duotoneColor != null) duotoneColor = o.duotoneColor;
		if (o.duotoneSecondColor != null) duotoneSecondColor = o.duotoneSecondColor;
	}

	/** The shape's picture format of these values. */
	public BlipFormat createBlipFormat() {
		BlipFormat f = new BlipFormat();
		if (imageIndex != null) f.setImageIndex(imageIndex.intValue());
		if (duotoneColor != null && duotoneSecondColor != null) {
			f.setObjectProperty(BlipFormat.DUOTONE_COLORS_KEY, new MSOColor[] {duotoneColor, duotoneSecondColor});
		}
		return f;
	}
}
