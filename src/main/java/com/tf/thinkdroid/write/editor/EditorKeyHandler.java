/*
 * Adds caret movement to the viewer's key handling in edit mode. The base handler goes first, and
 * only keys it leaves unhandled are routed to the caret-move action, and only while the root view
 * has focus. Every key press also dismisses the context menu.
 */
package com.tf.thinkdroid.write.editor;

import android.view.KeyEvent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.text.TFMetaKeyKeyListener;
import com.tf.thinkdroid.write.viewer.action.KeyHandler;

public class EditorKeyHandler extends KeyHandler {

	public EditorKeyHandler(WriteEditorActivity activity) {
		super(activity);
	}

	/**
	 * Handles key down.
	 * 
	 * @param keyCode
	 * @param msg
	 * @return success to handle
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = super.onKeyDown(keyCode, msg);
		
		WriteEditorActivity activity = (WriteEditorActivity) getActivity();
		// Dismissed on every key down, handled or not.
		activity.getContextMenuHandler().dismissContextMenu();
		
		// Handled here only when the viewer did not handle the key.
		if (!ret && activity.getRootView() != null) {
			boolean hasFocus = activity.getRootView().isFocused();
			boolean isEditMode = activity.isEditMode();

			// The key event reaches the move action inside these extras.
			TFAction.Extras extras = new TFAction.Extras(1);
			TFAction.setExtraKeyEvent(extras, msg);

			if (hasFocus && isEditMode) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_MOVE_HOME:
				case KeyEvent.KEYCODE_MOVE_END:
				case KeyEvent.KEYCODE_PAGE_UP:
				case KeyEvent.KEYCODE_PAGE_DOWN:
				case KeyEvent.KEYCODE_CTRL_LEFT:
				case KeyEvent.KEYCODE_CTRL_RIGHT:
					// Arrow, home, end, page and Ctrl keys move the caret. Afterwards the editable
					// text's meta state is adjusted and its locked meta keys are reset. All other
					// keys stay unhandled and leave ret false.
					activity.getAction(R.id.write_action_move_caret).action(extras);
					TFMetaKeyKeyListener.adjustMetaAfterKeypress(getActivity().getRootView().getEditableText());
					TFMetaKeyKeyListener.resetLockedMeta(getActivity().getRootView().getEditableText());
					ret = true;
					break;
				default:
					break;
				}
			}
		}

		return ret;
	}
}
