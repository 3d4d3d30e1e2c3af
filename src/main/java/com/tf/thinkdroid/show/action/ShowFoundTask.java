package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.findreplace.SearchMatch;

/**
 * Runnable class to highlight found text.
 */
final class ShowFoundTask implements Runnable {
	
	/** The FindAction */
	final FindAction findAction;
	
	/** The ShowActivity */
	final ShowActivity act;
	
	/** The SearchMatch */
	final SearchMatch match;
	
	/**
	 * Constructor
	 * @param findAction
	 * @param act
	 * @param match
	 */
	ShowFoundTask(FindAction findAction, ShowActivity act, SearchMatch match) {
        this.findAction = findAction;
        this.act = act;
        this.match = match;
	}
	
	/**
	 * Run.
	 */
	@Override
	public final void run() {
        FinderView fv = act.getFinderView();
        if (fv != null) {
            // A match re-enables the button the not-found path disabled.
            if (fv.hasButton()) {
                fv.button.setEnabled(true);
            }
            fv.setTextFinded(true);
        }
        // Highlighting uses the document carried by the match itself.
        findAction.finder.highlightMatch(act, match, match.document);
	}
}
