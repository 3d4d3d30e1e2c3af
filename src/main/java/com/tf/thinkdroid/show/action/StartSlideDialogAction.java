/*
 * Shows the start-slideshow dialog, building it on first use and reusing it afterwards. The
 * dialog's layout holds the start-option radio buttons and a switch. DialogShowListener checks the
 * current-slide option on every show, and DialogClickListener handles both buttons.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class StartSlideDialogAction extends ShowAction {
    AlertDialog dialog = null;

    public StartSlideDialogAction(ShowActivity showActivity, int menuItemID) {
        super(showActivity, menuItemID);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams isChecked) {
        // The dialog is built once, so the switch's enabled state reflects isExitEnabled only as
        // it was at that first build.
        if (this.dialog == null) {
            ShowActivity activity = getShowActivity();
            CharSequence titleStr = activity.getResources().getText(2131166110);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            View layout = inflater.inflate(2130903164, (ViewGroup) activity.findViewById(2131493082));
            final RadioButton currentSlideRadio = (RadioButton) layout.findViewById(2131493083);
            // The switch may be absent from the layout, hence the null check; when present it
            // always starts unchecked.
            Switch swith = (Switch) layout.findViewById(2131493085);
            if (swith != null) {
                swith.setChecked(false);
                if (activity.isExitEnabled()) {
                    swith.setEnabled(true);
                } else {
                    swith.setEnabled(false);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(layout);
            builder.setTitle(titleStr);
            android.content.DialogInterface.OnClickListener listener = new DialogClickListener(this, activity);

            builder.setPositiveButton(activity.getResources().getText(2131166036), listener);
            builder.setNegativeButton(activity.getResources().getText(2131166037), listener);
            this.dialog = builder.create();

            this.dialog.setOnShowListener(new DialogShowListener(this, currentSlideRadio));
        }

        // Calling again while the dialog is open does nothing further.
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
        // Always returns false without calling the superclass run; the show starts later from
        // DialogClickListener.
        return false;
    }
}
