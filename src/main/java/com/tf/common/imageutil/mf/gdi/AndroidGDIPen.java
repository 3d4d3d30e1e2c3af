/*
 * Builds Android stroke attributes for standard GDI pen styles and applies them to the canvas
 * Paint. Two static factories map a dash-style number to a StrokeAttr. One uses fixed ROUND caps
 * and MITER joins and serves this pen and type 0 extended pens; the other takes caps and joins
 * from the caller. setSelectedBy picks the pen color and builds the stroke from the state-mapped
 * width, falling back to style 0 when the style gives no stroke. It then writes color and stroke
 * onto the shared Paint and records the pen in the state.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;

import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.StrokeAttr;

/**
 * GDI Pen.
 */
public class AndroidGDIPen extends GDIPen {
	private static final String tag = "AndroidGDIPen";
	
	StrokeAttr stroke;
	
	/**
	 * Creates a new instance of GDIPen
	 */
	public AndroidGDIPen(int style, double width, MFColor color) {
		super(style, width, color);
	}
	
	public final static StrokeAttr createStrokeAttr(int pen_style, double renderingWidth) {
		StrokeAttr stroke_attr = null;
		
		// Wide pens other than styles 5 and 6 are drawn solid.
		if (renderingWidth > 1.0 && pen_style != 5 && pen_style != 6) {
			pen_style = 0;
		} 
		
		// Negative widths are made positive; a zero width is kept, unlike in the four-argument
		// overload.
		if (renderingWidth < 0) {
			renderingWidth *= -1;
		}
		
		switch (pen_style) { 
			case 0:
				stroke_attr = new StrokeAttr((float)renderingWidth, Paint.Cap.ROUND, Paint.Join.MITER, 10);
				break;
			case 1:
				stroke_attr = new StrokeAttr((float)renderingWidth, Paint.Cap.ROUND, 
						Paint.Join.MITER, 10, new float [] {10, 8}, 0);
				break;
			case 2:
				stroke_attr = new StrokeAttr((float)renderingWidth, Paint.Cap.ROUND,
						Paint.Join.MITER, 10, new float [] {2, 4}, 0);
				break;
			case 3:
				stroke_attr = new StrokeAttr((float)renderingWidth, Paint.Cap.ROUND, 
						Paint.Join.MITER, 10, new float [] {10, 8, 2, 8}, 0);
				break;
			case 4:
				stroke_attr = new StrokeAttr((float)renderingWidth, Paint.Cap.ROUND, 
						Paint.Join.MITER, 0, new float [] {10, 4, 2, 4, 2, 4}, 0);
				break;
			case 5:
				// Style 5 ignores renderingWidth and uses width 1.
				stroke_attr = new StrokeAttr(1, Paint.Cap.ROUND, Paint.Join.MITER, 10);
				break;
			case 6:
				stroke_attr = new StrokeAttr((float)renderingWidth);
				break;
			case 8:
				stroke_attr = new StrokeAttr((float)renderingWidth, Paint.Cap.ROUND, Paint.Join.MITER, 10);
				break;
			// Style 7 and other unlisted values return null, which setSelectedBy answers by
			// retrying with style 0.
			default:
				System.err.println("Not supported pen, type " + pen_style);
				break; 
		}
		return stroke_attr;
	}
	
	public final static StrokeAttr createStrokeAttr(int pen_style, double renderingWidth, 
			Paint.Cap end_cap, Paint.Join line_join) {
		StrokeAttr stroke_attr = null;
		
		if (renderingWidth > 1.0 && pen_style != 5 && pen_style != 6) {
			pen_style = 0;
		} 
		
		// A zero width becomes 1 here; negative widths pass through unchanged.
		if (renderingWidth == 0) {
			renderingWidth = 1;
		}
		
		switch (pen_style) { 
			case 0:
				stroke_attr = new StrokeAttr((float)renderingWidth, end_cap, line_join, 10);
				break;
			case 1:
				stroke_attr = new StrokeAttr((float)renderingWidth, end_cap, 
						line_join, 10, new float [] {10, 8}, 0);
				break;
			case 2:
				stroke_attr = new StrokeAttr((float)renderingWidth, end_cap,
						line_join, 10, new float [] {2, 4}, 0);
				break;
			case 3:
				stroke_attr = new StrokeAttr((float)renderingWidth, end_cap, 
						line_join, 10, new float [] {10, 8, 2, 8}, 0);
				break;
			case 4:
				stroke_attr = new StrokeAttr((float)renderingWidth, end_cap, 
						line_join, 0, new float [] {10, 4, 2, 4, 2, 4}, 0);
				break;
			case 5:
				stroke_attr = new StrokeAttr(1, end_cap, line_join, 10);
				break;
			case 6:
				stroke_attr = new StrokeAttr((float)renderingWidth);
				break;
			// Unlisted styles, including 8 which the two-argument overload accepts, return null
			// without a message.
			default:
				break; 
		}
		return stroke_attr;
	}

	/**
	 * @see GDIPen#clone()
	 */
	public Object clone() {
		AndroidGDIPen clone = new AndroidGDIPen(this.style, this.thickness, new MFColor(this.color.argb()));
		// The clone shares the stroke object; setSelectedBy replaces the field rather than
		// changing the object.
		clone.stroke = this.stroke;
		return clone;
	}

	/**
	 * @see GDIPen#setSelectedBy(DrawingCanvas, GDIState)
	 */
	public final void setSelectedBy(DrawingCanvas canvas, GDIState state) {
		Paint painter = (Paint) canvas.getPainter();
		// When isNullPen() is true the pen takes the current brush's color, so the state must hold
		// a brush at this point.
		if (this.isNullPen()) {
			color = state.getBrush().getColor();
		}
		stroke = createStrokeAttr(getStyle(), getWidth(state));
		if (stroke == null) {
			stroke = createStrokeAttr(0, getWidth(state));
		}
		
		painter.setColor(color.argb());				// 1. set selected color.
		painter.setStrokeCap(stroke.getEndCap());
		painter.setStrokeJoin(stroke.getLineJoin());
		painter.setStrokeMiter(stroke.getMiterLimit());
		painter.setStrokeWidth(stroke.getLineWidth());
		painter.setPathEffect(stroke.getPathEffect());
		
		state.setPen(this);
	}
}
