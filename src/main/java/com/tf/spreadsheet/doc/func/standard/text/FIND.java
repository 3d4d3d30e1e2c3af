/*
 * Finds the 1-based position of one text within another, case-sensitively. calculate converts and
 * unescapes both texts and reads an optional start position, rounded to an int, with a default of
 * 1. findPosition runs String.indexOf from that start and the match position is returned as a
 * Double. A start of 0 or less, or no match, gives code 2; any other exception inside findPosition
 * gives code 5.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

/**
 * The FIND(string, string, [number]) function.
 * 
 * Finds one string of text within another (case sensitive).
 *
 */
public class FIND extends AbstractFunction
{
    private static final int[] paramTypes = { 1, 1, 1 };


    public FIND()
    {
	argCategory = 1;
	variant = 19;
	scope = 15;
    }

    final public int[] getArgTypes()
    {
	return paramTypes;
    }

    final public int getMinArgs()
    {
	return 1;
    }


    final public boolean isReferenceAware()
    {
	return true;
    }


    final protected Object calculate(
        SheetDocument doc,
	Object[] args,
	int col, int row,
	int refCol, int refRow,
	int refDepth,
	byte priority,
	boolean hasRefFmla)
    {
	Object res;
	try {
	    ScalarStringConverter conv = getCalcInfo(doc);
	    conv.setContext(col, row, refCol);
	    String findText = FunctionArgs.unescape(conv.convert(args[0]));
            String withinText = FunctionArgs.unescape(conv.convert(args[1]));
            int startNum = 1;
            
            if (args.length == 3) {
              NumericFunction dim = getDimInfo(doc);
              dim.setContext(col, row, refCol);
              double startNumDbl = dim.evaluateToDouble(args[2]);
              startNum = toIntRounded(Double.valueOf(startNumDbl));
            }
            
	    res = new Double(findPosition(findText, withinText, startNum));
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    private static synchronized int findPosition(String findText, String withinText, int startNum)
    {
      try {
        if (startNum <= 0) {
          throw new FunctionException((byte) 2);
        }
        
        // indexOf takes a 0-based index, hence startNum - 1. Finding "an" in "banana" from start 3
        // searches from index 2, matches at 3 and returns 4. An empty findText matches at startNum
        // itself, or at the length plus one when startNum is past the end.
        int pos = withinText.indexOf(findText, startNum - 1);
        if (pos == -1) {
          throw new FunctionException((byte) 2);
        }
        
        return pos + 1;
      } catch (FunctionException e) {
        throw e;
      } catch (Exception e) {
        throw new FunctionException((byte) 5);
      }
    }
}
