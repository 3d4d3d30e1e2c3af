package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * CT_Shape3D Class
 * {Apply 3D shape properties}
 * 
 * 
 *
 */
public class DrawingMLCTShape3D extends DrawingMLObject {
	
	//elements
	public DrawingMLCTBevel bevelT = null;
	/**
	 * All elements and attributes default to null, meaning not specified.
	 */
	public DrawingMLCTBevel bevelB = null;				 
	public DrawingMLCTColor extrusionClr = null;
	public DrawingMLCTColor contourClr = null;
	public DrawingMLCTOfficeArtExtensionList extLst = null;

	//attributes
	public DrawingMLSTCoordinate z = null;
	public DrawingMLSTPositiveCoordinate extrusionH = null;
	public DrawingMLSTPositiveCoordinate contourW = null;
	public String prstMaterial = null;
	
  	/** Constructor */
    public DrawingMLCTShape3D() {
    	// Explicit null assignments repeat the field initializers and have no further effect.
    	bevelT = null;
    	bevelB = null;				 
    	extrusionClr = null;
    	contourClr = null;
    	extLst = null;

    	z = null;
    	extrusionH = null;
    	contourW = null;
    	prstMaterial = null;
    }

	/**
	 * @return Returns the bevelT.
	 */
	public DrawingMLCTBevel getBevelT() {
		return bevelT;
	}
	
	/**
	 * @return Returns the bevelB.
	 */
	public DrawingMLCTBevel getBevelB() {
		return bevelB;
	}	
	
	/**
	 * @return Returns the extrusionClr.
	 */
	public DrawingMLCTColor getExtrusionClr() {
		return extrusionClr;
	}
	
	/**
	 * @return Returns the contourClr.
	 */
	public DrawingMLCTColor getContourClr() {
		return contourClr;
	}
	
	/**
	 * @return Returns the extLst.
	 */
	public DrawingMLCTOfficeArtExtensionList getExtLst() {
		return extLst;
	}	

	/**
	 * @return Returns the z.
	 */
	public DrawingMLSTCoordinate getZ() {
		return z;
	}
	
	/**
	 * @return Returns the extrusionH.
	 */
	public DrawingMLSTPositiveCoordinate getExtrusionH() {
		return extrusionH;
	}
	
	/**
	 * @return Returns the contourW.
	 */
	public DrawingMLSTPositiveCoordinate getContourW() {
		return contourW;
	}
	
	/**
	 * @return Returns the prstMaterial.
	 */
	public String getPrstMaterial() {
		return prstMaterial;
	}
}
