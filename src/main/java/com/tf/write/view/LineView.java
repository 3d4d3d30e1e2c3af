/*
 * Composite view for a line. It exposes native wrapping width, ascent, text Y and content width.
 */
package com.tf.write.view;

public class LineView extends AbstractCompositeView {
	protected LineView() {
		super();		
	}
		
	public native float getWrappingWidth();
	public native float getAscent();
	public native float getTextY();
	public native float getContentWidth();
}
