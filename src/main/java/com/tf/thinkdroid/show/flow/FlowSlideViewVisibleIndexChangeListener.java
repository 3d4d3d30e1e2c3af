/*
 * Reacts to scrolling of the flow view. When the center slide changes, it selects that slide and
 * wakes the refresher. The first forward scroll that makes an index above 2 the first visible
 * slide turns snapshots off in the provider, once.
 */
package com.tf.thinkdroid.show.flow;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.widget.interfaces.OnVisibleIndexChangeListener;

class FlowSlideViewVisibleIndexChangeListener implements OnVisibleIndexChangeListener {
    
    private ShowActivity activity;
    /**
     * Cleared after snapshots are turned off, so that switch happens at most once per listener.
     */
    private boolean update = true;
    
    FlowSlideViewVisibleIndexChangeListener(ShowActivity activity) {
        this.activity = activity;
    }

    public void onFirstVisibleIndexChange(int oldFirstVisibleIndex, int newFirstVisibleIndex, 
            boolean isAffectedByViewSizeChange) {
        
        if (update) {
            // Only a forward move to a first-visible index above 2 that is not caused by a view
            // resize counts. For example, 2 to 3 qualifies, while 1 to 2 and 5 to 4 do not.
            if ((!isAffectedByViewSizeChange) && (oldFirstVisibleIndex < newFirstVisibleIndex) && (2 < newFirstVisibleIndex)) {
                FlowSlideView flow = (FlowSlideView) activity.findViewById(R.id.show_ui_flow);
                if (flow != null) {
                    flow.getViewProvider().setUseSnapshot(false);
                    update = false;
                }
            }
        }
        
    }

    public void onCenterVisibleIndexChange(int oldCenterVisibleIndex, int newCenterVisibleIndex,
            boolean isAffectedByViewSizeChange) {
        
        // Center changes caused by view resizing do not change the selection.
        if (!isAffectedByViewSizeChange) {
            FlowSlideView flow = (FlowSlideView) activity.findViewById(R.id.show_ui_flow);
            if (flow != null) {
                flow.setSelectedIndex(newCenterVisibleIndex);
                flow.wakeUpViewRefresher();
            }
        }
        
    }

    public void onLastVisibleIndexChange(int oldLastVisibleIndex, int newLastVisibleIndex,
            boolean isAffectedByViewSizeChange) {
        
        
    }

}
