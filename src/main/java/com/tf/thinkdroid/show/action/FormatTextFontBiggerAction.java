/*
 * Enlarges the font size of the selected shapes one step per click. onClick calls doIt directly
 * with a fixed selected extra, and the popup is kept open. commit first calls the delegator's
 * formatTextFontBigger on the first shape, then grows the size with ShowTextEditUtils: inline text
 * in text-edit mode, whole shapes otherwise. It records the new size and the FONT_SIZE action type
 * in the extras.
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

public class FormatTextFontBiggerAction extends FormatShapeAction<Integer, String> {

    public FormatTextFontBiggerAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected Integer selectionToData(String option) {
        // Always null; commit never reads its selection argument.
        return null;
    }

    @Override
    public void onClick(View v) {

        TFAction.Extras extras = new TFAction.Extras(0x01);
        setExtraSelected(extras, "Yuppy");
        doIt(extras);
    }

    @Override
    protected void setPopupCloseExtra(TFAction.Extras extras) {

        // Passing false keeps the popup open, so the user can click repeatedly to step the size
        // up.
        setExtraClosePopup(extras, false);
    }

    @Override
    protected boolean commit(List<IShape> targets, Integer selection, TFAction.Extras extras) {

        boolean consumed = false;

        // A null or empty selection returns false and leaves the extras untouched.
        if (targets == null || targets.isEmpty()) {
            return consumed;
        }

        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        // Only the first target goes to the delegator, while both size utilities receive the whole
        // list.
        activity.getActionDelegator().formatTextFontBigger(targets.get(0));

        ShowModeHandler modeHandler = activity.getModeHandler();
        EditorRootView rootView = modeHandler.getRootView();

        String size = null;
        if (modeHandler.isTextEditMode()) {

            size = ShowTextEditUtils.increaseInlineTextFontSize(rootView, targets, true, false);
        } else {

            size = ShowTextEditUtils.increaseShapeFontSize(targets, true, false);
        }

        // A null size means nothing changed; consumed stays false and no new value or action type
        // is recorded.
        if (size != null) {

            consumed = true;
            setExtraNewValue(extras, size);
            setExtraActionType(extras, ShowAction.ShowActionType.FONT_SIZE.toString());
        }

        return consumed;
    }
}
