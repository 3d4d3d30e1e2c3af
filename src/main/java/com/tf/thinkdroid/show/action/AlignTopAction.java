/*
 * Moves every shape in the item list so they share the smallest top edge among them, keeping each
 * shape's x, width and height. getItems collects the non-null shapes of the activity's drawing
 * model. showDialog runs the action at once with those items instead of showing a dialog.
 * applyItems does the alignment inside one compound on the undo manager.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlignTopAction extends ShowTextAction {

    public AlignTopAction(ShowEditorActivity activity, int iconResId) {
        super(activity, iconResId);
    }

    @Override
    protected final List getItems() {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();

        List list = new ArrayList();
        ShapeCollection drawingModel = activity.getDrawingModel();
        for (int i = 0; i < drawingModel.size(); i++) {
            IShape shape = drawingModel.getShape(i);
            if (shape != null) {
                list.add(shape);
            }
        }

        return list;
    }

    @Override
    protected final Object createSelection(Object newValue) {
        return null;
    }

    @Override
    protected final void showDialog(Context context, Object items) {
        runAction(items);
    }

    @Override
    protected final boolean applyItems(List items, Object newValue, ActionParams params) {
        boolean result = false;

        // Fewer than two shapes leave nothing to align, so the method returns false without
        // opening a compound.
        if (items.size() > 1) {
            ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            UndoManager2 m = activity.getUndoManager2();
            m.compound.begin();
            
            // The first pass finds the minimum y. Starting at Integer.MAX_VALUE lets any real top
            // replace it, so tops of 40, 10 and 25 give 10.
            int top = Integer.MAX_VALUE;
            for (Iterator shapeIter = items.iterator(); shapeIter.hasNext();) {
                IShape shape = (IShape) shapeIter.next();
                Rectangle selBound = BoundsUtil.getBoundsRect(shape);
                int y = selBound.y;
                if (y < top) {
                    top = y;
                }
            }

            // The second pass rereads each bounds rectangle and rewrites only y, so shapes with
            // tops 40, 10 and 25 all end at 10.
            for (Iterator shapeIter = items.iterator(); shapeIter.hasNext();) {
                IShape shape = (IShape) shapeIter.next();
                Rectangle selBound = BoundsUtil.getBoundsRect(shape);
                selBound.y = top;
                shape.setBounds(new RectangularBounds(selBound));
            }

            // end and then flush close the compound only after every shape's bounds are set, so
            // the moves are recorded together.
            m.compound.end();
            m.compound.flush();
            
            result = true;
        }

        return result;
    }

    @Override
    protected final void onResultStored(ActionParams params) {
        // After the result is stored, false is put under the close-popup key of the action
        // parameters.
        params.put("thinkdroid.action.closepopup", false);
    }
}
