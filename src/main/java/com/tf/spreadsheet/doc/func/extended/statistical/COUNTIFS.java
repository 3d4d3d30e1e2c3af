/*
 * Walks the arguments as range and criterion pairs, keeping one boolean mask sized to the first
 * range with every flag set to true. Each pair is passed to CriteriaUtil.filterCells together with
 * that same mask, so the filtering from all pairs builds up in one array. The result is the number
 * of flags still true after the last pair, returned as a Double. A range argument that is not a
 * CellRange, or is a NamedToken, returns an error value at once; any exception instead makes the
 * count 0.
 */
package com.tf.spreadsheet.doc.func.extended.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.CriteriaUtil;

/**
 * Counts the cells that meet every criterion in the range and criterion pairs.
 */
public class COUNTIFS
  extends AbstractFunction
{
  public COUNTIFS()
  {
    this.argCategory = 1;
    
    this.variant = 107;
    this.scope = 29;
  }
  
  private static final int[] argumentTypes = { 7 };
  
  public final int[] getArgTypes()
  {
    return argumentTypes;
  }
  
  private static final int[] repeatingArgTypes = { 3, 1 };
  
  public final int getMinArgs()
  {
    return 1;
  }
  
  public final int[] getRepeatingTypes()
  {
    return repeatingArgTypes;
  }
  
  protected final Object calculate(SheetDocument book, Object[] args, int sheetIndex, int startSheetIndex, int endSheetIndex, int startRow, int startCol, byte addr_format, boolean isArrayFormula)
  {
    Object result;
    try
    {
      boolean parseOption = book.getFunctions().isParseOption();
      boolean[] activeCells = null;
      CellRange aoRegion0 = null;
      // Each range must match the size of the one before it, so all ranges share one mask.
      for (int i = 0; i < args.length; i += 2)
      {
        CellRange aoRegion;
        // A NamedToken can also be a CellRange, so it is tested as well and answered with error
        // code 3; any other non-range gives code 2.
        if ((!(args[i] instanceof CellRange)) || (args[i] instanceof NamedToken)) {
          return args[i] instanceof NamedToken ? new ErrorValue((byte)3) : new ErrorValue((byte)2);
        }
        aoRegion = (CellRange)args[i];
        if ((aoRegion0 != null) && 
          (!CriteriaUtil.isSameSize(aoRegion0, aoRegion))) {
          return new ErrorValue((byte)2);
        }
        // Numbers stay numeric; other criteria are converted to text before filtering.
        Object criteria = args[(i + 1)] instanceof Number ? (Number)args[(i + 1)] : FormulaValueConverter.toText(args[(i + 1)]);
        if (activeCells == null)
        {
          // Built only on the first pass, with one flag per cell; a 3-row, 2-column range gives 6
          // flags.
          activeCells = new boolean[aoRegion.getRowCount() * aoRegion.getColumnCount()];
          for (int j = 0; j < activeCells.length; j++) {
            activeCells[j] = true;
          }
        }
        CriteriaUtil.filterCells(parseOption, book, sheetIndex, aoRegion, criteria, activeCells);
        
        // Keeps this range so the next pair's size is compared against it.
        aoRegion0 = aoRegion;
      }
      int count = 0;
      // With no arguments activeCells stays null, so reading its length throws and the catch below
      // returns 0.
      for (int i = 0; i < activeCells.length; i++) {
        if (activeCells[i]) {
          count++;
        }
      }
      return new Double(count);
    }
    catch (FunctionException fe)
    {
      // A FunctionException yields a count of 0 rather than an ErrorValue.
      result = new Double(0.0D);
    }
    catch (Throwable t)
    {
      TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
      result = new Double(0.0D);
    }
    return result;
  }
}
