/*
 * Increases the indent of the paragraphs covered by the current selection through the action
 * delegator. The delegator receives both the edit view's styled document and the ShowDoc of the
 * open presentation. The view is then re-notified of its selection, and the document is marked
 * modified.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.Range;

public class IncreaseIndentAction extends ShowEditTextAction {

    public IncreaseIndentAction(ShowEditorActivity activity, int index) {
        super(activity, index);
    }

    @Override
    protected void doIt(TFAction.Extras actionExtras) {
        EditorRootView rootView = getRootView();
        Range range = rootView.getSelection().current();
        DefaultStyledDocument doc = rootView.getDocument();
        ShowDoc document = getActivity().getCore().getDocument().getDocument();
        getActivity().getActionDelegator().increaseIndent(doc, document, range.getStartOffset(),
                range.getEndOffset());
        // The selection object itself is unchanged, but notifying after the edit lets
        // selection-driven state reflect the re-indented text.
        rootView.onSelectionChanged(rootView.getSelection());
        markModified();
    }
}
