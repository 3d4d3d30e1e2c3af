/*
 * Reduces one formula argument to a single double by bit flags: argFlags judge the argument
 * itself, and cellFlags judge a value read from an array element or a referenced cell.
 * evaluateToDouble dispatches on the argument's type. Arrays and references are narrowed to their
 * top-left element, which convertToDouble then sends to the same per-type helpers under cellFlags.
 * Each helper tests its bits in a fixed order to convert, raise a FunctionException or return a
 * default, and throws IllegalArgumentException when no bit applies. Unlike the collecting variant,
 * no path here skips a value.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.util.NumberParser;

public class NumericFunction extends FunctionBase
{
  /**
   * Row and column of the evaluated cell, stored next to the base context by setPosition and
   * setContext.
   */
  private int rowIndex;
  private int columnIndex;

  public NumericFunction(SheetDocument document, int argFlags, int cellFlags, boolean allowExternalCells, boolean requiresSingleCell, boolean acceptsRange)
  {
    super(document, argFlags, cellFlags, allowExternalCells, requiresSingleCell, acceptsRange);
  }

  public final void setPosition(int functionType, int row, int col, int sheetIndex, int cellOffset)
  {
    // Only the sheet index and the cell offset reach the base; row and column are kept in this
    // class.
    super.setContext(functionType, sheetIndex, cellOffset);
    this.rowIndex = row;
    this.columnIndex = col;
  }

  /** Starts the evaluation of a function in the formula's sheet and cell. */
  public final void setPosition(int sheetIndex, int row, int col)
  {
    // The argument order differs from the five-argument overload: the sheet index comes first
    // here, and the function type and cell offset are both 0.
    setPosition(0, row, col, sheetIndex, 0);
  }

  @Override
  public final void setContext(int functionType, int row, int col)
  {
    // The base's second and third parameters are taken here as row and column, and the base gets 0
    // for both its sheet index and its offset.
    super.setContext(functionType, 0, 0);
    this.rowIndex = row;
    this.columnIndex = col;
  }

  @Override
  protected void reset()
  {
    super.reset();
  }

  /**
   * Reduces one argument to a single double. Arrays and ranges contribute only their top-left
   * element. Unknown types give 0.0.
   */
  public final double toDouble(Object arg) throws FunctionException
  {
    return evaluateToDouble(arg);
  }

  public final double evaluateToDouble(Object arg)
      throws FunctionException
    {
      // Unwrapping first lets the wrapped content go through the type checks below.
      if ((arg instanceof ArrayValue)) {
        arg = ((ArrayValue)arg).getValue();
      }

      if ((arg instanceof Boolean))
        return evaluateBoolean(this.argFlags, (Boolean)arg); if ((arg instanceof String))
        return evaluateText(this.argFlags, (String)arg, false); if ((arg instanceof Number))
        return evaluateNumber(this.argFlags, (Number)arg); if ((arg instanceof NamedToken))
        return evaluateError(this.argFlags, (NamedToken)arg); if ((arg instanceof FormulaHolder)) {
          Double num = null;
          // Bits 0x20000000, 0x40000000 and 0x80000000 are tested in that order; for example, with
          // only 0x80000000 set, the result is defaultFormula.
          if ((this.argFlags & 0x20000000) != 0)
            num = new Double(this.formulaIsTrue ? 1.0D : 0.0D);
          else if ((this.argFlags & 0x40000000) != 0)
            throw new FunctionException(this.errorFormula);
          else if ((this.argFlags & 0x80000000) != 0)
            num = new Double(this.defaultFormula);
          else {
            throw new IllegalArgumentException();
          }

          return num.doubleValue();
        }if (arg == null)
        return evaluateEmpty(this.argFlags).doubleValue(); if ((arg instanceof Object[][])) {
          Object[][] array = (Object[][])arg;
          // Here the read bit 0x200000 is tested before the error bit 0x400000; for the array
          // {2,3;4,5} the element 2 is taken and then judged by cellFlags.
          if ((this.argFlags & 0x200000) != 0) {
            Object e = FormulaUtils.getElement(this.document, this.index, array, 0, 0);
            return convertToDouble(e);
          }if ((this.argFlags & 0x400000) != 0)
            throw new FunctionException(this.errorRange);
          if ((this.argFlags & 0x800000) != 0)
            return this.defaultArray;
          throw new IllegalArgumentException();
        }

        if ((arg instanceof CellRegion)) {
          // For a region of several ranges, only the first range is read.
          if (this.acceptsRange)
            return referenceToDouble(((CellRegion)arg).getRange(0));
          throw new FunctionException(this.errorRange);
        }

        if ((arg instanceof CellRange)) {
          return referenceToDouble((CellRange)arg);
        }

        return 0.0D;
      }

      private double referenceToDouble(CellRange cellRef) throws FunctionException
  {
    // Bits 0x20000 (read), 0x40000 (error) and 0x80000 (default) are tested in that order.
    if ((this.argFlags & 0x20000) != 0) {
      // When requiresSingleCell is set, a multi-cell range is an error and is not read from its
      // first cell.
      if ((this.requiresSingleCell) && (!cellRef.isSingleCell())) {
        throw new FunctionException(this.errorRange);
      }

      // The top-left cell is looked up through FormulaUtils with this.index, and its value is
      // judged by cellFlags.
      Object element = FormulaUtils.getElement(this.document, this.index, cellRef, 0, 0);
      return convertToDouble(element);
    }if ((this.argFlags & 0x40000) != 0) {
      throw new FunctionException(this.errorRange);
    }
    if ((this.argFlags & 0x80000) != 0) {
      return this.defaultReference;
    }
    throw new IllegalArgumentException();
  }

  private double convertToDouble(Object cellValue)
    throws FunctionException
  {
    double val = 0.0D;

    if ((cellValue instanceof Boolean))
      val = evaluateBoolean(this.cellFlags, (Boolean)cellValue);
    else if ((cellValue instanceof String))
      val = evaluateText(this.cellFlags, (String)cellValue, true);
    else if ((cellValue instanceof Number))
      val = evaluateNumber(this.cellFlags, (Number)cellValue);
    else if ((cellValue instanceof NamedToken))
      val = evaluateError(this.cellFlags, (NamedToken)cellValue);
    else if (cellValue == null) {
      // A null cell value is an empty cell.
      val = evaluateEmpty(this.cellFlags).doubleValue();
    }

    // A cell value of any type not listed above yields 0.0.
    return val;
  }

  private Double evaluateEmpty(int flags)
    throws FunctionException
  {
    // Bits 0x2000000 (emptyIsTrue), 0x4000000 (error) and 0x8000000 (default) are tested in that
    // order.
    if ((flags & 0x2000000) != 0)
      return new Double(this.emptyIsTrue ? 1.0D : 0.0D);
    if ((flags & 0x4000000) != 0)
      throw new FunctionException(this.errorEmpty);
    if ((flags & 0x8000000) != 0) {
      return new Double(this.defaultEmpty);
    }
    throw new IllegalArgumentException();
  }

  private double evaluateError(int flags, NamedToken error)
    throws FunctionException
  {
    // With 0x4000 the error code carried by the token itself is raised, not a fixed error.
    if ((flags & 0x2000) != 0)
      return this.namedIsTrue ? 1.0D : 0.0D;
    if ((flags & 0x4000) != 0)
      throw new FunctionException(error.getErrorCode());
    if ((flags & 0x8000) != 0)
      return this.defaultNamed;
    throw new IllegalArgumentException();
  }

  private double evaluateNumber(int flags, Number n)
    throws FunctionException
  {
    // The order differs from ValueCollectingFunction: the convert bit 0x20 is checked before the
    // error bit 0x40.
    if ((flags & 0x20) != 0)
    {
      // If doubleValue throws, the result is NaN rather than an error.
      double val = Double.NaN;
      try {
        val = n.doubleValue();
      }
      catch (Exception ignored) {
      }
      return val;
    }
    if ((flags & 0x40) != 0)
      throw new FunctionException(this.errorNumber);
    if ((flags & 0x80) != 0)
      return this.defaultNumber;
    throw new IllegalArgumentException();
  }

  private double evaluateText(int flags, String text, boolean isReference)
    throws FunctionException
  {
    double val;
    if ((flags & 0x2) != 0)
    {
      try
      {
        // The parser belongs to the document, so its value and formatId are read right after this
        // parse.
        NumberParser parser = this.document.helper;
        parser.parseWithFormat(this.document.formatSet, text.toCharArray());
        val = parser.value;
        short formatId = parser.formatId;
        // Formats 9 and 10 scale the result; for example, a parsed 50 becomes 0.5.
        if ((formatId == 9) || (formatId == 10)) {
          val *= 0.01D;
        }
      }
      catch (Exception e)
      {
        try {
          // This second parser is tried only when the first one throws.
          val = this.document.formatCache.parse(text, 
            this.document.getFunctions().getOptions());
        }
        catch (NumberFormatException nfe)
        {
          // Literal text is checked against errorOnText and referenced text against
          // errorOnTextRange; if neither applies, textIsTrue gives 1.0 or 0.0.
          if ((!isReference) && (this.errorOnText)) {
            throw new FunctionException(this.errorText);
          }
          if ((isReference) && (this.errorOnTextRange)) {
            throw new FunctionException(this.errorText);
          }

          val = this.textIsTrue ? 1.0D : 0.0D;
        }
      }
    }
    else
    {
      // There is no skip branch here, so bit 0x1 alone ends in IllegalArgumentException.
      if ((flags & 0x4) != 0)
        throw new FunctionException(this.errorText);
      // Bit 0x8 returns defaultTextNumber for any text.
      if ((flags & 0x8) == 0)
        throw new IllegalArgumentException();
      val = this.defaultTextNumber;
    }
    return val;
  }

  private double evaluateBoolean(int flags, Boolean b)
    throws FunctionException
  {
    if ((flags & 0x200) != 0)
      return b.booleanValue() ? 1.0D : 0.0D;
    if ((flags & 0x400) != 0)
      throw new FunctionException(this.errorBoolean);
    // The multiplication is non-zero for any non-zero flags, so defaultBoolean is returned unless
    // flags is 0.
    if ((flags * 2048) == 0)
      throw new IllegalArgumentException();
    return this.defaultBoolean;
  }
}
