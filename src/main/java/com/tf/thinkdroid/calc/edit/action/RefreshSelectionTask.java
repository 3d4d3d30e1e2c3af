/*
 * Runnable posted to the editor's handler that resets selection once a multi-select toggle has
 * taken effect. With frozen panes it resets the freeze-pane tracker; otherwise it notifies the
 * active sheet's shape tracker of a press at (-1, -1).
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.ShapeTrackHandler;
import com.tf.thinkdroid.calc.view.SheetView;

final class RefreshSelectionTask
  implements Runnable
{
  final ToggleSelectionModeAction owner;
  
  RefreshSelectionTask(ToggleSelectionModeAction owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    CalcEditorActivity editor = this.owner.getEditor();
    SheetView sheetView = editor.getBookView().getActiveSheetView();
    if (sheetView.getSheet().getHasFrozenRanges())
    {
      editor.getBookView().freezePaneTracker.resetSelection(-1.0F, -1.0F);
      // Returning here leaves the shape tracker untouched while frozen panes are in use.
      return;
    }
    ((ShapeTrackHandler)sheetView.getShapeTracker()).notifyPressed(-1.0F, -1.0F);
  }
}
