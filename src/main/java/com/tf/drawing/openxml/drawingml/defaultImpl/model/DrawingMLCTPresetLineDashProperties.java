package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PresetLineDashProperties.
 * Preset line dash
 * 
 *
 */
public class DrawingMLCTPresetLineDashProperties extends DrawingMLObject {
  
  // attributes
  public String val = null;
  
  /** Constructor */
  public DrawingMLCTPresetLineDashProperties() {
  }

  /**
   * @return Returns the val.
   */
  public String getVal() {
    // Raw dash preset name, or null.
    return val;
  }  
}
