package com.tf.thinkdroid.show.undo.jproxy;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

import java.awt.Rectangle;

/**
 * The interface to edit slides.
 */
public interface IShowAndroidUndoContext {

    /**
     * Get UndoSupport.
     * 
     * @return UndoSupport the UndoSupport
     */
    public abstract ShowUndoSupport getUndoSupport();

    /**
     * Return whether the current mode is TextEditMode.
     * 
     * @return true if the current mode is TextEditMode.
     */
    public abstract boolean isTextEditMode();

    /**
     * Insert the inserted Slide to a specific place in the slide form.
     * 
     * @param index  the index where the Slide is inserted.
     * @param slide  the slide will inserted.
     */
    public abstract void insertSlideUndo(int index, Slide slide);

    /**
     * Insert the inserted Slide to a specific place in the slide form.
     * 
     * @param index         the index where the Slide is inserted.
     * @param slide         the slide will inserted.
     */
    public abstract void insertSlideRedo(int index, Slide slide);

    /**
     * Return the active slide.
     * 
     * @return the active slide.
     */
    public abstract IDrawingContainer getActiveSlide();

    /**
     * Delete the deleted Slide from a specific place in the slide form.
     * 
     * @param index  the index of the delete Slide.
     * @param slide  the deleted Slide.
     */
    public abstract void deleteSlideUndo(int index, Slide slide);

    /**
     * Delete the deleted Slide from a specific place in the slide form.
     * 
     * @param index         the index of the delete Slide.
     * @param slide         the deleted Slide.
     */
    public abstract void deleteSlideRedo(int index, Slide slide);

    /**
     * Select Slide.
     * 
     * @param shapeRange    the selected ShapeRange in Slide.
     * @param slide         Slide.
     */
    public abstract void setlect(ShapeRange shapeRange, Slide slide);

    /**
     * Move SlideUndo.
     * 
     * @param slide     the moved Slide.
     * @param srcIndex  the source position of the moved Slide.
     * @param dstIndex  the destination position of the moved Slide.
     */
    public abstract void moveSlideUndo(Slide slide, int srcIndex, int dstIndex);

    /**
     * Move SlideRedo.
     * 
     * @param slide     the moved Slide.
     * @param srcIndex  the source position of the moved Slide.
     * @param dstIndex  the destination position of the moved Slide.
     */
    public abstract void moveSlideRedo(Slide slide, int srcIndex, int dstIndex);

    /**
     * Undo of slide layout change.
     * 
     * @param slide   the slide whose layout is to be changed.
     */
    public abstract void slideLayoutEditUndo(Slide slide);

    /**
     * Redo of slide layout change.
     * 
     * @param slide   the slide whose layout is to be changed.
     */
    public abstract void slideLayoutEditRedo(Slide slide);

    /**
     * Show table delete cells edit Undo.
     * Insert the delete cells in current Table.
     * 
     * @param table        the Table.
     * @param startRow     the start row of the delete cells.
     * @param type         the type of the delete cells.
     * @param rowCount     the row count of the delete cells.
     * @param textBodies   the text body of the delete cells.
     * @param deleteLength the length of the delete cells.
     * @param compCount    the count of compound edits which have been done.
     */
    public abstract void showTableDeleteCellsEditUndo(ShowTableShape table, int startRow, int type, int rowCount,
            TextBody[] textBodies, int deleteLength, int compCount);

    /**
     * Show table delete cells edit Redo.
     * Delete the deleted cells in current Table.
     * 
     * @param table        the Table.
     * @param startRow     the start row of the delete cells.
     * @param type         the type of the delete cells.
     * @param rowCount     the row count of the delete cells.
     * @param deleteLength the length of the delete cells.
     * @param compCount    the count of compound edits which have been done.
     */
    public abstract void showTableDeleteCellsEditRedo(ShowTableShape table, int startRow, int type, int rowCount,
            int deleteLength, int compCount);

    /**
     * Show table insert cells edit Undo.
     * Delete the edit inserted cells in current Table.
     * 
     * @param table        the Table.
     * @param startRow     the start row of the inserted cells.
     * @param type         the type of the inserted cells.
     * @param rowCount     the row count of the inserted cells.
     * @param insert       the length of the inserted cells.
     * @param compCount    the count of compound edits which have been done.
     */
    public abstract void showTableInsertCellsEditUndo(ShowTableShape table, int startRow, int type, int rowCount,
            int insert, int compCount);

    /**
     * Show table insert cells edit Redo.
     * Insert the deleted cells in current Table.
     * 
     * @param table        the Table.
     * @param startRow     the start row of the inserted cells.
     * @param type         the type of the inserted cells.
     * @param rowCount     the row count of the inserted cells.
     * @param insert       the length of the inserted cells.
     * @param compCount    the count of compound edits which have been done.
     */
    public abstract void showTableInsertCellsEditRedo(ShowTableShape table, int startRow, int type, int rowCount,
            int insert, int compCount);

    /**
     * Delete the inserted text after an undo event.
     * 
     * @param slide          the slide where the edit occurred.
     * @param textBody       the TextBody.
     * @param textEditPara   the start paragraph.
     * @param paraInsert     the first insertion point.
     * @param prevChanges    the previous changes.
     * @param caretUndoMark  the staus of the caret.
     * @return the status of the caret after this text edit event.
     */
    public abstract String showTextUndoableEditUndo(int slide, DefaultStyledDocument textBody, int textEditPara,
            int paraInsert, AbstractDocument.ChangeAttribute[] prevChanges,
            AbstractDocument.ChangeAttribute[] curChanges, String caretUndoMark);

    /**
     * Reinsert the inserted text after a redo event.
     * 
     * @param slide          the slide where the edit occurred.
     * @param textBody       the TextBody.
     * @param textEditPara   the start paragraph.
     * @param paraInsert     the first insertion point.
     * @param curChanges     the current changes.
     * @return the status of the caret after this text edit event.
     */
    public abstract String showTextUndoableEditRedo(int slide, DefaultStyledDocument textBody, int textEditPara,
            int paraInsert, AbstractDocument.ChangeAttribute[] curChanges, String caretRedoMark);

    /**
     * Toggle property.
     * 
     * @param table          the table whose properties will be toggled.
     * @param target         the target property to be toggled.
     */
    public abstract void toggleProperty(final ShowTableShape table, final TableStyleHandler.TableStyleType target);

    /**
     * Changes the table style.
     * 
     * @param table   the table shape whose table style will be changed.
     * @param flags   change flags.
     * @param style   table style to change.
     */
    public abstract void changeStyle(final ShowTableShape table, final int flags, final DefaultTableStyle style);

    /**
     * Update background color.
     * 
     * @param isBGEffect  whether or not background color has effects.
     * @param effect      the background effect.
     * @param paintMode   the draw mode of the background.
     */
    public abstract void changeBackgroundShape(final boolean isBGEffect, final IShape effect,
            final int paintMode);

    /**
     * Get ShowDoc.
     * 
     * @return ShowDoc
     */
    public abstract ShowDoc getShowDoc();

    /**
     * Get active shape.
     * 
     * @return active shape
     */
    public abstract IShape getActiveShape();

    /**
     * Intialize selection. WORKAROUND for UNDO problem.
     * 
     * @param activeDoc   the active document from UndoableEdit
     */
    public abstract void resetSelection(final IShape activeDoc);

    /**
     * Updated all SlidesView for InkShape. Generally, this method will be invoked
     * in order to repaint all SlidesView.
     * 
     * @param slideIdx the index of slide.
     */
    public abstract void updateSlidesViewForInkShape(int slideIdx);

    /**
     * Resize the TableShape.
     * 
     * @param doc     the client bounds.
     * @param newBnds  the new bounds.
     * @param table   the table shape.
     */
    public abstract void resizeTableBounds(final IClientBounds doc, final Rectangle newBnds, final IShape table);

    /**
     * Resize the cell.
     * 
     * @param table    the table.
     * @param ci       the cell info.
     * @param deltaX   the delta x of the resized cell.
     * @param isLeft   whether the the center of the resized cell.
     * @param isEven   whether the cells, which are resized, have the same wide.
     */
    public abstract void resizeCell(final ShowTableShape table, final CellInfo ci, final float deltaX,
            final boolean isLeft, final boolean isEven);

}
