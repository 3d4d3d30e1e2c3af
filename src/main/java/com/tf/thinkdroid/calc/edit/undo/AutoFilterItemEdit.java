/*
 * Records and reverses one autofilter change, whose kind is set by addOrRemove: a fast toggle of
 * filter conditions (null), removal of the filter (false) or creation of it (true). Row heights
 * are left to the superclass, which each undo and redo also calls. capturePreState and
 * captureState snapshot row visibility and cloned filter columns, and only for the kinds that need
 * them. undo and redo then restore a snapshot or rebuild or clear sheet.dataSource, refresh the
 * filter menu state and fire "cellContent" and "autofilterConditionChanged" sheet events.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RowArray;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public class AutoFilterItemEdit extends RowHeightResizeEdit {

	private static final long serialVersionUID = -4720745794781293396L;
	
	// before
	private boolean[] undoManagerState;
	private AutoFilterColumn[] undoAutoFilters;
	
	//after
	private boolean[] redoManagerState;
	private AutoFilterColumn[] redoAutoFilters;
	
	private Boolean addOrRemove;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void capturePreState() {
		super.capturePreState();
		
		AutoFilter autoFilter = sheet.dataSource;
		
		// The undo snapshot is needed for a toggle and for a removal, because undoing either
		// rebuilds or keeps a filter whose state must be put back; undoing an add just drops the
		// filter.
		if (addOrRemove == null || !addOrRemove) {
			// Sized one fewer than the filter range's row count, so a range of 11 rows gives 10
			// visibility flags.
			undoManagerState = new boolean[autoFilter.getFilterRange().getRowCount() - 1];
			
			for (int i = 0; i < autoFilter.getVisibility().length; i++) {
				undoManagerState[i] = autoFilter.getVisibility()[i];
			}

			if (autoFilter != null && autoFilter.getCount() > 0) {
				// Holds clones instead of the live columns, so later filtering on the sheet does
				// not alter this snapshot.
				undoAutoFilters = new AutoFilterColumn[autoFilter.getCount()];
				for (int i = 0; i < autoFilter.getCount(); i++) {
					AutoFilterColumn filterItem = (AutoFilterColumn)autoFilter.getColumnAt(i).clone();
					undoAutoFilters[i] = filterItem;
				}
			}
		}
	}

	@Override
	public final void undo() {
		CVSheet sheet = this.sheet;
		Selection2 selection1 = null;

		// For an add, the superclass undo runs further down, only after the filter has been
		// cleared and detached.
		if (addOrRemove == null || !addOrRemove) {
			super.undo();
		}

		AutoFilter autoFilter = null;

		// fast toggle case.
		if (addOrRemove == null) {
			autoFilter = sheet.dataSource;
			CellRange er = sheet.dataSource.getExtendedRange();
			selection1 = new Selection2(CoordinateUtil.getSheetLimits(sheet), er);
		} else if (addOrRemove == false) {
			selection1 = selection;
			CellRange filtRange = selection.getActiveRange();
			// setup autoFilter.
			autoFilter = new RowArray(sheet, filtRange, true);
			sheet.dataSource = autoFilter;
		} else if (addOrRemove == true) {

			selection1 = null;
			autoFilter = sheet.dataSource;

			autoFilter.clearFilter();
			sheet.dataSource = null;
			// restoring the rows height
			super.undo();
		}

		// Both the kept filter (toggle) and the rebuilt filter (removal) take the pre-edit
		// snapshot here.
		if (addOrRemove == null || !addOrRemove) {
			autoFilter.setVisibility(undoManagerState);
			autoFilter.restoreColumns(undoAutoFilters);
		}

		// remove dirty
		activity.setDirty(false);

		// update the ui
		refreshAutoFilterUi();

		// dispatch events
		fireSheetEvent(sheet, "cellContent", null, selection1);
		fireSheetEvent(sheet, "autofilterConditionChanged", null, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void captureState() {
		super.captureState();

		AutoFilter autoFilter = sheet.dataSource;

		// Only a toggle needs a redo snapshot; redoing an add or removal rebuilds or clears the
		// filter instead.
		if (addOrRemove == null) {

			redoManagerState = new boolean[autoFilter.getFilterRange().getRowCount() - 1];
			for (int i = 0; i < autoFilter.getVisibility().length; i++) {
				redoManagerState[i] = autoFilter.getVisibility()[i];
			}

			if (autoFilter != null && autoFilter.getCount() > 0) {
				redoAutoFilters = new AutoFilterColumn[autoFilter.getCount()];
				for (int i = 0; i < autoFilter.getCount(); i++) {
					AutoFilterColumn filterItem = (AutoFilterColumn)autoFilter.getColumnAt(i).clone();
					redoAutoFilters[i] = filterItem;
				}
			}
		}
	}
	
	@Override
	public final void redo() {
		super.redo();
		CVSheet sheet = this.sheet;

		AutoFilter autoFilter = sheet.dataSource;

		Selection2 selection1 = null;

		// Unlike undo, the superclass redo has already run above, for every kind.
		if (addOrRemove == null) {
			CellRange er = sheet.dataSource.getExtendedRange();
			selection1 = new Selection2(CoordinateUtil.getSheetLimits(sheet), er);

			autoFilter.setVisibility(redoManagerState);
			autoFilter.restoreColumns(redoAutoFilters);

		} else if (addOrRemove == false) {
			autoFilter.clearFilter();
			sheet.dataSource = null;
		} else if (addOrRemove == true) {
			selection1 = selection;
			CellRange filtRange = selection.getActiveRange();
			// setup autoFilter.
			autoFilter = new RowArray(sheet, filtRange, true);
			sheet.dataSource = autoFilter;
		}

		// remove dirty
		activity.setDirty(false);

		// update the ui
		refreshAutoFilterUi();

		// dispatch events
		fireSheetEvent(sheet, "cellContent", null, selection1);
		fireSheetEvent(sheet, "autofilterConditionChanged", null, null);

	}
	
	/**
	 * This method is used to refresh autofilter ui. (AutoFilter menu and disabled item's button)
	 */
	private void refreshAutoFilterUi() {
		// update filter menu state
		CVSheet sheet = this.sheet;
		AutoFilter autoFilter = sheet.dataSource;
		
		// The menu label is picked only by whether the sheet has a filter at all.
		String title= autoFilter == null
			? activity.getResources().getString(R.string.calc_menu_formula_filter_active)
			: activity.getResources().getString(R.string.calc_menu_formula_filter_inactive);
		
		activity.getPresenter()
			.setEditorObject(R.id.calc_formula_autofilter_text, title);
		
		// Set when at least one visibility flag is false, so {true, false, true} gives true and no
		// filter gives false.
		boolean disabled = false;
		if (autoFilter != null) {
			boolean[] v = autoFilter.getVisibility();
			for (int i = 0; i < v.length; i++) {
				if (v[i] == false) {
					disabled = true;
					break;
				}
			}
		}
		activity.getPresenter().setEditorObject(R.id.calc_formula_autofilter_disabled_items_areas_text, disabled);
	}

	/**
	 * Constructor.
	 * 
	 * @param editor
	 * @param sheet
	 * @param selection2
	 * @param minIndex
	 * @param maxIndex
	 * @param addOrRemove
	 */
	public AutoFilterItemEdit(CalcEditorActivity editor, CVSheet sheet, Selection2 selection2, int minIndex,
			int maxIndex, Boolean addOrRemove) {
		super(editor, (CalcSheet) sheet, selection2, minIndex, maxIndex);
		// The superclass also stores the sheet, selection and the minIndex to maxIndex bounds used
		// for its row-height work.
		this.addOrRemove = addOrRemove; // null = fast toggle, false = remove
		// autoFilter, true = add autoFilter.
	}
}
