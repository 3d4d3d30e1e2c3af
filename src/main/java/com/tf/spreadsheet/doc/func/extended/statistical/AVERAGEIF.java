/*
 * Computes a conditional average. The cells of a criteria range (args[0]) are tested against one
 * criterion (args[1]), and the numbers at the same offsets in an average range (args[2], or the
 * criteria range itself) are summed and divided by the number of matches. calculate splits the
 * criterion into an operator code and an operand with CriteriaUtil.parseOperator, then picks a
 * scan by the operand's type: empty string, number, boolean, text or error token. Every scan
 * resolves each range's sheet with resolveSheetIndex and visits only rows and columns that exist
 * on the criteria sheet. Each scan returns error code 1 when no cell matched, and failures come
 * back as ErrorValue results instead of thrown exceptions.
 */
package com.tf.spreadsheet.doc.func.extended.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.CriteriaUtil;

public class AVERAGEIF
  extends AbstractFunction
{
  public AVERAGEIF()
  {
    this.argCategory = 1;
    
    this.variant = 51;
    this.scope = 30;
  }
  
  /**
   * Type codes for each argument position, handed to the framework through getArgTypes.
   */
  private static final int[] argumentTypes = {3, 1, 3};
  
  public final int[] getArgTypes()
  {
    return argumentTypes;
  }
  
  public final int getMinArgs()
  {
    return 1;
  }
  
  /**
   * sheetIndex is the fallback sheet for any range that carries no sheet index of its own; it is
   * passed on to every scan helper.
   */
  protected final Object calculate(SheetDocument book, Object[] args, int sheetIndex, int startSheetIndex, int endSheetIndex, int startRow, int startCol, byte addr_format, boolean isArrayFormula)
  {
    Object result;
    try
    {
      if ((args[0] instanceof CellRange))
      {
        // A range that is also a NamedToken is rejected with error code 3 before any scanning.
        if ((args[0] instanceof NamedToken)) {
          return new ErrorValue((byte)3);
        }
        
        CellRange aoRegion = (CellRange)args[0];
        Object oValue = args[1];
        CellRange sumRegion;
        if (args.length == 3)
        {
          if (!(args[0] instanceof CellRange)) {
            return new ErrorValue((byte)2);
          }
          if ((args[0] instanceof NamedToken)) {
            return new ErrorValue((byte)3);
          }
          sumRegion = (CellRange)args[2];
          // the average range takes the size of the criteria range
          if (aoRegion.getRowCount() != sumRegion.getRowCount()) {
            // Only the end moves and the start stays. For example, a criteria range of 3 rows with
            // an average range starting at row 10 gives endRow 10+3-1=12. The change is made on
            // the CellRange object taken from args.
            sumRegion.setEndRow(sumRegion.startRow + aoRegion.getRowCount() - 1);
          }
          if (aoRegion.getColumnCount() != sumRegion.getColumnCount()) {
            sumRegion.setEndCol(sumRegion.startCol + aoRegion.getColumnCount() - 1);
          }
        }
        else
        {
          // In the two-argument form the criteria cells themselves are averaged.
          sumRegion = aoRegion;
        }
        boolean parseOption = book.getFunctions().isParseOption();
        // parseOperator returns the operator code as an Integer and then the remaining operand;
        // oValue is reassigned so the type checks below see the operand without its operator.
        Object[] aoParsedInfo = CriteriaUtil.parseOperator(oValue);
        Integer oActualOperator = (Integer)aoParsedInfo[0];
        oValue = aoParsedInfo[1];
        if ((oValue instanceof String))
        {
          // An empty operand after the operator is split off averages the cells paired with the
          // numeric criteria cells.
          if (oValue.equals(""))
          {
            int sheetIdx = resolveSheetIndex(sheetIndex, aoRegion);
            Sheet aoSheet = book.getSheet(sheetIdx);
            
            int row = aoRegion.startRow;
            int lastRow = aoRegion.endRow;
            short firstCol = aoRegion.startCol;
            int rowCount = aoSheet.getRowCount();
            // Rows beyond the sheet's row count are not visited.
            lastRow = lastRow > rowCount ? rowCount : lastRow;
            
            int sumSheetIdx = resolveSheetIndex(sheetIndex, sumRegion);
            // A range spanning several sheets resolves to -1, and this exception becomes
            // ErrorValue 2 in the catch below.
            if ((sheetIdx == -1) || (sumSheetIdx == -1)) {
              throw new FunctionException((byte)2);
            }
            short lastCol = aoRegion.endCol;
            double nTotal = 0.0D;
            double count = 0.0D;
            Sheet sumSheet = book.getSheet(sumSheetIdx);
            for (; row <= lastRow; row++)
            {
              CellRow aoCellRow = aoSheet.getRow(row);
              if (aoCellRow != null)
              {
                // Columns past this row's last column hold no cells, so the inner loop stops
                // there.
                int maxCol = Math.min(lastCol, aoCellRow.getLastColumn());
                for (int k = firstCol; k <= maxCol; k++) {
                  // The parsed operator is not consulted here; the only test is whether the
                  // criteria cell holds a number.
                  if ((aoSheet.containsCell(row, k)) && (aoSheet.isNumericCell(row, k))) {
                    // The value is read at the same offset from the average range's start.
                    CellValue2 sumCellValue = sumSheet.getCell(row - aoRegion.startRow + sumRegion.startRow, k - firstCol + sumRegion.startCol);
                    if (sumCellValue.isNumber()) {
                      nTotal += sumCellValue.getNumber();
                      count += 1.0D;
                    }
                  }
                }
              }
            }
            // This branch returns directly, so the infinite/NaN check after the dispatch does not
            // run for it. For example, matched values 4 and 6 give 10/2 = 5.
            return count > 0.0D ? new Double(nTotal / count) : new ErrorValue((byte)1);
          }
          // A non-empty operand is converted by parseOperand under parseOption, and the type of
          // the returned object picks the branch below.
          oValue = CriteriaUtil.parseOperand(book, parseOption, (String)oValue);
        }
        if ((oValue instanceof Number))
        {
          double nValue = ((Number)oValue).doubleValue();
          int operator = oActualOperator.intValue();
          int sheetIdx = resolveSheetIndex(sheetIndex, aoRegion);
          Sheet aoSheet = book.getSheet(sheetIdx);
          
          int firstRow = aoRegion.startRow;
          int lastRow = aoRegion.endRow;
          short firstCol = aoRegion.startCol;
          int rowCount = aoSheet.getRowCount();
          lastRow = lastRow > rowCount ? rowCount : lastRow;
          
          int sumSheetIdx = resolveSheetIndex(sheetIndex, sumRegion);
          int sumFirstRow = sumRegion.startRow;
          short sumFirstCol = sumRegion.startCol;
          if ((sheetIdx == -1) || (sumSheetIdx == -1)) {
            throw new FunctionException((byte)2);
          }
          short lastCol = aoRegion.endCol;
          double nTotal = 0.0D;
          double count = 0.0D;
          Sheet sumSheet = book.getSheet(sumSheetIdx);
          for (int j = firstRow; j <= lastRow; j++)
          {
            CellRow aoCellRow = aoSheet.getRow(j);
            if (aoCellRow != null)
            {
              int maxCol = Math.min(lastCol, aoCellRow.getLastColumn());
              for (int k = firstCol; k <= maxCol; k++)
              {
                CellValue2 aoCellValue = aoSheet.getCell(j, k);
                // Paired cell at the same offset: a criteria start of (2,1), an average start of
                // (10,5) and a criteria cell at (4,2) read the average cell (12,6).
                CellValue2 sumCellValue = sumSheet.getCell(j - firstRow + sumFirstRow, k - firstCol + sumFirstCol);
                // Both cells must be numbers. The criteria cell's value is cast to Double, then
                // compareNumbers tests it against nValue with the parsed operator.
                if ((aoCellValue.isNumber()) && (sumCellValue.isNumber()) && 
                  (CriteriaUtil.compareNumbers(((Double)aoCellValue.getValue(book)).doubleValue(), operator, nValue)))
                {
                  nTotal += sumCellValue.getNumber();
                  count += 1.0D;
                }
              }
            }
          }
          result = count > 0.0D ? new Double(nTotal / count) : new ErrorValue((byte)1);
        }
        else if ((oValue instanceof Boolean)) {
          result = averageIfBoolean(book, sheetIndex, aoRegion, sumRegion, ((Boolean)oValue).booleanValue(), oActualOperator.intValue());
        }
        else if ((oValue instanceof String)) {
          result = averageIfText(book, sheetIndex, aoRegion, sumRegion, (String)oValue, oActualOperator.intValue());
        }
        else if ((oValue instanceof NamedToken)) {
          result = averageIfErrorCode(book, sheetIndex, aoRegion, sumRegion, ((NamedToken)oValue).getErrorCode(), oActualOperator.intValue());
        }
        else {
          // Any other operand type leaves a null result.
          result = null;
        }
        if ((result instanceof Double))
        {
          double d = ((Double)result).doubleValue();
          // An infinite or NaN average, such as 1e308 + 1e308 overflowing to Infinity, is turned
          // into error code 5 by the FunctionException catch.
          if ((Double.isInfinite(d)) || (Double.isNaN(d))) {
            throw new FunctionException((byte)5);
          }
        }
      }
      else
      {
        // A first argument that is not a range yields error code 2.
        result = new ErrorValue((byte)2);
      }
    }
    catch (FunctionException fe)
    {
      result = new ErrorValue(fe.m_error);
    }
    catch (Throwable t)
    {
      // Any other exception, including a ClassCastException from the casts above when args[2] is
      // not a range, is logged and reported as error code 2.
      TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
      result = new ErrorValue((byte)2);
    }
    return result;
  }
  
  // -1 when the range spans more than one sheet
  private static int resolveSheetIndex(int sheetIndex, CellRange region)
  {
    if ((region instanceof IndexedRange))
    {
      IndexedRange iRegion = (IndexedRange)region;
      // For example, a range over sheets 1..3 gives -1 and a range over 2..2 gives 2; a plain
      // CellRange keeps the caller's sheetIndex.
      if (iRegion.startIndex != iRegion.endIndex) {
        sheetIndex = -1;
      } else {
        sheetIndex = iRegion.startIndex;
      }
    }
    return sheetIndex;
  }
  
  /**
   * Same scan as the numeric branch, but only text criteria cells with a numeric partner are
   * tested. compareStrings receives the cell's text, the operator, the criterion string and the
   * cell itself.
   */
  private Object averageIfText(SheetDocument book, int sheetIndex, CellRange aoRegion, CellRange sumRegion, String substring, int oActualOperator)
  {
    int sheetIdx = resolveSheetIndex(sheetIndex, aoRegion);
    Sheet aoSheet = book.getSheet(sheetIdx);
    
    int startRow = aoRegion.startRow;
    int endRow = aoRegion.endRow;
    short startCol = aoRegion.startCol;
    int rowCount = aoSheet.getRowCount();
    endRow = endRow > rowCount ? rowCount : endRow;
    
    int sumSheetIdx = resolveSheetIndex(sheetIndex, sumRegion);
    int sumStartRow = sumRegion.startRow;
    short sumStartCol = sumRegion.startCol;
    if ((sheetIdx == -1) || (sumSheetIdx == -1)) {
      throw new FunctionException((byte)2);
    }
    short endCol = aoRegion.endCol;
    double nTotal = 0.0D;
    double count = 0.0D;
    Sheet sumSheet = book.getSheet(sumSheetIdx);
    for (int j = startRow; j <= endRow; j++)
    {
      CellRow aoCellRow = aoSheet.getRow(j);
      if (aoCellRow != null)
      {
        int maxCol = Math.min(endCol, aoCellRow.getLastColumn());
        for (int k = startCol; k <= maxCol; k++)
        {
          CellValue2 aoCellValue = aoSheet.getCell(j, k);
          CellValue2 sumCellValue = sumSheet.getCell(j - startRow + sumStartRow, k - startCol + sumStartCol);
          // Number, boolean and error criteria cells are skipped here even if their display text
          // would match.
          if ((aoCellValue.isText()) && (sumCellValue.isNumber())) {
            if (CriteriaUtil.compareStrings(aoCellValue.getText(book), oActualOperator, substring, aoCellValue))
            {
              nTotal += sumCellValue.getNumber();
              count += 1.0D;
            }
          }
        }
      }
    }
    return count > 0.0D ? new Double(nTotal / count) : new ErrorValue((byte)1);
  }
  
  /**
   * Matches error cells whose code equals the criterion's code. Only operator code 0 can match;
   * any other operator leaves count at 0 and yields error code 1.
   */
  private Object averageIfErrorCode(SheetDocument book, int sheetIndex, CellRange aoRegion, CellRange sumRegion, byte aoErrCode, int oActualOperator)
  {
    int sheetIdx = resolveSheetIndex(sheetIndex, aoRegion);
    Sheet aoSheet = book.getSheet(sheetIdx);
    
    int startRow = aoRegion.startRow;
    int endRow = aoRegion.endRow;
    short startCol = aoRegion.startCol;
    int rowCount = aoSheet.getRowCount();
    endRow = endRow > rowCount ? rowCount : endRow;
    
    int sumSheetIdx = resolveSheetIndex(sheetIndex, sumRegion);
    int sumStartRow = sumRegion.startRow;
    short sumStartCol = sumRegion.startCol;
    if ((sheetIdx == -1) || (sumSheetIdx == -1)) {
      throw new FunctionException((byte)2);
    }
    short endCol = aoRegion.endCol;
    double nTotal = 0.0D;
    double count = 0.0D;
    Sheet sumSheet = book.getSheet(sumSheetIdx);
    for (int j = startRow; j <= endRow; j++)
    {
      CellRow aoCellRow = aoSheet.getRow(j);
      if (aoCellRow != null)
      {
        int maxCol = Math.min(endCol, aoCellRow.getLastColumn());
        for (int k = startCol; k <= maxCol; k++)
        {
          CellValue2 aoCellValue = aoSheet.getCell(j, k);
          CellValue2 sumCellValue = sumSheet.getCell(j - startRow + sumStartRow, k - startCol + sumStartCol);
          if ((aoCellValue.isError()) && (sumCellValue.isNumber()) && 
            (oActualOperator == 0)) {
            if (aoCellValue.getErrorCode() == aoErrCode)
            {
              nTotal += sumCellValue.getNumber();
              count += 1.0D;
            }
          }
        }
      }
    }
    return count > 0.0D ? new Double(nTotal / count) : new ErrorValue((byte)1);
  }
  
  /**
   * Matches boolean criteria cells against bFlag with compareBooleans under the parsed operator,
   * averaging the numeric partner cells.
   */
  private Object averageIfBoolean(SheetDocument book, int sheetIndex, CellRange aoRegion, CellRange sumRegion, boolean bFlag, int oActualOperator)
  {
    int sheetIdx = resolveSheetIndex(sheetIndex, aoRegion);
    Sheet aoSheet = book.getSheet(sheetIdx);
    
    int startRow = aoRegion.startRow;
    int endRow = aoRegion.endRow;
    short startCol = aoRegion.startCol;
    int rowCount = aoSheet.getRowCount();
    endRow = endRow > rowCount ? rowCount : endRow;
    
    int sumSheetIdx = resolveSheetIndex(sheetIndex, sumRegion);
    int sumStartRow = sumRegion.startRow;
    short sumStartCol = sumRegion.startCol;
    if ((sheetIdx == -1) || (sumSheetIdx == -1)) {
      throw new FunctionException((byte)2);
    }
    short endCol = aoRegion.endCol;
    double nTotal = 0.0D;
    double count = 0.0D;
    Sheet sumSheet = book.getSheet(sumSheetIdx);
    for (int j = startRow; j <= endRow; j++)
    {
      CellRow aoCellRow = aoSheet.getRow(j);
      if (aoCellRow != null)
      {
        int maxCol = Math.min(endCol, aoCellRow.getLastColumn());
        for (int k = startCol; k <= maxCol; k++)
        {
          CellValue2 aoCellValue = aoSheet.getCell(j, k);
          CellValue2 sumCellValue = sumSheet.getCell(j - startRow + sumStartRow, k - startCol + sumStartCol);
          if ((aoCellValue.isBoolean()) && (sumCellValue.isNumber())) {
            if (CriteriaUtil.compareBooleans(aoCellValue.getBoolean(), oActualOperator, bFlag))
            {
              nTotal += sumCellValue.getNumber();
              count += 1.0D;
            }
          }
        }
      }
    }
    return count > 0.0D ? new Double(nTotal / count) : new ErrorValue((byte)1);
  }
}
