/*
 * Shows a single-choice dialog listing the sheets. The list manager is created on the first doIt
 * and kept for later calls; before that, refreshSheets and setDirty do nothing. Subclasses can
 * supply a different manager through createSheetListManager.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.AbsSheetListManager;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows sheet list dialog.
 */
public class ShowSheetList extends CalcViewerAction {
	
	private AbsSheetListManager listManager;
	
	/**
	 * Constructor
	 * 
	 * @param activity activity.
	 * @param ID resource id.
	 */
	public ShowSheetList(TFActivity activity, int ID) {
		super(activity, ID);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		// Created once and reused, so later runs show the same manager's dialog.
		if (listManager == null) {
			listManager = createSheetListManager(getActivity());
		}
			
		listManager.showListDialog();
	}
	
	/**
	 * Called only when no manager exists yet; the returned object is kept for every later call.
	 */
	protected AbsSheetListManager createSheetListManager(CalcViewerActivity activity) {
		return new SheetListManager(activity);
	}
	
	/**
	 * Dialog may need refreshing.
	 */
	public void refreshSheets() {
		if (listManager != null) {
			listManager.refreshSheets();
		}
	}

	/**
	 * Marks the sheet list as dirty.
	 * 
	 * @param selecteds the dirty state.
	 */
	public void setDirty(boolean selecteds) {
		if (listManager != null) {
			listManager.setDirty(true);
		}
	}
	
	/**
	 * Acts as its own dialog click listener, so choosing an entry reports that entry's position to
	 * onSelected.
	 */
	private static class SheetListManager extends AbsSheetListManager implements DialogInterface.OnClickListener {
		
		/**
		 * Started with activity.
		 * @param activity
		 */
		SheetListManager(CalcViewerActivity activity) {
			super(activity);
		}

		@Override
		protected Dialog createDialog(ListAdapter adapter, int selectedIndex) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.calc_select_sheet);
			// selectedIndex is the entry checked when the dialog opens; a click goes to onClick
			// below.
			builder.setSingleChoiceItems(adapter, selectedIndex, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			onSelected(which);
		}
	}
}
