/*
 * Sets the text colour of the selected shapes, reusing the colour-choosing flow inherited from
 * FormatShapeColorAction. commit ignores its target parameter and uses getTargets() instead. The
 * delegator fills an attribute set from the chosen colour for the first shape and returns the
 * resulting foreground colour. ShowTextEditUtils then applies those attributes to every target,
 * and the colour is stored as the action's new value.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.ShowTextEditUtils;

import java.util.List;

public class FormatTextFontColorAction extends FormatShapeColorAction {

    public FormatTextFontColorAction(ShowEditorActivity context, int id) {
        super(context, id);
    }

    @Override
    protected boolean commit(IShape target, boolean any, int color, float opacity, TFAction.Extras extras) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        List<IShape> targets = getTargets();
        ShowActionDelegator delegator = activity.getActionDelegator();
        int foreColor = delegator.formatTextFontColor(targets.get(0), any, color, attrs);
        // Whether the action counts as consumed depends only on whether the attributes were
        // applied, not on the delegator call.
        boolean consumed = ShowTextEditUtils.setTextAttributes(activity, targets, attrs, false);
        if (!targets.isEmpty()) {
            setExtraNewValue(extras, foreColor);
        }
        return consumed;
    }

    @Override
    protected int getSchemeIndexForAutomaticColor() {
        return 1;
    }
}
