/*
 * Shows a masked text field for a password. OK stores the typed text as the render state's
 * password and reloads the document from its stored path. Cancel marks the load as cancelled.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the password of an encrypted document and opens it again with what was typed; a
 * wrong password brings the dialog back through the load's password message.
 */
public class PasswordDialog extends AlertDialog {

    public PasswordDialog(Context context, final RenderView rv) {
        super(context);
        final EditText et = new EditText(context);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et.setHint(ResourceHelper.getStringId("tfp_password_hint"));
        setMessage(context.getString(ResourceHelper.getStringId("tfp_password_instructions")));
        setView(et);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(ResourceHelper.getStringId("tfp_misc_ok")),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The password is stored before loading, so later loads from the render state
                // reuse it.
                rv.getRenderState().password = et.getText().toString();
                rv.loadDoc(rv.getRenderState().pathName, rv.getRenderState().password);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(ResourceHelper.getStringId("tfp_misc_cancel")),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // loadDoc does nothing while docCancelled is set, so this also stops any later
                // load attempt.
                rv.getRenderState().docCancelled = true;
            }
        });
    }
}
