/*
 * Inserts a paragraph break by synthesizing an Enter key press and release and dispatching both to
 * the mode handler's current edit text dialog. The split is therefore done by the dialog's normal
 * key handling rather than here. Nothing happens when no edit dialog is open.
 */
package com.tf.thinkdroid.show.text.action;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.text.EditTextDialog;

public class InsertParagraphBreakAction extends ShowEditTextAction {

	public InsertParagraphBreakAction(ShowEditorActivity activity, int index) {
		super(activity, index);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		ShowEditorActivity activity = getActivity();
		ShowModeHandler modeHandler = activity.getModeHandler();
		
		EditTextDialog edit = modeHandler.getCurrentEditTextDialog();
		if (edit != null) {
			long downTime;
			downTime = SystemClock.uptimeMillis();
			edit.dispatchKeyEvent(new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
			// The up event reuses the down event's down time so the two read as a single key
			// press; both carry the soft-keyboard and keep-touch-mode flags.
			edit.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), downTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
		}
	}
}
