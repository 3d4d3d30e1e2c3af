/*
 * Hosts the editor's sheet tabs in a TabContainer. addTabWidget puts an EditorTabWidget at child 0
 * and appends its tab bar as the last child. The other overrides treat that last child as the
 * EditorTabLayout, measuring and laying it out over the full box before the base class handles the
 * rest. On a "sheetListModified" event, the tab lists are emptied if they no longer match the
 * book's sheets, and the active sheet's tab is then selected. When onEnd runs, tab editing is
 * switched on unless the activity's document is locked.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.filter.FilterListener;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabContainer;
import com.tf.thinkdroid.calc.view.tab.TabItem;
import com.tf.thinkdroid.calc.view.tab.TabWidget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EditorTabContainer extends TabContainer implements FilterListener, PropertyChangeListener {
	private EditorTabWidget tabWidget;

	@Override
	final public void addTabWidget() {
		Context context = getContext();
		tabWidget = new EditorTabWidget(context);
		tabWidget.setVisibility(View.GONE);
		// Index 0 puts the widget first and -1 appends its bar last, the order that
		// isContentIndex, countChildren and getTabLayout rely on.
		this.addChildView(tabWidget, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addChildView(tabWidget.tabBar, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	final public boolean isContentIndex(int index)
	{
		// Content children sit between the widget at 0 and the tab layout at the end; with 5
		// children, indices 1 to 3 qualify.
		return (index > 0 && index < getChildCount() - 1);
	}

	/**
	 * Return EditorTabLayout View
	 * 
	 * @return EditorTabLayout
	 */
	private EditorTabLayout getTabLayout() {
		// Relies on addTabWidget having appended the tab bar last; a child added after it would
		// make this cast fail.
		return (EditorTabLayout) this.getChildAt(getChildCount() - 1);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		String eventName = evt.getPropertyName();

		if (eventName.equals("sheetListModified")) {
			CVDocument doc = (CVDocument) evt.getSource();
			// A sheet action that changed the book itself (not through the tabs) has the tabs made
			// again from the book's sheets.
			if (!tabsMatch(doc)) {
				// Clearing both lists drops every tab, hidden ones included, so no stale tab
				// survives into the selection below.
				tabWidget.allTabs.clear();
				tabWidget.visibleTabs.clear();
				((CalcEditorActivity) getContext()).getPresenter().showFindMenuItems();
			}
			// Runs whether or not the tabs matched, so the active sheet's tab is reselected after
			// every sheet list change.
			tabWidget.selectFromAllTabs(doc.getActiveSheetIndex());
		}
	}

	/** Whether there is a tab for each sheet of the book, in its order, with its name and hiding. */
	private boolean tabsMatch(CVDocument doc) {
		// A count mismatch fails at once; otherwise each index is compared, so a pure reorder of
		// the sheets also fails the check.
		int count = doc.getSheetCount();
		if (tabWidget.allTabs.size() != count) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			TabItem tab = tabWidget.allTabs.get(i);
			// A tab matches when its title equals the sheet name and its active flag equals the
			// sheet's hidden flag.
			if (!doc.getSheet2(i).name.equals(tab.title) || doc.getSheet2(i).isHidden() != tab.active) {
				return false;
			}
		}
		return true;
	}

	public EditorTabContainer(Context context) {
		super(context);
	}

	public EditorTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorTabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void layoutChildren(int left, int top, int right, int bottom) {
		// The tab layout gets the whole box first; then the base class places the other children.
		getTabLayout().layout(left, top, right, bottom);

		super.layoutChildren(left, top, right, bottom);
	}

	@Override
	public final int countChildren() {
		// Keeps the trailing tab layout out of the count the base class sees.
		return getChildCount() - 1;
	}

	@Override
	public final void onEnd() {
		super.onEnd();

		TabWidget tw = getTabWidget();

		final CalcEditorActivity activity = (CalcEditorActivity) this.getContext();
		// Edit mode is only switched on here, never off, so a locked document leaves it as it was.
		if (!activity.isDocumentLocked()){
			tw.setEnableEdit(true);
		}
	}

	@Override
	public void measureChildren(int wms, int hms) {
		getTabLayout().measure(wms, hms);

		super.measureChildren(wms, hms);
	}

	@Override
	public void setShowHiddenSheets(boolean showIt) {
		super.setShowHiddenSheets(showIt);
		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		if (!activity.getZoom())
			return;
		// Only in zoom mode is navigation refreshed, using the last sheet index; for example, 4
		// sheets give index 3.
		int tabIndex = activity.getDocument().getSheetCount() - 1;
		activity.refreshSheetNavigation(tabIndex);
		activity.selectCurrentSheet();
	}
}
