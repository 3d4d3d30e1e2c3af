/*
 * Maps each of four table action ids to inserting a row above, a row below, a column left or a
 * column right in the current document. All the work is delegated to the model utilities, and an
 * id outside the four does nothing.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.util.AndroidModelActionUtils;

public class InsertTableRowColumnAction extends WriteEditModeAction {

    public InsertTableRowColumnAction(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        // The edit is chosen by the id this instance was built with, so one class serves four menu
        // entries.
        final int actionID = getActionID();
        if(actionID == R.id.write_action_insert_table_row_above){
            insertRowAbove();
        }else if(actionID == R.id.write_action_insert_table_row_below){
            insertRowBelow();
        }else if(actionID == R.id.write_action_insert_table_col_left){
            insertColLeft();
        }else if(actionID == R.id.write_action_insert_table_col_right){
            insertColRight();
        }
    }
    
    private void insertRowAbove() 
    {
        AndroidModelActionUtils.insertRowAbove(getActivity().getDocument());        
    }

    private void insertRowBelow() 
    {
        AndroidModelActionUtils.insertRowBelow(getActivity().getDocument());
    }

    private void insertColLeft() 
    {
        AndroidModelActionUtils.insertColLeft(getActivity().getDocument());
    }

    private void insertColRight() 
    {
        AndroidModelActionUtils.insertColRight(getActivity().getDocument());

    }
}
