/*
 * Reads a path-gradient element into a DrawingMLCTPathShadeProperties, turning its path name into
 * an int code, and handles at most one fillToRect child. In PICTURE mode start copies the code
 * into a FillFormatContext, and notifyElementEnd converts the fillToRect rectangle with
 * DrawingMLFillUtil.toTileRectBounds into that context; otherwise the rectangle object is kept on
 * the model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.util.DrawingMLFillUtil;

import org.xml.sax.Attributes;

public final class PathShadeHandler extends TagHandler {
	FillFormatContext fillContext = null;
	
	private boolean fillToRectRead = false;

	public PathShadeHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public final void start(String uri, Attributes attrs) {
		super.start(uri, attrs);
		object = new DrawingMLCTPathShadeProperties();

		String value = attrs.getValue("path");
		if (value != null) {
			// circle maps to 1, rect to 2, shape to 0 and any other name to -1; when the attribute
			// is absent path is not assigned.
			int path;			
			if (value.equals("circle")) {
				path = 1;
			} else if (value.equals("rect")) {
				path = 2;
			} else if (value.equals("shape")) {
				path = 0;
			} else {
				path = -1;
			}
			((DrawingMLCTPathShadeProperties)object).path = path;
		}
		
        if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
            fillContext = new FillFormatContext();
            
            // Read back from the model, so an absent path attribute passes on the model's initial
            // path value.
            int gradientPath = ((DrawingMLCTPathShadeProperties)object).getPath();
            fillContext.gradientPath = gradientPath;
        }
	}
	
	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler subHandler = null;
		
		if (name.equals("fillToRect")) {
			// Only the first fillToRect gets a handler; a repeat, and any other child, gets null.
			if (!fillToRectRead) {
				subHandler = new FillToRectHandler(getContext());
				subHandler.setParent(this);
				
				fillToRectRead = true;
			}
		}
		
		return subHandler;
	}
	
	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
		    if (name.equals("fillToRect")) {
		        DrawingMLCTRelativeRect gradientFillToRect = (DrawingMLCTRelativeRect) handler.getObject();
		        fillContext.gradientFillToRect = DrawingMLFillUtil.toTileRectBounds(gradientFillToRect); 
		    }
		} else {
		    if (name.equals("fillToRect")) {
			    ((DrawingMLCTPathShadeProperties)object).fillToRect = (DrawingMLCTRelativeRect)handler.getObject();
		    }
		}
	}
}
