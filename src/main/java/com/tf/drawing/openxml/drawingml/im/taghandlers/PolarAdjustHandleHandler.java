/*
 * Reads a polar adjust handle into a DrawingMLCTPolarAdjustHandle: its radius and angle guide
 * references, their bounds, and one pos point through an AdjPoint2DHandler. It has no PICTURE
 * branch and always fills the model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPolarAdjustHandle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class PolarAdjustHandleHandler extends TagHandler {
	private boolean posRead = false;
	
	public PolarAdjustHandleHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public final void start(String uri, Attributes attrs) {
		super.start(uri, attrs);

		object = new DrawingMLCTPolarAdjustHandle();
		
		String value;
		// The guide references are kept as raw strings, while the min and max bounds are parsed;
		// every attribute is optional and an absent one leaves its field unassigned.
		value = attrs.getValue("gdRefR");
		if (value != null) {
            ((DrawingMLCTPolarAdjustHandle)object).gdRefR = value;
        }

		value = attrs.getValue("minR");
		if (value != null) {
            ((DrawingMLCTPolarAdjustHandle)object).minR = DrawingMLSTAdjCoordinate.parse(value);
        }

		value = attrs.getValue("maxR");
		if (value != null) {
            ((DrawingMLCTPolarAdjustHandle)object).maxR = DrawingMLSTAdjCoordinate.parse(value);
        }

		value = attrs.getValue("gdRefAng");
		if (value != null) {
            ((DrawingMLCTPolarAdjustHandle)object).gdRefAng = value;
        }

		value = attrs.getValue("minAng");
		if (value != null) {
            ((DrawingMLCTPolarAdjustHandle)object).minAng = DrawingMLSTAdjAngle.parse(value);
        }

		value = attrs.getValue("maxAng");
		if (value != null) {
            ((DrawingMLCTPolarAdjustHandle)object).maxAng = DrawingMLSTAdjAngle.parse(value);
        }
	}
	
	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler subHandler = null;

		if (name.equals("pos")) {
			// Only the first pos child gets a handler; a repeat or any other child gets null, so
			// notifyElementEnd sees at most one pos.
			if (!posRead) {
				subHandler = new AdjPoint2DHandler(getContext());
				subHandler.setParent(this);
				
				posRead = true;
			}
		}
		
		return subHandler;
	}
	
	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		// Stores the parsed point, cast to DrawingMLCTAdjPoint2D, as the handle's position.
		if (name.equals("pos")) {
            ((DrawingMLCTPolarAdjustHandle)object).pos = (DrawingMLCTAdjPoint2D)handler.getObject();
        }
	}

}
