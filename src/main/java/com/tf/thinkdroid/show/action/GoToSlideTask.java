package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.findreplace.SearchMatch;

/**
 * Runnable class to scroll to found page in the flow mode.
 */
final class GoToSlideTask implements Runnable {
	
	/** The FindAction */
	final FindAction findAction;
	
	/** The ShowActivity */
	final ShowActivity act;
	
	/** The passed slide index */
	final int slideIndex;
	
	/** The ShowController */
	final ShowSlideController controller;
	
	/** The SearchMatch */
	final SearchMatch match;
	
	/**
	 * Constructor
	 * @param findAction
	 * @param act
	 * @param slideIndex
	 * @param controller
	 * @param match
	 */
	GoToSlideTask(FindAction findAction, ShowActivity act, int slideIndex, ShowSlideController controller, SearchMatch match) {
        this.findAction = findAction;
        this.act = act;
        this.slideIndex = slideIndex;
        this.controller = controller;
        this.match = match;
	}
	
	/**
	 * Run.
	 */
	@Override
	public final void run() {
        // Scrolls and lays out before selecting, so the highlight lands on the drawn slide.
        FlowSlideView flowSlideView = (FlowSlideView) act.findViewById(R.id.flow_slide_view);
        flowSlideView.scrollToSlide(slideIndex);
        flowSlideView.refreshLayout();
        // The page number is shown only when the visible slide actually changes.
        if (controller.currentSlideIndex != slideIndex) {
            act.showPageNumber(slideIndex);
        }
        findAction.selectResult(act, controller, match);
	}
}
