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
  
  RefreshSelectionTaskAfterToggle(ToggleSelectionModeAction paramToggleSelectionModeAction)
  {
    this.owner = paramToggleSelectionModeAction;
  }
  
  @Override
  public final void run()
  {
    CalcEditorActivity localCalcEditorActivity = this.owner.getEditor();
    SheetView localSheetView = localCalcEditorActivity.getBookView().getActiveSheetView();
    if (localSheetView.getSheet().getHasFrozenRanges())
    {
      localCalcEditorActivity.getBookView().freezePaneTracker.resetSelection(-1.0F, -1.0F);
      return;
    }
    ((ShapeTrackHandler)localSheetView.getShapeTracker()).notifyPressed(-1.0F, -1.0F);
  }
}
