package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SEARCH(find_text, within_text, [start_num]) function: the position of one text within
 * another, ignoring case. In the text searched for, ? stands for any character, * for any run of
 * characters, and ~ makes the next character stand for itself.
 */
public class SEARCH extends AbstractFunction
{
    private static final int[] paramTypes = { 1, 1, 1 };

    public SEARCH()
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
	    String pattern = FunctionArgs.unescape(conv.convert(args[0]));
	    String text = FunctionArgs.unescape(conv.convert(args[1]));
	    int startNum = 1;
	    if (args.length == 3) {
		NumericFunction dim = getDimInfo(doc);
		dim.setContext(col, row, refCol);
		startNum = toIntRounded(Double.valueOf(dim.evaluateToDouble(args[2])));
	    }
	    // a start outside the text is #VALUE!
	    if (startNum <= 0 || startNum > text.length() + 1) {
		throw new FunctionException((byte) 2);
	    }
	    SearchResult found = new SearchResult();
	    find(found, pattern, text, startNum);
	    if (found.start == 0) {
		throw new FunctionException((byte) 2);
	    }
	    res = new Double(found.start);
	} catch (FunctionException fe) {
	    res = new ErrorValue(fe.m_error);
	} catch (Throwable t) {
	    TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
	    res = new ErrorValue((byte) 2);
	}
	return res;
    }

    /**
     * Finds the first match of the wildcard pattern in the text from startNum (counted from 1),
     * ignoring case; a * takes as much as it can. Sets the result to the match, or to 0 and 0.
     */
    public static void find(SearchResult result, String pattern, String text, int startNum)
    {
	result.start = 0;
	result.end = 0;
	if (startNum < 1 || startNum > text.length() + 1) {
	    return;
	}
	Matcher matcher = toRegex(pattern).matcher(text);
	if (matcher.find(startNum - 1)) {
	    result.start = matcher.start() + 1;
	    result.end = matcher.end();
	}
    }

    private static Pattern toRegex(String pattern)
    {
	StringBuilder regex = new StringBuilder();
	for (int i = 0; i < pattern.length(); i++) {
	    char c = pattern.charAt(i);
	    if (c == '~' && i + 1 < pattern.length()) {
		regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
	    } else if (c == '*') {
		regex.append(".*");
	    } else if (c == '?') {
		regex.append('.');
	    } else {
		regex.append(Pattern.quote(String.valueOf(c)));
	    }
	}
	return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }
}
