/*
 * Runnable that completes the first display of an opened workbook. It shows the search bar and
 * cell selection, builds the layout, attaches the sheet tabs to the book model, refreshes the UI
 * from the active cell, and sets edit mode from the document's context. It then reports the open
 * to IntCallback with the target activity. When DebugFlags is enabled, it records timing points
 * under INIT_OPEN at the start, around refreshUIByActiveCell and at the end.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.common.framework.context.DocumentContext;

final class CalcEditorActivity$21 implements Runnable {
    final CalcEditorActivity activity;
    final CalcEditorActivity targetActivity;

    CalcEditorActivity$21(CalcEditorActivity paramCalcEditorActivity1, CalcEditorActivity paramCalcEditorActivity2) {
        this.activity = paramCalcEditorActivity1;
        this.targetActivity = paramCalcEditorActivity2;
    }

    @Override
    public final void run() {
        if (DebugFlags.isEnabled()) {
            TimeChecker.addRecord("INIT_OPEN", CalcEditorActivity.class.getName() + ".initFirstViewWithModel.handler-start");
        }
        this.activity.setSearchBarVisible(true);
        this.activity.getSheetView().setCellSelectionVisible(true);
        this.activity.initLayout();
        // The tabs are attached to the book model before updateSheetTabs, so the update reads that
        // model.
        this.activity.sheetTabs.attach(this.activity.bookModel);
        this.activity.updateSheetTabs();
        if (DebugFlags.isEnabled()) {
            TimeChecker.addRecord("INIT_OPEN", CalcEditorActivity.class.getName() + ".initFirstViewWithModel.refreshUIByActiveCell-start");
        }
        this.activity.refreshUIByActiveCell();
        if (DebugFlags.isEnabled()) {
            TimeChecker.addRecord("INIT_OPEN", CalcEditorActivity.class.getName() + ".initFirstViewWithModel.refreshUIByActiveCell-end");
        }
        DocumentContext localDocumentContext = DocumentContext.get(this.activity.getDocument());
        // Editing stays enabled when no DocumentContext exists for the document, and is disabled
        // only when a context says read-only or view-only.
        if ((localDocumentContext == null) || ((!localDocumentContext.isReadOnly()) && (!localDocumentContext.isViewOnly()))) {
            this.activity.setEditEnabled(true);
        } else {
            this.activity.setEditEnabled(false);
        }
        // loadedNotified makes toggleFullScreen(false) run only on the first of possibly several
        // runs for this activity.
        if (!this.activity.loadedNotified) {
            this.activity.toggleFullScreen(false);
            this.activity.loadedNotified = true;
        }
        IntCallback.notifyOpened(this.targetActivity);
        this.activity.setDescendantFocus(393216);
        if (DebugFlags.isEnabled()) {
            TimeChecker.addRecord("INIT_OPEN", CalcEditorActivity.class.getName() + ".initFirstViewWithModel.handler-end");
        }
    }
}
