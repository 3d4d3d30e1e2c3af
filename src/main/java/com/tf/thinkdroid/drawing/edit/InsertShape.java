package com.tf.thinkdroid.drawing.edit;

import android.content.Intent;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.util.DrawingUtil;
import com.tf.thinkdroid.common.app.TFConfiguration;

/**
 * Intent로 전달된 shape 데이터를 drawing 객체로 복원하여 삽입한다.
 */
public final class InsertShape {
    // pixel -> point 변환 비율 (72 point per inch)
    private static final float RATIO_PX2PT = 72.0F / TFConfiguration.DPI;
    
    /**
     * This class has only static members and cannot be instantiated.
     */
    private InsertShape() {}

    /**
     * Intent의 "shapes" 데이터에서 shape list를 복원 한다.
     * @param targetShape
     * @param paramsBundle
     * @return 
     */
    @Deprecated
    public final static GroupShape insert(IDrawingContainer targetShape, Intent paramsBundle){
        // If the "shapes" extra is missing, null is passed on as the shape data.
        return insert (targetShape, paramsBundle.getStringExtra("shapes"));
    }
    
    /** drawing 객체 데이터를 Drawing toolkit 객체로 복원,
     *  attach 하는 기능을 한다. 
     * @param clipShapesData      : 복원할 shape 데이터
     * @return                    : 생성된 GroupShape
     */
    private static final GroupShape insert (IDrawingContainer targetShape, String clipShapesData){
        // RATIO_PX2PT turns pixel coordinates into points. For example, at a DPI of 160 the ratio
        // is 0.45, so 100 px becomes 45 pt.
        return DrawingUtil.insert(targetShape, clipShapesData, RATIO_PX2PT);
    }
}
