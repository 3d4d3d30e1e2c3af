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

import com.tf.spreadsheet.doc.format.AlignmentValues;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.calc.doc.RangeFormatter;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.thinkdroid.calc.edit.ccp.CopyContext;
import com.tf.thinkdroid.calc.edit.ccp.NaiveClipboard;
import com.tf.thinkdroid.calc.edit.jproxy.ICalcEditorAndroidProxy;

import java.awt.Color;

import zenrefen.jni.ZenrefenStub;

/**
 * Cell-editing action object of the editor, bound to an editing context and a book: the editor's
 * cell operations (input, alignment, borders, fonts, fills, number formats, merging, sorting,
 * copying and pasting, inserting and deleting, sizes) done on the active sheet's selection. A
 * change is reported to the editor through the context's proxy.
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

  /** Instances come from create$, bound to their context. */
  protected ActionDelegator() {}

  /**
   * Aligns the selected cells: 0 to 2 left, centre and right, 3 to 5 top, middle and bottom, and
   * 7 turns wrapping of the active cell's text over for the whole selection.
   */
  public void doAlign(int alignH) {
    CalcSheet sheet = activeSheet();
    BorderApplier applier = new BorderApplier(sheet);
    if (alignH >= 0 && alignH <= 2) {
      applier.setCellFlags(true, H_ALIGNS[alignH], false, (byte) 0, false, 0, false, false, false, false, false, false, false, (short) 0);
    } else if (alignH >= 3 && alignH <= 5) {
      applier.setCellFlags(false, 0, false, (byte) 0, true, V_ALIGNS[alignH - 3], false, false, false, false, false, false, false, (short) 0);
    } else if (alignH == 7) {
      boolean wrap = !activeFormat(sheet).isWrapText();
      applier.setCellFlags(false, 0, false, (byte) 0, false, 0, false, false, true, wrap, false, false, false, (short) 0);
    } else {
      return;
    }
    applier.applyDefaultStyle();
    changed();
  }

  /** Indents the selected cells: 0 to the given level, 1 one level more, 2 one level less. */
  public void doAlignIndent(int alignH, byte state) {
    BorderApplier applier = new BorderApplier(activeSheet());
    if (alignH == 0) {
      applier.setCellFlags(false, 0, true, state, false, 0, false, false, false, false, false, false, false, (short) 0);
    } else {
      applier.setBorderFlags(alignH == 1 ? (byte) 1 : (byte) -1);
    }
    applier.applyDefaultStyle();
    changed();
  }

  /**
   * Draws the borders of a preset around or inside the selection in the border colour and style
   * chosen last: 0 none, 1 bottom, 2 left, 3 right, 6 top and bottom, 9 all, 10 outside, 12
   * inside. Left and right change places on a right-to-left sheet.
   */
  public void doBorder(int lineID) {
    CalcSheet sheet = activeSheet();
    if (sheet.isRightToLeft() && (lineID == 2 || lineID == 3)) {
      lineID = 5 - lineID;
    }
    byte c = borderColor;
    byte s = borderStyle;
    BorderApplier applier = new BorderApplier(sheet);
    switch (lineID) {
    case 0:
      applier.setSideStyles(true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, true, (byte) 0);
      break;
    case 1:
      applier.setSideStyles(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, c, s, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
      break;
    case 2:
      applier.setSideStyles(true, c, s, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
      break;
    case 3:
      applier.setSideStyles(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, c, s, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
      break;
    case 6:
      applier.setSideStyles(false, (byte) 0, (byte) 0, true, c, s, false, (byte) 0, (byte) 0, true, c, s, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
      break;
    case 9:
      applier.setSideStyles(true, c, s, true, c, s, true, c, s, true, c, s, true, c, s, true, c, s, false, (byte) 0, (byte) 0, false, (byte) 0);
      break;
    case 10:
      applier.setSideStyles(true, c, s, true, c, s, true, c, s, true, c, s, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
      break;
    case 12:
      applier.setSideStyles(false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, true, c, s, true, c, s, false, (byte) 0, (byte) 0, false, (byte) 0);
      break;
    default:
      return;
    }
    applier.applyDefaultStyle();
    changed();
  }

  /** Chooses the line style of the borders doBorder draws next. */
  public void doBorderStyle(int type) {
    borderStyle = (byte) type;
  }

  /**
   * Chooses the colour of the borders doBorder draws next: a palette index, an RGB colour (put to
   * the nearest palette entry) or 56 for the automatic colour, which is black. Returns the palette
   * index.
   */
  public byte doBorderColor(int index) {
    borderColor = index == 56 ? (byte) 56 : toPaletteIndex(index);
    return borderColor;
  }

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
    clearSelection((CalcSheet) book.getActiveSheet(), contents, formats);
  }

  /** Clears the contents and/or the formats of the stored cells in the given sheet's selection. */
  private void clearSelection(CalcSheet sheet, boolean contents, boolean formats) {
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
   * Fills the selection dragged out to autoFillSelection from the cells of the active selection
   * (a series, copies or formats by kind and type); false when nothing could be filled.
   */
  public boolean doAutoFill(int kind, int autoFillType, Selection2 autoFillSelection) {
    return com.tf.thinkdroid.calc.edit.CellEditHelper.autoFill(kind, autoFillType, autoFillSelection,
        (com.tf.thinkdroid.calc.edit.CalcEditorActivity) context.getEditorProxy());
  }

  /**
   * Merges the selected ranges, or unmerges them where they hold merged cells. When a range to merge
   * holds more than one value the editor is asked to confirm first (doMultiDataOnMerge then merges)
   * and false is returned.
   */
  public boolean doMerge() {
    CalcSheet sheet = activeSheet();
    Selection2 sel = sheet.getSelection();
    CellRange[] ranges = sel.getRanges();
    RangeFormatter formatter = sheet.layout2;
    if (formatter.hasMergedCells(ranges)) {
      BorderApplier applier = new BorderApplier(sheet);
      formatter.applySelectionFormat(sel, applier);
      changed();
      return true;
    }
    if (sel.isSingleCellSelected()) {
      return false;
    }
    if (formatter.hasOverlappingCells(ranges)) {
      if (context.getEditorProxy() != null) {
        context.getEditorProxy().confirmMultiDataInRange();
      }
      return false;
    }
    return doMultiDataOnMerge();
  }

  /** Merges the selected ranges; of several values only the top-left one is kept. */
  public boolean doMultiDataOnMerge() {
    CalcSheet sheet = activeSheet();
    Selection2 sel = sheet.getSelection();
    if (!RangeFormatter.isSelectionFree(sheet, sel)) {
      return false;
    }
    CellRange[] ranges = sel.getRanges();
    sheet.layout2.applyFormatBatch(sel, new BorderApplier(sheet), true);
    sel.setRanges(ranges);
    changed();
    return true;
  }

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

  /** Gives the selected columns the width of the number of characters ('0' in the default font). */
  public void doChangeColumnWidth(int category) {
    CalcSheet sheet = activeSheet();
    setColumnWidth(sheet, sheet.getSelection(), category * charWidth() + margin());
  }

  /** Copies the selection to be moved by the next paste, and its text to the system clipboard. */
  public void doCutCell() {
    copySelection(CopyContext.CUT);
  }

  /** Copies the selection for pasting, and its text to the system clipboard. */
  public void doCopyCell() {
    copySelection(CopyContext.COPY);
  }

  /**
   * Pastes what was copied at the active cell: copied cells with their values and formats (cut
   * cells are cleared at their place, and can be pasted once), a copied shape as a new shape, or
   * else the system clipboard's text.
   */
  public void doPaste() {
    CalcSheet sheet = activeSheet();
    CopyContext data = NaiveClipboard.getData();
    if (data == null || data.getMethod() == CopyContext.FORMAT) {
      String text = context.getEditorProxy() != null ? context.getEditorProxy().getPasteText() : null;
      if (text != null) {
        doInputCellData(text, sheet.getSheetIndex(), false, false, false, true);
      }
      return;
    }
    if (data.getShape() != null) {
      IShape copy = data.getShape().copy();
      sheet.getShapes().add(copy);
      if (data.getMethod() == CopyContext.CUT) {
        NaiveClipboard.clear();
      }
      changed();
      return;
    }
    CellRange source = data.getCellRange();
    CalcSheet from = (CalcSheet) data.getSheet();
    CellRange target = pasteTarget(sheet, source);
    if (target == null) {
      return;
    }
    copyCells(from, source, sheet, target.startRow, target.startCol, true, true);
    if (data.getMethod() == CopyContext.CUT) {
      if (!(from == sheet && source.intersects(target))) {
        clearRange(from, source, true, true);
      } else {
        clearOutside(from, source, target);
      }
      NaiveClipboard.clear();
    }
    Selection2 sel = new Selection2(sheet.getSheetIndex(), new CellRange[] { target });
    sheet.setSelection(sel);
    recalculate(sheet.getSheetIndex(), target);
    changed();
  }

  /** Copies the formats of the selection for pasteFormat. */
  public void doCopyFormat() {
    copySelection(CopyContext.FORMAT);
  }

  /** Pastes the copied formats at the active cell; false when no format was copied. */
  public boolean doPasteFormat() {
    CopyContext data = NaiveClipboard.getData();
    if (data == null || data.getCellRange() == null) {
      return false;
    }
    CalcSheet sheet = activeSheet();
    CellRange source = data.getCellRange();
    CellRange target = pasteTarget(sheet, source);
    if (target == null) {
      return false;
    }
    copyCells((CalcSheet) data.getSheet(), source, sheet, target.startRow, target.startCol, false, true);
    changed();
    return true;
  }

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

  /** Widens or narrows the columns of the range (null: the selection) to their widest cell. */
  public void doColumnAutoFit(CVRange range) {
    CalcSheet sheet = activeSheet();
    CellRange[] ranges = range == null ? sheet.getSelection().getRanges()
        : new CellRange[] { new CellRange(range.getRow1(), range.getCol1(), range.getRow2(), range.getCol2()) };
    for (int i = 0; i < ranges.length; i++) {
      for (int col = ranges[i].startCol; col <= ranges[i].endCol && col <= sheet.getLastColumn(); col++) {
        int width = 0;
        int lastRow = Math.min(ranges[i].endRow, sheet.getLastRow());
        for (int row = Math.max(ranges[i].startRow, sheet.getFirstRow()); row <= lastRow; row++) {
          if (sheet.isBlankAt(row, col)) {
            continue;
          }
          char[] text = sheet.getCellText(row, col).toCharArray();
          short font = activeFormatAt(sheet, row, col).fontIndex;
          width = Math.max(width, context.getEditorProxy().getColUpdateHelper().getDesiredWidth(text, font, 0));
        }
        if (width > 0) {
          setColumnWidth(sheet, new Selection2(0, col, 0, col), width + margin());
        }
      }
    }
    changed();
  }

  /** Fits the heights of the rows of the range (null: the selection) to their contents. */
  public void doRowAutoFit(CVRange range) {
    CalcSheet sheet = activeSheet();
    Selection2 sel = range == null ? sheet.getSelection()
        : new Selection2(range.getRow1(), range.getCol1(), range.getRow2(), range.getCol2());
    for (int i = 0; i < sel.getRangeCount(); i++) {
      CellRange r = sel.getRange(i);
      for (int row = r.startRow; row <= r.endRow && row <= sheet.getLastRow(); row++) {
        CellRow cells = sheet.getRow(row);
        if (cells != null) {
          cells.setNeedsRefresh(true);
        }
      }
    }
    if (context.getEditorProxy() != null) {
      context.getEditorProxy().updateRowHeight(sel);
    }
  }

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
      if (context.getEditorProxy() != null) {
        context.getEditorProxy().showToastCirculaRefException();
      }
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

  /**
   * Sorts the active range by its first column (by its first row when the first argument is false)
   * in the order the second gives.
   */
  public void doSort(boolean ascending, boolean hasHeaders) {
    boolean byColumn = ascending;
    boolean up = hasHeaders;
    CalcSheet sheet = activeSheet();
    CellRange range = sheet.getSelection().getActiveRange();
    try {
      com.tf.cvcalc.doc.util.RangeSorter sorter = new com.tf.cvcalc.doc.util.RangeSorter(sheet, null, byColumn, false);
      sorter.addSortKey(new com.tf.cvcalc.doc.util.SortKey(byColumn ? range.startCol : range.startRow, up));
      sorter.sort(range);
    } catch (Exception e) {
      if (context.getEditorProxy() != null) {
        context.getEditorProxy().showToastMessage(e.getMessage());
      }
      return;
    }
    recalculate(sheet.getSheetIndex(), range);
    changed();
  }

  /** Fills the selected cells solid with the RGB colour. */
  public void doFillColor(int dwColor) {
    BorderApplier applier = new BorderApplier(activeSheet());
    applier.setSwapState(true, (byte) 57, true, toPaletteIndex(dwColor), true, (byte) 1);
    applier.applyDefaultStyle();
    changed();
  }

  /**
   * Colours the text of the selected cells: the automatic colour (black unless the second flag is
   * false) when the first flag is set, else the colour (a palette index or an RGB colour).
   */
  public void doFontColor(boolean flag, boolean IsAutomatic, int color) {
    byte index = flag ? (IsAutomatic ? (byte) 8 : (byte) 0x7f) : toPaletteIndex(color);
    BorderApplier applier = new BorderApplier(activeSheet());
    applier.setFontState(true, index, false, null, false, 0f, false, (byte) 0, false, false, false, false, false, false, false, false, false);
    applier.applyDefaultStyle();
    changed();
  }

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

  /**
   * Turns a font style of the selected cells over from that of the active cell: 2 bold, 3 italic,
   * 4 superscript, 5 subscript, 9 strikethrough, 10 underline; 6 and 7 step the size to the next
   * larger or smaller preset.
   */
  public void doFontMisc(int nFlag) {
    CalcSheet sheet = activeSheet();
    com.tf.spreadsheet.doc.format.FontDescriptor font = sheet.getFontFor(activeFormat(sheet));
    BorderApplier applier = new BorderApplier(sheet);
    switch (nFlag) {
    case 2:
      applier.setFontState(false, (byte) 0, false, null, false, 0f, false, (byte) 0, true, !font.isBold(), false, false, false, false, false, false, false);
      break;
    case 3:
      applier.setFontState(false, (byte) 0, false, null, false, 0f, false, (byte) 0, false, false, true, !font.isItalic(), false, false, false, false, false);
      break;
    case 4:
      applier.setFontState(false, (byte) 0, false, null, false, 0f, false, (byte) 0, false, false, false, false, false, false, true, !font.isSuperscript(), false);
      break;
    case 5:
      applier.setFontState(false, (byte) 0, false, null, false, 0f, false, (byte) 0, false, false, false, false, false, false, true, false, !font.isSubscript());
      break;
    case 6:
    case 7:
      applier.setFontState(false, (byte) 0, false, null, false, 0f, false, (byte) 0, false, false, false, false, false, false, false, false, false);
      applier.setFontSizeStep(nFlag == 6 ? (byte) 1 : (byte) -1);
      break;
    case 9:
      applier.setFontState(false, (byte) 0, false, null, false, 0f, false, (byte) 0, false, false, false, false, true, !font.isStrikethrough(), false, false, false);
      break;
    case 10:
      applier.setFontState(false, (byte) 0, false, null, false, 0f, true, font.getUnderline() != 0 ? (byte) 0 : (byte) 1, false, false, false, false, false, false, false, false, false);
      break;
    default:
      return;
    }
    applier.applyDefaultStyle();
    changed();
  }

  /** Selects the range and shows its first cell. */
  public void doGoto(CVRange range) {
    CalcSheet sheet = activeSheet();
    Selection2 sel = new Selection2(sheet.getSheetIndex(),
        new CellRange[] { new CellRange(range.getRow1(), range.getCol1(), range.getRow2(), range.getCol2()) });
    sheet.setSelection(sel);
    if (context.getEditorProxy() != null) {
      context.getEditorProxy().moveToCell(range.getRow1(), range.getCol1(), true);
    }
  }

  /** Copies the shape for pasting. */
  public void doCopyShape(IShape shape) {
    NaiveClipboard.setData(new CopyContext(CopyContext.COPY, null, shape, 0, activeSheet()));
  }

  /** Takes the shape off the sheet, to be put back by the next paste. */
  public void doCutShape(IShape shape) {
    CalcSheet sheet = activeSheet();
    NaiveClipboard.setData(new CopyContext(CopyContext.CUT, null, shape, 0, sheet));
    sheet.removeShape(shape);
    changed();
  }

  /** Formats the selected cells as the date format of the list (FormatPresets' date formats). */
  public void doFormatDate(int type) {
    applyNumberFormat(preset(4, type));
  }

  /** Formats the selected cells as a percentage with the number of decimals. */
  public void doFormatPercentage(int type) {
    applyNumberFormat(decimals("0", type) + "%");
  }

  /** Formats the selected cells in scientific notation with the number of decimals. */
  public void doFormatScientific(int type) {
    applyNumberFormat(decimals("0", type) + "E+00");
  }

  /** Formats the selected cells as the fraction format of the list. */
  public void doFormatFraction(int type) {
    applyNumberFormat(preset(7, type));
  }

  /** Formats the selected cells as the time format of the list. */
  public void doFormatTime(int type) {
    applyNumberFormat(preset(5, type));
  }

  /**
   * Formats the selected cells as currency: the negative number style, the number of decimals and
   * the currency symbol (an index into getSymbols).
   */
  public void doFormatCurrency(int formatID, int index, int nAdvancedOption) {
    applyNumberFormat(currencyPattern(formatID, index, nAdvancedOption));
  }

  /** Formats the selected cells for accounting with the currency symbol and the number of decimals. */
  public void doFormatAccounting(int formatID, int index) {
    String sym = symbolPart(formatID);
    String num = decimals("#,##0", index);
    applyNumberFormat("_(" + sym + "* " + num + "_);_(" + sym + "* \\(" + num + "\\);_(" + sym
        + "* \"-\"" + (index > 0 ? "??" : "") + "_);_(@_)");
  }

  /**
   * Formats the selected cells as numbers: the negative number style, whether thousands are
   * separated, and the number of decimals.
   */
  public void doFormatNumber(int index, boolean cThousands, int iNegStyle) {
    applyNumberFormat(numberPattern(index, cThousands, iNegStyle));
  }

  public void doFormatGeneral() {
    applyNumberFormat("General");
  }

  public void doFormatText() {
    applyNumberFormat("@");
  }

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

  /**
   * Inserts or deletes cells at the selection: 0 entire rows, 1 entire columns, 2 cells shifted
   * down, 3 cells shifted right; 4 to 7 delete the same way (rows, columns, shifting up, shifting
   * left). The cells after them move with their values and formats.
   */
  public void doInsertOrDelete(byte action) {
    CalcSheet sheet = activeSheet();
    CellRange range = sheet.getSelection().getActiveRange();
    int maxRow = book.getMaxRow();
    int maxCol = book.getMaxColumn();
    boolean rows = action == 0 || action == 2 || action == 4 || action == 6;
    int firstCol = action == 0 || action == 4 ? 0 : range.startCol;
    int lastCol = action == 0 || action == 4 ? maxCol : range.endCol;
    int firstRow = action == 1 || action == 5 ? 0 : range.startRow;
    int lastRow = action == 1 || action == 5 ? maxRow : range.endRow;
    int count = rows ? range.getRowCount() : range.getColumnCount();
    boolean insert = action < 4;
    // the formulas that refer to the moved cells follow them: past the cells deleted while they
    // are still there, into the cells inserted once they are in their places
    CellRange shifted = rows ? new CellRange(range.startRow, firstCol, range.endRow, lastCol)
        : new CellRange(firstRow, range.startCol, lastRow, range.endCol);
    if (!insert) {
      shiftReferences(sheet, shifted, rows ? 4 : 6);
    }
    if (rows) {
      CellRange moved = insert ? new CellRange(range.startRow, firstCol, Math.min(sheet.getLastRow(), maxRow - count), lastCol)
          : new CellRange(range.endRow + 1, firstCol, sheet.getLastRow(), lastCol);
      CellRange cleared = insert ? new CellRange(range.startRow, firstCol, range.endRow, lastCol)
          : new CellRange(Math.max(range.startRow, sheet.getLastRow() - count + 1), firstCol, sheet.getLastRow(), lastCol);
      shiftCells(sheet, moved, insert ? count : -count, 0, cleared);
    } else {
      CellRange moved = insert ? new CellRange(firstRow, range.startCol, lastRow, Math.min(sheet.getLastColumn(), maxCol - count))
          : new CellRange(firstRow, range.endCol + 1, lastRow, sheet.getLastColumn());
      CellRange cleared = insert ? new CellRange(firstRow, range.startCol, lastRow, range.endCol)
          : new CellRange(firstRow, Math.max(range.startCol, sheet.getLastColumn() - count + 1), lastRow, sheet.getLastColumn());
      shiftCells(sheet, moved, 0, insert ? count : -count, cleared);
    }
    if (insert) {
      shiftReferences(sheet, shifted, rows ? 5 : 7);
    }
    recalculate(sheet.getSheetIndex(), new CellRange(firstRow, firstCol, lastRow, lastCol));
    changed();
  }

  /** Moves the references of the formulas that refer to the cells the rows or columns shift. */
  private void shiftReferences(CalcSheet sheet, CellRange shifted, int shiftType) {
    try {
      book.calcEngine.insertDeleteRange(shifted, sheet, shiftType, false);
    } catch (com.tf.cvcalc.doc.exception.CircularRefException e) {
      if (context.getEditorProxy() != null) {
        context.getEditorProxy().showToastCirculaRefException();
      }
    }
  }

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

  /** The book must be set before actions that touch cells. */
  public void setBook(CalcWorkbook book) {
    this.book = book;
  }

  /** Goes on with an insert or delete that the user confirmed. */
  public void continueCheckRangeAndInsert(byte type) {
    doInsertOrDelete(type);
  }

  /**
   * Enters the text in the active cell of the sheet with the index iType (every selected cell for a
   * multiple input), unless it holds that text already and bUpdateIfUnchanged is false, then moves
   * right or down.
   */
  public void inputCellData(int iType, String text, boolean bUpdateIfUnchanged, boolean bMoveRightOnEnter, boolean bAiAlignWithExitCell, boolean bIsMultiEditing) throws RuntimeException, FormulaException, CircularRefException, PivotException {
    CalcSheet sheet = (CalcSheet) book.getSheet(iType);
    Selection2 sel = sheet.getSelection();
    String old = sheet.isBlankAt(sel.getActiveRow(), sel.getActiveCol()) ? "" : sheet.getCellText(sel.getActiveRow(), sel.getActiveCol());
    if (bUpdateIfUnchanged || !text.equals(old)) {
      doInputCellData(text, iType, bIsMultiEditing, false, false, true);
    }
    if (bMoveRightOnEnter) {
      moveRight();
    } else if (bAiAlignWithExitCell) {
      moveDown();
    }
  }

  /** The active cell's format in the list of time formats, or -1. */
  public int getFormatTimeIndex() {
    return presetIndex(5);
  }

  /** The active cell's format in the list of date formats, or -1. */
  public int getFormatDateTimeIndex() {
    return presetIndex(4);
  }

  /** The number of decimals of the active cell's percentage format. */
  public int getFormatPercentageIndex() {
    return decimalsOf(activePattern());
  }

  /** The number of decimals of the active cell's scientific format. */
  public int getFormatScientificIndex() {
    return decimalsOf(activePattern());
  }

  /** The active cell's format in the list of fraction formats, or -1. */
  public int getFormatFractionIndex() {
    return presetIndex(7);
  }

  /** The number of negative number styles (see numberPattern). */
  public int getPatternLength() {
    return NEGATIVE_STYLES;
  }

  /** Reads the currency format of the active cell for getFormatCurrencyFactor. */
  public void initPatternsFormatCurrency() {
    initialPattern = activePattern();
  }

  /** The decimals, thousands separator and negative style of the active cell's format. */
  public FormatNumberParameter getFormatNumberFactor() {
    String pattern = initialPattern != null ? initialPattern : activePattern();
    return new FormatNumberParameter(negativeStyleOf(pattern), decimalsOf(pattern), firstSection(pattern).indexOf(',') >= 0);
  }

  /** The negative style, currency symbol and decimals of the active cell's format. */
  public FormatCurrencyParameter getFormatCurrencyFactor() {
    String pattern = initialPattern != null ? initialPattern : activePattern();
    return new FormatCurrencyParameter(negativeStyleOf(pattern), symbolOf(pattern), decimalsOf(pattern));
  }

  /** The decimals and currency symbol of the active cell's format. */
  public FormatAccountingParameter getFormatAccountingFactor() {
    String pattern = activePattern();
    return new FormatAccountingParameter(decimalsOf(pattern), symbolOf(pattern));
  }

  /** The currency symbols offered, as shown: none, the locale's, then the others. */
  public String[] getSymbols() {
    return FormatPresets.FORMAT_NAMES.clone();
  }

  /** Gives the selected columns the width in pixels (the default width when it is negative). */
  public void resizeCol(CVColInfoMgr cm, int oldWidth, int newWidth, float defaultWidth) {
    if (newWidth == oldWidth) {
      return;
    }
    CalcSheet sheet = activeSheet();
    setColumnWidth(sheet, sheet.getSelection(), newWidth < 0 ? Math.round(defaultWidth) : newWidth);
    changed();
  }

  /**
   * Gives the selected rows the height in pixels (the default height when it is negative); an
   * auto-fit change lets the rows follow their contents again.
   */
  public void resizeRow(int oldHeight, int newHeight, boolean isAutoFitCoordinator, float defaultHeight) {
    if (newHeight == oldHeight) {
      return;
    }
    CalcSheet sheet = activeSheet();
    double pixels = newHeight < 0 ? defaultHeight : newHeight;
    short twips = (short) UnitConverter.pixelsToTwipsExact(pixels);
    Selection2 sel = sheet.getSelection();
    for (int i = 0; i < sel.getRangeCount(); i++) {
      CellRange range = sel.getRange(i);
      for (int row = range.startRow; row <= range.endRow; row++) {
        CellRow cells = sheet.getOrCreateRow(row);
        cells.setHeight(twips);
        cells.setHidden(twips == 0);
        cells.setNeedsRefresh(isAutoFitCoordinator);
      }
    }
    changed();
  }

  /** Sorts the active range by its first column. */
  public void sort(boolean ascending) {
    doSort(true, ascending);
  }

  /** A negative sample number shown in the number format (see doFormatNumber), with its colour. */
  public FormatHelperParameter getFormattedNumberString(int index, boolean cThousands, int iNegStyle) {
    return sample(numberPattern(index, cThousands, iNegStyle));
  }

  /** A negative sample number shown in the currency format (see doFormatCurrency), with its colour. */
  public FormatHelperParameter getFormattedCurrencyString(int formatID, int index, int nAdvancedOption) {
    return sample(currencyPattern(formatID, index, nAdvancedOption));
  }

  /** Reads the number format of the active cell for getFormatNumberFactor. */
  public void initPatternsFormatNumber() {
    initialPattern = activePattern();
  }

  // ------------------------------------------------------------------ helpers

  private static final int[] H_ALIGNS = { AlignmentValues.ALIGN_HLEFT, AlignmentValues.ALIGN_HCENTER, AlignmentValues.ALIGN_HRIGHT };

  private static final int[] V_ALIGNS = { AlignmentValues.ALIGN_VTOP, AlignmentValues.ALIGN_VCENTER, AlignmentValues.ALIGN_VBOTTOM };

  /** Negative numbers plain, in red, in parentheses, in red parentheses. */
  private static final int NEGATIVE_STYLES = 4;

  /** The colour (palette index) and line style doBorder draws with: thin black at first. */
  private byte borderColor = 0;
  private byte borderStyle = 1;

  /** The active cell's format read by initPatterns, for the format dialogs. */
  private String initialPattern;

  private CalcSheet activeSheet() {
    return (CalcSheet) book.getActiveSheet();
  }

  private static CellFormat activeFormat(CalcSheet sheet) {
    Selection2 sel = sheet.getSelection();
    return activeFormatAt(sheet, sel.getActiveRow(), sel.getActiveCol());
  }

  private static CellFormat activeFormatAt(CalcSheet sheet, int row, int col) {
    return sheet.getCellFormat(row, col);
  }

  /** Tells the editor that the sheet changed. */
  private void changed() {
    ICalcEditorAndroidProxy proxy = context.getEditorProxy();
    if (proxy != null) {
      proxy.refreshSheetView();
    }
  }

  /** A palette index as it is, or the palette entry nearest to an RGB colour. */
  private byte toPaletteIndex(int color) {
    if (color >= 0 && color < 64) {
      return (byte) color;
    }
    return book.formatTable.findNearestIndex(new Color(color & 0xffffff));
  }

  /** The width in pixels of a '0' in the book's default font. */
  private int charWidth() {
    ICalcEditorAndroidProxy proxy = context.getEditorProxy();
    return proxy != null ? Math.max(1, proxy.getColUpdateHelper().getDesiredWidth(new char[] { '0' }, 0, 0)) : 7;
  }

  private int margin() {
    ICalcEditorAndroidProxy proxy = context.getEditorProxy();
    return proxy != null ? Math.round(proxy.getColUpdateHelper().getDefaultMargin()) : 5;
  }

  private static void setColumnWidth(CalcSheet sheet, Selection2 sel, int pixels) {
    SizeRangeTable columns = sheet.getCellDataModel();
    columns.setSizes(sel, (short) UnitConverter.pixelsToTwipsExact(pixels));
  }

  /** Gives the selected cells the number format, added to the book's formats when it is new. */
  private void applyNumberFormat(String pattern) {
    short index = book.formatSet.findOrAdd(pattern);
    BorderApplier applier = new BorderApplier(activeSheet());
    applier.setValueOverride(index);
    applier.applyDefaultStyle();
    changed();
  }

  /** The active cell's number format. */
  private String activePattern() {
    com.tf.spreadsheet.doc.format.NamedData data = book.formatSet.getFormat(activeFormat(activeSheet()).formatIndex);
    return data != null && data.name != null ? data.name : "General";
  }

  private static String preset(int category, int index) {
    String[] list = FormatPresets.FORMATS[category];
    return list[Math.max(0, Math.min(index, list.length - 1))];
  }

  private int presetIndex(int category) {
    return java.util.Arrays.asList(FormatPresets.FORMATS[category]).indexOf(activePattern());
  }

  /** The number with the number of decimals, e.g. "0.00" for 2. */
  private static String decimals(String base, int places) {
    StringBuilder b = new StringBuilder(base);
    if (places > 0) {
      b.append('.');
      for (int i = 0; i < places; i++) {
        b.append('0');
      }
    }
    return b.toString();
  }

  private static String firstSection(String pattern) {
    int end = pattern.indexOf(';');
    return end < 0 ? pattern : pattern.substring(0, end);
  }

  /** The decimals of the pattern's first section: the zeros after its point. */
  private static int decimalsOf(String pattern) {
    String first = firstSection(pattern);
    int point = first.indexOf('.');
    int count = 0;
    for (int i = point + 1; point >= 0 && i < first.length() && first.charAt(i) == '0'; i++) {
      count++;
    }
    return count;
  }

  private static int negativeStyleOf(String pattern) {
    int end = pattern.indexOf(';');
    if (end < 0) {
      return 0;
    }
    String negative = pattern.substring(end + 1);
    boolean red = negative.startsWith("[Red]");
    boolean parens = negative.indexOf('(') >= 0;
    return parens ? (red ? 3 : 2) : (red ? 1 : 0);
  }

  private static int symbolOf(String pattern) {
    for (int i = FormatPresets.BUILT_IN_FORMATS.length - 1; i > 0; i--) {
      if (pattern.indexOf(FormatPresets.BUILT_IN_FORMATS[i]) >= 0) {
        return i;
      }
    }
    return 0;
  }

  private static String symbolPart(int symbol) {
    return symbol > 0 && symbol < FormatPresets.BUILT_IN_FORMATS.length ? FormatPresets.BUILT_IN_FORMATS[symbol] : "";
  }

  /** The number pattern with the negative style (see NEGATIVE_STYLES). */
  private static String numberPattern(int negativeStyle, boolean thousands, int places) {
    String base = decimals(thousands ? "#,##0" : "0", places);
    return negative(base, base, negativeStyle);
  }

  private static String negative(String positive, String magnitude, int style) {
    switch (style) {
    case 1:
      return positive + ";[Red]-" + magnitude;
    case 2:
      return positive + "_);(" + magnitude + ")";
    case 3:
      return positive + "_);[Red](" + magnitude + ")";
    default:
      return positive;
    }
  }

  /** The currency pattern: the symbol before or after the number, as its pattern type says. */
  private static String currencyPattern(int negativeStyle, int places, int symbol) {
    String number = decimals("#,##0", places);
    String sym = symbolPart(symbol);
    int type = symbol > 0 && symbol < FormatPresets.FORMAT_TYPES.length ? FormatPresets.FORMAT_TYPES[symbol] : 0;
    String value;
    switch (type) {
    case 1:
      value = number + sym;
      break;
    case 2:
      value = sym + " " + number;
      break;
    case 3:
      value = number + " " + sym;
      break;
    default:
      value = sym + number;
    }
    return negative(value, value, negativeStyle);
  }

  /** -1234.1 shown in the pattern, red when its negative section is red. */
  private FormatHelperParameter sample(String pattern) {
    String text;
    try {
      char[] chars = book.defaultFormat.formatValue(book.defaultFormat.compileFormat(pattern), -1234.1, false);
      text = chars != null ? new String(chars) : "";
    } catch (RuntimeException e) {
      text = "";
    }
    boolean red = pattern.indexOf("[Red]") >= 0;
    return new FormatHelperParameter(text, red ? 0xffff0000 : 0);
  }

  /** Keeps the active range (the active cell's merged area for one cell) for pasting. */
  private void copySelection(int method) {
    CalcSheet sheet = activeSheet();
    Selection2 sel = sheet.getSelection();
    CellRange range = sel.isSingleCellSelected() ? activeCell(sheet) : sel.getActiveRange().copy();
    // a whole row or column is copied as far as its cells go
    range.endRow = Math.min(range.endRow, Math.max(range.startRow, sheet.getLastRow()));
    range.endCol = (short) Math.min(range.endCol, Math.max(range.startCol, sheet.getLastColumn()));
    NaiveClipboard.setData(new CopyContext(method, range, null, sel.getRangeCount(), sheet));
    ICalcEditorAndroidProxy proxy = context.getEditorProxy();
    if (proxy != null && method != CopyContext.FORMAT) {
      proxy.copyTextToSystemClipboard(com.tf.cvcalc.doc.util.SpreadsheetUtil.toTabText(sheet, range));
    }
  }

  /**
   * Where a copy of the source goes: from the active cell, the size of the source, or the whole
   * selection when it holds the source a whole number of times; null when it would leave the sheet.
   */
  private CellRange pasteTarget(CalcSheet sheet, CellRange source) {
    Selection2 sel = sheet.getSelection();
    CellRange active = sel.getActiveRange();
    int rows = source.getRowCount();
    int cols = source.getColumnCount();
    if (active.getRowCount() % rows == 0 && active.getColumnCount() % cols == 0) {
      rows = active.getRowCount();
      cols = active.getColumnCount();
    }
    int row = active.startRow;
    int col = active.startCol;
    if (row + rows - 1 > book.getMaxRow() || col + cols - 1 > book.getMaxColumn()) {
      if (context.getEditorProxy() != null) {
        context.getEditorProxy().showToastPasteInvalidSelection();
      }
      return null;
    }
    return new CellRange(row, col, row + rows - 1, col + cols - 1);
  }

  /**
   * Copies the source cells to the sheet from the row and column, over and over where the target
   * (the selection made by pasteTarget) is larger: their values (formulas with their relative
   * references moved) and/or their formats. The source is read first, so the two may overlap.
   */
  private void copyCells(CalcSheet from, CellRange source, CalcSheet to, int row, int col, boolean values, boolean formats) {
    int rows = source.getRowCount();
    int cols = source.getColumnCount();
    CellRange target = to.getSelection().getActiveRange();
    int targetRows = target.startRow == row && target.getRowCount() % rows == 0 ? target.getRowCount() : rows;
    int targetCols = target.startCol == col && target.getColumnCount() % cols == 0 ? target.getColumnCount() : cols;
    Object[][] cells = new Object[rows][cols];
    short[][] styles = new short[rows][cols];
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        cells[r][c] = from.getCellValue(source.startRow + r, source.startCol + c);
        styles[r][c] = from.getCellStyleIndex(source.startRow + r, source.startCol + c);
      }
    }
    for (int r = 0; r < targetRows; r++) {
      for (int c = 0; c < targetCols; c++) {
        CellValue2 value = (CellValue2) cells[r % rows][c % cols];
        short style = formats ? styles[r % rows][c % cols] : to.getCellStyleIndex(row + r, col + c);
        int dr = row + r - (source.startRow + r % rows);
        int dc = col + c - (source.startCol + c % cols);
        if (values) {
          putValue(to, row + r, col + c, value, style, dr, dc);
        } else {
          to.setCellStyleIndex(row + r, col + c, style);
        }
      }
    }
    if (formats) {
      CellRange[] merges = from.mergedCells.findContained(source);
      for (int i = 0; merges != null && i < merges.length; i++) {
        CellRange m = merges[i].copy();
        m.offsetBy(col - source.startCol, row - source.startRow);
        to.mergedCells.addMerge(m);
      }
    }
  }

  /** Puts a copy of the value in the cell with the style; a formula's references move by dr, dc. */
  private void putValue(CalcSheet sheet, int row, int col, CellValue2 value, short style, int dr, int dc) {
    CellValue2 old = sheet.getCellValue(row, col);
    if (old instanceof FormulaCell) {
      sheet.removeFormulaCell((FormulaCell) old);
    }
    if (value instanceof FormulaCell) {
      // the new cell gets its own copy of the tokens: shifting them leaves the source's alone
      byte[] tokens = FormulaRefShifter.shiftRefsByOffset(book, ((FormulaCell) value).getFormulaBytes().clone(), dr, dc);
      sheet.setFormula(row, col, tokens, null, (byte) 0, style);
      FormulaCell cell = (FormulaCell) sheet.getCellValue(row, col);
      cell.calculate(book);
      sheet.addFormulaCell(cell);
    } else if (value == null || value.isEmpty()) {
      sheet.setCellData(row, col, null);
      sheet.setCellStyleIndex(row, col, style);
    } else if (value.isNumber()) {
      sheet.setDoubleAt(row, col, value.getNumber(), style);
    } else if (value.isBoolean()) {
      sheet.setBooleanAt(row, col, value.getBoolean(), style);
    } else if (value.isError()) {
      sheet.setByteAt(row, col, value.getByte(), style);
    } else {
      sheet.setCellValue(row, col, value.getString(book), style);
    }
  }

  /** Clears the values and/or formats of the stored cells of the range. */
  private void clearRange(CalcSheet sheet, CellRange range, boolean contents, boolean formats) {
    Selection2 old = sheet.getSelection();
    sheet.setSelection(new Selection2(sheet.getSheetIndex(), new CellRange[] { range }));
    clearSelection(sheet, contents, formats);
    sheet.setSelection(old);
  }

  /** Clears the cells of the cut source that the pasted target does not cover. */
  private void clearOutside(CalcSheet sheet, CellRange source, CellRange target) {
    for (int row = source.startRow; row <= source.endRow; row++) {
      for (int col = source.startCol; col <= source.endCol; col++) {
        if (!target.containsCell(row, col)) {
          putValue(sheet, row, col, null, sheet.getDefaultStyleIndex(), 0, 0);
        }
      }
    }
  }

  /**
   * Moves the cells of the range by rows, cols (from the far end first, so none is overwritten
   * before it moves), then empties the cells of cleared.
   */
  private void shiftCells(CalcSheet sheet, CellRange moved, int rows, int cols, CellRange cleared) {
    boolean backwards = rows > 0 || cols > 0;
    if (moved.startRow <= moved.endRow && moved.startCol <= moved.endCol) {
      for (int i = 0; i <= moved.endRow - moved.startRow; i++) {
        int row = backwards ? moved.endRow - i : moved.startRow + i;
        for (int j = 0; j <= moved.endCol - moved.startCol; j++) {
          int col = backwards ? moved.endCol - j : moved.startCol + j;
          CellValue2 value = sheet.getCellValue(row, col);
          short style = sheet.getCellStyleIndex(row, col);
          // the references were shifted with the rows or columns already
          putValue(sheet, row + rows, col + cols, value, style, 0, 0);
        }
      }
    }
    for (int row = cleared.startRow; row <= cleared.endRow; row++) {
      for (int col = cleared.startCol; col <= cleared.endCol; col++) {
        putValue(sheet, row, col, null, sheet.getDefaultStyleIndex(), 0, 0);
      }
    }
  }
}
