package com.tf.thinkdroid.drawing.edit;

import android.content.Intent;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.util.DrawingUtil;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.common.util.ImageUtils;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Dimension;
import java.io.InputStream;

/**
 * 그림 객체 삽입에 관한 유틸 메서드.
 * 
 */
public final class InsertionUtils {
    // pixel -> point 변환 비율 (72 point per inch)
    private static final float RATIO_PX2PT = 72.0F / TFConfiguration.DPI;
    
    /**
     * This class has only static members and cannot be instantiated.
     */
    private InsertionUtils() {
        // NOP
    }
    
    /**
     * DrawingUtil.insertAutoShape()의 Wrapper .
     * @param drawingShapes 그림 객체의 array
     * @param outerCoordinate 부모 container 좌표
     * @param autoshapeType autoshape type
     * @return 삽입된 자동도형 객체
     */
    public static final IShape insertAutoShape(IDrawingContainer drawingShapes, Dimension outerCoordinate, int autoshapeType) {
        return DrawingUtil.insertAutoShape(drawingShapes, outerCoordinate, autoshapeType);
    }
    
    /**
     * 이미지 삽입 기능
     * @param drawingShapes - 그림 객체가 들어가는 부모
     * @param imageFile - 이미지 데이터
     * @return
     */
    public final static IShape insertPicture(IDrawingContainer drawingShapes, RoBinary imageFile) {
        // Passing null bounds makes the overload below measure the image to get its size.
        return insertPicture(drawingShapes, imageFile, (IClientBounds) null);
    }
    
    /**
     * DrawingUtil.insertPicture()의 Wrapper.
     * @param drawingShapes
     * @param imageByteArray
     * @param imageSize
     * @return
     */
    public static final IShape insertPicture(IDrawingContainer drawingShapes, RoBinary imageByteArray, IClientBounds imageSize) {
        // When bounds are given, the image is not decoded for measuring. The size passed on is
        // then {0, 0}.
        int[] size = null;
        if(imageSize == null) {
            // Measuring the size decodes only the image data held in imageByteArray.
            size = ImageUtils.getBitmapSize(imageByteArray, null);
        } else {
            size = new int[2];
        }
        return DrawingUtil.insertPicture(drawingShapes, imageByteArray, imageSize, size);
    }
    
    /**
     * 이미지 삽입 기능
     * @param drawingShapes - 그림 객체가 들어가는 부모
     * @param imgFileInputStream - 이미지 데이터 스트림
     * @return
     */
    public final static IShape insertPicture(IDrawingContainer drawingShapes, InputStream imgFileInputStream, IClientBounds imageSize, DocumentSession currentSession) {
        // The whole stream is copied into a binary tied to currentSession. This method does not
        // close imgFileInputStream; the caller keeps ownership of it.
        NativeInputStream nativeInputStream = NativeInputStream.create$(new JavaInputStream(imgFileInputStream));
        RoBinary imageBinary = RoBinary.copyFrom(nativeInputStream, currentSession, null);
        return insertPicture(drawingShapes, imageBinary, imageSize);
    }
    
    /**
     * This works like the overload above, but with null bounds, so the picture size is read from
     * the image data.
     */
    public final static IShape insertPicture(IDrawingContainer drawingShapes, InputStream imgFileInputStream, DocumentSession currentSession) {
        NativeInputStream nativeInputStream = NativeInputStream.create$(new JavaInputStream(imgFileInputStream));
        RoBinary imageBinary = RoBinary.copyFrom(nativeInputStream, currentSession, null);
        return insertPicture(drawingShapes, imageBinary, null);
    }
    
    /**
     * Text box 객체를 삽입한다.
     * @param drawingShapes 부모 container
     * @return 생성된 text box.
     */
    public static final IShape insertTextBox(IDrawingContainer drawingShapes) {
        return DrawingUtil.insertTextBox(drawingShapes);
    }

    /**
     * Text box 객체를 삽입한다.
     * @param drawingShapes 부모 container
     * @param textBlockNeeded 생성될 textBox가 이미 자식 객체로 TextBlock을 가지고 있을지의 여부
     * @return 생성된 text box.
     */
    public static final IShape insertTextBox(IDrawingContainer drawingShapes, boolean textBlockNeeded) {
        return DrawingUtil.insertTextBox(drawingShapes, textBlockNeeded);
    }
    
    /**
     * Intent의 "shapes" 데이터로 shape를 삽입하는 기능
     * @param targetShape       : shape가 삽입될 부모
     * @param drawParam         : "shapes" 데이터를 담은 Intent
     * @return ShapeList
     */
    public static final IShapeList insertShapesOfNotePad( IDrawingContainer targetShape, Intent drawParam ){
        // If the "shapes" extra is missing, null is passed on as the shape data.
        return DrawingUtil.insertShapesOfNotePad(targetShape, drawParam.getStringExtra("shapes"));
    }
    
    /**
     * 낙서를 삽입한다.
     * @param targetShape : 낙서가 삽입될 부모
     * @param drawParam : "shapes" 데이터를 담은 Intent
     * @return 이미지 객체.
     */
    public static final IShape insertScribble(IDrawingContainer targetShape, Intent drawParam) {
        // The scribble data is in pixels, and RATIO_PX2PT scales it to points. Null bounds leave
        // the placement to DrawingUtil.
        return DrawingUtil.insertScribble(targetShape, drawParam.getStringExtra("shapes"), null, RATIO_PX2PT);
    }
    
    public static final IShape insertScribble(IDrawingContainer targetShape, Intent drawParam, IClientBounds pictureBounds) {
        // This works like the overload above, but the caller supplies the picture bounds.
        return DrawingUtil.insertScribble(targetShape, drawParam.getStringExtra("shapes"), pictureBounds, RATIO_PX2PT);
    }
    
}
