/*
 * Computes a conditional sum: a criterion is tested against each cell of a criteria range, and for
 * each match the number at the same offset in a sum range is added. calculate splits any leading
 * comparison operator off a text criterion. It turns the rest into a number, boolean or text
 * through parseCriteria, then passes the range pair to the summing method for that type. An empty
 * remainder goes to sumWithoutCriteria instead. Every summing method resolves each range to one
 * sheet with resolveSheetIndex, scans only stored rows and columns of the criteria range, and uses
 * only the top-left corner of the sum range. Failures come back as ErrorValue results, not as
 * thrown exceptions.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

public class SUMIF extends AbstractFunction
{
    /**
     * One type code per argument position (criteria range, criterion, sum range), reported through
     * getArgTypes.
     */
    private static final int[] ARG_TYPES = { 3, 1, 3 };

    public SUMIF(){

        // property
        argCategory = 1;

        //AbstractFunction
        variant = 51;
        scope = 30;
    }

    public final int[] getArgTypes(){
        return ARG_TYPES;
    }

    public final int getMinArgs(){
        return 1;
    }

    protected final Object calculate(SheetDocument book, Object[] arguments, int sheetIdx,
        int rows, int startrow, int startcol, int endrow, byte endcol, boolean isPrior71) {

      Object result = null;

      try{

          // The criteria range must be a CellRange that is not a NamedToken; otherwise error code
          // 2 or 3 is returned before any parsing.
          if (!(arguments[0] instanceof CellRange))
              return new ErrorValue((byte) 2);

          if (arguments[0] instanceof NamedToken)
              return new ErrorValue((byte) 3);

          CellRange range = (CellRange) arguments[0];
          // With two arguments the criteria range is also the range whose numbers are summed.
          CellRange totalrange = range;
          Object criteria = arguments[1];

          if (arguments.length == 3) {

              if (!(arguments[0] instanceof CellRange))
                  return new ErrorValue((byte) 2);

              if (arguments[0] instanceof NamedToken)
               return new ErrorValue((byte) 3);

              // A third argument becomes the sum range; the summing methods use only its start row
              // and start column to pair cells.
              totalrange = (CellRange) arguments[2];

          }

          // find operator: 0 '=', 1 '>', 2 '<', 3 '>=', 4 '<=', 5 '<>'
          boolean loc = book.getFunctions().isDate1904();
          Integer operator = null;

          if (criteria instanceof String) {

           // An empty criterion keeps operator 0 and later takes the sumWithoutCriteria path.
           if (((String) criteria).length() == 0)
            operator = new Integer(0);
           else if (((String) criteria).length() != 0) {
            
            // The index doubles as the operator code for '=', '>' and '<'; any other first
            // character gives -1 and means no operator was written.
            int result2 = "=><".indexOf(String.valueOf(((String) criteria).charAt(0)));

            if (result2 == 0) {
                // "=5" becomes "5" with operator 0; a bare "=" becomes empty and so goes to
                // sumWithoutCriteria.
                criteria = ((String) criteria).substring(1);
                operator = new Integer(0);
                }
            else if (result2 == 1 || result2 == 2) {
                
                // The second character is read only after '>' or '<'; a one-character criterion
                // such as ">" has none.
                int result3 = ((String) criteria).length() > 1 ? "=><".indexOf(String.valueOf(((String) criteria)
                    .charAt(1))) : -1;

                // Two-character operators: ">=10" leaves "10" with operator 3, and "<=10" leaves
                // "10" with operator 4.
                if (result3 == 0) {
                    criteria = ((String) criteria).substring(2);

                    if (result2 == 2)
                         operator = new Integer(4);
                    else if (result2 == 1)
                        operator = new Integer(3);

                    }
                else if (result3 == 1) {
                    // A '>' in second place after '>' or '<' gives operator 5, so "<>a" leaves "a"
                    // tested for inequality.
                    criteria = ((String) criteria).substring(2);
                    operator = new Integer(5);
               }
               else {
                   // One-character operator: "<3" leaves "3" with operator 2 taken straight from
                   // the index.
                   criteria = ((String) criteria).substring(1);
                    operator = new Integer(result2);
               }
            }
            else {
                // No leading operator, so the whole text is the criterion and is tested for
                // equality.
                operator = new Integer(0);
                criteria = ((String) criteria);
           }

          }
         }
          else
            operator = new Integer(0);

          Object[] outcome = new Object[] { operator, criteria };

          Integer oper = (Integer) outcome[0];
          criteria = outcome[1];

          double result2;

          // Text criteria are parsed into a typed value before dispatch; a criterion given
          // directly as a number, boolean or error token skips parsing and keeps operator 0.
          if (criteria instanceof String) {

            if (criteria.equals(""))
                 result2 = sumWithoutCriteria(book, sheetIdx, range,
                    totalrange);
            else {
	      // "10" becomes a Double; text equal, ignoring case, to the logical true or false text
	      // becomes a Boolean; anything else stays a String.
	      criteria = parseCriteria(book, loc, (String) criteria);   // parse text

              if (criteria instanceof Number)
                 result2 = sumIfNumeric(book, sheetIdx, range, totalrange,
                 ((Number) criteria).doubleValue(), oper.intValue()); // number
          else if (criteria instanceof Boolean)
                 result2 = sumIfBoolean(book, sheetIdx, range, totalrange,
                 ((Boolean) criteria).booleanValue(), oper.intValue()); // boolean
              else if (criteria instanceof String)
                 result2 = sumIfText(book, sheetIdx, range, totalrange,
                 (String) criteria, oper.intValue());       // string
              else if (criteria instanceof NamedToken)
                 result2 = sumIfError(book, sheetIdx, range, totalrange,
                 ((NamedToken) criteria).getCategory(), oper.intValue()); // error
              else
                 result2 = 0.0; 
           }
          }
          else if (criteria instanceof Number)   // number
               result2 = sumIfNumeric(book, sheetIdx, range, totalrange,
               ((Number) criteria).doubleValue(), oper.intValue());
          else if (criteria instanceof Boolean)  // boolean
               result2 = sumIfBoolean(book, sheetIdx, range, totalrange,
               ((Boolean) criteria).booleanValue(), oper.intValue());
          else if (criteria instanceof String)   // string
               result2 = sumIfText(book, sheetIdx, range, totalrange,
               (String) criteria, oper.intValue());
          else if (criteria instanceof NamedToken)  // error
               result2 = sumIfError(book, sheetIdx, range, totalrange,
               ((NamedToken) criteria).getCategory(), oper.intValue());
          else
               result2 = 0.0;    

         // a blank criterion returns its sum without the range check
         if (!"".equals(criteria) && (Double.isInfinite(result2) || Double.isNaN(result2))) {
             // A sum that overflowed to infinity or became NaN is reported as error code 5 through
             // the catch below.
             throw new FunctionException((byte) 5);
             }

         result = new Double(result2);

    }
    catch (FunctionException funcExcpt) {

     // The code carried by the exception becomes the function's ErrorValue result.
     result = new ErrorValue(funcExcpt.m_error);

    }
    catch (Throwable exp) {

     // Any other failure, such as a failed cast of an argument, is logged and returns error code
     // 2.
     TFLog.warn(TFLog.Category.CALC, exp.getMessage(), exp);

     result = new ErrorValue((byte) 2);

    }
  return result;


    }

    /**
     * Sums numbers where a criteria-range cell is numeric and counted. The value is taken from the
     * sum range cell at the same offset from the sum range's start.
     */
    private double sumWithoutCriteria(SheetDocument book, int sheetIdx, CellRange range, CellRange tempctotal) {
        double result = 0.0;
        int rangeSheetIdx = resolveSheetIndex(sheetIdx, range);

        Sheet sheet = book.getSheet(rangeSheetIdx);

        int startRow = range.startRow;
        int endRow = range.endRow;
        short startColumn = range.startCol;
        int lastRow = sheet.getLastRow();

        // The scan is clipped to the sheet's last row, so a range of rows 0 to 65535 on a sheet
        // whose last row is 9 reads only rows 0 to 9.
        if (endRow > lastRow)
            endRow = lastRow;

        int sheetIdx2 = resolveSheetIndex(sheetIdx, tempctotal);
        short endColumn = range.endCol;
        
        // -1 marks a range spanning several sheets, which is reported as error code 2.
        if (rangeSheetIdx == -1 || sheetIdx2 == -1)
            throw new FunctionException((byte) 2);

        Sheet sheet2 = book.getSheet(sheetIdx2);

        for (int i = startRow; i <= endRow; ++i) {
            CellRow row = sheet.getRow(i);

            if (row != null) {
                // Columns are clipped to each row's own last column, and rows with no CellRow are
                // passed over.
                int bcol = Math.min(endColumn, row.getLastColumn());

                for (int j = startColumn; j <= bcol; ++j) {
                    boolean isNumeric = sheet.isNumericCell(i, j);
                    // Offsets carry over to the sum range: with criteria starting at row 2, column
                    // 1 and the sum range at row 2, column 4, cell (5,1) pairs with (5,4).
                    int i2 = i - startRow + tempctotal.startRow;
                    int j2 = j - startColumn + tempctotal.startCol;

                    // Both cells must be numeric; text, boolean or error cells in either range add
                    // nothing.
                    if (isNumeric && sheet2.isNumericCell(i2, j2))
                      result += ((Double) sheet2.getValueAt(i2, j2)).doubleValue();

                }
            }
        }
        
      return result;
    }

    /**
     * Returns a Double when the text passes the character scan and one of the two number parsers
     * accepts it. Otherwise it returns Boolean.TRUE or FALSE when the text equals the logical text
     * ignoring case, and else the text unchanged.
     */
    private Object parseCriteria(SheetDocument book, boolean loc, String str) {

        boolean numeric;

        Object criteria = str;
        numeric = false;
        char[] chars = str.toCharArray();
        
        int i;
        
      for (i = 0; i < chars.length; ++i) {
        // '/' and ':' bracket the digit characters, so this test is true for every non-digit.
        if (chars[i] <= '/' || chars[i] >= ':') {
        // A non-digit is allowed only in text longer than one character and only if it is one of $
        // + , - . E \ e; so "-5", "1e3" and "1,000" pass while a lone "-" does not.
        if (!(chars.length <= 1 || chars[i] != '$'
        && chars[i] != '+' && chars[i] != ','
        && chars[i] != '-' && chars[i] != '.'
        && chars[i] != 'E' && chars[i] != '\\'
        && chars[i] != 'e')) 
        continue;
        numeric = false;

        break;
        }
      }

      // The loop reaches the full length only when no character broke out; an empty string also
      // ends here with i equal to 0.
      if (i == chars.length)
    numeric = true;

      if (numeric) {
          try {
              // new Double accepts "1e3" but rejects "1,000" or "$5", which then go to the format
              // cache's parser with the date-system flag.
              final Double number = new Double(str);
                return number;
              }
          catch (Exception exp) {
        try {
            
            double result = book.formatCache.parseNumber(str, loc);

            return new Double(result);
        } catch (Exception exp2) {
              // nothing to do here
              }
            }
        }
        
        try {
      // Numeric-looking text that neither parser accepts also falls through to this logical-text
      // comparison.
      if (str.equalsIgnoreCase(LogicalValues.getTrueText())) {
          criteria = Boolean.TRUE;
            } else if (str.equalsIgnoreCase(LogicalValues.getFalseText())) {
        criteria = Boolean.FALSE;
      }
        } catch (Exception exp) {
      // nothing to do here
      }
        
        return criteria;

    }

    /**
     * Gives the caller's sheetIdx for a plain CellRange, the shared index for an IndexedRange
     * whose start and end sheets are equal, and -1 when they differ.
     */
    private static int resolveSheetIndex(int sheetIdx, CellRange range) {
        
        if (range instanceof IndexedRange) {

            IndexedRange ir = (IndexedRange) range;
            
            if (ir.startIndex != ir.endIndex)
                sheetIdx = -1;
            else
                sheetIdx = ir.startIndex;
            
        }
        
        return sheetIdx;
        
    }

    /**
     * Adds the paired sum-range number for each numeric criteria cell that stands in the
     * operator's relation to num. For example, operator 3 with num 10 and criteria cells 8, 10, 12
     * beside sum cells 1, 2, 4 gives 2 + 4 = 6.
     */
    private double sumIfNumeric(SheetDocument book, int sheetIdx, CellRange range,
            CellRange tempctotal, double num, int operator) {

        double result = 0.0;

        int rangeSheetIdx = resolveSheetIndex(sheetIdx, range);

        Sheet sheet = book.getSheet(rangeSheetIdx);

        int startRow = range.startRow;
        int endRow = range.endRow;
        short startColumn = range.startCol;
        int lastRow = sheet.getLastRow();

        if (endRow > lastRow)
            endRow = lastRow;

        int sheetIdx2 = resolveSheetIndex(sheetIdx, tempctotal);
        int startRow2 = tempctotal.startRow;
        short startColumn2 = tempctotal.startCol;
        
        if (rangeSheetIdx == -1 || sheetIdx2 == -1)
            throw new FunctionException((byte) 2);

        short endColumn = range.endCol;
        Sheet sheet2 = book.getSheet(sheetIdx2);

        for (int i = startRow; i <= endRow; ++i) {
            CellRow row = sheet.getRow(i);

            if (row != null) {
                int bcol = Math.min(endColumn, row.getLastColumn());

                for (int j = startColumn; j <= bcol; ++j) {
                    CellValue2 value = sheet.getCell(i, j);
                    // The paired cell sits at the same row and column offset inside the sum range.
                    CellValue2 second = sheet2
                            .getCell(i - startRow + startRow2, j - startColumn + startColumn2);

                    if (value.isNumber() && second.isNumber()) {
                        
                        double valueOfCell = ((Double) value.getValue(book))
                                .doubleValue();

                        if (operator == 0 && valueOfCell == num)
                            result += second.getNumber();
                        else if (operator == 1 && valueOfCell > num)
                            result += second.getNumber();
                        else if (operator == 2 && valueOfCell < num)
                            result += second.getNumber();
                        else if (operator == 3 && valueOfCell >= num)
                            result += second.getNumber();
                        else if (operator == 4 && valueOfCell <= num)
                            result += second.getNumber();
                        else if (operator == 5 && valueOfCell != num)
                            result += second.getNumber();

                    }
                }
            }
        }

        return result;
    }

    /**
     * Matches text cells by their display text. Operator 0 goes through CoordinateUtil.matches,
     * the four ordering operators use String.compareTo, which orders by character code and so is
     * case-sensitive, and operator 5 uses exact equals.
     */
    private double sumIfText(SheetDocument book, int sheetIdx, CellRange range, CellRange totalrange,
            String temp, int operator) {

        double result = 0.0;
        int rangeSheetIdx = resolveSheetIndex(sheetIdx, range);
        Sheet sheet = book.getSheet(rangeSheetIdx);
        int startRow = range.startRow;
        int endRow = range.endRow;
        short startColumn = range.startCol;
        int lastRow = sheet.getLastRow();

        if (endRow > lastRow)
            endRow = lastRow;

        int sheetIdx2 = resolveSheetIndex(sheetIdx, totalrange);
        int startRow2 = totalrange.startRow;
        short startColumn2 = totalrange.startCol;
        
        if (rangeSheetIdx == -1 || sheetIdx2 == -1)
            throw new FunctionException((byte) 2);

        short endColumn = range.endCol;
        
        Sheet sheet2 = book.getSheet(sheetIdx2);

        for (int i = startRow; i <= endRow; ++i) {
            CellRow row = sheet.getRow(i);

            if (row != null) {
                int bcol = Math.min(endColumn, row.getLastColumn());

                for (int j = startColumn; j <= bcol; ++j) {
                    CellValue2 value = sheet.getCell(i, j);
                    CellValue2 second = sheet2
                            .getCell(i - startRow + startRow2, j - startColumn + startColumn2);

                    // Number or boolean cells in the criteria range are never compared as text, so
                    // "<>a" does not count them.
                    if (value.isText() && second.isNumber()) {
                        
                        String s = value.getDisplayText(book);

                        // With operator 1 and "m", "zebra" counts but "apple" does not, and
                        // neither does "Zebra", because 'Z' sorts before 'm'.
                        if (operator == 0 && CoordinateUtil.matches(s, temp, true))
                            result += second.getNumber();
                        else if (operator == 1 && s.compareTo(temp) > 0)
                            result += second.getNumber();
                        else if (operator == 2 && s.compareTo(temp) < 0)
                            result += second.getNumber();
                        else if (operator == 3 && s.compareTo(temp) >= 0)
                            result += second.getNumber();
                        else if (operator == 4 && s.compareTo(temp) <= 0)
                            result += second.getNumber();
                        else if (operator == 5 && !s.equals(temp))
                            result += second.getNumber();

                    }
                }
            }
        }

        return result;
    }

    /**
     * Sums where the criteria cell is an error whose code byte equals the criterion's category;
     * only operator 0 is handled, so any other operator returns 0.
     */
    private double sumIfError(SheetDocument book, int sheetIdx, CellRange range,
            CellRange totalrange, byte temp, int operator) {

        double result = 0.0;
        int rangeSheetIdx = resolveSheetIndex(sheetIdx, range);
        Sheet sheet = book.getSheet(rangeSheetIdx);

        int startRow = range.startRow;
        int endRow = range.endRow;
        short startColumn = range.startCol;

        int lastRow = sheet.getLastRow();

        if (endRow > lastRow)
            endRow = lastRow;

        int sheetIdx2 = resolveSheetIndex(sheetIdx, totalrange);
        int startRow2 = totalrange.startRow;
        short startColumn2 = totalrange.startCol;

        if (rangeSheetIdx == -1 || sheetIdx2 == -1)
            throw new FunctionException((byte) 2);

        short endColumn = range.endCol; 
        Sheet sheet2 = book.getSheet(sheetIdx2);

        for (int i = startRow; i <= endRow; ++i) {
            CellRow row = sheet.getRow(i);

            if (row != null) {
                int bcol = Math.min(endColumn, row.getLastColumn());

                for (int j = startColumn; j <= bcol; ++j) {
                    CellValue2 value = sheet.getCell(i, j);
                    CellValue2 second = sheet2
                            .getCell(i - startRow + startRow2, j - startColumn + startColumn2);

                    if (value.isError() && second.isNumber()){ 

                        if (operator == 0 && value.getByte() == temp)
                            result += second.getNumber();

                    }
                }
            }
        }

        return result;
    }

    /**
     * Operator 3 with temp true counts only true cells, while with temp false it counts every
     * boolean cell, since b || !temp always holds then.
     */
    private double sumIfBoolean(SheetDocument book, int sheetIdx, CellRange range,
            CellRange totalrange, boolean temp, int operator) {

        double result = 0.0;
        int rangeSheetIdx = resolveSheetIndex(sheetIdx, range);
        Sheet sheet = book.getSheet(rangeSheetIdx);

        int startRow = range.startRow;
        int endRow = range.endRow;
        short startColumn = range.startCol;
        int lastRow = sheet.getLastRow();

        if (endRow > lastRow)
            endRow = lastRow;

        int sheetIdx2 = resolveSheetIndex(sheetIdx, totalrange);
        int startRow2 = totalrange.startRow;
        short startColumn2 = totalrange.startCol;
        
        if (rangeSheetIdx == -1 || sheetIdx2 == -1)
            throw new FunctionException((byte) 2);

        short endColumn = range.endCol;
        Sheet sheet2 = book.getSheet(sheetIdx2);

        for (int i = startRow; i <= endRow; ++i) {
            CellRow row = sheet.getRow(i);

            if (row != null) {
                int bcol = Math.min(endColumn, row.getLastColumn());

                for (int j = startColumn; j <= bcol; ++j) {
                    CellValue2 value = sheet.getCell(i, j);
                    CellValue2 second = sheet2
                            .getCell(i - startRow + startRow2, j - startColumn + startColumn2);

                    if (value.isBoolean() && second.isNumber()) {

                        boolean b = value.getBoolean();

                        // The comparisons use the order false < true.
                        if (operator == 0 && b == temp)
                            result += second.getNumber();
                        else if (operator == 1 && b && !temp)
                            result += second.getNumber();
                        else if (operator == 2 && !b && temp)
                            result += second.getNumber();
                        else if (operator == 3 && (b || !temp))
                            result += second.getNumber();
                        else if (operator == 4 && (!b || temp))
                            result += second.getNumber();
                        else if (operator == 5 && b != temp)
                            result += second.getNumber();

                    }
                }
            }
        }
        
      return result;
    }

}
