/*
 * Adds replace support to the calc editor's find controller. onReplace starts a background thread
 * running ReplaceRunnable, which calls replace() and passes the result to onReplaceFinished.
 * onReplaceFinished stores the result in searchSucceeded and posts this controller to the UI
 * thread as a Runnable. replaceThread doubles as a busy flag: a new replace starts only while it
 * is null, and clearThread resets it. Viewer mode decides whether searching and highlighting use
 * the inherited behaviour.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.calc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.FindController;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.widget.FinderView;

final class ReplaceController extends FindController implements FinderView.OnReplaceListener {
    /**
     * Set while a replace is running. onReplace refuses to start another replace until clearThread
     * nulls this field.
     */
    private Thread replaceThread;
    /**
     * Holds the text typed into the replace field. It is never null, because an empty field stores
     * an empty string.
     */
    private String replaceText = "";

    @Override
    public final void onBeforeSearch() {
        boolean searchCells;
        CalcSheet calcSheet = (CalcSheet) this.activity.getBookView().getActiveSheet();
        Selection2 selection = calcSheet.getSelection();
        // Checks whether the active cell itself matches the current keyword and search options.
        if (calcSheet.isFound(selection.getActiveRow(), selection.getActiveCol(), this.searchDirection, this.matchCase, this.wholeWord, this.keyword)) {
            searchCells = true;
        } else {
            searchCells = false;
        }
        // While the replace field is hidden, the button stays enabled. Once the field is shown,
        // the button is enabled only when the active cell matches.
        this.finderView.replaceButton.setEnabled(!this.finderView.isReplaceVisible() ? true : searchCells);
        this.finderView.setTextFinded(searchCells);
    }

    /**
     * Replaces the match in the active cell, then searches for the next match. Returns true when a
     * replacement was made, and also when sheet protection blocked it after showing a toast.
     * Returns false when the active cell does not match. It also returns false when the replace
     * throws a formula or circular-reference exception, after redo() has rolled the change back.
     * Runs on the thread started by onReplace.
     */
    boolean replace() {
        boolean z;
        CalcEditorActivity calcEditorActivity = (CalcEditorActivity) this.activity;
        EditorBookView editorBookView = calcEditorActivity.getEditorBookView();
        CalcSheet calcSheet = (CalcSheet) this.activity.getBookView().getActiveSheet();
        Selection2 selection = calcSheet.getSelection();
        int maxRow = calcSheet.getLastCellRow();
        int maxCol = calcSheet.getLastCellCol();
        DocumentFlags protection = calcSheet.selectionModel;
        // Replacing is blocked on a protected sheet where editing cells is not allowed (option 2048).
        if (protection != null && protection.isProtected() && !protection.hasFlag(2048)) {
            calcEditorActivity.showToast(calcEditorActivity.getString(2131166736), false);
            z = true;
        } else if (calcSheet.isFound(selection.getActiveRow(), selection.getActiveCol(), this.searchDirection, this.matchCase, this.wholeWord, this.keyword)) {
            // The edit captures the cell's state before the change and its final state after it.
            // It is then registered through addEdit and undo().
            CellInputChangeEdit cellInputChangeEdit = new CellInputChangeEdit(calcEditorActivity, calcSheet, selection.getActiveRow(), selection.getActiveCol(), selection, false, false);
            cellInputChangeEdit.captureState();
            editorBookView.clearUndoHistory();
            try {
                // The replace is bounded by the sheet's last used row and column, which are read
                // before the change.
                calcSheet.replace(true, this.matchCase, this.wholeWord, this.keyword, this.replaceText, maxRow, maxCol, false);
            } catch (FormulaException e) {
                editorBookView.redo();
                return false;
            } catch (CircularRefException e2) {
                editorBookView.redo();
                return false;
            }
            cellInputChangeEdit.captureFinalState();
            editorBookView.addEdit(cellInputChangeEdit);
            editorBookView.undo();
            calcSheet.find(true, this.searchDirection, this.matchCase, this.wholeWord, this.keyword, maxRow, maxCol);
            AutoFillHelper.refreshToolbars(calcEditorActivity);
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    private boolean isViewerMode() {
        return ((EditorBookView) this.activity.getBookView()).viewerMode;
    }

    ReplaceController(CalcEditorActivity calcEditorActivity) {
        super(calcEditorActivity);
        // New controllers search in direction 0.
        this.searchDirection = 0;
    }

    @Override
    public final void setFinderView(FinderView finderView) {
        super.setFinderView(finderView);
        finderView.setOnReplaceListener(this);
    }

    @Override
    public final boolean findNext(String str) {
        // Outside viewer mode, the search goes through searchDocument instead of the inherited
        // findNext.
        return isViewerMode() ? super.findNext(str) : searchDocument(str);
    }

    @Override
    public final void clearThread() {
        super.clearThread();
        this.replaceThread = null;
    }

    @Override
    public final void setSearchHighlight(boolean z) {
        // Search highlighting applies only in viewer mode; in edit mode this call does nothing.
        if (isViewerMode()) {
            super.setSearchHighlight(z);
        }
    }

    /**
     * Called from the replace thread. The result is stored, and this controller is then run on the
     * UI thread to act on it.
     */
    final void onReplaceFinished(boolean succeeded) {
        this.searchSucceeded = succeeded;
        this.activity.runOnUiThread(this);
    }

    /**
     * Posts a reset of the finder to the UI thread. While the view is shown, the replace button is
     * enabled only if the replace field is hidden, and the found marker is cleared.
     */
    public final void resetReplaceState() {
        Runnable e = new Runnable() {
            @Override
            public final void run() {
                if (finderView != null && finderView.isShown()) {
                    finderView.replaceButton.setEnabled(finderView.isReplaceVisible() ^ true);
                    finderView.setTextFinded(false);
                }
            }
        };
        this.activity.runOnUiThread(e);
    }

    @Override
    public final void onClose() {
        super.onClose();
        // After the finder closes, the action controller state and the action bar are refreshed.
        this.activity.getActionController2().refreshAll();
        ((CalcEditorActivity) this.activity).getPresenter().updateActionBarState();
    }

    @Override
    public final void onReplace() {
        // A null keyword or a replace already in progress makes this call a no-op. closed is reset
        // before the new thread starts, and a progress message is shown at once.
        if (this.keyword != null && this.replaceThread == null) {
            this.closed = false;
            this.replaceThread = new Thread(new ReplaceRunnable(this, this));
            this.replaceThread.start();
            this.finderView.showMessageAndHideProgress(this.activity.getString(2131166629));
        }
    }

    @Override
    public final void onReplaceKeywordChange(CharSequence charSequence) {
        String charSequence2;
        this.finderView.showMessageAndHideProgress(null);
        if (charSequence.length() > 0) {
            charSequence2 = charSequence.toString();
        } else {
            charSequence2 = "";
        }
        this.replaceText = charSequence2;
    }
}
