/*
 * Turns the arguments of a spreadsheet function into one flat double array, or one argument into a
 * single double. Each kind of value (text, number, boolean, error token, formula, array,
 * reference, empty) has a group of bits in argFlags for direct arguments and in cellFlags for
 * values found inside arrays and ranges. In each group, one bit chooses skip (SkipException), one
 * conversion, one a FunctionException and one a fixed default. If no bit in the group is set, the
 * call throws IllegalArgumentException. Callers first store the arguments with a set method and
 * may set hidden-row skipping and pairing; then evaluateAll gathers the values; reset clears that
 * state. References are read through sheet cell iterators, over one or several sheets, with
 * external sheets resolved through the document's reference table.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.NumberConverter;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.util.NumberParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ValueCollectingFunction extends FunctionBase implements NumberConverter
{
    /**
     * Read by evaluateAll and replaced by each set method; it must be set before evaluateAll runs.
     */
    private Object[] arguments;
    /** Cells of hidden rows are passed over (until the next reset). */
    private boolean skipHidden;
    /** A skipped value keeps its place (as NaN), so values of two ranges collected side by side stay in pairs. */
    private boolean paired;

    public ValueCollectingFunction(
            SheetDocument document,
            int argFlags,
            int cellFlags,
            boolean allowExternalCells,
            boolean requiresSingleCell,
            boolean acceptsRange)
    {
        // The acceptsRange argument is passed on to the base class.
        super(document, argFlags, cellFlags, allowExternalCells, requiresSingleCell, acceptsRange);
    }

    /**
     * Uses fixed flag sets. By the bit tests below, the argument flags convert text, numbers and
     * booleans, raise a token's own error code, read references and arrays, and map empty and
     * formula arguments to their true/false values. The cell flags keep numbers, skip text,
     * booleans and empty cells, and raise error cells' codes.
     */
    public ValueCollectingFunction(SheetDocument document, int argFlags, int cellFlags)
    {
        super(document, 0x22224222, 0x11114121, true, false, false);
    }

    public final void setArguments(int functionType, Object[] args, int sheetIndex, int cellOffset)
    {
        // The context is set first, so the base state for this call is in place before the new
        // arguments are stored.
        setContext(functionType, sheetIndex, cellOffset);
        // Keeps the caller's array itself; later changes to it are seen by evaluateAll.
        this.arguments = args;
    }

    public final void setArgument(int functionType, Object obj)
    {
        // A single argument is evaluated with sheet index and cell offset both 0.
        setContext(functionType, 0, 0);
        this.arguments = new Object[1];
        this.arguments[0] = obj;
    }

    public final void setArgumentAt(int functionType, Object arg, int sheetIndex, int cellOffset)
    {
        setArguments(functionType, new Object[] { arg }, sheetIndex, cellOffset);
    }

    public final void setSkipHidden(boolean skip) {
        this.skipHidden = skip;
    }

    public final void setPaired(boolean paired) {
        this.paired = paired;
    }

    /** Whether the cells of the row are passed over: a hidden row while hidden cells are skipped. */
    public final boolean skipsRow(Sheet sheet, int row) {
        return skipHidden && sheet.isRowHidden(row);
    }

    private static double[] concat(double[] array1, double[] array2)
    {
      // Result holds array1 first, then array2; two empty inputs give an empty array.
      double[] arr = new double[array1.length + array2.length];
      System.arraycopy(array1, 0, arr, 0, array1.length);
      System.arraycopy(array2, 0, arr, array1.length, array2.length);
      return arr;
    }

    /**
     * Values from arrays, ranges and regions are appended to values in argument order. Scalar
     * results collect in cellValues and are appended after all of them, whatever their position.
     * For example, with conversion bits set, the arguments (2, a range holding 3 and 4, TRUE) give
     * [3, 4, 2, 1]. A null or unrecognised argument matches no branch and adds nothing.
     */
    public final double[] evaluateAll()
            throws FunctionException
          {
            double[] values = new double[0];
            List cellValues = new LinkedList();
            for (int j = 0; j < arguments.length; j++) {
              // A SkipException from any branch drops only the current argument, with no NaN
              // placeholder even when paired is set. A FunctionException or
              // IllegalArgumentException ends the whole evaluation.
              try {
                Object arg = arguments[j];
                // An ArrayValue is unwrapped first, so its inner value goes through the type
                // checks below.
                if ((arg instanceof ArrayValue)) {
                  arg = ((ArrayValue)arg).getValue();
                }

                if ((arg instanceof Boolean)) {
                  cellValues.add(evaluateBoolean(argFlags, (Boolean)arg));
                }
                else if ((arg instanceof String)) {
                  cellValues.add(evaluateText(argFlags, (String)arg, false));
                }
                else if ((arg instanceof Number)) {
                  cellValues.add(evaluateNumber(argFlags, (Number)arg));
                }
                else if ((arg instanceof NamedToken)) {
                  cellValues.add(evaluateError(argFlags, (NamedToken)arg));
                }
                else if ((arg instanceof FormulaHolder)) {
                    Double num;

                    // Formula bits are tested in order: skip, then 1/0 from formulaIsTrue, then
                    // errorFormula, then defaultFormula.
                    if ((argFlags & 0x10000000) != 0) {
                      throw SkipException.INSTANCE;
                    }

                    if ((argFlags & 0x20000000) != 0) {
                      num = new Double(formulaIsTrue ? 1.0D : 0.0D);
                    }
                    else if ((argFlags & 0x40000000) != 0) {
                      throw new FunctionException(errorFormula);
                    }
                    else if ((argFlags & 0x80000000) != 0)
                      num = new Double(defaultFormula);
                    else {
                      throw new IllegalArgumentException();
                    }

                    cellValues.add(num);
                }
                else if ((arg instanceof Object[][])) {
                  Object[][] array = (Object[][])arg;

                  // Skip is tested before error and error before reading, so the earlier bit wins
                  // when several are set.
                  if ((argFlags & 0x100000) != 0) {
                    throw SkipException.INSTANCE;
                  }

                  if ((argFlags & 0x400000) != 0) {
                    throw new FunctionException(errorArray);
                  }

                  double[] value;

                  if ((argFlags & 0x200000) != 0) {
                    value = collectArrayValues(array);
                  }
                  else if ((argFlags & 0x800000) != 0)
                    value = new double[] { defaultArray };
                  else {
                    throw new IllegalArgumentException();
                  }

                  values = concat(values, value);
                }
                else if ((arg instanceof CellRegion)) {
                  // A region argument is rejected here with errorRange unless acceptsRange is set.
                  // The constructor without acceptsRange passes false.
                  if (acceptsRange)
                    values = concat(values, collectArray((CellRegion)arg));
                  else
                    throw new FunctionException(errorRange);
                }
                else if ((arg instanceof CellRange)) {
                  // collectReference applies the reference bits itself, so those bits are not
                  // tested here.
                  values = concat(values, collectReference((CellRange)arg));
                }
              }
              catch (SkipException e)
              {
              }
            }

            double[] vals = new double[cellValues.size()];

            int i = 0;

            for (Iterator it = cellValues.iterator(); it.hasNext(); i++)
            {
              // Every entry is a Double from one of the evaluate methods, so this cast holds.
              Number value = (Number)it.next();
              vals[i] = value.doubleValue();
            }

            return concat(values, vals);
          }
    
    final Object evaluateArray(Object[][] array) throws SkipException, FunctionException {
        Object valueOf = array;
        // Same bit order as the array branch of evaluateAll. Reading returns the array unchanged;
        // the default is boxed.
        if ((this.argFlags & 1048576) != 0) {
            throw SkipException.INSTANCE;
        } else if ((this.argFlags & 4194304) != 0) {
            throw new FunctionException(this.errorArray);
        } else if ((this.argFlags & 2097152) != 0) {
            return valueOf;
        } else {
            if ((this.argFlags & 8388608) != 0) {
                return new Double(this.defaultArray);
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Each range of the region is read in turn and concatenated in order; a region with no ranges
     * gives an empty array.
     */
    private double[] collectArray(CellRegion cellRegion) throws SkipException, FunctionException {
        double[] numbers = new double[0];
        for (int i = 0; i < cellRegion.getRangeCount(); i++) {
            numbers = concat(numbers, collectReference(cellRegion.getRange(i)));
        }
        return numbers;
    }

    final CellRegion evaluateRegion(CellRegion cellRegion) throws FunctionException {
        // Regions pass only when the base acceptsRange flag is set; otherwise the result is
        // errorRange.
        if (this.acceptsRange) {
            return cellRegion;
        }
        throw new FunctionException(this.errorRange);
    }

    /**
     * Reads every cell of the range on each sheet it spans. An IndexedRange is resolved through
     * the document's reference table when it is not external or allowExtern is set; its sheets run
     * from toColumnOffset to toColumnIndex of the extern index. A plain range reads the current
     * entry of the sheet table at this.index only. For example, sheets 2 to 4 are read as three
     * sheets and concatenated in that order.
     */
    private double[] collectReference(CellRange cellRange) throws SkipException, FunctionException {
        double[] numbers;
        if ((this.argFlags & 65536) != 0) {
            throw SkipException.INSTANCE;
        } else if ((this.argFlags & 262144) != 0) {
            throw new FunctionException(this.errorRange);
        } else if ((this.argFlags & 131072) != 0) {
            int lastSheet;
            int sheetIndex;
            SheetData sheetData;
            boolean singleSheet = true;
            if (cellRange instanceof IndexedRange) {
                short argument = ((IndexedRange) cellRange).getExternSheetIndex();
                if (!this.document.cellRefs.isExternalReference(argument) || this.allowExtern) {
                    ExternSheetRef externSheetRef = (ExternSheetRef) this.document.cellRefs.get(argument);
                    sheetData = (SheetData) this.document.sheetTable.get(externSheetRef.supBookIndex);
                    sheetIndex = this.document.toColumnOffset(argument);
                    lastSheet = this.document.toColumnIndex(argument);
                } else {
                    // An external reference that is not allowed is resolved by
                    // FormulaUtils.resolveCell to one sheet and read as a single sheet.
                    return collectRange(FormulaUtils.resolveCell(this.document, argument, cellRange), cellRange, true);
                }
            } else {
                SheetDocument sheetDocument = this.document;
                sheetData = (SheetData) sheetDocument.sheetTable.get(sheetDocument.sheetTable.getCurrentKey());
                lastSheet = this.index;
                sheetIndex = lastSheet;
            }
            numbers = new double[0];
            // A span of more than one sheet turns off single-sheet handling, which changes how
            // collectRange treats text cells and booleans.
            if (sheetIndex - lastSheet != 0) {
                singleSheet = false;
            }
            // If the first sheet index is past the last, nothing is read and the result is empty.
            while (sheetIndex <= lastSheet) {
                numbers = concat(numbers, collectRange(sheetData.getObject(sheetIndex, this.document), cellRange, singleSheet));
                sheetIndex++;
            }
            return numbers;
        } else if ((this.argFlags & 524288) != 0) {
            // The default stands for the whole reference as one value.
            return new double[] { this.defaultReference };
        } else {
            throw new IllegalArgumentException();
        }
    }

    final Object evaluateReference(CellRange cellRange) throws SkipException, FunctionException {
        Object valueOf = cellRange;
        // Same bit order as collectReference. Reading returns the range itself, to be read later.
        if ((this.argFlags & 65536) != 0) {
            throw SkipException.INSTANCE;
        } else if ((this.argFlags & 262144) != 0) {
            throw new FunctionException(this.errorRange);
        } else if ((this.argFlags & 131072) != 0) {
            return valueOf;
        } else {
            if ((this.argFlags & 524288) != 0) {
                return new Double(this.defaultReference);
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Applies the boolean rules with argFlags, the same as the private overload given argFlags.
     */
    final Double evaluateBoolean(Boolean bool) throws SkipException, FunctionException {
        if ((this.argFlags & 256) != 0) {
            throw SkipException.INSTANCE;
        } else if ((this.argFlags & 1024) != 0) {
            throw new FunctionException(this.errorBoolean);
        } else if ((this.argFlags & 512) != 0) {
            return new Double(bool.booleanValue() ? 1.0d : 0.0d);
        } else {
            if ((this.argFlags * 2048) != 0) {
                return new Double(this.defaultBoolean);
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Flags are argFlags or cellFlags, chosen by the caller. Order: skip, then errorBoolean, then
     * TRUE as 1 and FALSE as 0, then defaultBoolean.
     */
    private Double evaluateBoolean(int flags, Boolean bool) throws SkipException, FunctionException {
        if ((flags & 256) != 0) {
            throw SkipException.INSTANCE;
        } else if ((flags & 1024) != 0) {
            throw new FunctionException(this.errorBoolean);
        } else if ((flags & 512) != 0) {
            return new Double(bool.booleanValue() ? 1.0d : 0.0d);
        } else {
            if ((flags * 2048) != 0) {
                return new Double(this.defaultBoolean);
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * With the conversion bit, text is first parsed with the document's format set. Results with
     * format id 9 or 10 are scaled by 0.01, so a parsed 50 becomes 0.5. On any exception,
     * formatCache.parse is tried. If that throws NumberFormatException, text from a reference
     * raises errorText when errorOnTextRange is set, and direct text raises it when errorOnText is
     * set. Otherwise the text counts as 1 or 0 from textIsTrue. The conversion bit 2 is tested
     * before the skip bit 1, so conversion wins when both are set.
     */
    private Double evaluateText(int flags, String str, boolean fromReference) throws SkipException, FunctionException {
        if ((flags & 2) != 0) {
            try {
                NumberParser numberParser = this.document.helper;
                char[] charArray = str.toCharArray();
                numberParser.parseWithFormat(this.document.formatSet, charArray);
                // Value and format id are read from the shared parser's fields right after the
                // parse.
                double d = numberParser.value;
                short s = numberParser.formatId;
                if (s == 9 || s == 10) {
                    d *= 0.01d;
                }
                return new Double(d);
            } catch (Exception e) {
                try {
                    // Only NumberFormatException is caught here; other exceptions from this parse
                    // pass to the caller.
                    return new Double(this.document.formatCache.parse(str, this.document.getFunctions().getOptions()));
                } catch (NumberFormatException e2) {
                    if (fromReference || !this.errorOnText) {
                        if (fromReference && this.errorOnTextRange) {
                            throw new FunctionException(this.errorText);
                        }
                        return new Double(this.textIsTrue ? 1.0d : 0.0d);
                    }
                    throw new FunctionException(this.errorText);
                }
            }
        } else if ((flags & 1) != 0) {
            throw SkipException.INSTANCE;
        } else if ((flags & 4) != 0) {
            throw new FunctionException(this.errorText);
        } else if ((flags & 8) != 0) {
            return new Double(this.defaultTextNumber);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The same conversion as the private overload with argFlags, always as a direct argument, so
     * errorOnTextRange is never consulted.
     */
    final Double evaluateText(String str) throws SkipException, FunctionException {
        if ((this.argFlags & 2) != 0) {
            try {
                NumberParser numberParser = this.document.helper;
                char[] charArray = str.toCharArray();
                numberParser.parseWithFormat(this.document.formatSet, charArray);
                double d = numberParser.value;
                short s = numberParser.formatId;
                if (s == 9 || s == 10) {
                    d *= 0.01d;
                }
                return new Double(d);
            } catch (Exception e) {
                try {
                    return new Double(this.document.formatCache.parse(str, this.document.getFunctions().getOptions()));
                } catch (NumberFormatException e2) {
                    if (!this.errorOnText) {
                        return new Double(this.textIsTrue ? 1.0d : 0.0d);
                    }
                    throw new FunctionException(this.errorText);
                }
            }
        } else if ((this.argFlags & 1) != 0) {
            throw SkipException.INSTANCE;
        } else if ((this.argFlags & 4) != 0) {
            throw new FunctionException(this.errorText);
        } else if ((this.argFlags & 8) != 0) {
            return new Double(this.defaultTextNumber);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Order: skip, then errorNumber, then conversion, then defaultNumber. If doubleValue throws
     * during conversion, the result is NaN.
     */
    private Double evaluateNumber(int flags, Number number) throws SkipException, FunctionException {
        if ((flags & 16) != 0) {
            throw SkipException.INSTANCE;
        } else if ((flags & 64) != 0) {
            throw new FunctionException(this.errorNumber);
        } else if ((flags & 32) != 0) {
            double d = Double.NaN;
            try {
                d = number.doubleValue();
            } catch (Exception e) {
            }
            return new Double(d);
        } else {
            if ((flags & 128) != 0) {
                return new Double(this.defaultNumber);
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Bit 8192 turns any token into 1 or 0 from namedIsTrue. Bit 16384 raises the token's own
     * error code rather than a fixed one.
     */
    private Double evaluateError(int flags, NamedToken namedToken) throws SkipException, FunctionException {
        if ((flags & 4096) != 0) {
            throw SkipException.INSTANCE;
        } else if ((flags & 8192) != 0) {
            return new Double(this.namedIsTrue ? 1.0d : 0.0d);
        } else {
            if ((flags & 16384) != 0) {
                throw new FunctionException(namedToken.getErrorCode());
            } else if ((flags & 32768) != 0) {
                return new Double(this.defaultNamed);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * The error-token rules of evaluateError, read from argFlags.
     */
    final Double evaluateNamed(NamedToken namedToken) throws SkipException, FunctionException {
        if ((this.argFlags & 4096) != 0) {
            throw SkipException.INSTANCE;
        } else if ((this.argFlags & 8192) != 0) {
            return new Double(this.namedIsTrue ? 1.0d : 0.0d);
        } else {
            if ((this.argFlags & 16384) != 0) {
                throw new FunctionException(namedToken.getErrorCode());
            } else if ((this.argFlags & 32768) != 0) {
                return new Double(this.defaultNamed);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * The formula rules used inline by evaluateAll, read from argFlags.
     */
    final Double evaluateFormula() throws SkipException, FunctionException {
        if ((this.argFlags & 268435456) != 0) {
            throw SkipException.INSTANCE;
        } else if ((this.argFlags & 536870912) != 0) {
            return new Double(this.formulaIsTrue ? 1.0d : 0.0d);
        } else {
            if ((this.argFlags & 1073741824) != 0) {
                throw new FunctionException(this.errorFormula);
            } else if ((this.argFlags & Integer.MIN_VALUE) != 0) {
                return new Double(this.defaultFormula);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Used for empty and blank cells and for any value that is not a number, text, token or
     * boolean, including null.
     */
    private Double evaluateEmpty(int flags) throws SkipException, FunctionException {
        if ((flags & 16777216) != 0) {
            throw SkipException.INSTANCE;
        } else if ((flags & 33554432) != 0) {
            return new Double(this.emptyIsTrue ? 1.0d : 0.0d);
        } else {
            if ((flags & 67108864) != 0) {
                throw new FunctionException(this.errorEmpty);
            } else if ((flags & 134217728) != 0) {
                return new Double(this.defaultEmpty);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Walks the array row by row, judging each element by cellFlags. With paired set, a skipped
     * element leaves NaN in its place. For example, [[1,"a"],[TRUE,3]] with text and booleans
     * skipped gives [1, NaN, NaN, 3] when paired and [1, 3] otherwise. A FunctionException from
     * any element fails the whole array.
     */
    private double[] collectArrayValues(Object[][] array) throws FunctionException {
        double[] numbers;
        List linkedList = new LinkedList();
        for (int row = 0; row < array.length; row++) {
            for (int col = 0; col < array[row].length; col++) {
                try {
                    if (array[row][col] instanceof Number) {
                        linkedList.add(evaluateNumber(this.cellFlags, (Number) array[row][col]));
                    } else if (array[row][col] instanceof String) {
                        linkedList.add(evaluateText(this.cellFlags, (String) array[row][col], false));
                    } else if (array[row][col] instanceof NamedToken) {
                        linkedList.add(evaluateError(this.cellFlags, (NamedToken) array[row][col]));
                    } else if (array[row][col] instanceof Boolean) {
                        linkedList.add(evaluateBoolean(this.cellFlags, (Boolean) array[row][col]));
                    } else {
                        linkedList.add(evaluateEmpty(this.cellFlags));
                    }
                } catch (SkipException e) {
                    if (paired) {
                        linkedList.add(new Double(Double.NaN));
                    }
                }
            }
        }
        numbers = new double[linkedList.size()];
        int i = 0;
        Iterator it = linkedList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            numbers[i] = ((Number) it.next()).doubleValue();
            i++;
        }
        return numbers;
    }

    private double[] collectRange(Sheet sheet, CellRange cellRange, boolean singleSheet) throws FunctionException {
        // Iterator flags come from cellFlags: 4 unless numbers are skipped, and 8 always. 16 is
        // added when booleans are not skipped on a single sheet, 32 when error tokens are not
        // skipped, and 3 when empty values are not skipped. For example, cellFlags 0x11114121
        // gives 4|8|32 = 44.
        int iteratorFlags = ((this.cellFlags & 16) == 0 ? 4 : 0) | 8;
        if ((this.cellFlags & 256) == 0 && singleSheet) {
            iteratorFlags |= 16;
        }
        if ((this.cellFlags & 4096) == 0) {
            iteratorFlags |= 32;
        }
        CellIterator2 cells = sheet.cellIterator((byte) ((this.cellFlags & 16777216) == 0 ? 3 | iteratorFlags : iteratorFlags), cellRange.startRow, cellRange.startCol, cellRange.endRow, cellRange.endCol);
        // The iterator gets the current skipHidden value, so hidden-row skipping holds for every
        // range read until reset.
        cells.skipHidden = skipHidden;
        List linkedList = new LinkedList();
        while (cells.moveNext()) {
            CellValue2 cell = cells.current.getCell();
            try {
                // Empty and blank cells both follow the empty rules.
                if (cell.isEmpty()) {
                    linkedList.add(evaluateEmpty(this.cellFlags));
                } else if (cell.isBlank()) {
                    linkedList.add(evaluateEmpty(this.cellFlags));
                } else if (cell.isNumber()) {
                    linkedList.add(evaluateNumber(this.cellFlags, new Double(cell.getNumber())));
                } else if (cell.isText()) {
                    String text = cell.getStringValue(this.document);
                    // With the number-conversion bit, text is first tried as a number and, if
                    // parsed, counted by the number rules. Unparseable text goes to the text rules
                    // only on a single sheet. Across several sheets it is dropped, with no NaN
                    // even when paired.
                    if ((this.cellFlags & 32) != 0) {
                        Double number = null;
                        try {
                            number = new Double(parseNumber(text));
                        } catch (Exception e) {
                            if (singleSheet) {
                                linkedList.add(evaluateText(this.cellFlags, cell.getText(this.document, true), true));
                            }
                        }
                        if (number != null) {
                            linkedList.add(evaluateNumber(this.cellFlags, number));
                        }
                    } else if (singleSheet) {
                        linkedList.add(evaluateText(this.cellFlags, cell.getText(this.document, true), true));
                    }
                } else if (cell.isBoolean()) {
                    linkedList.add(evaluateBoolean(this.cellFlags, Boolean.valueOf(cell.getBoolean())));
                } else if (cell.isError()) {
                    linkedList.add(evaluateError(this.cellFlags, ErrorValue.fromCode(cell.getErrorCode())));
                } else {
                    // Cells of any other type are logged and add nothing.
                    TFLog.log(TFLog.Category.CALC, "Unsupported Cell Type.");
                }
            } catch (SkipException e2) {
                // Paired collection keeps a NaN where a cell was skipped, so positions line up
                // across ranges.
                if (paired) {
                    linkedList.add(new Double(Double.NaN));
                }
            }
        }

        double[] numbers = new double[linkedList.size()];
        int i = 0;
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            numbers[i] = ((Number) it.next()).doubleValue();
            i++;
        }
        return numbers;
    }

    /**
     * The same two-step parse as evaluateText. Any exception from formatCache.parse reaches the
     * caller, where collectRange treats it as unparseable text.
     */
    private double parseNumber(String str) {
        double d;
        try {
            NumberParser numberParser = this.document.helper;
            char[] charArray = str.toCharArray();
            numberParser.parseWithFormat(this.document.formatSet, charArray);
            d = numberParser.value;
            short s = numberParser.formatId;
            if (s == 9 || s == 10) {
                d *= 0.01d;
            }
        } catch (Exception e) {
            d = this.document.formatCache.parse(str, this.document.getFunctions().getOptions());
        }
        return d;
    }

    /**
     * After the base reset, the text-error, hidden-row and pairing settings return to false, so
     * the next use starts from these defaults.
     */
    @Override
    protected final void reset() {
        super.reset();
        this.errorOnText = false;
        this.errorOnTextRange = false;
        this.skipHidden = false;
        this.paired = false;
    }

    // How evaluateArgs takes each kind of argument: references and arrays as they are (their
    // elements go through the cell rules), the other values through the argument rules.

    public final NamedToken resolveName(NamedToken token) {
        return token;
    }

    public final CellRegion resolveRegion(CellRegion region) {
        return region;
    }

    public final Object resolveRange(CellRange range) {
        return range;
    }

    public final Object resolveArray(Object[][] array) {
        return array;
    }

    /** Whether a reference to several sheets is read sheet by sheet. */
    public final boolean expandsSheetRanges() {
        // The same allowExtern flag lets collectReference read external references directly.
        return allowExtern;
    }

    public final Double convertBoolean(Boolean value) throws SkipException, FunctionException {
        // false selects the argument rules (argFlags).
        return new Double(evaluateValue(value, false));
    }

    public final Double convertString(String value) throws SkipException, FunctionException {
        return new Double(evaluateValue(value, false));
    }

    /** An omitted argument by the argument rules. */
    public final Double blankValue() throws SkipException, FunctionException {
        // null falls through to the empty rules with argFlags.
        return new Double(evaluateValue(null, false));
    }

    @Override
    public final double evaluateValue(Object obj) throws SkipException, FunctionException {
        // Uses the cell rules (cellFlags).
        return evaluateResult(obj).doubleValue();
    }

    @Override
    public final double evaluateValue(Object obj, boolean useCellFlags) throws SkipException, FunctionException {
        // true uses the cell rules. Otherwise the argument rules apply, tested in the order
        // number, text, token, boolean, then empty for anything else.
        if (useCellFlags) {
            return evaluateResult(obj).doubleValue();
        }
        if (obj instanceof Number) {
            return evaluateNumber(this.argFlags, (Number) obj).doubleValue();
        }
        if (obj instanceof String) {
            return evaluateText(this.argFlags, (String) obj, false).doubleValue();
        }
        if (obj instanceof NamedToken) {
            return evaluateError(this.argFlags, (NamedToken) obj).doubleValue();
        }
        if (obj instanceof Boolean) {
            return evaluateBoolean(this.argFlags, (Boolean) obj).doubleValue();
        }
        return evaluateEmpty(this.argFlags).doubleValue();
    }

    /**
     * Dispatches by type to the cellFlags rules. Any value that is not a number, text, token or
     * boolean, including null, is treated as empty.
     */
    private Double evaluateResult(Object obj) throws SkipException, FunctionException {
        if (obj instanceof Number) {
            return evaluateNumber(this.cellFlags, (Number) obj);
        }
        if (obj instanceof String) {
            return evaluateText(this.cellFlags, (String) obj, false);
        }
        if (obj instanceof NamedToken) {
            return evaluateError(this.cellFlags, (NamedToken) obj);
        }
        if (obj instanceof Boolean) {
            return evaluateBoolean(this.cellFlags, (Boolean) obj);
        }
        return evaluateEmpty(this.cellFlags);
    }
}
