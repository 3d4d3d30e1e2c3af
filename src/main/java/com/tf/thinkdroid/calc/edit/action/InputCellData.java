/*
 * Commits the edit box text to the document, then moves the cell cursor. A long click opens a
 * three-item dialog whose choice becomes the input type extra (single, multiple or array entry)
 * before the action runs. Other callers pass keep-focus and commit-method extras instead. doIt
 * drops number-state text that is only a currency or percent sign and hands the rest to the
 * delegator. It then steps right or down from a single cell, or walks the active cell through a
 * multi-cell selection, skipping covered merged cells. In formula mode it returns to the sheet
 * where input began.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.Sheet;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcInputMethodHandler;
import com.tf.thinkdroid.calc.edit.CalcInputMethodState;
import com.tf.thinkdroid.calc.edit.InputCellInfo;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class InputCellData extends CalcEditorAction 
        implements DialogInterface.OnClickListener, View.OnLongClickListener {

    /**
     * Integer extra read in doIt: after a single-cell commit, 1 moves right, any other non-null
     * value moves down, and null leaves the cursor in place.
     */
    public static final String EXTRA_COMMIT_METHOD = "commitMethod";

    public static final String EXTRA_KEEP_FOCUS = "keepFocus";

    protected static final String EXTRA_INPUT_TYPE = "inputType";

    /**
     * These values match the dialog item positions 0, 1 and 2 that onClick maps from.
     */
    protected static final byte INPUT_TYPE_SINGLE = 0;
    
    protected static final byte INPUT_TYPE_MULTIPLE = 1;
    
    protected static final byte INPUT_TYPE_ARRAY = 2;
    
    public InputCellData(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    protected Dialog createDialog(Activity activity) {
        Resources res = activity.getResources();

        // The order of these entries must match the which cases in onClick.
        String[] entries = new String[] {
                res.getString(R.string.calc_input_single),
                res.getString(R.string.calc_input_multiple),
                res.getString(R.string.calc_input_array)
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.calc_input_type);
        builder.setItems(entries, this);

        return builder.create();
    }

    public boolean onLongClick(View v) {
        Dialog dialog = createDialog(getActivity());
        dialog.show();
        return true;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        byte inputType;
        switch (which) {
        case 0:
            inputType = INPUT_TYPE_SINGLE;
            break;
        case 1:
            inputType = INPUT_TYPE_MULTIPLE;
            break;
        case 2:
            inputType = INPUT_TYPE_ARRAY;
            break;
        // Any unexpected position falls back to single input.
        default:
            inputType = INPUT_TYPE_SINGLE;
        }

        Extras extras = new Extras();
        extras.put(EXTRA_INPUT_TYPE, inputType);
        
        action(extras);
    }


    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        // Nothing happens unless the document is editable and a cell edit is in progress.
        if (activity.isEditable() && activity.isEditing()) {
            
            EditText editBox = activity.getEditBox();
            String text = editBox.getText().toString();
            CalcInputMethodHandler inputMethodHandler = 
                    activity.getInputMethodHandler();
            CalcInputMethodState inputMethodState = inputMethodHandler.getInputMethodState();

            /*
             *  숫자 입력 상태에서 첫 글자가 $ 이면 currency 로 입력.
             *  $, %, $-, -% 만 있는 입력은 무시.
            */
            boolean isCurrency = false;
            if (inputMethodState.isNumberState() && text.length() > 0) {
                char firstChar = text.charAt(0);
                // Examples: "$" or "%" alone, and "$-" or "-%", set text to null so nothing is
                // written, while "$12" has three characters starting with $, so isCurrency becomes
                // true.
                if (text.length()<3) {
                    if (text.length()<2) {
                        if (firstChar == '$' || firstChar == '%') {
                            text = null;
                        }
                    } else {
                        char secondChar = text.charAt(1);
                        if (firstChar == '$' && secondChar == '-' || 
                            firstChar == '-' && secondChar == '%') {
                            text = null;
                        }
                    }
                } else {
                    if (firstChar == '$') {
                        isCurrency = true;

                        CharSequence text2 = 
                            text.subSequence(1, text.length());
                    }
                }
            }

            // A formula that is only "=" after trimming is committed as empty text.
            if (inputMethodState.isFormulaInputState() && 
                    text.trim().length() == 1 && text.trim().charAt(0) == '=') {
                text = "";
            }

            Byte inputType = null;
            Boolean keepFocus = false;
            Integer commitMethod = null;
            boolean isFormulaInputMode = inputMethodState.isFormulaInputState();
            
            if (extras != null) {
                inputType = (Byte) extras.get(EXTRA_INPUT_TYPE);
                keepFocus = (Boolean) extras.get(EXTRA_KEEP_FOCUS);
                commitMethod = (Integer) extras.get(EXTRA_COMMIT_METHOD);
            }
            
            // A missing keep-focus extra counts as false.
            activity.setKeepFocus(keepFocus == null ? false : keepFocus);

            EditorBookView editorView = activity.getEditorBookView();
            InputCellInfo inputCellInfo = editorView.getInputCellInfo();
            Sheet sheet = editorView.getSheet();

            // Null text, from the sign-only input above, skips the write but still runs the cursor
            // movement below.
            if (text != null) {
                byte inputTypeFinal = (inputType == null) ? 
                        INPUT_TYPE_SINGLE : inputType;
                boolean isMultiInput = (inputTypeFinal == INPUT_TYPE_MULTIPLE);
                boolean isArrayInput = (inputTypeFinal == INPUT_TYPE_ARRAY);

                delegator.doInputCellData(
                        text, inputCellInfo.sheetIndex, isMultiInput, 
                        isArrayInput, isCurrency, activity.isLoadComplete());
            }

            Selection2 sel = sheet.getSelection().duplicate();
            // A single cell, or a selection exactly equal to one merged area, counts as one cell
            // and moves only by the commit method.
            if (sel.isSingleCell() || 
                    sheet.getMergedCells().getEqualIndex(sel.getRef(0)) > -1) {
                if (commitMethod != null) {
                    if (commitMethod == 1) {
                        delegator.moveRight();
                    } else {
                        delegator.moveDown();
                    }
                }
            } else { // selection 이현재 Single Cell 이 아닙니다.
                CVRange selectionRange = sel.getCurRef();
                CVRange[] mergedRanges = sheet.getMergedCells().getIntersectedRanges(selectionRange);

                int activeRow = sel.getActiveRow();
                int activeCol = sel.getActiveCol();

                // getNextRow gives -1 when the next row leaves the selection; the loop then tries
                // the top of the next column, wrapping to the first column past the right edge.
                // Example: in A1:B2 with active cell A2, -1 leads to getNextRow from the row above
                // row 1 in column B, which lands on B1; from B2 the column wraps to A and the walk
                // stops at A1.
                activeRow = getNextRow(mergedRanges, selectionRange, activeRow, activeCol);
                while(activeRow < 0) {
                    activeRow = selectionRange.getRow1();
                    activeCol = activeCol + 1;
                    if(!selectionRange.contains(activeRow, activeCol)) {
                        activeCol = selectionRange.getCol1();
                        continue;
                    } else {
                        activeRow = getNextRow(mergedRanges, selectionRange, activeRow-1, activeCol);
                    }
                }

                // sel is a duplicate, so the moved active cell reaches the sheet only through
                // setSelection below.
                sel.setActiveRC(activeRow, activeCol);
                editorView.dragCellOntoViewport(activeRow, activeCol);
                sheet.setSelection(sel);
            }

            if(isFormulaInputMode) {
                // If formula input picked references on another sheet, switch back to the sheet
                // where the edit began and, 300 ms later, move to the original cell.
                if(editorView.getBook().getActiveSheetIndex() != inputCellInfo.sheetIndex) {
                    activity.setKeepFocus(false);
                    editorView.selectSheet(inputCellInfo.sheetIndex);
                    fireEvent(editorView.getBook(), "sheetListModified", null, null);
                    editorView.postDelayed(new Runnable() {
                        public void run() {
                            editorView.moveToCell(inputCellInfo.row, inputCellInfo.col, true);
                        }
                    }, 300);
                }
            }
        }
    }
    
    /**
     * Returns the row below row in column col if it is still inside selected, else -1. If that
     * cell lies in a merged range but is not the range's top-left cell, it recurses from the
     * merge's last row so covered cells are skipped. Example: with merge A2:A3, from row 0 the
     * cell A2 is the top-left, so row 1 is returned; from row 1 the cell A3 is covered, so the
     * search restarts after row 2 and yields row 3.
     */
    protected int getNextRow(CVRange[] merges, CVRange selected, int row, int col) {
        int activeRow = row + 1;
        if(!selected.contains(activeRow, col)) {
            return -1;
        } else {
            if(merges != null) {
                CVRange curMerge = null;
                for (int i = 0; i < merges.length; i++) {
                    if(merges[i].intersects(activeRow, col, activeRow, col)) {
                        curMerge = merges[i];
                        break;
                    }
                }
                if(curMerge != null && (curMerge.getRow1() < activeRow || curMerge.getCol1() <col )) {
                    activeRow = getNextRow(merges, selected, curMerge.getRow2(), col);
                }
                return activeRow;
            } else {
                return activeRow;
            }
        }
    }
}
