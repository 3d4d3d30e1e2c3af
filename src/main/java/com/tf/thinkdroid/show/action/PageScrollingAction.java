/*
 * Toggles the activity between vertical and horizontal page scrolling and retitles the
 * options-menu item bound to this action's id.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import com.tf.thinkdroid.common.app.TFAction.Extras;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * An action class for PageScrolling menu item.
 */
public class PageScrollingAction extends ShowAction {
    
    /**
     * The constructor.
     * 
     * @param activity
     *            The controlled parent Activity.
     * @param actionID
     *            An ID for the Action.
     */
    public PageScrollingAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * @see com.tf.thinkdroid.show.action.ShowAction#doIt(Extras)
     */
    protected void doIt(TFAction.Extras extras) {
        IActionbarManager manager = getActionbarManager();
        Resources res = getActivity().getResources();
        // After vertical scrolling is switched off, the item gets the vertical_page_scrolling
        // string, and after it is switched on, the horizontal one, so the title names the other
        // mode.
        if(getActivity().isVerticalPageScrolling()){
            getActivity().setVerticalPageScrolling(false);
            manager.changeOptionsMenuItemTitile(getActionID(),
                    res.getString(R.string.vertical_page_scrolling));
        } else {
            getActivity().setVerticalPageScrolling(true);
            manager.changeOptionsMenuItemTitile(getActionID(),
                    res.getString(R.string.horizontal_page_scrolling));
        }
    }
}
