/*
 * Undoable drawing action that flips multi-selection mode. With frozen panes it toggles the
 * freeze-pane tracker's mode, resets its selection and posts RefreshSelectionTask; otherwise it
 * flips the shape tracker's multiSelectMode flag and posts a refresh task. Posted tasks run later
 * on the editor's handler, after this action returns.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.FreezePaneTracker;
import com.tf.thinkdroid.calc.edit.view.ShapeTrackHandler;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;

public final class ToggleSelectionModeAction
  extends DrawingUndoableAction
{
  public ToggleSelectionModeAction(TFActivity activity, int actionId)
  {
    // The actionId argument is replaced by a fixed id.
    super(activity, 2131493705);
  }
  
  @Override
  protected final void doAction(ActionParams params)
  {
    CalcEditorActivity editor = getEditor();
    SheetView sheetView = editor.getBookView().getActiveSheetView();
    if (sheetView.getSheet().getHasFrozenRanges())
    {
      FreezePaneTracker freezeTracker = editor.getBookView().freezePaneTracker;
      if (freezeTracker != null)
      {
        // The new mode is the inverse of the selection tracker's current multiSelectMode.
        freezeTracker.setMultiSelectionByContextMenu(!freezeTracker.selectionTracker.multiSelectMode);
        editor.getHandler().post(new RefreshSelectionTask(this));
        // Selection is reset at once here and again when the posted task runs.
        editor.getBookView().freezePaneTracker.resetSelection(-1.0F, -1.0F);
      }
    }
    else
    {
      ShapeTracker shapeTracker = sheetView.getShapeTracker();
      // Without a shape tracker nothing changes and no task is posted.
      if (shapeTracker != null)
      {
        // The tracker must be a ShapeTrackHandler, or the cast throws ClassCastException.
        ShapeTrackHandler trackHandler = (ShapeTrackHandler)shapeTracker;
        trackHandler.multiSelectMode = !trackHandler.multiSelectMode;
        editor.getHandler().post(new RefreshSelectionTaskAfterToggle(this));
      }
    }
  }
}
