/*
 * Static helpers for the sheet editor's fill and move features: pixel bounds of the active cell,
 * repositioning cell-anchored shapes in given ranges, mirroring shapes, deciding whether the
 * selection may be moved, and leaving fill mode. They share no state; each reads the sheet, its
 * selection and its layout at call time, so results follow whatever the selection is when called.
 */
package com.tf.thinkdroid.calc.edit.util;

import android.graphics.Rect;

import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;

import java.util.Iterator;

public final class AutoFillHelper
{
   /**
    * Builds the rectangle of the top-left cell of the active range, one cell wide and high;
    * colIndex is passed as the first argument of both columnPixelIndex and rowPixelIndex.
    */
   public static Rect getCellBounds(SheetLayout sheetView, int colIndex)
   {
      Rect bounds = new Rect();

      CVSheet sheet = sheetView.sheet;

      Selection2 sel = sheet.getSelection();
      CellRange range = sel.getActiveRange();
      int row = range.startRow;
      short col = range.startCol;

      bounds.left = sheetView.columnPixelIndex(colIndex, col);

      int headerWidth = sheetView.view.getHeaderWidth();
      // Right-to-left sheets mirror the left edge: with view width 1000, left 100, header 40 and
      // column width 60, left becomes 1000 - 100 - 100 = 800.
      if (sheet.isRightToLeft())
      {
         bounds.left = sheetView.view.getWidth()
            - bounds.left
            - (headerWidth + sheetView.columnWidth(col, false));
      }

      bounds.top = sheetView.rowPixelIndex(colIndex, row);

      bounds.right = bounds.left + sheetView.columnWidth(col, false);
      bounds.bottom = bounds.top + sheetView.rowHeight(row, false);

      sheetView.computeRangeRect(range, new Rect());

      return bounds;
   }

   /**
    * For each range, every item the sheet view yields inside it is treated as a CommentInfo2, and
    * its shape is moved to the selection image of its row at the chosen column.
    */
   public static void applyShapeBounds(BookView book, CVSheet sheet, CellRange[] ranges)
   { 
      for (int i = 0; i < ranges.length; i++)
      {
         CellRange range = ranges[i];

         for (Iterator iter = sheet.getSheetView().iterateIn(range); iter.hasNext();)
         {
            // set shape bounds
            CommentInfo2 item = (CommentInfo2)iter.next();
            int row = item.row;
            short col = item.column;

            CellRange colRange = sheet.getMergedRange(row, col);
            // A merged cell uses its merged range's last column; otherwise the range's first
            // column is used, not the item's own column.
            short endCol = (colRange != null) ? colRange.endCol : range.startCol;

            item.shape.setBounds(CalcUtils.getSelectionImage(book,
               book.getBook().createCellPosition(row, endCol)));
         }
      }
   }

   public static void flipShapeHorizontally(IShape shape)
   {
      if (shape == null)
      {
         return;
      }

      // Groups are flipped member by member, so nested groups recurse; host controls and pictures
      // are left unchanged.
      if (shape instanceof GroupShape)
      {
         GroupShape groupShape = (GroupShape) shape;

         for (int i = 0; i < groupShape.getShapeCount(); i++)
            flipShapeHorizontally(groupShape.getShapeAt(i));
      }
      else if ((shape instanceof CVHostControlShape)
         || ShapeUtil.isPictureType(shape.getShapeType()))   // don't flip hostControl and pictures.
      {
         /*
          * do nothing.
          */
      }
      else if (shape instanceof CVAutoShape)
      {
         CVAutoShape autoShape = ((CVAutoShape) shape);

         // Auto shapes carrying the locked property keep their flip state.
         if (autoShape.getObjectProperty(CVAutoShape.LOCKED_PROPERTY) != null)
            return;

         shape.setFlipH(!shape.isFlipH());
      }
      else
      {
         shape.setFlipH(!shape.isFlipH());
      }
   }

   /**
    * Each check below returns false at the first rule broken. True means a single multi-cell range
    * that covers neither whole rows nor whole columns, whose top-left cell holds a non-formula
    * value, and which is not exactly one merged cell.
    */
   public static boolean isSelectionMovable(CVSheet sheet)
   {
      if (sheet == null)
         return false;

      Selection2 sel = sheet.getSelection();
      if (sel == null)
         return false;

      // Only a selection of one range can be moved.
      if (sel.getRangeCount() != 1)
         return false;

      // single cell cannot be moved.
      CellRange range = sel.getActiveRange();
      if (range.getRowCount() == 1 && range.getColumnCount() == 1)
         return false;

      if (range.coversAllColumns(sheet.getWorkbook()))
         return false;
      if (range.coversAllRows(sheet.getWorkbook()))
         return false;

      // if active cell is empty or a formula, cell cannot be moved.
      CellValue2 cell = sheet.getCellValue(range.startRow, range.startCol);
      if (cell.isEmpty() || cell.isFormula())
         return false;

      // the selected range cannot be moved if it is one merged cell
      {
         CellRange preRange = sheet.getMergedRange(range.startRow, range.startCol);
         if (preRange != null && preRange.equals(range))
            return false;
      }

      return true;
   }

   /**
    * Asks controllers 8 and 9 of the action controller to update their state.
    */
   public static void refreshToolbars(CalcEditorActivity editor)
   {
      editor.getActionController2().getController(8).refresh();
      editor.getActionController2().getController(9).refresh();
   }

   /**
    * Ends the fill mode of the sheet, taking the fill handle off, and updates the toolbars.
    */
   public static void cancel(CalcEditorActivity editor)
   {
      EditorBookView view = editor.getEditorBookView();
      // Fill mode is only switched off when a book view exists and is in it, but the toolbars are
      // refreshed either way.
      if (view != null && view.autoFillMode)
      {
         view.setAutoFillMode(false);
      }
      refreshToolbars(editor);
   }
}
