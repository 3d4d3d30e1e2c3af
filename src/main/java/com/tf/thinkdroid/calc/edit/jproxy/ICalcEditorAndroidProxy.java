/*
 * Callbacks through which the cell and drawing action delegators reach the editor's view. They
 * report changes (refreshSheetView after an edit, propertyChange with a "shapeProperties" event
 * for charts), show toasts and confirmations, and exchange text with the system clipboard.
 * ActionDelegator treats a null proxy as a context without a GUI and skips these calls, while
 * DrawingActionDelegator calls it unchecked. Shape bounds go through modelToView, are changed in
 * view pixels and come back through viewToModel.
 */
package com.tf.thinkdroid.calc.edit.jproxy;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.jproxy.ICalcViewerAndroidProxy;

import java.awt.Point;
import java.awt.Rectangle;

public interface ICalcEditorAndroidProxy extends ICalcViewerAndroidProxy {

  void checkMergeCells(byte commandType);

  void showToastPasteInvalidSelection();

  void showToastMessage(String message);

  void copyTextToSystemClipboard(String value);

  boolean isTextInSystemClipboard();

  String getPasteText();

  IRowUpdateHelper getRowUpdateHelper();

  IColUpdateHelper getColUpdateHelper();

  void confirmMultiDataInRange();

  void refreshSheetView();

  void propertyChange(CVEvent e, int type);

  void adjustBounds(IShape shape);

  void dragCellOntoViewport(int row, int col);

  void updateColWidth(Selection2 sel, boolean autoFit);

  void updateRowHeight(Selection2 sel);

  boolean isFirstFillUndoEdit();

  void setFirstFillUndoEdit(boolean b);

  void setAutoFillSelection();

  void copyDataToSystemClipboard();

  /**
   * The column comes before the row; a new chart is placed at the range's next column and first
   * row.
   */
  Point getLocationOnView(int lastSelectedColumn, int lastSelectedRow);

  void clearCopyData();

  void setAutoFillMode(boolean b);

  void showToastFormulaArrayModification();

  void moveToCell(int location_r, int location_c, boolean b);

  void restoreState(int i);

  void saveState(int i);

  void showToastCirculaRefException();

  void refreshUI();

  void setCurrentEditingChartShape(CVHostControlShape currentEditingChartShape);

  CVHostControlShape getCurrentEditingChartShape();

  void setRedoActionEnabled(boolean b);

  void setUndoActionEnabled(boolean b);

  Rectangle modelToView(IShape currentEditingShape, ShapeBounds dBound);

  ShapeBounds viewToModel(Rectangle ptBox);

  void showSortDialog();

  void selectShape(CVHostControlShape scribbleChart);

  void fireCopyCutEvent(boolean b);

  void invalidate();

}
