/*
 * Keyword search over the workbook, driven by a FinderView. onNext starts a thread running
 * FindRunnable, which searches with the current keyword, case and whole-word options. onSearchDone
 * stores the result and posts this controller's run() to the UI thread. run() reveals and
 * highlights the hit, or shows a not-found toast. A non-null searchThread blocks further onNext
 * calls until run() clears it. The options and keyword are set on the UI thread and read by the
 * search thread.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.CloseListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.NextListener;
import com.tf.thinkdroid.common.widget.OnDismissListener;
import com.tf.thinkdroid.common.widget.OnPopupListener;
import com.tf.thinkdroid.common.widget.OptionsListener;

/**
 * This class does searching jobs.
 * The search runs on its own thread; the result is shown on the UI thread.
 * 
 */
public class FindController implements OptionsListener, CloseListener, Runnable, 
	NextListener, KeywordChangeListener, OnPopupListener, OnDismissListener,
	FinderView.OnKeyboardOpenListener, FinderView.OnKeyboardCloseListener {
	
	/**
	 * When true, FindRunnable searches every sheet instead of only the active one.
	 */
	protected boolean replaceMode = false;
	public byte searchDirection;
	/**
	 * True after a hit, so the next search continues from the found cell instead of restarting at
	 * the top-left visible cell. A miss, onClose or resetSearching clears it.
	 */
	protected boolean searching;
	public String keyword;

	/**
	 * Set by onClose; run() then only clears the thread and shows nothing.
	 */
	public boolean closed;
	public boolean searchSucceeded;
	public boolean matchCase, wholeWord;
	private Thread searchThread;
	public FinderView finderView;
	public CalcViewerActivity activity;

	/**
	 * Sheets are tried from index 0, and the first hit ends the loop. true comes back only when
	 * the hit is on the already-active sheet. For example, with sheet 2 active and the first hit
	 * in sheet 0, sheet 0 is scrolled to its active cell, made active and set as the book view's
	 * sheet, and false is returned.
	 */
	protected final boolean searchAllSheets(String keyword) {
		boolean found = false;
		final CVDocument doc = activity.getDocument();
		final int oldSheet = doc.getActiveSheetIndex();
		for (int ii = 0; ii < doc.getSheetCount(); ++ii) {
			final CVSheet sheet = doc.getSheet2(ii);
			final int maxDimension = CalcUtils.getMaxDimension(sheet);
			final int maxOffset = CalcUtils.getMaxOffset(sheet);
			final boolean foundSth = sheet.moveToMatch(true, searchDirection, matchCase,
					wholeWord, keyword, maxDimension, maxOffset);
			if (!foundSth) {
				continue;
			}
			// Set on every hit, whether or not the sheet changes.
			activity.getBookView().foundBySearch = true;
			if (oldSheet != ii) {
				sheet.setRowTop(sheet.getSelection().getActiveRow());
				sheet.setLeftColumn(sheet.getSelection().getActiveCol());
				doc.setActiveSheetIndex(ii);
				activity.getBookView().activeSheet = sheet;
			} else {
				found = true;
			}
			break;
		}
		return found;
	}

	public final void enableReplaceMode(boolean enable) {
		replaceMode = true;
	}
	
    public FindController(CalcViewerActivity activity) {
        this.activity = activity;
        // Passed to moveToMatch on every search; nothing in this class changes it afterwards.
        searchDirection = 1;
    }
    
	public void clearThread() {
	    searchThread = null;
	}
    
	public void onCleanup() {
	}

	@Override
	public void onChangeChecked(int checkboxid, boolean set) {
		// Ids 0 and 1 are the match-case and whole-word options that setFinderView adds; other ids
		// are ignored.
		if (checkboxid == 0) {
			matchCase = set;
			
		} else if (checkboxid == 1) {
			wholeWord = set;
		}
	}
	
	/**
	 * Called from the search thread; the UI work happens in run() on the UI thread.
	 */
	final void onSearchDone(boolean found) {
		searchSucceeded = found;
		activity.runOnUiThread(this);
	}
	
	@Override
	public void onNext() {
	    // Ignored when the keyword is empty (stored as null) or a search is still running.
	    if (keyword == null || searchThread != null) {
	        return;
	    }
	    
	    // Reset so that the result posted back is shown even if the finder was closed before.
	    closed = false;
	    searchThread = new Thread(new FindRunnable(this));
	    searchThread.start();
	}
	
	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) finderView.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(finderView.getWindowToken(), 0);
	}
	
	public void onReplaceKeywordChange(CharSequence keyword) {
	}
	
	@Override
	public final void onPopup() {
	}
	
	@Override
	public final void onDismiss() {
		activity.onPreSearch();
	}

	/** The finder reports the keyboard opening to its dismiss listener. */
	@Override
	public final void onKeyboardOpen() {
		onDismiss();
	}

	/** The finder reports the keyboard closing, and notifyPopup, to its popup listener. */
	@Override
	public final void onKeyboardClose() {
		onPopup();
	}
	
	@Override
	public void onClose() {
	    closed = true;
	    searching = false;
		activity.getBookView().requestFocus();
	}
	
    @Override
    public void onKeywordChange(CharSequence keyword) {
        // Empty input is stored as null, which makes onNext do nothing.
        this.keyword = keyword.length() > 0 ? keyword.toString() : null;
    }
    
    @Override
    public void run() {
	    if (closed) {
	        clearThread();
	        return;
	    }
	    
		if (searchSucceeded) {
			final BookView book = activity.getBookView();
			final Selection2 sel = book.getActiveSheet().getSelection();
			book.setShapeTrackerTarget(null); // to remove shapetracker.
	        book.revealCell(sel.getActiveRow(), sel.getActiveCol(), false);
	        searching = true;
	        
	        CVMutableEvent event = CVMutableEvent.create(activity, "selction", null, null);
	        activity.propertyChange(event);
	        setSearchHighlight(true);
		} else {
			searching = false;
			setSearchHighlight(false);
		    activity.showToast(activity.getString(R.string.MSG_NOT_FOUND), false);
		}
		onBeforeSearch();
	    clearThread();
	}

    public final void resetSearching() {
        searching = false;
    }
    
    public boolean findNext(String key) {
        BookView book = activity.getBookView();
        final CVSheet sheet = book.getActiveSheet();
        // Moves the active cell to the first visible row and column, so the search starts from the
        // visible area.
        sheet.gotoCell(book.layoutState.firstRow(), book.layoutState.firstColumn());
        return searchDocument(key);
    }

    public final boolean searchDocument(String key) {
        // The search starts at the active sheet's current cell, limited by the bounds CalcUtils
        // computes for that sheet.
        final CVSheet sheet = activity.getBookView().getActiveSheet();
        final int maxDimension = CalcUtils.getMaxDimension(sheet);
        final int maxOffset = CalcUtils.getMaxOffset(sheet);
        return
            sheet
            .moveToMatch(
                    true,
                    searchDirection, 
                    matchCase, 
                    wholeWord, 
                    key,
                    maxDimension,
                    maxOffset);
    }
    
    public void onBeforeSearch() {}
    
    public void setSearchHighlight(boolean set) {
        final BookView book = activity.getBookView();
        book.setCellSelection(set);
    }

	public void setFinderView(FinderView finderView){	 
		// A null view is ignored. The previous view has its close, next, keyword and keyboard
		// listeners removed and its popup emptied before the new one is attached. The prev/next
		// arrows follow the active sheet's right-to-left setting.
		if (finderView != null) {
			if (this.finderView != null) {
				this.finderView.setOnCloseListener(null);
				this.finderView.setOnNextListener(null);
				this.finderView.setOnKeywordChangeListener(null);
				this.finderView.setOnKeyboardOpenListener(null);
				this.finderView.setOnKeyboardCloseListener(null);
				this.finderView.popupContent.removeAllViews();
				this.finderView = null;
			}
			this.finderView = finderView;
			this.finderView.setOnCloseListener(this);
			this.finderView.setOnNextListener(this);
			this.finderView.setOnKeywordChangeListener(this);
			this.finderView.setOnKeyboardOpenListener(this);
			this.finderView.setOnKeyboardCloseListener(this);
			this.finderView.setOnOptionsListener(this);
			this.finderView.addOption(0,
					activity.getString(R.string.MATCH_CASE));
			this.finderView.addOption(1,
					activity.getString(R.string.WHOLE_WORD));
			this.finderView.setPrevNextRTL(this.activity.getDocument().getActiveSheet2().isRightToLeft());
		}
	}
	
}
