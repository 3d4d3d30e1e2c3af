/*
 * For each selected shape in the drawing model, dispatches a sequence of other editor actions by
 * id. The sequence is chosen by whether the text view's selection is empty. All dispatched edits
 * fall between beginGroup and endGroup on the undo manager, and the popup menu is refreshed at the
 * end.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.action.TextEditAction;

public final class SelectionAction extends TextEditAction {
    public SelectionAction(ShowEditorActivity editor, int actionId) {
        super(editor, 2131493251);
    }

    @Override
    protected final void doIt(ActionParams params) {
        ShapeCollection range = getEditor().getDrawingModel();
        EditorRootView textView = getRootView();
        ShowEditorActivity editor = getEditor();

        editor.getUndoManager2().beginGroup();
        for(int i = 0; i < range.size(); ++i) {
            IShape shape = range.getShape(i);
            // Null and unselected shapes are skipped, and the chosen sequence runs once per
            // selected shape.
            if(shape != null && shape.isSelected()) {
                // with an empty text selection the whole text is taken
                if(textView != null && textView.getSelection().getRange().isEmpty()) {
                    editor.getAction(2131493021).action(params);
                    editor.getAction(2131493020).action(params);
                    editor.getAction(2131493240).action(params);
                } else {
                    editor.getAction(2131493020).action(params);
                    editor.getAction(2131493139).action(params);
                }
            }
        }
        editor.getUndoManager2().endGroup();
        ShowPopupMenu spopupManager = editor.getSpopupViewManager();
        spopupManager.refresh();
    }
}
