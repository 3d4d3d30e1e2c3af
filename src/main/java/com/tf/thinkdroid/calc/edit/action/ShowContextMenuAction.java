/*
 * Sends the show-context-menu request to the editor's presenter, choosing one of two menus by
 * whether the editor reports a shape selection.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ShowContextMenuAction extends EditorControlPanel {

    public ShowContextMenuAction(TFActivity actionbarActivity, int actId) {
        // The actId argument is ignored; the id is always R.id.action_show_context_menu.
        super(actionbarActivity, R.id.action_show_context_menu);
    }

    @Override
    protected void doIt(ActionParams params) {
        // Opens context menu 1 when shapes are selected and menu 2 otherwise. A position of -1, -1
        // means no touch point is supplied.
        CalcEditorActivity editor = getEditor();
        // With no editor, the action does nothing.
        if (editor != null) {
        	// Only null is tested, so any non-null shape selection leads to menu 1.
        	if (editor.getSelectedShapes() != null) {
	            ActionParams param = new ActionParams();
	            param.put("pressedX", -1);
	            param.put("pressedY", -1);
	            editor.getPresenter().performAction(1, param);
        	} else {
	            ActionParams param = new ActionParams();
	            param.put("pressedX", -1);
	            param.put("pressedY", -1);
	            editor.getPresenter().performAction(2, param);
        	}
        }
    }

}
