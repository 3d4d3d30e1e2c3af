/*
 * Toggles the sheet tab strip between visible and invisible. It then updates the action bar title,
 * the overlaid views, the toggle icon and the tab container's layout to match.
 */
package com.tf.thinkdroid.calc.action;

import android.view.MenuItem;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * The action for hide/unhide the sheet tab view.
 * 
 *
 */
public class ShowHideSheetTab extends CalcViewerAction {
	
	/**
	 * @param activity
	 * @param ID
	 */
	public ShowHideSheetTab(TFActivity activity, int ID) {
		super(activity, ID);
	}
	
	/**
	 * Empty override: preparing the menu item changes nothing here.
	 */
	@Override
	public void onPrepareMenuItem(MenuItem item) {
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		final TabWidget tabWidget = getActivity().getTabWidget();
		
		// make the tabWidget be hidden or to be visible
		if (tabWidget.getVisibility() == View.VISIBLE) {
			tabWidget.setVisibility(View.INVISIBLE);
			setTitle(true);
		} else {
			tabWidget.setVisibility(View.VISIBLE);
			setTitle(false);
		}
		getActivity().updateOverlaidViews();
		// The icon flag is read back from the widget after the change and is true when the strip
		// is now hidden.
		getActivity().changeShowHideTabIcon(getActivity().getTabWidget().getVisibility() == View.INVISIBLE);
		
		getActivity().getTabContainer().requestLayout();
	}
	
	/**
	 * Set title to action bar menu item.
	 */
	private void setTitle(boolean setRemove) {
		final CalcViewerActivity actv = getActivity();
		final IActionbarManager actionbarManager = actv.getActionbarManager();
		
		// true, meaning the strip is hidden, selects the unhide label, and false selects the hide
		// label. The title is set on the calc_menu_sheet_hide_unhide item.
		int titleResId = setRemove ? R.string.calc_sheetunhide : R.string.calc_sheethide;
		actionbarManager.setTitle(R.id.calc_menu_sheet_hide_unhide, actv.getResources().getString(titleResId));
	}
}
