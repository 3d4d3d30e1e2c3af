/*
 * Builds one page of the image style popup: a three-column GridView filled by
 * ImageStyleGridAdapter, with a height that fits exactly the rows its styles need. Tapping a cell
 * passes the cell's view id, which the adapter set to the style type, to the IImageStyleAction
 * given at construction. Padding and the column gap grow on large screens.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.image.action.IImageStyleAction;
import com.tf.thinkdroid.image.action.ImageStyle;

import java.util.ArrayList;

class ImageStyleGridView extends SweepableView {
	
	/**
	 * With ITEMCOUNT_A_PAGE this gives three rows of three per page; ImageStyleViewFactory splits
	 * the styles into pages of ITEMCOUNT_A_PAGE.
	 */
	public static final int COLUMN_COUNT = 3;
	public static final int ITEMCOUNT_A_PAGE = 9;
	
	private ImageStyleGridAdapter gridAdapter;
	private GridView imageStyleGridItems;	
	private final IImageStyleAction action;
    
	
	public ImageStyleGridView(IImageStyleAction action, Context context, ArrayList<ImageStyle> styleList) {
		super(context);
		this.action = action;
		initGridItem(context, styleList);
	}
		
	@Override
	protected View getContentsView() {
		return this;
	}
	
	
	/**
	 * GridView 인스턴스를 생성 후 설정하고 레이아웃을 생성한다.
	 * @param context
	 * @param styleList
	 */
    private void initGridItem(Context context, ArrayList<ImageStyle> styleList) {
    	// Row height is taken from the first style's drawable and used for every row, so styleList
    	// must not be empty.
    	int itemHeight = context.getResources().getDrawable(styleList.get(0).resourceId).getIntrinsicHeight();    	
    	int gridViewPadding = AndroidUtils.dipToPixel(context, 40);
    	int itemGap = 0;
    	boolean isLargeScreen = AndroidUtils.isLargeScreen(context);
    	
    	// Only large screens get a 15 dip gap; other screens use 0.
    	if(isLargeScreen==true) {
    		itemGap = 15;
    	}
    	
    	
    	
    	// Color 0 has zero alpha and setAlpha scales that alpha, so the selector stays fully
    	// transparent; touch feedback comes from ImageStyleItem instead.
    	ColorDrawable selector = new ColorDrawable(0);
    	selector.setAlpha(255);
    		
    	// create adapter
    	gridAdapter = new ImageStyleGridAdapter(this, context, styleList);
    	
    	//create grid
        imageStyleGridItems = new GridView(context);
        imageStyleGridItems.setAdapter(gridAdapter);
        imageStyleGridItems.setOnItemClickListener(new GridOnItemClickListener());        
        imageStyleGridItems.setOnTouchListener(new ImageStyleGridView.FlipperOnTouchListener());
        // Large screens get 40 dip left and right and 20 dip on top; other screens get a quarter
        // of 40 dip left and right and no top padding. Bottom padding is always 0.
        imageStyleGridItems.setPadding(isLargeScreen?gridViewPadding:gridViewPadding/4, isLargeScreen?gridViewPadding/2:0, isLargeScreen?gridViewPadding:gridViewPadding/4, 0);
        imageStyleGridItems.setNumColumns(COLUMN_COUNT);
        imageStyleGridItems.setGravity(Gravity.CENTER);
        imageStyleGridItems.setHorizontalSpacing(AndroidUtils.dipToPixel(context, itemGap));
        imageStyleGridItems.setSelector(selector);
    	
        
        // set layout of grid
        int row = gridAdapter.getCount() / COLUMN_COUNT;
        if ((gridAdapter.getCount() % COLUMN_COUNT) > 0 ) {
        	row ++;
        }
        
        // Gaps sit only between rows, so one gap is subtracted. With 3 rows of 100 px and a gap of
        // g px the height is 300 + 2g; with no gap it is 300.
        int gridViewHeight = (itemHeight + AndroidUtils.dipToPixel(context, itemGap))*row - AndroidUtils.dipToPixel(context, itemGap);
        this.addView(imageStyleGridItems, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, gridViewHeight));        
    }
	
	
	
	/**
	 * GridView 에서 발생하는 클릭 이벤트 처리하는 클래스
	 */
	class GridOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// v.getId() is the style type set in ImageStyleGridAdapter.getView.
			action.applyStyle(v.getId());
		}
	}
}
