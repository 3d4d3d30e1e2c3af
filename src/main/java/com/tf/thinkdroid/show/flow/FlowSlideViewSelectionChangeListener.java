/*
 * Handles a selection change in the flow view by moving the document to the selected slide and
 * then repositioning and redrawing the slides view.
 */
package com.tf.thinkdroid.show.flow;

import android.view.View;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.common.widget.interfaces.OnSelectionChangeListener;

class FlowSlideViewSelectionChangeListener implements OnSelectionChangeListener {
    
    private ShowActivity activity;
    
    FlowSlideViewSelectionChangeListener(ShowActivity activity) {
        this.activity = activity;
    }

    public void onSelectionChange(View view, int lastSelectedIndex) {
        
        // A negative index is ignored, so nothing moves or redraws.
        if (lastSelectedIndex >= 0) {
            Show core = activity.getCore();
            if (core != null) {
                core.gotoSlide(lastSelectedIndex);
            }
            
            DrawableSlidesView slidesView = 
                (DrawableSlidesView) activity.findViewById(R.id.show_ui_slidesview);
            
            if (slidesView != null) {
                slidesView.setPositioning();                                    
                slidesView.invalidate();
            } 
        }
         
    }

}
