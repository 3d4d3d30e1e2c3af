/*
 * Applies an alignment code, chosen at construction, either to the text boxes of selected drawing
 * shapes or to the cells of the active sheet's selection. For shapes, the drawing undo manager is
 * reattached, each shape with text gets a modified clone of its text box, and tracking is then
 * stopped and flushed. For cells, each handled code builds a GeneralCEdit over a duplicate of the
 * selection, applies a horizontal, vertical or wrap change, captures state and registers the edit
 * with the view. Exceptions are logged only when debugging is on, and the editor is refreshed
 * afterwards in every case.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.DebugFlags;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.cvcalc.doc.util.RangeFormatSummary;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This class is processing align property of cell and drawing object.
 * 
 */
public final class CellAlignmentAction extends EditorControlPanel {

    /**
     * Alignment code set by the constructor. Codes 0 to 5 and 7 are handled; any other value
     * changes nothing.
     */
    private int alignment;

    // constructor
    public CellAlignmentAction(TFActivity activity, int resId, int alignment,
            ControllerHolder holder) {
        // Two controllers, fetched from the holder by indexes 7 and 20, are attached to this
        // action.
        super(activity, resId, new ActionController[] {holder.getController(7),
                holder.getController(20)});
        this.alignment = alignment;

    }

    @Override
    protected final void doIt(ActionParams p) {

        CalcEditorActivity editor = getEditor();
        // Shapes take precedence: cells are changed only when getSelectedShapes returns null.
        ShapeCollection shapes = editor.getSelectedShapes();

        try {
            if (shapes != null) {
                int align = alignment;
                final DrawingUndoManager undoHelper = editor.getDrawingUndoHelper();
                // Tracking is reattached before any text box is replaced, and it stays on for the
                // whole loop.
                undoHelper.reattach();

                int size = shapes.size();
                for (int i = 0; i < size; i++) {
                    IShape s = shapes.getShape(i);

                    FormattedText ft = (FormattedText)s.getClientTextbox();
                    // Shapes with no text box, or a text box with no text, are skipped.
                    if (ft == null || ft.text == null) {
                        continue;
                    }
                    // The clone is edited and then set on the shape, so the shape's previous text
                    // box object is not modified in place.
                    ft = (FormattedText)ft.clone();
                    // Cases 0 to 2 write their constant to the clone's color field, and cases 3 to
                    // 5 write to its alignment field. An unknown code leaves the clone as copied,
                    // but it is still set on the shape.
                    int alignment = -1;
                    switch (align) {

                        case 0:
                            alignment = 8388608;
                            ft.color = 8388608;
                            break;
                        case 1:
                            alignment = 16777216;
                            ft.color = 16777216;
                            break;
                        case 2:
                            alignment = 33554432;
                            ft.color = 33554432;
                            break;
                        case 3:
                            alignment = 0;
                            ft.alignment = 0;
                            break;
                        case 4:
                            alignment = 524288;
                            ft.alignment = 524288;
                            break;
                        case 5:
                            alignment = 1048576;
                            ft.alignment = 1048576;
                            break;
                        default:
                            break;

                    }
                    s.setClientTextbox(ft);

                    // refreshActions runs once for each shape that has text.
                    editor.refreshActions();
                }

                // stopTracking runs after the loop and before flushEdit, so tracking covers every
                // shape handled above.
                undoHelper.stopTracking();
                undoHelper.flushEdit();

            } else {

                CalcSheet sheet = editor.getEditorBookView().getSheet();
                int alignment = this.alignment;
                EditorBookView updater = editor.getEditorBookView();
                // Undo history is cleared before the switch, even for codes that build no edit.
                updater.clearUndoHistory();
                GeneralCEdit edit = null;
                
                // Each case follows the same order. It builds the edit on a duplicate of the
                // selection, calls addSelectionEdits, applies the change, then calls captureState,
                // end and addEdit, and finally calls undo on the view.
                switch (alignment) {
                
                case 0:
                    edit = new GeneralCEdit(editor, "Left Alignment", sheet,
                            sheet.getSelection().duplicate());
                    edit.addSelectionEdits();
                    // Cases 0 to 2 call setAlignment and cases 3 to 5 call setVerticalAlignment,
                    // each with its own constant. The string passed to the edit names it.
                    sheet.setAlignment(8388608);
                    edit.captureState();
                    edit.end();
                    updater.addEdit(edit);
                    updater.undo();
                    break;
                case 1:
                    edit = new GeneralCEdit(editor, "Middle Alignment", sheet,
                            sheet.getSelection().duplicate());
                    edit.addSelectionEdits();
                    sheet.setAlignment(16777216);
                    edit.captureState();
                    edit.end();
                    updater.addEdit(edit);
                    updater.undo();
                    break;
                case 2:
                    edit = new GeneralCEdit(editor, "Right Alignment", sheet,
                            sheet.getSelection().duplicate());
                    edit.addSelectionEdits();
                    sheet.setAlignment(33554432);
                    edit.captureState();
                    edit.end();

                    updater.addEdit(edit);
                    updater.undo();
                    break;
                case 3:
                    edit = new GeneralCEdit(editor, "VTop Alignment", sheet,
                            sheet.getSelection().duplicate());
                    edit.addSelectionEdits();
                    sheet.setVerticalAlignment(0);
                    edit.captureState();
                    edit.end();
                    updater.addEdit(edit);
                    updater.undo();
                    break;

                case 4:
                    edit = new GeneralCEdit(editor, "VCenter Alignment", sheet,
                            sheet.getSelection().duplicate());
                    edit.addSelectionEdits();
                    sheet.setVerticalAlignment(524288);
                    edit.captureState();
                    edit.end();

                    updater.addEdit(edit);
                    updater.undo();
                    break;

                case 5:
                    edit = new GeneralCEdit(editor, "Bottom Alignment", sheet,
                            sheet.getSelection().duplicate());
                    edit.addSelectionEdits();
                    sheet.setVerticalAlignment(1048576);

                    edit.captureState();
                    edit.end();

                    updater.addEdit(edit);
                    updater.undo();
                    break;

                case 7: {

                    edit = new GeneralCEdit(editor, "Wrap Alignment", sheet,
                            sheet.getSelection().duplicate());
                    edit.addSelectionEdits();

                    // The summary is filled from the current selection, and its topEdgeFlag is
                    // read next.
                    RangeFormatSummary formatSummary = new RangeFormatSummary(sheet.getWorkbook());
                    formatSummary.applySelection();

                    // toggle the wrap state of the selection
                    boolean isTop = formatSummary.topEdgeFlag == 0;

                    // isTop is true when topEdgeFlag is 0, so the applied value is the opposite of
                    // what the summary reported. Of the boolean arguments, only the one just
                    // before isTop is true.
                    BorderApplier border = new BorderApplier(sheet);
                    border.setCellFlags(false, 0,
                            false, (byte)0,
                            false, 0,
                            false, false,
                            true, isTop,
                            false, false, false, (short)0);
                    border.applyDefaultStyle();

                    // The cellData event fires first. Then the action id that RowAutofitAction
                    // passes to its superclass is requested, before the edit captures its state.
                    CellEditHelper.firePropertyChange(editor, sheet, "cellData", null, null);

                    editor.performAction(2131493578, null);

                    edit.captureState();
                    edit.end();

                    updater.addEdit(edit);
                    updater.undo();

                    // A relayout is needed only when the sheet has frozen ranges.
                    if (sheet.getHasFrozenRanges()) {
                        updater.relayout();
                    }

                }
                    break;

                default:
                    break;

                }

            }

        } catch (Exception e) {
            // Exceptions from either branch are caught here and logged only with debug enabled, so
            // refreshEditor below still runs.
            if (DebugFlags.isDebugEnabled())
                CalcLog.logError("error on changing align properties", e);
        }

        refreshEditor();
        // This reads the field, not a shadowing local, so the wrap code refreshes actions once
        // more after refreshEditor.
        if (alignment == 7) {
            editor.refreshActions();
        }
    }

}
