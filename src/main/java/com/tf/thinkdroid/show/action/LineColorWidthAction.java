/*
 * Sets the outline color and opacity of the selected line-capable shapes to a color picked through
 * ColorAction. When alpha is zero or below, it turns their outline off instead. One LineFormat is
 * built per call and applied shape by shape inside one undo update. getColorType reports 1 to the
 * base class.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

public final class LineColorWidthAction extends ColorAction {

    public LineColorWidthAction(ShowEditorActivity activity, int id) {
        super(activity, R.id.showoutlinecolorui);
    }

    @Override
    protected final boolean applyColor(List items, MSOColor color, float alpha, ActionParams result) {
        boolean ret = false;
        LineFormat lineFormat = new LineFormat(false);
        // Example: alpha 0 builds a format whose only setting is line-on false, which hides the
        // outline of every supported shape. Alpha 0.5 switches the line on with fill type 0, the
        // picked color and opacity 0.5.
        if (alpha > 0) {
            lineFormat.setLineOn(true);
            lineFormat.setFillType(0);
            lineFormat.setColor(color);
            lineFormat.setOpacity(alpha);
        } else {
            lineFormat.setLineOn(false);
        }
        UndoManager2 undoManager = null;
        if (getShowActivity() instanceof ShowEditorActivity) {
            undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
            undoManager.editSupport.beginUpdate();
        }
        boolean apply = false;
        // items is iterated without a null check, so callers must pass a list.
        Iterator<IShape> it = items.iterator();
        while (it.hasNext()) {
            IShape child = it.next();
            if (ShapeUtils.supportsLine(child)) {
                // Shapes with a defined line format share the one lineFormat object; the others
                // each get a copy from copyFormat.
                if (child.isDefined(IShape.LINE_FORMAT)) {
                    child.setLineFormat(lineFormat);
                } else {
                    child.setLineFormat((LineFormat) lineFormat.copyFormat());
                }
                apply = true;
            }
        }
        // ret is true once any shape supports a line, and only then is the shape-style action type
        // stored.
        ret = apply;
        if (ret) {
            setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
        }
        if (undoManager != null) {
            undoManager.editSupport.endUpdate();
            undoManager.editSupport.notifyChanged();
        }
        return ret;
    }

    @Override
    protected final int getColorType() {
        return 1;
    }

}
