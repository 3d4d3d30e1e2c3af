/*
 * Builds a popup button whose optional title icon and text sit beside a row of image items, one
 * TouchImageItem per property set. The constructor creates the title views, builds each item and
 * adds the width of each item to iconsWidth. With more than six items it splits them into two rows
 * itself. Otherwise addListItemsToButton chooses between one horizontal line and a title row above
 * an item row, by comparing the room left in buttonWidth with textWidth. setUISet runs first
 * because buttonWidth feeds that choice, and items keeps every item so setEnabled can reach them.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import com.tf.thinkdroid.common.util.Dip;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
 * Button that shows a list of items.
 * 
 */
public class TouchListButton extends TouchItem {
	private ImageView mTitleImageView;
	private TextView mTitleTextView;
	
	/**
	 * Sum of the title icon width plus horizontalPadding, and for each item its drawable width
	 * plus twice the rounded 2 dip side padding; addListItemsToButton subtracts it from
	 * buttonWidth.
	 */
	protected int iconsWidth; 
	/**
	 * Default-Paint width of the title plus horizontalPadding; stays 0 when there is no title.
	 */
	protected int textWidth;
	/**
	 * Popup width read in setUISet and used only by the single-row layout choice.
	 */
	protected int buttonWidth;
	
	/**
	 * Constructor
	 */
	public TouchListButton(Context context, int parentsID, Integer actionID, String title, Drawable icon, ArrayList<PopupItemProperties.PropertySet> propsetList) {
		this(context, parentsID, actionID, title, icon, propsetList, false);
	}
	
	/**
	 * Spacer placed after an item view, wrapping its width and filling the parent height;
	 * subclasses can override it to supply another spacer.
	 */
	protected View createDummy(Context context){
		DUMMY dummy = new DUMMY(context);
		dummy.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		return dummy;
	}
	
	/**
	 * Constructor
	 * @param isFontList this item is for fontlist?
	 */
	public TouchListButton(Context context, int parentsID, Integer actionID, String title, Drawable icon, ArrayList<PopupItemProperties.PropertySet> propsetList, boolean isFontList) {
		super(context, actionID, title);
		
		// Runs before any view is built so that buttonWidth is set before addListItemsToButton
		// reads it.
		setUISet();
		
		// have list?
		View itemListView = null;
		// Items per row; the 4 stands only until a list of more than six items replaces it, and a
		// shorter list never reads it.
		int listNumber = 4;
		// This one LayoutParams instance is shared by every item view.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		
		// for Image, make & add.
		if(icon != null) {
			mTitleImageView = new ImageView(context);
			mTitleImageView.setImageDrawable(icon);
			mTitleImageView.setPadding(0, 0, horizontalPadding, 0);
			iconsWidth += icon.getIntrinsicWidth() + horizontalPadding;
		}
		
		// for Text, make & add.
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params2.gravity = Gravity.CENTER;
		if(title != null) {
			mTitleTextView = new TextView(context);
			mTitleTextView.setText(title);
			mTitleTextView.setTextColor(normalTextColor);
			mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTitleTextView.setPadding(0, 0, horizontalPadding, 0);
			mTitleTextView.setTextSize(textSize);
			
			Paint paint = new Paint();
			// This Paint keeps its default text size, so the width is not measured at
			// textSize.
			textWidth = (int)paint.measureText(title) + horizontalPadding;
		}
		
		// this button has two lines. 
		if(propsetList.size() > 6) {
			// Half the item count rounded up, so the first row takes the odd item: 7 items give 3
			// + 1 = 4 in the first row and 3 in the second.
			listNumber = propsetList.size() / 2;
			listNumber += propsetList.size() % 2;
			
			setOrientation(VERTICAL);
			// The first row is attached to this button here, before the title views that
			// addListItemsToButton adds later.
			itemListView = new LinearLayout(context);
			((LinearLayout) itemListView).setGravity(Gravity.LEFT);
			addView(itemListView);
		}
		
		
		// Index at which the current row is full; it moves on by listNumber when a new row starts.
		int counter = listNumber;
		// Holds every item, so setEnabled reaches the items of both layouts.
		items = new View[propsetList.size()];
		for(int i=0; i<propsetList.size(); i++) {
			// set data
			PopupItemProperties.PropertySet props = propsetList.get(i);
			int parentActionID = props.getParentActionID();
			int itemActionID = props.getActionID();
			Drawable itemIcon = props.getIcon();
			Integer groupID = props.getGroupID();
			Object extraProp = props.getExtraProp();
			boolean isItemVisible = props.isSelectedItemVisible();
			String itemName = props.getListItemName();
			TouchImageItem mSelectedItemView;
			
			if(isFontList){
				// only for FontList
				mSelectedItemView= new TouchImageItem(context, parentActionID, props, itemName, itemIcon);
			}else{
				mSelectedItemView= new TouchImageItem(context, parentActionID, extraProp, itemName, itemIcon);
			}
			// 2 dip on each side, the same amount iconsWidth counts twice per item.
			mSelectedItemView.setPadding(Math.round(Dip.dip2px(2.0f)), 0, Math.round(Dip.dip2px(2.0f)), 0);
			mSelectedItemView.setId(itemActionID);
			// A String[] extra property marks a font size item, which gets the size value
			// background and is measured by that background instead of its icon.
			if(extraProp != null && extraProp instanceof String[]) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.btn_font_size_value);
				mSelectedItemView.setBackgroundDrawable(drawable);
				iconsWidth += drawable.getIntrinsicWidth() + Math.round(Dip.dip2px(2.0f))*2;
			} else {
				iconsWidth += itemIcon.getIntrinsicWidth() + Math.round(Dip.dip2px(2.0f))*2;
			}
			
			if(groupID != null)
				mSelectedItemView.setGroup(groupID);
			
			if(itemIcon != null)
				mSelectedItemView.setIcon(itemIcon);
			
			mSelectedItemView.setGravity(Gravity.CENTER);
			mSelectedItemView.setLayoutParams(params);
			
			if(isItemVisible == false) {
				mSelectedItemView.setVisibility(GONE);
			}
			
			// Centres the content when there is no title icon or text; it runs once per item with
			// the same effect each time.
			if(icon == null && title == null) {
				setGravity(Gravity.CENTER);
			}
			
			
			View dummy = createDummy(context);
			
			// With 7 items and listNumber 4, indexes 0 to 3 go to the first row; index 4 reaches
			// counter, starts the second row and moves counter to 8, so 5 and 6 join it.
			if(itemListView != null && i < counter) {
				((LinearLayout)itemListView).addView(mSelectedItemView);
				((LinearLayout)itemListView).addView(dummy);
			} else if(itemListView != null && i >= counter) {
				counter += listNumber;
				// The second row is not attached here; it reaches the button as the itemListView
				// argument of addListItemsToButton.
				itemListView = new LinearLayout(context);
				((LinearLayout)itemListView).setPadding(0, horizontalPadding, 0, 0);
				((LinearLayout)itemListView).setGravity(Gravity.LEFT);
				((LinearLayout)itemListView).addView(mSelectedItemView);
				((LinearLayout)itemListView).addView(dummy);
			}
			// addListItemsToButton places the items only in the single-row layout.
			items[i] = mSelectedItemView;
		}
		
		
		// itemListView is still null when the list has six items or fewer, which selects the
		// single-row branch.
		addListItemsToButton(itemListView, items, context, propsetList.size());
		
	}
	
	
	/**
	  *  add all list-items into this button.
	  */
	protected void addListItemsToButton(View itemListView, View[] items,  Context context, final int propSize){
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params2.gravity = Gravity.CENTER;
		
		// have two lines
		if(itemListView != null){
			if(mTitleImageView != null){
				addView(mTitleImageView, params);
			}
			if(mTitleTextView != null){
				addView(mTitleTextView, params2);
			}
			// Only the row last built by the constructor is added here, after the title views.
			addView(itemListView);
			
		}else{
			// icon + text + list is pinned.
			if(buttonWidth - iconsWidth - 85 <= textWidth && (mTitleImageView != null || mTitleTextView != null)) {
				setOrientation(VERTICAL);
				LinearLayout titleRow = new LinearLayout(context);
				LinearLayout itemRow = new LinearLayout(context);
				titleRow.setOrientation(HORIZONTAL);
				itemRow.setOrientation(HORIZONTAL);
				itemRow.setGravity(Gravity.LEFT);
				if(mTitleImageView != null) {
					titleRow.addView(mTitleImageView, params);
				}
				if(mTitleTextView != null) {
					titleRow.addView(mTitleTextView, params2);
				}
				
				for(int i=0; i<items.length; ++i) {
					View dummy = createDummy(context);
					// The 2 dip side padding set in the constructor is dropped in this layout.
					items[i].setPadding(0, 0, 0, 0);
					itemRow.addView(items[i]);
					itemRow.addView(dummy);
				}
				
				addView(titleRow);
				addView(itemRow);
			} else {
				if(mTitleImageView != null ){
					addView(mTitleImageView, params);
				}
				if( mTitleTextView != null){
					addView(mTitleTextView, params2);
				}
				 for(int i=0; i<items.length; ++i) {
					View dummy = createDummy(context);
					addView(items[i]);
					// propSize equals items.length, so spacers go only between items and none
					// follows the last.
					if(i != propSize -1)
					addView(dummy);
				}
			}
		}
		
	}
	
	/**
	 * gradient background of the button.
	 */
	protected Drawable createBackground(boolean enabled) {
		// Top-to-bottom gradient, white to light grey when enabled and two darker greys when
		// disabled, with a 1 pixel dark border and 4 pixel corners.
		GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				enabled ? new int[]{0xFFFFFFFF, 0xFFDDDDDD} : new int[]{0xFFDDDDDD, 0xFFCCCCCC});
		background.setStroke(1, 0xFF383838);
		background.setCornerRadius(4.0f);
		return background;
	}
	
	/**
	 *  set the UISet 
	 */
	@Override
	public void setUISet(){
		super.setUISet();
		// Popup width, taken after the parent's settings are applied.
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
		// Returns no icon; the title icon lives only in mTitleImageView.
		return null;
	}

	
	/**
	 * Spacer view placed after the list items, with a minimum width.
	 *  
	 */
	static class DUMMY extends View  {
		/**
		 * 7 dip converted to pixels for this context in the constructor.
		 */
		private int MIN_WIDTH = 0;
		public DUMMY(Context context) {
			super( context );
			MIN_WIDTH = KPopupUtils.dipToPixel(context, 7);
		}
	    @Override protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
	    	widthMeasureSpec = widthMeasureSpec < MIN_WIDTH ? MIN_WIDTH : widthMeasureSpec;
	    	super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	    }
	}
	
	/**
	 * it is for change disable color.
	 */
	@Override
	public void setEnabled(boolean state){
		super.setEnabled(state);
		
		if(state){

			// mTitleTextView is only created when the title is non-null.
			if(mTitleTextView != null)
				mTitleTextView.setTextColor(normalTextColor);
			if(mTitleImageView != null ){ 
				mTitleImageView.clearColorFilter();
				mTitleImageView.setAlpha(255);
			}
		} else {
			if(mTitleTextView != null)
				mTitleTextView.setTextColor(disabledTextColor);
			
			// The disabled colour filter and half alpha grey out the title icon; enabling clears
			// the filter and restores full alpha.
			if(mTitleImageView != null ) { 
				mTitleImageView.setColorFilter(disabledFilter);
				mTitleImageView.setAlpha(128);
			}
		}
		// The constructor fills items with one view per property set, so every item follows the
		// button's state.
		final int size = items.length;
		for(int i = 0; i < size; i++){
			items[i].setEnabled(state);
		}
	}
	
	/**
	 * not used.
	 */
	@Override
	public void setSelected(Object obj) {
	}
	
	
	@Override
	public Object getSelected() {
		return null;
	}

	/**
	 * Every item view in list order, including those set to GONE; filled by the constructor and
	 * read by the layout code and setEnabled.
	 */
	protected View[] items;
	
	/**
	 * This button supplies no drawable for the selected or the hidden background.
	 */
	@Override
	protected Drawable createSelectedBackgroundDrawable(boolean over) {
		return null;
	}
	
	@Override
    protected Drawable createHideBackgroundDrawable() {
    	return null;
    }
	
	
}
