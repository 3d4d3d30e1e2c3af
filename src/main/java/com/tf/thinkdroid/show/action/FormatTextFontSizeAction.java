/*
 * Sets the font size of the selected shapes' text from a numeric string. selectionToData parses
 * the string to an Integer. commit lets the delegator build the size attributes from the first
 * target, then applies them to the target list through ShowTextEditUtils.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.ShowTextEditUtils;

import java.util.List;

/**
 * Font size action for format text.
 * 
 */
public class FormatTextFontSizeAction extends FormatShapeAction<Integer, String> {

    /** @see FormatShapeAction#FormatShapeAction(ShowEditorActivity, int) */
    public FormatTextFontSizeAction(final ShowEditorActivity activity, final int actionId) {
        super(activity, actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Integer selectionToData(final String selection) {
        Integer size = null;
        if (null != selection){
            try {
                // For example "18" becomes 18, while "12.5" or "abc" throws and is mapped to null
                // below.
                size = Integer.parseInt(selection);
            } catch (final NumberFormatException nfe) {
                size = null;
            }
        }
        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean commit(final List<IShape> targets, final Integer data, final TFAction.Extras extras) {
        boolean isSuccess = false;

        // A null size, which comes from a null or unparseable string, makes commit return false
        // without changing anything.
        if (targets != null && !targets.isEmpty() && data != null) {
            final SimpleAttributeSet attr = new SimpleAttributeSet();
            final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            activity.getActionDelegator().formatTextFontSize(targets.get(0), data, attr);
            isSuccess = ShowTextEditUtils.setTextAttributes(activity, targets, attr, false);

            // The extras get the size text and the FONT_SIZE type only when the attributes were
            // applied.
            if (isSuccess) {
                setExtraNewValue(extras, String.valueOf(data));
                setExtraActionType(extras, ShowAction.ShowActionType.FONT_SIZE.toString());
            }
        }
        return isSuccess;
    }
}
