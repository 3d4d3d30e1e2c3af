/*
 * Wraps each argument range as an ArrayValue token and collects the tokens in a volatile
 * TokenList, all sharing one ScalarEvaluator that decides how a cell becomes a number. The
 * evaluator turns an error cell or ErrorValue into a FunctionException. It skips non-numbers, and
 * date cells that FormulaChecker.shouldSkip rejects, by throwing SkipException, and otherwise
 * returns the cell's number. The same evaluator is set on each ArrayValue and as the list's
 * converter, so values reached either way follow one set of rules.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaChecker;
import com.tf.spreadsheet.doc.formula.FunctionFactory;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.ScalarEvaluator;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.TokenList;
import com.tf.spreadsheet.doc.func.FunctionException;

public final class SubtotalResultBuilder implements FunctionFactory{
  
  final SUBTOTAL subtotal;
  
  public SubtotalResultBuilder(SUBTOTAL subtotal) {
    this.subtotal = subtotal;
  }

  @Override
  public final FunctionArgument create(final SheetDocument document, int sheetIdx, CellRange args[],
          final boolean skipBlanks, boolean skipHidden, boolean unused){

    TokenList retval = new TokenList();
    final boolean ignoreErrors = true;

    ScalarEvaluator scalarEvaluator = new ScalarEvaluator(){

      public final double toNumber(Object arg){

        // ArrayValue hands the cells' values: an error is the result, a number counts
        if(!(arg instanceof CellValue2)){
          if(arg instanceof ErrorValue)
            throw new FunctionException((ErrorValue) arg);
          // Text, booleans and other non-numbers are left out of the result by throwing the shared
          // SkipException.
          if(!(arg instanceof Number))
            throw SkipException.INSTANCE;
          return ((Number) arg).doubleValue();
        }
        CellValue2 cv = (CellValue2) arg;
        if(cv.isError())
          throw new FunctionException(ErrorValue.toErrorCode(cv.getByte()));
        
        if(cv.isNumber()){
          
          if(cv.isDate()){
            CellValue cvv = (CellValue) cv;
            byte[] data = cvv.getData();
            // Date cells are checked against their raw data; rejected ones are skipped rather than
            // summed.
            if(FormulaChecker.shouldSkip(document, data))
              throw SkipException.INSTANCE;
          }

          if(!skipBlanks && cv.isError()){

            if(ignoreErrors){
              throw SkipException.INSTANCE;
            }

            return 0;
          }
        }
        return cv.getNumber();
      }
    };
    
    // Every range is wrapped against the sheet at sheetIdx.
    Sheet sheet = document.getSheet(sheetIdx);
    for(int i = 0; i < args.length; ++i){
      ArrayValue av = new ArrayValue(sheet, args[i]);
      av.evaluator = scalarEvaluator;
      
      retval.addElement(av.toToken(true));
    }
    
    retval.setConverter(scalarEvaluator);
    retval.setVolatile(true);
    
    return retval;
  }
}
