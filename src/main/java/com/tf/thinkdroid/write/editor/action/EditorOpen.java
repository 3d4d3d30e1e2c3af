/*
 * Extends the viewer's open action for the editor. After the base load handling finishes, it runs
 * the edit action with no extras, which toggles the activity's edit mode. It then registers a
 * listener on the loaded document that reacts when the document is modified.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.WriteDocumentModifiedListener;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.action.Open;

public class EditorOpen extends Open {
    
    public EditorOpen(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    protected void loadCompleted(Intent intent) {
        super.loadCompleted(intent);
        
        WriteActivity activity = getActivity();
        activity.getAction(R.id.write_action_edit).action(null);
        
        activity.getDocument().addDocumentModifiedListener(new WriteDocumentModifiedListener(activity));
    }
}
