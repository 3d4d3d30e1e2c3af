/*
 * Turns one function argument into a single string, or null when its type is not handled. convert
 * removes an ArrayValue wrapper once and then dispatches on the argument's type. Scalars are
 * converted under argumentFlags. Arrays and references are reduced to their top-left element,
 * which convertResult converts under elementFlags. Each per-type helper tests a convert bit, then
 * an error bit, then a default bit, and throws IllegalArgumentException when none of them applies.
 * The setContext overloads pass the flags and the row and column to the base class.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.formula.NamedToken;

/**
 * Converts a single argument to one string. Arrays, ranges and regions are reduced to their
 * top-left element instead of being flattened.
 */
public class ScalarStringConverter extends BaseArgumentConverter {
  private int argCount;
  private int resultType;
  
  public ScalarStringConverter(SheetDocument sheetDocument, int argFlags,
         int resultFlags, boolean firstOptional, boolean cellRange, boolean cellRegion) {
    super(sheetDocument, argFlags, resultFlags, firstOptional, cellRange, cellRegion);
  }
  
  /**
   * argCount and resultType are stored, but no code in this class reads them.
   */
  public final void setContext(int argFlags, int argCount, int resultType, int r, int c){
    // The base class receives the flags with the given row and column. The count and result type
    // are kept only in this class.
    super.setContext(argFlags, r, c);
    
    this.argCount = argCount;
    this.resultType = resultType;
  }
  
  @Override
  public final void setContext(int argFlags, int argCount, int resultType){
    // This overload evaluates relative to row 0 and column 0.
    super.setContext(argFlags, 0, 0);
    
    this.argCount = argCount;
    this.resultType = resultType;
  }

  /**
   * No skip bit is tested anywhere in this class, so each handled argument either yields a string
   * or throws.
   */
  public final String convert(Object arg) throws FunctionException {
    // The wrapper is removed only once, so an ArrayValue nested inside another matches none of the
    // branches below and gives null.
    if(arg instanceof ArrayValue){
      arg = ((ArrayValue) arg).getValue();
    }
    String string;
    if(arg instanceof Boolean){
      string = convertBoolean(argumentFlags, (Boolean) arg);
    }else if(arg instanceof String){
      string = convertText(argumentFlags, (String) arg);
    }else if(arg instanceof Number){
      string = convertNumber(argumentFlags, (Number) arg);
    }else if(arg instanceof NamedToken){
      string = convertFormula(argumentFlags, (NamedToken)arg);
    }else if(arg instanceof FormulaHolder){
      int nBlank3D = argumentFlags;
      
      String empty;
      // Holder bits are tested in order: 0x20000000 gives the empty string, 0x40000000 raises
      // holderError, and 0x80000000 gives holderDefault.
      if ((nBlank3D & 0x20000000) != 0) {
        empty = "";
      } else if ((nBlank3D & 0x40000000) != 0) {
        throw new FunctionException(holderError);
      } else if ((nBlank3D & 0x80000000) != 0) {
        empty = holderDefault;
      } else {
        throw new IllegalArgumentException();
      }
      string = empty;
    }else if(arg == null){
      string = convertEmpty(argumentFlags);
    }else if (arg instanceof Object[][]) {
      Object[][] array = (Object[][]) arg;
      
      String empty;
      // Array policy is tested in this order: 0x200000 converts, 0x400000 raises referenceError,
      // and 0x800000 gives arrayDefault.
      if ((argumentFlags & 0x200000) != 0) {
        // Only the element at (0, 0) of the array is converted, using elementFlags.
        empty = convertResult(
            FormulaUtils.getElement(document, sheetIndex, array, 0, 0));
      } else if ((argumentFlags & 0x400000) != 0) {
        throw new FunctionException(referenceError);
      } else if ((argumentFlags & 0x800000) != 0) {
        empty = arrayDefault;
      } else {
        throw new IllegalArgumentException();
      }
      string = empty;
    } else if (arg instanceof CellRegion) {
      if (allowsRegion) {
        CellRegion region = (CellRegion)arg;
        // Only the first area of a region is used; the other areas are ignored.
        string = convertReference(region.getRange(0));
      } else {
        throw new FunctionException(referenceError);
      } 
    } else if (arg instanceof CellRange) {
      // A single range goes to the reference policy directly, without the allowsRegion check that
      // a region gets.
      string = convertReference((CellRange)arg);
    } 
    else{
      // An unhandled type yields null rather than an error.
      string = null;
    }
    return string;
  }

  private String convertReference(CellRange cellRange) throws FunctionException {
    String string;
    // Reference bits are tested in order: 0x20000 converts, 0x40000 raises referenceError, and
    // 0x80000 gives referenceDefault. For example, A1:B2 without singleCellOnly reads only A1.
    if((argumentFlags & 0x20000) != 0){
      // With singleCellOnly set, a multi-cell range fails before any cell is read. Otherwise only
      // the top-left cell is used.
      if (singleCellOnly && !cellRange.isSingleCell()){
        throw new FunctionException(referenceError);
      }
      // The cell at offset (0, 0) is read on sheetIndex, and its value is converted under
      // elementFlags, not argumentFlags.
      string = convertResult(FormulaUtils.getElement(document, sheetIndex, cellRange, 0, 0));
    }else if((argumentFlags & 0x40000) != 0){
      throw new FunctionException(referenceError);
    }else if((argumentFlags & 0x80000) != 0){
      string = referenceDefault;
    }else{
      throw new IllegalArgumentException();
    } 
    return string;
  }

  /**
   * A result of any type not listed here yields null.
   */
  private String convertResult(Object result) throws FunctionException {
    String string = null;
    if(result instanceof Boolean){
      string = convertBoolean(elementFlags, (Boolean) result);
    }else if(result instanceof String){
      string = convertText(elementFlags, (String) result);
    }else if(result instanceof Number){
      string = convertNumber(elementFlags, (Number)result);        
    }else if(result instanceof NamedToken){
      string = convertFormula(elementFlags, (NamedToken)result);
    }else if(result == null){
      string = convertEmpty(elementFlags);
    }
    
    return string;
  }

  private String convertEmpty(int nBlank) throws FunctionException {
    // Empty policy: 0x2000000 gives the empty string, 0x4000000 raises emptyError, and 0x8000000
    // gives emptyDefault.
    if ((nBlank & 0x2000000) != 0) {
      return "";
    }
    if ((nBlank & 0x4000000) != 0) {
      throw new FunctionException(emptyError);
    }
    if ((nBlank & 0x8000000) == 0) {
      throw new IllegalArgumentException();
    }
    return emptyDefault;
  }

  private String convertFormula(int nBlank, NamedToken token) throws FunctionException {
    // 0x2000 returns the token's name, 0x4000 raises the token's getType2 value as the error, and
    // 0x8000 gives errorDefault.
    if ((nBlank & 0x2000) != 0) {
      return token.getName();
    }
    if ((nBlank & 0x4000) != 0) {
      throw new FunctionException(token.getType2());
    }
    if ((nBlank & 0x8000) == 0) {
      throw new IllegalArgumentException();
    }
    return errorDefault;
  }

  // Whole numbers are written without a fractional part.
  private String convertNumber(int nBlank, Number value) throws FunctionException {
    // For example, 3.0 gives "3" and 2.5 gives "2.5". longValue saturates outside the long range,
    // so 1e20 fails the comparison and prints as "1.0E20".
    if ((nBlank & 0x20) != 0) {
      return value.doubleValue() == value.longValue()
                  ? Long.toString(value.longValue())
                  : Double.toString(value.doubleValue());
    }
    if ((nBlank & 0x40) != 0) {
      throw new FunctionException(numberError);
    }
    if ((nBlank & 0x80) == 0) {
      throw new IllegalArgumentException();
    }
    return numberDefault;
  }
  
  /**
   * The input string is returned unchanged when 0x2 is set. Otherwise an error is raised or
   * textDefault replaces it.
   */
  private String convertText(int nBlank, String string) throws FunctionException {
    if ((nBlank & 0x2) == 0) {
      if ((nBlank & 0x4) != 0) {
        throw new FunctionException(textError);
      }
      if ((nBlank & 0x8) == 0) {
        throw new IllegalArgumentException();
      }
      string = textDefault;
    }
    return string;
  }

  private String convertBoolean(int nBlank, Boolean bool) throws FunctionException {
    // 0x200 returns the LogicalValues text for the value, and 0x400 raises booleanError.
    if ((nBlank & 0x200) != 0) {
      return LogicalValues.toText(bool);
    }
    if ((nBlank & 0x400) != 0) {
      throw new FunctionException(booleanError);
    }
    if (nBlank * 2048 == 0) {
      throw new IllegalArgumentException();
    }
    return booleanDefault;
  }
}
