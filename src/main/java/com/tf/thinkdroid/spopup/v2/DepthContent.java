/*
 * Represents one page of popup content holding either a single item (a gallery or font list) or a
 * series of rows of type SubTabActionContent, never both. Callers fill it first, through addRow2
 * plus addItemToRow, or through setItem2. Adding items sets flags that DepthContentLayout later
 * reads to decide which rows scroll and how the page is tagged. Ids derive from mId: the single
 * item gets mId + 1, rows get ids from ComponentLimits, and findChildById maps an id back to its
 * row. Calling layout() builds the views, releaseLayout() drops them, and docking state changes
 * are forwarded to every held item and row.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.BaseItem2;
import com.tf.thinkdroid.spopup.v2.item.FontListItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;

public final class DepthContent extends ItemContainer {

	/**
	 * Context used to build every row and view in this page.
	 */
	Context context = null;
	private DepthContentLayout layout = null;

	/**
	 * Rows keyed by their id. findChildById and the layout walk them by position with valueAt, so
	 * positional order must follow the order in which rows were added.
	 */
	SparseArray subContents = null;
	/**
	 * Set only by setItem2, for gallery and font list items. While it is set, addRow2 refuses to
	 * add rows.
	 */
	ListenableItem singleItem = null;
	public int itemCount = 0;

	@Override
	public final ItemContainer createContainerFor(BaseItem item) {
		return null;
	}

	@Override
	public final PopupEventListener newInstanceListener() {
		return null;
	}

	DepthContent(Context context) {
		this.context = context;
		subContents = new SparseArray(5);
	}

	private int rowCount = 0;
	private int lastRowId = -1;

	/**
	 * Adds an empty row, whose id comes from this content's id and the count of rows added so far.
	 * The row becomes the target of addItemToRow until the next call.
	 */
	public final int addRow2() {
		if (singleItem != null)
			throw new RuntimeException(
					"Don't use addRow() and setItem(Itemable) simultaneously. It's forbidden.");

		int id = ComponentLimits.computeCount(mId, rowCount);

		SubTabActionContent con = new SubTabActionContent(context, true);
		handoverListenerTo(con);
		con.setId(id);
		// Links the row back to this content as its parent.
		con.parent = this;

		subContents.put(id, con);
		lastRowId = id;
		rowCount++;
		
	    // Also registered as a child, which is the list layout() scans for rows with large items.
	    addChildren(con);
	    
		return id;
	}

	/**
	 * Only DOCKED and UNDOCKED are forwarded, to the single item and to every row. All other
	 * states are ignored here.
	 */
	@Override
	public final void onComponenetStateChanged(ComponentStates state, Object...extras) {
		switch (state) {
			case DOCKED:
			case UNDOCKED:
			
				if (singleItem != null) {
					singleItem.onComponenetStateChanged(state, extras);
				}
				
				for (int i = 0; i < subContents.size(); i++) {
					((SubTabActionContent)subContents.valueAt(i)).onComponenetStateChanged(state, extras); 
				}
			
				break;
		}
	}

	/**
	 * hasSpecialItem: the first row is placed outside the scrolling area.
	 */
	boolean hasSpecialItem = false;
	/**
	 * False once any BaseItem2 is added, which lets the second row sit outside the scrolling area.
	 */
	boolean titleVisible = true;
	/**
	 * When true, rows are laid out without a ScrollView.
	 */
	boolean isGrid = false;
	/**
	 * When true, the built layout is tagged "GridItemHeight".
	 */
	boolean hasFixedItem = false;
	public boolean hasGallery = false;
	ValueListener galleryItem;

	/**
	 * Requires a prior addRow2, because the item always goes into the most recently added row. The
	 * flags below only ever switch on, so one gallery or grid item affects the whole page. Returns
	 * the id the row assigns to the item.
	 */
	public final int addItemToRow(String title, final ListenableItem item) {
		int rowId = lastRowId;
		int id = ((SubTabActionContent)subContents.get(rowId)).addItem(item, 0);
		
		// To support Gallery item on Popup.
		if (item instanceof GalleryItem){
			galleryItem = (ValueListener)item;
			isGrid = true;
			hasGallery=true;
		}
		if (item instanceof AbstractItemGridView){
			isGrid = true;
			hasFixedItem = true;
		}
		
		if (item instanceof LabeledButtonItem) {
			hasSpecialItem = true;			
		}
		
		if (item instanceof BaseItem2) {
			titleVisible = false;
		}
		
		return id;
	}

	@Deprecated
	public final int addItem(ListenableItem item) {
		return setItem2(item);
	}

	// Gallery and font list items are held alone; any other item goes into a new row.
	public final int setItem2(ListenableItem item) {
		if (subContents.size() > 0)
			throw new RuntimeException(
					"Don't use addRow() and setItem(Itemable) simultaneously. It's forbidden.");

		// The single item always takes the first id after this content's own id. This is the slot
		// findChildById treats as the single item.
		int id = mId + 1;
		if (item instanceof GalleryItem || item instanceof FontListItem	) {
			singleItem = item;
			item.setId(id);
		} else {
			// Any other item gets a fresh row of its own, and its id is the one that row returns.
			addRow2();
			id = addItemToRow("not specified", item);
		}
		return id;
	}
	
	@Override
	public final Component findChildById(int id) {
		
		// Ids are checked relative to mId. Offsets outside 0 to 406 return null, and offset 0 is
		// the single item, which is null when rows are used.
		if(id == mId)
			return this;
		
		if(id - mId - 1 < 0 || id - mId - 1 >= 407)
			return null;

		if(id - mId -1 ==0){
		    return singleItem;
		}
				
		// Ids after the single item's are grouped by row, 14 per row.
		int parentOffset = id - mId - 2;
		int mode = parentOffset % 14;

		if(parentOffset >= 0 &&  mode >= 0) {
			return ((SubTabActionContent)subContents.valueAt(parentOffset / 14)).findChildById(id);
		}

		return null;
		
	}
	

	/**
	 * Only rows that already exist receive the listener here, so rows added afterwards must get it
	 * some other way.
	 */
	@Override
	public final void addListener(PopupEventListener listener) {
		for (int i = 0; i < subContents.size(); i++) {
			 ((SubTabActionContent)subContents.valueAt(i)).addListener(listener);
		}
		super.addListener(listener);
	}

	@Override
	public final View getView() {
		return layout;
	}

	/**
	 * Checks the single item by action id first, then each row in order. The first match wins, and
	 * the result is null when nothing matches.
	 */
	@Override
	public final ListenableItem findItemById(int id) {
		ListenableItem item = singleItem != null ? singleItem.getActionId() == id ? singleItem: null : null;
		if (item != null)
			return item;
		
		int i;		
		for (i = 0; i < subContents.size(); i++) {
			SubTabActionContent content = (SubTabActionContent)subContents.valueAt(i);
			item = content.findItemById(id);
			if (item != null) {
				return item;
			}
		}
		return item;
	}
	
	@Override
	public final boolean isLayouted() {
		return layout != null;
	}

	@Override
	public final void layout() {
		// Building the layout also lays out the single item or every row. Items must therefore be
		// added before this call.
		layout = new DepthContentLayout(this, context);
		// Logs each touch and returns false, so the layout's own touch handling still runs.
		layout.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.e("DepthContent",event.toString());
				return false;
			}
		});
		
		boolean largeItem = false;
		
		for (Component component : (ArrayList<Component>) children) {
			if (component instanceof SubTabActionContent) {
				largeItem = ((SubTabActionContent) component).hasLargeItem;
			}
	    }
		
		// largeItem ends up holding the value from the last SubTabActionContent child scanned
		// above. When that value is true, the page draws in a software layer.
		if (largeItem == true) {
			layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Afterwards isLayouted is false and a later layout() rebuilds everything from the stored
	 * items.
	 */
	@Override
	public final void releaseLayout() {
		layout = null;
		if (singleItem != null)
			singleItem.releaseLayout();
		for (int i = 0; i < subContents.size(); i++) {
			 ((SubTabActionContent)subContents.valueAt(i)).releaseLayout();
		}
	}


	/**
	 * Builds the frame for a DepthContent. In single-item mode it is a fixed-size frame with the
	 * item in a vertical LinearLayout, a horizontal line strip and a vertical line pinned to the
	 * start side. Otherwise buildEmptyLayout arranges the rows beside a back-button column.
	 */
	public static class DepthContentLayout extends FrameLayout {
		public final DepthContent content;
	
		public DepthContentLayout(DepthContent content, Context context) {
			super(context);
		
			this.content = content;
		
			// Single Item
			if (content.singleItem != null) {
				Resources res = getResources();
			
				int contentWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_width);
				int contentHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_height);
				int backButtonHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_button_height);
			
				LinearLayout layout = new LinearLayout(content.context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				layout.setOrientation(LinearLayout.VERTICAL);

				View v1 = new View(content.context);
				v1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, backButtonHeight));
				v1.setBackgroundResource(R.drawable.v_line);
			
				View v2 = new View(content.context);
				v2.setLayoutParams(new LayoutParams(backButtonHeight, LayoutParams.MATCH_PARENT));
				v2.setBackgroundResource(R.drawable.h_line);
			
				this.setLayoutParams(new LayoutParams(contentWidth, contentHeight));
				this.setBackgroundColor(res.getColor(R.color.bg_menu_popupoutaddcon));
			
				// The item is laid out here, then its view is added to the vertical layout.
				if (content.singleItem != null) {
					content.singleItem.layout();
					View alignParent =  content.singleItem.getView();  
				
					// Font lists tag the frame "FullSize" for whoever measures or places it.
					if (content.singleItem instanceof FontListItem){
						this.setTag("FullSize");
					}
					layout.addView(alignParent); 
				}
			
				this.addView(layout);
				this.addView(v1);
			
				// RTL-aware holder for the vertical line
				RTLSupportRelativeLayout rtlLayout = new RTLSupportRelativeLayout(content.context);
				rtlLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				RelativeLayout.LayoutParams rl_p1 = new RelativeLayout.LayoutParams(backButtonHeight,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				rl_p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rtlLayout.addView(v2,rl_p1);
				// The line holder is added after the content, so the lines draw above it.
				this.addView(rtlLayout);
			
			} else {
				buildEmptyLayout();
			}
		
		
			// An empty click listener still makes the frame clickable, so taps on blank areas are
			// consumed rather than passing through to views behind the popup.
			this.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {

				}
			});
		}
	
		/**
		 * Tells each ItemSelectionListener of the content that an item was selected, passing -1
		 * and a fixed id. Listeners of other types are skipped.
		 */
		OnClickListener backClickListener = new OnClickListener() {
			public void onClick(View v) {
				if(content.mListeners != null){
					for(PopupEventListener list : (ArrayList<PopupEventListener>) content.mListeners){
						if(list instanceof ItemSelectionListener){
							((ItemSelectionListener)list).onItemSelected(-1, 2131492904);
						}
					}
				}
				
			}
		};
	
		/**
		 * Row mode arranges a horizontal strip of the back-button column, the contents column
		 * (weight 1, taking the remaining width) and a divider strip. Rows go into the contents
		 * column, either directly or through contents_in.
		 */
		private void buildEmptyLayout() {
			Resources res = getResources();
		
			int borderColor = res.getColor(R.color.border_menu_popupoutaddcon);
				
			int contentWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_width);
			int contentHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_height);
			int backButtonHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_button_height);
			int itemDividerWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_item_divider_width);
		
			int titleDividerColor = res.getColor(R.color.border_cont_popupoutaddcon);
		
			int titleDividerWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_title_divider_width);
		
		
			LinearLayout layout = new LinearLayout(content.context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			LinearLayout buttonArea = new LinearLayout(content.context);
		
			buttonArea.setLayoutParams(new FrameLayout.LayoutParams(titleDividerWidth, LayoutParams.MATCH_PARENT));
			buttonArea.setBackgroundColor(res.getColor(R.color.bg_cont_popupoutaddcon));
			buttonArea.setGravity(Gravity.CENTER_HORIZONTAL);
			buttonArea.setPaddingRelative(0, res.getDimensionPixelSize(R.dimen.to_back_popup_arrow_top_margin), 0, 0);
			// The column and the button share one listener, so a tap anywhere in the column goes
			// back.
			buttonArea.setOnClickListener(backClickListener);

			ImageButton back = new ImageButton(content.context);
			back.setId(R.id.popup_backbutton_id);
		
			FrameLayout.LayoutParams backButton_p = new FrameLayout.LayoutParams(
			res.getDimensionPixelSize(R.dimen.to_back_popup_arrow_width),
			res.getDimensionPixelSize(R.dimen.to_back_popup_arrow_height));
		
			back.setImageResource(R.drawable.to_back_arrow);
		
			back.setOnClickListener(backClickListener);
			back.setBackgroundColor(Color.TRANSPARENT);
			back.setBackgroundResource(R.drawable.popup_button_style);
			back.setFocusable(true);
			back.setContentDescription(res.getString(R.string.back));
		
		
			buttonArea.addView(back, backButton_p);
		
			LinearLayout contents = new LinearLayout(content.context);
			// A width of 0 with weight 1 lets the contents column take whatever the button column
			// and the divider leave.
			contents.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			contents.setOrientation(LinearLayout.VERTICAL);
			contents.setBackgroundColor(res.getColor(R.color.bg_menu_popupoutaddcon));
		
			ScrollView scrollView = new ScrollView(content.context);
			scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
			LinearLayout contents_in = new LinearLayout(content.context);
			contents_in.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			contents_in.setOrientation(LinearLayout.VERTICAL);
		
		
			View v1 = new View(content.context);
		
			v1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, backButtonHeight));
			v1.setBackgroundResource(R.drawable.v_line);
		
			View v2 = new View(content.context);
			v2.setLayoutParams(new LayoutParams(backButtonHeight, LayoutParams.MATCH_PARENT));
			v2.setBackgroundResource(R.drawable.h_line);
		
		
			View v3 = new View(content.context);
			v3.setLayoutParams(new LinearLayout.LayoutParams(itemDividerWidth, LayoutParams.MATCH_PARENT));
			v3.setBackgroundColor(titleDividerColor);
		
		
		
		
			this.setLayoutParams(new LayoutParams(contentWidth, contentHeight));
		
			this.addView(v1);
		
			// RTL-aware holder for the vertical line
			RTLSupportRelativeLayout rtlLayout = new RTLSupportRelativeLayout(content.context);
			rtlLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			RelativeLayout.LayoutParams rl_p1 = new RelativeLayout.LayoutParams(backButtonHeight,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rl_p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rtlLayout.addView(v2,rl_p1);
			this.addView(rtlLayout);
		
			int itemMargine = res.getDimensionPixelSize(R.dimen.to_back_popup_inter_item_margin);
			LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					itemDividerWidth);
		
			dividerLayoutParams.leftMargin = itemMargine;
			dividerLayoutParams.rightMargin = itemMargine;
		
			// With 3 rows and hasSpecialItem, row 0 goes directly into contents, row 1 goes into
			// contents_in followed by a divider, and row 2 goes into contents_in with no divider,
			// since it is last.
			for(int i=0;i<this.content.subContents.size();i++){
				SubTabActionContent con = (SubTabActionContent)this.content.subContents.valueAt(i);

				con.layout();
			
				View item = con.getView();
				// Rows placed directly into contents come before contents_in, which is added after
				// the loop. They therefore stay above the scrolling area.
				if (i == 0 && this.content.hasSpecialItem == true) {
					contents.addView(item);
				} else if (i == 1 && this.content.titleVisible == false){
					contents.addView(item);
				} else {
					contents_in.addView(item);
					// A divider follows each row in contents_in except the last row of the whole
					// page.
					if (this.content.subContents.size() - 1 != i) {
						View divider = new View(content.context);
						divider.setLayoutParams(dividerLayoutParams);
						divider.setBackgroundColor(borderColor);
						contents_in.addView(divider);
					}
				}
			}
		
			// Grid pages put the rows in without scrolling. All other pages wrap them in a
			// ScrollView.
			if (this.content.isGrid == true){
				contents.addView(contents_in);
				if(this.content.hasFixedItem == true){
					this.setTag("GridItemHeight");
				}
			}else{
				scrollView.addView(contents_in);
				contents.addView(scrollView);
			}
		
			layout.addView(buttonArea);
			layout.addView(contents);
			layout.addView(v3);
		
			// The main layout is added last, so it draws above the line strips added earlier to
			// the frame.
			this.addView(layout);
		}
	}
}
