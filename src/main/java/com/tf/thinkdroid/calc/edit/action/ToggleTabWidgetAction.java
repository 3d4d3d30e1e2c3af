/*
 * Shows or hides the sheet tab widget and relabels its menu item to offer the opposite action. It
 * also sets the tab container to list hidden sheets exactly when the widget is hidden.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;
import android.view.View;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorController;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ToggleTabWidgetAction extends CalcActionBase {
	
	public ToggleTabWidgetAction(TFActivity activity, int action_id) {
		super(activity, R.id.action_tab_widget_toggle);
	}
	
	@Override
	protected void doIt(ActionParams params) {
        CalcEditorController controller =  (CalcEditorController)getCalcActivity().getViewState();
        TabWidget tab = controller.getTabWidget();
        
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden and becomes VISIBLE.
        if (tab.getVisibility() == View.VISIBLE) {
			tab.setVisibility(View.GONE);
			updateTabTitle(true);
		} else {
			tab.setVisibility(View.VISIBLE);
			updateTabTitle(false);
		}
		
		// shows hidden sheets while the tab-widget is hidden.
        boolean showHiddenSheets = (tab.getVisibility() == View.GONE);
        controller.tabContainer.setShowHiddenSheets(showHiddenSheets);
		controller.tabContainer.requestLayout();
	}

    /**
     * Left empty, so this action does no menu item preparation of its own.
     */
    @Override
    public void onPrepareMenuItem(MenuItem menuItem) {
    }
    
    /**
     * hide is true right after the widget was hidden, so the item then offers the show text.
     * invalidateOptionsMenu makes the menu pick up the new title.
     */
    private void updateTabTitle(boolean hide) {
        CalcViewerActivity activity = getCalcActivity();
        int tabString = hide ? R.string.calc_tab_widget_toggle_menu_show: R.string.calc_tab_widget_toggle_menu_hide;
        activity.getActionbarManager().setItemTitle(R.id.action_tab_widget_toggle, activity.getResources().getString(tabString));
        activity.invalidateOptionsMenu();
    }
}
