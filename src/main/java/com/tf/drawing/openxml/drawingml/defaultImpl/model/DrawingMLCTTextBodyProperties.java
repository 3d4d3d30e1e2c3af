/*
 * Holds the attributes and child elements of a text body's properties as fields that all start
 * null, so null marks a value that was never assigned. Nearly all fields are public and set
 * directly; vertOverflow is private and is reached only through its getter and setter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextColumnCount;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;

/**
 * CT_TextBodyProperties Class
 * {Text Body Properties}
 * 
 * 
 *
 */
public class DrawingMLCTTextBodyProperties extends DrawingMLObject {

	//elements
	public DrawingMLCTPresetTextShape    prstTxWarp = null;
	public DrawingMLEGTextAutofit 		_EG_TextAutofit = null;
	public DrawingMLCTScene3D			scene3d = null;
	public DrawingMLEGText3D			_EG_Text3D = null;
	public DrawingMLCTOfficeArtExtensionList extLst = null;
	
	//attributes
	public DrawingMLSTAngle						rot = null;
	/**
	 * Boolean wrappers here and below give three states: true, false, or null for unset.
	 */
	public Boolean                             	spcFirstLastPara =null;
	private String                              vertOverflow =null;
	public String                              	horzOverflow =null;
	public DrawingMLSTTextVerticalType           vert =null;
	public String                              	wrap =null;
	/**
	 * Each of these four fields holds its own coordinate object, and none falls back to another
	 * when it is null.
	 */
	public DrawingMLSTCoordinate32              lIns =null;
	public DrawingMLSTCoordinate32              tIns =null;
	public DrawingMLSTCoordinate32              rIns =null;
	public DrawingMLSTCoordinate32              bIns =null;
	public DrawingMLSTTextColumnCount           numCol =null;
	public DrawingMLSTPositiveCoordinate32      spcCol =null;
	public Boolean								rtlCol =null;
	public Boolean								fromWordArt =null;
	public String                              	anchor =null;
	public Boolean                             	anchorCtr =null;
	public Boolean                             	forceAA =null;
	public Boolean                             	upright =null;
	public Boolean                             	compatLnSpc =null;

	
	
	/** Constructor */
	public DrawingMLCTTextBodyProperties( ) {
	}

  /**
   * @return Returns the vertOverflow.
   */
  public String getVertOverflow() {
    // Returns null until setVertOverflow has been called with a value.
    return vertOverflow;
  }

  /**
   * @param vertOverflow The vertOverflow to set.
   */
  public void setVertOverflow(String vertOverflow) {
    // The string is stored without any check, and null resets the value to unset.
    this.vertOverflow = vertOverflow;
  }
}
