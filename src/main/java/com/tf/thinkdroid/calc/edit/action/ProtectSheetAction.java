/*
 * Turns the protection choices passed in ActionParams into SheetProtectionData and hands it, in
 * mode 1, to the SheetProtectionAction registered as R.id.action_sheet_protect. doIt reads eleven
 * permission booleans plus the password settings and pairs each permission with a flag bit in a
 * ProtectionOption. It then either applies the result at once or opens a dialog whose OK handler
 * finishes the same steps. The fields hold the state shared by doIt, the dialog listener,
 * applyPermissions and storePassword, and each doIt rebuilds them.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.SheetProtectionData;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.SoftInputCompat;

public final class ProtectSheetAction extends EditorControlPanel {

    public ProtectSheetAction(final CalcEditorActivity activity, int status) {
        super(activity, R.id.action_protect_sheet);
    }

    /**
     * options[i] pairs permissions[i] with its flag, so the permission and option arrays share
     * indexes.
     */
    private boolean[] passwordRequired;
    private boolean[] permissions;
    private ProtectionOption[] options;
    String password;
    SheetProtectionData protectionData;
    
    @Override
    protected void doIt(ActionParams params) {
        passwordRequired = new boolean[1];
        permissions = new boolean[11];
        options = new ProtectionOption[11];
        protectionData = new SheetProtectionData();
        boolean res = true;
        // Keys "0" to "10" carry the permissions, "11" the password requirement and "12" the
        // password. Each Boolean key must be present, since a null value fails when unboxed.
        passwordRequired[0] = (Boolean) params.get("11");
        permissions[0] = (Boolean) params.get("0");
        permissions[1] = (Boolean) params.get("1");
        permissions[2] = (Boolean) params.get("2");
        permissions[3] = (Boolean) params.get("3");
        permissions[4] = (Boolean) params.get("4");
        permissions[5] = (Boolean) params.get("5");
        permissions[6] = (Boolean) params.get("6");
        permissions[7] = (Boolean) params.get("7");
        permissions[8] = (Boolean) params.get("8");
        permissions[9] = (Boolean) params.get("9");
        permissions[10] = (Boolean) params.get("10");
        password = (String) params.get("12");
        Resources res1 = getEditor().getResources();
        // Every flag is a distinct single bit, so summing the checked ones in applyPermissions
        // gives the same result as a bitwise OR.
        options[0] = new ProtectionOption(res1.getString(R.string.calc_password_reason_autofilter), 0x400, permissions[0]);
        options[1] = new ProtectionOption(res1.getString(R.string.calc_password_reason_cell_format), 0x4000, permissions[1]);
        options[2] = new ProtectionOption(res1.getString(R.string.calc_password_reason_cell_insert), 0x04, permissions[2]);
        options[3] = new ProtectionOption(res1.getString(R.string.calc_password_reason_cell_delete), 0x08, permissions[3]);
        options[4] = new ProtectionOption(res1.getString(R.string.calc_password_reason_cell_modify), 0x10, permissions[4]);
        options[5] = new ProtectionOption(res1.getString(R.string.calc_password_reason_column_insert), 0x20, permissions[5]);
        options[6] = new ProtectionOption(res1.getString(R.string.calc_password_reason_row_insert), 0x40, permissions[6]);
        options[7] = new ProtectionOption(res1.getString(R.string.calc_password_reason_hyperlink), 0x100, permissions[7]);
        options[8] = new ProtectionOption(res1.getString(R.string.calc_password_reason_objects), 0x200, permissions[8]);
        options[9] = new ProtectionOption(res1.getString(R.string.calc_password_reason_scenarios), 0x800, permissions[9]);
        options[10] = new ProtectionOption(res1.getString(R.string.calc_password_reason_select_cells), 0x01, permissions[10]);
        // A required password that is null or empty leaves nothing to confirm: the permissions are
        // applied at once and storePassword stores nothing. A non-empty password is confirmed in
        // the dialog, and res becomes false so the hand-off below is left to the OK handler.
        if (passwordRequired[0]) {
            if (password == null || password.equals("")) {
                applyPermissions();
                storePassword();
            } else {
                res = false;
                showDialog(getEditor());
            }
        } else {
            applyPermissions();
        }
        // Skipped when the dialog was shown, so SheetProtectionAction does not run before the
        // password is confirmed.
        if (res && protectionData != null) {
            SheetProtectionAction action = (SheetProtectionAction) getEditor().getAction(R.id.action_sheet_protect);
            action.protectionData = protectionData;
            action.mode = 1;
            action.action(null);
        }
    }
    
    /**
     * Adds each checked option's flag to protectionData.flags. With permissions 0 and 10 checked,
     * 0x400 + 0x01 adds 0x401 to the starting flags. It must run once per protectionData, since a
     * second call would add the same flags again.
     */
    public void applyPermissions() {
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i]) {
                protectionData.flags += options[i].flag;
            }
        }
    }
    
    /**
     * Builds a fresh dialog on each call. The title falls back to the unlock-document text when
     * the unprotect-sheet string is not found.
     */
    private Dialog createDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final PasswordInputView passwordView = new PasswordInputView(context);
        Resources res = context.getResources();
        final CharSequence mismatch = res.getString(R.string.calc_unlock_sheet_failed_alert);
        CharSequence title;
        try {
            title = res.getText(R.string.calc_unprotect_sheet_title);
        } catch (Resources.NotFoundException e1) {
            title = res.getText(R.string.calc_unlock_document_title);
        }
        dialog.setTitle(title);

        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = passwordView.passwordEditor.getText().toString();
                // The entered text must equal the password from params exactly. On a match, the
                // same apply, store and hand-off steps as doIt run.
                if (pwd.equals(password)) {
                    applyPermissions();
                    storePassword();
                    SheetProtectionAction action = (SheetProtectionAction) getEditor().getAction(R.id.action_sheet_protect);
                    action.protectionData = protectionData;
                    action.mode = 1;
                    action.action(null);
                } else {
                    getEditor().showToastAtGravity(mismatch.toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    // A mismatch shows a toast and a new dialog, so the user can retry until the
                    // passwords match; Cancel has no listener and applies nothing.
                    showDialog(context);
                }
            }
        };
        String okButtonText = context.getString(R.string.calc_btn_ok);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okButtonText, positive);
        String cancelButtonText = context.getString(R.string.calc_btn_cancel);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, (DialogInterface.OnClickListener) null);
        dialog.setView(passwordView);

        DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Raises the soft keyboard for the password field once the dialog is shown.
                SoftInputCompat.showSoftInputCompat((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE), passwordView.passwordEditor, InputMethodManager.SHOW_IMPLICIT, null);
            }
        };

        dialog.setOnShowListener(onShowListener);
        return dialog;
    }
    
    private Dialog showDialog(Context context) {
        Dialog dialog = createDialog(context);
        dialog.show();
        return dialog;
    }
    
    /**
     * Only a non-empty password is stored; otherwise protectionData.password is left untouched.
     */
    public void storePassword() {
        if (password != null && !password.equals("")) {
            protectionData.password = password;
        }
    }
}
