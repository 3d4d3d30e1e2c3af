package com.tf.thinkdroid.show.text.action;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;

/**
 * Deletes as if the Delete key were pressed, by sending a synthetic key down and key up to the
 * text editor view.
 */
public final class BackspaceAction extends TextEditAction {

    public BackspaceAction(ShowEditorActivity activity, int resId) {
        super(activity, R.id.KEY_ACTION_BACKSPACE);
    }

    @Override
    protected final void doIt(ActionParams s) {
        EditorRootView root = getRootView();
        // With no editor view active, nothing happens.
        if (root == null)
            return;

        KeyEvent e;
        long millis = SystemClock.uptimeMillis();
        // Both events share the same down time so the view reads them as a single key press.
        e = new KeyEvent(millis, millis, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        root.dispatchKeyEvent(e);
        e = new KeyEvent(SystemClock.uptimeMillis(), millis, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        root.dispatchKeyEvent(e);
    }

}
