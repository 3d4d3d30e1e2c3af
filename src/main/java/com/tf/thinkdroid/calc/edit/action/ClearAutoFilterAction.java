package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.RowArray;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A sheet operation action that clears all the auto-filters of the content.
 */
public final class ClearAutoFilterAction extends EditorControlPanel {
	public ClearAutoFilterAction(TFActivity activity, int status) {
		super(activity, R.id.action_clear_all_filter);
	}

	@Override
	protected void doIt(ActionParams params) {
		// Refreshes every enabled auto-filter column and repaints the filter range. The action
		// unchecks itself and hides the action bar even when no filter is active.
		CalcEditorActivity editor = getEditor();
		CVSheet sheet = editor.getDocument().getActiveSheet2();
		RowArray autoFilterSet = (RowArray)sheet.dataSource;
		
		if (autoFilterSet != null && autoFilterSet.hasActiveFilter()) {

			for (int i = 0; i < autoFilterSet.getCount(); i++) {
				AutoFilterColumn content = autoFilterSet.getColumnAt(i);

				if (content.isEnabled()) {
					content.refresh();;
				}
				
				// notifies the viewer so that the cells of the filter range are refreshed.
				CellRange refreshRange = autoFilterSet.getFilterRange();
		        // This fires once per column, always with the whole filter range.
		        firePropertyChange(sheet, "cellContent", null, new Selection2(CoordinateUtil.fromSheet(sheet), refreshRange));
			}
			
			//gets the filter view (menu) clear.
			firePropertyChange(sheet, "autofilterConditionChanged", null, null);
		}
		
		//clears the filter mode itself.
		editor.getPresenter().editorView.setItemChecked(R.id.action_clear_all_filter, false);
        editor.getPresenter().dismissPopups();
	}
}
