/*
 * Extends the book view for spreadsheet editing: it swaps in editor versions of the sheet, header
 * and selection views, and reacts to named property-change events. Those events update selection
 * highlights, copy areas, viewer mode, shape trackers and, before saving, the rotated and group
 * bounds stored on shapes. It keeps the undo manager that outside listeners register with, and an
 * optional freeze-pane overlay tracker that is created and dismissed on the UI thread. Most
 * methods cast the view's context to CalcEditorActivity, so the view must be hosted by that
 * activity.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.calc.doc.exception.PivotException;
import com.tf.cvcalc.doc.exception.CircularRefException;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tf.base.DebugFlags;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellRef;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.undo.LazyCompoundEdit;
import com.tf.thinkdroid.calc.edit.undo.UndoListenerRegistry;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ColHeaderView;
import com.tf.thinkdroid.calc.view.RowHeightFitter;
import com.tf.thinkdroid.calc.view.RowHeaderView;
import com.tf.thinkdroid.calc.view.SelectionView;
import com.tf.thinkdroid.calc.view.SheetHeaderView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.SimpleRowHeightFitter;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.ActionBarController;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

public class EditorBookView extends BookView implements UndoListenerRegistry {

    /**
     * Twice the platform's scaled edge slop; for example, a slop of 24 px gives 48 px.
     */
    protected int scrollMargin;
    protected LazyCompoundEdit undoManager;

    /**
     * Set to -1 by applyDefaultZoom, or to the index of the hidden sheet it moved away from.
     */
    private int pendingSheetIndex;

    public boolean formulaSelectionMode;
    /**
     * Only its row is written by setDefaultFormulaCellIndex.
     */
    public CellRef formulaCellState;
    /**
     * Non-null only while a chart whose data source is a ChartDocument is being edited;
     * isEditingChart tests this field.
     */
    public CVHostControlShape editingChartShape;
    public EditorViewListener sizeChangeListener;

    public boolean autoFillMode = false;

    /**
     * Read by isEditable and re-announced by refreshSelection; setViewerMode is the setter that
     * also fires the "viewerMode" event.
     */
    public boolean viewerMode;
    /**
     * When set, onDown lets the activity handle a deferred touch before normal gesture handling;
     * onDown does not clear it.
     */
    public boolean pendingTouchDown;

    /**
     * Null while freeze panes are off; created by showFreezePaneTracker and set back to null by
     * hideFreezePaneTracker.
     */
    public FreezePaneTracker freezePaneTracker;

    // Undo/Redo
    public final void clearUndoHistory() {
        undoManager.beginUpdate();
    }

    @Override
    public final void addListener(javax.swing.event.UndoableEditListener listener) {
        undoManager.addUndoableEditListener(listener);
    }

    @Override
    public final void removeListener(javax.swing.event.UndoableEditListener listener) {
        undoManager.removeUndoableEditListener(listener);
    }

    public final void addEdit(javax.swing.undo.UndoableEdit edit) {
        undoManager.postEdit(edit);
    }

    public final void undo() {
        undoManager.endUpdate();
    }

    public final void redo() {
        undoManager.endCompoundEdit();
    }

    // End of Undo/Redo

    @Override
    public void setShapeTrackerTarget(ShapeCollection target) {
        ((ShapeTrackHandler) sheetViewTopLeft.getShapeTracker()).setTargetQuietly(target);
        ((ShapeTrackHandler) sheetViewTopRight.getShapeTracker()).setTargetQuietly(target);
        ((ShapeTrackHandler) sheetViewBottomLeft.getShapeTracker()).setTargetQuietly(target);
        ((ShapeTrackHandler) sheetViewBottomRight.getShapeTracker()).setTargetQuietly(target);

        if (layoutState.isScrollable() && freezePaneTracker != null) {
            freezePaneTracker.setShapeTarget(target);
        }
    }

    /**
     * Scrolls only when the shape text editor's right or bottom edge lies beyond the visible area,
     * and then centers it on that axis. Example: visible width 800 and editor left 700, right 900
     * (width 200) give offset (800-200)/2 = 300, so x grows by 700-300 = 400. When the editor is
     * wider than the view, the offset is negative and its left edge is aligned instead.
     */
    public final void scrollToEditor() {
        // Refreshes visibleRect first, because the comparisons below rely on its current width and
        // height.
        this.computeVisibleRect();
        boolean scrollVP = false;

        SheetLayout layout = this.layoutState;

        final CalcEditorActivity activity = (CalcEditorActivity) this.getContext();
        final CalcShapeEditTextView editText = activity.shapeEditText;

        Rect rect = new Rect(editText.getLeft(), editText.getTop(), editText.getRight(), editText.getBottom());

        // Starts from the layout's current scroll offsets at index 1 and adds the editor's
        // position to them.
        int x = layout.colScrollOffset[1];
        int y = layout.rowScrollOffset[1];

        if (rect.right > visibleRect.width) {
            final int offset = (visibleRect.width - rect.width()) / 2;
            if (offset < 0) {
                x += rect.left;
            } else {
                x += rect.left - offset;
            }
            scrollVP = true;
        }
        if (rect.bottom > visibleRect.height) {
            final int offset = (visibleRect.height - rect.height()) / 2;
            if (offset < 0) {
                y += rect.top;
            } else {
                y += rect.top - offset;
            }
            scrollVP = true;
        }

        if (scrollVP) {
            layout.scrollTo(this.sheetViewBottomRight, x, y);
        }
    }

    /**
     * All three constructors run the same setup after super: margin, a fresh undo manager, a
     * visible selection view and an empty formula cell reference.
     */
    public EditorBookView(Context context) {
        super(context);
        this.scrollMargin = ViewConfiguration.get(this.getContext()).getScaledEdgeSlop() << 1;
        this.undoManager = new LazyCompoundEdit();
        this.selectionView.setVisibility(View.VISIBLE);
        this.formulaCellState = new CellRef();
    }

    public EditorBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollMargin = ViewConfiguration.get(this.getContext()).getScaledEdgeSlop() << 1;
        this.undoManager = new LazyCompoundEdit();
        this.selectionView.setVisibility(View.VISIBLE);
        this.formulaCellState = new CellRef();
    }

    public EditorBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scrollMargin = ViewConfiguration.get(this.getContext()).getScaledEdgeSlop() << 1;
        this.undoManager = new LazyCompoundEdit();
        this.selectionView.setVisibility(View.VISIBLE);
        this.formulaCellState = new CellRef();
    }

    @Override
    public final void refreshTracks() {
        super.refreshTracks();
        if (sheetViewBottomRight.getSheet() != null && sheetViewBottomRight.getSheet().getHasFrozenRanges()
                && freezePaneTracker != null) {
            freezePaneTracker.refreshTarget();
        }
    }

    @Override
    public final boolean handlePropertyChange(String type, PropertyChangeEvent event) {
        final EditorSelectionView selectionView = (EditorSelectionView) this.selectionView;

        // refresh tracker
        if ("movedBy".equals(type)) {
            // Runs before the base class sees the event, and whether or not the base class then
            // handles it.
            if (this.freezePaneTracker != null) {
                this.freezePaneTracker.refreshTarget();
            }
        }

        boolean handled = super.handlePropertyChange(type, event);
        if (!handled) {
            if ("merge".equals(type)) {
                selectionView.setRange(this.activeSheet.getSelection());
                selectionView.invalidate();

            } else if ("selectionAdjusting".equals(type)) {
                // The event value is a two-element array: the old CellRange, then the new
                // Selection2.
                Object[] oldNew = (Object[]) event.getNewValue();
                CellRange oldRange = (CellRange) oldNew[0];
                Selection2 newRange = (Selection2) oldNew[1];

                selectionView.setRange(newRange);
                selectionView.invalidate();

                // Ensure caret is visible.

                int margin = this.scrollMargin;

                this.activeSheet.setSelection(newRange);
                // Scrolls so that the start cell of the old range is revealed.
                this.revealCell(oldRange.startRow, oldRange.startCol, true);

            } else if ("viewInvalidate".equals(type)) {
                View view = (View) event.getNewValue();
                view.invalidate();

            } else if ("shapeTextEditStarted".equals(type)) {
                final IShape shape = (IShape) event.getNewValue();
                final CalcEditorActivity activity = (CalcEditorActivity) this.getContext();
                activity.openShapeEditor(shape);

            } else if (("autofit".equals(type) || "sizeChanged".equals(type)) && ((CalcSheet) super.getActiveSheet()).getHasFrozenRanges()) {
                this.computeVisibleRect();
                this.applyBookState((CalcSheet) super.getActiveSheet());
                this.requestLayout();
                selectionView.invalidate();
                this.relayout();

            } else if ("copy".equals(type) || "cut".equals(type)) {
                ClipboardContext ctx = (ClipboardContext) event.getNewValue();
                // A null context leaves the copy area unchanged, but the view is still redrawn. A
                // context with no ranges clears the copy area, and only the first range is marked.
                if (ctx != null) {
                    CellRange[] ranges = ctx.getRanges();
                    if (ranges != null && ranges.length > 0) {
                        this.applyCopyArea(ranges[0], ctx.getSheet());
                    } else {
                        this.applyCopyArea((CellRange) null, (CVSheet) null);
                    }
                }
                selectionView.invalidate();

            } else if ("clearCopy".equals(type)) {
                this.applyCopyArea((CellRange) null, (CVSheet) null);
                selectionView.invalidate();

            } else if ("beforeSave".equals(type)) {
                // Restores the default zoom before shape bounds are computed. That may also switch
                // away from a hidden active sheet.
                this.applyDefaultZoom();
                CVDocument root = this.book;
                SheetLayout tmpState = null;

                // update shapes
                for (int i = 0, count = root.getSheetCount(); i < count; i++) {
                    CVSheet dst = root.getSheet2(i);
                    final ShapeCollection coll = dst.getShapes();
                    final int shapeSize = coll.size();

                    if (shapeSize > 0) {
                        // update rect
                        tmpState = this.updateLayoutState(tmpState, dst, 1);
                        for (int index = 0; index < shapeSize; index++) {
                            IShape shape = coll.getShape(index);
                            double rot = shape.getRotation();

                            // Rotation is brought into [0, 360) before testing; for example -450
                            // becomes -90 and then 270.
                            if (rot != 0.0) {
                                while (rot < 0) {
                                    rot += 360;
                                }

                                while (rot >= 360) {
                                    rot -= 360;
                                }

                                // For a sideways shape, the pixel rectangle is turned 90 degrees
                                // about its center before it is converted to cell-based bounds.
                                // The result is stored under ROTATED_BOUNDS.
                                Rectangle pixRec = tmpState.toShapeRect(shape, true);
                                boolean isSide = ShapeTransforms.isSideways(rot);
                                if (isSide) {
                                    rotateRectangle(pixRec);
                                }
                                ShapeBounds rc = tmpState.toCellRange(pixRec, true);

                                shape.put(IShape.ROTATED_BOUNDS, rc);
                            }

                            // Group children are handled separately, whatever the group's own
                            // rotation.
                            if (shape instanceof GroupShape) {
                                adjustGroupRotation(tmpState, shape);
                            }
                        }
                    }
                }

                return true;

            } else if ("formulaSelection".equals(type) || "chartDataSelection".equals(type)) {
                EditorSelectionView editorSelectionView = (EditorSelectionView) this.selectionView;
                Object[] oldNew = (Object[]) event.getNewValue();
                // Only the new range (index 1) is shown as the fill source; the old range is
                // ignored here.
                editorSelectionView.setFillSource((IndexedRange) oldNew[1]);
                this.selectionView.invalidate();

            } else if ("formulaSelectionAdjusting".equals(type) || "chartDataSelectionAdjusting".equals(type)) {
                Object[] oldNew = (Object[]) event.getNewValue();
                IndexedRange newRange = (IndexedRange) oldNew[1];
                CellRange oldRange = (CellRange) oldNew[0];

                selectionView.setFillSource(newRange);

                // Ensure caret is visible.
                int margin = this.scrollMargin;
                selectionView.invalidate();

                this.setCellSelection(true);
                this.revealCell(oldRange.startRow, oldRange.startCol, true);
            } else if ("viewerMode".equals(type)) {
                // Entering viewer mode hides the cell selection. Leaving it shows the selection
                // again only if no shapes are selected and the scribble pad is inactive.
                boolean viewerMode = (Boolean) event.getNewValue();
                if (viewerMode) {
                    this.setCellSelectionVisible(false);
                } else {
                    final CalcEditorActivity activity = (CalcEditorActivity) this.getContext();
                    if (activity.getSelectedShapes() == null && !activity.scribbleActive) {
                        this.setCellSelectionVisible(true);
                    }
                }
            } else if ("sheetListModified".equals(type)) {
                // fire a selection event for the first selected shape of the active sheet
                CVSheet currentSheet = this.getActiveSheet();
                ShapeCollection shapeCollection = ((CalcSheet) currentSheet).getShapes();

                int totalShapes = shapeCollection.size();
                boolean isShapeSelected = false;
                // Only the first selected shape fires a "shapeSelection" event; cell selection is
                // enabled only when no shape is selected.
                for (int shapeIndex = 0; shapeIndex < totalShapes; shapeIndex++) {
                    IShape aShape = shapeCollection.getShape(shapeIndex);

                    if (aShape.isSelected()) {
                        DebugFlags.log("Calc Shape ", "EditorBookView fireShapeSelectionEventOfSheet SHEET_SHAPE_SELECTION_CHANGED");
                        CVMutableEvent mevt = CVMutableEvent.obtain(this, "shapeSelection", null, aShape);
                        forwardPropertyChange(mevt);
                        mevt.recycle();
                        isShapeSelected = true;
                        break;
                    }
                }
                this.setCellSelection(!isShapeSelected);
            }
        }

        return handled;
    }

    /**
     * Does nothing when the selection view is not an EditorSelectionView.
     */
    private void applyCopyArea(CellRange range, CVSheet sheet) {
        SelectionView vw = this.selectionView;
        if (vw instanceof EditorSelectionView) {
            ((EditorSelectionView) vw).setCopyArea(range, sheet);
        }
    }

    // Rotates the rectangle by 90 degrees about its center.
    private static void rotateRectangle(Rectangle pixRec) {
        // Rotating 90 degrees about the center swaps width and height but keeps the center.
        // Example: x 0, y 0, width 100, height 40 (center 50,20) becomes left 30, top -30, width
        // 40, height 100.
        RectF rectf = new RectF(pixRec.x, pixRec.y, pixRec.x + pixRec.width, pixRec.y + pixRec.height);

        float rot = 90.f;
        Matrix rotMat = new Matrix();
        rotMat.postRotate(rot, rectf.centerX(), rectf.centerY());
        rotMat.mapRect(rectf);
        pixRec.setRect(rectf.left, rectf.top, rectf.width(), rectf.height());
    };

    /**
     * Stores the group's pixel rectangle under GROUP_BOUNDS and recurses into nested groups. For
     * sideways children, the rotated pixel Rectangle itself goes under ROTATED_BOUNDS, unlike
     * top-level shapes, which store cell-based ShapeBounds.
     */
    private static void adjustGroupRotation(SheetLayout tmpState, IShape groupShape) {
        Rectangle pixRec = tmpState.toShapeRect(groupShape, true);
        groupShape.put(IShape.GROUP_BOUNDS, pixRec);

        GroupShape gs = (GroupShape) groupShape;
        int childSize = gs.getChildCount();
        for (int index = 0; index < childSize; index++) {
            IShape shape = gs.getChild(index);
            double rot = shape.getRotation();
            if (ShapeTransforms.isSideways(rot)) {
                pixRec = tmpState.toShapeRect(shape, true);
                rotateRectangle(pixRec);
                shape.put(IShape.ROTATED_BOUNDS, pixRec);
            }
            if (shape instanceof GroupShape) {
                adjustGroupRotation(tmpState, shape);
            }
        }

    }

    /*
     * Formula
     */

    /**
     * Applies a new formula to the selection of the given sheet and autofits the selection.
     */
    public final Selection2 applyFormula(int id, String formula, boolean bTF1904, boolean bConverter, boolean bFeedback)
            throws FormulaException, CircularRefException, PivotException {
        // The selection is read before the input is applied, and both autofit passes run over it.
        CalcSheet sheet = (CalcSheet) this.book.getSheet2(id);
        Selection2 sel = sheet.getSelection();

        ((CalcEditorActivity) getContext()).getActionDelegator().doInputCellData(formula, id, bConverter, bTF1904, false, true);
        // Two fitters run in turn, and each fires its own "autofit" event when it changed any
        // sizes.
        this.autofitColumns(sel);

        // bTF1904 is passed on as the wrapText argument.
        this.autofitColumnsWithOption(sel, bTF1904);
        return sel.duplicate();
    }

    /*
     * UI
     */
    @Override
    public final SelectionView createSelectionView(Context context) {
        return new EditorSelectionView(this, context);
    }

    @Override
    public final SheetView createSheetView(Context context, int sheetIdx) {
        return new EditorSheetView(this, context, sheetIdx);
    }

    @Override
    public final ColHeaderView createColHeader(Context context, int sheetIdx) {
        return new EditorColHeaderView(this, context, sheetIdx);
    }

    @Override
    public final SheetHeaderView createSheetHeader(Context context) {
        return new EditorSheetHeaderView(context, this);
    }

    @Override
    public final RowHeaderView createRowHeader(Context context, int sheetIdx) {
        return new EditorRowHeaderView(this, context, sheetIdx);
    }

    @Override
    public final void applyBookState(CVSheet src) {
        super.applyBookState(src);
        this.selectionView.invalidate();
    }

    public final void autofitColumns(CellRegion cr) {
        // The "autofit" event is fired only when the fitter reports itself dirty.
        SimpleRowHeightFitter fitter = new SimpleRowHeightFitter(super.book);

        fitter.updateColumnWidths(cr);
        if (fitter.dirty) {
            this.forwardPropertyChange(CVMutableEvent.obtain(this, "autofit", null, null));
        }
    }

    public final void autofitColumnsWithOption(CellRegion cellRegion, boolean wrapText) {
        RowHeightFitter fitter = new RowHeightFitter(super.book);
        fitter.updateColumnWidths(cellRegion);

        if (fitter.dirty) {
            this.forwardPropertyChange(CVMutableEvent.obtain(this, "autofit", null, null));
        }
    }

    @Override
    public final boolean isEditable() {
        return !this.viewerMode;
    }

    /**
     * Turning the mode off also clears the active EditorSheetView's autofill selection. The new
     * state is then sent with a "changeSelectionMode" event.
     */
    public void setAutoFillMode(boolean toggle) {
        this.autoFillMode = toggle;
        if (!toggle) {
            ((EditorSheetView) this.getActiveSheetView()).autoFillSelection = null;
        }
        this.forwardPropertyChange(CVMutableEvent.obtain(this, "changeSelectionMode", null, toggle));
    }

    public void setDefaultFormulaCellIndex(int idx) {
        this.formulaCellState.row = idx;
    }

    public void setEnableDrawTracker(boolean enable) {
        ((CalcEditorTrackerView) sheetViewTopLeft.getTrackerView()).setEnableDrawTracker(enable);
        ((CalcEditorTrackerView) sheetViewTopRight.getTrackerView()).setEnableDrawTracker(enable);
        ((CalcEditorTrackerView) sheetViewBottomLeft.getTrackerView()).setEnableDrawTracker(enable);
        ((CalcEditorTrackerView) sheetViewBottomRight.getTrackerView()).setEnableDrawTracker(enable);
    }

    public void setOnSizeChangeListener(EditorViewListener listener) {
        this.sizeChangeListener = listener;
    }

    /**
     * Clears every shape tracker target before sending the "viewerMode" event, which
     * handlePropertyChange uses to hide or show the cell selection.
     */
    public void setViewerMode(boolean bViewerMode) {
        this.viewerMode = bViewerMode;
        this.setShapeTrackerTarget(null);
        forwardPropertyChange(CVMutableEvent.obtain(this, "viewerMode", null, bViewerMode));
    }

    @Override
    public final void refreshSelection() {
        // Re-applies the current viewer mode, which clears shape trackers and fires "viewerMode"
        // again.
        this.setViewerMode(this.viewerMode);

        CalcEditorActivity ma = (CalcEditorActivity) this.getContext();
        ActionBarController actionBar = ma.getActionbarManager();
        if (actionBar != null) {
            // Hides the three action bar items whenever an action bar is present.
            actionBar.setItemValue(R.id.calc_sheet_del, View.GONE);
            actionBar.setItemValue(R.id.calc_sheet_hide, View.GONE);
            actionBar.setItemValue(R.id.format_cells_dialog, View.GONE);
        }
    }

    public final CalcWorkbook getBook2() {
        return (CalcWorkbook) super.getBook();
    }

    public final CalcSheet getSheet() {
        return (CalcSheet) super.getActiveSheet();
    }

    public final LazyCompoundEdit getUndoManager() {
        return this.undoManager;
    }

    /**
     * Does nothing if a tracker already exists. Otherwise the tracker is built, added to the
     * activity's content root as a full-size overlay, announced with "viewAppendSheetOverlayer",
     * and given the active pane's shape target. This runs at once on the UI thread, or is posted
     * to the activity's handler from other threads.
     */
    public final void showFreezePaneTracker() {
        if (this.freezePaneTracker == null) {
            CalcEditorActivity ca = (CalcEditorActivity) this.getContext();
            Runnable r = new Runnable() {

                public final void run() {
                    FreezePaneTracker p = new FreezePaneTracker(EditorBookView.this.getContext());
                    p.setup();

                    EditorBookView.this.freezePaneTracker = p;
                    p = EditorBookView.this.freezePaneTracker;
                    CalcEditorActivity hostActivity = (CalcEditorActivity) p.getContext();
                    ((ViewGroup) hostActivity.getContentRoot()).addView(p, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    hostActivity.notifyEvent(CVMutableEvent.obtain(p, "viewAppendSheetOverlayer", null, true));

                    ShapeCollection target = (ShapeCollection) EditorBookView.this.getActiveSheetView().getShapeTracker().getTarget();
                    if (target != null) {
                        EditorBookView.this.freezePaneTracker.setShapeTarget(target);
                    }
                }
            };

            if (ca.isUiThread()) {
                r.run();
            } else {
                ca.getHandler().post(r);
            }
        }
    }

    @Override
    public void setFreezePanes(boolean on) {
        super.setFreezePanes(on);
        if (on) {
            showFreezePaneTracker();
        } else {
            hideFreezePaneTracker();
        }
        // Relayout runs right away, even when showing or hiding the tracker was posted to run
        // later.
        this.relayout();
    }

    public final void hideFreezePaneTracker() {
        // The runnable checks for null again because, when it is posted, it runs later and the
        // tracker may already be gone.
        if (this.freezePaneTracker != null) {
            CalcEditorActivity ca = (CalcEditorActivity) this.getContext();
            Runnable r = new Runnable() {

                public final void run() {
                    if (EditorBookView.this.freezePaneTracker != null) {
                        EditorBookView.this.freezePaneTracker.dismiss();
                        EditorBookView.this.freezePaneTracker = null;
                    }
                }
            };

            if (ca.isUiThread()) {
                r.run();
            } else {
                ca.getHandler().post(r);
            }
        }
    }

    public final void clearSelectionRange() {
        // Ensures that the Views are existing.
        if (this.selectionView != null && this.selectionView instanceof EditorSelectionView) {
            ((EditorSelectionView) this.selectionView).setFillSource((IndexedRange) null);
        }
    }

    /**
     * Returns true only for an enabled, visible cell editor whose text starts with '=' (after
     * normalization). In that case it also switches formula selection mode on.
     */
    public final boolean isFormulaEditing() {
        CalcEditorActivity context = ((CalcEditorActivity) this.getContext());
        EditText et = context.getCellEditor();
        if (et == null || !et.isEnabled() || et.getVisibility() != View.VISIBLE || et.getText() == null) {
            return false;
        }

        String val = et.getText().toString();
        if (val != null && val.length() > 0 && TextUtil.equalsNormalized(val.charAt(0), '=')) {
            EditorBookView editorBookView = context.getEditorBookView();
            editorBookView.setFormulaSelectionMode(true);
            return true;
        }
        return false;
    }

    /**
     * Leaving formula selection mode also clears the fill-source highlight.
     */
    public void setFormulaSelectionMode(boolean isFormulaSelectionMode) {
        this.formulaSelectionMode = isFormulaSelectionMode;
        if (!isFormulaSelectionMode) {
            this.clearSelectionRange();
        }
    }

    public final boolean isEditingChart() {
        return editingChartShape != null ? true : false;
    }

    /**
     * A null shape clears chart editing. A shape without a ChartDocument data source turns formula
     * selection off but keeps the previous editingChartShape. Only a chart-backed shape starts
     * chart editing with formula selection on.
     */
    public void setCurrentEditingChartShape(CVHostControlShape shape) {
        if (shape == null) {
            this.editingChartShape = shape;
            this.setFormulaSelectionMode(false);
        } else if (shape.getDataSource() == null || !(shape.getDataSource() instanceof ChartDocument)) {
            this.setFormulaSelectionMode(false);
        } else {
            this.editingChartShape = shape;
            this.setFormulaSelectionMode(true);
        }
    }

    /** Makes the sheet at the index the active sheet of the book and of this view. */
    public final void setActiveSheetIndex(int index) {
        // The book is told first, firing its event; then this view's active sheet is set.
        book.setActiveSheetWithEvent(activeSheet, index);
        setActiveSheet(book.getSheet2(index));
    }

    @Override
    public final void applyDefaultZoom() {
        super.applyDefaultZoom();
        pendingSheetIndex = -1;
        // A hidden active sheet is replaced by the next sheet after it, or, if none is found, by
        // searching backward from its own index. The hidden sheet's index is kept in
        // pendingSheetIndex.
        if (activeSheet.isHidden()) {
            int current = activeSheet.getIndex();
            pendingSheetIndex = current;
            int target = book.findNextSheetFrom(current + 1, CalcPreferences.isShowHiddenSheets(getContext()));
            if (target < 0) {
                target = book.findPrevSheetFrom(current, CalcPreferences.isShowHiddenSheets(getContext()));
            }
            this.setActiveSheetIndex(target);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (pendingTouchDown) {
            CalcEditorActivity ea = (CalcEditorActivity) this.getContext();
            ea.handlePendingTouch();
        }

        return super.onDown(e);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        final CalcEditorActivity ea = (CalcEditorActivity) this.getContext();
        // Scroll gestures are ignored until the document has finished loading; the base class is
        // not called before then.
        return ea.isLoadComplete() && super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        final CalcEditorActivity ca = (CalcEditorActivity) this.getContext();
        if (ca.scribbleActive) {
            final CalcAttachableScribblePad scribbleView = (CalcAttachableScribblePad) ca.findViewById(R.id.scribble_view);
            // Generic motion events are consumed while the scribble pad is in drawing mode.
            if (scribbleView.isDrawingMode()) {
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final CalcEditorActivity ca = (CalcEditorActivity) this.getContext();
        if (ca.scribbleActive) {
            final CalcAttachableScribblePad scribbleView = (CalcAttachableScribblePad) ca.findViewById(R.id.scribble_view);
            // Resets the scribble pad's action state after a resize while scribbling is active.
            if (scribbleView != null) {
                scribbleView.resetActionState();
            }
        }
    }

    @Override
    public final void computeVisibleRect() {
        // The visible area is the view size minus the row header width and column header height,
        // and minus the overlay toolbar height only while that toolbar is visible. Example: 1000
        // by 800 with a 60 px header, a 40 px header and a 100 px toolbar gives 940 by 660.
        int height = this.getHeight();
        int width = this.getWidth();

        // RowHeaders
        int rhw = this.rowHeader.getWidth();
        int chh = this.colHeader.getHeight();
        // Rectangle
        Rectangle rec = this.visibleRect;

        View navtool = ((CalcEditorActivity) this.getContext()).findViewById(R.id.bookview_overlaytoolbar);

        int tbHeight = (navtool.getVisibility() == View.VISIBLE ? navtool.getHeight() : 0);

        // PHAI TRU NHUNG VUNG RIENG TU NAVIGATOR TOOLBAR, CHU CON THI NHU BINH THUONG.
        rec.x = 0;
        rec.y = 0;
        rec.width = width - rhw;
        rec.height = height - chh - tbHeight;
    }

    @Override
    public final boolean isSelectionMode() {
        // Editor views always report selection mode.
        return true;
    }

    @Override
    public final boolean isDocumentReady() {
        // Ready only once the host activity reports that loading is complete.
        return ((CalcEditorActivity) this.getContext()).isLoadComplete();
    }
}
