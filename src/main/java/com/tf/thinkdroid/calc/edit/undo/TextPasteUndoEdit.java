/*
 * Records a plain-text paste into one target range so that it can be undone and redone. The
 * constructor stores the range and text, then calls applyPaste, which keeps one RangeContext per
 * target range. undo pastes each saved context back through CalcPasteTask and then reselects the
 * targets. redo runs PasteCommand with the stored text again over the same ranges.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcPasteTask;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;
import com.tf.thinkdroid.calc.edit.copypaste.PasteCommand;

/**
 * Undo edit for pasting plain text into one target range.
 */
public class TextPasteUndoEdit extends PasteUndoEdit implements SheetScopedEdit {

    /* source info */
    protected String text;

    /* target info */
    protected CellRange[] targetRanges;
    protected RangeView[] clonedTargetRanges;

  public TextPasteUndoEdit(CalcEditorActivity activity, CVSheet sheet, CellRange targetRange, String text) {
    // Snapshots the target before the paste so undo can paste the old contents back.
    super("text paste undo !", activity, sheet, new Selection2(sheet.getSelection().activeCell,
        new CellRange[] { targetRange }), new RangeContext(sheet, targetRange));

    // Stored without a copy; applyPaste, onPasted and redo all read this one-element array.
    this.targetRanges = new CellRange[] { targetRange };
    this.text = text;

    // Must come after the two assignments above, because applyPaste reads targetRanges.
    applyPaste();
  }

  @Override
  protected final void applyPaste() {
    // Builds one context per entry of targetRanges, so index i here matches index i of
    // targetRanges.
    clonedTargetRanges = new RangeContext[targetRanges.length];
    for (int i = 0; i < clonedTargetRanges.length; ++i) {
      clonedTargetRanges[i] = new RangeContext((CalcSheet) sheet, targetRanges[i]);
    }
  }

  /**
   * Passes copies of the ranges, so the sheet selection and this edit do not share CellRange
   * objects.
   */
  @Override
  protected final void onPasted() {
    ((CalcSheet) sheet).getSelection().setRanges(RangeUtil.copyAll(targetRanges));
  }

  @Override
  protected final void pasteRanges(CVSheet targetSheet, CellRange[] targetRanges) {
    CommandParams params = new CommandParams(false);
    params.setProperty("sheet", targetSheet);
    params.setProperty("ranges", targetRanges);

    // Redo pastes the stored text again rather than putting back a saved post-paste snapshot.
    new PasteCommand(activity, text).execute(params);
  }

  @Override
  protected final void pasteRange(CVSheet targetSheet, RangeView targetRangeView) {

    CommandParams params = new CommandParams(false);
    params.setProperty("book", targetSheet.getWorkbook());
    params.setProperty("sheet", targetSheet);
    params.setProperty("ranges", new CellRange[] { targetRangeView.getRange().copy() });
    // Marks the restore as an undo so it is not recorded as a new edit.
    params.markUndoNotRedo(true);

    ClipboardContext context = new ClipboardContext(0, getPasteType(targetSheet.getWorkbook(), targetRangeView
        .getRange()));
    context.setValue(2130706433, targetSheet.getWorkbook());
    context.setValue(2130706434, targetSheet);
    context.setValue(2130706435, new CellRange[] { targetRangeView.getRange().copy() });
    // The saved context is the pasted document, so the paste writes the pre-paste cells back into
    // the range.
    context.document = targetRangeView;
    
    new CalcPasteTask(activity, context).execute(params);

  }

    @Override
    public final void undo() {
        super.undo();

        // Selects each saved range before pasting into it, so every restore lands on its own
        // range.
        for (int i = 0; i < clonedTargetRanges.length; ++i) {
            // show paste selection
            ((CalcSheet) sheet).getSelection().setRange(clonedTargetRanges[i].getRange().copy());
            pasteRange((CalcSheet)sheet, clonedTargetRanges[i]);
        }

        // After all ranges are restored, the selection is reset to every target range at once.
        onPasted();
    }

    @Override
    public final void redo() {
        super.redo();

        // Unlike undo, redo does not reset the selection afterwards.
        pasteRanges((CalcSheet) sheet, targetRanges);
    }


}
