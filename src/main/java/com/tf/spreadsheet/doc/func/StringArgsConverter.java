/*
 * Turns a spreadsheet function's argument list into one flat array of strings. setValues stores
 * the arguments, then toStrings dispatches each argument by runtime type. Scalars go through
 * per-type converters under argumentFlags, while arrays and cell references are expanded element
 * by element under elementFlags through convertArray, convertRange, convertReference and
 * convertCells. Flag bits choose, per kind of value, whether it becomes text, becomes a configured
 * default, fails with a FunctionException or is dropped by SkipException. Most of these checks
 * throw IllegalArgumentException when none of their bits is set.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.SkipException;

import java.util.LinkedList;
import java.util.List;

public final class StringArgsConverter
  extends BaseArgumentConverter
{
  /**
   * Read by toStrings; it stays null until setValues runs, so calling toStrings first fails on
   * values.length.
   */
  public Object[] values;

  public StringArgsConverter(SheetDocument document, int argumentFlags, int elementFlags, boolean allowExternalCells, boolean singleCellOnly, boolean allowsRegion)
  {
    super(document, argumentFlags, elementFlags, allowExternalCells, singleCellOnly, allowsRegion);
  }

  /**
   * cellOffset is not stored. values keeps the caller's array by reference, so later changes to
   * that array are seen by toStrings.
   */
  public final void setValues(int functionType, Object[] args, int sheetIndex, int cellOffset)
  {
    setContext(functionType, sheetIndex, 512);
    values = args;
  }

  /**
   * Returns a new array with first's items followed by second's and changes neither input, e.g.
   * ["a"] and ["b","c"] give ["a","b","c"].
   */
  private static String[] concat(String[] first, String[] second)
  {
    String[] joined = new String[first.length + second.length];
    System.arraycopy(first, 0, joined, 0, first.length);
    System.arraycopy(second, 0, joined, first.length, second.length);
    return joined;
  }

  public final String[] toStrings()
    throws FunctionException
  {
    // Array and reference results gather here while scalar results go to strings, and the two are
    // joined only at the end, so output order is not argument order: for the arguments 1, A1:A2
    // the two cell strings come before "1".
    String[] collected = new String[0];
    List strings = new LinkedList();

    for (int i = 0; i < values.length; i++)
    {
      try
      {
        // An ArrayValue is unwrapped once and then handled like a direct argument; an argument
        // matching no branch below, null included, is silently left out.
        Object arg = values[i];
        if ((arg instanceof ArrayValue))
          arg = ((ArrayValue)arg)
            .getValue();

        if ((arg instanceof Boolean)) {
          strings.add(convertBoolean(argumentFlags, (Boolean)arg));
        }
        else if ((arg instanceof String)) {
          strings.add(convertText(argumentFlags, (String)arg));
        }
        else if ((arg instanceof Number)) {
          strings.add(convertNumber(argumentFlags, (Number)arg));
        }
        else if ((arg instanceof NamedToken)) {
          strings.add(convertFormula(argumentFlags, (NamedToken)arg));
        }
        else if ((arg instanceof FormulaHolder)) {
          // The three highest bits are tested lowest first: 0x20000000 gives an empty string,
          // 0x40000000 fails with holderError and 0x80000000 gives holderDefault.
          int j = argumentFlags;

          String str;
          if ((j & 0x20000000) != 0) {
            str = "";
          } else {
            if ((j & 0x40000000) != 0)
              throw new FunctionException(holderError);
            if ((j & 0x80000000) == 0)
              throw new IllegalArgumentException();
            str = holderDefault;
          }

          strings.add(str);
        }
        else if ((arg instanceof Object[][]))
        {
          Object[][] array = (Object[][])arg;

          // Skip is tested before error, convert and default, so with 0x100000 set the whole array
          // is dropped whatever else is set; 0x800000 turns an array of any size into the single
          // string arrayDefault.
          if ((argumentFlags & 0x100000) != 0)
            throw SkipException.INSTANCE;
          if ((argumentFlags & 0x400000) != 0)
            throw new FunctionException(arrayError);
          String[] arrayStrings;
          if ((argumentFlags & 0x200000) != 0)
            arrayStrings = convertArray(array);
          else if ((argumentFlags & 0x800000) != 0)
            arrayStrings = new String[] { arrayDefault };
          else {
            throw new IllegalArgumentException();
          }
          collected = concat(collected, arrayStrings);
        }
        else if ((arg instanceof CellRegion)) {
          // A multi-area region is accepted only when allowsRegion is set; otherwise the call
          // fails with referenceError instead of dropping the argument.
          if (allowsRegion)
          {
            String[] rangeStrings = convertRange((CellRegion)arg);

            collected = concat(collected, rangeStrings);
          }
          else
          {
            throw new FunctionException(referenceError);
          }

        }
        else if ((arg instanceof CellRange))
        {
          String[] rangeStrings = convertReference((CellRange)arg);

          collected = concat(collected, rangeStrings);
        }
      } catch (SkipException skipped) {
      }
    }
    String[] scalars = new String[strings.size()];
    strings.toArray(scalars);

    return concat(collected, scalars);
  }

  /**
   * Walks the array row by row under elementFlags; an element that is not a Number, String,
   * NamedToken or Boolean, null included, is treated as empty, and a SkipException drops only that
   * element.
   */
  private String[] convertArray(Object[][] array)
    throws FunctionException
  {
    List strings = new LinkedList();

    for (int i = 0; i < array.length; i++) {
      for (int j = 0; j < array[i].length; j++) {
        try {
          if ((array[i][j] instanceof Number))
            strings.add(convertNumber(elementFlags, 
              (Number)array[i][j]));
          else if ((array[i][j] instanceof String))
            strings.add(convertText(elementFlags, 
              (String)array[i][j]));
          else if ((array[i][j] instanceof NamedToken))
            strings.add(convertFormula(elementFlags, 
              (NamedToken)array[i][j]));
          else if ((array[i][j] instanceof Boolean))
            strings.add(convertBoolean(elementFlags, 
              (Boolean)array[i][j]));
          else {
            strings.add(convertEmpty(elementFlags));
          }
        }
        catch (SkipException skipped) {
        }
      }
    }
    String[] result = new String[strings.size()];
    strings.toArray(result);

    return result;
  }

  /**
   * Converts the areas in index order; a SkipException from convertReference is not caught here,
   * so strings from earlier areas are discarded and toStrings drops the whole region.
   */
  private String[] convertRange(CellRegion region)
    throws SkipException, FunctionException
  {
    String[] result = new String[0];

    for (int i = 0; i < region.getRangeCount(); i++) {
      String[] areaStrings = convertReference(
        region.getRange(i));
      result = concat(result, areaStrings);
    }
    return result;
  }

  private String[] convertReference(CellRange range)
    throws SkipException, FunctionException
  {
    // 0x10000 skips the reference, 0x40000 fails with referenceError, 0x20000 reads its cells and
    // 0x80000 replaces it with one referenceDefault string.
    if ((argumentFlags & 0x10000) != 0)
      throw SkipException.INSTANCE;
    if ((argumentFlags & 0x40000) != 0) {
      throw new FunctionException(referenceError);
    }
    String[] result = null;

    if ((argumentFlags & 0x20000) != 0)
    {
      int j;
      int k;
      // An external sheet reference is resolved to a single sheet and read directly; a local one
      // can span sheets, e.g. first index 1 and last index 3 yield the cells of sheets 1, 2 and 3
      // in that order. A plain CellRange is read on sheetIndex.
      if ((range instanceof IndexedRange)) {
        short i = ((IndexedRange)range).getSheetRefIndex();
        if (document.cellRefs.isExternalReference(i)) {
          Sheet externalSheet = FormulaUtils.resolveCell(document, i, range);

          return convertCells(externalSheet, range);
        }
        j = document.getFirstSheetIndex(i);
        k = document.getLastSheetIndex(i);
      }
      else {
        j = k = sheetIndex;
      }

      result = new String[0];
      for (int m = j; m <= k; m++) {
        Sheet sheet = document.getSheet(m);

        String[] sheetStrings = convertCells(sheet, range);

        result = concat(result, sheetStrings);
      }
    } else {
      if ((argumentFlags & 0x80000) != 0) {
        result = new String[] { referenceDefault };
      } else {
        throw new IllegalArgumentException();
      }
    }
    return result;
  }

  /**
   * Converts each cell the iterator visits under elementFlags; formula cells go through
   * convertEmpty like empty cells, so a formula's result is never read here.
   */
  private String[] convertCells(Sheet sheet, CellRange range)
    throws FunctionException
  {
    // Iterator mask built from the element flags
    byte b = 0;
    // The mask gets one bit for each of 0x10, 0x1, 0x100, 0x1000 and 0x1000000 that is clear in
    // elementFlags, the lowest bits of the number, text, boolean, error and empty groups;
    // elementFlags 0x100 alone gives 0x4|0x8|0x20|0x3 = 0x2F.
    if ((elementFlags & 0x10) == 0)
      b = (byte)(b | 0x4);
    if ((elementFlags & 0x1) == 0)
      b = (byte)(b | 0x8);
    if ((elementFlags & 0x100) == 0)
      b = (byte)(b | 0x10);
    if ((elementFlags & 0x1000) == 0)
      b = (byte)(b | 0x20);
    if ((elementFlags & 0x1000000) == 0) {
      b = (byte)(b | 0x3);
    }
    CellIterator2 cells = sheet.createIterator(b, 
      range.startRow, range.startCol, range.endRow, 
      range.endCol);

    List strings = new LinkedList();

    while (cells.next()) {
      CellValue2 cell = cells.cursor.getCellValue();
      try
      {
        if ((!cell.isFormula()) && (!cell.isEmpty()))
        {
          // Numbers are boxed as Double and text comes from getFormattedString rather than a raw
          // value; error cells are mapped from their byte code and go through convertFormula, and
          // an unrecognised type only logs a warning and adds nothing.
          if (cell.isNumber()) {
            strings.add(convertNumber(elementFlags, 
              new Double(cell.getNumber())));
          }
          else if (cell.isText()) {
            strings.add(convertText(elementFlags, cell
              .getFormattedString(document, true)));
          }
          else if (cell.isBoolean()) {
            strings.add(convertBoolean(elementFlags, 
              Boolean.valueOf(cell.getBoolean())));
          }
          else if (cell.isError()) {
            strings.add(convertFormula(elementFlags, 
              ErrorValue.fromCode(cell.getByte())));
          }
          else {
            TFLog.warn(TFLog.Category.CALC, 
              "Unsupported Cell Type.");
          }
        }
        else
          strings.add(convertEmpty(elementFlags));
      }
      catch (SkipException skipped) {
      }
    }
    String[] result = new String[strings.size()];
    strings.toArray(result);

    return result;
  }

  /**
   * 0x2000000 gives an empty string, 0x4000000 fails with emptyError and 0x8000000 gives
   * emptyDefault.
   */
  private String convertEmpty(int flags)
    throws FunctionException
  {
    if ((flags & 0x2000000) != 0) return "";
    if ((flags & 0x4000000) != 0) throw new FunctionException(emptyError);
    if ((flags & 0x8000000) != 0) return emptyDefault;
    throw new IllegalArgumentException();
  }

  /**
   * Serves NamedToken arguments and error cells: 0x2000 returns the token's name, 0x4000 fails
   * with the token's own getType2 code rather than a fixed error, 0x8000 gives errorDefault.
   */
  private String convertFormula(int flags, NamedToken name)
    throws FunctionException
  {
    if ((flags & 0x2000) != 0) return name.getName();
    if ((flags & 0x4000) != 0) throw new FunctionException(name.getType2());
    if ((flags & 0x8000) != 0) return errorDefault;
    throw new IllegalArgumentException();
  }

  private String convertNumber(int flags, Number number)
    throws FunctionException
  {
    // Whole values print without a fraction, e.g. 3.0 gives "3" and 2.5 gives "2.5"; 1e20 is
    // beyond the long range, so longValue saturates, the comparison fails and the result is
    // "1.0E20".
    if ((flags & 0x20) != 0)
      return number.doubleValue() == number.longValue() ? Long.toString(number.longValue()) : Double.toString(number.doubleValue());
    if ((flags & 0x40) != 0) throw new FunctionException(numberError);
    if ((flags & 0x80) != 0) return numberDefault;
    throw new IllegalArgumentException();
  }

  private String convertText(int flags, String text)
    throws FunctionException
  {
    // Text passes unchanged under 0x2, fails with textError under 0x4 and becomes textDefault
    // under 0x8.
    if ((flags & 0x2) != 0) return text;
    if ((flags & 0x4) != 0) throw new FunctionException(textError);
    if ((flags & 0x8) != 0) return textDefault;
    throw new IllegalArgumentException();
  }

  private String convertBoolean(int flags, Boolean value) throws SkipException, FunctionException
  {
    // Unlike the other scalar converters, booleans can also be dropped: 0x200 converts first, then
    // 0x100 skips the value and 0x400 fails with booleanError.
    if ((flags & 0x200) != 0) return LogicalValues.toText(value);
    if ((flags & 0x100) != 0) throw SkipException.INSTANCE;
    if ((flags & 0x400) != 0) throw new FunctionException(booleanError);
    if (flags * 2048 == 0) throw new IllegalArgumentException();
    return booleanDefault;
  }
}
