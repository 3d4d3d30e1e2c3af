/*
 * Removes the shape targeted in the tracker view by deleting the document text of the last
 * selection range. The deletion sits inside a document group event and, when one exists, a drawing
 * undo edit. Afterwards it clears the tracker target, resets the selection type and gesture state,
 * and collapses the selection to the range's old start. It then refreshes the action bar and
 * redraws.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.text.TFSpannableStringBuilder;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.undo.WriteUndoManager;

public class DeleteShapeAction extends WriteEditModeAction
{
	public DeleteShapeAction(WriteEditorActivity activity, int actionID)
	{
		super(activity, actionID);
	}
	
	
    @Override
    protected void doIt(TFAction.Extras extras)
    {
    	final WriteEditorActivity activity = getActivity();
		final AndroidEditorRootView rootView = activity.getRootView();
		final AndroidDocument doc = activity.getDocument();
		final WriteTrackerView trackerView = rootView.getTrackerView();
		
		if (trackerView != null && trackerView.getTargetShape() != null) {
			DrawingUndoManager drawingUndoManager = getDrawingUndoManager();
		    if (drawingUndoManager != null) {
		    	drawingUndoManager.beginEdit();
		    }
	       // The start offset is read before the edit so the collapsed caret lands where the
	       // deleted range began.
	       Range lastRange = doc.getSelection().getLastRange();
	       doc.startGroupEvent(lastRange);
	       int start = lastRange.getStartOffset();
			
			trackerView.setTargetShape(null);
			doc.setSelectionType(0);
			rootView.getGestureHandler().getGestureContext().setState(0);
			TFSpannableStringBuilder editable  = (TFSpannableStringBuilder)getActivity().getRootView().getEditableText(); 
			// An empty replacement removes everything from the start to the end of the last range.
			editable.replace(false, lastRange.getStartOffset(), lastRange.getEndOffset(), "", 0, 0);
			doc.select(Range.create$(lastRange.getStory(), start, true, start, true));
			
			// The group event closes before the drawing edit ends and commits, the reverse of the
			// order they were opened in.
			doc.endGroupEvent();
			if(drawingUndoManager != null)
			{
				drawingUndoManager.endEdit();
				drawingUndoManager.commit();
			}
			rootView.updateActionbar();
			rootView.invalidate();
		}
    }
    
    /**
     * Reaches the drawing undo manager through the activity's root view, document and write undo
     * manager. Callers handle a null result by skipping begin, end and commit.
     */
    protected DrawingUndoManager getDrawingUndoManager(){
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
