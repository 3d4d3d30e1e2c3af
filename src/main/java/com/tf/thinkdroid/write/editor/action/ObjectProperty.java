/*
 * Gives an enable state, plus popup adjustments, for a shape property item. It is enabled only
 * while a shape is both the tracker's target and selected in the document, and the finder view is
 * not editing. While enabled, isEnabled also shows either the image-style or the shape-style item
 * and sets the matching icon, depending on whether the target shape is a picture. doIt and action
 * are both empty, so triggering the item changes nothing.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.widget.IItemStateContainer;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;

/**
 * Show custom shape editor by selected picture/autoshape/etc.
 */
public class ObjectProperty extends WriteEditorAction {

    public ObjectProperty(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    public boolean isEnabled() {
        final boolean isVisible = super.isEnabled();
        boolean isEnabled = false;

        WriteEditorActivity activity = getActivity();
        AndroidEditorRootView rootView = activity.getRootView();
        WriteTrackerView trackerView = rootView.getTrackerView();
        
        if(trackerView != null){
            IShape shape = trackerView.getTargetShape();
            if (shape != null && activity.getDocument().isShapeSelected())
                isEnabled = true;
                
            // Finder editing disables the action even when a shape is selected.
            if(activity.getFinderView().isFinderViewEditing()){
            	isEnabled = false;
            }

            if(isVisible && isEnabled){
                IItemStateContainer stateContainer = activity.getSPopupManager(); // s popup mode

                // shape is non-null here, because isEnabled can only be true after the shape check
                // above passed.
                boolean isImageShapeSelected = ShapeTypeUtils.isPictureShape(shape.getShapeType());
                
                // Exactly one of the two style items stays visible: image style for pictures,
                // shape style for anything else.
                stateContainer.setItemVisibility(R.id.write_action_change_shape_image_style, isImageShapeSelected ? View.VISIBLE : View.GONE);
                stateContainer.setItemVisibility(R.id.write_action_change_shape_style, !isImageShapeSelected ? View.VISIBLE :View.GONE);
                
                
                // The icon is reset on every enabled check, so it follows whichever shape is
                // currently targeted.
                int iconStyleID = isImageShapeSelected ? R.drawable.btn_image_property : R.drawable.btn_shape_property;
                ((ISPopupManager)stateContainer).changeActionIcon(getActionID(), iconStyleID);
                
            }
        }
        
        
        
        return isVisible && isEnabled;
	}

    @Override
    protected void doIt(TFAction.Extras extras) {
        // this action does nothing
    }
    
    /**
     * Overriding action with an empty body means the inherited action handling never runs for this
     * item.
     */
    @Override
    public void action(TFAction.Extras extras) {
        // this action does nothing
    }
}
