/*
 * Attaches a new text box story to the shape whose run starts the last selection range. doIt reads
 * the run properties of the leaf there and acts only when the run type is 2. It then picks drawing
 * container 0 for leaves in the main story, or container 1 otherwise, and calls addTextToShape.
 * That call sits inside a document group event, after which the root view reloads its children and
 * redraws. addTextToShape creates a text box story linked back to the shape, the story and the
 * offset. It attaches the story to the shape and points the run at it. It then puts the caret at
 * offset 0, within a drawing undo edit when one is available.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.DrawingClientTextBox;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.TextBoxStory;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.RunPropertiesResolver;
import com.tf.write.model.undo.WriteUndoManager;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.ModelUtils;

public class DrawingAddTextBoxAction  extends WriteEditModeAction
{

	
	public DrawingAddTextBoxAction(WriteEditorActivity anActivity, int actionID)
	{
		
		super(anActivity, actionID);
	}

	
	@Override
	protected void doIt(TFAction.Extras extras)
	{
			WriteEditorActivity activity = getActivity();
	
			AndroidDocument document = activity.getDocument();
			Range currentRange = document.getSelection().getLastRange();
	        int startOffset = currentRange.getStartOffset();
	        
	    	Story story= document.getStory(currentRange.getStory());
	        Story.LeafElement leaf = story.getLeafElement(startOffset);
	        RunProperties curRpr = RunPropertiesResolver.getRunProperties(leaf);
	        
	        document.startGroupEvent(currentRange);
	        
        	// Container 0 is used for leaves in the main story and container 1 for every other
        	// story.
        	IDrawingContainer drawingContainer;
        	int storyID = leaf.getStory().getID();
        	// The leaf's start, not the selection start, is recorded, so the text box links to
        	// where the shape's run begins.
        	int offset = leaf.getStartOffset();
        	if (curRpr.getRunType() == 2) {
        		if (leaf.getStory().getID() == document.getMainStory()) {
        			drawingContainer = document.getDrawingGroupContainer().getDrawingContainer(0);
        		} else {
        			drawingContainer = document.getDrawingGroupContainer().getDrawingContainer(1);
        		} 
        		addTextToShape(drawingContainer, curRpr, document, storyID, offset);
        	}
        	document.endGroupEvent();
        	getActivity().getRootView().loadChildren();
		    getActivity().getRootView().invalidate();
	}
	

	private void addTextToShape(IDrawingContainer container, RunProperties rpr, AndroidDocument doc, int relStory, int relOffset) {
		long shapeId = rpr.getShape();
		IShape shape = container.findShape(shapeId);
		// An unknown shape id changes nothing here, though doIt still closes the group event and
		// reloads the views.
		if (shape != null) {
			DrawingUndoManager undoManager = getDrawingUndoManager();
		    if (undoManager != null) {
		    	undoManager.beginEdit();
		    }
			TextBoxStory tbs = AndroidModelActionUtils.DrawingAddTextActionCreateTextBoxStory(doc);
			tbs.setRelevantShapeID(shapeId);
			tbs.setRelevantStoryID(relStory);
			tbs.setRelevantOffset(relOffset);
			// The new story gets its default structure before it is attached and before the caret
			// is placed at offset 0 in it.
			ModelUtils.createDefaultStructForStory(tbs);
			DrawingClientTextBox ctextBox = DrawingClientTextBox.create$(shape);
			int tbsID = tbs.getID();
			ctextBox.setTextBoxStory(tbsID);
			shape.setClientTextbox(ctextBox);
			AndroidEditorRootView editorRootView = getActivity().getRootView();
			// Children are reloaded here, before selecting into the new story, and again by doIt
			// after the group event closes.
			editorRootView.loadChildren();

			// Points the resolved run properties at the new text box story's id.
			rpr.setStoryID(tbsID);
			doc.select(tbsID, 0);
			// Caret blinking is turned on once the selection has moved into the new text box.
			editorRootView.getCaret().setBlinkable(true);
			
	        if(undoManager != null){
				undoManager.endEdit();
				undoManager.commit();
	        }

		}
	}


	/**
	 * Same lookup as in DeleteShapeAction, kept as a private copy. A null result makes
	 * addTextToShape skip begin, end and commit.
	 */
	private DrawingUndoManager getDrawingUndoManager(){
    	DrawingUndoManager undoManager = null;
    	WriteEditorActivity activity = getActivity();
    	activity.getRootView().getDocument().getUndoManager().getDrawingUndoManager();
    	
    	if(activity != null){
    		AndroidRootView editorRoot = activity.getRootView();
    		if(editorRoot != null){
    			AndroidDocument document = editorRoot.getDocument();
    			if(document != null){
    				WriteUndoManager manager = document.getUndoManager();
    				if(manager != null){
    					undoManager = manager.getDrawingUndoManager();
    				}
    			}
    		}
    	}
    	return undoManager;
    }
}
