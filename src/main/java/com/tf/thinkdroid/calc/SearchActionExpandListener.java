/*
 * Switches the viewer between search mode and normal mode when the search action item expands or
 * collapses. Both callbacks toggle full screen, swap the action bar icon and set the same fixed
 * set of menu items to opposite visibility. The submit item is the one exception, shown only while
 * searching. The controller created on expand is kept on the activity, where the query listener's
 * submit depends on it.
 */
package com.tf.thinkdroid.calc;

import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.common.util.ViewUtils;

final class SearchActionExpandListener implements MenuItem.OnActionExpandListener {
	final CalcViewerActivity activity;

	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing the search leaves full screen, hides the submit item and restores the normal
		// menu items. The unfreeze item is shown only when the active sheet is frozen.
		activity.fullScreener.setFullScreen(false);
		activity.getActionBar().setIcon(2130838121);
		// The options menu can be null if it has not been created yet; in that case only full
		// screen, the icon and the cell selection change.
		Menu menu = activity.optionsMenu;
		if(menu != null) {
			// Each lookup is checked because an item may be missing from the current menu.
			MenuItem submitItem = menu.findItem(2131494195);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131494193);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131494196);
			if (submitItem != null) {
				if (activity.bookView.activeSheet != null) {
					submitItem.setVisible(activity.bookView.activeSheet.getHasFrozenRanges());
				} else {
					submitItem.setVisible(false);
				}
			}
			submitItem = menu.findItem(2131494203);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131494200);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131494205);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131494202);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131493455);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131494206);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131492882);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
			submitItem = menu.findItem(2131492883);
			if (submitItem != null) {
				submitItem.setVisible(true);
			}
		}
		// Cell selection is turned off in both modes, so leaving search never keeps a selection
		// that search mode had.
		if(activity.bookView != null) {
			activity.bookView.setCellSelection(false);
		}
		// Returning true lets the item collapse; false would keep the search view expanded.
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem item) {
		// Expanding the search enters full screen and reuses or creates the search controller. The
		// submit item is shown, enabled only when there is query text, and the other menu items
		// are hidden.
		activity.fullScreener.setFullScreen(true);	
		activity.getActionBar().setIcon(2130837512);
        // The first expand creates the controller, and later expands reset it, so each search
        // session starts from a cleared state.
        if (activity.searchController == null) {
        	activity.searchController = activity.createSearchController();
        } else {
        	activity.searchController.resetSearching();
        }
	 	activity.bookView.setCellSelection(false);
		Menu menu = activity.optionsMenu;
		if (menu != null) {
			MenuItem submitItem = menu.findItem(2131494195);
			if (submitItem != null) {
				submitItem.setVisible(true);
				// If the search view already holds query text when it expands, submit starts
				// enabled; otherwise it stays disabled until the text listener sees input.
				if(activity.searchView != null && activity.searchView.getQuery() != null && activity.searchView.getQuery().length() > 0) {
					ViewUtils.setMenuItemEnabled(submitItem, true);
				} else {
					ViewUtils.setMenuItemEnabled(submitItem, false);
				}
			}
			submitItem = menu.findItem(2131494193);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131494196);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131494203);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131494200);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131494205);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131494202);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131493455);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131494206);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131492882);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
			submitItem = menu.findItem(2131492883);
			if (submitItem != null) {
				submitItem.setVisible(false);
			}
		}
        // Returning true lets the search view expand.
        return true;
	}

	SearchActionExpandListener(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
