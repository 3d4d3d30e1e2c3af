/*
 * Yes/no dialog with a checkbox; its outcome is read through getResult and getCheckboxValue after
 * it closes. Button clicks set result and normalExit. onStart clears normalExit, and onStop forces
 * result to false when the dialog stopped without a button click, such as after a back press. The
 * message is kept in instance state so that it survives recreation.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.lordedor.pansy3d.R;

public class IntroduceFontDownloadDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private String message;
    private boolean result = false;
    private boolean checkBox = false;

    private boolean normalExit = false;

    // constructor
    public IntroduceFontDownloadDialog(Context context) {
        super(context);

        setView(LayoutInflater.from(context).inflate(R.layout.checkbox, null));
        
        setMessage(context.getText(R.string.font_introduce_dialog_message));
        setButton(BUTTON_POSITIVE, context.getText(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), this);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        this.message = (String) message;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        // Saved under "message" and read back with the same key in onRestoreInstanceState, which
        // re-applies it through setMessage.
        bundle.putString("message", message);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String msg = savedInstanceState.getString("message");
        setMessage(msg);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Marks a button exit so that the onStop that follows the click keeps the chosen result.
        normalExit = true;

        switch (which) {
        case BUTTON_POSITIVE:
            result = true;
            break;

        case BUTTON_NEGATIVE:
            result = false;
            break;
        }

        // checkBox can only become true: once a click finds the box checked, a later click with
        // the box unchecked does not reset it.
        CheckBox chb = (CheckBox)findViewById(R.id.checkbox);
        if(chb.isChecked()){
            checkBox = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        normalExit = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!normalExit){
            result = false;
        }
    }

    public boolean getResult() {
        return result;
    }

    public boolean getCheckboxValue() {
        return checkBox;
    }
}
