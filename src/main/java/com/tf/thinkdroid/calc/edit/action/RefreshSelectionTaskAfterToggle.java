/*
 * Runs later on the editor's handler, after ToggleSelectionModeAction flips the shape tracker's
 * multi-select flag. It refreshes the active sheet's selection by resetting the freeze-pane
 * tracker when ranges are frozen, or by sending the shape tracker a press at (-1,-1) otherwise.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.ShapeTrackHandler;
import com.tf.thinkdroid.calc.view.SheetView;

/**
 * Same refresh as RefreshSelectionTask, posted from the shape-tracker branch of the toggle.
 */
final class RefreshSelectionTaskAfterToggle
  implements Runnable
{
  final ToggleSelectionModeAction owner;
  
  RefreshSelectionTaskAfterToggle(ToggleSelectionModeAction owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    CalcEditorActivity editor = this.owner.getEditor();
    SheetView sheetView = editor.getBookView().getActiveSheetView();
    // The frozen check is made again when the task runs, not taken from the toggle's branch.
    if (sheetView.getSheet().getHasFrozenRanges())
    {
      editor.getBookView().freezePaneTracker.resetSelection(-1.0F, -1.0F);
      // Returning here skips the shape-tracker press, so only one tracker is refreshed.
      return;
    }
    ((ShapeTrackHandler)sheetView.getShapeTracker()).notifyPressed(-1.0F, -1.0F);
  }
}
