/*
 * Writes one level's character properties into a style record stream. A flag word is built from
 * the attribute keys the map defines and written first; after it, only the fields whose bits are
 * set follow, in a fixed order. MasterStyleAtomBuilder calls it for style levels, and it uses that
 * class's getParagraphFlags for the style short.
 */
package com.tf.show.filter.binary.export;

import com.tf.drawing.FillFormat;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.animation.BitmaskUtil;
import com.tf.show.filter.binary.util.ShowRecordUtils;

import java.io.Writer;

public final class CharStyleWriter {

	public static Writer writeCharStyle(Writer writer, AttributeMap attrs, TextRangeAccessor accessor) {
		// char style flags
		int flags = 0;
		if (attrs.isDefined(3))
			flags |= 0x1;
		
		if (attrs.isDefined(4))
			flags |= 0x2;

		if (attrs.isDefined(28))
			flags |= 0x4;
		
		if (attrs.isDefined(6))
			flags |= 0x10;
		
		if (attrs.isDefined(5))
			flags |= 0x200;
		
		// 0x80 is set unconditionally, so the low byte is never zero and the style short below is
		// always written.
		flags |= 0x80;	
		
		if (attrs.isDefined(12))
			flags |= 0x10000;
		
		if (attrs.isDefined(13))
			flags |= 0x200000;
		
		if (attrs.isDefined(14))
			flags |= 0x400000;
		
		if (attrs.isDefined(17))
			flags |= 0x800000;
		
		if (attrs.isDefined(1) ||
				attrs.isDefined(24))
			flags |= 0x20000;
		
		// The color bit needs key 38 and a fill format that defines FILL_COLOR; key 38 alone
		// writes no color.
		if (attrs.isDefined(38) &&
				TextAttributes.getTextFillFormat(attrs ).isDefined(FillFormat.FILL_COLOR))
			flags |= 0x40000;
		
		if (attrs.isDefined(11))
			flags |= 0x80000;
		
		// Readers learn which fields follow only from this word, so the writes below must keep
		// this order: style, latin, asian, cs, symbol, size, color, script.
		DrawingRecordUtil.writeInt(writer, flags);	
		
		// font style
		if ((flags & 0xff) != 0) {
			int styleFlags = MasterStyleAtomBuilder.getParagraphFlags(attrs);
			DrawingRecordUtil.writeShort(writer, styleFlags);	
		}
		
		final String lang = ShowRecordUtils.getTextLanguage(attrs, accessor, false);
		final String langAsia = ShowRecordUtils.getTextLanguage(attrs, accessor, true);
		// latin font
		if( BitmaskUtil.isSet( flags, 0x10000 ) ) {
			DrawingRecordUtil.writeShort(writer, ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexLatin(attrs), lang, accessor));
		}

		// asian font	
		if( BitmaskUtil.isSet( flags, 0x200000 ) ) {
			DrawingRecordUtil.writeShort(writer, ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexAsia(attrs), langAsia, accessor));
		}

		// cs font
		if( BitmaskUtil.isSet( flags, 0x400000 ) ) {
			DrawingRecordUtil.writeShort(writer, ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexCs(attrs), lang, accessor));
		}
		
		// symbol font	
		if( BitmaskUtil.isSet( flags, 0x800000 ) ) {
			// Unlike the other three fonts, the symbol index is written as stored, without going
			// through findPictureIndex.
			int symbolindex = TextAttributes.getFontIndexSymbol(attrs);
			DrawingRecordUtil.writeShort(writer, symbolindex);
		}
		
		// font size
		if( BitmaskUtil.isSet( flags, 0x20000 ) ) {
			// The float size is rounded to the nearest whole value, e.g. 10.5 becomes 11 and 10.4
			// becomes 10.
			DrawingRecordUtil.writeShort(writer, Math.round( TextAttributes.getFontSize(attrs)));
		}
		
		// font color
		if( BitmaskUtil.isSet( flags, 0x40000 ) ) {
			DrawingRecordUtil.writeLong(writer, ShowRecordUtils.toEncodedColor(TextAttributes.getTextFillFormat(attrs ).getColor(), accessor));
		}
		
		// scriptPower
		if( BitmaskUtil.isSet( flags, 0x80000 ) ) {
			DrawingRecordUtil.writeShort(writer, TextAttributes.getScriptPercent(attrs));
		}
		
		
		return writer;
	}

}
