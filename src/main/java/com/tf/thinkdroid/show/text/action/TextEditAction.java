package com.tf.thinkdroid.show.text.action;

import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;

/**
 * An action on the text being edited in a shape: it works on the root view of the text editor,
 * and after the edit the edit bar shows the state of the text again.
 */
public abstract class TextEditAction extends ShowEditorAction {

	protected TextEditAction(ShowEditorActivity activity, int id) {
		super(activity, id);
	}

	public final ShowEditorActivity getEditor() {
		return getEditorActivity();
	}

	/** The root view of the text being edited, or null when no text is edited. */
	public final EditorRootView getRootView() {
		return getEditableRootView();
	}

	/** The popup's items show the state of the edited text again. */
	protected void refreshAction() {
		getEditorActivity().getModeHandler().updateToolbarState();
	}
}
