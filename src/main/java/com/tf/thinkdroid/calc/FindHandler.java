/*
 * Connects a search bar to the workbook's current sheet so the user can step through cells that
 * match typed text. Keyword changes store the text, and onNext starts one background thread that
 * runs FindtRunnable. That runnable searches the sheet and reports back through onFound, which
 * posts run to the UI thread. run scrolls to the hit or reports no match, then clears findThread
 * so the next search can start. The found flag carries over between searches: it picks a fresh
 * search from the first visible cell or a continued search from the current selection.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.pansy3d.R;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.widget.FinderView;

/**
 * This class is used for Search process.
 */
public class FindHandler implements Runnable, FinderView.OnCloseListener, FinderView.OnNextListener,
        FinderView.OnKeywordChangeListener, FinderView.OnKeyboardOpenListener, FinderView.OnKeyboardCloseListener,
        FinderView.OnOptionsListener {
    /** Constant for match case option */
    protected static final int ID_MATCH_CASE = 0;
    protected static final int ID_ENTIRE_CELL_ONLY = 1;
    /**
     * Set from the options menu and read by findNext, so a change applies from the next search on.
     */
    protected boolean matchCase;
    protected boolean exact;
    protected String findText;
    /**
     * Written on the search thread in onFound and read on the UI thread in run.
     */
    protected boolean lastResult;
    /**
     * True after a hit; FindtRunnable then continues with findNext instead of restarting with
     * findInitially.
     */
    protected boolean found;
    protected CalcViewerActivity activity;
    protected FinderView finder;
    /**
     * Set by onClose so that a result arriving after the bar closed is not applied to the view.
     */
    protected boolean closed;
    private Thread findThread;

    protected FindHandler(CalcViewerActivity activity) {
        this.activity = activity;
    }

    protected void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager)finder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(finder.getWindowToken(), 0);
    }
    
    /**
     * Empty text is stored as null, which makes onNext ignore the request until text is typed
     * again.
     */
    @Override
    public void onKeywordChange(CharSequence text) {
        finder.showMessageAndHideProgress(null);
        findText = text.length() > 0 ? text.toString() : null;
    }

    /**
     * Runs only when there is text and no search thread is still pending, so at most one search
     * runs at a time.
     */
    @Override
    public void onNext() {
        if (findText != null && findThread == null) {
            closed = false;
            findThread = new Thread(new FindtRunnable(this));
            findThread.start();
            finder.showMessageAndHideProgress(activity.getString(R.string.calc_msg_searching));
        }
    }

    /**
     * Runs on the UI thread after onFound, applies the result to the book view, and releases the
     * thread slot.
     */
    @Override
    public void run() {
        if (!closed) {
            if (lastResult) {
            	BookView cv = activity.getBookView();
                Selection2 sel = cv.getCurrentSheet().getSelection();
                cv.dragCellOntoViewport(sel.getActiveRow(), sel.getActiveCol());
                // The selection highlight is turned on only for the first hit; later hits just
                // redraw, because it is already showing.
                if (!found) {
                    found = true;
                    showSelection(true);
                } else {
                    cv.invalidate();
                }
            } else {
                // Clearing found makes the next search restart from the first visible cell.
                found = false;
                showSelection(false);
                activity.showToastMessage(activity.getString(R.string.msg_no_matches));
            }
            finder.showMessageAndHideProgress(null);
            threadUninstall();
        }
    }

    protected void threadUninstall() {
        findThread = null;
    }

    /**
     * Called on the search thread; it hands the result to the UI thread by posting this handler.
     */
    void onFound(boolean result) {
        lastResult = result;
        activity.runOnUiThread(this);
    }

    /**
     * Clearing found means a search after reopening starts over from the visible area.
     */
    @Override
    public void onClose() {
        showSelection(false);
        closed = true;
        reset();
        activity.getBookView().requestFocus();
    }

    protected void showSelection(boolean select) {
        activity.getBookView().showSelection(select);
    }

    public void reset() {
        found = false;
    }

    /**
     * Moves the sheet selection to the first visible row and column, then searches from there.
     */
    protected boolean findInitially(String findText) {
        BookView calcView = activity.getBookView();
        calcView.getCurrentSheet().initSelection(calcView.getFirstVisibleRow(),
                calcView.getFirstVisibleCol());
        return findNext(findText);
    }

    /**
     * Limits the search to the sheet's last viewable row and column and applies the current
     * match-case and entire-cell flags.
     */
    protected boolean findNext(String findText) {
        CVSheet sheet = activity.getBookView().getCurrentSheet();
        int lastRow = CalcUtils.getLastViewableRow(sheet);
        int lastCol = CalcUtils.getLastViewableCol(sheet);
        boolean isFinde = sheet.find(true, (byte) 0, matchCase, exact,
                findText, lastRow, lastCol);

        return isFinde;
    }

    /**
     * A null finder is ignored; otherwise this handler becomes every listener of the bar, and the
     * two option entries are added under their ids.
     */
    public void installTo(FinderView finder) {
        if (finder != null) {
            this.finder = finder;
            finder.setOnCloseListener(this);
            finder.setOnNextListener(this);
            finder.setOnKeywordChangeListener(this);
            finder.setOnKeyboardOpenListener(this);
            finder.setOnKeyboardCloseListener(this);
            finder.setOnOptionsListener(this);
            finder.addOptionsMenu(ID_ENTIRE_CELL_ONLY, activity.getString(R.string.find_entire_cell_only));
            finder.addOptionsMenu(ID_MATCH_CASE, activity.getString(R.string.match_case));
        }
    }

    /**
     * Needs a previous installTo with a non-null finder, because it dereferences finder directly.
     */
    public void uninstall() {
        finder.setOnCloseListener(null);
        finder.setOnNextListener(null);
        finder.setOnKeywordChangeListener(null);
        finder.setOnKeyboardOpenListener(null);
        finder.setOnKeyboardCloseListener(null);
        finder = null;
    }

    @Override
    public void onKeyboardClose() {
        // Do nothing.
    }

    @Override
    public void onKeyboardOpen() {
        activity.onSystemKeyboardShow();
    }

    @Override
    public void onReplaceKeywordChange(CharSequence newKeyword) { }

	/**
	 * Ids other than the two option constants leave both flags unchanged.
	 */
	@Override
	public void onChangeChecked(int menuId, boolean checked) {
	    if (menuId == ID_MATCH_CASE) matchCase = checked;
	    else if (menuId == ID_ENTIRE_CELL_ONLY) exact = checked; 
	}
}
