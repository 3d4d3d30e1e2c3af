/*
 * Holds a style reference index (default -1), an alpha (default 0xff) and an optional color. clone
 * and copy both build a new StyleRef and copy the color through its own copy method.
 */
package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

public class StyleRef implements Serializable, Cloneable
{
	private static final long serialVersionUID = 4760544402303886033L;
	
	public int refIdx = -1;
	public int alpha = 0xff;
	public DrawingMLMSOColor color;
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public final StyleRef copy() {
		StyleRef other = new StyleRef();
		other.refIdx = this.refIdx;
		other.alpha = this.alpha;
		// An unset color stays unset in the copy.
		other.color = this.color != null ? this.color.copy() : null;
		return other;
	}
}
