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

/**
 * Converts a function's argument list into one flat array of strings. argumentFlags sets the
 * policy for each argument itself, and elementFlags sets it for cells and array elements. Each
 * policy is convert, skip, raise an error, or substitute a default.
 */
public final class StringArgsConverter
  extends BaseArgumentConverter
{
  public Object[] values;

  public StringArgsConverter(SheetDocument paramSheetDocument, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    super(paramSheetDocument, paramInt1, paramInt2, paramBoolean1, paramBoolean2, paramBoolean3);
  }

  /**
   * paramInt3 is not stored. values keeps the caller's array by reference, so later changes to
   * that array are seen by toStrings.
   */
  public final void setValues(int paramInt1, Object[] paramArrayOfObject, int paramInt2, int paramInt3)
  {
    setContext(paramInt1, paramInt2, 512);
    values = paramArrayOfObject;
  }

  private static String[] concat(String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    String[] arrayOfString = new String[paramArrayOfString1.length + paramArrayOfString2.length];
    System.arraycopy(paramArrayOfString1, 0, arrayOfString, 0, paramArrayOfString1.length);
    System.arraycopy(paramArrayOfString2, 0, arrayOfString, paramArrayOfString1.length, paramArrayOfString2.length);
    return arrayOfString;
  }

  /**
   * Strings from arrays, regions and references come first, in argument order, followed by the
   * scalar strings in argument order. For example, ("a", A1:A2 holding 1 and 2) gives ["1", "2",
   * "a"].
   */
  public final String[] toStrings()
    throws FunctionException
  {
    String[] arrayOfString1 = new String[0];
    List localList = new LinkedList();

    for (int i = 0; i < values.length; i++)
    {
      // A SkipException drops only the current argument; the loop goes on with the next one.
      try
      {
        // An ArrayValue is unwrapped once, and the inner value then goes through the same type
        // dispatch.
        Object localObject = values[i];
        if ((localObject instanceof ArrayValue))
          localObject = ((ArrayValue)localObject)
            .getValue();

        if ((localObject instanceof Boolean)) {
          localList.add(convertBoolean(argumentFlags, (Boolean)localObject));
        }
        else if ((localObject instanceof String)) {
          localList.add(convertText(argumentFlags, (String)localObject));
        }
        else if ((localObject instanceof Number)) {
          localList.add(convertNumber(argumentFlags, (Number)localObject));
        }
        else if ((localObject instanceof NamedToken)) {
          localList.add(convertFormula(argumentFlags, (NamedToken)localObject));
        }
        else if ((localObject instanceof FormulaHolder)) {
          // FormulaHolder policy is checked in order: 0x20000000 gives "", 0x40000000 raises
          // holderError, 0x80000000 gives holderDefault. With none of them set,
          // IllegalArgumentException is thrown.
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

          localList.add(str);
        }
        else if ((localObject instanceof Object[][]))
        {
          Object[][] arrayOfObject = (Object[][])localObject;

          // Skip is tested before the error and convert bits, so a skipped array contributes
          // nothing and its elements are never read.
          if ((argumentFlags & 0x100000) != 0)
            throw SkipException.INSTANCE;
          if ((argumentFlags & 0x400000) != 0)
            throw new FunctionException(arrayError);
          String[] arrayOfString3;
          if ((argumentFlags & 0x200000) != 0)
            arrayOfString3 = convertArray(arrayOfObject);
          else if ((argumentFlags & 0x800000) != 0)
            arrayOfString3 = new String[] { arrayDefault };
          else {
            throw new IllegalArgumentException();
          }
          // concat copies both arrays on every call, so the cost grows with the total length
          // already collected.
          arrayOfString1 = concat(arrayOfString1, arrayOfString3);
        }
        else if ((localObject instanceof CellRegion)) {
          // Without allowsRegion, a multi-area reference is rejected with referenceError.
          if (allowsRegion)
          {
            String[] arrayOfString2 = convertRange((CellRegion)localObject);

            arrayOfString1 = concat(arrayOfString1, arrayOfString2);
          }
          else
          {
            throw new FunctionException(referenceError);
          }

        }
        else if ((localObject instanceof CellRange))
        {
          String[] arrayOfString2 = convertReference((CellRange)localObject);

          arrayOfString1 = concat(arrayOfString1, arrayOfString2);
        }
      } catch (SkipException localSkipException) {
      }
    }
    String[] arrayOfString3 = new String[localList.size()];
    localList.toArray(arrayOfString3);

    return concat(arrayOfString1, arrayOfString3);
  }

  /**
   * Flattens the array row by row. An element that is not a number, text, name or boolean,
   * including null, goes through the empty policy. Skipped elements are left out, so the result
   * can be shorter than the element count.
   */
  private String[] convertArray(Object[][] paramArrayOfObject)
    throws FunctionException
  {
    List localList = new LinkedList();

    for (int i = 0; i < paramArrayOfObject.length; i++) {
      for (int j = 0; j < paramArrayOfObject[i].length; j++) {
        try {
          if ((paramArrayOfObject[i][j] instanceof Number))
            localList.add(convertNumber(elementFlags, 
              (Number)paramArrayOfObject[i][j]));
          else if ((paramArrayOfObject[i][j] instanceof String))
            localList.add(convertText(elementFlags, 
              (String)paramArrayOfObject[i][j]));
          else if ((paramArrayOfObject[i][j] instanceof NamedToken))
            localList.add(convertFormula(elementFlags, 
              (NamedToken)paramArrayOfObject[i][j]));
          else if ((paramArrayOfObject[i][j] instanceof Boolean))
            localList.add(convertBoolean(elementFlags, 
              (Boolean)paramArrayOfObject[i][j]));
          else {
            localList.add(convertEmpty(elementFlags));
          }
        }
        catch (SkipException localSkipException) {
        }
      }
    }
    String[] arrayOfString = new String[localList.size()];
    localList.toArray(arrayOfString);

    return arrayOfString;
  }

  private String[] convertRange(CellRegion paramCellRegion)
    throws SkipException, FunctionException
  {
    String[] arrayOfString = new String[0];

    // Areas are read in region order, and each area's strings are appended after the previous
    // ones.
    for (int i = 0; i < paramCellRegion.getRangeCount(); i++) {
      String[] arrayOfString2 = convertReference(
        paramCellRegion.getRange(i));
      arrayOfString = concat(arrayOfString, arrayOfString2);
    }
    return arrayOfString;
  }

  private String[] convertReference(CellRange paramCellRange)
    throws SkipException, FunctionException
  {
    // Reference policy order is skip (0x10000), then error (0x40000), then convert (0x20000), then
    // default (0x80000). An earlier bit wins over a later one.
    if ((argumentFlags & 0x10000) != 0)
      throw SkipException.INSTANCE;
    if ((argumentFlags & 0x40000) != 0) {
      throw new FunctionException(referenceError);
    }
    String[] arrayOfString = null;

    if ((argumentFlags & 0x20000) != 0)
    {
      int j;
      int k;
      if ((paramCellRange instanceof IndexedRange)) {
        short i = ((IndexedRange)paramCellRange).getSheetRefIndex();
        // An external sheet reference resolves to a single Sheet and skips the first-to-last sheet
        // span.
        if (document.cellRefs.isExternalReference(i)) {
          Sheet localSheet1 = FormulaUtils.resolveCell(document, i, paramCellRange);

          return convertCells(localSheet1, paramCellRange);
        }
        // A 3D reference reads every sheet from first to last inclusive. For example, first 1 and
        // last 3 reads sheets 1, 2 and 3 and appends them in that order.
        j = document.getFirstSheetIndex(i);
        k = document.getLastSheetIndex(i);
      }
      else {
        // A plain range is read only from the current sheet.
        j = k = sheetIndex;
      }

      arrayOfString = new String[0];
      for (int m = j; m <= k; m++) {
        Sheet localSheet2 = document.getSheet(m);

        String[] arrayOfString2 = convertCells(localSheet2, paramCellRange);

        arrayOfString = concat(arrayOfString, arrayOfString2);
      }
    } else {
      if ((argumentFlags & 0x80000) != 0) {
        arrayOfString = new String[] { referenceDefault };
      } else {
        throw new IllegalArgumentException();
      }
    }
    return arrayOfString;
  }

  private String[] convertCells(Sheet paramSheet, CellRange paramCellRange)
    throws FunctionException
  {
    // Iterator mask built from the element flags
    byte b = 0;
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
    CellIterator2 localCellIterator2 = paramSheet.createIterator(b, 
      paramCellRange.startRow, paramCellRange.startCol, paramCellRange.endRow, 
      paramCellRange.endCol);

    List localList = new LinkedList();

    while (localCellIterator2.next()) {
      CellValue2 localCellValue2 = localCellIterator2.cursor.getCellValue();
      try
      {
        // Formula cells take the empty policy together with empty cells, so their results are
        // never converted here.
        if ((!localCellValue2.isFormula()) && (!localCellValue2.isEmpty()))
        {
          if (localCellValue2.isNumber()) {
            // The primitive number is boxed so it reaches the same whole-number formatting used
            // for arguments.
            localList.add(convertNumber(elementFlags, 
              new Double(localCellValue2.getNumber())));
          }
          else if (localCellValue2.isText()) {
            // Text is passed as its formatted string, not as the raw value.
            localList.add(convertText(elementFlags, localCellValue2
              .getFormattedString(document, true)));
          }
          else if (localCellValue2.isBoolean()) {
            localList.add(convertBoolean(elementFlags, 
              Boolean.valueOf(localCellValue2.getBoolean())));
          }
          else if (localCellValue2.isError()) {
            localList.add(convertFormula(elementFlags, 
              ErrorValue.fromCode(localCellValue2.getByte())));
          }
          else {
            // A cell of any other type is logged and adds nothing to the result.
            TFLog.warn(TFLog.Category.CALC, 
              "Unsupported Cell Type.");
          }
        }
        else
          localList.add(convertEmpty(elementFlags));
      }
      catch (SkipException localSkipException) {
      }
    }
    String[] arrayOfString = new String[localList.size()];
    localList.toArray(arrayOfString);

    return arrayOfString;
  }

  /**
   * Empty policy order is 0x2000000 for "", 0x4000000 for emptyError, then 0x8000000 for
   * emptyDefault. With none set, IllegalArgumentException is thrown.
   */
  private String convertEmpty(int paramInt)
    throws FunctionException
  {
    if ((paramInt & 0x2000000) != 0) return "";
    if ((paramInt & 0x4000000) != 0) throw new FunctionException(emptyError);
    if ((paramInt & 0x8000000) != 0) return emptyDefault;
    throw new IllegalArgumentException();
  }

  private String convertFormula(int paramInt, NamedToken paramNamedToken)
    throws FunctionException
  {
    // A name token is converted to its name. The error path raises the token's own type as the
    // error.
    if ((paramInt & 0x2000) != 0) return paramNamedToken.getName();
    if ((paramInt & 0x4000) != 0) throw new FunctionException(paramNamedToken.getType2());
    if ((paramInt & 0x8000) != 0) return errorDefault;
    throw new IllegalArgumentException();
  }

  private String convertNumber(int paramInt, Number paramNumber)
    throws FunctionException
  {
    // A whole value prints without a fraction: 3.0 gives "3" and 2.5 gives "2.5". longValue
    // saturates outside the long range, so 1e20 fails the comparison and prints as "1.0E20".
    if ((paramInt & 0x20) != 0)
      return paramNumber.doubleValue() == paramNumber.longValue() ? Long.toString(paramNumber.longValue()) : Double.toString(paramNumber.doubleValue());
    if ((paramInt & 0x40) != 0) throw new FunctionException(numberError);
    if ((paramInt & 0x80) != 0) return numberDefault;
    throw new IllegalArgumentException();
  }

  private String convertText(int paramInt, String paramString)
    throws FunctionException
  {
    if ((paramInt & 0x2) != 0) return paramString;
    if ((paramInt & 0x4) != 0) throw new FunctionException(textError);
    if ((paramInt & 0x8) != 0) return textDefault;
    throw new IllegalArgumentException();
  }

  private String convertBoolean(int paramInt, Boolean paramBoolean) throws SkipException, FunctionException
  {
    // Boolean policy order is text (0x200), then skip (0x100), then error (0x400), then
    // booleanDefault.
    if ((paramInt & 0x200) != 0) return LogicalValues.toText(paramBoolean);
    if ((paramInt & 0x100) != 0) throw SkipException.INSTANCE;
    if ((paramInt & 0x400) != 0) throw new FunctionException(booleanError);
    if (paramInt * 2048 == 0) throw new IllegalArgumentException();
    return booleanDefault;
  }
}
