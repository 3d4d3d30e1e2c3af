/*
 * Keeps the editor's undo history in one javax.swing UndoManager, fed through an
 * UndoableEditSupport. Text edits typed in a row are gathered into one ShowTextCompoundEdit. Every
 * post first flushes that pending text, so the typed text becomes its own step ahead of the new
 * edit. commitCompound opens an update so later posts fold into one step until endCompoundEdit
 * closes it, and the two calls must pair. Shape changes go instead to a ShowUndoManager, reached
 * through the ShapeEdit object and its many alias names.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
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
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableShapeCache;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public final class UndoManager2 {

    /**
     * Text edits gathered since the last flush; null when none is pending, and addTextEdit creates
     * it on the first edit.
     */
    public ShowTextCompoundEdit currentEdit;
    /**
     * Receives every step posted through compoundManager; on the editor it is the undo support's
     * own manager, so both share one history.
     */
    public UndoManager undoManager;
    /** Records the changes of the texts; the editor's text listener, which new texts are handed. */
    public ShowTextUndoableEditListener textEditListener;
    /**
     * Records shape changes for ShapeEdit; drawingUndoManager refers to this same object.
     */
    public ShowUndoManager showUndoManager;

    /** The shapes' undo manager, under the name the actions use. */
    public final ShowUndoManager drawingUndoManager;

    /**
     * Wraps undoManager as its only listener; an update level above zero means a compound step is
     * open and posts are collected into it instead of reaching undoManager.
     */
    private UndoableEditSupport compoundManager;

    public boolean enabled = false;
    /**
     * While true, addTextEdit drops every text edit it is given.
     */
    public boolean suspended = false;
    /**
     * Set only around the post in flushCompoundEdit, so that postEdit does not flush again and
     * re-enter the pending edit it is posting.
     */
    private boolean flushing = false;

    public ShowActivity activity = null;

    public UndoManager2(ShowActivity activity) {
        // On the editor this is the one history its undo support keeps, so edits posted here and
        // there undo in one order.
        ShowUndoSupport undoSupport = activity instanceof ShowEditorActivity
                && ((ShowEditorActivity) activity).getShowAndroidUndoContext() != null
                ? ((ShowEditorActivity) activity).getShowAndroidUndoContext().getUndoSupport() : null;
        // Without an editor undo context, the manager keeps a history of its own.
        this.undoManager = undoSupport != null ? undoSupport.getUndoManager() : new UndoManager();
        // Beyond 30 steps the Swing UndoManager drops the oldest; when the manager is shared, the
        // shared one gets this limit too.
        this.undoManager.setLimit(30);
        this.compoundManager = new UndoableEditSupport();
        // Outside an update each post reaches undoManager at once; inside one, the collected edit
        // arrives only when the update ends.
        this.compoundManager.addUndoableEditListener(this.undoManager);
        this.showUndoManager = new ShowUndoManager(activity);
        this.drawingUndoManager = this.showUndoManager;
        // Null outside the editor or without an undo context.
        this.textEditListener = undoSupport != null ? undoSupport.getTextUndoableEditListener() : null;
        this.activity = activity;
    }

    /**
     * Redraws the current slide and then leaves text editing if it is active.
     */
    private static void refreshSlideState(ShowActivity activity) {

        Slide slide = activity.getCurrentSlide();

        activity.getSlideController().refreshSlide(slide, true);

        if (activity.getStateManager().isEditing()) {
            activity.getStateManager().endEditing();
        }
    }

    /**
     * Appends a text edit to the pending compound. The first call creates that compound with a
     * copy of the drawing model's shape list and turns the controls off until flushCompoundEdit
     * turns them back on. Does nothing while suspended.
     */
    public final void addTextEdit(UndoableEdit edit) {
        if (!this.suspended) {
            if (this.currentEdit == null) {
                ArrayList<IShape> shapes = new ArrayList<IShape>();
                ShapeCollection selected = this.activity.getDrawingModel();
                for (int i = 0; i < selected.size(); i++) {
                    shapes.add(selected.getShape(i));
                }
                this.currentEdit = new ShowTextCompoundEdit(this.activity.getSlideController(), shapes);
                this.activity.onControlsToggled(false);
            }

            this.currentEdit.addEdit(edit);
        }
    }

    /**
     * 텍스트 편집 후 슬라이드를 다시 그린다 (편집기 밖에서 바뀐 텍스트).
     */
    public void onTextEditChanged(String type, RootView root) {
        if (SUndoableEdit.isTextOrStyleEdit(type)) {
            // Only text or style edits with no root view, and only on the editor, invalidate the
            // active slide; other edit types do nothing.
            if (root == null && this.activity instanceof ShowEditorActivity) {
            	((ShowEditorActivity) this.activity).invalidateActiveSlide();
            }
        }
    }

    /**
     * Posts the pending text edit as one step and clears it, storing the selection in the edit
     * first; does nothing when no text edit is pending.
     */
    public final void flushCompoundEdit() {
        if (this.currentEdit != null) {
            this.currentEdit.updateSelection();
            // The guard keeps postEdit from calling back into this method for the edit being
            // posted.
            this.flushing = true;
            this.postEdit(this.currentEdit);
            this.flushing = false;

            this.currentEdit = null;
            this.activity.onControlsToggled(true);
        }
    }

    /**
     * Before a CompoundEdit is posted it must be ended (canUndo is false until end), or
     * IllegalStateException is thrown. Any other edit must be an SUndoableEdit unless a compound
     * step is open. The edit then goes to compoundManager, which posts it or adds it to the open
     * step.
     */
    public final void postEdit(UndoableEdit edit) {

        if (edit instanceof CompoundEdit) {
            if (!((CompoundEdit)edit).canUndo()){
                throw new IllegalStateException("Can't post SCompoundEidt is in progress : should call end");
            }
        } else if (!(edit instanceof SUndoableEdit) && (this.compoundManager.getUpdateLevel() <= 0)){
            throw new IllegalStateException("Can't post UndoableEdit");
        }

        // Flushing first puts the typed text ahead of this edit, so a later undo takes back this
        // edit before the text.
        if (!this.flushing) {
            this.flushCompoundEdit();
        }

        this.compoundManager.postEdit(edit);
    }

    /**
     * Opens a compound step. Pending text is flushed before beginUpdate, so it stays a step of its
     * own and is not folded into the new one. Nesting is refused: an open step throws
     * IllegalStateException.
     */
    public final void commitCompound() {
        this.flushCompoundEdit();

        if (this.compoundManager.getUpdateLevel() != 0) {
            throw new IllegalStateException("Compound edit is in progress");
        }

        this.compoundManager.beginUpdate();
    }

    /**
     * Closes the open step; when endUpdate brings the level back to zero, the collected edits
     * reach undoManager as a single step. Throws if no step is open.
     */
    public final void endCompoundEdit() {
        if (this.compoundManager.getUpdateLevel() == 0) {
            throw new IllegalStateException("Compound edit is not created");
        }

        this.compoundManager.endUpdate();
    }

    /** Whether a compound edit is open (between commitCompound and endCompoundEdit). */
    public final boolean isCompoundOpen() {
        return this.compoundManager.getUpdateLevel() > 0;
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
     * Refreshes the slide after a selection change on the active shape; does nothing unless it is
     * a ShowAutoShape. For a table, each selected cell's bounds come from the table's cached
     * renderer and pass through ShowUtils.unscaleDimension. Its margins come from the cell, and
     * the slide is refreshed once per selected cell. Any other shape recomputes its text box
     * rectangle from its bounds, then refreshes once.
     */
    public void updateTableSelection() {
        ShowAutoShape shapes = null;
        IShape is = activity.getActiveShape();
		if (is!=null && is instanceof ShowAutoShape)
			shapes = (ShowAutoShape)is;
        if (shapes != null) {
            Long leftMargin, topMargin, rightMargin, bottomMargin;

            if (shapes instanceof com.tf.show.doc.table.ShowTableShape) {
                ShowTableShape tableShape = (ShowTableShape) shapes;

                for (int i = 0; i < tableShape.getTableRowList().size(); ++i) {
                    TableRow tableRow = (TableRow) tableShape.getTableRowList().get(i);

                    for (int j = 0; j < tableRow.getTableCellList().size(); ++j) {
                        TableCell tableCell = (TableCell) tableRow.getTableCellList().get(j);

                        if (tableCell.isSelected()) {
                            // Cell을 선택한 경우
                            Rectangle2D rect = TableShapeCache.getRenderer(tableShape.getShapeID()).getCellBounds(tableShape, i, j);

                            // Each float is unscaled before the int cast, which truncates, so 10.7
                            // becomes 10.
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

                            // Cell margins are used only when all four are set; if any is missing,
                            // all four insets come from the table shape's text format.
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

                            refreshSlideState(activity);
                        }
                    }
                }
            } else {
                // The bounds stay an empty rectangle unless the shape has ShapeRectBounds;
                // computeRect gets a copy of them.
                Rectangle bounds = new Rectangle();
                ShapeBounds _bounds = shapes.getBounds();

                if (_bounds instanceof ShapeRectBounds) {
                    bounds = ((ShapeRectBounds)_bounds).getRectangle(shapes);
                }
                shapes.getTextboxRect().computeRect(shapes, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), false);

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

    // ---- one step of shape edits, and the names the actions use for the steps

    /**
     * One undo step of changes to the shapes of the current slide: from begin to end the shapes'
     * undo manager records every change of them (bounds, formats, the shape list, the selection),
     * and commit posts what it recorded as one step. Edits the action makes itself are added to
     * the same step. The actions reach it under several names.
     */
    public final class ShapeEdit {

        public void begin() {
            showUndoManager.beginEdit();
        }

        public void end() {
            showUndoManager.endEdit();
        }

        /** Posts the recorded changes as one step, if there were any. */
        public void commit() {
            showUndoManager.commit();
        }

        /** Adds an edit of the action's own to the step being recorded. */
        public void addEdit(UndoableEdit edit) {
            showUndoManager.addEdit(edit);
        }

        /**
         * Aliases: each start-like name calls begin, each end-like name calls end, each flush-like
         * name calls commit and each add-like name calls addEdit.
         */
        public void start() { begin(); }
        public void startGroup() { begin(); }
        public void beginUpdate() { begin(); }
        public void beginBatch() { begin(); }
        public void beginSlide() { begin(); }

        public void finish() { end(); }
        public void endGroup() { end(); }
        public void endUpdate() { end(); }
        public void endBatch() { end(); }
        public void endSlide() { end(); }

        public void flush() { commit(); }
        public void notifyChanged() { commit(); }
        public void fireUpdate() { commit(); }
        public void updateState() { commit(); }

        public void add(UndoableEdit edit) { addEdit(edit); }
        public void addUndoableEdit(UndoableEdit edit) { addEdit(edit); }
        public void postEdit(UndoableEdit edit) { addEdit(edit); }
    }

    /**
     * The one ShapeEdit; every alias field below points to this same object, so all of them drive
     * one recording on showUndoManager.
     */
    public final ShapeEdit compound = new ShapeEdit();
    public final ShapeEdit group = compound, transaction = compound, compoundEdit = compound,
            shapeEdits = compound, shapeEditSupport = compound, undoSupport = compound,
            editSupport = compound, undoGroup = compound, formatEdit = compound, slideEdits = compound;

    /** The actions' names for beginEdit, addEdit and endEdit: one undo step of several edits. */
    public final void begin() { beginEdit(); }
    public final void beginBatch() { beginEdit(); }
    public final void beginUpdate() { beginEdit(); }
    public final void beginCompound() { beginEdit(); }
    public final void beginCompoundEdit() { beginEdit(); }
    public final void beginGroup() { beginEdit(); }
    public final void startEdit() { beginEdit(); }

    /**
     * Each closes the step that one of the begin names opened; commitEdit ends a step, it does not
     * start one.
     */
    public final void end() { endEdit(); }
    public final void endBatch() { endEdit(); }
    public final void endUpdate() { endEdit(); }
    public final void endCompound() { endEdit(); }
    public final void endGroup() { endEdit(); }
    public final void commitEdit() { endEdit(); }

    /**
     * Same rules as postEdit.
     */
    public final void record(UndoableEdit edit) { addEdit(edit); }

    /** Ends the text edit being typed: what was typed so far becomes one step. */
    public final void endCurrentEdit() { flushCompoundEdit(); }
    public final void endEditSession() { flushCompoundEdit(); }

    /** Before an undo, the text being typed becomes a step of its own, so the undo takes it back. */
    public final void beginUndo() { flushCompoundEdit(); }

    /** After an undo or redo of the edit with the name, the selection and the find text follow. */
    public final void restoreState(String editName, RootView root) {
        onTextEditChanged(editName, root);
    }

    /**
     * Same handling after a redo: only a text or style edit with no root view redraws the active
     * slide.
     */
    public final void updateAfterRedo(String editName, RootView root) {
        onTextEditChanged(editName, root);
    }
}
