package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_PresetShadowEffect 
 * <p> Preset Shadow
 * 
 *
 */
public class DrawingMLCTPresetShadowEffect extends DrawingMLObject{
  // elements
  public DrawingMLEGColorChoice _EG_ColorChoice = null;
  
  // attributes
  public String prst = null;
  /**
   * Distance and direction are optional and stay null unless parsed.
   */
  public DrawingMLSTPositiveCoordinate dist = null;
  public DrawingMLSTPositiveFixedAngle dir = null;
  
  /** Constructor */
  public DrawingMLCTPresetShadowEffect(){
  }
  
  /**
   * @return Returns the _EG_ColorChoice.
   */
  public DrawingMLEGColorChoice getEGColorChoice() {
    // Holds the color group; null means no color was given.
    return _EG_ColorChoice;
  }

  /**
   * @return Returns the prst.
   */
  public String getPrst() {
    return prst;
  }

  /**
   * @return Returns the dist.
   */
  public DrawingMLSTPositiveCoordinate getDist() {
    return dist;
  }

  /**
   * @return Returns the dir.
   */
  public DrawingMLSTPositiveFixedAngle getDir() {
    return dir;
  }
  
  
}
