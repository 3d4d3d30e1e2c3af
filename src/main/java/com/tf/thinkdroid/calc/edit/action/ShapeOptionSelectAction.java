/*
 * Applies a style, picked by a grid index in a result intent, to each selected shape inside one
 * drawing undo edit, firing a shapeProperties event on the active sheet for every shape and then
 * refreshing the editor.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;

import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.ShapeChangeEvent;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.thinkdroid.spopup.v2.util.ShapeStyles;

public final class ShapeOptionSelectAction extends EditorControlPanel {

    public ShapeOptionSelectAction(TFActivity p_editor, int p_actionID) {
        // The given action id is ignored in favour of a fixed one.
        super(p_editor, 2131493648);
    }

    /**
     * Applies the chosen style to the selected shapes.
     */
    protected final void doIt(ActionParams p_params) {
      Intent data = getExtraIntent(p_params);
      Integer resultCode = getExtraResultCode(p_params);
      // When both the intent and result code are absent, the popup is told not to close; any other
      // non-OK combination does nothing.
      if(data == null && resultCode == null){
        setExtraClosePopup(p_params, false); //cancel이면 popup을 닫을 필요없다.
      }else if (data != null && resultCode != null && resultCode == Activity.RESULT_OK) {
          CalcEditorActivity editor = getEditor();
          // Falls back to -1 when the extra is missing, and that value is passed to
          // ShapeStyles.getStyle as it is.
          int selectedGridItem = data.getIntExtra( "selectedGridItem", -1 );

            ShapeCollection sc = editor.getSelectedShapes();
            if (sc != null) {
              
              DrawingUndoManager undoManager = getEditor().getDrawingUndoManager();
              // beginEdit here and endEdit and commit after the loop make all shapes' changes one
              // undo entry.
              undoManager.beginEdit();
              CVDocument workbook = editor.getDocument(); 
              
              for (int i = 0; i < sc.size(); i++) {
                // Every shape gets the style looked up from the same grid index.
                ShapeStyles.applyStyle(sc.get(i), ShapeStyles.getStyle(selectedGridItem));
                
                ShapeChangeEvent sce = ShapeChangeEvent.create(workbook.getActiveSheet(), "shapeProperties", null, sc.get(i));
                 workbook.getActiveSheet2().fireEvent(sce.getPropertyName(), sce.getOldValue(), sce.getNewValue()); 
              }
              undoManager.endEdit();
              undoManager.commit();
              
              refreshEditor();
            }
        }
    }
}
