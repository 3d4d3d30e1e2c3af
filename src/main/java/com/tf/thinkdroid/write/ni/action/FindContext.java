/*
 * Holds the shared state of a find-and-replace session over one write document and hands out
 * listener objects that read and change it. Finder widgets get lazily created listeners through
 * getFinderViewAction. Keyword and option listeners update the keyword, replacement text and
 * flags. Next, previous and replace compare these with the values recorded at the last fresh
 * search to choose between stepping through matches (modes 1 and 2) and searching again (mode 3)
 * through WriteInterface.find. onStarted and onFinished bracket each search: mInProgress blocks
 * new requests meanwhile, and onFinished stores the match count and updates the finder view on the
 * UI thread, while clearResult and onClose reset the count to -1 along with the document's find
 * state.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.widget.FinderListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.NextListener;
import com.tf.thinkdroid.common.widget.OptionsListener;
import com.tf.thinkdroid.common.widget.PreviousListener;
import com.tf.thinkdroid.write.R;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteAsyncTaskUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Find Context
 */
public class FindContext {
	/** Whether find is in progress */
	boolean mInProgress = false;
	/** Whether find is case sensitive */
	boolean mIsCaseSensitive;
	/** Case sensitivity used by the last find */
	boolean mIsLastCaseSensitive;
	/** Whether find is whole words only */
	boolean mIsWholeWordsOnly;
	/** Keyword */
	String mFindWhat;
	/** Last keyword */
	String mLastFindWhat;
	/** Total matches */
	int mTotal = -1;
	/** Replace keyword */
	String mReplaceWith;
    /** Write activity */
	AbstractWriteActivity mWriteActivity;
	/** Write interface */
	WriteInterface mNi;
	/** QueryTextListener (for search view in ActionBar)*/
	private OnQueryTextListener mQueryListener;
	/** PreviousListener */
	private OnMenuItemClickListener mPreviousListener;
	/** NextListener */
	private OnMenuItemClickListener mNextListener;
	/** FindNext */
	private FindNext mFindNext;
	/** FindPrevious */
	private FindPrevious mFindPrevious;
	/** KeywordChange */
	private KeywordChange mKeywordChange;
	/** Replace */
	private Replace mReplace;
	/** Options The "Match case" and the "Whole Words only" */
	private Option mOption;
	/** A toast to display messages */
	Toast		mToast;
	
	/**
	 * Constructor
	 * 
	 * @param activity Write activity
	 * @param ni Write interface
	 */
	public FindContext(AbstractWriteActivity activity, WriteInterface ni) {
		mWriteActivity = activity;
		mNi = ni;
	}
    
    /**
	 * Get a finder view action
	 * 
	 * @param id action id
	 * @return the finder view action
	 */
	public Object getFinderViewAction(int id) {
		// Every id is routed to the default actions, where each listener is created on first
		// request and the same instance is returned on later calls.
		return getDefaultFinderAction(id);
	}
	
	/**
	 * In viewer or editor, do search using QueryTextListener
	 * 
	 * @param id action id
	 * @return action object
	 */
	private Object getViewerFinderAction(int id) {
		// Builds menu-item and SearchView listeners that call find directly on the calling thread,
		// cached per id in the same way as the default actions.
		Object result = null;
		switch (id) {
		case 9999005:
			if (mNextListener == null)
				mNextListener = new OnMenuItemClickListener() {
				    
				    public boolean onMenuItemClick(MenuItem item) {
				        if (!mInProgress) {
				            // Steps with mode 1 only when the last search found matches, the
				            // keyword is non-empty, mFindWhat is the same String object recorded
				            // at the last fresh search (== compares references) and case
				            // sensitivity is unchanged; otherwise a fresh mode 3 search runs and
				            // records the keyword and case setting.
				            if (mTotal > 0
				                    && mFindWhat.equals("") == false 
				                    && mLastFindWhat == mFindWhat
				                    && mIsCaseSensitive == mIsLastCaseSensitive) {
					            mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, 1);
                            } else {
                                mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, 3);
                                mLastFindWhat = mFindWhat;
                                mIsLastCaseSensitive = mIsCaseSensitive;
                            }
				        }
				        
				        return true;
				    }
				};
			result = mNextListener;
			break;
		case 9999006:
			if (mPreviousListener == null)
				mPreviousListener = new OnMenuItemClickListener() {
				    public boolean onMenuItemClick(MenuItem item) {
				        if (!mInProgress) {
				            // Uses the same test as the next listener, but steps with mode 2.
				            if (mTotal > 0
				                    && mFindWhat.equals("") == false
				                    && mLastFindWhat == mFindWhat 
				                    && mIsCaseSensitive == mIsLastCaseSensitive) {
					            mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, 2);
                            } else {
                                mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, 3);
                                mLastFindWhat = mFindWhat;
                                mIsLastCaseSensitive = mIsCaseSensitive;
                            }
				        }
				        
				        return true;
				    }
				};
			result = mPreviousListener;
			break;
		case 9999054:
			if (mQueryListener == null)
				mQueryListener = new OnQueryTextListener() {

				    public boolean onQueryTextChange(String newText) {
				        // Every edit replaces the keyword, and the previous and next items are
				        // enabled only while the text is non-empty.
				        mFindWhat = newText.toString();
				        
				        Menu m = mWriteActivity.getActionbarMenu();
				        if(m != null) {
                            MenuItem previousItem = m.findItem(R.id.menu_previous);
                            MenuItem nextItem = m.findItem(R.id.menu_next);
                            
                            if(previousItem != null && nextItem != null) {
                                if("".equals(newText)) {
                                    ViewUtils.setMenuItemEnabled(previousItem, false);
                                    ViewUtils.setMenuItemEnabled(nextItem, false);
                                } else {
                                    ViewUtils.setMenuItemEnabled(previousItem, true);
                                    ViewUtils.setMenuItemEnabled(nextItem, true);
                                }
                            }
				        }
                        
                        return true;
				    }
				    
				    public boolean onQueryTextSubmit(String query) {
				        Menu m = mWriteActivity.getActionbarMenu();
				        MenuItem searchItem = m.findItem(R.id.menu_findinformation);
				        SearchView searchView = (SearchView) searchItem.getActionView();
				        
				        if(searchView!=null) {
                            searchView.clearFocus();
				        }
				        
				        // Submit always starts a fresh mode 3 search, but it leaves mLastFindWhat
				        // and mIsLastCaseSensitive unchanged.
				        if (!mInProgress) {
			                 mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive, mIsWholeWordsOnly, 3);
				        }
				     
				        return true;
				    }
				};
			result = mQueryListener;
			break;
		default:
			// An unknown id prints a message and fails the assert only when assertions are
			// enabled; otherwise it returns null, so callers must handle null.
			System.out.println("***** Wrong FinderView ID *****");
			assert(false);
			result = null;
			break;
		}
		return result;
	}
	
	/**
	 * Get the default finder view action for the given id
	 * 
	 * @param id action id
	 * @return action object
	 */
	private Object getDefaultFinderAction(int id) {
		Object result = null;
		// Each id maps to one listener type: 9999005 to next, 9999006 to previous, 9999054 to
		// keyword change, 9999055 to replace and 9999058 to options.
		switch (id) {
		case 9999005:
			if (mFindNext == null)
				mFindNext = new FindNext();
			result = mFindNext;
			break;
		case 9999006:
			if (mFindPrevious == null)
				mFindPrevious = new FindPrevious();
			result = mFindPrevious;
			break;
		case 9999054:
			if (mKeywordChange == null)
				mKeywordChange = new KeywordChange();
			result = mKeywordChange;
			break;
		case 9999055:
			if (mReplace == null)
				mReplace = new Replace();
			result = mReplace;
			break;
		case 9999058:
			if (mOption == null)
				mOption = new Option();
			result = mOption;
			break;
		default:
			System.out.println("***** Wrong FinderView ID *****");
			assert(false);
			result = null;
			break;
		}
		return result;
	}

	/**
	 * Marks a find as in progress
	 */
	public void onStarted() {
		// Blocks further next, previous, replace and submit requests until onFinished or onClose
		// clears the flag.
		mInProgress = true;
	}

	/**
	 * onFinished
	 * @param current current index
	 * @param total total count
	 */
	public void onFinished(final int current, final int total) {
		// State is updated on the calling thread before the UI work is posted, so a new request is
		// accepted as soon as this method returns.
		mInProgress = false;
		mTotal = total;
		
		mWriteActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();
				// With no match the count is 0, so the clearResult call below (mInProgress is
				// already false and mTotal 0 is >= 0) resets mTotal to -1 and turns off the drawn
				// find area.
				if (total == 0) {
					String textNoMatch = mWriteActivity.getResources().getString(R.string.tf_no_match);
					// The toast is built once and reused for later no-match results.
					if(mToast == null) {
						mToast = Toast.makeText(mWriteActivity, textNoMatch, Toast.LENGTH_SHORT);
					}
					if(mToast != null || mToast.getView().getWindowVisibility() != View.VISIBLE) {
						mToast.show();
					}
					finderView.showMessageAndHideProgress(textNoMatch);
                    finderView.replaceButton.setEnabled(false);
                    finderView.setTextFinded(false);
                    clearResult();
				} else {
					// current is zero-based, so current 0 with total 5 passes 1 and 5 to the
					// status string.
					finderView.showMessageAndHideProgress(
							mWriteActivity.getResources().getString( R.string.tf_search_status, current + 1, total ) );
					// A successful search hides the soft keyboard, enables replace and removes
					// focus from both edit fields.
					InputMethodManager imm = (InputMethodManager)mWriteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(finderView.findEditText.getWindowToken(), 0);
					finderView.replaceButton.setEnabled(true);
	                finderView.setTextFinded(true);
					finderView.findEditText.clearFocus();
					finderView.replaceEditText.clearFocus();
				}
			}
		});
	}

	/**
	 * Clears the find result
	 * 
	 * @return whether the result was cleared
	 */
	public boolean clearResult() {
		boolean ret = false;
		// Runs only when no search is pending and a result exists (mTotal 0 or more); a second
		// call returns false because mTotal is then -1.
		if (!mInProgress && mTotal >= 0) {
			mWriteActivity.getWriteUIManager().getFinderView().showMessageAndHideProgress(null);
			mTotal = -1;
			mWriteActivity.getWriteView().setDrawFindArea(false);
			mNi.resetFindContext(mWriteActivity.getDocId());
			ret = true;
		}
		return ret;
	}

	/**
	 * Closes the find and restores the caret
	 */
	public void onClose() {
		AbstractWriteActivity activity = mWriteActivity;
		
		// Cleared first so that the clearResult call below is not blocked by a search still marked
		// as in progress.
		mInProgress = false;
		
        // Both text fields are emptied only when a search has produced a count since the last
        // reset.
        if (mTotal >= 0) {
            FinderView finderView = activity.getWriteUIManager().getFinderView();

            finderView.findEditText.clearText();
            finderView.replaceEditText.clearText();
        }
        
		clearResult();
		
		// Closing restores the caret only when the document reports having one: its handles are
		// shown, and the caret is restarted if it was stopped.
		if (mNi.hasCaret(activity.getDocId())) {
			Caret caret = activity.getWriteView().getCaret();
			if (caret != null) {
				activity.getWriteView().setCaretHandlerVisible(true);
				if (!caret.isActive()) {
					caret.start();
				}
			}
		}
	}

	/**
	 * isEnabled
	 * 
	 * @return whether any match was found
	 */
	public boolean isEnabled() {
		// True only after a search reported at least one match and before any reset to -1.
		return mTotal > 0;
	}

	/**
	 * Find next action
	 */
	public class FindNext implements NextListener {

	    /**
	     *  (non-Javadoc)
	     * @see com.tf.thinkdroid.common.widget.NextListener#onNext()
	     */
	    @Override
	    public void onNext() {
	        if (!mInProgress) {
	            // The find runs in a background job, so mInProgress is checked here on the
	            // caller's thread, while the state comparison happens later inside execute.
	            AbstractBackgroundJob job = new AbstractBackgroundJob() {
	                
	                @Override
	                protected void execute() {
	                    // Mode 1 steps forward through existing matches, under the same conditions
	                    // as the menu-item next listener.
	                    if (mTotal > 0 && mFindWhat.equals("") == false && mLastFindWhat == mFindWhat
	                            && mIsCaseSensitive == mIsLastCaseSensitive) {
	                        mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive,
	                                mIsWholeWordsOnly, 1);
	                    } else {
	                        mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive,
	                                mIsWholeWordsOnly, 3);
	                        mLastFindWhat = mFindWhat;
	                        mIsLastCaseSensitive = mIsCaseSensitive;
	                    }
	                }
	            };
	            
	            WriteAsyncTaskUtils.doAsyncTaskJobWithBackgroundThread(mWriteActivity, "", job, null);
	        }
	    }
	}

	/**
	 * Find previous action
	 */
	public class FindPrevious implements PreviousListener {

	    /**
	     *  (non-Javadoc)
	     * @see com.tf.thinkdroid.common.widget.PreviousListener#onPrevious()
	     */
	    @Override
	    public void onPrevious() {
	        if (!mInProgress) {
	            AbstractBackgroundJob job = new AbstractBackgroundJob() {
	                
	                @Override
	                protected void execute() {
	                    // Mode 2 steps backward under the same conditions; otherwise a fresh mode
	                    // 3 search records the keyword and case setting.
	                    if (mTotal > 0 && mFindWhat.equals("") == false && mLastFindWhat == mFindWhat
	                            && mIsCaseSensitive == mIsLastCaseSensitive) {
	                        mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive,
	                                mIsWholeWordsOnly, 2);
	                    } else {
	                        mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive,
	                                mIsWholeWordsOnly, 3);
	                        mLastFindWhat = mFindWhat;
	                        mIsLastCaseSensitive = mIsCaseSensitive;
	                    }
	                }
	            };
	            
	            WriteAsyncTaskUtils.doAsyncTaskJobWithBackgroundThread(mWriteActivity, "", job, null);
	        }
	    }
	}

	/**
	 * Keyword change action
	 */
	public class KeywordChange implements KeywordChangeListener {

	    /**
	     *  (non-Javadoc)
	     * @see com.tf.thinkdroid.common.widget.KeywordChangeListener#onKeywordChange(java.lang.CharSequence)
	     */
	    @Override
	    public void onKeywordChange(CharSequence newText) {
	        // Only the current keyword changes, and mLastFindWhat keeps the value from the last
	        // fresh search, so next and previous can detect the new keyword.
	        mFindWhat = newText.toString();
	    }

	    /**
	     *  (non-Javadoc)
	     * @see com.tf.thinkdroid.common.widget.KeywordChangeListener#onReplaceKeywordChange(java.lang.CharSequence)
	     */
	    @Override
	    public void onReplaceKeywordChange(CharSequence newText) {
	        // Stored for Replace, which passes it to WriteInterface.replace.
	        mReplaceWith = newText.toString(); 
	    }
	}

	/**
	 * Option action
	 */
	public class Option implements OptionsListener {

	    /**
	     * Method called when checked options are changed
	     * @param itemNum number of selected item
	     * @param isChecked true if item is checked, false otherwise
	     */
	    @Override
	    public void onChangeChecked(int itemNum, boolean isChecked) {
	        // Option 0 is case sensitivity: the old value is copied into mIsLastCaseSensitive
	        // first, so after a toggle the two differ and the next find starts afresh. Option 1
	        // only sets whole-words matching, and other numbers are ignored.
	        if (itemNum == 0){
	            mIsLastCaseSensitive = mIsCaseSensitive;
	            mIsCaseSensitive = isChecked;
	        }
	        else if (itemNum == 1) {
	            mIsWholeWordsOnly = isChecked;
	        }
	    }
	}

	/**
	 * Replace action
	 */
	public class Replace implements FinderListener {

	    /**
	     *  (non-Javadoc)
	     * @see com.tf.thinkdroid.common.widget.FinderListener#onReplace()
	     */
	    @Override
	    public void onReplace() {
	        // Unlike next and previous, replace calls the interface synchronously on the calling
	        // thread.
	        if (!mInProgress) {
	            if (mTotal > 0 && mFindWhat.equals("") == false && mLastFindWhat == mFindWhat
	                    && mIsLastCaseSensitive == mIsCaseSensitive) {
	                // When there is a current match, it is replaced with mReplaceWith (mode 0) and
	                // a fresh mode 3 search follows. Without one only the search runs, so the
	                // first press finds and the second replaces.
	                mNi.replace(mWriteActivity.getDocId(), mReplaceWith, 0);
	                mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive,
	                        mIsWholeWordsOnly, 3);
	                mLastFindWhat = mFindWhat;
	                mIsLastCaseSensitive = mIsCaseSensitive;
	            } else {
	                mNi.find(mWriteActivity.getDocId(), mFindWhat, mIsCaseSensitive,
	                        mIsWholeWordsOnly, 3);
	                mLastFindWhat = mFindWhat;
	                mIsLastCaseSensitive = mIsCaseSensitive;
	            }
	        }
	    }
	}
}
