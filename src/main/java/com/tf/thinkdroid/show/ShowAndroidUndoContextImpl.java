/*
 * Replays recorded undo and redo steps onto the live presentation editor, covering text edits,
 * slide layout changes, slide moves, inserts and deletes, slide backgrounds, and table structure,
 * style and size. It holds the editor activity, the core taken from it, and an undo support object
 * built with this context as its target. Most slide-level methods first change the document model
 * and then fix the view: they go to the affected slide, or clear the active shape with id -1 when
 * that slide is already active. Text steps are routed through the open text editor's editable when
 * it shows the same document, and otherwise written straight into the document. Style
 * re-resolution and table styling run between setTextUndoProcessing(true) and
 * setTextUndoProcessing(false) calls on the undo support.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtil;
import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Position;
import com.tf.show.doc.text.TextDocumentUtilities;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.common.text.SourceEditable;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.action.ShowActionDelegator;
import com.tf.thinkdroid.show.table.TableBoundsChanger;
import com.tf.thinkdroid.show.table.TableCellTracker;
import com.tf.thinkdroid.show.text.EditTextDialog;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Rectangle;

public class ShowAndroidUndoContextImpl implements IShowAndroidUndoContext {

    private ShowEditorActivity activity;

    /**
     * Taken once from the activity in the constructor; slide navigation and active-shape changes
     * below go through it.
     */
    private Show core;

    /**
     * Built in the constructor with this object as its context; the methods below also use it to
     * switch text-undo processing on and off around restyling.
     */
    private ShowUndoSupport undoSupport;

    public ShowAndroidUndoContextImpl(ShowEditorActivity activity) {
        this.activity = activity;
        this.core = activity.getCore();
        // Runs after activity and core are assigned, so both fields are already set when this
        // object is passed to the undo support.
        this.undoSupport = ShowUndoSupport.create$(this);
    }

    /** The editor whose edits are recorded. */
    public ShowEditorActivity getActivity() {
        return activity;
    }

    @Override
    public IDrawingContainer getActiveSlide() {
        return core.getActiveSlide();
    }

    @Override
    public IShape getActiveShape() {
        return core.getActiveShape();
    }

    /**
     * Only the first shape of the range becomes active; a null or empty range clears the selection
     * with id -1. The slide is switched first, using its index in its own document.
     */
    @Override
    public void setlect(ShapeRange selected, Slide slide) {
        // change slide
        if (getActiveSlide() != slide) {
            core.gotoSlide(slide.getDocument().getSlideIndex(slide));
        }
        // select shape
        if (selected != null && selected.size() > 0) {
            core.setActiveShapeId(selected.get(0).getShapeID());
        } else {
            core.setActiveShapeId(-1);
        }
    }

    @Override
    public boolean isTextEditMode() {
        // With no dialog instance there is no text editing, so the result is false; otherwise it
        // follows the dialog's visibility.
        EditTextDialog dialog = EditTextDialog.getInstance();
        return (dialog != null) ? dialog.isShowing() : false;
    }

    @Override
    public void resetSelection(IShape selectShape) {
        if (selectShape != null) {
            // The slide is found from the shape itself, so the selection can move to a slide other
            // than the active one.
            Slide slide = ShowUtil.getSlide(selectShape);

            // change slide
            if (core.getActiveSlide() != slide) {
                core.gotoSlide(slide.getDocument().getSlideIndex(slide));
            }

            // The active id is that of the outermost shape holding selectShape, as returned by
            // DrawingUtil.getTopLevelShape, not necessarily selectShape's own id.
            core.setActiveShapeId(DrawingUtil.getTopLevelShape(selectShape).getShapeID());
        } else {
            core.setActiveShapeId(-1);
        }
    }

    @Override
    public ShowUndoSupport getUndoSupport() {
        return undoSupport;
    }

    /**
     * The type code selects the step: 0 removes text, 1 reinserts bufferString and restores
     * character and paragraph attributes, 2 reapplies attribute changes with replacement, and 3
     * re-resolves the shape's style parent. The returned string is the text removed by type 0,
     * null after type 1, and the given bufferString otherwise.
     */
    @Override
    public String showTextUndoableEditUndo(int type, DefaultStyledDocument doc, int offset, int length,
            AbstractDocument.ChangeAttribute[] attrList, AbstractDocument.ChangeAttribute[] paraAttrList,
            String bufferString) {
        EditorRootView rootView = activity.getModeHandler().getRootView();
        // When the open editor shows a different document, edit mode is ended and rootView is set
        // to null, so every branch below writes straight into doc instead.
        if (rootView != null) {
            // It needs to check for changes in the document that are made by undo / redo
            if (!rootView.getDocument().equals(doc)) {
                // end text edit mode
                activity.getModeHandler().resetEditMode();
                rootView = null;
            }
        }

        if (type == 0) {
            // [text remove]
            bufferString = TextDocumentUtilities.getDocumentText(doc, offset, length);
            if (rootView != null) {
                // EditorRootView
                SourceEditable sb = (SourceEditable)rootView.getEditableText();
                // Removing through the editor's editable, rather than the document, also updates
                // what the open editor shows.
                sb.replace(false, offset, offset + length, "", 0, 0); //$NON-NLS-1$
                
                // set cursor
                Range newRange = Range.create$(offset, 
                        Position.Bias.getForward(), offset, Position.Bias.getForward());
                rootView.getSelection().addRange(newRange, true);
            } else {
                // remove
                TextDocumentUtilities.removeDocumentText(doc, offset, length);
            }
        } else if (type == 1) {
            if (rootView != null) {
                // EditorRootView
                SourceEditable sb = (SourceEditable)rootView.getEditableText();
                // Inserts the whole saved text at offset through the editor, leaving nothing after
                // it removed.
                sb.replace(false, offset, offset, bufferString, 0, bufferString.length());
                
                // set cursor
                Range newRange = Range.create$(offset + length, 
                        Position.Bias.getForward(), offset + length, Position.Bias.getForward());
                rootView.getSelection().addRange(newRange, true);
                
                // update attributes
                for (int i = 0; i < attrList.length; i++) {
                    AbstractDocument.ChangeAttribute attr = attrList[i];
                    doc.setCharacterAttributes(attr.getOffset(), attr.getLength(), attr.getAttr(), false);
                }
                for (int i = 0; i < paraAttrList.length; i++) {
                    AbstractDocument.ChangeAttribute attr = paraAttrList[i];
                    doc.setParagraphAttributes(attr.getOffset(), attr.getLength(), attr.getAttr(), false);
                }
            } else {
                // insert
                TextDocumentUtilities.insertDocumentText(doc, offset, bufferString);
                
                // update attributes
                for (int i = 0; i < attrList.length; i++) {
                    AbstractDocument.ChangeAttribute attr = attrList[i];
                    doc.setCharacterAttributes(attr.getOffset(), attr.getLength(), attr.getAttr(), false);
                }
                for (int i = 0; i < paraAttrList.length; i++) {
                    AbstractDocument.ChangeAttribute attr = paraAttrList[i];
                    doc.setParagraphAttributes(attr.getOffset(), attr.getLength(), attr.getAttr(), false);
                }
            }
            // Null tells the caller the saved text has been used up.
            bufferString = null;
        } else if (type == 2) {
            // Leaf entries carry character attributes and the others paragraph attributes; true
            // replaces the current attributes rather than merging.
            for (int i = 0; i < attrList.length; i++) {
                AbstractDocument.ChangeAttribute attr = attrList[i];
                if (attr.isLeaf()) {
                    int charLen = attr.getLength();
                    // A range ending exactly at the document end is widened by one; with document
                    // length 20, offset 15 and length 5, charLen becomes 6.
                    if (doc.getLength() == attr.getOffset() + attr.getLength()) {
                        charLen++; // to include last paragraph info
                    }
                    doc.setCharacterAttributes(attr.getOffset(), charLen, attr.getAttr(), true);
                } else {
                    doc.setParagraphAttributes(attr.getOffset(), attr.getLength(), attr.getAttr(), true);
                }
            }
        } else if (type == 3) {
            // The shape's container is cast to Slide, so this step expects text whose shape sits
            // directly on a slide, layout or master.
            IShape showShape = doc.getShapeObject();
            IDrawingContainer container = (IDrawingContainer) showShape.getContainer();
            Slide slide = (Slide) container;

            if (slide.isLayout() || slide.isMaster()) {
                // a layout's text resolves against its own style, which the text itself holds
            } else {
                // On an ordinary slide the shape's style resolves through the matching placeholder
                // of the slide's layout; with no match the parent is set to null.
                Layout layout = getShowDoc().getLayoutOf(slide);
                IShape placeholderShape = PlaceholderUtil.findPlaceholderShape(layout, showShape);

                // get style from layout shape
                if (placeholderShape != null) {
                    showShape.setResolveParent(placeholderShape);
                } else {
                    // get style from ShowModel
                    showShape.setResolveParent(null);
                }
            }
        }

        // check to update the document
        if (doc.getLength() == 0) {
            // The length of the document is 0 means all data in the document has been deleted.
            activity.invalidateActiveSlide();
        }
        // Returns bufferString as it stands after the chosen branch, including any text captured
        // for a removal.
        return bufferString;
    }

    /**
     * Type codes are the reverse of the undo side: 0 reinserts bufferString, 1 removes and returns
     * the text, 2 does nothing, and 3 re-resolves the style parent. Unlike undo, attrList may be
     * null here and there are no paragraph attributes.
     */
    @Override
    public String showTextUndoableEditRedo(int type, DefaultStyledDocument doc, int offset, int length,
            AbstractDocument.ChangeAttribute[] attrList, String bufferString) {
        EditorRootView rootView = activity.getModeHandler().getRootView();
        // As in undo, a different document in the open editor ends edit mode and forces the direct
        // document path.
        if (rootView != null) {
            // It needs to check for changes in the document that are made by undo / redo
            if (!rootView.getDocument().equals(doc)) {
                // end text edit mode
                activity.getModeHandler().resetEditMode();
                rootView = null;
            }
        }

        switch (type) {
            case 0:
                // [text insert]
                if (rootView != null) {
                    // EditorRootView
                    SourceEditable sb = (SourceEditable)rootView.getEditableText();
                    sb.replace(false, offset, offset, bufferString, 0, bufferString.length());
                    
                    // set cursor
                    int dot = offset + bufferString.length();
                    Range newRange = Range.create$(dot, Position.Bias.getForward(), dot, Position.Bias.getForward());
                    rootView.getSelection().addRange(newRange, true);
                } else {
                    // insert
                    TextDocumentUtilities.insertDocumentText(doc, offset, bufferString);
                }
                
                // Character attributes are restored only when a list was recorded; they merge with
                // existing ones.
                if (attrList != null) {
                    for (int i = 0; i < attrList.length; i++) {
                        AbstractDocument.ChangeAttribute attr = attrList[i];
                        doc.setCharacterAttributes(attr.getOffset(), attr.getLength(), attr.getAttr(), false); 
                    }
                }
                bufferString = null;
                break;

            case 1:
                // [text remove]
                bufferString = TextDocumentUtilities.getDocumentText(doc, offset, length);
                
                if (rootView != null) {
                    // EditorRootView
                    SourceEditable sb = (SourceEditable)rootView.getEditableText();
                    sb.replace(false, offset, offset + length, "", 0, 0); //$NON-NLS-1$
                    
                    // set cursor
                    Range newRange = Range.create$(offset, Position.Bias.getForward(), offset, 
                            Position.Bias.getForward());
                    rootView.getSelection().addRange(newRange, true);
                } else {
                    // remove
                    TextDocumentUtilities.removeDocumentText(doc, offset, length);
                }
                break;

            case 2:
                // nothing to do
                break;

            case 3:
                IShape showShape = doc.getShapeObject();
                IDrawingContainer container = (IDrawingContainer) showShape.getContainer();
                Slide slide = (Slide) container;

                // Layouts and masters keep their own style; only ordinary slides get a placeholder
                // from their layout.
                if (slide.isLayout() || slide.isMaster()) {
                    // a layout's text resolves against its own style, which the text itself holds
                } else {
                    Layout layout = getShowDoc().getLayoutOf(slide);
                    IShape placeholderShape = PlaceholderUtil.findPlaceholderShape(layout, showShape);

                    // get style from layout shape
                    if (placeholderShape != null) {
                        showShape.setResolveParent(placeholderShape);
                    } else {
                        // get style from ShowModel
                        showShape.setResolveParent(null);
                    }
                }
                break;
        }

        // check to update the document
        if (doc.getLength() == 0) {
            // The length of the document is 0 means all data in the document has been deleted.
            activity.invalidateActiveSlide();
        }
        return bufferString;
    }

    /**
     * Only the view is restored; if the slide is already active, the selection is cleared instead
     * of navigating.
     */
    @Override
    public void slideLayoutEditUndo(Slide slide) {
        if (slide != core.getActiveSlide()) {
            core.gotoSlide(slide.getDocument().getSlideIndex(slide));
        } else {
            core.setActiveShapeId(-1);
        }
    }

    /**
     * Each shape on the slide has its style parent set again from the slide's layout placeholder,
     * or null without one, while text-undo processing is on; then the view is restored as in undo.
     */
    @Override
    public void slideLayoutEditRedo(Slide slide) {
        // set recover attributes to shape
        getUndoSupport().setTextUndoProcessing(true);
        IShapeList shapeList = slide.getShapeList();

        for (int i = 0; i < shapeList.size(); i++) {
            IShape showShape = shapeList.get(i);

            // The layout is looked up inside the loop, once per shape, though the slide does not
            // change between iterations.
            Layout layout = getShowDoc().getLayoutOf(slide);
            IShape placeholderShape = PlaceholderUtil.findPlaceholderShape(layout, showShape);

            // get style from layout shape
            if (placeholderShape != null) {
                showShape.setResolveParent(placeholderShape);
            } else {
                // get style from ShowModel
                showShape.setResolveParent(null);
            }
        }
        getUndoSupport().setTextUndoProcessing(false);

        if (slide != core.getActiveSlide()) {
            core.gotoSlide(slide.getDocument().getSlideIndex(slide));
        } else {
            core.setActiveShapeId(-1);
        }
    }

    /**
     * The slide is moved back to index, then the view goes to fromIndex unless that slide is
     * already active.
     */
    @Override
    public void moveSlideUndo(Slide srcSlide, int index, int fromIndex) {
        core.getDocumentController().moveSlide(srcSlide, index);
        if (fromIndex != core.getActiveSlideIndex()) {
            core.gotoSlide(fromIndex);
        } else {
            core.setActiveShapeId(-1);
        }
    }

    @Override
    public void moveSlideRedo(Slide srcSlide, int index, int toIndex) {
        // The same controller call as undo, with the target index recorded for redo; the view then
        // goes to toIndex.
        core.getDocumentController().moveSlide(srcSlide, index);
               
        if (toIndex != core.getActiveSlideIndex()) {
            core.gotoSlide(toIndex);
        } else {
            core.setActiveShapeId(-1);
        }
    }
    
    @Override
    public void insertSlideRedo(int insertIndex, Slide slide) {
        // Event code 1 is passed where a slide comes back into the document (here and in
        // deleteSlideUndo), code 2 where one leaves it.
        core.getDocumentController().fireDocumentChangeEvent(this, 1, insertIndex, slide);

        if (insertIndex != core.getActiveSlideIndex()) {
            core.gotoSlide(insertIndex);
        } else {
            core.setActiveShapeId(-1);
        }
    }

    @Override
    public void insertSlideUndo(int insertIndex, Slide slide) {
        // The count is read before the slide is removed, so the last-slide test below refers to
        // the old order.
        int totalSlideCount = getShowDoc().getSlideCount();
        core.getDocumentController().fireDocumentChangeEvent(this, 2, insertIndex, slide);

        // changes to active slide
        int index;
        // If the removed slide was the last one, the previous slide is shown; with 5 slides,
        // removing index 4 shows 3, while removing index 2 shows 2, which now holds the slide that
        // followed.
        if (insertIndex >= totalSlideCount - 1) {
            index = insertIndex - 1;
        } else {
            index = insertIndex;
        }

        if (index != core.getActiveSlideIndex()) {
            core.gotoSlide(index);
        } else {
            core.setActiveShapeId(-1);
        }
    }

    @Override
    public void deleteSlideRedo(int index, Slide slide) {
        // Same count-before-removal logic as insertSlideUndo; 6 slides and index 5 give active
        // index 4.
        int totalSlideCount = getShowDoc().getSlideCount();
        core.getDocumentController().fireDocumentChangeEvent(this, 2, index, slide);

        // changes to active slide
        int activeIndex;
        if (index >= totalSlideCount - 1) {
            activeIndex = index - 1;
        } else {
            activeIndex = index;
        }

        if (activeIndex != activity.getCore().getActiveSlideIndex()) {
            activity.getCore().gotoSlide(activeIndex);
        } else {
            activity.getCore().setActiveShapeId(-1);
        }
    }

    @Override
    public void deleteSlideUndo(int index, Slide slide) {
        // The deleted slide goes back at its old index and that index is then shown.
        core.getDocumentController().fireDocumentChangeEvent(this, 1, index, slide);

        if (index != core.getActiveSlideIndex()) {
            core.gotoSlide(index);
        } else {
            core.setActiveShapeId(-1);
        }
    }

    @Override
    public void changeBackgroundShape(boolean useMasterBackground, IShape background, int index) {
        // set shape
        Slide slide = getShowDoc().getSlide(index);
        // The follow-master flag is set first; the background shape is stored only when the slide
        // no longer follows the master, otherwise the argument is not used.
        slide.linkInfo.setFollowMasterBackground(useMasterBackground);
        if (!slide.followsMasterBackground()) {
            slide.setBackgroundShape(background);
        }

        if (index != core.getActiveSlideIndex()) {
            core.gotoSlide(index);
        } else {
            core.setActiveShapeId(-1);
        }
    }

    @Override
    public ShowDoc getShowDoc() {
        // The document is reached through the core's document wrapper on each call rather than
        // stored.
        return core.getDocument().getDocument();
    }

    @Override
    public void updateSlidesViewForInkShape(int slideIndex) {
        // A cached rendering is dropped only if a view exists for that slide; the slides view is
        // then refreshed for the single index slideIndex to slideIndex.
        SlideView slideView = activity.getSlideView(slideIndex, false);
        if (slideView != null) {
            slideView.invalidateCache();
        }
        activity.updateSlidesView(slideIndex, slideIndex);
    }

    @Override
    public void resizeTableBounds(IClientBounds orignalBounds, Rectangle shapeBounds, IShape table) {
        // The current zoom of the active slide view is used so the table content is resized to
        // match the on-screen scale.
        float zoomFactor = activity.getActiveSlideView().getScale();

        TableBoundsChanger.resizeTableWithShapeBounds(activity, orignalBounds, (ShowTableShape) table, zoomFactor);
        // The shape bounds are set after the table content is resized to the original bounds.
        table.setBounds(new RectangularBounds(shapeBounds));
    }

    @Override
    public void changeStyle(ShowTableShape table, int styleId, DefaultTableStyle tableStyle) {
        // save data
        getUndoSupport().setTextUndoProcessing(true);
        // The document keeps no table style list (a:tblStyleLst is not read), so the table is
        // drawn in the default style: its cells are formatted again from it.
        table.fireTableCellChangeEvent();

        getUndoSupport().setTextUndoProcessing(false);
    }

    @Override
    public void toggleProperty(ShowTableShape table, TableStyleHandler.TableStyleType property) {
        // Text-undo processing is on only while the style is applied.
        getUndoSupport().setTextUndoProcessing(true);

        // apply
        TableStyleHandler.applyStyle(table, property);

        getUndoSupport().setTextUndoProcessing(false);

        // update
        activity.getModeHandler().updateTableStyleOptionState(activity.getWidgetStateDelegator(), table);
    }

    /**
     * Types 1 and 2 add columns and types 0 and 3 add rows over startIndex to endIndex; types 1
     * and 0 select the cell at endIndex, types 2 and 3 at startIndex.
     */
    @Override
    public void showTableInsertCellsEditRedo(ShowTableShape table, int type, int startIndex, int endIndex, int rowIndex,
            int colIndex) {
        Tracker<?> tracker = activity.getActiveSlideView().getTracker();
        ShapeBoundsTracker<IShape> shapeBoundstracker = (ShapeBoundsTracker<IShape>) tracker;
        // The active view's tracker is cast to a bounds tracker whose extra data is cast to a cell
        // tracker, so a table must be under tracking when this runs, or a ClassCastException is
        // thrown.
        TableCellTracker<IShape> tableTracker = (TableCellTracker<IShape>) shapeBoundstracker.getExtraData();

        if (type == 1) {
            ShowActionDelegator.addColumn(table, startIndex, endIndex, 1);
            tableTracker.setCellSelect(activity, table, rowIndex, endIndex);
        } else if (type == 2) {
            ShowActionDelegator.addColumn(table, startIndex, endIndex, 1);
            tableTracker.setCellSelect(activity, table, rowIndex, startIndex);
        } else if (type == 0) {
            ShowActionDelegator.addRow(table, startIndex, endIndex, 1);
            tableTracker.setCellSelect(activity, table, endIndex, colIndex);
        } else if (type == 3) {
            ShowActionDelegator.addRow(table, startIndex, endIndex, 1);
            tableTracker.setCellSelect(activity, table, startIndex, colIndex);
        }
    }

    @Override
    public void showTableInsertCellsEditUndo(ShowTableShape table, int type, int startIndex, int endIndex, int rowIndex,
            int colIndex) {
        Tracker<?> tracker = activity.getActiveSlideView().getTracker();
        ShapeBoundsTracker<IShape> shapeBoundstracker = (ShapeBoundsTracker<IShape>) tracker;
        TableCellTracker<IShape> tableTracker = (TableCellTracker<IShape>) shapeBoundstracker.getExtraData();

        // Types 1 and 0 remove from startIndex to endIndex + 1, types 2 and 3 from startIndex + 1
        // to endIndex + 1; with startIndex 2, endIndex 3 and type 2, removeColumn gets 3 and 4.
        if (type == 1) {
            ShowActionDelegator.removeColumn(table, startIndex, endIndex + 1);
            tableTracker.setCellSelect(activity, table, rowIndex, startIndex);
        } else if (type == 2) {
            ShowActionDelegator.removeColumn(table, startIndex + 1, endIndex + 1);
            tableTracker.setCellSelect(activity, table, rowIndex, startIndex);
        } else if (type == 0) {
            ShowActionDelegator.removeRow(table, startIndex, endIndex + 1);
            tableTracker.setCellSelect(activity, table, startIndex, colIndex);
        } else if (type == 3) {
            ShowActionDelegator.removeRow(table, startIndex + 1, endIndex + 1);
            tableTracker.setCellSelect(activity, table, startIndex, colIndex);
        }
    }

    /**
     * Type 1 restores a column with one saved text body per row; type 0 restores a row with one
     * saved text body per cell. Other types do nothing.
     */
    @Override
    public void showTableDeleteCellsEditUndo(ShowTableShape table, int type, int startIndex, int endIndex,
            TextBody[] textBodys, int rowIndex, int colIndex) {
        Tracker<?> tracker = activity.getActiveSlideView().getTracker();
        ShapeBoundsTracker<IShape> shapeBoundstracker = (ShapeBoundsTracker<IShape>) tracker;
        TableCellTracker<IShape> tableTracker = (TableCellTracker<IShape>) shapeBoundstracker.getExtraData();
        // The row array is read before the column is added; the loop uses it for the row count and
        // reads each row's cells after the add.
        TableRow[] rowList = table.getTableRowListToArray();

        if (type == 1) {
            int tmpIndex;
            // A start index at or past the current column count means the last column was deleted,
            // so the new column is added one step back and its texts go to index endIndex - 1.
            if (startIndex >= table.getTableGrid().getGridColumnListToArray().length) {
                ShowActionDelegator.addColumn(table, startIndex - 1, endIndex - 1, 1);
                tmpIndex = endIndex - 1;
            } else {
                ShowActionDelegator.addColumn(table, startIndex, endIndex - 1, 1);
                tmpIndex = startIndex;
            }
            for (int i = 0; i < rowList.length; i++) {
                TableRow row = rowList[i];
                TableCell[] cellList = row.getTableCellListToArray();
                TableCell cell = cellList[tmpIndex];
                cell.setTextBody(textBodys[i]);
            }
            tableTracker.setCellSelect(activity, table, rowIndex, startIndex);
        } else if (type == 0) {
            TableRow row;
            // The same last-position test for rows: a start index at or past the row count
            // restores the row at endIndex - 1.
            if (startIndex >= table.getRowSize()) {
                ShowActionDelegator.addRow(table, startIndex - 1, endIndex - 1, 1);
                row = table.getTableRowListToArray()[endIndex - 1];
            } else {
                ShowActionDelegator.addRow(table, startIndex, endIndex - 1, 1);
                row = table.getTableRowListToArray()[startIndex];
            }
            TableCell[] cellList = row.getTableCellListToArray();
            for (int i = 0; i < cellList.length; i++) {
                TableCell cell = cellList[i];
                // A failing cell prints its stack trace and the loop goes on with the remaining
                // cells.
                try {
                    cell.setTextBody(textBodys[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tableTracker.setCellSelect(activity, table, startIndex, colIndex);
        }
    }

    @Override
    public void showTableDeleteCellsEditRedo(ShowTableShape table, int type, int startIndex, int endIndex, int rowIndex,
            int colIndex) {
        Tracker<?> tracker = activity.getActiveSlideView().getTracker();
        ShapeBoundsTracker<IShape> shapeBoundstracker = (ShapeBoundsTracker<IShape>) tracker;
        TableCellTracker<IShape> tableTracker = (TableCellTracker<IShape>) shapeBoundstracker.getExtraData();

        // The selection moves to the column or row before the deleted one, clamped at 0;
        // startIndex 3 gives 2 and startIndex 0 gives 0.
        int copyIndex = startIndex - 1;
        if (copyIndex < 0) {
            copyIndex = 0;
        }

        // Only types 1 (columns) and 0 (rows) are handled; other types leave the table and
        // selection unchanged.
        if (type == 1) {
            ShowActionDelegator.removeColumn(table, startIndex, endIndex);
            tableTracker.setCellSelect(activity, table, rowIndex, copyIndex);
        } else if (type == 0) {
            ShowActionDelegator.removeRow(table, startIndex, endIndex);
            tableTracker.setCellSelect(activity, table, copyIndex, colIndex);
        }
    }

    @Override
    public void resizeCell(ShowTableShape table, CellInfo cellInfo, float gap, boolean isLeft, boolean isColumn) {
        // The active slide view's zoom is passed so the gap is applied at the scale the user sees.
        TableBoundsChanger.resizeCell(table, cellInfo, activity.getActiveSlideView().getScale(), gap, isLeft, isColumn);
    }
}
