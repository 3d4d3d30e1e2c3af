package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * CT_Transform2D Class
 * {2D Transform for Individual Objects}
 * 
 * 
 *
 */
public class DrawingMLCTTransform2D extends DrawingMLObject{
	
	/**
	 * Non-final static field, so any code can change it globally. For example, 5400000 divided by
	 * 60000 gives 90 degrees.
	 */
	public static int STAnglePerDegree = 60000;

	//elements
  private DrawingMLCTPoint2D off = null;
  private DrawingMLCTPositiveSize2D ext = null;
  
  //attributes
  private DrawingMLSTAngle rot = null;
  /**
   * Null means the flip attribute was absent, which is distinct from false.
   */
  private Boolean flipH = null;
  private Boolean flipV = null;
  
  //transient variables
  private AutoShape shape = null;
  
    /** Constructor */
    public DrawingMLCTTransform2D() {
    }
    
  /**
   * Always returns a new AutoShape, because nothing shown assigns shape; changes to the result are
   * not kept.
   */
  public AutoShape getShape() {
    if (shape == null) {
      return (new AutoShape ());
    }
    return shape;
  }

  /**
     * @return Returns the off.
     */
    public DrawingMLCTPoint2D getOff() {
        return off;
    }
    
    /**
     * @param off The off to set.
     */
    public void setOff(DrawingMLCTPoint2D off) {
        this.off = off;
    }
    
    /**
     * @return Returns the ext.
     */
    public DrawingMLCTPositiveSize2D getExt() {
        return ext;
    }
    
    /**
     * @param ext The ext to set.
     */
    public void setExt(DrawingMLCTPositiveSize2D ext) {
        this.ext = ext;
    }
    
    /**
     * @return Returns the rot.
     */
    public DrawingMLSTAngle getRot() {
        return rot;
    }
    
    /**
     * @param rot The rot to set.
     */
    public void setRot(DrawingMLSTAngle rot) {
        this.rot = rot;
    }
    
    /**
     * @return Returns the flipH.
     */
    public Boolean getFlipH() {
        return flipH;
    }
    
    /**
     * @param flipH The flipH to set.
     */
    public void setFlipH(Boolean flipH) {
        this.flipH = flipH;
    }
    
    /**
     * @return Returns the flipV.
     */
    public Boolean getFlipV() {
        return flipV;
    }
    
    /**
     * @param flipV The flipV to set.
     */
    public void setFlipV(Boolean flipV) {
        this.flipV = flipV;
    }
    
    
}
