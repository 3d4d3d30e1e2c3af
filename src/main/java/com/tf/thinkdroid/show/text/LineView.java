/*
 * Native-backed view of one text line, reporting its height and zoomed ascent and painting itself
 * through a renderer.
 */
package com.tf.thinkdroid.show.text;

import com.tf.thinkdroid.renderer.AndroidRenderer;

import java.awt.geom.Rectangle2D;

public class LineView extends AbstractView {
	protected LineView() {
	}

	public native float getHeight();

	public native float getZoomedAscent();

	public native void paint(AndroidRenderer g, Rectangle2D s, float a, float b);
}
