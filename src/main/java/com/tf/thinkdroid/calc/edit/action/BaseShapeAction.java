/*
 * Common base for the shape actions in this package. Its constructors forward to the undoable
 * drawing action, and doIt refreshes the book view's tracks after the inherited work, so that the
 * tracks follow the shapes' new bounds.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A base class for shape actions.
 * 
 */
public abstract class BaseShapeAction extends DrawingUndoableAction {

	public BaseShapeAction(TFActivity activity, int titleRes) {
		super(activity, titleRes);
	}
	
	public BaseShapeAction(TFActivity activity, int titleRes1, ActionController[] controllers) {
		super(activity, titleRes1, controllers);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doIt(ActionParams params) {
		super.doIt(params);
		
        getEditor().getBookView().refreshTracks();
	}

}
