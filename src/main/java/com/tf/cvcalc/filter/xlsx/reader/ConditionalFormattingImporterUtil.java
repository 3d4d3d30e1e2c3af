/*
 * Turns conditional-formatting attributes read from an XLSX sheet into the rule model. String
 * attribute values are mapped to numeric codes, rule objects are made by type, and their fields
 * are filled from attribute maps. For formula-driven rules, readAndSetData builds a spreadsheet
 * formula string from the single range that RangeUtil.fromRanges makes of the region's areas.
 * convertConditionalFormulaStringToByteArray then parses it with FormulaParser2, anchored at that
 * range's start row and column, into the byte form the rule stores. Threshold (cfvo) values become
 * Datum objects holding a number or a parsed formula, colors become ColorInfo, and every member is
 * static with no shared state.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.CellValueRule;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.ChartSeriesShape;
import com.tf.cvcalc.doc.ChartFormulaShape;
import com.tf.cvcalc.doc.ChartContainerShape;
import com.tf.cvcalc.doc.IconSetRule;
import com.tf.cvcalc.doc.AverageRule;
import com.tf.cvcalc.doc.FilterRule;
import com.tf.cvcalc.doc.TextRule;
import com.tf.cvcalc.doc.Datum;
import com.tf.cvcalc.filter.util.CVFilterUtils;
import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2.SimpleArrayMap;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.doc.util.RangeUtil;

import org.xml.sax.Attributes;

public class ConditionalFormattingImporterUtil
{
	/**
	 * Fills an icon-set rule from its attribute map; the caller must pass an IconSetRule or the
	 * casts throw ClassCastException. A missing iconSet value maps to type 0, iconOnly is the
	 * inverse of showValue (showValue="0" gives iconOnly true), and absent showValue or reverse
	 * attributes reset the flags to false rather than leaving earlier values.
	 */
	public static void setIconSetAttrsToModel(SimpleArrayMap attributes, ConditionalFormatRule rule)
	{
		((IconSetRule) rule).iconType = parseIconSetType(attributes.get("iconSet"));
		String att = attributes.get("percent");
		if (att != null)
		{
			XlsxReadUtil.isTrue(att);
		}

		att = attributes.get("showValue");
		if (att != null)
		{
			((IconSetRule) rule).iconOnly = !XlsxReadUtil.isTrue(att);
		}
		else
		{
			((IconSetRule) rule).iconOnly = false;
		}

		att = attributes.get("reverse");
		if (att != null)
		{
			((IconSetRule) rule).reversed = XlsxReadUtil.isTrue(att);
		}
		else
		{
			((IconSetRule) rule).reversed = false;
		}
	}

	/**
	 * Accepts digits anywhere, and the signs + , - . E e and backslash only when the array holds
	 * more than one character. For example "1.5E3" and "-2" pass, while a lone "-" or "min" fails.
	 * An empty array has no characters to reject, so it returns true.
	 */
	public static boolean isNumber(char array[])
	{
		for (int i = 0; i < array.length; i++)
		{
			if ((array[i] > '/' && array[i] < ':') ||
				(!(array.length <= 1)
				&& (array[i] == '+'
				|| array[i] == ','
				|| array[i] == '-'
				|| array[i] == '.'
				|| array[i] == 'E'
				|| array[i] == '\\' || array[i] == 'e')))
			{
				continue;
			}

			return false;
		}

		return true;
	}

	/**
	 * Dispatches on rule.kind(); kinds other than 1, 2, 3 and 5 are left unchanged. Each branch
	 * casts the rule to the class that kind is expected to carry, so a mismatched pair throws
	 * ClassCastException.
	 */
	public static void readAndSetData(FormulaParser2 parser, CellRegion region, ConditionalFormatRule rule)
	{
		if (rule.kind() == 1)
		{
			// Generate a formula only when the rule has none yet
			if (rule.getRawData() == null)
			{
				// A null result, from an unhandled model type, a missing range or a parse failure,
				// leaves raw data null, so a later call will try again.
				byte[] formula = generateConditionalFormula(parser, region, (ChartFormulaShape)rule);
				if (formula != null)
				{
					rule.setRawData(formula);
				}
			}
		}
		else if (rule.kind() == 2)
		{
			// Currently using dummy values...
			ChartContainerShape container = (ChartContainerShape) rule;
			container.minCalculated = true;
			container.midCalculated = true;
			container.maxCalculated = true;

			// Only point and label lists of exactly 2 or 3 entries get values, spread evenly over
			// 0..1 (0, 0.5, 1 for three). Any other count is left as it was.
			int cfvoCount = container.getPointCount();
			if (cfvoCount == 2)
			{
				container.getPoint(0).value = 0;
				container.getPoint(1).value = 1;
			}
			else if (cfvoCount == 3)
			{
				container.getPoint(0).value = 0;
				container.getPoint(1).value = 0.5;
				container.getPoint(2).value = 1;
			}

			cfvoCount = container.getLabelCount();
			if (cfvoCount == 2)
			{
				container.getLabel(0).value = 0;
				container.getLabel(1).value = 1;
			}
			else if (cfvoCount == 3)
			{
				container.getLabel(0).value = 0;
				container.getLabel(1).value = 0.5;
				container.getLabel(2).value = 1;
			}
		}
		else if (rule.kind() == 3)
		{
			((ChartSeriesShape) rule).calculated = true;
		}
		else if (rule.kind() == 5)
		{
			((IconSetRule) rule).calculated = true;
		}
	}

	/**
	 * Generates the formula of a formula based rule from its condition.
	 * 
	 * @param formulaParser
	 * @param region
	 *            the parsed conditional formatting region.
	 * @param model
	 *            the read conditional formatting rule.
	 * @return the generated formula, or null if none could be made.
	 */
	private static byte[] generateConditionalFormula(FormulaParser2 formulaParser, CellRegion region, ChartFormulaShape model)
	{
		byte[] formula = null;
		
		// All formula pieces come from this one combined range, so every generated formula refers
		// to its start cell (relative) and to the whole range (absolute).
		CellRange range = RangeUtil.fromRanges((CellArea[]) region.getRanges());
		String startColumn = null;
		String startRow = null;
		String endColumn = null;
		String endRow = null;
		if (range != null)
		{
    		// The range's four bounds are formatted one at a time through a reused buffer, which
    		// is cleared after each piece so the strings don't run together.
    		StringBuffer buf = new StringBuffer(15);
    		RefFormatter.appendColumn(buf, range.startCol, true, false, 0);
    		startColumn = buf.toString();
    		buf.setLength(0);
    		RefFormatter.appendRow(buf, range.startRow, true, false, 0);
    		startRow = buf.toString();
    		buf.setLength(0);
    		RefFormatter.appendColumn(buf, range.endCol, true, false, 0);
    		endColumn = buf.toString();
    		buf.setLength(0);
    		RefFormatter.appendRow(buf, range.endRow, true, false, 0);
    		endRow = buf.toString();
    		buf.setLength(0);
		}

		String formulaStr = null;
		// Type 5 builds a top/bottom rank test, 7 and 27 compare COUNTIF against 1, and 25, 26, 29
		// and 30 build average tests. Type 8 builds a text test, and any other type leaves
		// formulaStr null, which the converter turns into a null formula.
		switch (model.type) {
			case 5:
			{
				formulaStr = generateFilterFormula((FilterRule) model.rule, startColumn, startRow, endColumn, endRow);
				break;
			}
			case 7:
			{
				// With pieces "B","2","B","10" this gives =AND(COUNTIF($B$2:$B$10,
				// B2)=1,NOT(ISBLANK(B2))): the value occurs once in the range and the cell is not
				// empty.
				formulaStr = "=AND(COUNTIF($" + startColumn + "$"+ startRow + ":$" + endColumn + "$" + endRow + ", " + startColumn + startRow + ")=1,"
						+ "NOT(ISBLANK(" + startColumn + startRow + ")))";

				break;
			}
			case 27:
			{
				// Same shape as type 7 but tests a count above 1, so only values that appear more
				// than once in the range match.
				formulaStr = "=AND(COUNTIF($" + startColumn + "$"+ startRow + ":$" + endColumn + "$" + endRow + ", " + startColumn + startRow + ")>1,"
						+ "NOT(ISBLANK(" + startColumn + startRow + ")))";

				break;
			}
			case 25:
			case 26:
			case 29:
			case 30:
			{
				formulaStr = generateAverageFormula((AverageRule) model.rule, model.type, startColumn, startRow, endColumn, endRow);
				break;
			}
			case 8:
			{
				formulaStr = generateTextFormula(model, startColumn, startRow);
				break;
			}
		}

		try
		{
			// The anchor row and column come from the merged range; with no range there is no
			// formula.
			formula = range != null ? convertConditionalFormulaStringToByteArray(formulaParser, formulaStr, range.startRow, range.startCol) : null;
		}
		catch (FormulaException e1)
		{
			TFLog.error(Category.CALC, e1.getMessage(), e1);
			formula = null;
		}
		return formula;
	}


	/**
	 * Returns the formula without a leading "=", which the converter adds before parsing. The cell
	 * reference is relative and the range absolute, so the condition shifts per cell while always
	 * testing against the whole range.
	 */
	public static String generateFilterFormula(FilterRule model, String startColumn, String startRow, String endColumn, String endRow)
	{
		String filterRangeStr = "$" + startColumn + "$" + startRow + ":" + "$" + endColumn + "$" + endRow;
		
		boolean isPercent = model.percent;
		boolean isTop = model.top;
		int rank = model.rank;

		String filterStr;
		if (isPercent)
		{
			// Percent mode turns rank into a position: with 10 numbers and rank 25, INT(10*25%)=2,
			// so a top rule tests LARGE(range,2)<=cell. If the product truncates to 0 (for example
			// 3 numbers at 25%), MIN or MAX is used so one extreme cell still matches.
			if (!isTop)
			{
				filterStr = "IF(INT(" + "COUNT(" + filterRangeStr + ")*" + rank + "%)>0,SMALL(" + filterRangeStr + ",INT(COUNT(" + filterRangeStr + ")*" + rank + "%))," + "MIN( " + filterRangeStr
						+ "))>=" + startColumn + startRow;
				
			}
			else
			{
				filterStr = "IF(INT(" + "COUNT(" + filterRangeStr + ")*" + rank + "%)>0,LARGE(" + filterRangeStr + ",INT(COUNT(" + filterRangeStr + ")*" + rank + "%))," + "MAX( " + filterRangeStr
						+ "))<=" + startColumn + startRow;
				
			}
		}
		else
		{
			if (!isTop)
			{
				// MIN(rank, COUNT(range)) caps the position at the number of numeric cells. For a
				// rank of 10 over 4 numbers, SMALL uses position 4 instead of an out-of-range one.
				filterStr = "SMALL((" + filterRangeStr + "),MIN(" + rank + ",COUNT(" + filterRangeStr + ")))>=" + startColumn + startRow;
				
			}
			else
			{
				filterStr = "LARGE((" + filterRangeStr + "),MIN(" + rank + ",COUNT(" + filterRangeStr + ")))<=" + startColumn + startRow;
				
			}
		}

		return filterStr;
	}

	/**
	 * Works from raw attributes with the operator as a string; both operator and text must be
	 * present, otherwise calling equals or length on null throws NullPointerException. An
	 * unrecognised operator returns null.
	 */
	public static String generateTextFormula(SimpleArrayMap attributes, String startColumn, String startRow)
	{
		String formula = null;
		String range = startColumn + startRow;
		String text = attributes.get("text");
		String operator = attributes.get("operator");
		
		if (operator.equals("beginsWith"))
		{
			// The prefix length comes from the Java string length: text "ab" on B2 gives
			// LEFT(B2,2)="ab".
			formula = "LEFT(" + range + "," + text.length() + ")=\"" + text + "\"";
		}
		else if (operator.equals("endsWith"))
		{
			formula = "RIGHT(" + range + "," + text.length() + ")=\"" + text + "\"";
		}
		else if (operator.equals("notContains"))
		{
			// SEARCH yields an error when the text is absent, so ISERROR is true exactly for cells
			// that do not contain it.
			formula = "ISERROR(SEARCH(\"" + text + "\"," + range + "))";
		}
		else if (operator.equals("containsText"))
		{
			formula = "NOT(ISERROR(SEARCH(\"" + text + "\"," + range + ")))";
		}
		
		return formula;
	}
	
	/**
	 * Same formulas as the attribute-based overload, but the operator is the numeric code from
	 * setTextTemplateTypeTextMethod (0 contains, 1 not contains, 2 begins, 3 ends). Other codes
	 * return null.
	 */
	public static String generateTextFormula(ChartFormulaShape model, String startColumn, String startRow)
	{
		String formula = null;
		String range = startColumn + startRow;
		String text = ((TextRule) model.rule).text;
		int operator = ((TextRule) model.rule).operator;
		
		if (operator == 2)
		{
			formula = "LEFT(" + range + "," + text.length() + ")=\"" + text + "\"";
		}
		else if (operator == 3)
		{
			formula = "RIGHT(" + range + "," + text.length() + ")=\"" + text + "\"";
		}
		else if (operator == 1)
		{
			formula = "ISERROR(SEARCH(\"" + text + "\"," + range + "))";
		}
		else if (operator == 0)
		{
			formula = "NOT(ISERROR(SEARCH(\"" + text + "\"," + range + ")))";
		}

		return formula;
	}

	/**
	 * A stdDev of 1, 2 or 3 selects the standard-deviation form. In that branch only rule types 25
	 * and 26 produce a formula, so types 29 and 30 return null there.
	 */
	public static String generateAverageFormula(AverageRule model, int ruleType, String startColumn, String startRow, String endColumn, String endRow)
	{
		String formula = null;
		String range = "$" + startColumn + "$" + startRow + ":" + "$" + endColumn + "$" + endRow;
		int stdDev = model.stdDev;

		if (stdDev == 1 || stdDev == 2 || stdDev == 3)
		{
			if (ruleType == 25)
			{
				// Above Average or Standard Dev
				formula = "=(" + startColumn + startRow + "-AVERAGE(" + range + "))>=STDEVP(" + range + ")*(" + stdDev + ")";
			}
			else if (ruleType == 26)
			{
				// Below Average or Standard Dev
				formula = "=(" + startColumn + startRow + "-AVERAGE(" + range + "))<=STDEVP(" + range + ")*(-" + stdDev + ")";
			}
		}
		else
		{
			String comparison = null;
			if (ruleType == 25)
			{
				comparison = ">";
			}
			else if (ruleType == 26)
			{
				comparison = "<";
			}
			else if (ruleType == 29)
			{
				comparison = ">=";
			}
			else if (ruleType == 30)
			{
				comparison = "<=";
			}
			// The nested IF replaces error and blank cells with empty text, which AVERAGE skips
			// when it evaluates an array. For type 29 on B2 the test becomes =B2>=AVERAGE(
			// IF(...)).
			formula = "=" + startColumn + startRow + comparison + "AVERAGE( IF(ISERROR(" + range + "), " + "\"\"," + " IF(ISBLANK("
					+ range + ")," + " \"\"," + " " + range + ")))";
		}

		return formula;
	}

	/**
	 * Returns a pair of codes: index 0 is the template type and index 1 the date comparison type.
	 * An unrecognised value leaves both at 0, and a null value throws NullPointerException.
	 */
	public static int[] setDateTemplateTypeAndDateComparisonType(String value)
	{
		int[] valueArray = new int[2];
		if (value.equals("today"))
		{
			valueArray[0] = 15;
			valueArray[1] = 0;
		}
		else if (value.equals("tomorrow"))
		{
			valueArray[0] = 16;
			valueArray[1] = 6;
		}
		else if (value.equals("yesterday"))
		{
			valueArray[0] = 17;
			valueArray[1] = 1;
		}
		else if (value.equals("last7Days"))
		{
			valueArray[0] = 18;
			valueArray[1] = 2;
		}
		else if (value.equals("lastMonth"))
		{
			valueArray[0] = 19;
			valueArray[1] = 5;
		}
		else if (value.equals("nextMonth"))
		{
			valueArray[0] = 20;
			valueArray[1] = 8;
		}
		else if (value.equals("thisWeek"))
		{
			valueArray[0] = 21;
			valueArray[1] = 3;
		}
		else if (value.equals("nextWeek"))
		{
			valueArray[0] = 22;
			valueArray[1] = 7;
		}
		else if (value.equals("lastWeek"))
		{
			valueArray[0] = 23;
			valueArray[1] = 4;
		}
		else if (value.equals("thisMonth"))
		{
			valueArray[0] = 24;
			valueArray[1] = 9;
		}

		return valueArray;
	}

	/**
	 * Produces the operator codes read by the ChartFormulaShape overload of generateTextFormula.
	 * An unknown value falls back to 0, the same as containsText.
	 */
	public static int setTextTemplateTypeTextMethod(String value)
	{
		int textMethodType = 0;
		if (value.equals("containsText"))
		{
			textMethodType = 0;
		}
		else if (value.equals("notContains"))
		{
			textMethodType = 1;
		}
		else if (value.equals("beginsWith"))
		{
			textMethodType = 2;
		}
		else if (value.equals("endsWith"))
		{
			textMethodType = 3;
		}

		return textMethodType;
	}

	/**
	 * Any unrecognised operator name yields 0, which cannot be told apart from "between".
	 */
	public static byte setOperatorType(String value)
	{
		int operatorType = 0;
		if (value.equals("between"))
		{
			operatorType = 0;
		}
		else if (value.equals("notBetween"))
		{
			operatorType = 1;
		}
		else if (value.equals("equal"))
		{
			operatorType = 2;
		}
		else if (value.equals("notEqual"))
		{
			operatorType = 3;
		}
		else if (value.equals("greaterThan"))
		{
			operatorType = 4;
		}
		else if (value.equals("lessThan"))
		{
			operatorType = 5;
		}
		else if (value.equals("greaterThanOrEqual"))
		{
			operatorType = 6;
		}
		else if (value.equals("lessThanOrEqual"))
		{
			operatorType = 7;
		}

		return (byte) operatorType;
	}

	/**
	 * Types 2 and 5 both produce a ChartFormulaShape. Any type outside 1..6 returns null, so
	 * callers must check before using the rule.
	 */
	public static ConditionalFormatRule makeRule(byte type, int priority)
	{
		ConditionalFormatRule rule;

		if (type == 1)
		{
			rule = new CellValueRule(priority);
		}
		else if (type == 2)
		{
			rule = new ChartFormulaShape(priority);
		}
		else if (type == 3)
		{
			rule = new ChartContainerShape(priority);
		}
		else if (type == 4)
		{
			rule = new ChartSeriesShape(priority);
		}
		else if (type == 5)
		{
			rule = new ChartFormulaShape(priority);
		}
		else if (type == 6)
		{
			rule = new IconSetRule(priority);
		}
		else
		{
			rule = null;
		}
		return rule;
	}

	/**
	 * The rule must be a ChartSeriesShape. Missing length attributes default to 90 and 10, and a
	 * missing showValue defaults to visible. A non-integer length throws NumberFormatException
	 * from Integer.parseInt, and tickMark is always reset to 0.
	 */
	public static void setDataBarAttrsToModel(SimpleArrayMap attributes, ConditionalFormatRule cfRule)
	{
		String maxLengthStr = attributes.get("maxLength");
		int maxLength = maxLengthStr != null ? Integer
				.parseInt(maxLengthStr) : 90;
		((ChartSeriesShape) cfRule).scalePercent = maxLength;
				

		String minLengthStr = attributes.get("minLength");
		int minLength = minLengthStr != null ? Integer
				.parseInt(minLengthStr) : 10;
		((ChartSeriesShape) cfRule).offset = minLength;
				

		String showValueStr = attributes.get("showValue");
		boolean showValue = showValueStr != null ? XlsxReadUtil
				.isTrue(showValueStr) : true;
		((ChartSeriesShape) cfRule).visible = showValue;
				
		((ChartSeriesShape) cfRule).tickMark = 0;
	}
	
    /**
	 * Converts a string formula into a byte array.
	 *
	 * @param parser FormulaParser2 instance
	 * @param formulaStr a string formula
	 * @param row an anchor row of the region
	 * @param col an anchor column of the region 
	 * @return a byte array of the converted formula
	 */
	public static byte[] convertConditionalFormulaStringToByteArray(FormulaParser2 parser, String formulaStr, int row, int col)
	{
		// A null input returns null without calling the parser. Otherwise the result is the
		// parser's output for the row and column anchor given.
		byte[] formula = null;
		
		if (formulaStr != null)
		{
			// check if it is filled with "=" at the start of the string
			boolean hasEqual = true;
			String parseStr = formulaStr;
			if (!formulaStr.startsWith("="))
			{
				hasEqual = false;
				parseStr = "=" + formulaStr;
			}
			
			try
			{
				formula = parser.parse(parseStr, row, col, true);
			}
			catch (FormulaException ex)
			{
				// retry as a string literal
				if (!hasEqual)
				{
					String newFormulaStr = "=\"" + formulaStr + "\"";
					try
					{
						formula = parser.parse(newFormulaStr, row, col, true);
					}
					catch (FormulaException e)
					{
						TFLog.error(Category.CALC, ex.getMessage(), ex);
						formula = null;
					}
				}
				else
				{
					// A string that already began with "=" is not retried, and this failure is not
					// logged.
					formula = null;
				}
			}
		}

		return formula;
	}
	
	/**
	 *  Parse 'cfvo' element here.
	 *
	 * @param parser FormulaParser2 instance
	 * @param region CellRegion region
	 * @param type type of cfvo
	 * @param value value of cfvo
	 */
	public static Datum parseCFVO(FormulaParser2 parser, CellRegion region, int type, String value)
	{
		// The combined range is used only when a value must be parsed as a formula, so the region
		// needs at least one area for those paths.
		CellRange range = RangeUtil.fromRanges((CellArea[]) region.getRanges());
		byte[] formula = null;
		double db1 = 0;

		// Type codes follow setCfvoType. Type 1 (num) and types 4 and 5 (percent, percentile) keep
		// a numeric value as a number and parse anything else as a formula. Types 2 and 3 (min,
		// max) store only a formula and leave the number at 0. Type 7 always parses, and other
		// types such as 8 and 9 carry neither a number nor a formula.
		switch (type) {
			case 1:
				if (isNumber(value.toCharArray()))
				{
					db1 = Double.parseDouble(value);
				}
				else
				{
					try {
						formula = convertConditionalFormulaStringToByteArray(parser, value, range.startRow, range.startCol);
					} catch (FormulaException e) {
						TFLog.error(Category.CALC, e.getMessage(), e);
						formula = null;
					}
				}
				break;
				
			case 2:
			case 3:
				if (!isNumber(value.toCharArray())) {
					try {
						formula = convertConditionalFormulaStringToByteArray(parser, value, range.startRow, range.startCol);
					} catch (FormulaException e) {
						TFLog.error(Category.CALC, e.getMessage(), e);
						formula = null;
					}
				}
				break;

			case 7:
				try {
					formula = convertConditionalFormulaStringToByteArray(parser, value, range.startRow, range.startCol);
				} catch (FormulaException e) {
					TFLog.error(Category.CALC, e.getMessage(), e);
					formula = null;
				}
				break;
				
			case 4:
			case 5:
				if (!isNumber(value.toCharArray()))
				{
					try {
						formula = convertConditionalFormulaStringToByteArray(parser, value, range.startRow, range.startCol);
					} catch (FormulaException e) {
						TFLog.error(Category.CALC, e.getMessage(), e);
					}
				}
				else
				{
					db1 = Double.parseDouble(value);
				}
				break;
				
			default:
				formula = null;
				break;
		}

		// Exactly one of db1 and formula is normally meaningful: when a formula is set, db1
		// remains 0.
		return new Datum(type, db1, formula);
	}

	/**
	 * An unrecognised value falls back to 1, the same code as "num", so unknown threshold kinds
	 * are treated as plain numbers.
	 */
	public static int setCfvoType(String value)
	{
		int cfvoType = 1;
		if (value.equals("formula"))
		{
			cfvoType = 7;
		}
		else if (value.equals("max"))
		{
			cfvoType = 3;
		}
		else if (value.equals("min"))
		{
			cfvoType = 2;
		}
		else if (value.equals("num"))
		{
			cfvoType = 1;
		}
		else if (value.equals("percent"))
		{
			cfvoType = 4;
		}
		else if (value.equals("percentile"))
		{
			cfvoType = 5;
		}
		else if (value.equals("autoMin"))
		{
			cfvoType = 8;
		}
		else if (value.equals("autoMax"))
		{
			cfvoType = 9;
		}

		return cfvoType;
	}
	
	/**
	 * A missing attribute counts as single underline, while an unknown value maps to 0.
	 */
	public static byte parseUnderline(String value)
	{
		int underlineStyle = 0;
		if (value == null || value.equals("single"))
		{
			underlineStyle = 1;
		}
		else if (value.equals("double"))
		{
			underlineStyle = 2;
		}
		else if (value.equals("singleAccounting"))
		{
			underlineStyle = 33;
		}
		else if (value.equals("doubleAccounting"))
		{
			underlineStyle = 34;
		}

		return (byte) underlineStyle;
	}

	/**
	 * Reads color information from the color attributes.
	 * Theme colors are resolved to RGB values.
	 * 
	 * @param sheet the sheet whose colors are used
	 * @param attributes the color attributes
	 * @return ColorInfo instance
	 */
	public static ColorInfo parseCVColor(Sheet sheet, SimpleArrayMap attributes)
	{
		// The switch uses the type chosen by setColorType, whose order makes auto win over
		// indexed, indexed over rgb, and rgb over theme.
		int color = 0;

		byte colorType = setColorType(attributes);
		switch (colorType)
		{
			case 0:
			case 1:
			{
				int colorIndex = XlsxReadUtil.getColorIndex(attributes, sheet.getBook());
				color = colorIndex;
				break;
			}
			case 3:
			{
				// Theme colors are resolved to RGB here with the sheet's theme and the tint, and
				// the type is rewritten to 2, so callers never receive type 3 from this method.
				color = getRGBValue(sheet, attributes.get("theme"), attributes.get("tint"));
				colorType = 2;
				break;
			}
			case 2:
			{
				String rgb = attributes.get("rgb");
				color = XlsxReadUtil.getARGBColor(rgb).getRGB();
				break;
			}
			default:
				break;
		}
		// The tint is also stored in the result for every color kind, including theme colors whose
		// tint getRGBValue has already applied.
		String tintStr = attributes.get("tint");
		double tint = tintStr != null ? Double.parseDouble(tintStr) : 0;
		
		return new ColorInfo(colorType, color, tint);
	}

	public static byte setColorType(SimpleArrayMap attributes) {
		byte colorType;
		if (attributes.get("auto") != null)
		{
			colorType = 0;
		}
		else if (attributes.get("indexed") != null)
		{
			colorType = 1;
		}
		else if (attributes.get("rgb") != null)
		{
			colorType = 2;
		}
		else if (attributes.get("theme") != null || attributes.get("t") != null)
		{
			colorType = 3;
		}
		else
		{
			colorType = 0;
		}
		return colorType;
	}
	
	/**
	 * Mirrors the SimpleArrayMap overload for SAX Attributes, reading values with getValue; both
	 * must stay in step.
	 */
	public static ColorInfo parseCVColor(Sheet sheet, Attributes attributes)
	{
		int color = 0;

		byte colorType = setColorType(attributes);
		switch (colorType)
		{
			case 0:
			case 1:
			{
				int colorIndex = XlsxReadUtil.getColorIndex(attributes, sheet.getBook());
				color = colorIndex;
				break;
			}
			case 3:
			{
				color = getRGBValue(sheet, attributes.getValue("theme"), attributes.getValue("tint"));
				colorType = 2;
				break;
			}
			case 2:
			{
				String rgb = attributes.getValue("rgb");
				color = XlsxReadUtil.getARGBColor(rgb).getRGB();
				break;
			}
			default:
				break;
		}
		String tintStr = attributes.getValue("tint");
		double tint = tintStr != null ? Double.parseDouble(tintStr) : 0;
		
		return new ColorInfo(colorType, color, tint);
	}
	
	/**
	 * With no theme index a fixed default value is returned. Otherwise the tint, or 0 when absent,
	 * is applied through CVFilterUtils.convertThemeColor2Rgb.
	 */
	public static int getRGBValue(Sheet sheet, String themeStr, String tintStr) {
		int rgb;
		
		if (themeStr == null)
		{
			rgb = 16777215;
		}
		else
		{
			int theme = XlsxReadUtil.parseInt(themeStr);
			float tint = tintStr != null ? Float.parseFloat(tintStr) : 0;
			     
			int rgbValue = CVFilterUtils.convertThemeColor2Rgb(sheet, theme, tint);
			rgb = rgbValue;
		}
		
		return rgb;
	}

	/**
	 * Same precedence as the SimpleArrayMap overload, since parseCVColor depends on it to pick its
	 * branch.
	 */
	public static byte setColorType(Attributes attributes) {
		byte colorType;
		if (attributes.getValue("auto") != null)
		{
			colorType = 0;
		}
		else if (attributes.getValue("indexed") != null)
		{
			colorType = 1;
		}
		else if (attributes.getValue("rgb") != null)
		{
			colorType = 2;
		}
		else if (attributes.getValue("theme") != null || attributes.getValue("t") != null)
		{
			colorType = 3;
		}
		else
		{
			colorType = 0;
		}
		return colorType;
	}

	/**
	 * A null or unknown name maps to 0, the same as "3Arrows". The codes don't follow the order of
	 * the checks: 3Stars is 17 and 3Triangles is 18.
	 */
	public static int parseIconSetType(String value)
	{
		int iconType = 0;
		if (value == null || value.equals("3Arrows"))
		{
			iconType = 0;
		}
		else if (value.equals("3ArrowsGray"))
		{
			iconType = 1;
		}
		else if (value.equals("3Flags"))
		{
			iconType = 2;
		}
		else if (value.equals("3TrafficLights1"))
		{
			iconType = 3;
		}
		else if (value.equals("3TrafficLights2"))
		{
			iconType = 4;
		}
		else if (value.equals("3Signs"))
		{
			iconType = 5;
		}
		else if (value.equals("3Symbols"))
		{
			iconType = 6;
		}
		else if (value.equals("3Symbols2"))
		{
			iconType = 7;
		}
		else if (value.equals("4Arrows"))
		{
			iconType = 8;
		}
		else if (value.equals("4ArrowsGray"))
		{
			iconType = 9;
		}
		else if (value.equals("4RedToBlack"))
		{
			iconType = 10;
		}
		else if (value.equals("4Rating"))
		{
			iconType = 11;
		}
		else if (value.equals("4TrafficLights"))
		{
			iconType = 12;
		}
		else if (value.equals("5Arrows"))
		{
			iconType = 13;
		}
		else if (value.equals("5ArrowsGray"))
		{
			iconType = 14;
		}
		else if (value.equals("5Rating"))
		{
			iconType = 15;
		}
		else if (value.equals("5Quarters"))
		{
			iconType = 16;
		}
		else if (value.equals("3Triangles"))
		{
			iconType = 18;
		}
		else if (value.equals("3Stars"))
		{
			iconType = 17;
		}
		else if (value.equals("5Boxes"))
		{
			iconType = 19;
		}

		return iconType;
	}
}
