/*
 * Inserts a drawing from a separate scribble pad screen into the document at the selection. doIt
 * runs twice per insertion. With neither a result intent nor a result code, it launches the pad
 * for a result. When called again with a returned intent and RESULT_OK, it builds a shape from
 * that intent, inserts it through the inherited insertShape and selects it. Every pass, including
 * any other mix of extras, ends by closing the popup, but only while the editor is in edit mode.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.gesture.EditorGestureHandler;
import com.tf.thinkdroid.write.viewer.GestureHandler;
import com.tf.write.drawing.DrawingUtilities;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.util.AndroidModelActionUtils;

public class InsertShapeFromScribblePad extends AbstractInsertShape {
       
    public InsertShapeFromScribblePad(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    @Override
    protected void doIt(TFAction.Extras extras) {
        WriteEditorActivity a = getActivity();
        if(a.isEditMode()){
            Intent data = getExtraIntent(extras);
            Integer resultCode = getExtraResultCode(extras);
            
            if(data == null && resultCode == null){ // 1 start
                // start to insert shape from scribble pad
                Intent intent = IntentUtils.createForInsertShape(a);
                // The request code is this action's own resource id, the same id the action is
                // built with.
                a.startActivityForResult(intent, R.id.write_action_insert_shape_from_scribble_pad);
            
            }else if(data != null && resultCode != null && 
                    resultCode.intValue() == Activity.RESULT_OK){ // 2 post
                
                // obtain a shape from data and insert into active view
                AndroidDocument doc = a.getDocument();
                // The shape is anchored at the end offset of the selection's last range, so with a
                // span selected it lands after the span: a range 10..15 gives offset 15.
                Range curRange = doc.getSelection().getLastRange();
                
                int offset = curRange.getEndOffset();
                int story = curRange.getStory();
                Story storyObj = doc.getStory(story);
                
                Story.Element textRun = storyObj.getLeafElement(offset);
                
                // The drawing container comes from the leaf text run at that offset. When
                // insertScribble returns null, nothing is inserted or selected, but the popup is
                // still closed below.
                IDrawingContainer dc = DrawingUtilities.getDrawingContainer(textRun);
                IShape shape = InsertionUtils.insertScribble(dc, data);
                if(shape != null){
                    
                    AndroidModelActionUtils.InsertShapeFromScribblePadDoIt(shape);
                    
                    AndroidEditorRootView rootView = a.getRootView();
                    insertShape(shape, rootView, doc);
                    
                    // select inserted shape
                    GestureHandler gh = rootView.getGestureHandler();
                    // The new shape is only marked selected, and the context menu hidden, when the
                    // handler is an EditorGestureHandler; otherwise insertShape's result is left
                    // as is.
                    if(gh != null && gh instanceof EditorGestureHandler){
                        
                        GestureHandler.GestureContext gestureContext = ((EditorGestureHandler)gh).getGestureContext();
                        gestureContext.setSelectedShape(shape); 
                        gestureContext.setContextMenuShowing(false);
                    }
                }
            }
            
            // finish action
            handleSPopupClose();
        }        
    }
}
