/*
 * Handles key events for the write activity, and the search key is the only key it consumes. On
 * search key down it opens the find dialog through the registered action, passing the key event in
 * extras. Key-up and multiple-key events are always left unhandled.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.view.KeyEvent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;

public class KeyHandler extends com.tf.thinkdroid.common.app.KeyHandler {

    public KeyHandler(WriteActivity activity) {
        super(activity);
    }
    
    @Override
    public WriteActivity getActivity() {
        return (WriteActivity) super.getActivity();
    }
    
    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        TFAction.Extras extras = new TFAction.Extras(1);
        TFAction.setExtraKeyEvent(extras, event);

        WriteActivity activity = getActivity();
        AndroidRootView rootView = activity.getRootView();

        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            // With no root view, control falls through to default and returns false, so the key is
            // not consumed.
            if(rootView != null) {
                // In preview mode the search key is still consumed by the return true below, but
                // no dialog opens.
                if(!activity.isPreviewMode() ) {
                    activity.getAction(R.id.write_action_show_find_dialog).action(extras);
                }
                break;
            }
        default:
            return false;
        }

        return true;
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }
}
