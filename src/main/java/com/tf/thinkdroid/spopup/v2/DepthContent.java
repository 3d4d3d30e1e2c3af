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

/**
 * One depth level of a popup: either a single gallery or font-list item, or a list of rows, never
 * both.
 */
public final class DepthContent extends ItemContainer {

	Context context = null;
	private DepthContent$DepthContentLayout layout = null;

	SparseArray subContents = null;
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
	 * Each row id comes from this container's id and the row index; the new row becomes the target
	 * of addItemToRow.
	 */
	public final int addRow2() {
		if (singleItem != null)
			throw new RuntimeException(
					"Don't use addRow() and setItem(Itemable) simultaneously. It's forbidden.");

		// The id depends on rowCount, so rows must only be appended.
		int id = ComponentLimits.computeCount(mId, rowCount);

		SubTabActionContent con = new SubTabActionContent(context, true);
		handoverListenerTo(con);
		con.setId(id);
		con.parent = this;

		subContents.put(id, con);
		lastRowId = id;
		rowCount++;
		
	    addChildren(con);
	    
		return id;
	}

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

	boolean hasSpecialItem = false;
	boolean titleVisible = true;
	boolean isGrid = false;
	boolean hasFixedItem = false;
	public boolean hasGallery = false;
	ValueListener galleryItem;

	/**
	 * Adds the item to the row most recently created by addRow2; calling it before any row exists
	 * fails on the lookup.
	 */
	public final int addItemToRow(String title, final ListenableItem item) {
		int rowId = lastRowId;
		// The flags set below decide how the layout arranges rows and whether titles show.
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

		// The single item always takes the id right after this container's.
		int id = mId + 1;
		if (item instanceof GalleryItem || item instanceof FontListItem	) {
			singleItem = item;
			item.setId(id);
		} else {
			addRow2();
			id = addItemToRow("not specified", item);
		}
		return id;
	}
	
	@Override
	public final Component findChildById(int id) {
		
		if(id == mId)
			return this;
		
		// Only offsets 0 to 406 belong to this container.
		if(id - mId - 1 < 0 || id - mId - 1 >= 407)
			return null;

		if(id - mId -1 ==0){
		    return singleItem;
		}
				
		// Ids after the single item's are grouped by row, 14 per row.
		int parentOffset = id - mId - 2;
		int mode = parentOffset % 14;

		if(parentOffset >= 0 &&  mode >= 0) {
			// Relies on rows being stored in id order in subContents.
			return ((SubTabActionContent)subContents.valueAt(parentOffset / 14)).findChildById(id);
		}

		return null;
		
	}
	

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
		layout = new DepthContent$DepthContentLayout(this, context);
		layout.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.e("DepthContent",arg1.toString());
				return false;
			}
		});
		
		boolean largeItem = false;
		
		// Only the last row's hasLargeItem counts, since each row overwrites the flag.
		for (Component component : (ArrayList<Component>) children) {
			if (component instanceof SubTabActionContent) {
				largeItem = ((SubTabActionContent) component).hasLargeItem;
			}
	    }
		
		if (largeItem == true) {
			// Large items force software rendering for the whole layout.
			layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public final void releaseLayout() {
		// Child layouts are released too, so the next layout() rebuilds every view.
		layout = null;
		if (singleItem != null)
			singleItem.releaseLayout();
		for (int i = 0; i < subContents.size(); i++) {
			 ((SubTabActionContent)subContents.valueAt(i)).releaseLayout();
		}
	}

}
