/*
 * Routes key events for the text edit dialog: dispatchKeyEvent picks onKeyDown, onKeyUp or
 * onKeyMultiple by the event's action, and the boolean it returns tells the caller whether the
 * event was consumed. Only key-down does anything: the centre key is always consumed, and arrow
 * keys run the move-caret action when the dialog's root view has focus, then update the meta key
 * state.
 */
package com.tf.thinkdroid.show.text;

import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.common.text.TFMetaKeyKeyListener;
import com.tf.thinkdroid.show.R;

/**
 * Handles key events for the text edit dialog.
 */
public class EditTextKeyHandler
{
	private EditTextDialog mDialog;
	
	public EditTextKeyHandler(EditTextDialog dialog)
	{
		mDialog = dialog;
	}
	
	public EditTextDialog getDialog() {
		return mDialog;
	}
	
	public final boolean dispatchKeyEvent (KeyEvent event)
	{
		boolean flag;
		
		switch (event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			flag = onKeyDown(event.getKeyCode(), event);
			break;
			
		case KeyEvent.ACTION_UP:
			flag = onKeyUp(event.getKeyCode(), event);
			break;
			
		case KeyEvent.ACTION_MULTIPLE:
			flag = onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
			break;
			
		// Any other action is reported as not consumed.
		default:
			flag = false;
			break;
		}
		
		return flag;
	}
	
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Arrow keys pressed while the root view lacks focus are left unconsumed.
		boolean hasFocus = getDialog().getRootView().isFocused();
		
		// A one-entry extras bundle carries the key event to the move-caret action.
		TFAction.Extras extras = new TFAction.Extras(1);
		TFAction.setExtraKeyEvent(extras, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The center key is consumed.
			handled = true;
			break;
			
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(hasFocus) {
				ShowAction action = getDialog().getActivity().getAction(R.id.show_action_edit_text_move_caret);
				action.action(extras);
				// After the caret moves, the meta state on the root view's editable text is
				// updated for the keypress and any locked meta is reset.
				TFMetaKeyKeyListener.adjustMetaAfterKeypress (getDialog().getRootView().getEditableText());
				TFMetaKeyKeyListener.resetLockedMeta (getDialog().getRootView().getEditableText());
				handled = true;
			}

			break;
		}
		
		return handled;
	}
	
	/**
	 * Key-up is never consumed here; subclasses may override this.
	 */
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Repeated key events are never consumed here either.
	 */
	protected boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}
	
}
