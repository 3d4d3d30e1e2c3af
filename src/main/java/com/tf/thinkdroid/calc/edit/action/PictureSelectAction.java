/*
 * Applies an effect preset, chosen by a grid index returned in a result intent, to each selected
 * shape as a single drawing undo step. doIt checks for an OK result, reads the index from the
 * intent extras, applies the preset and fires a shapeProperties event on the active sheet for each
 * shape, then commits the undo edit and refreshes the editor.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.ShapeChangeEvent;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.thinkdroid.drawing.image.ShapeEffectPresets;

public final class PictureSelectAction extends EditorControlPanel {

    public PictureSelectAction(TFActivity p_editor, int p_actionID) {
        // The given action id is ignored in favour of a fixed one.
        super(p_editor, 2131493650);
    }

    /**
     * Applies the chosen grid item to the selected shapes.
     */
    protected final void doIt(ActionParams p_params) {
      Intent data = getExtraIntent(p_params);
      Integer resultCode = getExtraResultCode(p_params);
        // Nothing happens unless both the intent and result code exist and the result is
        // RESULT_OK.
        if (data != null && resultCode != null && resultCode == Activity.RESULT_OK) {
          CalcEditorActivity editor = getEditor();
        	Intent i = data;
            Bundle b = i.getExtras();

            // Bundle.getInt returns 0 when the key is absent, so a missing extra applies preset 0.
            int selectedGridItem = b.getInt("selectedGridItem");

            ShapeCollection sc = editor.getSelectedShapes();
            if (sc != null) {
              DrawingUndoManager undoManager = getEditor().getDrawingUndoManager();
              
              // Opening the edit before the loop and closing and committing it after groups every
              // shape's change into one undo entry.
              undoManager.beginEdit();
              CVDocument workbook = editor.getDocument(); 
              for (int shapeIndex = 0; shapeIndex < sc.size(); shapeIndex++) {
                ShapeEffectPresets.applyPreset(sc.get(shapeIndex), selectedGridItem);
                
                // An event is built and fired per shape so the view of each changed shape is
                // updated.
                ShapeChangeEvent sce = ShapeChangeEvent.create(workbook.getActiveSheet(), 
                    "shapeProperties", null, sc.get(shapeIndex));
                workbook.getActiveSheet2().fireEvent(sce.getPropertyName(), sce.getOldValue(), sce.getNewValue());
              }
              undoManager.endEdit();
              undoManager.commit();
              
              refreshEditor();
            }
        }
    }
}
