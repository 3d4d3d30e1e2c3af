package com.tf.thinkdroid.show.spopup.view;

import com.tf.show.doc.SlideTransitionList;
import com.tf.show.doc.jproxy.ITransitionModelController;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.animation.TransitionSwapper;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

/**
 * The slide transition chooser of a small screen (the large screens' dialog is the action's own): the
 * transitions of {@link TransitionTab}, the active slide's marked; a tap on one sets it on the active slide
 * with its default speed and direction, through the slide show's transition controller as the dialog does.
 */
public class SlideTransitionPopup extends BasePopup implements TransitionChooser.OnTransitionSelectedListener {

	private TransitionTab tab;

	public SlideTransitionPopup(ShowEditorActivity activity) {
		super(activity);
	}

	/** Shows the chooser at the top of the window. */
	public void showPopup() {
		showSPopup(0, 0);
	}

	@Override
	protected void showSPopup(int posX, int posY) {
		TFPopupWindow window = getKPopupWindow();
		if (window != null && !window.isShowing()) {
			activity.createSlideShowController();
			SlideTransitionList.TransitionProperty current =
					activity.getSlideShowController().getTransitionProperties(activity.getActiveSlide().getSlideId());
			tab.setSelectedTransitionId(current != null ? current.getTransitionId() : TransitionChooser.NO_SELECTED);
			showKPopup(posX, posY);
		}
	}

	@Override
	protected TFPopupWindow createKPopupWindow() {
		tab = new TransitionTab(activity);
		tab.setOnTransitionSelectedListener(this);
		TFPopupWindow window = createBasePopupWindow();
		window.setCaptionName(activity.getResources().getString(R.string.show_label_slide_transition));
		window.setContentView(tab);
		return window;
	}

	@Override
	public void onTransitionSelected(int transitionId) {
		activity.createSlideShowController();
		ITransitionModelController ctrl = activity.getSlideShowController().getTransitionChangeController();
		TransitionSwapper.TransitionPropertyDefaultSet set = TransitionSwapper.TransitionPropertyDefaultSet.values()[transitionId];
		activity.getActionDelegator().slideShowTransition(ctrl, activity.getActiveSlide().getSlideId(), transitionId,
				set.getSpeed(), set.getFlag());
		AsyncShowDoc doc = activity.getCore().getDocument();
		if (doc != null) {
			doc.setModified(true);
			activity.getModeHandler().updateToolbarSaveButtonState();
			activity.getActionbarManager().invalidate();
		}
		popup.dismiss();
	}
}
