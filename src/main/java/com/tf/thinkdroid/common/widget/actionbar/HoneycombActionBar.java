/*
 * Mirrors the item registry onto the platform options menu and action bar. populateMenu turns main
 * items into always-shown menu items and sub items into overflow items. onPrepareMenu then pushes
 * the text, enabled state and visibility of changed sub items and clears the change list. dismiss
 * asks the activity to invalidate its options menu only while the registry is dirty, which makes
 * the platform rebuild and re-prepare the menu. removeItem chooses the title display from
 * forceTitle, forceHome, initialized and the orientation.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * An implementation of {@link ActionBarBase} using the platform action bar.
 */
public final class HoneycombActionBar extends ActionBarBase {
	private ActionBar actionBar;
	private View decorView;
	/**
	 * One filter is shared by all instances. Multiplying by light gray dims an icon, and
	 * setItemEnabled pairs it with alpha 0x40 for disabled non-sub items.
	 */
	private static final ColorFilter disabledFilter = new PorterDuffColorFilter(
			Color.rgb(222, 222, 222), PorterDuff.Mode.MULTIPLY);
	
	/**
	 * Maps each item id to the MenuItem that addMenuItem last created for it.
	 */
	private SparseArray itemViews;	//store item+view
	/**
	 * While this is null, no main item gets the collapse-action-view flag.
	 */
	private ArrayList actionIds;	//ids shown as collapsible actions
	/**
	 * True only while dismiss is inside its invalidateOptionsMenu call.
	 */
	private boolean invalidating;	//the flag for progressing refresh the actionbar
	

	@Override
	public final boolean populateMenu(Menu menu) {

		try {
			Enumeration mainitems = (items).getMainItems();
			int[] order = new int[(items).getMainItemCount()];
			int count = 0;
			while (mainitems.hasMoreElements()) {
				Integer element = (Integer) mainitems.nextElement();
				int id = element.intValue();
				boolean flag = true;
				// Ids already placed in order are skipped, so each main id produces at most one
				// menu item.
				for (int i = 0; i < order.length; i++) {
					if (order[i] == id) {
						flag = false;
						break;
					}
				}
				if (flag) {
					order[count++] = id;
					Object temp = items.getItemProperty(id, "order");
					// Items added with the order flag carry 1, so they sort ahead of items left at
					// the default 100.
					int itemOrder = 100;
					if (temp != null) {
						itemOrder = (Integer) temp;
					}
					if (actionIds != null && actionIds.contains(element)) {
						addMenuItem(menu, id, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW, itemOrder);
					} else {
						addMenuItem(menu, id, MenuItem.SHOW_AS_ACTION_ALWAYS, itemOrder);
					}
				}
			}

			Enumeration subitems = items.getSubItems();
			// the last found order carries over to following sub items
			int itemOrder = 100;
			while (subitems.hasMoreElements()) {
				Integer element = (Integer) subitems.nextElement();
				int id = element.intValue();
				Object temp = items.getItemProperty(id, "order");
				if (temp != null) {
					itemOrder = (Integer) temp;
				}
				// getParentId gives 0 when no parent is stored. Registry sub items are added with
				// parentId 0, so they take the else branch into the top-level menu.
				int parentId = items.getParentId(id);
				if (parentId != 0) {
					MenuItem parent = menu.findItem(parentId);
					SubMenu subMenu;
					// A plain item is rebuilt as a sub menu with the same group, id, order and
					// title. The old icon and enabled state are then copied onto the new item.
					if (parent.hasSubMenu() == false) {
						menu.removeItem(parentId);
						subMenu = menu.addSubMenu(parent.getGroupId(), parent.getItemId(), parent.getOrder(), parent.getTitle());
						menu.findItem(parent.getItemId()).setIcon(parent.getIcon());
						menu.findItem(parent.getItemId()).setEnabled(parent.isEnabled());
						subMenu.setHeaderIcon(parent.getIcon());						
					} else {
						subMenu = parent.getSubMenu();
					}
					addMenuItem(subMenu, id, MenuItem.SHOW_AS_ACTION_NEVER, itemOrder);
				} else {
					addMenuItem(menu, id, MenuItem.SHOW_AS_ACTION_NEVER, itemOrder);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	public final boolean onPrepareMenu(Menu menu) {
		// The listener runs first, so any item changes it makes through this controller are
		// already in the change list read below.
		super.onPrepareMenu(menu);
		
		try {
			Enumeration changes = items.getChangedIds();
			while (changes.hasMoreElements()) {
				int id = ((Integer) changes.nextElement()).intValue();
				MenuItem rawItem = menu.findItem(id);
				if (rawItem != null) {
					// Only sub items (type 3) are refreshed here. A visibility of 0 means shown,
					// and unlike addMenuItem this does not consult the visible flag.
					if (items.getItemType(id) == 3) {
						rawItem.setTitle(items.getText(id));
						setItemEnabled(rawItem, items.isEnabled(id).booleanValue());
						if (items.getVisibility(id) == 0) {
							rawItem.setVisible(true);
						} else {
							rawItem.setVisible(false);
						}
					}
				}
			}
			// If an exception is thrown earlier, this is skipped and the changed ids are retried
			// on the next prepare.
			items.clearChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public HoneycombActionBar(ActionFrameWorkActivity activity) {
		super(activity);
		this.actionBar = activity.getActionBar();
		this.decorView = activity.getWindow().getDecorView();
		itemViews = new SparseArray(4);
	}
	
	//set clickable and images on actionbar
	private void addMenuItem(Menu menu, int id, int cache, int order) {
		MenuItem item = menu.add(Menu.NONE, id, order, items.getText(id));
		MenuItem rawItem = null;
		if (items.getCustomView(id) != null) {
			item.setActionView(items.getCustomView(id));
		}
		item.setIcon((items.getIcon(id)));
		item.setTitle(items.getText(id));
		rawItem = item;
		setItemEnabled(rawItem, items.isEnabled(id).booleanValue());
		
		// A dedicated click listener from the activity wins; otherwise the activity's action for
		// this id is attached.
		if (items.hasSpecificAction(id)) {
			int uid = item.getItemId();
			MenuItem.OnMenuItemClickListener listener = activity.getMenuClickListener(uid);
			if (listener != null) {
				item.setOnMenuItemClickListener(listener);
			} else {
				item.setOnMenuItemClickListener(activity.getAction(uid));
			}
		}
		item.setShowAsAction(cache);
		// An item is shown only when refresh has set visible and its own visibility is 0. After
		// show(), every newly added item is hidden.
		boolean visible = (items.getVisibility(id) == 0);
		if (this.visible && visible) {
			rawItem.setVisible(true);
		} else {
			rawItem.setVisible(false);
		}
		itemViews.put(id, rawItem);
	}

	private void setItemEnabled(MenuItem rawItem, boolean enabled) {
		if (rawItem != null) {
			int uid = rawItem.getItemId();
			// Sub items just toggle enabled. Other items also have their icon tinted and faded,
			// and when they have no icon their enabled state is left untouched.
			if (items.getItemType(uid) == 3) {
				rawItem.setEnabled((enabled));
			} else {
				Drawable icon = this.items.getIcon(uid);
				if (icon != null) {
					if (enabled) {
						icon.clearColorFilter();
						icon.setAlpha(0xff);
					} else {
						// The registry's own drawable is tinted, so the dimming persists into
						// later menu rebuilds that reuse it.
						icon.setColorFilter(disabledFilter);
						icon.setAlpha(0x40);
					}
					rawItem.setIcon(icon);
					rawItem.setEnabled(enabled);
				}
			}
		}
	}


	//shows the action bar
	public final void clearItems() {
		if (actionBar != null) {
			actionBar.show();
		}
	}

	/**
	 * Updates the title display of the action bar for the orientation.
	 * @param orientation The current orientation.
	 */
	public final void removeItem(int orientation){
		int displayOpt = 0;
		String title = "";
		
		// With list navigation, or with no action bar, the title display is left as is.
		if(actionBar != null && actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST){
			displayOpt = actionBar.getDisplayOptions();			
		}else{
			return;
		}
		
		if (forceTitle) {	
			// The XOR runs only when the title bit is off, so it sets the bit. For example,
			// options 2 without the title bit 8 become 10.
			if (ActionBar.DISPLAY_SHOW_TITLE != (displayOpt & ActionBar.DISPLAY_SHOW_TITLE)) {
				actionBar.setDisplayOptions(displayOpt ^ ActionBar.DISPLAY_SHOW_TITLE);
			}
			// In portrait the resource string is shown, in landscape the stored title. Any other
			// orientation only sets the flag.
			title = activity.getResources().getString(2131165576);
			if(orientation == Configuration.ORIENTATION_PORTRAIT){
				activity.setTitle(title);
				actionBar.setTitle(title);
			}else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				activity.setTitle(this.title);
				actionBar.setTitle(this.title);
			}
		} else if (forceHome || initialized) {
			if(ActionBar.DISPLAY_SHOW_TITLE != (displayOpt & ActionBar.DISPLAY_SHOW_TITLE)) {
				actionBar.setDisplayOptions(displayOpt ^ ActionBar.DISPLAY_SHOW_TITLE);
			}
			activity.setTitle(this.title);
			actionBar.setTitle(this.title);
		} else {
			// By default, portrait hides the title and landscape shows the stored one.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if(ActionBar.DISPLAY_SHOW_TITLE == (displayOpt & ActionBar.DISPLAY_SHOW_TITLE)) {
					actionBar.setDisplayOptions(displayOpt ^ ActionBar.DISPLAY_SHOW_TITLE);
				}
			}else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (ActionBar.DISPLAY_SHOW_TITLE != (displayOpt & ActionBar.DISPLAY_SHOW_TITLE)) {
					actionBar.setDisplayOptions(displayOpt ^ ActionBar.DISPLAY_SHOW_TITLE);
					
				}
				activity.setTitle(this.title);
				actionBar.setTitle(this.title);
			}
		}
		
	}
	
	/**
	 * sets the title of the action bar
	 * @param title
	 */
	public final void setTitle(String title) {
		// Null becomes an empty string, so the title field never holds null.
		if (title == null) title = "";
		
		this.title = title;
		activity.setTitle(title);
		actionBar.setTitle(title);
	}

	public final void refresh() {
		// refresh and show both force the dirty flag, so dismiss always invalidates. They differ
		// only in whether the rebuilt items may be shown.
		visible = true;
		items.dirty = true;
		dismiss();
	}

	public final void show() {
		visible = false;
		items.dirty = true;
		dismiss();
	}

	@Override
	public final void setAnimated(boolean enabled) {
		forceHome = true;
		int orientation = activity.getResources().getConfiguration().orientation;
		removeItem(orientation);
	}

	/**
	 * @param isIndeterminate Whether the indeterminate progress is shown.
	 */
	public final void setCollapsed(boolean isIndeterminate) {
		activity.setProgressBarIndeterminateVisibility(isIndeterminate);
	}
	
	public final boolean isExpanded(){
		return visible;
	}
	
	/**
	 * Get full view of actionbar
	 */ 
	
	@Override
	public final View getContainerView() {
		// Starting from the home view, this climbs to its FrameLayout parent, or to that parent's
		// LinearLayout parent. It makes the result focusable and returns null if there is no home
		// view.
		View target = decorView.findViewById(android.R.id.home);
		if (target != null) {
			ViewParent layoutParent = target.getParent();
			if (layoutParent instanceof FrameLayout) {
				ViewParent temp = layoutParent.getParent();
				if (temp instanceof LinearLayout) {
					target = (ViewGroup) temp;
				} else {
					target = (View) layoutParent;
				}
			}
			target.setFocusable(true);
			target.setFocusableInTouchMode(true);
		}
		return target;
	}

	@Override
	public final void dismiss() {
		// Invalidation is skipped when nothing changed, and dirty is reset after the request.
		if (items.dirty) {
			invalidating = true;
			activity.invalidateOptionsMenu();
			items.dirty = false;
			invalidating = false;
		}
	}

	@Override
	public final int getItemCount() {
		int actionbarHeight = activity.getActionBar().getHeight();
		return actionbarHeight;
	}

	@Override
	public final void setHomeAsUpEnabled(boolean enabled) {
		ActionBar justBar = activity.getActionBar();
		if (justBar != null) {
			justBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	@Override
	public final void setHidden(boolean show) {
		ActionBar justBar = activity.getActionBar();
		if (justBar != null) {
			// One flag drives the home icon, the logo and the home button together.
			justBar.setDisplayShowHomeEnabled(show);
			justBar.setDisplayUseLogoEnabled(show);
			justBar.setHomeButtonEnabled(show);
		}
	}
}
