/*
 * Holds the action items of one sub-tab and lays them out as stacked horizontal rows. addItem
 * gives each item an id and a flag, stored under that id in two keyed collections, wires in the
 * listeners already known and registers the item as a child. layout() builds a
 * SubTabActionContentView, which lays out every item and packs the item views into rows, closing a
 * row on width, height or item count and putting a separator view after each closed row. Dock and
 * undock changes go to the TabbedColorChooserItem entries, then a height change is posted to the
 * main thread through ResizeRunnable.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.tf.common.util.algo.IntQueue;
import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.FontListItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;
import java.util.Iterator;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.LinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.CalcColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

public final class SubTabActionContent extends ItemContainer{

	private Context context = null;
	public SubTabActionContentView contentView = null;
	public SparseArray items = null;
	/**
	 * Flag per action id; buildRows reads these by position i alongside items, and addSeparator
	 * tests bits 1 and 2 of them.
	 */
	IntQueue itemFlags = null;
	/**
	 * Number of items added so far; nothing here decrements it, so each new id is one higher than
	 * the last.
	 */
	private int itemCounter = 0;

	public int separatorColor = 0;
	public Resources res = null;
	
	/**
	 * Read by createRow to pick the short row height instead of the full one.
	 */
	boolean compact = false;

	public SubTabActionContent(Context context) {
		this.context = context;

		items = new SparseArray(4);
		itemFlags = new IntQueue(4);
		this.res = this.context.getResources();
	}

	public SubTabActionContent(Context context, boolean compact) {
		this(context);
		this.compact = true;
	}

	public int addItem(ListenableItem item, int flag) {
		int selfId = getId();
		// Ids run on from this container's own id: with getId() 100 the first item gets 101, the
		// second 102, and so on.
		int actionId = (selfId+1) + itemCounter;

        // The limit check runs before anything is stored, so a failing check leaves items, flags
        // and the counter untouched.
        ComponentLimits.checkLimit(selfId, actionId);

		items.put(actionId, item);
		itemFlags.put(actionId,flag);
		itemCounter++;

		item.setId(actionId);
		if(item instanceof BaseItem) {
			((BaseItem)item).setParent(this);
		}

		// Listeners registered before this item was added are copied onto it here; addListener
		// covers the other order.
		if(mListeners!=null) {
			Iterator it = mListeners.iterator();
			while (it.hasNext()) {
				PopupEventListener listener = (PopupEventListener)it.next();
				item.addListener(listener);
			}
		}

		addChildren(item);

		return actionId;
	}

	@Override
	public void addListener(PopupEventListener listener) {
		// Existing items get the listener directly, and super keeps it so that later addItem calls
		// can pass it on.
		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);
			item.addListener(listener);
		}
		super.addListener(listener);
	}

	@Override
	public Component findChildById(int id) {
		// Only one level deep: a key lookup among the direct items, with no search into nested
		// containers.
		if(id==mId) {
			return this;
		}
		return (Component)items.get(id);
	}

	@Override
	public ListenableItem findItemById(int oid) {
		ListenableItem foundItem = null;

		// Linear search in position order by action id that descends into nested ItemContainers,
		// so the first match wins, whether direct or nested.
		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);

			if(item.getActionId()==oid) {
				foundItem = item;
				break;
			}
			else {
				if(item instanceof ItemContainer) {
					ItemContainer container = (ItemContainer)item;
					ListenableItem f = container.findItemById(oid);
					if(f!=null) {
						foundItem = f;
						break;
					}
				}
			}
		}

		return foundItem;
	}
	
	@Override
	public void layout() {
		// Building the view runs buildRows, which calls layout() on every item before
		// super.layout() runs below.
		contentView = new SubTabActionContentView(this, context);
		
		// Scans the registered children for a FontListItem; the flag is set here and nothing in
		// this class clears it.
		for(Component child : (ArrayList<Component>) children) {
			if(child instanceof FontListItem) {
				hasLargeItem = true;
				break;
			}
		}

		super.layout();
	}

	public boolean hasLargeItem = false;

	/**
	 * Sets the top padding of the content view, once it is laid out.
	 */
	public void setTopPadding(int top) {
		// Before layout() or after releaseLayout() there is no view, and the call does nothing.
		if (contentView != null) {
			contentView.setPaddingRelative(contentView.getPaddingStart(), top, contentView.getPaddingEnd(),
					contentView.getPaddingBottom());
		}
	}

	public void findItemByActionId(final int height) {
		// Measures nothing itself; the height given is applied later on the main looper by
		// ResizeRunnable, and only if the view still exists then.
		Handler handler = new Handler(context.getMainLooper());
	    handler.post(new ResizeRunnable(this, height));
	}
	
	@Override
	public ItemContainer createContainerFor(BaseItem item) {
		return null;
	}

	@Override
	public View getView() {
		return contentView;
	}

	@Override
	public boolean isLayouted() {
		return contentView!=null;
	}

	@Override
	public void releaseLayout() {
		// Dropping the view makes isLayouted() false, so the next layout() builds rows again from
		// the items.
		contentView = null;

		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);
			item.releaseLayout();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The parent keeps its own view for this content keyed by mId, so that view is shown or
		// hidden too.
		if(isLayouted() && parent instanceof SubTabContainer) {
			SubTabContainer subtabContainer = (SubTabContainer)parent;
			View contentView = (View)subtabContainer.contentViews.get(mId);
			if(contentView!=null) {
				contentView.setVisibility(visibility);
			}
		}
	}

	@Override
	public void onComponenetStateChanged(ComponentStates state,	Object... notificationParams) {

		switch (state) {
		case UNDOCKED:
		{
			boolean undockable = false;
			// Forwards the state to each TabbedColorChooserItem; the resize is scheduled only when
			// at least one exists.
			for(int i =0; i<items.size();i++) {
				ListenableItem item = (ListenableItem)items.valueAt(i);
				if(item instanceof TabbedColorChooserItem) {
					undockable = true;
					((TabbedColorChooserItem) item).onComponenetStateChanged(state, notificationParams);
				}
			}

			// The height is taken now, before the item has handled the change visually, and
			// applied when the posted runnable runs.
			if(undockable) {
				findItemByActionId(getFirstCellBottom());
			}
		}
			break;

		case DOCKED:
		{
			boolean dockable = false;
			for(int i =0; i<items.size();i++) {
				ListenableItem item = (ListenableItem)items.valueAt(i);
				if(item instanceof TabbedColorChooserItem) {
					dockable = true;
					((TabbedColorChooserItem) item).onComponenetStateChanged(state, notificationParams);
				}
			}

			if(dockable){
				findItemByActionId(getFirstCellBottom());
			}
		}
			break;
		default:
			break;
		}
	}

	// bottom of the first laid-out color chooser item, or 0 if there is none
	private int getFirstCellBottom() {
		View firstItem = null;
		Rect bounds = null;
		for(int i =0; i<items.size();i++) {
			ListenableItem item = (ListenableItem)items.valueAt(i);
			if(item instanceof TabbedColorChooserItem) {
				if(item.isLayouted()) {
					firstItem = item.getView();
					bounds = DeviceUtils.measureView(firstItem);
					// Uses the bottom of the Rect that DeviceUtils.measureView returns for the
					// first laid-out chooser; items not laid out are skipped.
					return bounds.bottom;
				}
			}
		}
		return 0;
	}

	/**
	 * Posted through findItemByActionId; sets both the content view and the row tagged
	 * palette_container by buildRows to the same height.
	 */
	static final class ResizeRunnable implements Runnable {

		final int height;
		final SubTabActionContent owner; // enclosing instance
	
		ResizeRunnable(SubTabActionContent subTabActionContent, int height) {
			owner = subTabActionContent;
			this.height = height;
		}
	
		@Override
		public void run() {
			// The content may have been released between posting and running, in which case no
			// change is made.
			if(owner.isLayouted()) {
				android.view.ViewGroup.LayoutParams params = owner.contentView.getLayoutParams();
				params.height = height;
				owner.contentView.setLayoutParams(params);
			
				View topLayout = owner.contentView.findViewById(R.id.palette_container);
				ViewGroup.LayoutParams topParam = topLayout.getLayoutParams();
				topParam.height = height;
				topLayout.setLayoutParams(topParam);
			}
		}

	}

	/**
	 * Built once per layout(); the constructor builds all rows immediately from the owner's
	 * current items.
	 */
	public static final class SubTabActionContentView extends LinearLayout {
		private Context context;
		final SubTabActionContent owner; // enclosing instance

		public SubTabActionContentView(SubTabActionContent subTabActionContent, Context context) {
			super(context);
			owner = subTabActionContent; // initiating the enclosing object
			this.context = context;

			buildRows();

			setProperties();
		}

		private void setProperties() {
			setFocusable(false);
			// The container itself takes no focus, but its item views can.
			setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		}

		private void buildRows() {
			setOrientation(VERTICAL);

			int currentWidth = 0;
			int count = 0;
			Resources rs = getResources();

			// Three dimension resources give the row width budget, the tall-item threshold and the
			// height of one list cell.
			int rowMaxWidth = rs.getDimensionPixelSize(2131296542);
			int rowMaxHeight = rs.getDimensionPixelSize(2131296541);
			int listCellHeight = rs.getDimensionPixelSize(2131296683);

			LinearLayout row = createRow(true);
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			for(int i=0; i<owner.items.size();i++) {
				ListenableItem item = (ListenableItem)owner.items.valueAt(i);

				boolean paddRow = true;
				// flags[0] is this item's flag and flags[1] the previous item's, or 0 for the
				// first item; addSeparator uses them when this item starts a new row.
				int flags[] = {owner.itemFlags.values[i], 0};
				if(i>0) {
					flags[1] = owner.itemFlags.values[i-1];
				}

				item.layout();
				View itemView = item.getView();
				ViewGroup.LayoutParams params = itemView.getLayoutParams();

				if(params==null) {
					params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				}

				// A full-width item closes any non-empty row first and then takes the whole width
				// budget, so the next item with any width overflows at the check further down.
				if(params.width == LayoutParams.MATCH_PARENT) {
					if(count>0) {
						addSeparator(row, flags);
						row = createRow(false);

						count = 0;
						currentWidth = 0;
					}

					currentWidth += rowMaxWidth;
					paddRow = false;
				}
				else if(params.width == LayoutParams.WRAP_CONTENT) {
					// Wrap-content items add their measured width; fixed widths add params.width
					// below.
					Rect measuredSize = DeviceUtils.measureView(itemView);

					currentWidth += measuredSize.right;

					if(item instanceof AbstractItemGridView) {
						row.setPaddingRelative(0, 0, 0, 0);
					}
				}
				else {
					currentWidth += params.width;
				}

				if(params.height<0) {
					if(item instanceof ItemList) {
						int itemCount = ((ItemList)item).getCount();
						// An empty list that is removable still gets one cell, so with 3 entries
						// the row is 3 times listCellHeight and with none it is 1 times.
						if(itemCount<=0 && ((ItemList)item).removable) {
							itemCount = 1;
						}
						row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listCellHeight*itemCount));
						row.setPaddingRelative(0,0,0,0);
						row.setId(R.id.sp_listitem_delbtn_wrapping_layout);
					}
					else {
						Rect measuredSize = DeviceUtils.measureView(itemView);

						// A tall item in a non-empty row closes that row and starts one sized to
						// its height; in an empty row the current row grows instead.
						if(measuredSize.bottom>rowMaxHeight) {
							if(count>0) {
								//add current row to the pane
								addSeparator(row, flags);

								//re-init values for next row
								row = createRow(paddRow);
								row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, measuredSize.bottom));
								count = 0;
								if(params.width>0) {
									currentWidth = params.width;
								}
								else {
									currentWidth = rowMaxWidth;
								}
							}
							else {
								// A gallery alone in its row makes both the row and this whole
								// view fill the parent.
								if(item instanceof GalleryItem) {
									row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
									setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
								} else {
									row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, measuredSize.bottom));
								}
							}
						}
					}
				}
				else if(params.height>rowMaxHeight) {
					// Same rule as for measured heights, using the declared height instead.
					if(count>0) {
						//add separator
						//take the user defined width and height
						addSeparator(row, flags);

						//re-init values for row
						//Make the row to take the params'width as width of the row.
						row = createRow(paddRow);
						row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, params.height));
						count = 0;
						if(params.width>0) {
							currentWidth = params.width;
						}
						else {
							currentWidth = rowMaxWidth;
						}
					}
					else {
						row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, params.height));
					}
				}

				// count is raised only after addView, so at the start of the eighth item count is
				// 7 and the row closes, giving at most seven items per row by this rule. On a
				// break, the width starts at the item's fixed width, or at the full budget when
				// the width is negative.
				if(currentWidth>rowMaxWidth || count>6) {
					//add separator
					addSeparator(row, flags);

					//create a new row
					//count, width and so on are reset.
					row = createRow(paddRow);
					count = 0;
					if(params.width>0) {
						currentWidth = params.width;
					}
					else {
						currentWidth = rowMaxWidth;
					}

				}

				// ResizeRunnable finds this row by the id set here to change its height.
				if(item instanceof TabbedColorChooserItem) {
					row.setId(R.id.palette_container);
				}
				if((item instanceof SupportBaseItem)
						|| (item instanceof AbstractItemGridView)
						|| (item instanceof GalleryItem)
						|| (item instanceof CalcColorChooserItem)
						) {
					row.setPaddingRelative(0,0,0,0);
				}
				// Button rows get their own fixed height, replacing any height chosen above.
				if(item instanceof LabeledButtonItem) {
					int buttonRowHeight = rs.getDimensionPixelSize(2131296632);
					row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonRowHeight));
				}

				if(item instanceof AbstractItemGridView) {
					row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				}

				if(item instanceof TextItem) {
					row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					row.setMinimumHeight(rs.getDimensionPixelSize(2131296552));
				}

				// The item goes into whichever row is current after the checks, so a break places
				// it first in the new row.
				row.addView(itemView);
				count++;
			}

			// The last row is added whenever it holds at least one item. An empty row is dropped.
			if(count<=0) {
				return;
			}
			addView(row);
		}

		/**
		 * Adds the finished row and then a separator beneath it to this view; the caller then
		 * creates a fresh row.
		 */
		private void addSeparator(LinearLayout row, int flags[]) {
			int mHeight = getResources().getDimensionPixelSize(2131296548);

			View separator = new View(context);
			ViewGroup.LayoutParams sepParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
			separator.setLayoutParams(sepParams);
			separator.setBackgroundResource(2131427468);

			// The separator is colored only if this item has bit 2 or the previous item has bit 1;
			// otherwise it gets color 0. For example, flags 2 and 0 give a colored line, while
			// flags 1 and 2 give color 0.
			if(	(flags[0]&2)==0 && (flags[1]&1)==0) {
				separator.setBackgroundColor(0);
			}
			else {
				separator.setBackgroundColor(owner.separatorColor);
			}

			// Row before separator, so the separator sits between the closed row and the next one.
			addView(row);
			addView(separator);
		}

		private RTLSupportLinearLayout createRow(boolean paddingRequired) {
			Resources rs = getResources();

			int rowMaxHeight = rs.getDimensionPixelSize(2131296541);
			int compactHeight = rs.getDimensionPixelSize(2131296552);
			// The compact height is the same dimension resource that buildRows uses as the minimum
			// height for TextItem rows.
			int rowHeight = rowMaxHeight;

			int rowSidePadding = rs.getDimensionPixelSize(2131296546);
			int rowSidePaddingRight = rs.getDimensionPixelSize(2131296547);

			//if this is compact, the row should be short
			if(!owner.compact) {
				rowHeight = rowMaxHeight;
			}
			else {
				rowHeight = compactHeight;
			}

			RTLSupportLinearLayout row = new RTLSupportLinearLayout(context);

			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
			row.setLayoutParams(params);

			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);

			// Rows created without padding, such as the one started by a full-width item, have no
			// side padding at all.
			if(paddingRequired) {
				row.setPaddingRelative(rowSidePadding, 0, rowSidePaddingRight, 0);
			}
			else {
				row.setPaddingRelative(0, 0, 0, 0);
			}

			return row;
		}
	}
}
