/*
 * Supplies a popup item that shows the document's styles in a grid inside a single-tab TabView,
 * built in layout() from the activity's style list.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.ni.StyleInfo;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.view.AnimatedContentView;
import com.tf.thinkdroid.spopup.view.TabView;
import com.tf.thinkdroid.write.ni.view.StyleGridView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

public class WriteEditorStyleView extends BaseItem {

	private TabView mTabView;

	public WriteEditorStyleView(Context context, int id) {
		super(context, id);
	}

	@Override
	public View getView() {
	    // Null until layout() has run with an AbstractWriteActivity context.
	    return mTabView;
	}
	
	@Override
	public void layout() {
		// With any other context, mTabView is left unset and nothing is built.
		if(mContext instanceof AbstractWriteActivity) {
			ArrayList<View> viewList;
			AbstractWriteActivity writeActivity = (AbstractWriteActivity) mContext;
	        // Resource
	        Resources res = writeActivity.getResources();
	        
	        // Style list
	        ArrayList<StyleInfo> styledata = writeActivity.getWriteInterface().getStyleList(writeActivity.getDocId());
	        
	        // Cap the font size of every style at 30
	        int size = styledata.size();
	        for(int i = 0; i < size; i++) {
	            StyleInfo styleInfo = styledata.get(i);
	            // The cap writes directly into the StyleInfo objects returned by getStyleList, and
	            // null entries are skipped. A size of 48 becomes 30, while 12 is left unchanged.
	            if(styleInfo != null && styleInfo.size > 30) {
	                styleInfo.size = 30;
	            }
	        }
	        
	        viewList = new ArrayList<View>();
	        StyleGridView gridView = new StyleGridView(writeActivity, styledata);
	        viewList.add(gridView);
	        // The cast expects the grid items to have LinearLayout parameters; their height then
	        // sizes the tab view.
	        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)( gridView.getGridItems().getLayoutParams());
	        
	        mTabView = new TabView(writeActivity);
	        
	        AnimatedContentView animatedContentView = new AnimatedContentView(writeActivity);
	        animatedContentView.addViewList(viewList);
	        mTabView.addTab(0, res.getString(2131166956), animatedContentView);
	        // The tab view height is the grid height plus 20 on extra-high-dpi screens and plus 8
	        // otherwise, so a 300 px grid gives 320 or 308.
	        if (DeviceUtils.isXHighDpi(mContext)) {
	        	mTabView.setTabViewHeight(layoutParams.height + 20);
			} else {
				mTabView.setTabViewHeight(layoutParams.height + 8);
			}
		}
	}
}
