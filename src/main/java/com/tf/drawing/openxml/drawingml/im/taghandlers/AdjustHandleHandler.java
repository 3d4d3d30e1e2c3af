/*
 * Builds a DrawingMLCTXYAdjustHandle from an XY adjust-handle element. start creates the model and
 * copies its reference and range attributes, getNewHandler hands the single pos child to an
 * AdjPoint2DHandler, and notifyElementEnd stores that child's finished point in the model's pos
 * field. The calls must come in that order, because the later two methods cast the object created
 * in start.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTXYAdjustHandle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class AdjustHandleHandler extends TagHandler {

	/**
	 * Set when the first pos child gets a handler, so any later pos element gets null and cannot
	 * replace the stored point.
	 */
	private boolean posAdded = false;
	
	public AdjustHandleHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String namespaceUri, Attributes attributes) {
		super.start(namespaceUri, attributes);

		object = new DrawingMLCTXYAdjustHandle();
		// gdRefX and gdRefY are kept as raw strings, while the four bounds go through
		// DrawingMLSTAdjCoordinate.parse; a missing attribute leaves its model field untouched.
		String gdRefX1 = attributes.getValue("gdRefX");
		if (gdRefX1 != null) {((DrawingMLCTXYAdjustHandle) object).gdRefX = gdRefX1;}
		String minX1 = attributes.getValue("minX");
		if (minX1 != null) {((DrawingMLCTXYAdjustHandle) object).minX = DrawingMLSTAdjCoordinate.parse(minX1);}
		String maxX1 = attributes.getValue("maxX");
		if (maxX1 != null) {((DrawingMLCTXYAdjustHandle) object).maxX = DrawingMLSTAdjCoordinate.parse(maxX1);}
		String gdRefY1 = attributes.getValue("gdRefY");
		if (gdRefY1 != null) {((DrawingMLCTXYAdjustHandle) object).gdRefY = gdRefY1;}
		String minY1 = attributes.getValue("minY");
		if (minY1 != null) {((DrawingMLCTXYAdjustHandle) object).minY = DrawingMLSTAdjCoordinate.parse(minY1);}
		String maxY1 = attributes.getValue("maxY");
		if (maxY1 != null) {((DrawingMLCTXYAdjustHandle) object).maxY = DrawingMLSTAdjCoordinate.parse(maxY1);}
	}

	@Override
	public TagHandler getNewHandler(String nodeLocalName) {
		TagHandler returnhandler = null;
		if (nodeLocalName.equals("pos")) {
			if (!posAdded) {
				AdjPoint2DHandler adjPoint2DHandler = new AdjPoint2DHandler(getContext());
				returnhandler = adjPoint2DHandler;
				adjPoint2DHandler.setParent(this);
				posAdded = true;
			}
		}
		return returnhandler;
	}

	@Override
	public void notifyElementEnd(String nodeLocalname, TagHandler handler) {
		if (nodeLocalname.equals("pos")) {
			((DrawingMLCTXYAdjustHandle) object).pos = ((DrawingMLCTAdjPoint2D) handler.getObject());
		} 
	}

}
