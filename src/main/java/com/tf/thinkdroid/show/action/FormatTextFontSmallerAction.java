/*
 * Makes the font of the selected shapes smaller. onClick bypasses any value selection by running
 * doIt with a fixed selected string. commit ignores its data entirely and, depending on the editor
 * mode, resizes either the inline text or the whole shape.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.action.ShowTextEditUtils;

import java.util.List;

/**
 * Action to decrease font size.
 * 
 */
public class FormatTextFontSmallerAction extends FormatShapeAction<Integer, String> {

    /** @see FormatShapeAction#FormatShapeAction(ShowEditorActivity, int) */
    public FormatTextFontSmallerAction(final ShowEditorActivity activity, final int actionId) {
        super(activity, actionId);
    }

    @Override
    protected Integer selectionToData(final String selection) {
        // No value is derived from the selection; commit works from the targets alone.
        return null;
    }

    @Override
    public void onClick(final View v) {
        // A one-entry extras with a fixed non-null selected value is built and passed straight to
        // doIt.
        final TFAction.Extras extras = new TFAction.Extras(1);
        setExtraSelected(extras, "Yuppy ...");
        doIt(extras);
    }
    
    @Override
    protected void setPopupCloseExtra(TFAction.Extras extras) {
        // The close-popup extra is set to false for this action.
        setExtraClosePopup(extras, false);
    }

    @Override
    protected boolean commit(final List<IShape> targets, final Integer data, final TFAction.Extras extras) {
        String pt = null;

        if (targets != null && !targets.isEmpty()) {
            final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            activity.getActionDelegator().formatTextFontSmaller(targets.get(0));
            
            final ShowModeHandler modeHandler = activity.getModeHandler();
            final EditorRootView rootView = modeHandler.getRootView();
            
            // In text edit mode the inline text is resized through the root view; otherwise the
            // shape-level font size of the targets is changed.
            if (modeHandler.isTextEditMode()) {
                pt = ShowTextEditUtils.increaseInlineTextFontSize(rootView, targets, false, false);
            } else {
                pt = ShowTextEditUtils.increaseShapeFontSize(targets, false, false);
            }
            
            // Both helpers yield the new size as text, or null. A null result leaves the extras
            // untouched and returns false.
            if (null != pt){
                setExtraNewValue(extras, pt);
                setExtraActionType(extras, ShowAction.ShowActionType.FONT_SIZE.toString());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
