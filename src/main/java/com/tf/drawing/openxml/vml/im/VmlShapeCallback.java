package com.tf.drawing.openxml.vml.im;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;

import java.awt.Rectangle;

/**
 * 
 * <p>VML에서 도형 등을 추가할 때 쓰는 인터페이스입니다.</p>
 *
 */
public interface VmlShapeCallback {
    /**
     * <p>Callback method called when a new shape is added.</p>
     * @param     shape the shape added
     * @param     zOrder the z-index of the shape
     */
    void startShape(IShape shape, int zOrder);
    
    /**
     * <p>Callback method called at the end of a shape tag.</p>
     * @param shape     shape that has just ended.
     */
    void endShape(IShape shape);
    
    /**
     * <p>Used when a new blip needs to be added. This method is used
     * when the blip is read from external file.
     * @param filepath         the path of the blip file
     * @return                returns the blip index in the blip collection being managed
     */
    int addBlip(String filepath);
    
    /**
     * <p>Used to add the pictures added as in-line. This method is
     * used when the blip is passed as TFPicture.
     * @param img            the blip data contained in a TFPicture object
     * @return                returns the blip index in the blip collection being managed
     */
    int addBlip(TFPicture img);
    
    /**
     * <p>Creates the bounds for the given rectangle inside the given group.</p>
     *
     * @param     shape    the rectangle that holds the bound attributes
     * @param     group    the group in which the bound attributes are in
     * @return              the bounds for the given <code>shape</code> and <code>group</code>
     */
    ShapeBounds createBounds(Rectangle shape, GroupShape group);
    
    /**
     * <p>Adds a textbox to the current drawing</p>
     */
    void addTextbox();
}
