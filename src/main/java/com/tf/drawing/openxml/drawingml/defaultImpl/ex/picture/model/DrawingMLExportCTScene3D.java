/*
 * Builds the DrawingML scene description (camera, light rig and backdrop) from the Scene3DFormat
 * held in scene3dFormat. DrawingMLExportCTShapeProperties.getScene3d assigns that field right
 * after construction, and every getter reads it directly, so it must be set first. Each getter
 * returns null when none of its source properties exist, so the element is left out rather than
 * filled with values. Integer and Long properties reach the simple-type parse methods through
 * their decimal string form.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTVector3D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 *  DrawingML export - 3d 에 대한 impl 클래스이다.
 * 
 *
 * CT_Scene3D
 * Scene Definition
 *
 */
public class DrawingMLExportCTScene3D extends DrawingMLCTScene3D{
    
    /**
     * This field supplies every scene value, and it is package-private so the shape-properties
     * builder in this package can assign it.
     */
    Scene3DFormat scene3dFormat = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTScene3D(PictureBundle context) {
        this.context = context;
    }

    
    /**
     * Camera Definition
     * CT_Camera 
     */
    @Override
    public final DrawingMLCTCamera getCamera() {
        // A.붙는 스펙은 default 값이 있음 Scene3DFormat에서 갖는 default 값과 다를 수 있음.
        //   그러므로 scene3dFormat을 했을때 존재하는 값만 갖도록 처리함
        
        DrawingMLCTCamera ctCamera = null;

        // Attribute
        String prst = scene3dFormat.getCameraPreset();   // prst
        // fov and zoom are read here, but on their own they do not cause a camera to be created.
        Integer fov = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_FOV);        // fov
        Integer zoom = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_ZOOM);  // zoom

        // Element
        Integer lat = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_LATITUDE);       // lat
        Integer lon = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_LONGITUDE);       // lon
        Integer rev = scene3dFormat.getIntProperty(Scene3DFormat.CAMERA_REVOLUTION);       // rev

        // Only a preset or a rotation component creates the camera. If just fov or zoom is
        // present, null is returned and both values are dropped.
        if( prst != null || lat != null || lon != null || rev != null){
            ctCamera = new DrawingMLCTCamera();

            if( prst != null )
                ctCamera.prst = prst;
            // A value of -1 is treated like an absent value for fov, zoom and each camera rotation
            // component, so that attribute stays unset.
            if( fov != null  && fov.intValue() != -1)
                ctCamera.fov = DrawingMLSTFOVAngle.parse(fov.toString());
            if( zoom != null && zoom.intValue() != -1)
                ctCamera.zoom = DrawingMLSTPositivePercentage.parse(zoom.toString());

            // The rot element is attached whenever any rotation property is non-null, even when
            // every present one is -1 and nothing gets set on it.
            if( lat != null || lon != null || rev != null){
                DrawingMLCTSphereCoords ctSphereCoords = new DrawingMLCTSphereCoords();
                if( lat != null && lat.intValue() != -1)
                    ctSphereCoords.lat = DrawingMLSTPositiveFixedAngle.parse(lat.toString());
                if( lon != null && lon.intValue() != -1)
                    ctSphereCoords.lon = DrawingMLSTPositiveFixedAngle.parse(lon.toString());
                if( rev != null && rev.intValue() != -1)
                    ctSphereCoords.rev = DrawingMLSTPositiveFixedAngle.parse(rev.toString());

                ctCamera.rot = ctSphereCoords;
            }
        }
        return ctCamera;
    }
    
    
    /**
     * Light Rig Definition
     */
    @Override
    public final DrawingMLCTLightRig getLightRig() {
        // A.붙는 스펙은 default 값이 있음 Scene3DFormat에서 갖는 default 값과 다를 수 있음.
        //   그러므로 scene3dFormat을 했을때 존재하는 값만 갖도록 처리함
        
        DrawingMLCTLightRig ctLightRig = null;

        // Attribute
        String rig = scene3dFormat.getLightRigType();
        String dir = scene3dFormat.getLightRigDirection();

        // Element
        Integer lat = scene3dFormat.getIntProperty(Scene3DFormat.LIGHT_RIG_LATITUDE);   // lat
        Integer lon = scene3dFormat.getIntProperty(Scene3DFormat.LIGHT_RIG_LONGITUDE);   // lon
        Integer rev = scene3dFormat.getIntProperty(Scene3DFormat.LIGHT_RIG_REVOLUTION); // rev

        // Unlike the camera, any single attribute or rotation component is enough to create the
        // light rig.
        if( rig != null || dir != null || lat != null || lon != null || rev != null){
            ctLightRig = new DrawingMLCTLightRig();

            if( rig != null )
                ctLightRig.rig = rig;
            if( dir != null )
                ctLightRig.dir = dir;

            if( lat != null || lon != null || rev != null){
                DrawingMLCTSphereCoords ctSphereCoords = new DrawingMLCTSphereCoords();
                // Light rig rotation components go to parse whenever they are non-null, with no -1
                // check as the camera has.
                if( lat != null )
                    ctSphereCoords.lat = DrawingMLSTPositiveFixedAngle.parse(lat.toString());
                if( lon != null )
                    ctSphereCoords.lon = DrawingMLSTPositiveFixedAngle.parse(lon.toString());
                if( rev != null )
                    ctSphereCoords.rev = DrawingMLSTPositiveFixedAngle.parse(rev.toString());

                ctLightRig.rot = ctSphereCoords;
            }
        }
        return ctLightRig;
    }
    
    /**
     * Background Wall Definition
     */
    @Override
    public final DrawingMLCTBackdrop getBackdrop() {
        // The backdrop is created by whichever of the anchor, normal or up groups has a value
        // first. A group with no values leaves its child unset, and if all nine values are missing
        // the result is null.
        DrawingMLCTBackdrop ctBackdrop = null;

        // Attribute
        Long anchorX = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_ANCHOR_X);  // anchorX
        Long anchorY = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_ANCHOR_Y);  // anchorY
        Long anchorZ = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_ANCHOR_Z);  // anchorZ
        if(anchorX != null || anchorY != null || anchorZ != null){
            ctBackdrop = new DrawingMLCTBackdrop();
            
            // Any one non-null coordinate in the group creates the point, and missing axes stay
            // unset on it.
            DrawingMLCTPoint3D ctPoint3D = new DrawingMLCTPoint3D();
            if(anchorX != null)
                ctPoint3D.x = DrawingMLSTCoordinate.parse(anchorX.toString());
            if(anchorY != null)
                ctPoint3D.y = DrawingMLSTCoordinate.parse(anchorY.toString());
            if(anchorZ != null)
                ctPoint3D.z = DrawingMLSTCoordinate.parse(anchorZ.toString());
    
            ctBackdrop.anchor = ctPoint3D;
        }
        
        Long normalX = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_NORMAL_X);  // normalX
        Long normalY = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_NORMAL_Y);  // normalY
        Long normalZ = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_NORMAL_Z);  // normalZ
        if(normalX != null || normalY != null || normalZ != null){
            // This reuses the backdrop made for the anchor, if there is one, so anchor, norm and
            // up all end up on one object.
            if(ctBackdrop == null) ctBackdrop = new DrawingMLCTBackdrop();
            
            DrawingMLCTVector3D ctVector3D = new DrawingMLCTVector3D();
            if(normalX != null)
                ctVector3D.dx = DrawingMLSTCoordinate.parse(normalX.toString());
            if(normalY != null)
                ctVector3D.dy = DrawingMLSTCoordinate.parse(normalY.toString());
            if(normalZ != null)
                ctVector3D.dz = DrawingMLSTCoordinate.parse(normalZ.toString());
            
            ctBackdrop.norm = ctVector3D;
        }
        
        Long upX = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_UP_X);  // upX
        Long upY = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_UP_Y);  // upY
        Long upZ = scene3dFormat.getLongProperty(Scene3DFormat.BACKDROP_UP_Z);  // upZ
        if(upX != null || upY != null || upZ != null){
            if(ctBackdrop == null) ctBackdrop = new DrawingMLCTBackdrop();
            
            // The up vector is a separate instance from the normal vector, so norm and up never
            // share a DrawingMLCTVector3D.
            DrawingMLCTVector3D ctVector3D = new DrawingMLCTVector3D();
            if(upX != null)
                ctVector3D.dx = DrawingMLSTCoordinate.parse(upX.toString());
            if(upY != null)
                ctVector3D.dy = DrawingMLSTCoordinate.parse(upY.toString());
            if(upZ != null)
                ctVector3D.dz = DrawingMLSTCoordinate.parse(upZ.toString());
            
            ctBackdrop.up = ctVector3D;
        }
        
        return ctBackdrop;
    }
    
    
    /**
     * CT_OfficeArtExtensionList 에 대한 모델 정보를 반환한다.
     */
    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtLst() {
        // No extension list is exported for scenes.
        return null;
    }
}
