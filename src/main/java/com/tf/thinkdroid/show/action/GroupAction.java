/*
 * Replaces the current slide's selected shapes with one new group shape holding them, and rebuilds
 * the slide's animation timing without the grouped shapes. applyItems ignores its items argument
 * and works from the slide's selected range. It checks the selection, removes each shape together
 * with its animations and connector rules, builds the new timing, creates and fills the group
 * through groupShapes, inserts it, selects it and records the undo edits. groupShapes is static
 * and also takes an ungroup flag, under which sub shapes carrying a group fill get a fresh fill
 * format.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.SlideTimingHelper;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;
import com.tf.thinkdroid.show.undo.edit.ShowGroupUndoableEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Group the selected shapes into a group shape.
 */
public final class GroupAction extends ShowTextAction {

    public GroupAction(ShowEditorActivity activity, int iconResId) {
        super(activity, R.drawable.group);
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
        final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        final ShowSlideController slideCtrl = activity.getSlideController();

        // undo/redo 때문에 백업 필요
        Slide slide = activity.getCurrentSlide();
        ShapeCollection slideShapes = slide.getShapes();
        // The full shape list is copied before anything is removed, so the group undo edit keeps
        // the slide's prior contents.
        ShapeRange slideShapeRanges = slideShapes.subRange(0, slideShapes.size());

        ShapeRange shapeRange = slideShapes.getSelectedRange();
        // Fewer than two selected shapes cannot form a group, so returning false here leaves the
        // slide unchanged.
        if (shapeRange.size() < 2) {
            return false;
        }

        // 그룹화가 잠긴 shape 가 있으면 그룹화하지 않음
        for (int i = 0; i < shapeRange.size(); i++) {
            if (shapeRange.getShape(i).isLockAgainstGrouping()) {
                return false;
            }
        }

        SlideTiming slideTiming = slide.timing;
        LinkedList prevList = new LinkedList();
        // Without timing, prevList stays empty, which later sets the slide's timing to null.
        if (slideTiming != null) {
            SlideTimingParser parser = new SlideTimingParser(slideTiming, slide);
            prevList = parser.animations;
        }
        
        // index ends as the position the last selected shape held when it was removed, and the
        // group is inserted there. Each earlier removal shifts later positions down by one.
        int index = 0;
        for (int i = 0; i < shapeRange.size(); i++) {
            IShape temp = shapeRange.getShape(i);
            
            long selectID = temp.getShapeID();
            index = slideShapes.indexOf(temp);
            
            slideShapes.removeAt(index);
            
            // Drops every animation that targets the removed shape. j-- keeps the entry that
            // slides into position j from being skipped.
            for (int j = 0; j < prevList.size(); j++) {
                AnimationInfo info = (AnimationInfo) prevList.get(j);                     
                  if (selectID == info.getShapeID())  {            
                      prevList.remove(j);                                                  
                      j--;
                  }
            }
            
            // the slide's references to the shape: the connector rules that name it
            slide.getSolver().clearShape(selectID);
        }
        
        ArrayList selShapeIDList = new ArrayList();

        SlideTiming newTiming = new SlideTiming();
        
        // When no animations remain, the slide gets null timing. Otherwise a new SlideTiming takes
        // the builder's time-node list and build list, each only where present.
        if (prevList.size() == 0) {
            newTiming = null;
        } else {
            LinkedList buildInfoList = SlideTimingHelper.createBuildInfos(prevList,getActivity().getCurrentSlide().getShapes());
            
            SlideTimingBuilder builder = new SlideTimingBuilder(slide, prevList, buildInfoList);
            CTTimeNodeList timeNodeList = builder.getTimeNodeList();
            CTBuildList buildList = builder.getBuildList();
            if (timeNodeList != null) {
                newTiming.setTimeNodeList(timeNodeList);
            }

            if (buildList != null) {
                newTiming.setBuildList(buildList);
            }
        }
        
        //Slide 의 timeInfo 설정
        slide.timing = newTiming;

        GroupShape groupShape = new GroupShape();
        // The group is attached to the slide before an ID is allocated from that same slide.
        groupShape.setContainer(slide);
        // 새 group shape 의 ID 할당
        slide.allocateShapeID();
        groupShape.setShapeID(slide.getAllocatedShapeID());

        groupShapes(groupShape, shapeRange, false);

        slideShapes.insert(index, groupShape);

        // The selection moves from the former shapes to the group.
        groupShape.setSelected(true);
        shapeRange.setSelected(false);

        selShapeIDList.add(Long.valueOf(groupShape.getShapeID()));

        if (activity.getCore().getDocument() != null) {
            // this editor's selection is its core's active shape
            activity.getCore().setActiveShapeId(groupShape.getShapeID());
        } else {
            slideCtrl.selectShapes(selShapeIDList);
        }

        // With an undo manager, a group edit holding the saved shape list and a compound holding
        // the change from the old timing to the new one both sit between beginEdit and endEdit.
        // Without a manager the grouping still happens, and true is still returned.
        UndoManager2 m = activity.getUndoManager2();
        boolean result = false;
        if (m != null) {
            m.beginEdit();
            m.addEdit(new ShowGroupUndoableEdit(activity, slide, groupShape, slideShapeRanges));
            m.compound.begin();
            m.compound.add(new ShowAnimationEdit(activity, activity.getCore().getActiveSlideIndex(), slideTiming, newTiming));            
            m.compound.end();
            m.compound.flush();
            m.endEdit();
        }    
        result = true;
        return result;
    }

    /**
     * Sets the group's bounds to the union of the shapes' bounds and marks the group as not
     * rotatable when it holds a host control or media shape. It adds the shapes to the group and
     * then replaces each shape's bounds with ratio bounds relative to that union. With isUngroup
     * true, sub shapes that have a group fill defined lose both fill properties and get a new fill
     * format of type 12. The same shapeRange is read in both loops, so its order and size must not
     * change in between.
     */
    public static final void groupShapes(GroupShape groupShape, ShapeRange shapeRange,
            boolean isUngroup) {
        /*
         * 일단 그룹화 할 shape 를 순회하며 각 shape 의 전체 Bounds 를 구한다. bounds rect, ratio
         * bounds(localBound?) 를 구하고 rect 로 groupShape bounds를 설정. 그리고 각 shape 들은
         * group shape 에 add. ratio bounds 를 구한 후 각 shape 의 bounds 를 ratioBounds 로
         * 변경
         */
        Rectangle bounds = null;

        int n = shapeRange.size();

        for (int i = 0; i < n; i++) {
            IShape subShape = shapeRange.getShape(i);
            Rectangle subBoundRect = BoundsUtil.getBoundsRect(subShape);
            double rotate = subShape.getRotation();
            // A shape turned between 45 and 135 degrees, or between 225 and 315 degrees, lies on
            // its side, so its rectangle is turned 90 degrees about its center before it joins the
            // union. For example, a 100 by 40 rectangle at (0,0) becomes 40 by 100 at (30,-30).
            if (rotate >= 45.0d && rotate < 135.0d || rotate >= 225.0d && rotate < 315.0d) {
                AffineTransform af = AffineTransform.getRotateInstance(Math.PI / 2, subBoundRect.getCenterX(), subBoundRect
                        .getCenterY());
                GeneralPath tmp = new GeneralPath(subBoundRect);
                tmp.transform(af);
                subBoundRect.setRect(tmp.getBounds2D());
            }

            if (bounds == null) {
                bounds = new Rectangle(subBoundRect);
            } else {
                bounds.add(subBoundRect);
            }

            // group sub 으로 host control 이나 Video 가 들어가는 경우
            // group 이 rotate 가 되지 않도록 함.
            if (subShape instanceof CVHostControlShape || subShape instanceof ShowMediaShape) {
                groupShape.setRotateOK(false);
            }
        }

        // The group bounds are set before the child bounds change, so every ratio below is
        // measured against the final union.
        groupShape.setBounds(new RectangularBounds(bounds));
        groupShape.addShapes((ShapeCollection) shapeRange);

        for (int i = 0; i < n; i++) {
            IShape subShape = shapeRange.getShape(i);
            // Child bounds use each shape's own unturned rectangle as a fraction of the union; the
            // turned rectangle only served to widen the union.
            Rectangle subBounds = BoundsUtil.getBoundsRect(subShape);

            ChildBounds cb = new ChildBounds(ShapeUtils.toRatioBounds(bounds, subBounds));

            subShape.setBounds(cb);

            // 그룹 fill 속성이 있는 sub shape 는 fill 을 새로 설정한다.
            if (isUngroup) {
                if (subShape.isAdditionalPropertyDefined(GroupShape.GROUP_FILL)) {
                    subShape.remove(IShape.FILL_FORMAT);
                    subShape.remove(IShape.FILL_FORMAT_EXT);
                    FillFormat sfill = new FillFormat();
                    sfill.setType(12);
                    subShape.setFillFormat(sfill);
                }
            }
        }
    }

    @Override
    protected final void onResultStored(ActionParams params) {
        // After the result is stored, false is put under the close-popup key of the action
        // parameters.
        params.put("thinkdroid.action.closepopup", false);
    }
}
