/*
 * Gives subclasses one routine that sets a text format type on the shapes of the drawing model,
 * all inside a single format edit of the undo manager. Shapes are flattened and table shapes are
 * skipped. While editing with several shapes, only the secondary shape is changed. After each
 * applied shape the current slide is refreshed, the edit view is flagged as modified if editing,
 * and editing is ended.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.NoteEditState;

public abstract class TextFormatAction extends ShowAction {

	public TextFormatAction(final ShowEditorActivity activity, final int type) {
		super(activity, type);
	}

    protected final void applyTextFormat(int formatType) {
        ShowEditorActivity showActivity = (ShowEditorActivity)getShowActivity();
        ShapeCollection collection = 
        					ShapeUtils.flattenShapes(showActivity.getDrawingModel(), true);
		UndoManager2 undoManager2 = showActivity.getUndoManager2();
		// begin here pairs with end and commit after the loop, so every shape changed in the loop
		// falls inside one undo step.
		undoManager2.formatEdit.begin();

		for (int i = 0; i < collection.size(); i++) {
			IShape shape = collection.getShape(i);
			NoteEditState state = (NoteEditState) getShowActivity().getStateManager();
			
			// While editing with several shapes, only the secondary shape is used, and setting i
			// to the size ends the loop after this pass.
			if(state.isEditing() && collection.size() > 1) {
				shape = state.getSecondaryShape();
				i = collection.size(); //breaks the for loop
			}
			
			//Ignore TableShape
			if (shape instanceof ShowTableShape) {
				continue;
			}
			
			TextFormat textFormat = new TextFormat();
			textFormat.setFormatType(formatType);
			
			boolean textApplied = false;
        	if (shape != null) {
	            // A shape that already defines a format gets the new object itself; otherwise it
	            // gets the copy returned by copyFormat.
	            if(shape.isDefined(IShape.TEXT_FORMAT)) {
	        		shape.setTextFormat(textFormat);
	            } else {
                    textFormat = (TextFormat) textFormat.copyFormat();
	        		shape.setTextFormat(textFormat);
	            }
	            textApplied = true;
        	}
			final TextFormat to = shape.getTextFormat();
			if (textApplied) {
				
				to.getIntProperty(TextFormat.FORMAT_TYPE);
				Slide slide = showActivity.getCurrentSlide();
				showActivity.getSlideController().getSlideManager().refreshSlide(slide, -1);

				NoteEditState noteState = (NoteEditState) showActivity.getStateManager();
				if(noteState.isEditing()) {
					// The modified flag is set while still in edit mode, before the endEditing
					// call below.
					noteState.getSelectableRootView().setModifiedFlag((byte)0x8);
				}
				
				// endEditing runs after every applied shape, so on later passes isEditing reflects
				// the state left by the first shape.
				noteState.endEditing();
		        
			}
		}
		
		undoManager2.formatEdit.end();
		undoManager2.formatEdit.commit();
    }		
}
