/*
 * Shows a color chooser as tabs: a standard-color tab, a natural-color tab, and, when extraTab is
 * set, a "more" tab bound to this item's action id. Both chooser items share the TabView's
 * selection object, so getSelected and onAction act on whichever tab is current. The context must
 * implement SPopupControllerProvider, because layout() and the attach listener ask it whether the
 * controller is available. On extra-high-density screens the tab content is refreshed again
 * whenever the view is attached or the popup docks or undocks, and on attach the parent's top
 * padding is changed to match.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.NaturalColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.StandardColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.TabView;

/*
 * A color chooser item with tabs for standard and natural colors
 * and an optional extra tab.
 */

public final class TabbedColorChooserItem extends BaseItem
{
	// variables
	private StandardColorChooserItem standardItem;
	private NaturalColorChooserItem naturalItem;
	/**
	 * Passed to the natural chooser when layout() builds it.
	 */
	private boolean naturalEnabled = false;
	/**
	 * Adds a third "more" tab in layout() when true.
	 */
	private boolean extraTab = false;
	
	TabView tabView;
	Resources resources;
	
	/**
	 * constructor
	 * @param mContext
	 * @param who
	 */
	public TabbedColorChooserItem(Context mContext, int who) {
		super(mContext, who);
		// Sets the inherited context field that layout() and the listeners read.
		this.mContext = mContext;
		resources = mContext.getResources();
	}
	public TabbedColorChooserItem(Context owner, int who, boolean naturalEnabled) {
		this(owner, who);
		// With this constructor the extra tab follows naturalEnabled.
		this.naturalEnabled = naturalEnabled;
		extraTab = naturalEnabled;
	}
	
	public TabbedColorChooserItem (Context owner, int who, boolean naturalEnabled, boolean extraTab) {
		this(owner, who);
		this.naturalEnabled = naturalEnabled;
		// Here the extra tab is set independently of naturalEnabled.
		this.extraTab = extraTab;
	}
		
	/** {@inheritDoc} */
	@Override
	public void layout() {
		// A new TabView on each layout(), so earlier tabs and chooser items are dropped.
		tabView = new TabView(mContext, extraTab);
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    lp.gravity = Gravity.CENTER_HORIZONTAL;
		
		tabView.setLayoutParams(lp);
		
		//create standard chooser
		standardItem = new StandardColorChooserItem(mContext, getActionId(), tabView.selection);
		// The standard tab is added first and the natural tab second.
		tabView.addTab(R.drawable.tab_standard, standardItem, resources.getString(R.string.color_tab_standard));
				
		//create natural chooser
		naturalItem = new NaturalColorChooserItem(mContext, getActionId(), naturalEnabled, tabView.selection);
		tabView.addTab(R.drawable.tab_natural, naturalItem, resources.getString(R.string.color_tab_natural));
		
		// Both chooser items share this item's id so their selection events name this item.
		standardItem.setId(getId());
		naturalItem.setId(getId());
			
		
		if(extraTab) {
			// The "more" tab gets the action id rather than a chooser item.
			tabView.addTab(R.drawable.tab_more, getActionId(), resources.getString(R.string.color_tab_more));
		}
		
		// The cast throws ClassCastException when the context does not implement
		// SPopupControllerProvider.
		SPopupController spvc = ((SPopupControllerProvider) mContext).getSPopupManagerV2();
        int orientation = resources.getConfiguration().orientation;
        // Fills the tabs for the current orientation and controller availability, the same state
        // that DOCKED and UNDOCKED later pass as true and false.
        tabView.refreshContent(orientation, spvc.isAvailable());
		
		// getView() returns tabView, so this listener fires on each attach of the tab view to a
		// window.
		getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Only extra-high-density screens refresh on attach; on others the content from
				// layout() is kept.
				if (DeviceUtils.isXHighDpi(mContext)) {
					SPopupController spvc = ((SPopupControllerProvider) mContext).getSPopupManagerV2();
	                int orientation = resources.getConfiguration().orientation;
	                tabView.refreshContent(orientation, spvc.isAvailable());
	                tabView.requestLayout();
	                
	                // Picks the top padding for the parent by whether the popup controller is
	                // available.
	                if (spvc.isAvailable()){
	                	setParentPadding(resources.getDimensionPixelSize(R.dimen.spopup_v2_embedded_choosertabs_top_padding));			               	
	               }else{
	               	setParentPadding(resources.getDimensionPixelSize(R.dimen.spopup_v2_detached_tabbedcch_parent_top_padding));
	               }	                  					
				}

			}
			@Override public void onViewDetachedFromWindow(View v) {
			}
		});
		
		super.layout();
	}
	
	public void setParentPadding(int top) {
		// A null parent fails the instanceof test and gets no padding; a parent that is not an
		// ItemContainer makes this cast throw.
		ItemContainer parent = (ItemContainer) getParent();
		if (parent instanceof SubTabActionContent) {
			((SubTabActionContent) parent).setTopPadding(top);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public View getView() {
		return tabView;
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getSelected(){
		// Asks the chooser item of the currently selected tab, falling back to the stored
		// selection when there is no tab view or no item at that index.
		if (tabView != null && tabView.items.get(tabView.selection.selected) != null) {
			return ((ListenableItem)tabView.items.get(tabView.selection.selected)).getSelected();
		} else {
			return super.getSelected();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setSelected(Object color) {
		super.setSelected(color);
		// A null color or a missing tab view still updates the base item but leaves the tabs
		// unchanged.
		if(color == null || tabView == null) {
			return;
		}
		tabView.setSelected(color);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onAction(Object arg) {
		((BaseItem)tabView.items.get(tabView.selection.selected)).onAction(null);
	}
	
	@Override
	public boolean isLayouted() {
		// True once layout() has created the tab view.
		return tabView != null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onComponenetStateChanged(ComponentStates state, Object... args) {
		
		// Builds the views on first use, so the switch below always has a tab view.
		if(tabView == null) {
			layout();
		}
		
		switch(state){
			// DOCKED refreshes as available and UNDOCKED as not, on extra-high-density screens
			// only; any other state does nothing.
			case DOCKED:
				if (DeviceUtils.isXHighDpi(mContext)) {
					int orientation = resources.getConfiguration().orientation;
					tabView.refreshContent(orientation, true);
					tabView.requestLayout();
				}
				break;				
			case UNDOCKED:
				if (DeviceUtils.isXHighDpi(mContext)) {
					int orientation = resources.getConfiguration().orientation;
					tabView.refreshContent(orientation, false);
					tabView.requestLayout();
				}
				break;
				default:
				break;
		}
	}
	
}
