/*
 * Exports an MSOColor as a DrawingML sRGB color. getVal resolves the color against the shape given
 * to setShape and keeps only its 24 RGB bits, while getColorTransforms adds an alpha transform
 * when the color is partly transparent. setColor must be called before getVal, since getVal
 * dereferences color.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLExportCTSRgbColor extends DrawingMLCTSRgbColor{
    
    public MSOColor color = null;
    protected IShape shape = null;
    public PictureBundle context = null;
    
    
    public DrawingMLExportCTSRgbColor( PictureBundle context ) {
        this.context = context;
    }

    
    public final void setShape(IShape shape) {
        this.shape = shape;
    }
    
    public final void setColor(MSOColor color){
        this.color = color;
    }
    

    @Override
    public Iterator getColorTransforms() {
        ArrayList array = new ArrayList();

        if (color instanceof DrawingMLMSOColor) {
            DrawingMLMSOColor drawingColor = (DrawingMLMSOColor)color;
            // Only a DrawingMLMSOColor supplies an alpha byte here, and a fully opaque 255 adds no
            // transform, so the iterator is empty.
            if(drawingColor.getAlphaByte() != 255){
                DrawingMLExportEGColorTransform colorTransform = new DrawingMLExportEGColorTransform(context);
                colorTransform.type = DrawingMLColorTransformType.fromName("alpha");
                // The alpha byte is scaled to the range 0..1, so 51 gives 0.2.
                colorTransform.parameters = (double)drawingColor.getAlphaByte()/255;
                array.add(colorTransform);
            }
        }
        return array.iterator();
    }

    
    /*
     * RGB value without the alpha byte
     */ 
    @Override
    public final DrawingMLSTHexBinary3 getVal() {
        Color val = color.getColor(shape);
        DrawingMLSTHexBinary3  hex = new DrawingMLSTHexBinary3();
        // Masking drops bits 24 to 31, so ARGB 0x80FF0000 is written as 0xFF0000.
        hex.setValue(val.getRGB()&0xffffff);
        return hex;
    }
}
