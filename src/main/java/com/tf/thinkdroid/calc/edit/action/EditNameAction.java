/*
 * Inserts a function name into the formula being edited and, if a description is given, shows it
 * as a context message. doIt ignores null params. Otherwise it lets the activity's view group take
 * focus before its descendants and captures the input handler's current formula state. It then
 * finishes editing and inserts the "name" value using that captured state.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.ViewGroup;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorInputHandler;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.FormulaInputMethodInfo;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A action for the functions.
 */
public final class EditNameAction extends EditorControlPanel {
    /**
     * Returns a new instance of the available function action.
     * @param activity the activity associated to this action.
     * @param actionId not used.
     */
    public EditNameAction(TFActivity activity, int actionId) {
        super(activity, 2131493497);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionParams actionParams) {
        if( actionParams != null ) {
            final CalcEditorActivity activity = getEditor();
            activity.setDescendantFocus( ViewGroup.FOCUS_BEFORE_DESCENDANTS );
            
            final CalcEditorInputHandler animationView = activity.getInputHelper();
            // The state is captured before finishEditing, so the insertion uses the text and
            // position from before editing ended.
            final FormulaInputMethodInfo editText = animationView.captureState();
            
            String text = (String) actionParams.get( "name" );
            String desc = (String) actionParams.get( "desc" );
            
            animationView.finishEditing();
            animationView.insertFunction(editText, text);
            // A missing or empty "desc" value shows no message.
            if( desc != null && desc.length() > 0 ) {
                activity.showContextMessage(desc.toString());
            }
        }
    }
}
