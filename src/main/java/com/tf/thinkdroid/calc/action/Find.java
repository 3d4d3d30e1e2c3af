package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows or hides the finder of the book view.
 */
public class Find extends CalcViewerAction {

    /**
     * A constructor.
     * @param activity
     * @param actionID
     */
    public Find(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        // Calling this again hides the finder it showed.
        BookView bookView = getActivity().getBookView();

        // toggle the finder's visibility
        bookView.showFinder(!bookView.isFinderShown());
    }
}
