package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;

/**
 * Copies like {@link Copy}, then deletes what was copied: the selected text, or the active shape; run as
 * Delete it only deletes.
 */
public class Cut extends Copy {

	public Cut(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		EditorRootView rootView = getRootView();
		IShape shape = rootView == null ? getActivity().getActiveShape() : null;
		// the Delete of the context menu deletes the same way, without copying
		if (getActionID() != R.id.show_action_delete_shape) {
			super.doIt(extras);
		}
		if (rootView != null) {
			int start = Math.min(rootView.getSelectionStart(), rootView.getSelectionEnd());
			int end = Math.max(rootView.getSelectionStart(), rootView.getSelectionEnd());
			if (start < end) {
				rootView.getDocument().removeText(start, end - start);
				markModified();
			}
		} else if (shape != null) {
			Show core = getActivity().getCore();
			Slide slide = core.getActiveSlide();
			if (getActivity().getActionDelegator().deleteActiveShape(shape, slide)) {
				core.setActiveShapeId(-1);
				markModified();
			}
		}
	}
}
