package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.formula.FormulaSupport;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ViewUtils;

public class Goto extends CalcViewerAction implements View.OnClickListener, DialogInterface.OnClickListener {

    public Goto(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * Scrolls to a cell belongs to the given range. It is scrolled to the
     * cell specified by the range's row1 and col1.
     */
    protected void gotoCell(CVRange range) {
        BookView view = getActivity().getBookView();
        int gotoRow = range.getRow1();
        int gotoCol = range.getCol1();
        view.scrollToCell(gotoRow, gotoCol, true);
    }

    /**
     * Wraps the part before '!' in single quotes when the sheet name needs bracing, e.g. "My
     * Sheet!A1" becomes "'My Sheet'!A1". Input without '!' is returned unchanged.
     */
    private static String extractSheetName(String input) {
        int index = input.indexOf('!');
        if (index > -1) {
            String sheetName = input.substring(0, index);
            if (CoordinateUtil.needsQuoting(sheetName)) {
                return "'" + sheetName + "'" + input.substring(index);
            }
        }

        return input;
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        Dialog dialog = createDialog();
        dialog.show();
    }

    protected Dialog createDialog() {
        final CalcViewerActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dlgContentView = inflater.inflate(R.layout.dlg_input, null);

        EditText editBox = (EditText)dlgContentView.findViewById(R.id.field_input);
        // Input is capped at 256 characters.
        ViewUtils.limitTextLength(editBox, 256);
        TextView label = (TextView)dlgContentView.findViewById(R.id.label_input_msg);
        label.setText(R.string.calc_msg_enter_ref);

        builder.setTitle(R.string.calc_goto);
        builder.setView(dlgContentView);
        builder.setNegativeButton(R.string.cancel, null);
        // This object receives the OK click; cancel just closes the dialog.
        builder.setPositiveButton(R.string.ok, this);

        final Dialog dialog = builder.create();
        // make sure the input method is displayed when the input box gains to focus
        editBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The keyboard is forced visible once the box has focus so the user can type a
                    // reference at once.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        return dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        CalcViewerActivity activity = getActivity();

        // The dialog is built by this class, so its content holds the input field.
        EditText editText = (EditText)((Dialog)dialog).findViewById(R.id.field_input);
        editText.selectAll();
        String input = editText.getText().toString();

        try {
            // Quote the sheet name if it needs to be braced.
            input = extractSheetName(input);

            CVDocument book = activity.getBookView().getBook();
            FormulaSupport manager = book.getFormulaParser();
            // The input is parsed as a formula "=input" relative to the active sheet.
            // parsed as a name's formula, so the reference stays a reference and is not read as the cell's value
            byte[] expr = manager.getCompiler().parse("=" + input, book.getActiveSheetIndex(), 0, 0, 0, true, (byte) 105);
            Object region = manager.readValue(expr, book.getActiveSheetIndex());
            // if the input is valid, move to there
            if (region instanceof CellRegion) {
                // Only the first reference of a list is selected and scrolled to.
                CellRange ref = ((CellRegion) region).getRange(0);
                CVRange range = CVRange.create$(ref.startRow, ref.startCol, ref.endRow, ref.endCol);
                book.getActiveSheet2().setSelection(new Selection2(ref));
                gotoCell(range);
                return;
            }
        } catch (Exception e) {
            // do nothing here.
        }

        // if the input is not valid, show the invalid message
        activity.showToastMessage(activity.getResources().getString(R.string.calc_msg_invalid_ref));
    }
}
