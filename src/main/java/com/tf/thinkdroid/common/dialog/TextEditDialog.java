/*
 * Dialog fragment whose dialog is built in onCreateDialog from a panel layout that holds an edit
 * field, seeded from the text field, and an OK view. The window is pinned to the bottom with a
 * light dim, and onResume sets its size each time the fragment resumes. When the fragment's view
 * is destroyed, the stored cancel listener, if one is set, is called with the dialog.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.R;

/**
 * Bottom-anchored, title-less dialog with a single text field; the OK button only dismisses it.
 * The context field is taken from the host activity in onCreateDialog, where it is used to get the inflater.
 */
public class TextEditDialog extends DialogFragment {
    /**
     * Copied into the edit field when the dialog is created.
     */
    private String text;
    private Context context;
    TextEditCallback callback;
    Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = getActivity();
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflator.inflate(R.layout.shape_name_panel, null);

        EditText name = (EditText) layout.findViewById(R.id.shape_name_edit);
        name.setText(text);
        // Forces the soft keyboard to stay visible whenever the field gains focus.
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if(focused) {
                    dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        View okBtn = layout.findViewById(R.id.shape_name_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);

        LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any teardown of the view reaches the cancel listener, including a close through OK.
        if(cancelListener != null) cancelListener.onCancel(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateDialog on every resume, making the window full width with a height
        // that wraps the panel.
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
