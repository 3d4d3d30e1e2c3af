/*
 * Adds search-and-replace to the spreadsheet editor's find bar on top of FindHandler. Outside
 * viewer mode, the first search is a plain find-next, and selection display is handed to the
 * superclass only in viewer mode. A replace request starts one background thread. That thread
 * replaces the text in the active cell when it matches, finds the next match and passes the result
 * to the UI thread. While replaceThread is set, a second request is ignored until threadUninstall
 * clears it.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.Sheet;
import com.tf.calc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.FindHandler;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.widget.FinderView;

/**
 * The Class EditorFindHandler.
 */
class EditorFindHandler extends FindHandler implements FinderView.OnReplaceListener, FinderView.OnKeywordChangeListener {
	/** The replace thread. */
	private Thread replaceThread;

	/** The replace text. */
	private String replaceText = "";

	/**
	 * Instantiates a new editor find handler.
	 * 
	 * @param activity
	 *            the activity
	 */
	EditorFindHandler(CalcEditorActivity activity) {
		super(activity);
	}

	@Override
	protected void showSelection(boolean useMarquee) {
		// In edit mode, drawing the selection is skipped entirely.
		if (isViewerMode())
			super.showSelection(useMarquee);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.thinkdroid.calc.FindHandler#installTo(com.tf.thinkdroid.common.widget.FinderView)
	 */
	@Override
	public void installTo(FinderView finder) {
		super.installTo(finder);
		finder.setOnReplaceListener(this);
	}

	/**
	 * Stores the replacement text.
	 * 
	 * @param keyword
	 *            the keyword
	 */
	public void onReplaceKeywordChange(CharSequence keyword) {
		// Any status message is cleared as soon as the replacement text changes.
		finder.showMessageAndHideProgress(null);
		replaceText = (keyword.length() > 0) ? keyword.toString() : "";
	}

	@Override
	protected boolean findInitially(String keyword) {
		return (isViewerMode()) ? super.findInitially(keyword) : findNext(keyword);
	}

	/**
	 * (non-Javadoc).
	 * 
	 * @see com.tf.thinkdroid.common.widget.FinderView.OnReplaceListener#onReplace()
	 */
	public void onReplace() {
		// Runs only when a search term exists and no replace thread is active; a second tap while
		// one runs does nothing.
		if (findText != null && replaceThread == null) {
			closed = false;
			replaceThread = new Thread(new ReplaceRunnable(this));
			replaceThread.start();
			finder.showMessageAndHideProgress(activity.getString(R.string.calc_msg_searching));
		}
	}

	@Override
	protected void threadUninstall() {
		super.threadUninstall();
		// Clearing the reference lets onReplace start a new thread.
		replaceThread = null;
	}

	/**
	 * Replace text.
	 */
	private boolean replaceText() {
		boolean lastResult = false;
		Sheet sheet = (Sheet) activity.getBookView().getCurrentSheet();
		Selection2 view = sheet.getSelection();
		int lastRow = sheet.getLastCellRow();
		int lastCol = sheet.getLastCellCol();
		// Replaces only when the active cell itself matches the current search settings; otherwise
		// nothing changes and false is returned.
		boolean isFind = sheet.isFound(view.getActiveRow(), view.getActiveCol(), (byte) 0, exact, matchCase, findText);
		if (isFind) {
			try {
				// Replaces within the used range up to the last cell row and column, then moves to
				// the next match. Formula and circular-reference errors are printed but still
				// count as success.
				sheet.replace(true, matchCase, exact, findText, replaceText, lastRow, lastCol, false);
				sheet.find(true, (byte) 0, matchCase, exact, findText, lastRow, lastCol);
			} catch (FormulaException e) {
				e.printStackTrace();
			} catch (CircularRefException e) {
				e.printStackTrace();
			}
			hideSystemKeyBoard();
			lastResult = true;
		}
		return lastResult;
	}

	/**
	 * On replace.
	 * 
	 * @param result
	 *            the result
	 */
	void onReplace(boolean result) {
		// Stores the result, then runs this handler, as a Runnable, on the UI thread with
		// lastResult already set.
		lastResult = result;
		activity.runOnUiThread(this);
	}

	/**
	 * Checks if is viewer mode.
	 * 
	 * @return true, if is viewer mode
	 */
	private boolean isViewerMode() {
		EditorBookView bookView = (EditorBookView) activity.getBookView();
		return bookView.isViewerMode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tf.thinkdroid.calc.FindHandler#findNext(java.lang.String)
	 */
	@Override
	protected boolean findNext(String keyword) {
		CVSheet sheet = activity.getBookView().getCurrentSheet();
		// Searches only up to the last viewable row and column, whereas replaceText uses the last
		// used cell.
		int lastRow = CalcUtils.getLastViewableRow(sheet);
		int lastCol = CalcUtils.getLastViewableCol(sheet);
		final boolean isFinde = sheet.find(true, (byte) 0, matchCase, exact, keyword, lastRow, lastCol);
		if (isFinde) {
			final CalcEditorActivity context = (CalcEditorActivity) activity;
			if (context != null && context.getCellEditTextView() != null) {
				// On a hit, a post to the activity's handler makes the cell editor invisible and
				// hides the input state and the system keyboard.
				context.getHandler().post(new Runnable() {
					@Override
					public void run() {
						context.getCellEditTextView().setVisibility(View.INVISIBLE);
						if (context.getInputMethodState() != null) {
							context.getInputMethodState().toInvisibleState();
							context.getInputMethodState().hideSystemKeyboard();
						}
					}
				});
			}
		}
		return isFinde;
	}

	/**
	 * The Class ReplaceRunnable.
	 */
	final class ReplaceRunnable implements Runnable {

		/** The find handler. */
		private final EditorFindHandler findHandler;

		/**
		 * Instantiates a new replace runnable.
		 * 
		 * @param findHandler
		 *            the find handler
		 */
		ReplaceRunnable(EditorFindHandler findHandler) {
			this.findHandler = findHandler;
		}

		/**
		 * (non-Javadoc).
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// Calls the outer instance's replaceText on the worker thread and passes its result
			// back through onReplace.
			findHandler.onReplace(replaceText());
		}
	}
}
