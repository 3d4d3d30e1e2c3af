/*
 * Renames a worksheet through a dialog. doIt picks the sheet from the Integer in the extras, or
 * else the active sheet, and stores its index and callback in fields. It disables the action bar
 * and shows a dialog prefilled with the current name; dismissing the dialog re-enables actions.
 * The OK button calls onClick, which validates the typed name, applies it, runs the callback and
 * fires sheetListModified. Because the target lives in fields, each doIt overwrites the target of
 * the previous one.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ViewUtils;

public class RenameSheet extends CalcEditorLabeledAction implements DialogInterface.OnClickListener {

    /**
     * Taken from the extras in doIt and run only after a successful rename; a null value is
     * skipped.
     */
    private Runnable callback;
    /**
     * Fixed when the dialog opens and read again in onClick to find the sheet to rename.
     */
    private int sheetIndex;

    public RenameSheet(TFActivity activity, int actionId, int nameResID) {
        super(activity, actionId, nameResID);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        EditorBookView calcView = activity.getEditorBookView();
        CalcWorkbook book = calcView.getBook2();
        Object selected = getExtraSelected(extras);
        sheetIndex = selected instanceof Integer ? (Integer) selected : book.getActiveSheetIndex();
        callback = getExtraCallback(extras);
        Dialog popupDlg = createDialog(book.getSheet(sheetIndex).name);
		popupDlg.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {// 전체 popup dismiss때
															// 동작
				getActivity().enableActions();
			}
		});
        
        // 전체 비활성
        getActivity().getActionbarManager().setEnabled2(false);
        // The action bar is disabled before showing; the dismiss listener set above calls
        // enableActions whenever the dialog goes away.
        popupDlg.show();
    }

    protected Dialog createDialog(String name) {
        CalcEditorActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.calc_edt_rename_sheet, null);
        EditText sheetNameEditor = (EditText) view.findViewById(R.id.calc_field_rename_sheet);
        // Caps input at 31 characters and selects the prefilled name, so typing replaces it.
        ViewUtils.limitTextLength(sheetNameEditor, 31);
        sheetNameEditor.setText(name);
        sheetNameEditor.selectAll();

        builder.setTitle(getLabel());
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, null);
        // This action is the OK listener; cancel has no listener, so it applies nothing.
        builder.setPositiveButton(R.string.ok, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CalcEditorActivity activity = getActivity();
        Dialog currentDlg = (Dialog) dialog;
        EditText sheetNameEditor = (EditText) currentDlg.findViewById(R.id.calc_field_rename_sheet);
        String name = sheetNameEditor.getText().toString();
        CalcWorkbook book = activity.getEditorBookView().getBook2();
        CVSheet sheet = book.getSheet(sheetIndex);
        // Rejects names that fail the character check and names already used by another sheet. A
        // name equal to the current one, ignoring case, skips the existence check. Example: "Data"
        // may become "DATA" without matching itself.
        if (!isValidSheetName(name) || (!sheet.name.equalsIgnoreCase(name) && book.existsSheetName(name))) {
            activity.showToastMessage(activity.getString(R.string.calc_msg_invalid_sheet_name));
        } else {
            sheet.setName(name);
            dialog.dismiss();
            if (callback != null) {
                callback.run();
            }
            fireEvent(book, "sheetListModified", null, null);
            activity.showToastMessage(activity.getString(R.string.calc_msg_sheet_renamed, name));
        }
    }

    /**
     * Accepts any non-empty name without a backslash, colon, slash, question mark, asterisk or
     * square bracket. Example: "Q1/Q2" fails on the slash, while "Q1-Q2" passes.
     */
    private static boolean isValidSheetName(String sheetName) {
        if (sheetName == null || sheetName.length() == 0) {
            return false;
        }
        if (sheetName.indexOf('\\') > -1) {
            return false;
        }
        if (sheetName.indexOf(':') > -1) {
            return false;
        }
        if (sheetName.indexOf('/') > -1) {
            return false;
        }
        if (sheetName.indexOf('?') > -1) {
            return false;
        }
        if (sheetName.indexOf('*') > -1)
            return false;
        if (sheetName.indexOf('[') > -1)
            return false;
        if (sheetName.indexOf(']') > -1)
            return false;
        return true;
    }
}
