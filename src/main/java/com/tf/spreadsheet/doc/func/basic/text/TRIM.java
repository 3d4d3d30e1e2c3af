/*
 * Implements TRIM: leading and trailing spaces are removed and each inner run of spaces shrinks to
 * one. trimSpaces walks the chars word by word with skipSpaces and skipNonSpaces, both of which
 * return -1 once they run off the end of the array, and copies each word plus at most one space
 * into an output buffer. Only the space character ' ' counts as whitespace.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * This class implements TRIM function. 
 * 
 */
public class TRIM extends AbstractFunction {
	private static final int[] paramTypes;
		
	static {
		paramTypes = new int[]{1};
	}
	public TRIM() {
        variant = 11; 
        scope = 12;
    }
	public final int[] getArgTypes() {
        return paramTypes;
    }
    
    public final int getMinArgs() {
        return 1;
    }
    
    @Override
    public final boolean isReferenceAware() {
        return true;
    }
    
    @Override
    protected final Object calculate(SheetDocument sheetdocument, Object[] args, int sheetIndex, int detailSheetIndex, int row, int col, int sheetCount, byte type, boolean processIntersect) {
        Object ret; 
        try {
            String str = FunctionArgs.unescape(FormulaValueConverter.toText(args[0]));
            ret = trimSpaces(str);
        } catch (FunctionException fe) {
            ret = new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
            ret = new ErrorValue((byte)0x02);
        }
        return ret;
    }
    
    private static synchronized String trimSpaces(String str) {
    	try {
    		if (str.length() == 0)
    			return "";
    		
    		char[] ochars = str.toCharArray();
    		// The output is never longer than the input, so a buffer of the same length is enough.
    		char[] chars = new char[ochars.length];
    		int p = 0, q = 0;
    		int numChars = 0;
    		// number of characters written to chars so far
    		int outLength = 0;
    		
    		// p marks the first char of the current word; leading spaces are skipped, and a string
    		// of only spaces returns "".
    		if (ochars[0] == ' ') {
    			p = skipSpaces(ochars, 0);
    			if (p == -1)
    				return "";
    		}
    		
        	while (true) {
        		// The char at p is a non-space, so the search for the end of the word starts one
        		// past it.
        		q = skipNonSpaces(ochars, p + 1);
        		if (q == -1) {
        			numChars = ochars.length - p;
        			System.arraycopy(ochars, p, chars, outLength, numChars);
        			outLength = outLength + numChars;
        			break;
        		}
        			
        		else {
        			// The word spans p to q-1; q++ steps past its first trailing space so
        			// skipSpaces can find the next word.
        			numChars = q - p;
        			q++;
        			final int r = skipSpaces(ochars, q);
        			// If another word follows, the word is copied with one space: "  ab   c "
        			// copies "ab " and then "c", returning "ab c".
        			if (r != -1) {
        				numChars++;
        				System.arraycopy(ochars, p, chars, outLength, numChars);
        				outLength = outLength + numChars;
            			p = r;
        			} else {
        				System.arraycopy(ochars, p, chars, outLength, numChars);
            			outLength = outLength + numChars;
            			break;
        			}
        		}
        	}
        	return new String(chars, 0, outLength);
    	} catch (Exception e) {
    		throw new FunctionException((byte)2);
    	}
    }
    
    /**
     * Returns the index of the first non-space at or after pos, or -1 when the array ends first;
     * the bounds exception is what ends the scan.
     */
    private final static int skipSpaces(char[] ochars, int pos) {
    	try {
    		while (ochars[pos] == ' ') {
        		pos ++;
        	}
    	} catch (Exception e) {
    		pos = -1;
    	}
    	
    	return pos;
    }
    
    /**
     * Returns the index of the first space at or after pos, or -1 when the array ends first, which
     * tells trimSpaces that the last word reaches the end.
     */
    private final static int skipNonSpaces(char[] ochars, int pos) {
    	try {
    		while (ochars[pos] != ' ') {
        		pos ++;
        	}
    	} catch (Exception e) {
    		pos = -1;
    	}
    	
    	return pos;
    }
}
