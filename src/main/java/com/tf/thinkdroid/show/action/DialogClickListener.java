/*
 * Handles the button clicks of the start-slideshow dialog. The positive button picks a starting
 * slide from the chosen radio option, moves there and starts the show, while the negative button
 * dismisses the dialog.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final ShowActivity activity;
	final StartSlideDialogAction owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
	    if (which == -1) {
	        RadioGroup rg = (RadioGroup) ((AlertDialog) dialog).findViewById(2131493082);
	        View checked = ((AlertDialog) dialog).findViewById(rg.getCheckedRadioButtonId());
	        int slideNumb = 0;
	        // The first radio option starts from slide 0. When sound is disabled it starts from
	        // the index findSlideIndex(0, true) returns, and an index at or past the slide count
	        // falls back to 0, e.g. 12 with 10 slides becomes 0.
	        if (rg.indexOfChild(checked) == 0) {
	            if (!ShowPreferences.isSoundEnabled(this.activity)) {
	                slideNumb = this.activity.getSlideController().findSlideIndex(0, true);
	                if (slideNumb >= this.activity.getSlideController().getDocState().controller.getSlideCount()) {
	                    slideNumb = 0;
	                }
	            }
	            this.activity.getSlideController().goToSlide(slideNumb, false, false, true, false);
	        } else if (this.activity.getSlideViewState().flowMode) {
	            slideNumb = ((FlowSlideView) this.activity.findViewById(2131493034)).getCenterIndex();
	            this.activity.getSlideController().goToSlide(slideNumb, false, false, true, false);
	        }
	        this.activity.showLoadingAndStart();
	    } else if (which == -2) {
	        dialog.dismiss();
	    }
	}

	DialogClickListener(StartSlideDialogAction owner, ShowActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
}
