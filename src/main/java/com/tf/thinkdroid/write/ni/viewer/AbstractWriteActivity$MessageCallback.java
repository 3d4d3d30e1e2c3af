package com.tf.thinkdroid.write.ni.viewer;

import android.os.Handler;
import android.os.Message;

/**
 * The screen's own messages: MESSAGE_ON_SIZE_CHANGED comes once the window has kept its new size
 * for a moment; the engine then lays the view out for it.
 */
class AbstractWriteActivity$MessageCallback implements Handler.Callback {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$MessageCallback(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != AbstractWriteActivity.MESSAGE_ON_SIZE_CHANGED) {
			return false;
		}
		if (outer.writeInterface != null && !outer.isFinishing()) {
			outer.writeInterface.onSizeChanged();
			if (outer.writeView != null) {
				outer.writeView.postInvalidate();
			}
		}
		return true;
	}
}
