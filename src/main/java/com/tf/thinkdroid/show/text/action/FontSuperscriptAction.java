/*
 * Applies superscript at the edit view by reading the current superscript and subscript state of
 * the caret context and asking the action delegator for the resulting run properties. The incoming
 * extras are ignored. A new one-slot extras holding those properties is passed to the superclass.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.InputContextResolver;

public class FontSuperscriptAction extends AbstractFont {

	public FontSuperscriptAction(ShowEditorActivity activity, int index) {
		super(activity, index);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		EditorRootView rootView = getRootView();
		boolean isSuperscript = InputContextResolver.isSuperscript(rootView);
		boolean isSubscript = InputContextResolver.isSubscript(rootView);
		
		MutableAttributeSet rPr = getActivity().getActionDelegator().fontSuperscript(isSubscript, isSuperscript);
		
		TFAction.Extras newExtras = new TFAction.Extras(1);
		setExtraContentAttributes(newExtras, rPr);
		
		super.doIt(newExtras);
	}
}
