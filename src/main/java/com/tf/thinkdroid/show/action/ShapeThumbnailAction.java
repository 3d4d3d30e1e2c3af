/*
 * Exports a bitmap of the first shape in the activity's drawing model, rendered by ShapeUtils.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Bitmap;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * 쉐입 썸네일을 export 한다.
 */
public final class ShapeThumbnailAction extends BitmapExportAction {

	//======================================================== 
    // Contructors
    //========================================================
    
    /**
     * Constructor
     * @param context  액션을 실행할 액티비티
     * @param caption  사용되지 않는다.
     */
    public ShapeThumbnailAction(ShowActivity context, final int caption) {
		// The caption argument is ignored in favour of a fixed resource id.
		super(context, 2131493017);
	}
    
    @Override
       protected Bitmap createBitmap(ShowActivity context) {
    	ShapeCollection drawings = context.getDrawingModel();
    	IShape shape = null;
        // With an empty collection the shape stays null, and that null is what gets passed to
        // renderShapeBitmap.
        if (drawings.size() > 0) {
            shape = drawings.getShape(0);
        }
        
        return ShapeUtils.renderShapeBitmap(context, shape);
    }
}
