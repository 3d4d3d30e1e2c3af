/*
 * Handles a tap on a layout thumbnail: it records the chosen master and layout in the shared
 * LayoutAction, refreshes every layout popup so each one's highlight follows the choice, and turns
 * off multi-select on the current slide view's first tracker.
 */
package com.tf.thinkdroid.show.widget;

import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.LayoutAction;

final class SlideGridClickListener
        implements
            android.widget.AdapterView.OnItemClickListener {
    final SlideLayoutPopup owner;
    private final LayoutAction actionState;

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
        actionState.master = owner.master;
        
        int value = 0;        
        SlideLayoutPopup[] layoutItems = actionState.layoutItems;
        // layoutId becomes a running index across masters: the layout counts of the masters before
        // the owner's, plus the tapped position. With masters holding 3 and 5 layouts, tapping
        // position 2 in the second gives 3 + 2 = 5.
        for (int i = 0; i < layoutItems.length; i++) {
            if (owner.master.equals(layoutItems[i].master)) {
                actionState.layoutId = value + position;
            }
            value += owner.doc.getLayoutIdsForMaster(layoutItems[i].master).size();
            layoutItems[i].refresh();
        }
        
        actionState.setLayoutId(id);
        
        GestureTracker tracker 
            = ((ShowEditorActivity)owner.context).getCurrentSlideView().getTracker(0);
        
        if (tracker != null 
                && ((com.tf.thinkdroid.common.widget.track.ShapeSelectionTracker)tracker).multiSelectMode) {
            ((com.tf.thinkdroid.common.widget.track.ShapeSelectionTracker)tracker).multiSelectMode 
                = false;
        }
    }
        
    SlideGridClickListener(SlideLayoutPopup layoutPopup, LayoutAction layoutAction) {
        super();
        owner = layoutPopup;
        actionState = layoutAction;
    }
}
