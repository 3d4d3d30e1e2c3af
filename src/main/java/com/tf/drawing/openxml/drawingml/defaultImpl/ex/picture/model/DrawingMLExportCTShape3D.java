/*
 * Exports a shape's 3D properties from a Shape3DFormat into DrawingML model objects: the top and
 * bottom bevels, extrusion and contour colors, depth, extrusion height, contour width and
 * material. DrawingMLExportCTShapeProperties.getShape3d sets shape3dFormat and shape after
 * construction. The getters dereference shape3dFormat, and shape is handed on to the color models.
 * Each getter returns null when its source property is missing, so that element is left out.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

public class DrawingMLExportCTShape3D extends DrawingMLCTShape3D{
    
    /**
     * Both fields are package-private and are filled in by the shape-properties builder in this
     * package.
     */
    Shape3DFormat shape3dFormat = null;
    IShape shape = null;
    
    protected PictureBundle context = null;
    
    public DrawingMLExportCTShape3D( PictureBundle context) {
        this.context = context;
    }
    
    
    @Override
    public final DrawingMLCTBevel getBevelT() {
        DrawingMLCTBevel ctBevel = null;
        
        Long h = shape3dFormat.getLongProperty(Shape3DFormat.BEVEL_TOP_HEIGHT);
        Long w = shape3dFormat.getLongProperty(Shape3DFormat.BEVEL_TOP_WIDTH);
        String prst = shape3dFormat.getBevelTopPreset();
        // A bevel is created when any of height, width or preset exists, and the missing parts are
        // left unset on it.
        if(h != null || w != null || prst != null){
            ctBevel = new DrawingMLCTBevel(); 
            if(h != null){
                DrawingMLSTPositiveCoordinate st = new DrawingMLSTPositiveCoordinate();
                // The stored Long is unboxed into value directly, with no unit conversion.
                st.value = h;
                ctBevel.h = st;
            }
            if(w != null){
                DrawingMLSTPositiveCoordinate st = new DrawingMLSTPositiveCoordinate();
                st.value = w;
                ctBevel.w = st;
            }
            if(prst != null)
                ctBevel.prst = prst;
        }
        
        return ctBevel;
    }


    @Override
    public final DrawingMLCTBevel getBevelB() {
        DrawingMLCTBevel ctBevel = null;
        
        Long h = shape3dFormat.getLongProperty(Shape3DFormat.BEVEL_BOTTOM_HEIGHT);
        Long w = shape3dFormat.getLongProperty(Shape3DFormat.BEVEL_BOTTOM_WIDTH);
        // The bottom preset is read as a raw object property and cast to String, whereas the top
        // preset has its own accessor.
        String prst = (String)shape3dFormat.getObjectProperty(Shape3DFormat.BEVEL_BOTTOM_PRESET);
        if(h != null || w != null || prst != null){
            ctBevel = new DrawingMLCTBevel(); 
            if(h != null){
                DrawingMLSTPositiveCoordinate st = new DrawingMLSTPositiveCoordinate();
                st.value = h;
                ctBevel.h = st;
            }
            if(w != null){
                DrawingMLSTPositiveCoordinate st = new DrawingMLSTPositiveCoordinate();
                st.value = w;
                ctBevel.w = st;
            }
            if(prst != null)
                ctBevel.prst = prst;
        }
        
        return ctBevel;
    } 
    

    @Override
    public final DrawingMLCTColor getExtrusionClr() {
        DrawingMLExportCTColor ctColor = null;
        
        // The extrusion color is wrapped together with the shape, so the color model can resolve
        // it against that shape.
        MSOColor color = shape3dFormat.getExtrusionColor();
        if(color != null){
            ctColor = new DrawingMLExportCTColor(context);
            ctColor.color = color;
            ctColor.shape = shape;
        }
        return ctColor;
    } 
    

    @Override
    public final DrawingMLCTColor getContourClr() {
        DrawingMLExportCTColor ctColor = null;
        
        // The contour color is stored as a generic object property, which is why it is cast to
        // DrawingMLMSOColor before wrapping.
        DrawingMLMSOColor color = (DrawingMLMSOColor)shape3dFormat.getObjectProperty(Shape3DFormat.CONTOUR_COLOR);
        if(color != null){
            ctColor = new DrawingMLExportCTColor(context);
            ctColor.color = color;
            ctColor.shape = shape;
        }
        return ctColor;
    } 
    
    
    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtLst() {
        // No extension list is exported for 3D shape properties.
        return null;
    }


    @Override
    public final DrawingMLSTCoordinate getZ() {
        DrawingMLSTCoordinate coordinate = null;
        
        // The Z_COORDINATE value is copied unchanged into the coordinate, and a missing value
        // gives null.
        Long zByte = shape3dFormat.getLongProperty(Shape3DFormat.Z_COORDINATE);
        if(zByte != null){
            coordinate= new DrawingMLSTCoordinate();
            coordinate.value = zByte;
        }
        return coordinate;
    }


    @Override
    public final DrawingMLSTPositiveCoordinate getExtrusionH() {
        DrawingMLSTPositiveCoordinate coordinate = null;
        
        // Extrusion height and contour width follow the same pattern: the stored Long is copied as
        // it is.
        Long extrusionH = shape3dFormat.getLongProperty(Shape3DFormat.EXTRUSION_HEIGHT);
        if(extrusionH != null){
            coordinate = new DrawingMLSTPositiveCoordinate();
            coordinate.value = extrusionH;
        }
        return coordinate;
    }


    @Override
    public final DrawingMLSTPositiveCoordinate getContourW() {
        DrawingMLSTPositiveCoordinate coordinate = null;
        
        Long contourW = shape3dFormat.getLongProperty(Shape3DFormat.CONTOUR_WIDTH);
        if(contourW != null){
            coordinate = new DrawingMLSTPositiveCoordinate();
            coordinate.value = contourW;
        }
        return coordinate;
    }
    
    
    @Override
    public final String getPrstMaterial() {
        // The material preset string from the format is passed through unchanged.
        return shape3dFormat.getPresetMaterial();
    }
    
}
