/*
 * Builds the DrawingML shape-properties model for a shape, deciding for each child element whether
 * there is anything to export. Each getter inspects the inherited shape, through the field or
 * getShape, and returns null when the relevant property is undefined; getGeometry is the
 * exception. Transform and geometry models come from factory methods on context.picture, while the
 * fill, line, effect, scene and 3D models are built directly and given the shape or its format
 * objects.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.util.ShapeUtil;

public class DrawingMLExportCTShapeProperties extends DrawingMLCTShapeProperties{
    
    protected PictureBundle context = null;
    
    public DrawingMLExportCTShapeProperties( PictureBundle context) {
        this.context = context;
    }
    
    @Override
    public final DrawingMLCTTransform2D getXfrm() {
        DrawingMLExportCTTransform2D ctTransform2D = null;
        // A transform is needed when either bounds or rotation is defined, and setShape gives it
        // the shape to read from.
        if( shape.isDefined( IShape.BOUNDS ) || shape.isDefined( IShape.ROTATION ) ){
            ctTransform2D = context.picture.createCTTransform2D(context);
            ctTransform2D.setShape(shape);
        }
        return ctTransform2D;
    }

    
    @Override
    public final DrawingMLEGGeometry getGeometry() {
        // Geometry has no defined check and is always returned.
        DrawingMLExportEGGeometry egGeometry = context.picture.createEGGeometry(context);
        egGeometry.setShape( this.shape );
        return egGeometry;
    }
    
    
    @Override
    public final DrawingMLEGFillProperties getFillProperties() {
        DrawingMLExportEGFillProperties egFillProperties = null;
        if( shape.isDefined( IShape.FILL_FORMAT ) ){
            egFillProperties = new DrawingMLExportEGFillProperties(context);
            egFillProperties.fillFormat = shape.getFillFormat(); 
            egFillProperties.shape = shape;
        }
        return egFillProperties;
    }
    
    
    @Override
    public final DrawingMLCTLineProperties getLineProperties() {
        DrawingMLExportCTLineProperties ctLineProperties = null;
        if( shape.isDefined( IShape.LINE_FORMAT ) ){
            ctLineProperties = new DrawingMLExportCTLineProperties(context);
            ctLineProperties.lineFormat = shape.getLineFormat();
            ctLineProperties.shape = shape;
        }
        return ctLineProperties;
    }

    
    /*
     * Effects, written when any effect format or a shadow is defined
     */
    @Override
    public final DrawingMLEGEffectProperties getEffectProperties() {
        DrawingMLExportEGEffectProperties egEffectProperties = null;
        AutoShape autoShape = this.getShape();
        
        // Any one of five effect formats, or a shadow as judged by ShapeUtil.hasShadow, is enough
        // to create the effects model. The model receives the whole shape, not an individual
        // format.
        if(autoShape.isDefined( IShape.GLOW_FORMAT ) || autoShape.isDefined( IShape.REFLECTION_FORMAT ) || 
                autoShape.isDefined(IShape.SOFT_EDGES_FORMAT) || autoShape.isDefined( IShape.INNER_SHADOW_FORMAT ) || 
                autoShape.isDefined(IShape.BLUR_FORMAT) || ShapeUtil.hasShadow(autoShape)){
            egEffectProperties = new DrawingMLExportEGEffectProperties(context);
            egEffectProperties.shape = autoShape;
        }
        return egEffectProperties;
    }
    
    
    /*
     * Scene Information
     */
    @Override
    public final DrawingMLCTScene3D getScene3d() {
        DrawingMLCTScene3D ctScene3D = null;
        
        AutoShape autoShape = this.getShape();
        // A ready-made scene model stored under SCENE_3D takes priority and is returned as it is.
        // Only when there is none is a scene built from the Scene3DFormat.
        if( autoShape.isDefined( IShape.SCENE_3D ) ){
            ctScene3D = (DrawingMLCTScene3D)autoShape.get(IShape.SCENE_3D);
        }
        else if(autoShape.isDefined( IShape.SCENE_3D_FORMAT )){
            // scene3dFormat must be assigned here because every DrawingMLExportCTScene3D getter
            // reads it.
            ctScene3D = new DrawingMLExportCTScene3D(context);
            ((DrawingMLExportCTScene3D)ctScene3D).scene3dFormat = autoShape.getScene3DFormat();
        }
        
        return ctScene3D;
    }


    @Override
    public final DrawingMLCTShape3D getShape3d() {
        DrawingMLCTShape3D ctShape3D = null;
        
        AutoShape autoShape = this.getShape();
        // This follows the same precedence as the scene: a stored SHAPE_3D model wins over
        // building one from SHAPE_3D_FORMAT.
        if( autoShape.isDefined( IShape.SHAPE_3D ) ){
            ctShape3D = (DrawingMLCTShape3D)autoShape.get(IShape.SHAPE_3D);
        }
        else if(autoShape.isDefined( IShape.SHAPE_3D_FORMAT )){
            // Both shape and format are set, since the 3D model reads the format and passes the
            // shape on to its color models.
            ctShape3D = new DrawingMLExportCTShape3D(context);
            ((DrawingMLExportCTShape3D)ctShape3D).shape = autoShape;
            ((DrawingMLExportCTShape3D)ctShape3D).shape3dFormat = autoShape.getShape3DFormat();
        }
        
        return ctShape3D;
    }
    
}
