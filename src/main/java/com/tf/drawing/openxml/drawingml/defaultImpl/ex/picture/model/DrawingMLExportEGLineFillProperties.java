/*
 * Turns a line format into the export object for the line's fill. A switched-off line gives no
 * fill; otherwise the fill type picks a pattern, solid or gradient fill, each built with the
 * bundle and this shape. setLineFormat must run before getObject. setShape is needed too when the
 * fill type is 0, because that branch reads the shape's resolve parent unchecked. Any other fill
 * type returns null, and so does the solid case when an ancestor supplies the line colour.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;

public class DrawingMLExportEGLineFillProperties extends DrawingMLEGLineFillProperties {
	public LineFormat lineFormat = null;
	public IShape shape = null;	
	public PictureBundle context = null;

	public DrawingMLExportEGLineFillProperties(PictureBundle context) {
		this.context = context;
	}
	
	public void setLineFormat(LineFormat fa) {
		this.lineFormat = fa;
	}
	
	public void setShape(IShape shape) {
		this.shape = shape;
	}
	
	@Override
	public Object getObject() {
		Object obj = null;
		// A false LINE_ON wins over every fill setting, so a switched-off line becomes a no-fill
		// element whatever its fill type.
		if(lineFormat.getBooleanProperty(LineFormat.LINE_ON) == false) {
			obj = new DrawingMLCTNoFillProperties();
		} else {
			int fillType = lineFormat.getIntProperty(LineFormat.FILL_TYPE);
			
			// 1: pattern fill
			if(fillType == 1) {
				DrawingMLExportCTPatternFillProperties fp = new DrawingMLExportCTPatternFillProperties(context);
				
				// Colors that are not already DrawingMLMSOColor are wrapped. Colors that already
				// are get copied, so the alpha operations that follow leave the line's own colors.
				DrawingMLMSOColor fgColor;
				if(lineFormat.getForeColor() instanceof DrawingMLMSOColor) {
					fgColor = ((DrawingMLMSOColor) lineFormat.getForeColor()).copy();
				} else {
					fgColor = new DrawingMLMSOColor(lineFormat.getForeColor());
				}
	
				DrawingMLMSOColor bgColor;
				if(lineFormat.getBackColor() instanceof DrawingMLMSOColor) {
					bgColor = ((DrawingMLMSOColor) lineFormat.getBackColor()).copy();
				} else {
					bgColor = new DrawingMLMSOColor(lineFormat.getBackColor());
				}
				
				// Opacity 1 adds no operation. A value such as 0.5 adds an alpha operation built
				// from 0.5f to both the foreground and the background colour.
				double alpha = lineFormat.getDoubleProperty(LineFormat.OPACITY);
				if(alpha != 1) {
					fgColor.addOperation(ColorOperationFactory.createAlphaOperation((float) lineFormat.getDoubleProperty(LineFormat.OPACITY)));
					bgColor.addOperation(ColorOperationFactory.createAlphaOperation((float) lineFormat.getDoubleProperty(LineFormat.OPACITY)));
				}
				
				fp.fgPattClr = fgColor;
				fp.bgPattClr = bgColor;
				fp.setPatternIndex(lineFormat.getIntProperty(LineFormat.PATTERN_INDEX));

				fp.shape = shape;
				obj = fp;
				
			// 0: solid fill
			} else if(fillType == 0) {
				
				// skip the solid fill when an ancestor with a visible line defines the color
				boolean solid = true;
				// The ancestor walk runs only when the shape has a resolve parent, does not define
				// its own fore colour, and does define LINE_ON. For example, a child that turns
				// its line on but inherits a colour from a parent whose line is on with a defined
				// fore colour exports nothing, leaving obj null.
				if(shape.getResolveParent() != null && 
						!lineFormat.isDefined(LineFormat.FORE_COLOR) && 
						lineFormat.isDefined(LineFormat.LINE_ON) ) {
					
					IShape parent = shape.getResolveParent();
					// Climbs the resolve-parent chain until it meets the first ancestor with its
					// line on and a defined fore colour, or runs out of parents, in which case
					// solid stays true.
					while(parent != null) {
						LineFormat plf = parent.getLineFormat();
						if(plf.getBooleanProperty(LineFormat.LINE_ON) && plf.isDefined(LineFormat.FORE_COLOR)) {
							solid = false;
							break;
						}
						
						parent = parent.getResolveParent();
					}
				}
				if(solid) {
					DrawingMLExportCTSolidColorFillProperties sfp = new DrawingMLExportCTSolidColorFillProperties(context);
					
					DrawingMLMSOColor color;
					// The colour is copied or wrapped as in the pattern branch, so the alpha
					// operation does not change the line format's own colour.
					if(lineFormat.getForeColor() instanceof DrawingMLMSOColor) {
						color = ((DrawingMLMSOColor) lineFormat.getForeColor()).copy();
					} else {
						color = new DrawingMLMSOColor(lineFormat.getForeColor());
					}
					
					double alpha = lineFormat.getDoubleProperty(LineFormat.OPACITY);
					if(alpha != 1) {
						color.addOperation(ColorOperationFactory.createAlphaOperation((float) (lineFormat.getDoubleProperty(LineFormat.OPACITY))));
					}
					sfp.color = color;

					sfp.shape = shape;
					obj = sfp;
				}
				
			// 11: gradient fill
			} else if(fillType == 11) {
				
				DrawingMLExportCTGradientFillProperties gfp = new DrawingMLExportCTGradientFillProperties(context);
				// This is a plain reference assignment, so the gradient property object is shared
				// with the line format rather than copied.
				gfp.gradientProperty = lineFormat.getGradientProperty();
				gfp.shape = shape;
				obj = gfp;
			}
		}
		return obj;
	}

}
