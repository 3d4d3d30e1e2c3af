/*
 * Opens the finder in replace mode, or closes it when it is already showing in that mode. A finder
 * visible in find mode is hidden and then shown again in replace mode, and FindAction's init runs
 * after it is shown. onReplace only logs the search and replace keywords.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.View;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Launch the replace view to search specific text and replace
 * Working with FinderView
 */
public class ReplaceAction extends FindAction implements FinderView.OnReplaceListener {

    private static final String TAG = "ReplaceAction";

    public ReplaceAction(ShowActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        FinderView finderView = getActivity().getFinderView();
        if(finderView.isShown()){
            finderView.setVisibility(View.GONE);
            // A second invoke while replace mode is showing acts as a toggle and leaves the finder
            // hidden.
            if(finderView.isReplaceViewMode()){
                return;
            }
        }
        finderView.changeReplaceView(true);
        finderView.setVisibility(View.VISIBLE);

        init();
    }

    @Override
    public void onReplace(){
        Log.d(TAG, "onReplace:"+userKeyword + " " + replaceKeyword);
    }
}
