/*
 * Keeps a theme effect style's shadow, and copies it so a caller can change the copy's shadow
 * fields without touching this style's.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import java.io.Serializable;

/**
 * A theme effect style: its shadow.
 */
public class EffectFormatContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public ShadowFormatContext shadowFormatContext;

	public EffectFormatContext copy() {
		EffectFormatContext c = new EffectFormatContext();
		// A null shadow stays null in the copy.
		if (shadowFormatContext != null) c.shadowFormatContext = shadowFormatContext.copy();
		return c;
	}
}
