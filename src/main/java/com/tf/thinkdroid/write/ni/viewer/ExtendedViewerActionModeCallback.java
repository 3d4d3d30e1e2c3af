/*
 * Provides the contextual action bar for WriteViewerActivity, with copy and select-all items.
 * Creating the mode sets action mode 1, tells the full-screen helper, inflates the menu and
 * enables the shape selection handler. Destroying it undoes each step, clears the activity's
 * actionMode reference and sets the document range to 0..0. Each handled item click finishes the
 * mode, which leads to onDestroyActionMode.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * Provides {@link ActionMode.Callback} implementation for a {@link WriteViewerActivity}.
 */
final class ExtendedViewerActionModeCallback implements ActionMode.Callback {

	private final WriteViewerActivity writeViewerActivity;
	
	
    public ExtendedViewerActionModeCallback(final WriteViewerActivity writeViewerActivity) {
        this.writeViewerActivity = writeViewerActivity;
        
    }

    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        boolean operationSucceed = true;
        
        // Copy hands the document type and id to the native interface, then closes the mode.
        if (item.getItemId() == R.id.action_copy) {
            writeViewerActivity.getWriteInterface().copyContents(writeViewerActivity.getDocType(), writeViewerActivity.getDocId());
            writeViewerActivity.actionMode.finish();
        } else if (item.getItemId() == R.id.action_select_all) {
            // Selection type 1 uses its own select-all action
            if (writeViewerActivity.getWriteInterface().getSelectionType(writeViewerActivity.getDocId()) == 1) { 
                // The action id depends on the current selection type; both ids are passed to the
                // action manager exactly as written.
                writeViewerActivity.getWriteActionManager().performAction(9999060);
            } else {
                writeViewerActivity.getWriteActionManager().performAction(9999059);
            }
            writeViewerActivity.actionMode.finish();
        } else {
            // Returning false for any other item lets the click be handled elsewhere.
            operationSucceed = false;
        }

        return operationSucceed;
    }

    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {

    	writeViewerActivity.setActionMode(1);
    	
    	writeViewerActivity.fullScreener.setActionModeShowing(true);
    	
        mode.getMenuInflater().inflate(R.menu.extend_actionbar, menu);
        
        // Copy is hidden for selection type 1
        if (writeViewerActivity.getWriteInterface().getSelectionType(writeViewerActivity.getDocId()) == 1 ) {
            // Copy is hidden for selection type 1 and shown for every other type.
            menu.findItem(R.id.action_copy).setVisible(false);
        } else {
            menu.findItem(R.id.action_copy).setVisible(true);
        }

        writeViewerActivity.setActiveActionMenu(menu);

        writeViewerActivity.getWriteView().getShapeSelectionHandler().setEnabled(true);
        
        menu.findItem(R.id.action_select_all).setVisible(true);

        return true;
    }

    @Override
    public final void onDestroyActionMode(final ActionMode mode) {

    	writeViewerActivity.setActionMode(0);
    	
    	writeViewerActivity.fullScreener.setActionModeShowing(false);
        
        final WriteInterface writeControlInterface = writeViewerActivity.getWriteInterface();
        writeViewerActivity.actionMode = null;
        writeViewerActivity.setActiveActionMenu(null);
        
        writeViewerActivity.getWriteView().getShapeSelectionHandler().setEnabled(false);

        // The range is reset only after the shape handler has been disabled, and uses the same
        // document id as the menu actions.
        writeControlInterface.setRange(writeViewerActivity.getDocId(), 0, 0);
    }

    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returning false tells the framework the menu was not changed, so it is built only in
        // onCreateActionMode.
        return false;
    }
}
