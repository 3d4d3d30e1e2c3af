/*
 * Splits every ImageStyle value into pages of ITEMCOUNT_A_PAGE and wraps each page in an
 * ImageStyleGridView bound to the given action. The returned list holds the pages in enum order,
 * each tagged with the popup title.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.image.action.IImageStyleAction;
import com.tf.thinkdroid.image.action.ImageStyle;

import java.util.ArrayList;

public class ImageStyleViewFactory{
	
	/**
	 * ImageStyle Popup을 생성한다
	 * @param context
	 * @param action
	 * @return
	 */
    public static ArrayList<View> createPopupView(Context context, IImageStyleAction action){
    	ImageStyle[] item = ImageStyle.values();    	
    	ArrayList<View> list = new ArrayList<View>(); 
    	
    	// Popup 화면을 구성할 View 아이템들을 생성하고 리스트를 만든다.
    	int imageStyleIndex = 0;
    	
    	// The page count is the length divided by 9, rounded up: 10 styles give 1 plus 1 pages, 9
    	// give 1 page, and no styles give an empty list.
    	int viewSize = item.length / ImageStyleGridView.ITEMCOUNT_A_PAGE;
    	int remainderViewSize= item.length % ImageStyleGridView.ITEMCOUNT_A_PAGE;
    	if(remainderViewSize > 0) {
    		remainderViewSize= 1;
    	}
    	
    	for(int currentIndex=0; currentIndex < viewSize+remainderViewSize; currentIndex++) {
    		ArrayList<ImageStyle> type = new ArrayList<ImageStyle>(); 
    		// imageStyleIndex runs across pages and is never reset. For 10 styles the first page
    		// takes 0 to 8 and the second takes 9 and stops.
    		for(int i=0; i < ImageStyleGridView.ITEMCOUNT_A_PAGE; i++, imageStyleIndex++) {
    			type.add(item[imageStyleIndex]);
    			
    			// Stops after the last style so a short final page never reads past the array.
    			if(imageStyleIndex+1 >= item.length) {
    				break;
    			}
    		}
    		
    		ImageStyleGridView container = new ImageStyleGridView(action, context, type);
    		// title tag key
    		container.setTag(222222222, context.getResources().getString(R.string.image_style));
    		list.add(container);
    	}
    	
    	// 생성된 View 아이템을 등록하고 그 아이템 리스트 리턴함.
    	return list;
    }
}
