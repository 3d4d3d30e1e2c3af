/*
 * Builds a popup button whose title icon and text are followed by a strip of TouchImageItems, one
 * per property set, given left, centre and right backgrounds. The constructor first scans the list
 * with checkFontSizeView, because whether any item carries a String[] extra property decides which
 * background set every item gets. It then adds the widths of the title icon and of the font
 * backgrounds to iconsWidth. Comparing the room left in buttonWidth with textWidth places the
 * items either beside the title or in a right-aligned row beneath it. getTouchImageItem and the
 * background getters are overridable hooks.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.KPopupUtils;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.popup.TFPopupDimensUtil;

import java.util.ArrayList;

/**
 * Button that shows its list items as one group.
 * 
 */
public class TouchListGroupButton extends TouchItem{
	protected ImageView mTitleImageView;
	protected TextView mTitleTextView;
	
	/**
	 * Title width measured at textSize, scaled and padded; stays 0 without a real title.
	 */
	protected int textWidth;
	protected int buttonWidth;
	
	/**
	 * Set by checkFontSizeView when any item has a String[] extra property, and never cleared.
	 */
	protected boolean isFontSizeView = false;
	/**
	 * Title icon width with padding plus the widths of font size and font backgrounds; plain strip
	 * backgrounds are not counted.
	 */
	protected int iconsWidth = 0;
	
	
	/**
	 * Constructor TouchListGroupButton	
	 * @param context
	 * @param parentsID
	 * @param actionID
	 * @param title
	 * @param icon
	 * @param propsetList
	 */
	public TouchListGroupButton(Context context, int parentsID, Integer actionID, String title, Drawable icon, ArrayList<PopupItemProperties.PropertySet> propsetList) {
		// Uses the placeholder title by default.
		this(context, parentsID, actionID, title, icon, propsetList, true);
	}
	
	/**
	 * Constructor TouchListGroupButton
	 * @param context
	 * @param parentsID
	 * @param actionID
	 * @param title
	 * @param icon
	 * @param propsetList
	 * @param isUseDummy
	 */
	public TouchListGroupButton(Context context, int parentsID, Integer actionID, String title, Drawable icon, ArrayList<PopupItemProperties.PropertySet> propsetList, boolean isUseDummy) {
		super(context, actionID, title);
	
		// Sets buttonWidth before the layout choice at the end of the constructor reads it.
		setUISet();
		
		LayoutParams params  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		
		// for Image, make & add.
		if(icon != null ) {
			mTitleImageView = new ImageView(context);
			mTitleImageView.setImageDrawable(icon);
			mTitleImageView.setPadding(0, 0, horizontalPadding, 0);
			iconsWidth += icon.getIntrinsicWidth() + horizontalPadding;
		}
		
		// for Text, make & add.
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params2.gravity = Gravity.CENTER;
		if(title != null){
			mTitleTextView = new TextView(context);
			mTitleTextView.setText(title);
			mTitleTextView.setTextColor(normalTextColor);
			mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTitleTextView.setPadding(0, 0, horizontalPadding, 0);
			mTitleTextView.setTextSize(textSize);
			
			Paint paint = new Paint();
			paint.setTextSize(textSize);
			// The text is measured at textSize and the result is then scaled as if
			// it were dip.
			int w = KPopupUtils.dipToPixel(context, Math.round(paint.measureText(title)));
			textWidth = w + horizontalPadding;
		}else if( isUseDummy ){ // placeholder title text
			// A one-space TextView keeps the title slot. title is then no longer null, so the LEFT
			// gravity below is skipped and font size items get a blank caption, while textWidth
			// stays 0.
			title = " ";
			mTitleTextView = new TextView(context);
			mTitleTextView.setText(title);
			mTitleTextView.setTextSize(textSize);
		}
		
		// Must run before the loop, which reads isFontSizeView for every item.
		checkFontSizeView(propsetList);
		
		items = new View[propsetList.size()];
		for(int i = 0; i < propsetList.size(); i++) {
			PopupItemProperties.PropertySet props = propsetList.get(i);
			int parentActionID = props.getParentActionID();
			int itemActionID = props.getActionID();
			Drawable itemIcon = props.getIcon();
			Integer groupID = props.getGroupID();
			Object extraProp = props.getExtraProp();
			boolean isItemVisible = props.isSelectedItemVisible();
			
			// for items.
			TouchImageItem mSelectedItemView = getTouchImageItem(context, parentActionID, extraProp, itemActionID);
			
			mSelectedItemView.setPadding(0, 0, 0, 0);
			mSelectedItemView.setId(itemActionID);
			
			if(groupID != null)
				mSelectedItemView.setGroup(groupID);
			
		
			// if hasFontSize
			if(extraProp != null && extraProp instanceof String[]) {
				// A font size item shows the size value background with the button title as its
				// caption, and that background's width counts toward iconsWidth.
				Drawable drawable = getSuitableSizeBackground(context);
				mSelectedItemView.setBackgroundDrawable(drawable);
				mSelectedItemView.setSizeViewCaption(title);
				this.iconsWidth += drawable.getIntrinsicWidth();
			}
			
			// check background
			if(itemIcon != null) {
				mSelectedItemView.setIcon(itemIcon);
				
				if(isFontSizeView == false){
					// For three items this gives the left, centre and right pieces in order; a
					// single item gets none and keeps its own background.
					Drawable drawable = getSuitableBackground(propsetList.size(),i);
					if(drawable != null )
						mSelectedItemView.setBackground(drawable);
							
				}else {
					// Only the first and last items get a font background, and only that
					// drawable's width is added; middle items add nothing here.
					Drawable drawable = getSuitableFontBackground(propsetList.size(), i);
					if(drawable != null) {
						mSelectedItemView.setBackground(drawable);
						this.iconsWidth += drawable.getIntrinsicWidth();
					}
				}
			}
			
			
			mSelectedItemView.setGravity(Gravity.CENTER);
			mSelectedItemView.setLayoutParams(params);
			
			if(!isItemVisible){
				mSelectedItemView.setVisibility(View.GONE);
			}
			
			if(icon == null && title == null) {
				setGravity(Gravity.LEFT);
			}
			
			items[i] = mSelectedItemView;
		}
		
		int kPopPadding = KPopupUtils.getKPopupAllPadding();
		// Popup padding in dip, converted to pixels and doubled for both sides.
		int padding = KPopupUtils.dipToPixel(context, kPopPadding)*2;
		// Example: buttonWidth 320, iconsWidth 100 and padding 20 leave 200, so a 150 pixel title
		// keeps everything on one line, while a 200 pixel title moves the items to a second row.
		if(buttonWidth - iconsWidth - padding <= textWidth) {
			setOrientation(VERTICAL);
			LinearLayout titleRow = new LinearLayout(context);
			LinearLayout itemRow = new LinearLayout(context);
			titleRow.setOrientation(HORIZONTAL);
			itemRow.setOrientation(HORIZONTAL);
			// Items sit at the right edge under the title, with no spacers between them.
			itemRow.setGravity(Gravity.RIGHT);
			if(mTitleImageView != null) {
				titleRow.addView(mTitleImageView, params);
			}
			if(mTitleTextView != null) {
				titleRow.addView(mTitleTextView, params2);
			}
			
			for(int i=0; i<items.length; ++i) {
				itemRow.addView(items[i]);
			}
			
			addView(titleRow);
			addView(itemRow);
		} else {
			if(mTitleImageView != null ){ 
				addView(mTitleImageView, params);
			}
			if(mTitleTextView != null) {
				addView(mTitleTextView, params2);
			}
			for(int i=0; i<items.length; ++i) {
				addView(items[i]);
			}
		}
		
	}
	
	
	/**
	 * It is in order to exchange it easily.
	 * @return TouchImageItem
	 */
	protected TouchImageItem getTouchImageItem(Context context, int parentActionID, Object extraProp, int itemActionID) {
		// for items.
		TouchImageItem mSelectedItemView= new TouchImageItem(context, parentActionID, extraProp);
		
		// Built from the parent action and extra property only; itemActionID is not used here but
		// is passed so overrides can use it.
		return mSelectedItemView;
	}
	
	/**
	 *  set the UISet 
	 */
	@Override
	public void setUISet(){
		super.setUISet();
	
		buttonWidth = TFPopupDimensUtil.getPopupWidth();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.actionitem.TouchItem#getIcon()
	 */
	public Drawable getIcon() {
		return null;
	}
	
	/* 
	 * not use
	 */
	public void setSelected(Object obj) {
	
	}
	
	/*
	 * not use
	 */
	public Object getSelected(){
		return null;
	}
	
	@Override
	protected Drawable createSelectedBackgroundDrawable(boolean focused) {
		return null;
	}
	
	@Override
    protected Drawable createHideBackgroundDrawable() {
    	return null;
    }
	
	
	public Drawable getSuitableBackground(int arraySize, int index){
		Drawable drawable = null;
		// Pieces are chosen by position in the strip; a list of one item or none gets null.
		if(arraySize > 1){
			if(index == 0){		
				drawable = getResources().getDrawable(R.drawable.listitem_background_left);
			}else if( index == arraySize -1 ){
				drawable = getResources().getDrawable(R.drawable.listitem_background_right);
			}else{
				drawable = getResources().getDrawable(R.drawable.listitem_background_center);
			}
		}
		
		return drawable;
	}
	
	public Drawable getSuitableFontBackground(int arraySize, int index){
		Drawable drawable2 = null;
		
		// Index 0 is tested first, so a one-item list gets the left piece; middle indexes get
		// null.
		if( index == 0 ){
			drawable2 = getResources().getDrawable(R.drawable.listitem_size_background_left);
		}else if( index == arraySize -1 ){
			drawable2 = getResources().getDrawable(R.drawable.listitem_size_background_right);
		}
		
		return drawable2;
		
	}
	
	public Drawable getSuitableSizeBackground(Context context){
		Resources r = context.getResources();
		// Background drawn behind font size items.
		return r.getDrawable(R.drawable.listitem_font_size_value);
	}
	
	
	
	@Override
	protected void doDownAction(){
		// A press removes this button's own background drawable.
		setBackgroundDrawable(null);
	}
	
	/**
	 * Scans all property sets; one String[] extra property is enough to switch the whole strip to
	 * font backgrounds.
	 */
	protected void checkFontSizeView(ArrayList<PopupItemProperties.PropertySet> propsetList){
		for(int i = 0; i < propsetList.size(); i++) {
			PopupItemProperties.PropertySet props = propsetList.get(i);
			Object extraProp = props.getExtraProp();
			// if hasFontSize
			if(extraProp != null && extraProp instanceof String[]) {
				this.isFontSizeView = true;
			} 
		}
	}
	
	/**
	 * Every item view in list order, including those set to GONE.
	 */
	protected View[] items;
}
