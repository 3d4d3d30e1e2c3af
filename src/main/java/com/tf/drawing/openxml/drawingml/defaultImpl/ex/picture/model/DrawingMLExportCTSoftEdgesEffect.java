/*
 * Exports a shape's soft-edge effect by turning the radius in softEdgesFormat into the DrawingML
 * rad coordinate.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

public class DrawingMLExportCTSoftEdgesEffect extends DrawingMLCTSoftEdgesEffect{
    
    /**
     * This must be set before getRad, which reads it directly.
     */
    public SoftEdgesFormat softEdgesFormat = null;
    public IShape shape = null;
    
    protected PictureBundle context = null;
    
    public DrawingMLExportCTSoftEdgesEffect( PictureBundle context) {
        this.context = context;
    }
    
    
    @Override
    public final DrawingMLSTPositiveCoordinate getRad() {
        DrawingMLSTPositiveCoordinate coordinate = null;
        
        long radius = softEdgesFormat.getLongProperty(SoftEdgesFormat.RADIUS);
        // A radius of 0 yields null, so no rad value is given. Any other value, such as 25400, is
        // copied unchanged.
        if(radius != 0){
            coordinate = new DrawingMLSTPositiveCoordinate();
            coordinate.value = radius;
        }
        return coordinate;
    }
    
}
