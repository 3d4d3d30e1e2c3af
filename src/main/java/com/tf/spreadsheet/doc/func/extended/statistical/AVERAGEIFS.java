/*
 * Computes an average over args[0], restricted by any number of criteria range and criterion pairs
 * that follow it. calculate first checks that every criteria range has the size of the average
 * range. For each pair it then has CriteriaUtil.filterCells update one shared boolean array with
 * one flag per cell; the array is created all true for the first pair, so all pairs act on the
 * same flags. A final pass iterates the average range and averages the number cells whose flag is
 * still set.
 */
package com.tf.spreadsheet.doc.func.extended.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.CriteriaUtil;

public class AVERAGEIFS
  extends AbstractFunction
{
  private static final int[] argumentTypes = { 3, 7 };
  
  /**
   * Type codes for each repeated pair of range and criterion, which start at argument index 1 as
   * getRepeatStart reports.
   */
  private static final int[] repeatingArgTypes = { 3, 1 };
  
  public AVERAGEIFS()
  {
    this.argCategory = 1;
    
    this.variant = 108;
    this.scope = 37;
  }
  
  public final int[] getArgTypes()
  {
    return argumentTypes;
  }
  
  public final int getMinArgs()
  {
    return 1;
  }
  
  public final int[] getRepeatingTypes()
  {
    return repeatingArgTypes;
  }
  
  public final int getRepeatStart()
  {
    return 1;
  }
  
  protected final Object calculate(SheetDocument book, Object[] args, int sheetIndex, int startSheetIndex, int endSheetIndex, int startRow, int startCol, byte addr_format, boolean isArrayFormula)
  {
    Object result;
    try
    {
      if ((args[0] instanceof CellRange))
      {
        if ((args[0] instanceof NamedToken))
        {
          result = new ErrorValue((byte)3);
        }
        else
        {
          CellRange aoRegion = (CellRange)args[0];
          boolean parseOption = book.getFunctions().isParseOption();
          boolean[] activeCells = null;
          for (int i = 1; i < args.length; i += 2)
          {
            CellRange criteriaRange;
            // A non-range yields error 2 and a NamedToken yields error 3. The method returns at
            // once, so later pairs are never examined.
            if ((!(args[i] instanceof CellRange)) || (args[i] instanceof NamedToken)) {
              return args[i] instanceof NamedToken ? new ErrorValue((byte)3) : new ErrorValue((byte)2);
            }
            criteriaRange = (CellRange)args[i];
            if (!CriteriaUtil.isSameSize(aoRegion, criteriaRange)) {
              return new ErrorValue((byte)2);
            }
            // Numbers pass through unchanged; any other criterion is turned into text by
            // FormulaValueConverter.toText. If the last range has no criterion after it, args[i+1]
            // is out of bounds and the Throwable handler returns error 2.
            Object criteria = args[(i + 1)] instanceof Number ? (Number)args[(i + 1)] : FormulaValueConverter.toText(args[(i + 1)]);
            if (activeCells == null)
            {
              // Sized from the first criteria range, which isSameSize has matched to the average
              // range; for example, 3 rows by 2 columns gives 6 flags.
              activeCells = new boolean[criteriaRange.getRowCount() * criteriaRange.getColumnCount()];
              for (int k = 0; k < activeCells.length; k++) {
                activeCells[k] = true;
              }
            }
            CriteriaUtil.filterCells(parseOption, book, sheetIndex, criteriaRange, criteria, activeCells);
          }
          // The average range is read from the formula's sheetIndex, not from a sheet index
          // carried by the range.
          Sheet aoSheet = book.getSheet(sheetIndex);
          
          CellIterator2 cellIter = aoSheet.getCellIterator((byte)127, aoRegion.startRow, aoRegion.startCol, aoRegion.endRow, aoRegion.endCol);
          
          double nTotal = 0.0D;
          int entries = 0;
          int cellFn = 0;
          while (cellIter.next())
          {
            CellValue2 cellValue = cellIter.current.getValue();
            // cellFn advances for each cell the iterator returns, so a flag's index follows the
            // iterator's visiting order. Cells that are not numbers are skipped even when flagged.
            if ((activeCells[(cellFn++)]) && (cellValue.isNumber()))
            {
              nTotal += cellValue.getNumber();
              entries++;
            }
          }
          // For example, flagged numbers 3, 5 and 10 give 18/3 = 6; no flagged numbers gives error
          // code 1.
          result = entries > 0 ? new Double(nTotal / entries) : new ErrorValue((byte)1);
        }
      }
      else {
        result = new ErrorValue((byte)2);
      }
    }
    catch (FunctionException fe)
    {
      result = new ErrorValue(fe.m_error);
    }
    catch (Throwable t)
    {
      TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
      result = new ErrorValue((byte)2);
    }
    return result;
  }
}
