package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.EditorRootView;

/** 
 * Base Action Class for Edit Text.
 */
public abstract class ShowEditTextAction extends ShowAction {

	/**
	 * Constructor.
	 * 
	 * @param aActivity  the activity
	 * @param actionId  the id to indicate the action to do.
	 */
	public ShowEditTextAction (ShowEditorActivity aActivity, int actionId) {
		super(aActivity, actionId);
	}

	/**
	 * This method returns EditorRootView.
	 * 
	 * @return editor root view
	 */
	public EditorRootView getRootView () {
		// Returns whatever the mode handler holds, which may be null outside text editing.
		ShowEditorActivity activity = getActivity();
		ShowModeHandler modehandler = activity.getModeHandler();
		EditorRootView rootView = modehandler.getRootView();

		return rootView;
	}

	/**
	 * Return ShowEditorActivity here for convenience.
	 * 
	 * @return show editor activity
	 */
	@Override
	public ShowEditorActivity getActivity () {
		// The cast holds because the constructor accepts only a ShowEditorActivity.
		return (ShowEditorActivity)super.getActivity();
	}

	/**
	 * Notifies the document controller that the active slide's shapes changed.
	 */
	@Override
	protected void markModified () {
		// Reports a change of the whole active slide, not of a single shape.
		ShowActivity activity = getActivity();
		Slide activeSlide = activity.getActiveSlide();
		activity.getCore().getDocumentController().shapeChanged(activeSlide);
	}
}
