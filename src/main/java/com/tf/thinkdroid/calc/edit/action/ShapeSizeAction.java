/*
 * Opens a size dialog for one selected picture shape. doAction converts the shape's bounds to view
 * coordinates and passes the width and height, the values 800 and 800, and a ShapeResizeListener
 * bound to this action and the shape to the dialog factory.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtil;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.SizeDialogFactory;

import java.awt.Rectangle;

public final class ShapeSizeAction  extends DrawingUndoableAction {

	public ShapeSizeAction(TFActivity activity, int titleResid) {
		super(activity, 2131493622);
	}

	@Override
	protected final void doAction(ActionParams actionParams) {
		CalcEditorActivity editor = this.getEditor();
	    ShapeCollection selectedShapes = editor.getSelectedShapes();	
	    // Nothing happens when there is no selection, when more than one shape is selected, or
	    // when the single shape is not a picture type.
	    if (selectedShapes != null && selectedShapes.size() == 1) {
		    IShape shape = selectedShapes.getShape(0);
		    if (ShapeUtil.isPictureType(shape.getShapeType())) {
			    EditorBookView undoTarget = editor.getEditorBookView();
			    Rectangle boundRect = undoTarget.toViewRect((ShapeBounds) shape.getBounds());
			    int width = boundRect.width;
			    int height = boundRect.height;
			    
			    SizeDialogFactory.createSizeDialog(editor, width, height, 800, 800, 
			    	new ShapeResizeListener(this, shape)).show();
	    	}
	    }
	}
}
