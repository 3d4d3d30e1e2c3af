/*
 * Turns conditional-format rule codes into the string names used in XLSX conditional-formatting
 * markup, and writes the color and cfvo XML fragments for those rules. All helpers are static and
 * share no state, so they can be called in any order. The BufferedWriter-based writers catch every
 * Throwable and pass it on through sneakyThrow, so an IOException reaches the caller without being
 * declared. Most mappings return null for codes they do not list, but getCFRuleType falls back to
 * "expression" inside kind 1, and getIconSetType falls back to "3TrafficLights1".
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.calc.filter.xlsx.write.XlsxWriteUtil;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.Datum;
import com.tf.cvcalc.doc.TextRule;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.ColorInfo;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ConditionalFormattingExporterUtil {
    
    /**
     * Chooses the rule name by rule.kind() first, and looks at rule.type only for kind 1; the byte
     * parameter is not read. Any kind other than 0 through 5 returns null.
     */
    public static String getCFRuleType(ConditionalFormatRule rule, byte type) {
    	String ruleType = null;
    	if(rule.kind() == 0) {
    		ruleType = "cellIs";
    	} else if(rule.kind() == 1){
        	// Several type codes share one name: 25, 26, 29 and 30 all give "aboveAverage", and 15
        	// through 24 all give "timePeriod". Unlisted codes give "expression".
        	switch (rule.type) {
        		case 25:
        		case 26:
        		case 29:
        		case 30:
        			ruleType = "aboveAverage";
        			break;
        		case 5:
        			ruleType = "top10";
        			break;
        		case 9:
        			ruleType = "containsBlanks";
        			break;
        		case 11:
        			ruleType = "containsErrors";
        			break;
        		case 15:
        		case 16:
        		case 17:
        		case 18:
        		case 19:
        		case 20:
        		case 21:
        		case 22:
        		case 23:
        		case 24:
        			ruleType = "timePeriod";
        			break;
        		case 10:
        			ruleType = "notContainsBlanks";
        			break;
        		case 12:
        			ruleType = "notContainsErrors";
        			break;
        		case 27:
        			ruleType = "duplicateValues";

        			break;
        		case 7:
        			ruleType = "uniqueValues";
        			break;
        		case 8:
        			// For type 8 the nested rule must be a TextRule, or the cast throws
        			// ClassCastException; an operator outside 0 to 3 makes getTextType return
        			// null.
        			TextRule rule2 = (TextRule)rule.rule;
        			ruleType = getTextType((short)rule2.operator);
        			break;
        		default:
        			ruleType = "expression";
        	}
        } else if(rule.kind() == 2) {
            ruleType ="colorScale";
        } else if(rule.kind() == 3) {
            ruleType ="dataBar";
        } else if(rule.kind() == 5) {
            ruleType ="iconSet";
        } else if( rule.kind() == 4) {
            // Kind 4 yields "top10", the same name as rule type 5 under kind 1.
            ruleType = "top10";
        }
    	
    	return ruleType;
    }
    /**
     * convert Time Period parameter into String.
     *
     * @param param  parameter value
     * @return String  Time Period parameter string.
     */
    public static String convertDateParamToString(short param) {
        // Codes 0 to 9 are mapped, with 3 giving thisWeek and 4 giving lastWeek even though the
        // cases are listed out of order. Any other code leaves this null.
        String timePeriod = null;

        switch (param) {
        case 0:
        	timePeriod = "today";
            break;
        case 1:
        	timePeriod = "yesterday";
            break;
        case 2:
        	timePeriod = "last7Days";
            break;
        case 4:
        	timePeriod = "lastWeek";
            break;
        case 3:
        	timePeriod = "thisWeek";
            break;
        case 5:
        	timePeriod = "lastMonth";
            break;
        case 6:
        	timePeriod = "tomorrow";
            break;
        case 7:
        	timePeriod = "nextWeek";
            break;
        case 8:
        	timePeriod = "nextMonth";
            break;
        case 9:
        	timePeriod = "thisMonth";
            break;
        }

        return timePeriod;
    }

    /**
     * Gets Text type.
     *
     * @param dialogType the text conditional format dialog type
     */
    public static String getTextType(short dialogType) {
        // Codes other than 0 to 3 return null.
        String textType = null;
        switch (dialogType) {
        case 0:
            textType = "containsText";
            break;
        case 1:
            textType = "notContainsText";
            break;
        case 2:
            textType = "beginsWith";
            break;
        case 3:
            textType = "endsWith";
            break;
        }

        return textType;
    }

    /**
     * get operator type.
     *
     * @param operatorCode the operator code
     * @return String  operator type.
     */
    public static String getOperatorType(byte operatorCode) {
        // Only codes 0 to 7 are mapped, and anything else returns null; for example, code 4 gives
        // "greaterThan".
        String operatorType = null;
        if (operatorCode == 0) {
            operatorType = "between";
        } else if (operatorCode == 1) {
            operatorType = "notBetween";
        } else if (operatorCode == 2) {
            operatorType = "equal";
        } else if (operatorCode == 3) {
            operatorType = "notEqual";
        } else if (operatorCode == 4) {
            operatorType = "greaterThan";
        } else if (operatorCode == 5) {
            operatorType = "lessThan";
        } else if (operatorCode == 6) {
            operatorType = "greaterThanOrEqual";
        } else if (operatorCode == 7) {
            operatorType = "lessThanOrEqual";
        }
        return operatorType;
    }

    /**
     * Type 0 writes an automatic color, type 2 the value as upper-case hex; types 1 and 3 treat it
     * as a palette index looked up in the book. Other types write nothing.
     */
    public final static void writeCFColor(BufferedWriter bw, SheetDocument book, ColorInfo colorInfo) {
        try {
            switch (colorInfo.type) {
            case 0:
                // automatic: rgb takes only an ARGB hex value
                bw.write("<color auto=\"1\"/>");
                break;
            case 1:
                // The byte cast keeps only the low 8 bits of value, so 300 becomes palette index
                // 44.
                bw.write("<color rgb=\"" + XlsxWriteUtil.getRGB(book, (byte) colorInfo.value) + "\"/>");
                break;
            case 2:
                // toHexString drops leading zeros, so a value of 0x00FF00 writes "FF00", not a
                // six- or eight-digit string.
                bw.write("<color rgb=\"" + Integer.toHexString(colorInfo.value).toUpperCase() + "\"/>");
                break;
            case 3:
                bw.write("<color rgb=\"" + XlsxWriteUtil.getRGB(book, (byte) colorInfo.value) + "\"/>");
                break;
            }
        } catch (Throwable error) {
            // sneakyThrow rethrows the original throwable unchanged. The throw keyword is here
            // only so the compiler sees this branch end.
            throw sneakyThrow(error);
        }
    }
    
    /**
     * Type 0 maps to the fixed index 56, and type 1 uses the value narrowed to a byte. Type 2 asks
     * the book's format table for the nearest palette entry. Type 3 and any other type return -1.
     */
    public final static byte getColorIndex(SheetDocument book, ColorInfo colorInfo) {
    	
    	byte index = -1;
        switch (colorInfo.type) {
        case 0:
        	index = 56;
            break;
        case 1:
        	index = (byte) colorInfo.value;
            break;
        case 2:
        	// java.awt.Color(int) takes the low 24 bits as RGB and ignores any alpha bits.
        	index = book.getFormatTable().findNearestIndex(new java.awt.Color(colorInfo.value));
            break;
        }
        
        return index;
    }

    /**
     * Writes one cfvo element with an explicit closing tag. Without rawExport it adds gte="0"
     * before the other attributes. The kind picks the type attribute, and whether the datum has
     * bytes decides whether val comes from strVal or from the number. Kinds outside the switch
     * write only the opening name and optional gte.
     */
    public final static void writeCFValueObject(BufferedWriter bw, Datum v, String strVal, boolean rawExport) {
        try {
            bw.write("<cfvo");
            if (!rawExport) {
                bw.write(" " + "gte" + "=\"0\"");
            }
            // A null byte array counts as empty, so the datum then supplies val from its number or
            // a default.
            int length = ((v.bytes != null) ? v.bytes.length : 0);
            switch (v.kind) {
            case 1:
                if (length == 0) {
                	// Whole numbers are written without a decimal part: 5.0 gives "5", while 2.5
                	// gives "2.5". Values beyond int range saturate in the cast, fail this test,
                	// and print in double form, such as "3.0E10".
                	if ((int) v.number == v.number) {
                    	bw.write(" " + "val" + "=\"" + (int) v.number + "\"");
                    } else {
                    	bw.write(" " + "val" + "=\"" + v.number + "\"");
                    }
                } else {
                	bw.write(" " + "val" + "=\"" + strVal + "\"");
                }
             
                bw.write(" " + "type" + "=\"num\"");
                break;
            case 7:
                if (length == 0) {
                    // A formula value needs bytes. This IllegalStateException is caught below and
                    // rethrown as is through sneakyThrow.
                    throw new IllegalStateException();
                } else {
                	bw.write(" " + "val" + "=\"" + strVal + "\"");
                }
                bw.write(" " + "type" + "=\"formula\"");
                break;
            case 2:
            case 8:
                if (length > 0) {
                	bw.write(" " + "val" + "=\"" + strVal + "\"");
                } else {
                	// Min and max with no bytes fall back to val="0".
                	bw.write(" " + "val" + "=\"" + "0" + "\"");
                }
                bw.write(" " + "type" + "=\"min\"");
                break;
            case 3:
            case 9:  
                if (length > 0) {
                	bw.write(" " + "val" + "=\"" + strVal + "\"");
                } else {
                	bw.write(" " + "val" + "=\"" + "0" + "\"");
                }
                bw.write(" " + "type" + "=\"max\"");
                break;
            case 4:
                // When bytes are present val comes from strVal, otherwise from the number.
                if (length > 0) {
                	bw.write(" " + "val" + "=\"" + strVal + "\"");
                } else {
                	// The int cast truncates toward zero, so 33.7 is written as "33".
                	bw.write(" " + "val" + "=\"" + (int) v.number + "\"");
                }
                bw.write(" " + "type" + "=\"percent\"");
                break;
            case 5:
                if (length > 0) {
                	bw.write(" " + "val" + "=\"" + strVal + "\"");
                } else {
                	bw.write(" " + "val" + "=\"" + (int) v.number + "\"");
                }
                bw.write(" " + "type" + "=\"percentile\"");
                break;
            }
            bw.write(">");
            bw.write("</cfvo>");
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final static String getIconSetType(int condition) {
        // This default covers both code 3 and any code outside 0 to 19, so an unknown code never
        // produces null.
        String iconSetType = "3TrafficLights1";
        
        switch (condition) {

            case 0:
            	iconSetType = "3Arrows";
                break;
            case 1:
            	iconSetType = "3ArrowsGray";
                break;
            case 2:
            	iconSetType = "3Flags";
                break;
            case 3:
            	iconSetType = "3TrafficLights1";
                break;
            case 4:
            	iconSetType = "3TrafficLights2";
                break;
            case 5:
            	iconSetType = "3Signs";
                break;
            case 6:
            	iconSetType = "3Symbols";
                break;
            case 7:
            	iconSetType = "3Symbols2";
                break;
            case 8:
            	iconSetType = "4Arrows";
                break;
            case 9:
            	iconSetType = "4ArrowsGray";
                break;
            case 10:
            	iconSetType = "4RedToBlack";
                break;
            case 11:
            	iconSetType = "4Rating";
                break;
            case 12:
            	iconSetType = "4TrafficLights";
                break;
            case 13:
            	iconSetType = "5Arrows";
                break;
            case 14:
            	iconSetType = "5ArrowsGray";
                break;
            case 15:
            	iconSetType = "5Rating";
                break;
            case 16:
            	iconSetType = "5Quarters";
                break;
            case 17:
            	iconSetType = "3Stars";
                break;
            case 18:
            	iconSetType = "3Triangles";
                break;
            case 19:
            	iconSetType = "5Boxes";
                break;
                
        }

        return iconSetType;
    }

	/**
	 * get the rgb string from a ColorInfo object.
	 * 
	 * @param book
	 *            the Book
	 * @param colorInfo
	 *            the ColorInfo object
	 */
	public final static String getRgb(SheetDocument book, ColorInfo colorInfo) {
		// Mirrors writeCFColor, except that type 0 returns the value as upper-case hex instead of
		// an automatic marker. Types other than 0 to 3 return null.
		String rgb = null;
		switch (colorInfo.type) {
		case 0:
			rgb = Integer.toHexString(colorInfo.value).toUpperCase();
			break;
		case 1:
			rgb = XlsxWriteUtil.getRGB(book, (byte) colorInfo.value);
			break;
		case 2:
			rgb = Integer.toHexString(colorInfo.value).toUpperCase();
			break;
		case 3:
			rgb  = XlsxWriteUtil.getRGB(book, (byte) colorInfo.value);
			break;
		}
		return rgb;
	}
	
	
    /**
     * Writes the same markup as the BufferedWriter overload, but declares IOException instead of
     * routing errors through sneakyThrow.
     */
    public static void writeCFColor(OutputStreamWriter bw, SheetDocument book, ColorInfo colorInfo) throws IOException {
        switch (colorInfo.type) {
        case 0:
            bw.write("<color auto=\"1\"/>");
            break;
        case 1:
            bw.write("<color rgb=\"" +XlsxWriteUtil.getRGB(book, (byte) colorInfo.value) + "\"/>");
            break;
        case 2:
            bw.write("<color rgb=\"" +Integer.toHexString(colorInfo.value).toUpperCase() + "\"/>");
            break;
        case 3:
            bw.write("<color rgb=\"" + XlsxWriteUtil.getRGB(book, (byte) colorInfo.value) + "\"/>");
            break;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original object is thrown unchanged and the
        // declared RuntimeException return is never produced.
        throw (T) thrown;
    }
}
