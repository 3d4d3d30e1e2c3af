/*
 * Fills the inherited controllers array with 41 controllers, each built from the one activity
 * passed to initControllers. Controllers from the calc.ctrl package hold slots 0 to 6 and slot 38.
 * Controllers from this editor package fill the remaining slots, including CellEditableCtrl and
 * EditorModeCtrl.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.ctrl.DisabledController;
import com.tf.thinkdroid.calc.ctrl.DrmSendController;
import com.tf.thinkdroid.calc.ctrl.EditableController;
import com.tf.thinkdroid.calc.ctrl.ModifiableController;
import com.tf.thinkdroid.calc.ctrl.ModifiableDocController;
import com.tf.thinkdroid.calc.ctrl.NotBusyController;
import com.tf.thinkdroid.calc.ctrl.NotCacheFileController;

/**
 * Builds the editor's controllers in a fixed array; each index is the id other code uses to find a
 * controller.
 */
public final class EditorControlRegistry extends ControllerHolder
{
    public EditorControlRegistry(CalcViewerActivity activity)
    {
        super(activity);
    }

    /**
     * Assigns this.controllers a new array, so calling this again replaces every earlier
     * controller instance rather than adding to them.
     */
    @Override
    public final void initControllers(CalcViewerActivity activity)
    {
        // Size must be one more than the highest index used; every slot 0 to 40 is filled, though
        // not in order.
        this.controllers = new ActionController[41];
        // Index 0 holds EditableController, which is a different check from CellEditableCtrl at
        // index 27; that one tests cell protection.
        this.controllers[0] = new EditableController(activity);
        this.controllers[1] = new NotBusyController(activity);
        this.controllers[2] = new DisabledController(activity);
        this.controllers[3] = new NotCacheFileController(activity);
        this.controllers[4] = new ModifiableController(activity);
        // Slots 5 and 6 are set further down; order of assignment does not matter.
        this.controllers[7] = new NotLockedCtrl(activity);
        this.controllers[8] = new SelectionChangedCtrl(activity);
        // This RedoCtrl and the one at index 26 are separate instances of one class, so the two
        // ids compute the same condition independently.
        this.controllers[9] = new RedoCtrl(activity);
        this.controllers[10] = new EditorModeCtrl(activity);
        this.controllers[11] = new ContextCellCtrl(activity);
        // Slot 6 is set here, between slots 11 and 12; lookup depends only on the index, not on
        // where the assignment appears.
        this.controllers[6] = new ModifiableDocController(activity);
        this.controllers[12] = new ContextShapeCtrl(activity);
        this.controllers[13] = new ContextAnyCtrl(activity);
        this.controllers[14] = new CellCountLimitCtrl(activity);
        this.controllers[15] = new HasCellDataCtrl(activity);
        this.controllers[16] = new NoShapeCtrl(activity);
        this.controllers[17] = new ShapeSelectionCtrl(activity);
        this.controllers[18] = new AllChartShapesCtrl(activity);
        this.controllers[19] = new EditorCheckFormat(activity);
        this.controllers[20] = new DirtyCtrl(activity);
        this.controllers[21] = new EditorCheckCut(activity);
        this.controllers[22] = new EditorCheckCopy(activity);
        this.controllers[23] = new EditorCheckPaste(activity);
        this.controllers[24] = new PasteSpecialCtrl(activity);
        this.controllers[25] = new UndoCtrl(activity);
        this.controllers[26] = new RedoCtrl(activity);
        this.controllers[27] = new CellEditableCtrl(activity);
        this.controllers[28] = new NotFormatCtrl(activity);
        this.controllers[29] = new FormatCtrl(activity);
        this.controllers[30] = new WrapTextCtrl(activity);
        this.controllers[31] = new ViewStateCtrl(activity);
        this.controllers[32] = new PasteFormatCtrl(activity);
        this.controllers[33] = new SelectionNotAllCtrl(activity);
        // Slot 5 receives DrmSendController, the last of the low slots to be filled.
        this.controllers[5] = new DrmSendController(activity);
        this.controllers[34] = new ActionEnabledCtrl(activity);
        this.controllers[35] = new MultipleShapeCtrl(activity);
        this.controllers[36] = new MultiShapeCtrl(activity);
        this.controllers[37] = new CellEditHiddenCtrl(activity);
        // Index 38 holds a second NotCacheFileController instance, so it gives the same result as
        // index 3.
        this.controllers[38] = new NotCacheFileController(activity);
        this.controllers[39] = new FirstSheetFlagCtrl(activity);
        this.controllers[40] = new ShapeEditHiddenCtrl(activity);

    }

}
