package com.tf.thinkdroid.calc.edit.action.delegation;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.exception.CircularRefException;
import com.tf.calc.doc.exception.PivotException;
import com.tf.cvcalc.doc.CVColInfoMgr;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;

import zenrefen.jni.ZenrefenStub;

/**
 * Cell-editing action object of the editor, bound to an editing context and a book. Entering data
 * and moving the active cell work on the book in Java; the operations still declared native have
 * no Java body yet.
 */
public class ActionDelegator extends ZenrefenStub {
  public static final int STATE_CHECKED = 1;

  /**
   * Instances come only from this factory, since the constructor is protected and the object is
   * bound to the given context.
   */
  public static ActionDelegator create$(CalcAndroidNoguiContext actionContext) {
    ActionDelegator delegator = new ActionDelegator();
    delegator.context = actionContext;
    return delegator;
  }

  /** The editing context this delegator was created for. */
  private CalcAndroidNoguiContext context;

  /** The book the cell actions work on. */
  private CalcWorkbook book;

  /**
   * Protected so callers cannot build an instance that has no native counterpart; use create$
   * instead.
   */
  protected ActionDelegator() {}

  public native void doAlign(int alignH);

  public native void doAlignIndent(int alignH, byte state);

  public native void doBorder(int lineID);

  public native void doBorderStyle(int type);

  public native byte doBorderColor(int index);

  public void doClearAll() {
    clearSelection(true, true);
  }

  public void doClearContents() {
    clearSelection(true, false);
  }

  public void doClearFormats() {
    clearSelection(false, true);
  }

  /**
   * Clears the contents and/or the formats of the stored cells in the active sheet's selection; a
   * cell whose contents go keeps its format, and one whose format goes takes the sheet's default.
   */
  private void clearSelection(boolean contents, boolean formats) {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    Selection2 sel = sheet.getSelection();
    short defaultStyle = sheet.getDefaultStyleIndex();
    for (int i = 0; i < sel.getRangeCount(); i++) {
      CellRange range = sel.getRange(i);
      int lastRow = Math.min(range.endRow, sheet.getLastRow());
      for (int row = Math.max(range.startRow, sheet.getFirstRow()); row <= lastRow; row++) {
        com.tf.spreadsheet.doc.CellRow cells = sheet.getRow(row);
        if (cells == null) {
          continue;
        }
        int lastCol = Math.min(range.endCol, cells.getMaxBound());
        for (int col = Math.max(range.startCol, cells.getMinBound()); col <= lastCol; col++) {
          CellValue2 old = sheet.getCellValue(row, col);
          if (old == com.tf.spreadsheet.doc.CellRow.EMPTY_CELL) {
            continue;
          }
          short style = formats ? defaultStyle : sheet.getCellStyleIndex(row, col);
          if (contents) {
            if (old instanceof FormulaCell) {
              sheet.removeFormulaCell((FormulaCell) old);
            }
            sheet.setCellData(row, col, null);
            if (style != defaultStyle) {
              sheet.setCellStyleIndex(row, col, style);
            }
          } else {
            sheet.setCellStyleIndex(row, col, style);
          }
        }
      }
      if (contents) {
        recalculate(sheet.getIndex(), range);
      }
    }
  }

  /**
   * Returns a boolean result from the native side; the meaning of false is not defined in Java.
   */
  public native boolean doAutoFill(int kind, int autoFillType, Selection2 autoFillSelection);

  public native boolean doMerge();

  public native boolean doMultiDataOnMerge();

  /**
   * Gives the selected rows the height in points; 0 hides them, and they keep that height
   * for when they are shown again.
   */
  public void doChangeRowHeight(int height) {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    Selection2 sel = sheet.getSelection();
    for (int i = 0; i < sel.getRangeCount(); i++) {
      CellRange range = sel.getRange(i);
      for (int row = range.startRow; row <= range.endRow; row++) {
        com.tf.spreadsheet.doc.CellRow cells = sheet.getOrCreateRow(row);
        if (height == 0) {
          cells.setHidden(true);
        } else {
          cells.setHeight((short) (height * 20));
          cells.setHidden(false);
        }
      }
    }
  }

  public native void doChangeColumnWidth(int category);

  public native void doCutCell();

  public native void doCopyCell();

  public native void doPaste();

  public native void doCopyFormat();

  public native boolean doPasteFormat();

  /** Shows the hidden rows of the selection; false when none of them was hidden. */
  public boolean doUnhideRow() {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    Selection2 sel = sheet.getSelection();
    boolean hidden = false;
    for (int i = 0; i < sel.getRangeCount() && !hidden; i++) {
      CellRange range = sel.getRange(i);
      int lastRow = Math.min(range.endRow, sheet.getLastRow());
      for (int row = range.startRow; row <= lastRow && !hidden; row++) {
        hidden = sheet.isRowHidden(row);
      }
    }
    if (hidden) {
      sheet.setRowsHidden(sel, false, false);
    }
    return hidden;
  }

  public native void doColumnAutoFit(CVRange range);

  public native void doRowAutoFit(CVRange range);

  public void moveDown() {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    CellRange cell = activeCell(sheet);
    moveTo(sheet, cell.endRow + 1, cell.startCol);
  }

  public void moveUp() {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    CellRange cell = activeCell(sheet);
    moveTo(sheet, cell.startRow - 1, cell.startCol);
  }

  public void moveRight() {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    CellRange cell = activeCell(sheet);
    moveTo(sheet, cell.startRow, cell.endCol + 1);
  }

  public void moveLeft() {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    CellRange cell = activeCell(sheet);
    moveTo(sheet, cell.startRow, cell.startCol - 1);
  }

  /** The active cell of the sheet's selection, widened to its merged area. */
  private static CellRange activeCell(CalcSheet sheet) {
    Selection2 sel = sheet.getSelection();
    return sheet.getMergedRange(sel.getActiveRow(), sel.getActiveCol());
  }

  /** Makes the cell the selection of the sheet; a move past the sheet's edge is ignored. */
  private void moveTo(CalcSheet sheet, int row, int col) {
    if (row < 0 || col < 0 || row > book.getMaxRow() || col > book.getMaxColumn()) {
      return;
    }
    Selection2 sel = sheet.getSelection().duplicate();
    sel.setActiveCell(row, col);
    sheet.setSelection(sel);
  }

  /**
   * Enters the text in the active cell of the sheet, or in every selected cell for a multiple
   * input, and recalculates the formulas that depend on them. Text starting with '=' is a formula
   * (over the whole selection for an array input), a number or TRUE/FALSE becomes that value, and
   * empty text clears the contents.
   */
  public void doInputCellData(String data, int sheetIndex, boolean multiple, boolean array, boolean currency, boolean loadComplete) {
    CalcSheet sheet = (CalcSheet) book.getSheet(sheetIndex);
    Selection2 sel = sheet.getSelection();
    CellRange[] ranges;
    if (multiple || array) {
      ranges = new CellRange[sel.getRangeCount()];
      for (int i = 0; i < ranges.length; i++) {
        ranges[i] = sel.getRange(i);
      }
    } else {
      ranges = new CellRange[] { activeCell(sheet) };
    }
    boolean formula = data.length() > 1 && data.charAt(0) == '=';
    if (array && formula) {
      CellRange range = sel.getActiveRange();
      sheet.getArrayFormulas().add(new com.tf.calc.doc.ArrayFormulaCell(sheet, range.copy(),
          book.getFormulaParser().getParser().parse(data, 0, false), (byte) 0));
      recalculate(sheetIndex, range);
      return;
    }
    for (int i = 0; i < ranges.length; i++) {
      CellRange range = ranges[i];
      // Only the top-left cell of a single (possibly merged) cell takes the input.
      int lastRow = multiple ? range.endRow : range.startRow;
      int lastCol = multiple ? range.endCol : range.startCol;
      for (int row = range.startRow; row <= lastRow; row++) {
        for (int col = range.startCol; col <= lastCol; col++) {
          putInput(sheet, row, col, data, formula);
        }
      }
      recalculate(sheetIndex, range);
    }
    // A context without an editor (no GUI) has no rows on screen to fit.
    if (context.getEditorProxy() != null) {
      context.getEditorProxy().updateRowHeight(sel);
    }
  }

  /** Recalculates the formulas that depend on the changed cells; a circular one is reported. */
  private void recalculate(int sheetIndex, CellRange range) {
    try {
      book.calcEngine.recalculateAfterChange(new CellRegion(book.cellRefs.addSheetRef(sheetIndex, sheetIndex), range));
    } catch (com.tf.cvcalc.doc.exception.CircularRefException e) {
      context.getEditorProxy().showToastCirculaRefException();
    }
  }

  /** Puts one cell's input, keeping the cell's style. */
  private void putInput(CalcSheet sheet, int row, int col, String data, boolean formula) {
    short style = sheet.getCellStyleIndex(row, col);
    CellValue2 old = sheet.getCellValue(row, col);
    if (old instanceof FormulaCell) {
      sheet.removeFormulaCell((FormulaCell) old);
    }
    if (formula) {
      sheet.setFormula(row, col, book.getFormulaParser().getParser().parse(data, 0, false), null, (byte) 0, style);
      FormulaCell cell = (FormulaCell) sheet.getCellValue(row, col);
      cell.calculate(book);
      sheet.addFormulaCell(cell);
    } else if (data.length() == 0) {
      sheet.setCellData(row, col, null);
      if (style != sheet.getDefaultStyleIndex()) {
        sheet.setCellStyleIndex(row, col, style);
      }
    } else if ("TRUE".equalsIgnoreCase(data) || "FALSE".equalsIgnoreCase(data)) {
      sheet.setBooleanAt(row, col, "TRUE".equalsIgnoreCase(data), style);
    } else {
      Object value = FormulaValueConverter.parseNumberOrText(book, data);
      if (value instanceof Double) {
        sheet.setDoubleAt(row, col, ((Double) value).doubleValue(), style);
      } else {
        sheet.setCellValue(row, col, data, style);
      }
    }
    // The row's height is fitted again to the new content (RowHeightFitter clears the mark).
    CellRow cellRow = sheet.getRow(row);
    if (cellRow != null) {
      cellRow.setNeedsRefresh(true);
    }
  }

  public native void doSort(boolean ascending, boolean hasHeaders);

  public native void doFillColor(int dwColor);

  public native void doFontColor(boolean flag, boolean IsAutomatic, int color);

  public void doFontName(String strFaceName) {
    applyFont(true, strFaceName, false, 0f);
  }

  /** Gives the selected cells the font size in points. */
  public void doFontSize(short nHeight) {
    applyFont(false, null, true, nHeight);
  }

  private void applyFont(boolean hasName, String name, boolean hasSize, float size) {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    BorderApplier applier = new BorderApplier(sheet);
    applier.setFontState(false, (byte) 0, hasName, name, hasSize, size, false, (byte) 0, false, false, false, false, false, false, false, false, false);
    applier.applyDefaultStyle();
  }

  public native void doFontMisc(int nFlag);

  public native void doGoto(CVRange range);

  public native void doCopyShape(IShape shape);

  public native void doCutShape(IShape shape);

  public native void doFormatDate(int type);

  public native void doFormatPercentage(int type);

  public native void doFormatScientific(int type);

  public native void doFormatFraction(int type);

  public native void doFormatTime(int type);

  public native void doFormatCurrency(int formatID, int index, int nAdvancedOption);

  public native void doFormatAccounting(int formatID, int index);

  public native void doFormatNumber(int index, boolean cThousands, int iNegStyle);

  public native void doFormatGeneral();

  public native void doFormatText();

  public void doHideColumn() {
    setColumnsHidden(true);
  }

  public void doHideRow() {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    sheet.setRowsHidden(sheet.getSelection(), true, false);
  }

  public void doUnhideColumn() {
    setColumnsHidden(false);
  }

  private void setColumnsHidden(boolean hidden) {
    CalcSheet sheet = (CalcSheet) book.getActiveSheet();
    Selection2 sel = sheet.getSelection();
    for (int i = 0; i < sel.getRangeCount(); i++) {
      CellRange range = sel.getRange(i);
      sheet.setColumnsHidden(range.startCol, range.endCol, hidden);
    }
  }

  public native void doInsertOrDelete(byte action);

  /** Inserts a copy of the sheet before it and gives the copy's name. */
  public String doCopySheet(int sheetIdx) {
    book.copySheet(sheetIdx);
    return book.getSheet(sheetIdx).name;
  }

  /** Deletes the sheet and gives its name. */
  public String doDeleteSheet(int sheetIdx) {
    String name = book.getSheet(sheetIdx).name;
    book.deleteSheet(sheetIdx);
    return name;
  }

  /**
   * The book must be set before actions that touch cells; this class holds no Java-side field for
   * it.
   */
  public void setBook(CalcWorkbook book) {
    this.book = book;
  }

  public native void continueCheckRangeAndInsert(byte type);

  /**
   * Unlike doInputCellData, this call declares formula, circular-reference and pivot exceptions,
   * so callers must handle them.
   */
  public native void inputCellData(int iType, String text, boolean bUpdateIfUnchanged, boolean bMoveRightOnEnter, boolean bAiAlignWithExitCell, boolean bIsMultiEditing) throws RuntimeException, FormulaException, CircularRefException, PivotException;

  public native int getFormatTimeIndex();

  public native int getFormatDateTimeIndex();

  public native int getFormatPercentageIndex();

  public native int getFormatScientificIndex();

  public native int getFormatFractionIndex();

  public native int getPatternLength();

  public native void initPatternsFormatCurrency();

  public native FormatNumberParameter getFormatNumberFactor();

  public native FormatCurrencyParameter getFormatCurrencyFactor();

  public native FormatAccountingParameter getFormatAccountingFactor();

  public native String[] getSymbols();

  /**
   * Widths are passed as both old and new values so the native side can compare them; the default
   * width is a float, unlike the int widths.
   */
  public native void resizeCol(CVColInfoMgr cm, int oldWidth, int newWidth, float defaultWidth);

  public native void resizeRow(int oldHeight, int newHeight, boolean isAutoFitCoordinator, float defaultHeight);

  public native void sort(boolean ascending);

  /**
   * Returns the formatted text together with a colour, wrapped in a FormatHelperParameter.
   */
  public native FormatHelperParameter getFormattedNumberString(int index, boolean cThousands, int iNegStyle);

  public native FormatHelperParameter getFormattedCurrencyString(int formatID, int index, int nAdvancedOption);

  public native void initPatternsFormatNumber();

}
