/*
 * Turns text document edit events into ShowTextUndoableEdit entries on the activity's undo
 * manager, and drops them while the manager ignores edits. In keep-content or presentation mode
 * each event is added as it comes; otherwise an event of the same type as the one before joins the
 * open edit, while a change of type or a single inserted tab closes the open edit and starts
 * another.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.doc.text.event.UndoableEditListener;
import com.tf.thinkdroid.show.ShowActivity;

public final class ShowTextEditListener implements UndoableEditListener {
    private int lastEventType = -1;
    private ShowActivity activity;

    @Override
    public final void undoableEditHappened(UndoableEditEvent e) {
        // isLast true means a new group begins; it turns false only when this event's type equals
        // lastEventType, which starts at -1.
        boolean isLast = true;
        UndoManager2 manager = this.activity.getUndoManager();
        if (!manager.ignoreEdits) {
            int eventType;
            boolean isTab;
            if (this.activity.getStateManager().hasKeepContent() || this.activity.getStateManager().isPresentationMode()) {
                ShowTextUndoableEdit undoEdit = new ShowTextUndoableEdit(this.activity);
                undoEdit.captureEvent(e.myEdit);
                if (!e.myEdit.isSignificant()) {
                    undoEdit.isSignificant = false;
                }
                manager.addEdit(undoEdit);
                return;
            }
            DocumentEvent doc = (DocumentEvent) e.myEdit;
            eventType = doc.eventType;
            if (eventType == this.lastEventType) {
                isLast = false;
            }
            this.lastEventType = eventType;
            ShowTextUndoableEdit undoEdit = new ShowTextUndoableEdit(this.activity);
            undoEdit.captureEvent(e.myEdit);
            if (!e.myEdit.isSignificant()) {
                undoEdit.isSignificant = false;
            }
            // Only a type 0 event of length 1 whose character is a tab counts. Example: typing a,
            // b, tab, c gives one edit for ab, then a new one opened by the tab, which c joins.
            if (eventType != 0 || doc.length != 1) {
                isTab = false;
            } else if (ShowTextUtils.getText(doc.doc, doc.offset, doc.length).charAt(0) == '\t') {
                isTab = true;
            } else {
                isTab = false;
            }
            // Edits of the same type join the open edit; a new type or a single tab starts a new one.
            if (isLast || isTab) {
                manager.endCurrentEdit();
                manager.addEdit(undoEdit);
            } else {
                manager.addEdit(undoEdit);
            }
        }
    }

    public ShowTextEditListener(ShowActivity activity) {
        this.activity = activity;
    }
}
