/*
 * Inserts a line break into the cell editor's text, but only while isFormulaEditing reports true;
 * otherwise it does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.text.Editable;
import android.widget.EditText;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action which inserts a 'new line' char into a cell editor content.
 *
 *
 */
public final class InsertNewlineAction extends EditorControlPanel {

    public InsertNewlineAction(TFActivity activity, int actId) {
        super(activity, R.id.action_insert_new_line);
    }

    @Override
    protected void doIt(ActionParams params) {
        CalcEditorActivity editor = getEditor();
        EditText editor2 = editor.getCellEditor();

        if(editor.isFormulaEditing()) {
        	Editable text = editor2.getEditableText();      	
            // Text goes in at the selection start and nothing selected is replaced: with all of
            // "ab" selected, the result is "\nab".
            text.insert(editor2.getSelectionStart(), "\n");
        }
    }
}
