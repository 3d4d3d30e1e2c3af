/*
 * Supplies the current slide as the item list for slide-level actions.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SlideListAction extends SelectDialogAction {    
    
    protected SlideListAction(ShowEditorActivity showContext, int actionId) {
        super(showContext, actionId);
    }
    
    @Override
    protected final List getItems() {
        Slide slide = ((ShowEditorActivity)getShowActivity()).getCurrentSlide();
        // Returns null rather than an empty list when there is no current slide; otherwise it
        // returns a one-element list.
        List result = null;
        if(slide != null) {
            result = new ArrayList(1);
            result.add(slide);
        }
        return result;
    }
}
