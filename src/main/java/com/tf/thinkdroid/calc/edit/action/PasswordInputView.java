/*
 * FrameLayout that inflates the password input layout into itself. It exposes the layout's
 * EditText through the package-visible passwordEditor field, which ProtectSheetAction reads when
 * its dialog's OK button is pressed.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

final class PasswordInputView extends FrameLayout {

    EditText passwordEditor;

    public PasswordInputView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View fieldView = inflater.inflate(R.layout.cell_data_input_password_view, this, true);
        passwordEditor = (EditText) fieldView.findViewById(R.id.password_editor);
    }

}
