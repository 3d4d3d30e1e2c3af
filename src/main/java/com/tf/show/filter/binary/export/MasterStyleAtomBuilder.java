/*
 * Serializes a master's text styles into style records. createMasterStyleAtom writes types 0, 1, 2
 * and 4 itself: level 0 is written field by field, and later levels go through
 * ParagraphStyleWriter and CharStyleWriter. It hands types 5 to 8 to createChildMasterStyleAtom,
 * and createExMasterStyleAtom writes the extra bullet data per level. Each path writes into a
 * CharArrayWriter, then copies every char into the int array of a new MAtom whose header options
 * hold the type times 16. The two flag helpers at the end are also called by both writer classes.
 */
package com.tf.show.filter.binary.export;

import com.tf.base.TFLog;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleLevels;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.util.UnitConverter;

import java.io.CharArrayWriter;

public final class MasterStyleAtomBuilder {

	/**
	 * Creates a master style atom.
	 * @param accessor The document providing the text styles.
	 * @param type The type of the style depending on which level is the attribute applied to.
	 * @return The text style atom which is built by the input source, or null for an unsupported type.
	 */
	public static MAtom createMasterStyleAtom(TextRangeAccessor accessor, int type) {
		MAtom atom = null;
		
		// A type with no case here, such as 3, leaves atom null, so null is returned.
		switch (type) {
			case 0:
			case 1:
			case 2:
			case 4:
				// Type 0 has a single level; types 1, 2 and 4 have five.
				int levelSize = 5;
				if (type == 0 || type == 6) {
					levelSize = 1;
				}
				
				int styleLevel = TextStyleLevels.getStyleIndex(type);
				// Level 0 writes every field below after constant flag words, whereas later levels
				// write only the fields whose flag bits are set.
				TextStyle textStyle = accessor.getTextRange(styleLevel, 0);
				
				CharArrayWriter writer = new CharArrayWriter();
				
				// write levelSize
				DrawingRecordUtil.writeShort(writer, levelSize);
				
				//write paragraph flag
				final int paraStyleFlag = 4193791;
				DrawingRecordUtil.writeInt(writer, paraStyleFlag);
				
				// write fontFlags
				int flags = getFontFlags(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);
				
				// write display format
				flags = TextAttributes.getBulletChar(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);
				
				// write font
				flags = TextAttributes.getBulletFontIndex(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);
				
				// write font size 
				flags = TextAttributes.getBulletSize(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);
				
				// write color
				long encoded_color = 0;
				MSOColor msoColor = TextAttributes.getBulletColor(textStyle);
				// A missing bullet color is written as the fixed value -16777216L instead of going
				// through toEncodedColor.
				if(null == msoColor) {
					encoded_color = -16777216L;
					DrawingRecordUtil.writeLong(writer, encoded_color);
				} else {
					DrawingRecordUtil.writeLong(writer, ShowRecordUtils.toEncodedColor(msoColor, accessor));
				}
				
				// write alignment
				flags = TextAttributes.getAlignment(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);
				
				//write lineSpacing
				flags = TextAttributes.getLineSpacing(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);
				
				// write spaceAbove
				flags = TextAttributes.getSpaceAbove(textStyle);
				DrawingRecordUtil.writeShort(writer, flags); 
				
				//write spaceBelow
				flags = TextAttributes.getSpaceBelow(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);  
				
				//write leftMargin
				flags = UnitConverter.tenthsToQuarterPoints(TextAttributes.getLeftMargin(textStyle));
				DrawingRecordUtil.writeShort(writer, flags);  
				
				//write indent
				flags = UnitConverter.tenthsToQuarterPoints(TextAttributes.getLeftMargin(textStyle) + TextAttributes.getIndent(textStyle));
				// The indent field converts the sum of left margin and indent, not the indent
				// alone; margin 360 with indent -180 passes 180 to the converter.
				DrawingRecordUtil.writeShort(writer, flags);  
				
				// write defaultTabSize
				flags = TextAttributes.getDefaultTabSize(textStyle);
				// -1 marks an unset default tab size; the fallback 576 is written as is, without
				// the tenths conversion.
				if(flags != -1 ) {
					DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(flags));  
				}else{
					DrawingRecordUtil.writeShort(writer, 576);  
					
				}
				
				// write tabSize
				final TabSet tabSet = TextAttributes.getTabSet(textStyle);
				// A tab list is a count followed by one position/alignment pair per stop; a null
				// set writes only a count of 0.
				if (tabSet != null) {
					DrawingRecordUtil.writeShort(writer, tabSet.size());
					for (int i = 0; i < tabSet.size(); i++) {
						final TabStop tabStop = tabSet.getTabStop(i);
						DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints((int) tabStop.position));
						DrawingRecordUtil.writeShort(writer, tabStop.alignment);
					}
				} else {
					DrawingRecordUtil.writeShort(writer, 0);
				}
				
				// write fontAlign (always 0)
				DrawingRecordUtil.writeShort(writer, 0);			
				
				// line break
				flags = 0;
				// Bits are 1 for east-Asian line break, 2 for latin line break and 4 for hanging
				// punctuation, the same short ParagraphStyleWriter builds.
				if(TextAttributes.isEastAsianLineBreak(textStyle)) {
					flags |= 1;
				}
				if(TextAttributes.isLatinLineBreak(textStyle)) {
					flags |= 2;
				}
				if(TextAttributes.getHangingPunctuation(textStyle)) {
					flags |= 4;
				}
				DrawingRecordUtil.writeShort(writer, flags);
				
				// write directionIsRight
				DrawingRecordUtil.writeShort(writer, TextAttributes.getRightToLeft(textStyle));
				
				/** write flags */
				flags = 15728639;
				DrawingRecordUtil.writeInt(writer, flags);
				
				/** write charStyleFlags(16byte) */
				// fontStyleFlags
				flags = getParagraphFlags(textStyle);
				DrawingRecordUtil.writeShort(writer, flags);
				
				final String lang = ShowRecordUtils.getTextLanguage(textStyle, accessor, false); 
				final String langAsia = ShowRecordUtils.getTextLanguage(textStyle, accessor, true);
				// fontLatin
				flags = ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexLatin(textStyle), lang, accessor);
				DrawingRecordUtil.writeShort(writer, flags);
				
				//fontAsia
				flags = ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexAsia(textStyle), langAsia, accessor);
				DrawingRecordUtil.writeShort(writer, flags);
				
				//fontCs
				flags = ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexCs(textStyle), lang, accessor);
				DrawingRecordUtil.writeShort(writer, flags);
				
				//fontSymbol
				flags = 0xFFFF;
				DrawingRecordUtil.writeShort(writer, flags);
				
				//fontSize
				
				float fontSize = TextAttributes.getFontSize(textStyle);
				flags = Math.round( (type == 2) ? 12f : fontSize); // type 2에서는 12를 적용한다.
				DrawingRecordUtil.writeShort(writer, flags);
				
				//color
				DrawingRecordUtil.writeLong(writer, ShowRecordUtils.toEncodedColor(TextAttributes.getTextFillFormat(textStyle ).getColor(), accessor));
				
				//font super style 
				flags = 0;
				DrawingRecordUtil.writeShort(writer, flags);
				
				// Levels 1 to levelSize-1 use the flag-driven writers, so for type 0 the loop body
				// never runs. A null level is skipped, so fewer level blocks than the count
				// written first can follow.
				for( int level=1; level < levelSize; level++ ) {
					TextStyle levelStyle = accessor.getTextRange(styleLevel, level);
					
					if ( levelStyle != null ) {
						//write paragraph
						ParagraphStyleWriter.writeParagraphStyle(writer, levelStyle, type, accessor);
						//write char
						Object levelFontSize = levelStyle.getLocalAttribute(1);
						if (type == 2) {
							// The stored size is set only for this write and restored
							// afterwards.
							TextAttributes.setFontSize(levelStyle, 12f); // type 2에서는 12를 적용한다.
						}
						CharStyleWriter.writeCharStyle(writer, levelStyle, accessor);
						if (type == 2) {
							// The value read by getLocalAttribute before the override is put back
							// here, after CharStyleWriter has already written the 12.
							levelStyle.addAttribute(1, levelFontSize);
						}
					}
				}
				
				atom = (MAtom)ShowRecordUtils.createRecord(4003);
				// Multiplying by 16 places the type above the low four bits of the options: type 4
				// gives 64.
				atom.getHeader().setOptions(type * 16);
				
				int len = writer.size();
				int[] datas = new int[len];
				
				char[] originDatas = writer.toCharArray();
				// Each char becomes one int, so the length set below counts chars.
				for( int i=0; i<writer.size(); i++ )
					datas[i] = originDatas[i];
				
				atom.data = datas;
				atom.setLength(len);
				break;
				
			case 5:
			case 6:
			case 7:
			case 8:
				atom = createChildMasterStyleAtom(accessor, type);
				break;
		}
			
		return atom;
	}

	/**
	 * Writes types 5 to 8; type 6 has one level and the others have five. Each written level is a
	 * depth short holding its index, then a ParagraphStyleWriter block with the type as levelType.
	 * Types 5 and 6 follow it with a zero int, and types 7 and 8 with a CharStyleWriter block.
	 */
	private static MAtom createChildMasterStyleAtom(TextRangeAccessor accessor, int level) {
		int levelSize = 5;
		if (level == 6) {
			levelSize = 1;
		}
		
		CharArrayWriter writer = new CharArrayWriter();
		
		// write outlineTextPropsCount
		DrawingRecordUtil.writeShort(writer, levelSize);
		
		int styleLevel = TextStyleLevels.getStyleIndex(level);
		for( int i=0; i<levelSize; i++ ) {
			TextStyle levelStyle = accessor.getTextRange(styleLevel, i);
			
			// A null style is logged and leaves no entry for its index; because the depth written
			// next is i, later entries still carry their own level number.
			if ( levelStyle == null ) {
				TFLog.debug(TFLog.Category.SHOW, "MasterStyle.createChildMasterStyleAtom() --> style for level " + styleLevel + " :" + i + " is null");
				continue;
			}
			
			//write depth
			DrawingRecordUtil.writeShort(writer, i);
			
			// write paragraph
			ParagraphStyleWriter.writeParagraphStyle(writer, levelStyle, level, accessor);
			
			// write char
			if (level == 6 || level == 5) {
				// always 0
				DrawingRecordUtil.writeInt(writer, 0);
			} else {
				CharStyleWriter.writeCharStyle(writer, levelStyle, accessor);
			}
		}
	
		MAtom atom = (MAtom)ShowRecordUtils.createRecord(4003);
		atom.getHeader().setOptions(level * 16);
		
		int len = writer.size();
		int[] datas = new int[len];
		
		char[] originDatas = writer.toCharArray();
		for( int i=0; i<writer.size(); i++ )
			datas[i] = (int)originDatas[i];
		
		atom.data = datas;
		atom.setLength(len);
		
		return atom;
	}
	
	/**
	 * Types 7 and 8 read the type-1 styles but keep their own type in the header options. Returns
	 * null when no level has a picture or automatic-number bullet.
	 */
	public static MAtom createExMasterStyleAtom(TextRangeAccessor accessor, int level) {
		
		int styleType = level;
		if( level == 7 || level == 8 )
			styleType = 1;
		
		int levelSize = 5;
		if ( level == 0 || level == 6 ) {
			levelSize = 1;
		}
		
		CharArrayWriter writer = new CharArrayWriter();
		
		//write outlineTextPropsCount
		DrawingRecordUtil.writeShort(writer, levelSize);
		
		boolean hasExParaAtt = false;
		
		TextStyle style;
		int styleLevel = TextStyleLevels.getStyleIndex(styleType);
		
		for( int i=0; i<levelSize; i++ ) {
			style = accessor.getTextRange(styleLevel, i);
			
			if ( style == null ) {
				TFLog.debug(TFLog.Category.SHOW, "MasterStyle.createExMasterStyleAtom() --> style for level " + styleLevel + " :" + i + " is null");
				continue;
			}
			
			boolean hasBuImage = TextAttributes.getBulletImageOn(style);
			boolean hasBuAuto = TextAttributes.getBulletNumberOn( style );
			
			boolean hasExPara = false;
			if(hasBuImage || hasBuAuto)
			{
				hasExPara = true;
				hasExParaAtt = true;
			}
			
			if(!hasExPara)
			{
				// no ext para att. pre init flag
				DrawingRecordUtil.writeInt(writer, 0);
				
			}
			else
			{
				// Picture bullets set 0x800000 and automatic numbering adds 0x1000000 and
				// 0x2000000; with both on the mask is 0x3800000.
				int masks = 0;
				if(hasBuImage)
					masks |= 0x800000;
				if(hasBuAuto)
					masks = masks | 0x1000000 | 0x2000000;
				
				// write ext para att flag
				DrawingRecordUtil.writeInt(writer, masks);
				
				// The picture bullet data comes first; when both are on, the numbering data
				// follows it.
				if(hasBuImage)
				{
					// The stored picture index is written one lower, e.g. 1 becomes 0.
					DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletImageIndex(style) - 1);
					
				}
				if(hasBuAuto)
				{
					DrawingRecordUtil.writeInt(writer, TextAttributes.getBulletNumberKind(style));
					DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletNumberStart(style));
				}
			}
			
			// Every written level ends with a zero int, whether or not it carried bullet data.
			DrawingRecordUtil.writeInt(writer, 0);
		}
		
		MAtom atom = null;
		
		// If no level set hasExParaAtt, everything written above is discarded and no record is
		// made.
		if(!hasExParaAtt)
		{
			atom = null;
		}
		else
		{
			atom = (MAtom)ShowRecordUtils.createRecord(4013);
			atom.getHeader().setOptions(level * 16);
			atom.setLength(writer.size());
			atom.data = new int[writer.size()];
			
			char[] originDatas = writer.toCharArray();
			
			for( int i=0; i<writer.size(); i++ )
				atom.data[i] = (int)originDatas[i];
			
		}
		
		return atom;
	}
	
	/**
	 * Sets a bit only when its key is defined and the value is on: 1 for bullet on, 2 for bullet
	 * font on, 4 for bullet color on, 8 for bullet size on. Keys 94 and 95 map to the same bits
	 * ParagraphStyleWriter uses for them.
	 */
	static int getFontFlags(AttributeMap attrs){
		int flags = 0;
		
		if (attrs.isDefined(86)) {
			if(TextAttributes.getBulletOn(attrs)) {
				flags |= 1;
			}
		}
		
		if (attrs.isDefined(93)) {
			if(TextAttributes.getBulletFontOn(attrs)) {
				flags |= 2;
			}
		}

		if (attrs.isDefined(95)) {
			if(TextAttributes.getBulletSizeOn(attrs)) {
				flags |= 8;
			}
		}	
		
		if (attrs.isDefined(94)) {
			if(TextAttributes.getBulletColorOn(attrs)) {
				flags |= 4;
			}
		}		

		return flags;
	}
	
	/**
	 * Builds the character style short from bold 0x01, italic 0x02, a non-zero underline type
	 * 0x04, shadow 0x10 and emboss 0x200, each only when its key is defined and the value is on.
	 */
	static int getParagraphFlags(AttributeMap attrs){
		int flags = 0;
		
		if (attrs.isDefined(3)) {
			if(TextAttributes.getBold(attrs)) {
				flags = flags | 0x01;
			}
		}
		
		if (attrs.isDefined(4)) {
			if(TextAttributes.getItalic(attrs)) {
				flags = flags | 0x02;
			}
		}
		
		if (attrs.isDefined(28)) {
			if(TextAttributes.getUnderlineType(attrs) != 0) {
				flags = flags | 0x04;
			}
		}
		
		if (attrs.isDefined(6)) {
			if(TextAttributes.getShadow(attrs)) {
				flags = flags | 0x10;
			}
		}
		
		// emboss	
		if (attrs.isDefined(5)) {
			if(TextAttributes.getEmboss(attrs)) {
				flags = flags | 0x0200;
			}
		}
		
		// The mask keeps the bits set above and 0x80 is always added: bold plus emboss gives
		// 0x281, and nothing defined gives 0x80.
		flags = (flags & 0x2ff) | 0x80;	
		
		return flags;
	}
}
