/*
 * Names editor view events as string constants. CalcShapeBoundsTracker fires
 * SHAEPE_SELECTION_ADJUSTING through the activity while a shape is moved, resized or rotated.
 */
package com.tf.thinkdroid.calc.edit.view;

public interface IEditorViewEvents {
    String SHAPE_TEXT_EDIT_STARTED="shapeTextEditStarted"
        , SHEET_LIST_MODIFIED = "sheetListModified"
        , RECALCED = "recalced"
        , MERGED = "merge"
        , SHAEPE_SELECTION_ADJUSTING = "shapeSelectionAdjusting"
        , CHANGE_SELECION_MODE = "changeSelectionMode"
        , BEFORE_SAVE = "beforeSave"
        , SAVED = "saved"
        , ACTION_CONTEXT_MENU = "action_cxtmenu"
        , CUT = "cut"
        , CLEAR_COPY = "clearCopy"
        , COPIED = "copy"
        , PASTED = "paste"
        , VIEWER_MODE = "viewerMode"
    ;
}
