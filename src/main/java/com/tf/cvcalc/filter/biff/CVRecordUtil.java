/*
 * Static helpers that read shared structures from a BIFF stream: colors, conditional format value
 * objects, gradients and their stops, length-prefixed formulas, and template parameters. Each
 * reader method consumes a fixed or self-described number of bytes at the reader's position, and
 * callers rely on it to leave the position just past the structure. Colors stored in ABGR order
 * are swapped to ARGB. Theme colors are resolved to RGB against the sheet, with the tint folded
 * in.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.AverageRule;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Datum;
import com.tf.cvcalc.doc.RuleTemplateParams;
import com.tf.cvcalc.doc.TextRule;
import com.tf.cvcalc.doc.FilterRule;
import com.tf.cvcalc.filter.util.CVFilterUtils;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.format.AxisScale;
import com.tf.spreadsheet.doc.format.ScaledRef;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.filter.biff.BiffReader;

/**
 * This class is the utility class to read BIFF records.
 *
 */
public class CVRecordUtil{
	
	/** 
	 * Parses the color information.
	 */
	public static final ColorInfo parseCFColor(CVSheet sheet, BiffReader reader){
		
		// Type 2 is an ABGR value that is swapped to ARGB. Type 3 is a theme color, resolved with
		// its tint and then reported as type 2 with tint 0. Other types pass through unchanged.
		int ColorType = reader.readInt(); 
		int rgb = reader.readInt();
		double tint  = reader.readDouble();

		if(ColorType == 2){
			rgb = abgr2argb(rgb);
		} else if (ColorType == 3) {		
			rgb = CVFilterUtils.convertThemeColor2Rgb(sheet, rgb, (float) tint);
			tint = 0;
			ColorType = 2;
		}

		ColorInfo color = new ColorInfo(ColorType, rgb, tint);
		
		return color;
	}

	/** 
	 * Parses the full color information.
	 */
	public static final ColorInfo parseFullColorExt(BiffReader reader){
		
		// Reads 16 bytes: the type, a two-byte value, a four-byte tint and eight reserved bytes;
		// the tint goes to the second constructor argument and the value to the third.
		int ctType = reader.readShort();
		double xclrValue = reader.readShort();

		int nTint = reader.readInt();
		int reserved = 8;
		reader.skip(reserved);
		
		ColorInfo xclr = new ColorInfo(ctType, nTint, xclrValue);
		
		return xclr;
	}
	
	/** 
	 * Parse the CFVO information.
	 */
	public static final Datum parseCFVO(BiffReader reader){

		double NumVal = 0;
		byte[]  formulaBytes = null;

		int type = reader.readByte();
		int ValLength = reader.readShort();

		// Type 1 with length 0 reads an eight-byte number, while type 1 with length 12 reads a
		// formula and no number. Types 4 and 5 always read a trailing number. Unlisted types read
		// nothing past the header.
		switch(type){
		case 2:
		case 3:
			if( ValLength > 0 ){
				formulaBytes = readFormula(reader, ValLength);
			}
			break;
		case 1:
			if( ValLength == 0 ){
				NumVal = reader.readDouble();
			}
			else{
				formulaBytes = readFormula(reader, ValLength);
			}
			break;
		case 4:
		case 5:
			if( ValLength > 0 ){
				formulaBytes  = readFormula(reader, ValLength);
			}
			NumVal = reader.readDouble();
			break;
		case 7:
			// Type 7 needs a formula, so a zero length throws.
			if(ValLength == 0){
				throw new IllegalStateException();
			}
			formulaBytes = readFormula(reader, ValLength);
			break;
	    default:
	        break;
		}
		
		Datum datumObj = new Datum(type, NumVal, formulaBytes);
		
	  	return datumObj;
	}
	
	/**
	 * Parses the gradient information.
	 */
	public static final AxisScale parseGradient(AxisScale axisScale, BiffReader reader){
		// The flag is true when bit 0 is clear; the values are written into the given scale and
		// also returned in a new one.
		boolean bAuto = (reader.readInt() & 1) == 0;
		axisScale.logScale = bAuto;
		double minimum = reader.readDouble();
		axisScale.minimum = minimum;
		double maximum = reader.readDouble();
		axisScale.maximum = maximum;
		double step = reader.readDouble();
		axisScale.step = step;
		double origin = reader.readDouble();
		axisScale.origin = origin;
		double scale = reader.readDouble();
		axisScale.scale = scale;
		AxisScale scaling = new AxisScale(bAuto, minimum, maximum, step, origin, scale);
		
		return scaling;
	}

	/**
	 * Parses GradientStop structure.
	 */
	public static final ScaledRef parseGradientStop(Sheet sheet, BiffReader reader){
		// A stop takes 22 bytes: two for the type, four for the color, and eight each for position
		// and tint.
		int ColorType = reader.readShort();
		int rgb = reader.readInt();
		double position = reader.readDouble();
		double tint = reader.readDouble();
		
		if(ColorType == 2){
			rgb = abgr2argb(rgb);
		}
		else if ( ColorType == 3 ){
			rgb = CVFilterUtils.convertThemeColor2Rgb((CVSheet)sheet, rgb, (float)tint);
			tint = 0;
			ColorType = 2;
		}

		ColorInfo fgColor = new ColorInfo(ColorType, rgb, tint);
		
		ScaledRef stopcolor = new ScaledRef(fgColor, position);
		
		return stopcolor;
	}
	
	/** 
	 * Reads the formula bytes.
	 */
	public static final byte[] readFormula(BiffReader reader, int length)
	{
		byte[] formulaBytes = null; 
		// A zero length returns null without moving the reader.
		if (length != 0) {
			byte[] encodedData = new byte[length + 2];
			System.arraycopy(reader.getRecord(), reader.getPos(), encodedData, 2, length);
			reader.skip(length);
			// The two-byte length prefix is little-endian, so 300 (0x012C) is stored as 0x2C
			// followed by 0x01.
			encodedData[0] = (byte) (length & 0x000000FF);
			encodedData[1] = (byte) ((length >> 8) & 0x000000FF);

			formulaBytes = reader.getFormulaParser().parse(encodedData, 0, encodedData.length);
		}

		return formulaBytes;
	}
	
	/**
	 * Makes the rule template parameter.
	 */
	public static final RuleTemplateParams makeRuleTemplateParams(int templateType, int[] PARAMS)
	{
		RuleTemplateParams templateParams = null;
		
		switch(templateType){
		case 5:
			// Only PARAMS[0] is used; for example, 0x0A01 gives top true, percent false and rank
			// 10.
			boolean fTop     = (PARAMS[0] & 0x01) == 1;
			boolean fPercent = ((PARAMS[0] & 0x02) >> 1) == 1;
			int rank     = (PARAMS[0] & 0x00FFFF00) >> 8;
			templateParams = new FilterRule(fTop, fPercent, rank);
			break;
		case 8:
			templateParams = new TextRule(PARAMS[0]&0xFFFF);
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
			templateParams = new TextRule(PARAMS[0]&0xFFFF);
			break;
		case 25:
		case 26:
		case 29:
		case 30:
			templateParams = new AverageRule(PARAMS[0]&0xFFFF);
			break;
		default:
			templateParams = null;
			break;
		}
		
		return templateParams;
	}

	public static final int abgr2argb(int value)
	{
		// Swaps the lowest and third bytes and keeps alpha and green in place, so 0x00112233
		// becomes 0x00332211.
		int alpha = (value >> 24) & 0xFF;
		int blue = value & 0xFF;
		int green = (value >> 8) & 0xFF;
		int red = (value >> 16) & 0xFF;
		return (alpha & 0xFF) << 24 | (blue & 0xFF) << 16 | (green & 0xFF) << 8 | (red & 0xFF);
	}	
}
