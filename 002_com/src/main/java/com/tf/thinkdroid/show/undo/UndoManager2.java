package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.findreplace.SlideTextController;
import com.tf.thinkdroid.show.table.TableShapeCache;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Routes show edits into a Swing UndoManager capped at 30 steps; consecutive text edits are
 * buffered in currentEdit and posted as one step when flushed.
 */
public final class UndoManager2 {

    public ShowTextCompoundEdit currentEdit;
    public UndoManager undoManager;
    public ShowTextEditListener textEditListener;
    public ShowUndoManager showUndoManager;

    private UndoableEditSupport compoundManager;

    public boolean enabled = false;
    public boolean suspended = false;
    private boolean flushing = false;

    public ShowActivity activity = null;

    public UndoManager2(ShowActivity activity) {
        this.undoManager = new UndoManager();
        // Beyond 30 posted edits the UndoManager discards the oldest, so each compound counts as a
        // single step.
        this.undoManager.setLimit(30);
        this.compoundManager = new UndoableEditSupport();
        // Every edit posted through compoundManager reaches undoManager, but only once the
        // outermost update level closes.
        this.compoundManager.addUndoableEditListener(this.undoManager);
        this.showUndoManager = new ShowUndoManager(activity);
        this.textEditListener = new ShowTextEditListener(activity);
        this.activity = activity;
    }

    private static void refreshSlideState(ShowActivity activity) {

        Slide slide = activity.getCurrentSlide();

        activity.getSlideController().getSlideEvents().refreshSlide(slide);

        if (activity.getShapeController().isEditing()) {
            activity.getShapeController().getEditor().finish();
        }
    }

    /**
     * While suspended, text edits are dropped and never recorded. The first edit of a run opens a
     * buffer and turns controls off until flushCompoundEdit turns them back on.
     */
    public final void addTextEdit(ShowTextUndoableEdit edit) {
        if (!this.suspended) {
            if (this.currentEdit == null) {
                this.currentEdit = edit.toCompoundEdit();
                this.activity.onControlsToggled(false);
            }

            this.currentEdit.addEdit(edit);
        }
    }

    /**
     * 텍스트 편집 후 슬라이드 선택과 찾기용 슬라이드 텍스트를 갱신한다.
     */
    public void onTextEditChanged(String type, RootView root) {
        if (SUndoableEdit.isTextOrStyleEdit(type)) {
            int currnetSlideId = activity.getCurrentSlide().getSlideId();
            if (root == null) {
            	this.activity.getSlideViewManager().selectSlide(currnetSlideId);
            }

        	SlideTextController controller = (SlideTextController) activity.getFindReplaceManager();
        	if (controller != null) {
        		controller.cacheSlideText(this.activity.getCurrentSlide().getSlideId());
        	}
        }
    }

    /**
     * The flushing flag stops postEdit from calling back into this method while the buffer itself
     * is being posted.
     */
    public final void flushCompoundEdit() {
        if (this.currentEdit != null) {
            this.currentEdit.updateSelection();
            this.flushing = true;
            this.postEdit(this.currentEdit);
            this.flushing = false;

            this.currentEdit = null;
            this.activity.onControlsToggled(true);
        }
    }

    /**
     * Compound edits must already be ended. Plain edits that are not SUndoableEdit are accepted
     * only inside an open compound. Any pending text buffer is posted first, so it stays ahead of
     * this edit in undo order.
     */
    public final void postEdit(UndoableEdit edit) {

        if (edit instanceof CompoundEdit) {
            if (!((CompoundEdit)edit).canUndo()){
                throw new IllegalStateException("Can't post SCompoundEidt is in progress : should call end");
            }
        } else if (!(edit instanceof SUndoableEdit) && (this.compoundManager.getUpdateLevel() <= 0)){
            throw new IllegalStateException("Can't post UndoableEdit");
        }

        if (!this.flushing) {
            this.flushCompoundEdit();
        }

        this.compoundManager.postEdit(edit);
    }

    /**
     * Starts a compound after flushing pending text. Only one level of nesting is allowed, and
     * each call must be paired with endCompoundEdit.
     */
    public final void commitCompound() {
        this.flushCompoundEdit();

        if (this.compoundManager.getUpdateLevel() != 0) {
            throw new IllegalStateException("Compound edit is in progress");
        }

        this.compoundManager.beginUpdate();
    }

    /**
     * Closing the last update level posts the gathered edits to undoManager as one step.
     */
    public final void endCompoundEdit() {
        if (this.compoundManager.getUpdateLevel() == 0) {
            throw new IllegalStateException("Compound edit is not created");
        }

        this.compoundManager.endUpdate();
    }

    /** The actions' names for commitCompound, postEdit and endCompoundEdit. */
    public final void beginEdit() {
        commitCompound();
    }

    public final void addEdit(UndoableEdit edit) {
        postEdit(edit);
    }

    public final void endEdit() {
        endCompoundEdit();
    }

    /**
     * Recomputes bounds and insets for the selected shape's cells or text box, then refreshes the
     * slide and ends any open shape editor.
     */
    public void updateTableSelection() {
        ShowAutoShape shapes = null;
        IShape is = activity.getShapeController().getSelectedShape();
		if (is!=null && is instanceof ShowAutoShape)
			shapes = (ShowAutoShape)is;
        if (shapes != null) {
            Long leftMargin, topMargin, rightMargin, bottomMargin;
            shapes.getAnchor();

            if (shapes instanceof com.tf.show.doc.table.ShowTableShape) {
                ShowTableShape tableShape = (ShowTableShape) shapes;

                for (int i = 0; i < tableShape.getTableRowList().size(); ++i) {
                    TableRow tableRow = (TableRow) tableShape.getTableRowList().get(i);

                    for (int j = 0; j < tableRow.getTableCellList().size(); ++j) {
                        TableCell tableCell = (TableCell) tableRow.getTableCellList().get(j);

                        if (tableCell.isSelected()) {
                            // Cell을 선택한 경우
                            Rectangle2D rect = TableShapeCache.getRenderer(tableShape.getShapeID()).getCellBounds(tableShape, i, j);

                            float x = ShowUtils.unscaleDimension((float) rect.getX());
                            float y = ShowUtils.unscaleDimension((float) rect.getY());
                            float width = ShowUtils.unscaleDimension((float) rect.getWidth());
                            float height = ShowUtils.unscaleDimension((float) rect.getHeight());

                            Rectangle bounds = new Rectangle((int) x, (int) y, (int) width, (int) height);

                            TableCellProperties props = tableCell.getTableCellProperties();

                            com.tf.show.doc.table.type.STCoordinate left = props.getLeftMargin();
                            com.tf.show.doc.table.type.STCoordinate right = props.getRightMargin();
                            com.tf.show.doc.table.type.STCoordinate top = props.getTopMargin();
                            com.tf.show.doc.table.type.STCoordinate bottom = props.getBottomMargin();

                            // Cell margins are used only when all four are set. Otherwise all four
                            // insets come from the shape's text format.
                            if (left != null && right != null && top != null && bottom != null) {
                                leftMargin = left.getValue();
                                topMargin = top.getValue();
                                rightMargin = right.getValue();
                                bottomMargin = bottom.getValue();
                            } else {
                                TextFormat modelTextFormat = shapes.getTextFormat();
                                leftMargin = (long)modelTextFormat.getIntProperty(TextFormat.LEFT_INSET);
                                topMargin = (long)modelTextFormat.getIntProperty(TextFormat.TOP_INSET);
                                rightMargin = (long)modelTextFormat.getIntProperty(TextFormat.RIGHT_INSET);
                                bottomMargin = (long)modelTextFormat.getIntProperty(TextFormat.BOTTOM_INSET);
                            }

                            Insets ins = new Insets(topMargin.intValue(), leftMargin.intValue(), bottomMargin.intValue(), rightMargin.intValue());

                            // Runs once for every selected cell, so the slide refreshes several
                            // times when several cells are selected.
                            refreshSlideState(activity);
                        }
                    }
                }
            } else {
                Rectangle bounds = new Rectangle();
                ShapeBounds _bounds = shapes.getBounds();

                if (_bounds instanceof ShapeRectBounds) {
                    bounds = ((ShapeRectBounds)_bounds).computeRect(shapes);
                }
                // If the bounds are not rectangle bounds, an empty rectangle at 0,0 is passed
                // instead.
                shapes.getTextboxRect().setRect(shapes, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), false);

                TextFormat modelTextFormat = shapes.getTextFormat();

                topMargin = (long)modelTextFormat.getIntProperty(TextFormat.TOP_INSET);
                leftMargin = (long)modelTextFormat.getIntProperty(TextFormat.LEFT_INSET);
                bottomMargin = (long)modelTextFormat.getIntProperty(TextFormat.BOTTOM_INSET);
                rightMargin = (long)modelTextFormat.getIntProperty(TextFormat.RIGHT_INSET);
                Insets insets = new Insets(topMargin.intValue(), leftMargin.intValue(), bottomMargin.intValue(), rightMargin.intValue());

                int anchor2 = modelTextFormat.getIntProperty(TextFormat.TEXT_ANCHOR);

                refreshSlideState(activity);
            }
        }
    }
}
