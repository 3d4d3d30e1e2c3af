/*
 * Shows a single-choice dialog of display modes that preselects the root view's current mode,
 * applies the chosen index to the root view and then closes.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class DisplayMode extends WriteAction {

    private AlertDialog mDialog;
    
    public DisplayMode(WriteActivity app, int actionID) {
        super(app, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extra) {
        // The dialog is built once and reused, so its checked item comes from the display mode at
        // the time it was first created.
        if (mDialog == null) {
            final WriteActivity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.write_display_mode));
            builder.setSingleChoiceItems(R.array.write_display_modes, 
                    activity.getRootView().getDisplayMode(), 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getRootView().setDisplayMode(which);
                        dialog.dismiss();
                    }
                });
            // Cancel closes the dialog without changing the mode.
            builder.setNegativeButton(R.string.cancel, null);
            mDialog = builder.create();
        }
        
        mDialog.show();
    }
}
