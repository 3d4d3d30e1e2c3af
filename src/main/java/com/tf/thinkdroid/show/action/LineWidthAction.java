/*
 * Sets one outline width, passed around as text, on every selected line-capable shape.
 * getDefaultSelection finds the width the shapes have in common. prepareItems turns a Float width
 * into text, and createSelection parses text back into a Float. applyItems writes that Float into
 * a shared LineFormat under one undo update and also stores it as the result's new value. The
 * popup stays open after a result is stored.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

public final class LineWidthAction extends ShapeListAction {

    public LineWidthAction(ShowEditorActivity activity, int id) {
        // The id argument is not passed on; the action registers under
        // R.id.showlineshincreasethcreaseth.
        super(activity, R.id.showlineshincreasethcreaseth);
    }

    @Override
    protected final void onResultStored(ActionParams result) {
        result.put("thinkdroid.action.closepopup", false);
    }

    @Override
    protected final Object createSelection(Object result) {
        // Text that is null or not a number yields null, which makes applyItems return false.
        return parseFloatOrNull((String) result);
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams result) {
        Float width = (Float) selection;
        boolean apply = false;
        if (items != null && !items.isEmpty() && width != null) {
            LineFormat lf = new LineFormat();
            UndoManager2 undoManager = null;
            if (getShowActivity() instanceof ShowEditorActivity) {
                undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                undoManager.editSupport.beginUpdate();
            }
            lf.setLineOn(true);
            // A negative width is written as 0. Example: "-1.5" parses to -1.5 and the line gets
            // width 0, while setExtraNewValue below receives the parsed Float unchanged.
            lf.setWidth(width.floatValue() < 0 ? 0 : width.floatValue());
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape child = it.next();
                if (ShapeUtils.supportsLine(child)) {
                    if (child.isDefined(IShape.LINE_FORMAT)) {
                        child.setLineFormat(lf);
                    } else {
                        child.setLineFormat((LineFormat) lf.copyFormat());
                    }
                    apply = true;
                }
            }
            if (apply) {
                setExtraNewValue(result, width);
                setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            if (undoManager != null) {
                undoManager.editSupport.endUpdate();
                undoManager.editSupport.notifyChanged();
            }
        }
        return apply;
    }

    @Override
    protected final Object prepareItems(Object value) {
        Float fvalue = (Float) value;
        // A null width falls back to 0.75. Float.toString then gives text such as "0.75" or "2.0".
        if (fvalue == null) {
            fvalue = 0.75f;
        }
        return fvalue.toString();
    }

    private static Float parseFloatOrNull(String value) {
        try {
            if (value != null) {
                return Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            ;
        }
        return null;
    }

    @Override
    protected final Object getDefaultSelection(List items) {
        // the common width of all line shapes, or null when they differ
        Float old = null;
        boolean choose = true;
        Float fv = null;
        if (items != null && !items.isEmpty()) {
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape lperty = it.next();
                if (ShapeUtils.supportsLine(lperty)) {
                    LineFormat lf = (lperty).getLineFormat();
                    // A shape whose line is off counts as width 0f, so it matches a shape whose
                    // line is on with width 0.
                    if (lf.getBooleanProperty(LineFormat.LINE_ON)) {
                        fv = (float) lf.getDoubleProperty(LineFormat.WIDTH);
                    } else {
                        fv = 0f;
                    }
                    // The first supported shape fixes the reference value, and each later one must
                    // equal it by Float.equals or the method returns null at once. Example: widths
                    // 1.0, 1.0 return 1.0, while 1.0, 1.0, 2.25 return null. With no supported
                    // shapes the result is null.
                    if (choose) {
                        old = fv;
                        choose = false;
                        fv = null;
                    } else if (!old.equals(fv)) {
                        return null;
                    }
                }
            }
        }
        return old;
    }
}
