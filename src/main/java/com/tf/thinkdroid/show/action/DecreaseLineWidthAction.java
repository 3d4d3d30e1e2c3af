/*
 * Narrows the outline of each selected line-capable shape by 0.25 per click while leaving the
 * popup open. There is no selection value. applyItems reads each shape's current width, subtracts
 * the step and writes the format back, all inside one undo update when the activity is a
 * ShowEditorActivity.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

public final class DecreaseLineWidthAction extends ShapeListAction {

    public DecreaseLineWidthAction(ShowEditorActivity activity, int id) {
        // The id argument is not passed on; the action always registers under
        // R.id.showlineshdecreasethcreaseth.
        super(activity, R.id.showlineshdecreasethcreaseth);
    }

    @Override
    public final void onClick(View v) {
        ActionParams result = new ActionParams(1);
        setExtraSelected(result, "what...?");
        setExtraClosePopup(result, false);
        action(result);
    }

    @Override
    protected final Object createSelection(Object result) {
        return null;
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams result) {
        boolean ret = false;
        if (items != null && !items.isEmpty()) {
            UndoManager2 undoManager = null;
            if (getShowActivity() instanceof ShowEditorActivity) {
                undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                undoManager.editSupport.beginUpdate();
            }
            boolean apply = false;
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape child = it.next();
                if (ShapeUtils.supportsLine(child)) {
                    LineFormat lf;
                    // A shape with no defined line format starts from a new LineFormat, and that
                    // format's width is the base for the subtraction. Otherwise the shape's own
                    // format object is edited.
                    if (!child.isDefined(IShape.LINE_FORMAT)) {
                        lf = new LineFormat();
                    } else {
                        lf = child.getLineFormat();
                    }
                    double v = lf.getDoubleProperty(LineFormat.WIDTH);
                    v -= 0.25;
                    lf.setLineOn(true);
                    // the width only shrinks while it stays positive
                    if (v > 0) {
                        lf.setWidth(v);
                    }
                    // The line is switched on and the format set again even when the width stays,
                    // so apply is true for every line-capable shape. Example: width 1.0 becomes
                    // 0.75, while width 0.25 gives v = 0 and stays 0.25.
                    child.setLineFormat(lf);
                    apply = true;
                }
            }
            if (apply) {
                setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            if (undoManager != null) {
                undoManager.editSupport.endUpdate();
                undoManager.editSupport.notifyChanged();
            }
            ret = apply;
        }
        return ret;
    }

}
