/*
 * Replaces the viewer's sheet list with an editable one: the factory hook returns a manager whose
 * dialog list can be dragged to reorder sheets, tapped to select a sheet, and long-pressed for a
 * context menu of sheet actions. A finished drag reaches onArrangeFinish, which moves the sheet in
 * the workbook, fires "sheetListModified" and refreshes the list. A long press records the item
 * position before the menu shows, and the chosen menu item then runs the matching activity action
 * with that sheet's index and a callback that refreshes the list.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.thinkdroid.calc.AbsSheetListManager;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.ShowSheetList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.CdLog;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ArrangeableListView;

public class ShowEditableSheetList extends ShowSheetList {
    
    public ShowEditableSheetList(TFActivity activity, int actionId) {
        super(activity, actionId);
    }

    /**
     * Factory hook called by ShowSheetList; returning the editable manager is the only behaviour
     * this subclass changes.
     */
    @Override 
    protected AbsSheetListManager createSheetListManager(
            CalcViewerActivity activity){
        return new SheetListManager(activity);
    }

    
	/**
	 * Acts as the listener for clicks, drags, context-menu creation and menu clicks on the single
	 * list it builds, so every event shares the fields below.
	 */
	private static class SheetListManager extends AbsSheetListManager implements AdapterView.OnItemClickListener, View.OnCreateContextMenuListener, ArrangeableListView.OnArrangeFinishListener, MenuItem.OnMenuItemClickListener {
		
		/**
		 * Null until createDialog runs; refreshList checks it, so a refresh before the dialog
		 * exists only reloads the sheets.
		 */
		private ListView listView;
		/**
		 * Position of the item whose context menu was last opened; -1 until the first long press,
		 * and onMenuItemClick relies on it having been set.
		 */
		private int lastLongClickedPosition = -1;
		
		SheetListManager(CalcViewerActivity activity) {
			super(activity);
		}
		
		@Override
		protected Dialog createDialog(ListAdapter adapter, int index) {
			CalcViewerActivity activity = getActivity();
			ArrangeableListView listView = (ArrangeableListView) activity.getLayoutInflater().inflate(R.layout.calc_edt_arrangeable_list, null);

			// Single choice, with the given index both scrolled to and checked, so the list opens
			// with that sheet marked.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(adapter);
			listView.setSelection(index);
			listView.setItemChecked(index, true);

			listView.setOnArrangeFinishListener(this);
			listView.setOnCreateContextMenuListener(this);
			listView.setOnItemClickListener(this);
			
			// Kept so refreshList can re-select and re-check an item after the sheets change.
			this.listView = listView;

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(listView);
			builder.setTitle(R.string.calc_worksheets);
			builder.setInverseBackgroundForced(true);
			return builder.create();
		}

		/*
		 * ItemClickListener
		 */
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onSelected(position);
		}

		/*
		 * ArrangeableListView.OnArrangeFinishListener
		 */
		
		public void onArrangeFinish(int src, int dst) {
			// List positions are turned into workbook sheet indices through getSheet before
			// anything is moved.
			int srcSheetIndex = getSheet(src).getSheetIndex();
			int dstSheetIndex = getSheet(dst).getSheetIndex();
			
			// Moving forward passes one past the target: dragging the sheet at index 1 onto the
			// sheet at index 3 calls moveSheet(1, 4), while dragging 3 onto 1 calls moveSheet(3,
			// 1).
			if (srcSheetIndex < dstSheetIndex) dstSheetIndex += 1;
			
			CalcEditorActivity activity = (CalcEditorActivity) getActivity();
			CalcWorkbook book = activity.getEditorBookView().getBook2();

			try {
				// A return value equal to the source index counts as no move, so neither the event
				// nor the refresh happens.
				if (srcSheetIndex == book.moveSheet(srcSheetIndex, dstSheetIndex)) {
					return;
				}
			} catch (CircularRefException e) {
				// A circular reference aborts the drag after logging; no event is fired and the
				// list is not refreshed.
				CdLog.e("error on switching sheets", e);
				return;
			}

			// The event is obtained, handed to the activity, then recycled, so it must not be held
			// after propertyChange returns.
			CVMutableEvent e = CVMutableEvent.obtain(book, "sheetListModified", null, null);
			activity.propertyChange(e);
			e.recycle();

			refreshList();
		}
		
		/*
		 * View.OnCreateContextMenuListener
		 */

		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			CalcEditorActivity activity = (CalcEditorActivity) getActivity();
			
			// edit
			menu.add(0, R.id.calc_act_rename_sheet, 0,  R.string.calc_rename).setOnMenuItemClickListener(this);
			// Every edit entry is enabled only when the document can be edited.
			menu.findItem(R.id.calc_act_rename_sheet).setEnabled(activity.isEditable());
			menu.add(0, R.id.calc_act_insert_sheet, 0,  R.string.calc_insert).setOnMenuItemClickListener(this);
			menu.findItem(R.id.calc_act_insert_sheet).setEnabled(activity.isEditable());
			menu.add(0, R.id.calc_act_copy_sheet, 0,  R.string.calc_copy).setOnMenuItemClickListener(this);
			menu.findItem(R.id.calc_act_copy_sheet).setEnabled(activity.isEditable());
			menu.add(0, R.id.calc_act_delete_sheet, 0,  R.string.calc_delete).setOnMenuItemClickListener(this);
			menu.findItem(R.id.calc_act_delete_sheet).setEnabled(activity.isEditable());
			
			// hide
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Stored here because onMenuItemClick receives only the MenuItem, not the list
			// position.
			lastLongClickedPosition = info.position;
			CVSheet sheet = getSheet(info.position);
			
			// Only one of unhide and hide is offered, picked by the sheet's current hidden state,
			// and it follows the same editable rule as the other items.
			if (sheet.isHidden()) {
				menu.add(0, R.id.calc_act_unhide_sheet, 0, R.string.calc_unhide).setOnMenuItemClickListener(this);
				menu.findItem(R.id.calc_act_unhide_sheet).setEnabled(activity.isEditable());
			} else {
				menu.add(0, R.id.calc_act_hide_sheet, 0, R.string.calc_hide).setOnMenuItemClickListener(this);
				menu.findItem(R.id.calc_act_hide_sheet).setEnabled(activity.isEditable());
			}
			
			menu.setHeaderTitle(sheet.name);
		}
		
		/*
		 * MenuItem.OnMenuItemClickListener
		 */

		public boolean onMenuItemClick(MenuItem item) {
			// do context menu item clicked action
			CVSheet sheet = getSheet(lastLongClickedPosition);
			// The sheet index goes under "thinkdroid.action.selected", and the runnable under
			// "thinkdroid.action.savecallback" refreshes the list whenever the action runs it.
			TFAction.Extras extras = new TFAction.Extras();
			extras.put("thinkdroid.action.selected", sheet.getSheetIndex());
			extras.put("thinkdroid.action.savecallback", new Runnable() {
				public void run() {
					refreshList();
				}});
			
			// Menu items were added with action ids as their item ids, so the item id picks which
			// activity action runs.
			getActivity().executeAction(item.getItemId(), extras);
			
			return true;
		}

		/*
		 * internal
		 */
		
		void refreshList() {
			// refreshSheets returns the position to mark; it is re-selected and re-checked only
			// when the list exists.
			int index = refreshSheets();
			if (listView != null) {
				listView.setSelection(index);
				listView.setItemChecked(index, true);
			}
		}
	}
}
