/*
 * Breaks the single selected group shape on the current slide into its children and keeps them in
 * place. applyItems calls the static ungroup to move the children into slide coordinates, then
 * removes the group. It rebuilds the slide timing without the group's animations. It then maps
 * each child through the group's rotation and flips and inserts it where the group stood. The
 * children are selected, and the shape and timing changes go into one compound undo edit;
 * showDialog finishes immediately with no user choice.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransforms;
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
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;
import com.tf.thinkdroid.show.undo.edit.ShowUngroupUndoableEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class UngroupAction extends ShapeListAction {
    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean applyItems(List items, Object value, ActionParams result) {
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        ShowSlideController slideController = activity.getSlideController();
        Slide slide = activity.getCurrentSlide();
        ShapeCollection drawingModel = slide.getShapeCollection();
        ShapeRange selectedRange = drawingModel.getSelectedRange();

        // Only a selection of exactly one shape is ungrouped, and that shape is cast to
        // GroupShape.
        if (selectedRange.size() != 1) {
            return false;
        }

        /* take the selected group shape */
        GroupShape groupShape = (GroupShape) selectedRange.getShape(0);
        groupShape.setSelected(false);
        ShapeRange ungroupedRange = ungroup(groupShape, slide);

        /* remove the group shape from the slide */
        ArrayList<Long> allShapeIDList = new ArrayList<Long>();
        // The group's position is kept so the children are inserted at index, index+1 and so on,
        // taking its place in stacking order.
        int index = drawingModel.indexOf(groupShape);
        drawingModel.removeAt(index);

        /* update animations information */
        SlideTiming timing = slide.timing;
        LinkedList<AnimationInfo> animInfos = new LinkedList<AnimationInfo>();
        // With no slide timing, the animation list stays empty, which leads to a null timing
        // below.
        if (timing != null) {
            SlideTimingParser parser = new SlideTimingParser(timing, slide);
            animInfos = parser.animations;
        }

        // remove 'to be ungrouped' shape's animation information
        long groupShapeID = groupShape.getShapeID();
        for (int i = 0; i < animInfos.size(); i++) {
            if (groupShapeID == animInfos.get(i).getShapeID()) {
                animInfos.remove(i);
                // Step back after a removal, because the next entry has shifted into index i.
                i--;
            }
        }

        SlideTiming slideTiming = new SlideTiming();
        // When no animations remain, the slide's timing becomes null rather than an empty
        // SlideTiming.
        if (animInfos.size() == 0) {
            slideTiming = null;
        } else {
            LinkedList buildInfos = SlideTimingHelper.createBuildInfos(animInfos, getShowActivity().getCurrentSlide().getShapeCollection());
            SlideTimingBuilder builder = new SlideTimingBuilder(slide, animInfos, buildInfos);

            // add new animation information into the new slide timing
            CTTimeNodeList timeNodeList = builder.getTimeNodeList();
            CTBuildList buildList = builder.getBuildList();

            if (timeNodeList != null) {
                slideTiming.setTimeNodeList(timeNodeList);
            }
            if (buildList != null) {
                slideTiming.setBuildList(buildList);
            }
        }
        // The previous timing stays in timing and is passed to ShowAnimationEdit for undo.
        slide.timing = slideTiming;

        // These arrays hold each child's rotation, bounds and flips before the group transform is
        // applied. The bounds are those that ungroup already converted to slide coordinates.
        double before_rotate[] = new double[ungroupedRange.size()];
        ShapeBounds before_bound[] = new ShapeBounds[ungroupedRange.size()];
        boolean before_fliph[] = new boolean[ungroupedRange.size()];
        boolean before_flipv[] = new boolean[ungroupedRange.size()];

        Rectangle oldBounds = BoundsUtil.getRectangle(groupShape);
        Rectangle clientBounds = oldBounds;
        // This is the group's rotation about the center of its own rectangle, used to place each
        // child.
        AffineTransform rotateTf = ShapeTransforms.createRotationTransform(groupShape, clientBounds
                .getCenterX(), clientBounds.getCenterY());

        // The rotation of the group shape is carried over to each child shape;
        // the sign depends on whether the group and the child are flipped.
        for (int i = 0; i < ungroupedRange.size(); i++) {
            IShape module = ungroupedRange.getShape(i);

            module.setSelected(true);
            if (module instanceof ShowMediaShape) {
                module.setRotateOK(false);
            }
            before_rotate[i] = module.getRotation();
            before_bound[i] = module.getBounds();
            before_fliph[i] = module.isFlipH();
            before_flipv[i] = module.isFlipV();

            getShowActivity();
            Rectangle rectangle = ShapeUtils.computeFlipAdjustedRect(
                    rotateTf, groupShape, module, oldBounds);

            // The child's bounds become the rectangle produced after the group's rotation and
            // flips are applied.
            module.setBounds(new RectangularBounds(rectangle));

            // The group rotation is subtracted exactly when the group's flip parity differs from
            // the child's. With a group rotation of 30, an unflipped child at 10 in an unflipped
            // group becomes 40. The same child flipped horizontally becomes 10 - 30 = -20.
            if (groupShape.isFlipH() ^ groupShape.isFlipV()) {
                if (!(module.isFlipH() ^ module.isFlipV())) {
                    module.setRotation(module.getRotation() - groupShape.getRotation());
                } else {
                    module.setRotation(module.getRotation() + groupShape.getRotation());
                }
            } else {
                if (module.isFlipH() ^ module.isFlipV()) {
                    module.setRotation(module.getRotation() - groupShape.getRotation());
                } else {
                    module.setRotation(module.getRotation() + groupShape.getRotation());
                }
            }

            // insert the child shape where the group shape was
            drawingModel.insert(index + i, module);
            // IDs are collected in insertion order, so entry 0 is the first child.
            allShapeIDList.add(module.getShapeID());
        }

        // select and complete ungrouping
        if (activity.getCore().getDocument() != null) {
            // this editor's selection is its core's active shape: the first child, the others stay flagged
            activity.getCore().setActiveShapeId(allShapeIDList.get(0));
            ungroupedRange.setSelected(true);
        } else {
            // Without a core document, the slide controller selects all the child IDs instead.
            slideController.selectShapes(allShapeIDList);
        }
        UndoManager2 undoManager = activity.getUndoManager2();
        // With no undo manager, nothing is recorded, but the ungroup itself has already been done.
        if(undoManager != null){
            // undo manager
            undoManager.beginCompoundEdit();
            // The ungroup edit is added first, then the timing change goes through the drawing
            // undo manager, all inside one compound edit so that undo restores both.
            ShowUngroupUndoableEdit undoableEdit = new ShowUngroupUndoableEdit(activity, slide,
                    groupShape, ungroupedRange, before_rotate, before_bound, before_fliph,
                    before_flipv);
            undoManager.addEdit(undoableEdit);
            undoManager.drawingUndoManager.reattach();

            // support undo & redo in animation information
            int pageNo = activity.getCore().getActiveSlideIndex();
            undoManager.drawingUndoManager.addEdit(new ShowAnimationEdit(activity, pageNo, timing, slideTiming));
            undoManager.drawingUndoManager.stopTracking();
            undoManager.drawingUndoManager.flushEdit();

            undoManager.endCompoundEdit();
        }

        return true;
    }

    /**
     * Explode the shape.
     * 
     * @param groupShape
     *            the group shape.
     * @param slide
     *            the parent slide.
     * @return ungrouped new shape range
     */
    public static final ShapeRange ungroup(GroupShape groupShape, Slide slide) {
        // Each child is detached from the group and moved onto the slide with absolute bounds. The
        // group's rectangle is the frame its ChildBounds are mapped into, so every child's bounds
        // must be ChildBounds.
        Rectangle groupBounds = BoundsUtil.getRectangle(groupShape);
        ShapeRange range = new ShapeRange(groupShape.getChildShapes());

        for (int i = 0; i < range.size(); i++) {
            final IShape shape = range.getShape(i);
            groupShape.removeChild(shape);

            ChildBounds childBounds = (ChildBounds) shape.getBounds();
            Rectangle absoluteBounds = childBounds.mapToRectangle(groupBounds);
            shape.setContainer(slide);
            shape.setBounds(new RectangularBounds(absoluteBounds));

            // The inherited-fill marker is cleared on every child and set again only when the
            // child takes the group's fill below.
            shape.removeAdditionalProperty(IShape.INHERITS_GROUP_FILL);

            // if the group shape is filled, set the shape to be filled
            if (shape.isDefined(IShape.FILL_FORMAT)) {
                FillFormat fillFormat = shape.getFillFormat();
                // if fillType is background(12), the child shape takes the fill format of the group shape.
                if (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 12) {
                    shape.setFillFormat(groupShape.getFillFormat());
                    // The blip format is copied only when the group defines one; otherwise the
                    // child keeps its own.
                    if (groupShape.isDefined(IShape.BLIP_FORMAT)) {
                        shape.setBlipFormat(groupShape.getBlipFormat());
                    }
                    shape.putAdditionalProperty(GroupShape.INHERITS_GROUP_FILL, true);
                }
            }
        }

        return range;
    }

    public UngroupAction(ShowEditorActivity showContext, int actionId) {
        super(showContext, R.id.ungroup_tool_btn);
    }

    @Override
    protected final List getItems() {
        // Collects every non-null shape on the drawing model. applyItems does not read this list
        // and acts on the current selection instead.
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        List itemList = new ArrayList();

        ShapeCollection collection = activity.getDrawingModel();
        for (int loop = 0; loop < collection.size(); loop++) {

            IShape shape = collection.getShape(loop);
            if (shape != null) {
                itemList.add(shape);
            }
        }
        return itemList;
    }

    @Override
    protected final Object createSelection(Object realValue) {
        return null;
    }

    @Override
    protected final void showDialog(Context context, Object selection) {
        // No dialog is shown; the action proceeds straight to finishing with the null selection
        // from createSelection.
        finishWithSelection(selection);
    }

    @Override
    protected final void onResultStored(ActionParams parameters) {
        // Stores false under the close-popup key in the result parameters.
        parameters.put("thinkdroid.action.closepopup", false);
    }
}
