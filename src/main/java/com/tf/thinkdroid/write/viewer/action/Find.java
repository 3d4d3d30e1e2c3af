/*
 * Searches the document for a keyword on a background thread, turns the matches into a multi-range
 * selection and reports the count through AbstractFind.done. The keyword, match-case and
 * whole-word choices arrive through the FinderView listener callbacks and are held in fields that
 * the worker reads. Starting a new search interrupts one still running. Replace edits the focused
 * match in the root view's editable text and reruns the search with the same focus index, and
 * clearing sets the selection to an empty range at offset 0.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.text.Editable;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.awt.Rectangle;

public class Find extends AbstractFind implements FinderView.OnKeywordChangeListener,
                                                    FinderView.OnReplaceListener,
                                                    FinderView.OnOptionsListener, 
                                                    FinderView.OnClearSelectionListener {

    /**
     * Option ids received by onChangeChecked.
     */
    public static final int ID_OPTION_MATCH = 0;
    public static final int ID_OPTION_WORD_ONLY = 1;
    
    
    /**
     * The worker writes result and mKeyword, and onReplace reads them on the UI thread.
     */
    private Thread mCurrentFindThread = null;
    private FindRunnable findRunnable = null;
    private Range[] result = null;
    private String mKeyword = null;
    
    private boolean matchCase = false;
    private boolean wholeWord = false;
    
    protected String findWord = null;
    
    private String replaceWord= null;
    
    protected static final String SELECT_INDEX = "selectIdx";
    
    public Find(WriteActivity app, int actionID) {
        super(app, actionID);
    }
    
    @Override
    public void doIt(TFAction.Extras extra) {
        // A running search is stopped both through Thread.interrupt and through the runnable's own
        // flag, which is checked before the results are applied.
        if (mCurrentFindThread != null && mCurrentFindThread.isAlive()){
            mCurrentFindThread.interrupt();
            findRunnable.interrupt();
        }
        CharSequence s = AbstractFind.getExtraKeyword(extra);
        // SELECT_INDEX must be present in extra, because the value is unboxed directly.
        int idx = (Integer)extra.get(SELECT_INDEX);
        
        if (s != null && s.length() > 0) {
            findRunnable = new FindRunnable(s,idx);
                mCurrentFindThread = new Thread(findRunnable);
            mCurrentFindThread.start();
        } else {
            // An empty or missing keyword runs the utility on the document and reports with a null
            // keyword, which shows an empty message.
            AndroidDocument doc = getActivity().getDocument();
            AndroidModelActionUtils.FindSelectionAddRange( doc);
            done(null);
        }
    }

    @Override
    public void onKeywordChange(CharSequence s) {
            // Only records the word and raises the shared flags; no search starts here.
            findWord = s.toString();
            isFindAction = true;
            isKeywordChanged = true;
    }
    
    public Range[] getResult() {
        return result;
    }
    

    
    
    /**
     * Performs one search with a keyword and requested focus index fixed at construction, under
     * the selection lock.
     */
    private class FindRunnable implements Runnable {
        
        private boolean interrupt = false;
        private int selPosition = 0;
        
        FindRunnable(CharSequence s, int idx) {
            // The keyword is lowercased unless match case is on, and mKeyword is set here on the
            // calling thread.
            if (matchCase) {
                mKeyword = s.toString();
            } else {
                mKeyword = s.toString().toLowerCase();
            }
            selPosition = idx;
        }
        
        public void interrupt() {
            interrupt = true;
        }
        
        @Override
        public void run() {
            AndroidDocument doc = getActivity().getDocument();
            Selection selection = doc.getSelection();
            try {
                // The selection stays locked for the whole search and update and is unlocked in
                // finally, even if find throws.
                selection.lock();
                result = find(doc);
                
                if (!interrupt) {
                    int resultLength = result.length;
                    if (resultLength > 0) {
                        int curY = getActivity().getContainerView().getScrollY();
            
                        int idx = 0;
                        AndroidRootView rootView = getActivity().getRootView();
                        for (; idx<resultLength; idx++) {
                            Rectangle rect = rootView.modelToView(result[idx].getStory(), result[idx].getStartOffset(), true);
                            if (rect != null && rect.getY() > curY) {
                                break;
                            }
                        }
            
                        // Focus goes to the requested index when it lies in 1 to length-1,
                        // otherwise to 0. With 4 matches, an index of 3 focuses the fourth, while
                        // 4 or 0 focuses the first.
                        if (selPosition > 0 && selPosition < result.length) {
                            idx = selPosition;
                        } else {
                            idx = 0;
                        }
                        
                        // Old ranges are cleared and every match is added with events suppressed,
                        // then a single selection change is fired.
                        selection.clear(false);
                        for (int i=0; i<resultLength; i++) {
                            selection.addRange(result[i], false, false);
                        }
                        selection.setFocus(idx, false);
                        selection.fireSelectionChange();
                    } else {
                        // With no matches, a collapsed range at the current range's start offset
                        // is added.
                        Range current = selection.current();
                        selection.addRange(Range.create$(
                                current.getStory(), 
                                current.getStartOffset(), true, 
                                current.getStartOffset(), true), true);
                    }
                    // Reached only when the search was not interrupted.
                    done(mKeyword);
                }
            } finally {
                selection.unlock();
            }
        }
        
        private Range[] find(AndroidDocument doc) {
            // interrupt is passed by value, so a later interrupt() call does not reach the utility
            // through this argument.
            return AndroidModelActionUtils.Find_find(doc, mKeyword,  interrupt, 
                    matchCase, wholeWord);
        }
    }


    @Override
    public void onReplaceKeywordChange(CharSequence s) {
        replaceWord = s.toString();
    }


    @Override
    public void onReplace() {
        
        // Replace runs only after a search produced at least one match.
        if (mKeyword != null && result != null && result.length > 0) {
    
            Editable text = getActivity().getRootView().getEditableText();
            Selection selection = getActivity().getDocument().getSelection();
            int idx = selection.getFocus();
            
            AndroidDocument doc = getActivity().getDocument();
            
            // The selection's focus index picks the match, so the selection ranges must be in the
            // same order as result.
            Range r = result[idx];
            // The undo history is cleared before the edit.
            doc.getUndoManager().resetUndoStack();

            // If no replace word was ever entered, the match is deleted.
            if (replaceWord == null) {
                replaceWord = "";
            }

            
            text.replace(r.getStartOffset(), r.getEndOffset(), replaceWord);
            
            // Reruns the search with the same keyword and focus index, because the edit shifts the
            // offsets held in the old result.
            TFAction.Extras extras = new TFAction.Extras(1);
            extras.put(SELECT_INDEX, idx);
            AbstractFind.setExtraKeyword(extras, mKeyword);
            
            
            doIt(extras);
        }
    }


    @Override
    public void onChangeChecked(int id, boolean isChecked) {
        // Ids other than the two options change no setting, but they still flag that a new search
        // is needed.
        switch(id) {
        case ID_OPTION_MATCH:
            matchCase = isChecked;
            break;
        case ID_OPTION_WORD_ONLY:
            wholeWord = isChecked;
            break;
        }
        isFindAction = true;
    }


    @Override
    public void onClearSelection() {
        AndroidDocument doc = getActivity().getDocument();
        Selection selection = doc.getSelection();
        try {
            selection.lock();
            // Collapses the selection to an empty range at offset 0, and any exception is ignored.
            Range newRange = Range.create$(0, 0, true, 0, true);
            selection.addRange(newRange, true);
        } catch (Exception e) {
        } finally {
            selection.unlock();
        }
    }


}
