/*
 * Menu callbacks for the action mode shown over a selection. Creation marks the mode as showing,
 * inflates the menu, shows copy and freeze only when no shapes are selected, and titles freeze by
 * the sheet's frozen state. A click runs the activity action for that item and ends the mode.
 * Destruction ends selection mode, clears the cell selection and shape tracker, drops
 * activity.actionMode and updates the unhide menu.
 */
package com.tf.thinkdroid.calc;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * the callback for the selection ActionMode
 */
final class SelectionActionModeCallback implements ActionMode.Callback {
	protected final CalcViewerActivity activity;

    public SelectionActionModeCallback(CalcViewerActivity activity){
    	this.activity = activity;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.copy) {
            activity.getAction(2131493453).action(null);
            activity.actionMode.finish();
            
        } else if (item.getItemId() == R.id.delete) {
        	// With shapes selected one action handles the delete. Otherwise the choice between two
        	// actions depends on whether the selection is only a range.
        	ShapeCollection col = activity.getSelectedShapes();
			if (col != null && col.size() > 0)
			{
				activity.getAction(2131493452).action(null);	
			}
			else
			{
				CVSheet sheet = activity.getDocument().getActiveSheet2();

				if (sheet.getSelection().isOnlyRange(sheet))
					activity.getAction(2131493451).action(null);
				else
					activity.getAction(2131493450).action(null);
			}				
		
            activity.actionMode.finish();
            
        } else {        
        	// Freeze runs its action and ends the mode, yet, like any other item, the method
        	// returns false here.
        	if (item.getItemId() == R.id.freeze) {
        		activity.getAction(2131493454).action(null);
        		activity.actionMode.finish();
        	}
        	return false;
        }
        
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
    	activity.fullScreener.setActionModeShowing(true);
        mode.getMenuInflater().inflate(R.menu.selection_menu, menu);

		if (activity.getSelectedShapes() == null || activity.getSelectedShapes().size() == 0)
		{
			activity.bookView.setCellSelection(true);
	        menu.findItem(R.id.copy).setVisible(true);
	        menu.findItem(R.id.freeze).setVisible(true);
		}
		else
		{
			activity.bookView.setCellSelection(false);
	        menu.findItem(R.id.copy).setVisible(false);
	        menu.findItem(R.id.freeze).setVisible(false);
		}

		// With no active sheet, the freeze title keeps its inflated text.
		if (activity.document.getActiveSheet2() != null)
		{
			if (!activity.document.getActiveSheet2().getHasFrozenRanges())
    			menu.findItem(R.id.freeze).setTitle(activity.getResources().getString(R.string.FREEZE_CELLS));
    		else
    			menu.findItem(R.id.freeze).setTitle(activity.getResources().getString(R.string.UNFREEZE_CELLS));
		}
		
        menu.findItem(R.id.delete).setVisible(true);
        
        return true;
    }
    
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Nothing is changed when the mode is prepared again.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
		activity.fullScreener.setActionModeShowing(false);
    	// The selection-mode event is sent only while the book view is still in selection mode,
    	// with the new value FALSE.
    	if (activity.bookView.selectionMode) {
            activity.propertyChange(
                    CVMutableEvent.create(this, "selectionMode", null, Boolean.FALSE));
        }
    	
		activity.bookView.setCellSelection(false);
		activity.getBookView().setShapeTrackerTarget(null);

        // Cleared last, so the activity sees no action mode once the view state is reset.
        activity.actionMode = null;
        
        activity.updateUnhideMenu();
    }
}
