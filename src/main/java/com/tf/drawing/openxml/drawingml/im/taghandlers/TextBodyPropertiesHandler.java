/*
 * Builds a DrawingMLCTTextBodyProperties from a text body properties element. start creates the
 * model and converts each attribute that is present: angles, insets, column count and column
 * spacing go through their simple-type parsers, booleans through stringToBoolean, and the vertical
 * type through fromName. The remaining values are stored as raw strings or set through
 * setVertOverflow. getNewHandler admits at most one handler per kind of child. notifyElementEnd
 * stores each child's finished object in the matching model field, including the two choice groups
 * reported under the names _EG_TextAutofit and _EG_Text3D.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetTextShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGText3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextColumnCount;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;

import org.xml.sax.Attributes;

public final class TextBodyPropertiesHandler extends TagHandler {

	/**
	 * One flag per optional child. Each is set when that child first gets a handler, so a repeat
	 * cannot produce a second one.
	 */
	private boolean prstTxWarpAdded = false;
	private boolean textAutofitAdded = false;
	private boolean scene3dAdded = false;
	private boolean text3DAdded = false;
	private boolean extLstAdded = false;
	
	public TextBodyPropertiesHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String namespaceUri, Attributes attributes) {
		super.start(namespaceUri, attributes);
		
		object = new DrawingMLCTTextBodyProperties();
		// Attributes are read independently, and a missing one leaves its model field at the value
		// the new object starts with.
		String rot1 = attributes.getValue("rot");
		if (rot1 != null) {((DrawingMLCTTextBodyProperties) object).rot = DrawingMLSTAngle.parse(rot1);}
		String spcFirstLastPara1 = attributes.getValue("spcFirstLastPara");
		if (spcFirstLastPara1 != null) {((DrawingMLCTTextBodyProperties) object).spcFirstLastPara = stringToBoolean(spcFirstLastPara1);}
		String vertOverflow1 = attributes.getValue("vertOverflow");
		if (vertOverflow1 != null) {((DrawingMLCTTextBodyProperties) object).setVertOverflow(vertOverflow1);}
		String horzOverflow1 = attributes.getValue("horzOverflow");
		if (horzOverflow1 != null) {((DrawingMLCTTextBodyProperties) object).horzOverflow = horzOverflow1;}
		String vert1 = attributes.getValue("vert");
		if (vert1 != null) {((DrawingMLCTTextBodyProperties) object).vert = DrawingMLSTTextVerticalType.fromName(vert1);}
		String wrap1 = attributes.getValue("wrap");
		if (wrap1 != null) {((DrawingMLCTTextBodyProperties) object).wrap = wrap1;}
		String lIns1 = attributes.getValue("lIns");
		if (lIns1 != null) {((DrawingMLCTTextBodyProperties) object).lIns = DrawingMLSTCoordinate32.parse(lIns1);}
		String tIns1 = attributes.getValue("tIns");
		if (tIns1 != null) {((DrawingMLCTTextBodyProperties) object).tIns = DrawingMLSTCoordinate32.parse(tIns1);}
		String rIns1 = attributes.getValue("rIns");
		if (rIns1 != null) {((DrawingMLCTTextBodyProperties) object).rIns = DrawingMLSTCoordinate32.parse(rIns1);}
		String bIns1 = attributes.getValue("bIns");
		if (bIns1 != null) {((DrawingMLCTTextBodyProperties) object).bIns = DrawingMLSTCoordinate32.parse(bIns1);}
		String numCol1 = attributes.getValue("numCol");
		if (numCol1 != null) {((DrawingMLCTTextBodyProperties) object).numCol = DrawingMLSTTextColumnCount.parse(numCol1);}
		String spcCol1 = attributes.getValue("spcCol");
		if (spcCol1 != null) {((DrawingMLCTTextBodyProperties) object).spcCol = DrawingMLSTPositiveCoordinate32.parse(spcCol1);}
		String rtlCol1 = attributes.getValue("rtlCol");
		if (rtlCol1 != null) {((DrawingMLCTTextBodyProperties) object).rtlCol = stringToBoolean(rtlCol1);}
		String fromWordArt1 = attributes.getValue("fromWordArt");
		if (fromWordArt1 != null) {((DrawingMLCTTextBodyProperties) object).fromWordArt = stringToBoolean(fromWordArt1);}
		String anchor1 = attributes.getValue("anchor");
		if (anchor1 != null) {((DrawingMLCTTextBodyProperties) object).anchor = anchor1;}
		String anchorCtr1 = attributes.getValue("anchorCtr");
		if (anchorCtr1 != null) {((DrawingMLCTTextBodyProperties) object).anchorCtr = stringToBoolean(anchorCtr1);}
		String forceAA1 = attributes.getValue("forceAA");
		if (forceAA1 != null) {((DrawingMLCTTextBodyProperties) object).forceAA = stringToBoolean(forceAA1);}
		String upright1 = attributes.getValue("upright");
		if (upright1 != null) {((DrawingMLCTTextBodyProperties) object).upright = stringToBoolean(upright1);}
		String compatLnSpc1 = attributes.getValue("compatLnSpc");
		if (compatLnSpc1 != null) {((DrawingMLCTTextBodyProperties) object).compatLnSpc = stringToBoolean(compatLnSpc1);}
	}

	@Override
	public TagHandler getNewHandler(String nodeLocalName) {
		TagHandler returnhandler = null;
		// The checks run in three stages, and each stage returns as soon as it produces a handler:
		// first prstTxWarp or the autofit group, then scene3d or the 3D text group, then extLst.
		// The else branches hang off the name test, so a repeated prstTxWarp skips the autofit
		// probe and a repeated scene3d skips the 3D text probe; both fall through to the later
		// stages.
		if (nodeLocalName.equals("prstTxWarp")) {
			if (!prstTxWarpAdded) {
				PrstTxWarpHandler prstTxWarpHandler = new PrstTxWarpHandler(getContext());
				returnhandler = prstTxWarpHandler;
				prstTxWarpHandler.setParent(this);
				prstTxWarpAdded = true;
				return returnhandler;
			}
		} else if (!textAutofitAdded) {
			TextAutofitHandler textAutofitHandler = new TextAutofitHandler(getContext());
			returnhandler = textAutofitHandler.getHandler(nodeLocalName);
			if (returnhandler != null) {
				textAutofitHandler.setParent(this);
				// The group wrapper is started with the name _EG_TextAutofit and null attributes.
				// notifyElementEnd matches that name when it stores the DrawingMLEGTextAutofit,
				// while the handler returned here is the one getHandler produced.
				textAutofitHandler.start("_EG_TextAutofit", null);
				textAutofitAdded = true;
				return returnhandler;
			}
		}
		if (nodeLocalName.equals("scene3d")) {
			if (!scene3dAdded) {
				Scene3DHandler scene3dHandler = new Scene3DHandler(getContext());
				returnhandler = scene3dHandler;
				scene3dHandler.setParent(this);
				scene3dAdded = true;
				return returnhandler;
			}
		} else if (!text3DAdded) {
			Text3DHandler text3DHandler = new Text3DHandler(getContext());
			returnhandler = text3DHandler.getHandler(nodeLocalName);
			if (returnhandler != null) {
				text3DHandler.setParent(this);
				text3DHandler.start("_EG_Text3D", null);
				text3DAdded = true;
				return returnhandler;
			}
		}
		// extLst is the last stage. If it does not match, returnhandler is still null here,
		// because every earlier branch that set a handler has already returned.
		if (nodeLocalName.equals("extLst") && !extLstAdded) {
			ExtListHandler extLstHandler = new ExtListHandler(getContext());
			returnhandler = extLstHandler;
			extLstHandler.setParent(this);
			extLstAdded = true;
		}
		return returnhandler;
	}

	@Override
	public void notifyElementEnd(String nodeLocalname, TagHandler handler) {
		// Each child object is cast to the model field's type, so a handler that builds a
		// different type raises ClassCastException here.
		if (nodeLocalname.equals("prstTxWarp")) {
			((DrawingMLCTTextBodyProperties) object).prstTxWarp = ((DrawingMLCTPresetTextShape) handler.getObject());
		} else if (nodeLocalname.equals("_EG_TextAutofit")) {
			((DrawingMLCTTextBodyProperties) object)._EG_TextAutofit = ((DrawingMLEGTextAutofit) handler.getObject());
		} else if (nodeLocalname.equals("scene3d")) {
			((DrawingMLCTTextBodyProperties) object).scene3d = ((DrawingMLCTScene3D) handler.getObject());
		} else if (nodeLocalname.equals("_EG_Text3D")) {
			((DrawingMLCTTextBodyProperties) object)._EG_Text3D = ((DrawingMLEGText3D) handler.getObject());
		} else if (nodeLocalname.equals("extLst")) {
			((DrawingMLCTTextBodyProperties) object).extLst = ((DrawingMLCTOfficeArtExtensionList) handler.getObject());
		}
	}

}
