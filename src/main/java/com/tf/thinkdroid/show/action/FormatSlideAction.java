package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Format > Slide menu action class.
 */
public abstract class FormatSlideAction<Data, Selection> extends FormatAction<Slide, Data, Selection> {

    /**
     * Constructor
     * @param activity an instance of activity
     * @param actionID a resource id that can identifies the action
     */
    protected FormatSlideAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected List<Slide> getTargets() {
        // A null active slide yields a null list rather than an empty one.
        Slide target = getTarget();
        if (target == null) {
            return null;
        }
        // The active slide is the only target.
        ArrayList<Slide> targets = new ArrayList<Slide>(1);
        targets.add(target);
		return targets;
	}

    @Override
    protected Slide getTarget() {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        return activity.getActiveSlide();
    }

}
