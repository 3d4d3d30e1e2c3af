/*
 * Redoes the last undone edit. doIt checks that an editor exists and that its undo manager can
 * redo, then starts a RedoTask that redoes on a background thread and refreshes the editor
 * afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.util.Log;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RedoAction extends EditorControlPanel {

    public RedoAction(TFActivity activity, int titleResId, ControllerHolder controllerHolder) {
        super(activity, 2131493474, new ActionController[] { controllerHolder.getController(9),
				controllerHolder.getController(7), controllerHolder.getController(37) });
    }


    @Override
    protected final void doIt(ActionParams param) {
	    Log.d("REDO", "Redo.doIt()");
	    CalcEditorActivity editor = this.getEditor();
		// When there is nothing to redo, the action does nothing, so no task is started and no
		// progress dialog appears.
		if (editor != null && editor.currentUndoManager.canRedo()) {
	        new RedoTask(this).execute();

        }
    }
}
