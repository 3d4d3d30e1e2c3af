package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.FreezePaneTracker;
import com.tf.thinkdroid.calc.edit.view.ShapeTrackHandler;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;

/**
 * Toggles multi-selection for the freeze-pane tracker or the shape tracker, then refreshes the
 * selection later on the handler.
 */
public final class ToggleSelectionModeAction
  extends DrawingUndoableAction
{
  public ToggleSelectionModeAction(TFActivity paramTFActivity, int paramInt)
  {
    super(paramTFActivity, 2131493705);
  }
  
  @Override
  protected final void doAction(ActionParams paramActionParams)
  {
    CalcEditorActivity localCalcEditorActivity = getEditor();
    SheetView localSheetView = localCalcEditorActivity.getBookView().getActiveSheetView();
    if (localSheetView.getSheet().getHasFrozenRanges())
    {
      FreezePaneTracker localFreezePaneTracker = localCalcEditorActivity.getBookView().freezePaneTracker;
      if (localFreezePaneTracker != null)
      {
        // Freeze panes: selection is handled by the freeze-pane tracker, and nothing happens if it
        // is absent.
        localFreezePaneTracker.setMultiSelectionByContextMenu(!localFreezePaneTracker.selectionTracker.multiSelectMode);
        // The refresh is posted so it runs after this toggle finishes; the immediate reset below
        // also happens.
        localCalcEditorActivity.getHandler().post(new RefreshSelectionTask(this));
        localCalcEditorActivity.getBookView().freezePaneTracker.resetSelection(-1.0F, -1.0F);
      }
    }
    else
    {
      ShapeTracker localShapeTracker = localSheetView.getShapeTracker();
      // Without a shape tracker the mode is left unchanged.
      if (localShapeTracker != null)
      {
        ShapeTrackHandler localShapeTrackHandler = (ShapeTrackHandler)localShapeTracker;
        localShapeTrackHandler.multiSelectMode = !localShapeTrackHandler.multiSelectMode;
        localCalcEditorActivity.getHandler().post(new RefreshSelectionTaskAfterToggle(this));
      }
    }
  }
}
