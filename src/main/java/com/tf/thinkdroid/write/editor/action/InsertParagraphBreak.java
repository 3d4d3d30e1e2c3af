/*
 * In edit mode, makes the new paragraph break button act like the Enter key by dispatching a
 * synthetic Enter key press, down then up, to the editor activity.
 */
package com.tf.thinkdroid.write.editor.action;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

/**
 * New Paragraph Break 버튼을 눌렀을때 new line이 동작하도록하는 action
 */
public class InsertParagraphBreak extends WriteEditModeAction {

  public InsertParagraphBreak(WriteEditorActivity editor, int actionID) {
    super(editor, actionID);
  }

  @Override
  protected void doIt(TFAction.Extras extras) {
    if (getActivity().isEditMode()) {

      //new line action을 동작하도록 action 실행
      final long eventTime = SystemClock.uptimeMillis();
      // Both events share eventTime as their down time, which pairs the up event with this down
      // event. The flags mark them as soft-keyboard keys that keep touch mode.
      getActivity().dispatchKeyEvent(new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));

      getActivity().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }
  }
}
