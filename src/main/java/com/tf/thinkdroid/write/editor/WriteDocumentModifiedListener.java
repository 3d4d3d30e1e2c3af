/*
 * Refreshes only the save action's state whenever the document reports a modification, posting the
 * work to the UI thread.
 */
package com.tf.thinkdroid.write.editor;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.write.model.event.DocumentModifiedEvent;
import com.tf.write.model.event.jproxy.DocumentModifiedListener;

public class WriteDocumentModifiedListener implements DocumentModifiedListener {

    /** Current activity */
    private WriteActivity writeActivity;

    /**
     * Constructor.
     * 
     * @param activity
     */
    public WriteDocumentModifiedListener(WriteActivity activity) {
        writeActivity = activity;
    }

    /**
     * @see com.tf.write.model.event.jproxy.DocumentModifiedListener#documentModified(com.tf.write.model.event.DocumentModifiedEvent)
     */
    @Override
    public void documentModified(DocumentModifiedEvent e) {
        // Assumes the stored activity is a WriteEditorActivity; any other activity type makes this
        // cast throw.
        final WriteEditorActivity activity = (WriteEditorActivity) writeActivity;
        if (activity != null) {
            // Posting keeps the toolbar update on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// Save 버튼 상태만 업데이트한다.
                    int[] actions = {
                            R.id.write_action_save,
                    };
                    // Goes through updateActionbar with a one-item list, which also prepares the
                    // format toolbar's actions.
                    activity.getRootView().updateActionbar(actions);
                }
            });
        }
    }

}
