/*
 * Duplicates each shape in the drawing model onto the current slide, moved down and right by 360
 * units, then selects the copies. For each shape, animation info is attached to the source and
 * taken back from the copy, and build-group links are moved to the copy's id. The collected infos
 * build one new SlideTiming at the end. All changes are posted into one undo support between
 * beginUpdate and endUpdate.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.editor.filter.slidetiming.SlideTimingHelper;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Duplicates the selected shapes.
 * The animations for the duplicated shapes are copied as well.
 * 
 * @category Action
 */
public final class DuplicateShapesAction extends ShowAction {

    public DuplicateShapesAction(ShowActivity showActivity, int rid) {
        super(showActivity, 2131493138 /*R.id.A_DRAWING_DUPLICATE_SHAPES*/);
    }

    /**
     * Refreshes by firing a slide-updated event with code 4 for the current slide through the
     * slide controller's document holder.
     */
    @Override
    protected final void refreshSlideUi() {
        ShowActivity showActivity = this.getShowActivity();
        Slide currentSlide = showActivity.getCurrentSlide();
        ShowSlideController slideController = showActivity.getSlideController();
        slideController.getDocumentHolder().fireSlideUpdated(currentSlide, 4);
    }
    
    @Override
    protected final boolean runWithoutIntent(ActionParams actionParams) {
        boolean selectionChanged = false;
        ShowEditorActivity editorActivity = (ShowEditorActivity)getShowActivity();
        ArrayList idList = new ArrayList();
        
        // animations of the duplicated shapes, applied to the slide at the end
        LinkedList animationList = new LinkedList();
        UndoManager2 undoManager = editorActivity.getUndoManager2();
        
        // Opens the undo group that endUpdate and commit close at the end; duplicateShape and the
        // animation edit post into it.
        undoManager.undoSupport.beginUpdate();
        
        Slide slide = editorActivity.getCurrentSlide();
        ShapeCollection coll = this.getShowActivity().getDrawingModel();

        for (int i = 0; i < coll.size(); i++) {
            IShape selectedShape = coll.getShape(i);

            // backup animation
            SlideTimingHelper.attachAnimationInfos(selectedShape,
            		this.getShowActivity().getCurrentSlide());

            // duplicate the shape
            IShape duplicatedShape = BoundsUtil.duplicateShape(selectedShape, slide, undoManager.undoSupport, true);
            
            // A shape whose duplicate comes back null is skipped and does not count toward
            // selectionChanged.
            if (duplicatedShape != null) {
                
                // The slide is set as the copy's container before adjustShape and before the
                // copy's animation infos are taken against the slide's timing.
                duplicatedShape.setContainer(slide);

                ShapeUtils.adjustShape(slide, duplicatedShape);
                
                // restore animation
                LinkedList aniInfoList = SlideTimingHelper.takeAnimationInfos(duplicatedShape, slide.getSlideTiming());

                // update the animation links
                SlideTimingHelper.updateBuildGroup(slide, selectedShape.getShapeID(), duplicatedShape.getShapeID());

                // add this list to the global animation list
                if(aniInfoList != null && aniInfoList.size() > 0) {
                    animationList.addAll(aniInfoList);
                }

                // offset the duplicated shape by 360 units
                Dimension pageSize = editorActivity.getSlideController().getDocumentHolder().documentHolder.document.getPageSetup()._paperSize;
                // oldBounds is only read; every move is applied to the clone mnewBounds, which
                // setBounds installs afterwards.
                RectangularBounds oldBounds = (RectangularBounds)duplicatedShape.getBounds();
				RectangularBounds mnewBounds = (RectangularBounds)oldBounds.clone();
                
                // shift the shape back if the offset would move it past the page edge
                Rectangle pBounds = new Rectangle(pageSize);
                // new Rectangle(Dimension) starts at 0,0, so newBounds has top 0 and the page's
                // height.
                RectangularBounds newBounds = new RectangularBounds(pBounds);
                // The threshold is the page bottom less 360. For example, with a page height of
                // 5400 the threshold is 5040. A shape with top 4000 and height 1200 ends at 5200,
                // which is past 5040, so dx = 5200 − 5400 = −200. The shape first moves 200 up and
                // left, then the 360 offset gives a net +160 each way.
                int threshold = newBounds.getTop() + newBounds.getHeight() - 360;
                int shapePos = oldBounds.getTop() + oldBounds.getHeight();
                if (shapePos > threshold) {
                    // dx is taken from vertical positions only but is added to both left and top.
                    int dx = oldBounds.getTop() + oldBounds.getHeight() - newBounds.getTop() - newBounds.getHeight();
                    mnewBounds.setLeft(mnewBounds.getLeft() + dx);
                    mnewBounds.setTop(mnewBounds.getTop() + dx);
                }
                
                int DUPLICATE_MOVE_OFFSET = 360;
                mnewBounds.setLeft(mnewBounds.getLeft() + DUPLICATE_MOVE_OFFSET);
                mnewBounds.setTop(mnewBounds.getTop() + DUPLICATE_MOVE_OFFSET);
                
                duplicatedShape.setBounds(mnewBounds);

                //
                // Append the duplicated shape to the slide
                //
                slide.addShape(duplicatedShape);
                // IDs are collected so selectShapes can select all copies together after the loop.
                idList.add(Long.valueOf(duplicatedShape.getShapeID()));
                
                selectionChanged = true;
            }           
        }
        
        // Select the duplicated shapes
        if (selectionChanged) {
        	ShowSlideController slideController = this.getShowActivity().getSlideController();
            slideController.selectShapes(idList);
            
            // One slide update, with code -1, is fired after the selection, once for all copies.
            slideController.getDocumentHolder().fireSlideUpdated(slide, -1);
        }

        // apply animation behavior, if necessary
        if(animationList.size() > 0) {
            // set up the animation and sound behavior for the current slide 
            // by creating a new slide timing
            SlideTiming newTiming = SlideTimingHelper.createTiming(slide, animationList);
            // The old timing is captured before the swap and passed with the new one to
            // ShowAnimationEdit, which is posted into the open undo group.
            SlideTiming oldTiming = slide.timing;
            slide.timing = newTiming;
            
            ShowAnimationEdit aniEdit = new ShowAnimationEdit(editorActivity, this.getShowActivity().getSlideController().currentSlideIndex, oldTiming, newTiming);
            
            if(undoManager != null) {
                undoManager.undoSupport.postEdit(aniEdit);
            }
        }
        
        // Closes the group opened before the loop, then commits it.
        if (undoManager != null) {
            undoManager.undoSupport.endUpdate();
            undoManager.undoSupport.commit();
        }
        
        // True only when at least one duplicate was added to the slide.
        return selectionChanged;
    }
}
