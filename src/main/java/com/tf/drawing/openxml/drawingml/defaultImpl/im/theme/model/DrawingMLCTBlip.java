/*
 * Theme blip with a writable public blipIndex, default -1, returned by its final getBlipIndex
 * override.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.theme.model;

public class DrawingMLCTBlip extends com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip {

	public int blipIndex = -1;
	
	/**
	 * @return the blipIndex
	 */
	@Override
	public final int getBlipIndex() {
		return blipIndex;
	}
}
