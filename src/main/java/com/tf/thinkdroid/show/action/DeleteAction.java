/*
 * Deletes the shapes of the editor's drawing model from the current slide. When the slide has
 * timing, the animation and build entries of those shapes are dropped first, a new SlideTiming is
 * built from the rest and a ShowAnimationEdit holding the old and new timing is recorded. Each
 * shape is then removed from the slide's collection. A shape whose resolve parent lies in the
 * slide's layout, and that is neither a footer nor a placeholder on the slide, first gets a copy
 * of that parent added. The undo transaction is opened only when an undo manager exists, and the
 * popup menu is refreshed last.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.BuildInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.show.util.PlaceholderResolver;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.util.ArrayList;
import java.util.LinkedList;

public final class DeleteAction extends ShowAction {
    public DeleteAction(ShowActivity editor, int actionId) {
        super(editor, actionId);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        return deleteSelected();
    }

    /**
     * Returns the result of the last remove call that completed, so it is false when the model is
     * empty or every attempt threw.
     */
    private boolean deleteSelected() {
        ShowEditorActivity editor = ((ShowEditorActivity) getShowActivity());
        UndoManager2 undoManager = editor.getUndoManager2();
        boolean inTransaction;

        if (undoManager != null) {
            undoManager.transaction.begin();
            inTransaction = true;
        } else {
            inTransaction = false;
        }

        ShapeCollection group = editor.getDrawingModel();
        Slide slide = editor.getCurrentSlide();
        SlideTiming oldTiming = slide.timing;
        SlideTiming newTiming = null;

        if (oldTiming != null) {
            // The drawing model is cast to ShapeRange to read the ids of the shapes about to be
            // deleted.
            ShapeRange shapeRange = (ShapeRange) group;
            SlideTimingParser parser = new SlideTimingParser(slide.timing, slide);
            LinkedList<AnimationInfo> animations = parser.animations;
            LinkedList<BuildInfo> buildinfos = parser.buildInfos;

            if (animations.size() > 0) {
                LinkedList<AnimationInfo> reedited = new LinkedList<AnimationInfo>();
                LinkedList<BuildInfo> re_builds = new LinkedList<BuildInfo>();
                // Ids of every shape in the model, matched against each animation and build entry
                // below.
                ArrayList<Long> shpIds = new ArrayList<Long>();
                for (int j = 0; j < shapeRange.size(); j++) {
                    IShape selected = shapeRange.getShape(j);
                    shpIds.add(selected.getShapeID());
                }

                // keep only the animations of shapes that are not deleted
                for (AnimationInfo animationInfo : animations) {
                    if (!shpIds.contains(animationInfo.getShapeId())) {
                        reedited.add(animationInfo);
                    }
                }

                // Build entries are filtered by the same ids so that the rebuilt timing does not
                // refer to a removed shape.
                for (BuildInfo buildInfo : buildinfos) {
                    if (!shpIds.contains(buildInfo.getShapeId())) {
                        re_builds.add(buildInfo);
                    }
                }

                // Timing is rebuilt only if at least one animation was dropped. With three
                // animations of which one targets deleted shape 7, reedited holds two and a new
                // timing is built. If no animation targets a deleted shape, the slide keeps its
                // old timing as it is.
                if (animations.size() > reedited.size()) {
                    // reset editing value
                    SlideTimingBuilder builder = new SlideTimingBuilder(slide, reedited, re_builds);
                    CTTimeNodeList node = builder.getTimeNodeList();
                    CTBuildList build = builder.getBuildList();
                    newTiming = new SlideTiming();
                    // The builder may return no time node list or no build list, for example when
                    // every animation was dropped; the new timing then lacks that part.
                    if (node != null) {
                        newTiming.setTimeNodeList(node);
                    }
                    if (build != null) {
                        newTiming.setBuildList(build);
                    }
                }
            }
            if (newTiming != null) {
                // The edit stores the slide index and both timings. It is built before
                // slide.timing is replaced, and it reaches the undo history only inside a
                // transaction.
                int caculatedIndex = editor.getSlideController().slideIndex;
                ShowAnimationEdit edit = new ShowAnimationEdit(editor, caculatedIndex, oldTiming, newTiming);
                slide.timing = newTiming;
                if (inTransaction) {
                    undoManager.transaction.addEdit(edit);
                }
            }
        }

        boolean retval = false;

        for (int j = 0; j < group.size(); j++) {
            IShape shape = group.getShape(j);
            if (shape != null) {
                try {
                    IShape resolveParent = (IShape) shape.getResolveParent();
                    if (resolveParent != null) {
                        // isChangeLayout is cleared for footers and for placeholders on the slide,
                        // so those shapes are removed without adding a copy of their parent.
                        boolean isChangeLayout = true;
                        if (PlaceholderUtils.isFooterShape(shape)) {
                            isChangeLayout = false;
                        }
                        if (PlaceholderUtils.isPlaceholderOnSlide(shape)) {
                            isChangeLayout = false;
                        }

                        if (((ShapeRange) slide.doc.getLayoutOf(slide).getShapeRange()).contains(resolveParent)
                                && isChangeLayout) {
                            PlaceholderResolver.addShapeCopy(slide, (IShape)shape.getResolveParent());
                        }

                    } else {
                        slide.getMasterManager().getMaster(slide);
                    }

                    retval = slide.getShapeCollection().remove(shape);

                } catch (Exception e) {
                    e.printStackTrace();
                    ShowLog.logDebug("Cannot delete shape which is not in the list of the slide.");
                }
            }
            // Runs on each pass and clears the controller's shape selection by passing null.
            editor.getSlideController().selectShapes((ArrayList<Long>) null);
        }

        // Closes and then commits the transaction opened at the start; both calls run only if it
        // was opened.
        if (inTransaction) {
            undoManager.transaction.end();
            undoManager.transaction.commit();
        }
        ShowPopupMenu spopupManager = editor.getSpopupViewManager();
        spopupManager.refresh();
        return retval;
    }

    @Override
    protected final void refreshSlideUi() {
        ShowActivity editor = getShowActivity();
        Slide slide = editor.getCurrentSlide();
        editor.getSlideController().getDocumentHandler().fireSlideChanged(slide, 5);
    }
}
