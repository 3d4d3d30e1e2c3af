/*
 * Spreads three or more shapes vertically so the gaps between neighbours are equal, keeping each
 * shape's x, width and height. The shapes are sorted top to bottom by their centers. The union of
 * their bounds sets the span, and the free height of that span is split evenly among the gaps.
 * Items come from the drawing model's non-null shapes, showDialog runs the action at once, and all
 * bounds changes sit in one compound on the undo manager.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Distribute the selected shapes vertically so that the space between the
 * selected objects is equal, using the outermost shapes as the beginning and
 * ending reference points. When applied to three or more objects this aligns
 * the objects vertically so that the spacing between them is equal.
 */
public final class DistributeVerticallyAction extends ShowTextAction {

    public DistributeVerticallyAction(ShowEditorActivity activity,
            int iconResId) {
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

        // With two or fewer shapes there is no inner shape to move, so the method returns false
        // and opens no compound.
        if (items.size() > 2) {
            ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            UndoManager2 m = activity.getUndoManager2();
            m.compound.begin();

            ShapeRange shapeRange = new ShapeRange(items);
            // Sorting by center y, not by top edge, orders a tall shape by its middle.
            shapeRange.sort(new Comparator() {
                //다른 말로 하면.. UpperToLower
                @Override
                public int compare(Object first, Object second) {
                    IShape shape1 = (IShape) first;
                    IShape shape2 = (IShape) second;
                    Rectangle bound1 = BoundsUtil.getBoundsRect(shape1);
                    Rectangle bound2 = BoundsUtil.getBoundsRect(shape2);
                    return (bound1.y + bound1.height / 2) - (bound2.y + bound2.height / 2);
                }
            });

            Rectangle refRect = null;
            int spaceSum = 0;

            // Builds refRect as the union of all the bounds and spaceSum as the total of all the
            // heights.
            for (int i = 0; i < shapeRange.size(); i++) {
                IShape item = shapeRange.getShape(i);
                Rectangle rectBound = BoundsUtil.getBoundsRect(item);

                if (refRect == null) {
                    refRect = new Rectangle(rectBound);
                } else {
                    refRect.add(rectBound);
                }

                spaceSum += rectBound.height;
            }

            // The free height is divided over size - 1 gaps. For example, shapes at y 10 (height
            // 30), 60 (height 20) and 130 (height 40) give a union height of 160 and a height sum
            // of 90, so each gap is 70 / 2 = 35.
            double avg = refRect.height - spaceSum;
            avg /= (shapeRange.size() - 1);

            // Rounding makes the gap a whole number. Because the rounded gap is added once per
            // gap, the last shape's bottom edge can drift off the union's bottom edge by the
            // accumulated rounding.
            int smallAvg = (int) Math.round(avg);

            // creponA is the running top edge. It starts at the union's top edge, and each placed
            // shape advances it by its own height plus the gap, giving top edges of 10, 75 and 130
            // in the example above.
            int creponA = refRect.y;

            for (int i = 0; i < shapeRange.size(); i++) {
                IShape item = shapeRange.getShape(i);

                Rectangle rectBound = BoundsUtil.getBoundsRect(item);

                rectBound.y = creponA;

                creponA = rectBound.y + rectBound.height + smallAvg;

                // Only y was changed on the reread rectangle, so each shape keeps its own height
                // and horizontal position.
                item.setBounds(new RectangularBounds(rectBound));
            }

            result = true;
            m.compound.end();
            m.compound.flush();
        }

        return result;
    }

    @Override
    protected final void onResultStored(ActionParams params) {
        params.put("thinkdroid.action.closepopup", false);
    }
}
