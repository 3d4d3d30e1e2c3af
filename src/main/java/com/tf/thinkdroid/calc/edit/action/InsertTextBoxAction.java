/*
 * Adds an empty text box to the active sheet and starts text editing on it. The shape is sized 130
 * dp square, placed through createShapeAt relative to the editor's book view, given an empty
 * FormattedText and selected. If a shape of the same type was already selected, the new box is
 * moved 40 pixels right and down in view coordinates and that shape is deselected. Listeners are
 * then told that the shape selection changed and that text editing began, and open popups are
 * dismissed last.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;

import java.awt.Dimension;
import java.awt.Rectangle;

public final class InsertTextBoxAction extends ShapeAnchorAction {
    /**
     * The pixel size is computed once per action instance from the density at construction time.
     */
    private Dimension textBoxSize = new Dimension((int) DensityUtils.dpToPx(130), (int) DensityUtils.dpToPx(130)); 
    
    public InsertTextBoxAction(TFActivity editor, int menuString, ControllerHolder controllerHolder) {
        // Two controllers are taken from the holder by fixed indices and handed to
        // ShapeAnchorAction.
        super(editor, 2131493501,
            new ActionController[]{controllerHolder.getController(0), controllerHolder.getController(37)});
    }

    @Override
    protected final void doAction(ActionParams params) {
        CalcEditorActivity editor = getEditor();
        if (editor == null) {
            return;
        }
        
        // The popup-close flag is set even when no shape is created below.
        setExtraClosePopup(params, true);
        
        CVSheet sheet = editor.getDocument().getActiveSheet2();
        IShape textboxShape = ShapeFactory.createTextbox(sheet);
        
        // A null shape from the factory leaves the sheet and the selection untouched.
        if (textboxShape != null) {
            textboxShape.setBounds(createShapeAt(new Rectangle(textBoxSize), editor.getEditorBookView()));
            editor.getEditorBookView().requestFocus();
            textboxShape.setClientTextbox(new FormattedText());
            
            if (editor.getSelectedShapes() != null) {
                // Only the first selected shape is compared by type, and it is the one deselected
                // afterwards.
                IShape selected = editor.getSelectedShapes().getShape(0);
                if (selected.getShapeType() == textboxShape.getShapeType()) {
                    // The bounds are converted to view pixels to apply the nudge, then converted
                    // back to cell-based bounds.
                    Rectangle nudged = editor.getEditorBookView().toViewRect((ShapeBounds) textboxShape.getBounds());
                    nudged.translate(40, 40);
                    textboxShape.setBounds(editor.getEditorBookView().toCellRect(nudged));
                }
                selected.setSelected(false);
            }
            
            textboxShape.setSelected(true);
            editor.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
            // The new shape is passed as the new value so listeners know which shape to edit.
            firePropertyChange(sheet, "shapeTextEditStarted", null, textboxShape);
            editor.getPresenter().dismissPopups();
        }
    }   
}
