/*
 * Builds a DrawingMLCTTransform2D from a 2D transform element and can turn it into a
 * PictureShapeContext. start creates the model and sets rotation and flips from the attributes,
 * getNewHandler gives the first off child and the first ext child their handlers, and
 * notifyElementEnd stores the resulting point and size. toPictureContext reads that model, so it
 * is meaningful only after start has run and the children have ended.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import java.awt.Rectangle;

import org.xml.sax.Attributes;

public final class Transform2DHandler extends TagHandler {

	/**
	 * Each flag admits one off or ext child; later ones get null.
	 */
	private boolean offAdded = false;
	private boolean extAdded = false;
	
	public Transform2DHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String namespaceUri, Attributes attributes) {
		super.start(namespaceUri, attributes);
		object = new DrawingMLCTTransform2D();
		String rot1 = attributes.getValue("rot");
		if (rot1 != null) {((DrawingMLCTTransform2D) object).setRot(DrawingMLSTAngle.parse(rot1));}
		String flipH1 = attributes.getValue("flipH");
		if (flipH1 != null) {((DrawingMLCTTransform2D) object).setFlipH(stringToBoolean(flipH1));}
		String flipV1 = attributes.getValue("flipV");
		if (flipV1 != null) {((DrawingMLCTTransform2D) object).setFlipV(stringToBoolean(flipV1));}
	}

	@Override
	public TagHandler getNewHandler(String nodeLocalName) {
		TagHandler returnhandler = null;
		if (nodeLocalName.equals("off")) {
			if (!offAdded) {
				OffsetHandler offsetHandler = new OffsetHandler(getContext());
				returnhandler = offsetHandler;
				offsetHandler.setParent(this);
				offAdded = true;
			}
		} else if (nodeLocalName.equals("ext")) {
			if (!extAdded) {
				ExtentHandler extentHandler = new ExtentHandler(getContext());
				returnhandler = extentHandler;
				extentHandler.setParent(this);
				extAdded = true;
			}
		}
		return returnhandler;
	}

	@Override
	public void notifyElementEnd(String nodeLocalname, TagHandler handler) {
		if (nodeLocalname.equals("off")) {
			((DrawingMLCTTransform2D) object).setOff((DrawingMLCTPoint2D) handler.getObject());
		} else if (nodeLocalname.equals("ext")) {
			((DrawingMLCTTransform2D) object).setExt((DrawingMLCTPositiveSize2D) handler.getObject());
		}
	}

	/**
	 * Copies only the parts that are present: rotation in degrees from getDegrees, the two flips,
	 * and bounds taken from the offset and the extent.
	 */
	public PictureShapeContext toPictureContext() {
		PictureShapeContext ct = new PictureShapeContext();
		// Each getter is checked for null before use, so a value missing from the element leaves
		// the context's own default.
		if (((DrawingMLCTTransform2D) object).getRot() != null)
			ct.setRotation(((DrawingMLCTTransform2D) object).getRot().getDegrees());
		if (((DrawingMLCTTransform2D) object).getFlipH() != null)
			ct.flipH = ((DrawingMLCTTransform2D) object).getFlipH();
		if (((DrawingMLCTTransform2D) object).getFlipV() != null)
			ct.flipV = ((DrawingMLCTTransform2D) object).getFlipV();
		
		// Position and size both land in this one bounds object. Without off, x and y keep the new
		// object's defaults; without ext, width and height do too.
		FloatRectangularBounds bnds = new FloatRectangularBounds();
		
		if (((DrawingMLCTTransform2D) object).getOff() != null) {
			bnds.setX(((DrawingMLCTTransform2D) object).getOff().getX().getValue());
			bnds.setY(((DrawingMLCTTransform2D) object).getOff().getY().getValue());
		}
		if (((DrawingMLCTTransform2D) object).getExt() != null) {
			bnds.setWidth(((DrawingMLCTTransform2D) object).getExt().getCx().getValue());
			bnds.setHeight(((DrawingMLCTTransform2D) object).getExt().getCy().getValue());
			// The coordinate space is a rectangle at the origin sized by the extent, with cx and
			// cy converted through intValue; for example, cx 914400 and cy 457200 give a 914400 by
			// 457200 space. Without ext, no coordinate space is set.
			ct.coordinateSpace = new CoordinateSpace(new Rectangle(0,
			                                                       0,
			                                                       ((DrawingMLCTTransform2D) object).getExt().getCx().value.intValue(),
			                                                       ((DrawingMLCTTransform2D) object).getExt().getCy().value.intValue()));
		}
		
		ct.bounds = bnds;
		
		return ct;
	}

}
