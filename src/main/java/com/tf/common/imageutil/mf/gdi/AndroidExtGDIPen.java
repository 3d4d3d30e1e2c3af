/*
 * Turns an extended pen's packed style word into Android stroke settings and applies them to the
 * canvas's Paint. createStroke masks the style into four fields: type, dash style, end cap and
 * join. Type 0 pens go to AndroidGDIPen's two-argument factory. Other pens pick Paint caps and
 * joins, then use the four-argument factory, or the pen's own dash array for dash style 7.
 * setSelectedBy maps the width through the GDIState, copies the stroke onto the shared Paint,
 * selects the pen's brush if one is set, and records the pen in the state.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;

import com.tf.common.imageutil.mf.DEBUG;
import com.tf.common.imageutil.mf.data.MFColor;
import com.tf.common.imageutil.mf.data.StrokeAttr;

public class AndroidExtGDIPen extends ExtGDIPen {
	private final String tag = "AndroidExtGDIPen";
	/**
	 * Creates a new instance of extended GDI pen
	 * @param style
	 * @param width
	 * @param brushStyle
	 * @param color
	 * @param hatch
	 * @param dash
	 */
	public AndroidExtGDIPen(int style, int width, int brushStyle, MFColor color, int hatch, float[] dash) {
		super(style, width, brushStyle, color, hatch, dash);
	}
	
	public Object clone() {
		float[] d = null;
		if (dash != null && dash.length != 0) {
			d = dash.clone();
		}
		// The dash array is copied so the clone does not share it, and an empty array becomes
		// null; the int cast drops any fractional width.
		return new AndroidExtGDIPen(style, (int)width, brushStyle, color, hatch, d);
	}
	
	public final StrokeAttr createStroke(double renderingWidth) {
		StrokeAttr stroke_attr = null;
		// Each mask keeps one hex digit of style. For example, 0x0012107 gives type 0x10000, dash
		// style 7, cap 0x100 (SQUARE) and join 0x2000 (MITER).
		int pen_type = style & 0x00f0000;
		int pen_style = style & 0x000000f;
		int pen_endcap = style & 0x0000f00;
		int pen_join = style & 0x000f000;
		Paint.Cap end_cap = Paint.Cap.ROUND;
		Paint.Join line_join = Paint.Join.ROUND;
		
		// Type 0 takes the simple path, where caps and joins are fixed and only the dash
		// style and width matter; a user style keeps its own dash array.
		if (pen_type == 0x0000000 && pen_style != 7) {
			stroke_attr = AndroidGDIPen.createStrokeAttr(pen_style, renderingWidth);
		} else {
			// Cap and join values not listed here keep the ROUND defaults set above.
			switch (pen_endcap) {
				case 0x0000000:
					end_cap = Paint.Cap.ROUND;
					break;
				case 0x0000100:
					end_cap = Paint.Cap.SQUARE;
					break;
				case 0x0000200:
					end_cap = Paint.Cap.BUTT;
					break;
			}
			
			switch (pen_join) {
				case 0x0000000:
					line_join = Paint.Join.ROUND;
					break;
				case 0x0001000:
					line_join = Paint.Join.BEVEL;
					break;
				case 0x0002000:
					line_join = Paint.Join.MITER;
					break;
			}
			
			// User-defined dash pattern
			if (pen_style == 7) {
				System.err.println("PenStyle : " + pen_style);
				
				if (dash != null) {
					for (float d : dash) {
						DEBUG.DEBUG(5, tag, "=>  %f", new Object[] {d});
					}
				}
				// Uses miter limit 10 and dash phase 0; dash may be null here if the pen has no
				// pattern.
				stroke_attr = new StrokeAttr((float)renderingWidth, end_cap, line_join, 10, dash, 0);
			} else {
				stroke_attr = AndroidGDIPen.createStrokeAttr(pen_style, renderingWidth, end_cap, line_join);
			}
		}
		return stroke_attr;
	}
	
	public GDIBrush getBrush(int brushStyle) {
		GDIBrush brush = null;
		
		// Style 3 and any unlisted style return null.
		switch (brushStyle) {
			case 0:
				brush = new AndroidGDIBrush(color);
				break;
			case 1:
				brush = new AndroidGDIBrush();
				break;
			case 2:
				brush = new AndroidGDIBrush(hatch, color);
				break;
			case 3:
				break;
		}
		return brush;
	}

	public final void setSelectedBy(DrawingCanvas canvas, GDIState state) {
		Paint painter = (Paint)canvas.getPainter();
		
		// The logical width is mapped to device units through the state before the stroke is
		// built.
		StrokeAttr stroke_attr = this.createStroke(state.mapWidth(width));
		painter.setStrokeCap(stroke_attr.getEndCap());
		painter.setStrokeJoin(stroke_attr.getLineJoin());
		painter.setStrokeMiter(stroke_attr.getMiterLimit());
		painter.setStrokeWidth(stroke_attr.getLineWidth());
		painter.setPathEffect(stroke_attr.getPathEffect());
		
		// Tests the inherited brush field, not the result of getBrush.
		if (brush != null) {
			this.brush.setSelectedBy(canvas, state);
		}
		
		state.setPen(this);
	}
}
