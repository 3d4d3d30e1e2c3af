package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.Effect;
import com.tf.show.doc.EffectSource;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * UndoableEdit to manage transition of slide.
 */
public class ShowTransitionEdit extends SUndoableEdit {
	/** Old transition properties. */
	private Effect oldProps;
	/** New transition properties. */
	private Effect newProps;
	/** Transition model. */
	private EffectSource transitionModel;
	
	/**
	 * Constructor.
	 * @param activity ShowEditorActivity instance.
	 * @param transitionModel Model instance.
	 * @param oldProps Old transition properties.
	 * @param newProps New transition properties.
	 */
	public ShowTransitionEdit(ShowEditorActivity activity, EffectSource transitionModel, Effect oldProps, Effect newProps) {
		super(activity);
		this.oldProps = oldProps;
		this.newProps = newProps;
		this.transitionModel = transitionModel;
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		// A null oldProps or newProps throws here or in redo.
		super.undo();
		
		// restore old transition
		int type = this.oldProps.type;
		int target = this.oldProps.target;
		float amount = this.oldProps.amount;
		int duration = this.oldProps.duration;
		this.transitionModel.setEffect(type, target, amount, duration);
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {		
		super.redo();
		
		// apply new transition
		int type = this.newProps.type;
		int target = this.newProps.target;
		float amount = this.newProps.amount;
		int duration = this.newProps.duration;
		this.transitionModel.setEffect(type, target, amount, duration);
	}
}
