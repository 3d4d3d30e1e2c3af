package com.tf.thinkdroid.calc.edit.action;

import android.view.KeyEvent;

import com.tf.calc.action.constant.CalcActionConstant;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 현재 선택된 셀을 지정된 방향으로 이동한다. 이 액션에는 {@link #MOVE_KEYCODE} 필드 명으로 이동할 셀의 방향을
 * 넣어주어야 한다.
 */
public class MoveSelection extends CalcEditorAction implements CalcActionConstant {

	/** {@link KeyEvent#KEYCODE_DPAD_UP}, {@link KeyEvent#KEYCODE_DPAD_DOWN}, {@link KeyEvent#KEYCODE_DPAD_LEFT}, {@link KeyEvent#KEYCODE_DPAD_RIGHT} */
	public static final String MOVE_KEYCODE = "moveKeyCode";
	
	public MoveSelection(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(Extras extras) {
		if (extras != null) {
			// Extras must hold an Integer under MOVE_KEYCODE; a missing entry fails on unboxing.
			// Other key codes are ignored.
			int keyCode = (Integer)extras.get(MOVE_KEYCODE);
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					delegator.moveUp();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					delegator.moveDown();
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					delegator.moveLeft();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					delegator.moveRight();
					break;
				default:
					break;
			}
		}
	}
}
