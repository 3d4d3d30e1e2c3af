/*
 * Exports a bitmap of one slide. The slide is the slide controller's current index or, in flow
 * mode, the single slide selected in the flow view. A cached bitmap for that slide's key is used
 * when present; otherwise a default thumbnail is drawn at 493 by 385.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Bitmap;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.view.SlideThumbnails;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.util.ArrayList;

/**
 * 슬라이드 썸네일을 export 한다.
 */
public final class SlideThumbnailAction extends BitmapExportAction {

	//======================================================== 
    // Contructors
    //========================================================

    /**
     * Constructor
     * @param context  액션을 실행할 액티비티
     * @param caption  사용되지 않는다.
     */
    public SlideThumbnailAction(ShowActivity context, final int caption) {
		super(context, 2131493019);
	}

    @Override
       protected Bitmap createBitmap(ShowActivity context) {

        SlideViewManager slideViewManager = context.getSlideViewManager();
    	// 플로우 모드에서 슬라이드 하나만 선택되어 있으면 그 슬라이드를 사용한다.
    	int slideIndex = context.getSlideController().slideIndex;
    	// In flow mode the flow view's selection wins only when exactly one slide is selected;
    	// with none or several, the current index is kept.
    	if (getShowActivity().getFlowModeController().flowMode) {
    		FlowSlideView flowSlideView = (FlowSlideView) getShowActivity().findViewById(2131493034);
    		ArrayList<Integer> selectedIndices = flowSlideView.selectedIndices;
    		if (selectedIndices.size() == 1) {
    			slideIndex = selectedIndices.get(0);
    		}
    	}
        // The cache lookup goes through the slide's key, not its index.
        Bitmap bitmap = slideViewManager.getBitmap(context.getSlideController().getShowDoc().slideList.getSlideKey(slideIndex));
        Slide slide = null;
        if (bitmap != null) {
            // The returned bitmap is built with Bitmap.createBitmap from the cached one rather
            // than returning the cached object itself.
            bitmap = Bitmap.createBitmap(bitmap);
        } else {
            // 캐시된 비트맵이 없으면 썸네일을 새로 그린다.
            slide = context.getSlideController().getShowDoc().slideList.getSlide(slideIndex);
            // Without a cached bitmap, the thumbnail is drawn with a newly created renderer at a
            // fixed 493 by 385 size.
            bitmap = SlideThumbnails.createDefaultThumbnail(context, context.createRenderer(), slide, 493,  385);
        }
        
        return bitmap;
    }
}
