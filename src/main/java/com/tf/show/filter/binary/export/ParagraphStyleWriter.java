/*
 * Writes one level's paragraph properties the same way CharStyleWriter writes character ones. A
 * flag word marks which attribute keys are defined, and only the matching fields follow, in a
 * fixed order. levelType changes only how type 5 handles left margin and indent. The bullet short
 * comes from MasterStyleAtomBuilder.getFontFlags.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.animation.BitmaskUtil;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.util.UnitConverter;
import com.tf.drawing.filter.DrawingRecordUtil;

import java.io.Writer;

public final class ParagraphStyleWriter {
	
    public static Writer writeParagraphStyle(Writer writer, AttributeMap attrs, int levelType, TextRangeAccessor accessor ) {
	
		// paragraph style flags
		int flags = 0;
		if (attrs.isDefined(86))
			flags |= 0x1;
		
		if (attrs.isDefined(93))
			flags |= 0x2;
		
		if (attrs.isDefined(95))
			flags |= 0x8;
		
		if (attrs.isDefined(94))
			flags |= 0x4;
		
		if (attrs.isDefined(90))
			flags |= 0x80;
		
		if (attrs.isDefined(89))
			flags |= 0x10;
		
		if (attrs.isDefined(92))
			flags |= 0x40;
		
		if (attrs.isDefined(91))
			flags |= 0x20;
		
		if (attrs.isDefined(70))
			flags |= 0x800;
		
		if (attrs.isDefined(81))
			flags |= 0x1000;
		
		if (attrs.isDefined(82))
			flags |= 0x2000;
		
		if (attrs.isDefined(83))
			flags |= 0x4000;
		
		if (attrs.isDefined(75))
			flags |= 0x100;
		
		if (attrs.isDefined(78))
			flags |= 0x400;
		
		if (attrs.isDefined(72))
			flags |= 0x20000;
		
		if (attrs.isDefined(76))
			flags |= 0x40000;
		
		if (attrs.isDefined(74))
			flags |= 0x80000;
		
		// type 5: a left margin without an indent is written as an indent
		if (levelType == 5 && !BitmaskUtil.isSet( flags, 256) && BitmaskUtil.isSet( flags, 1024)) {
			// OR-ing 0x100 and then subtracting 1024 clears the margin bit, which the condition
			// has shown is set: 0x400 becomes 0x100, and 0x1400 becomes 0x1100.
			flags = (flags | 0x100) - 1024;
		}
		
		// Readers learn from this word alone which fields follow. The writes below keep the order
		// bullet char, font, size, color, alignment, spacings, margin, indent and line break,
		// which differs from bit order.
		DrawingRecordUtil.writeInt(writer, flags);

		// Bits 0x1 to 0x8 come from the same four keys getFontFlags reads, so the bullet short is
		// present when any of them is defined.
		if ((flags & 0xf) != 0) {
			int styleFlags = MasterStyleAtomBuilder.getFontFlags(attrs);
			DrawingRecordUtil.writeShort(writer, styleFlags);
		}		
		
		// bullet display
		if( BitmaskUtil.isSet( flags, 128 ) ) {
			DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletChar(attrs));
		}
		
		// bullet font
		if( BitmaskUtil.isSet( flags, 16 ) ) {
			DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletFontIndex(attrs));
		}
		
		// bullet size
		if( BitmaskUtil.isSet( flags, 64 ) ) {
			DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletSize(attrs));
		}
		
		// bullet color
		if( BitmaskUtil.isSet( flags, 32 ) ) {
			DrawingRecordUtil.writeLong(writer, ShowRecordUtils.toEncodedColor( TextAttributes.getBulletColor(attrs), accessor ));
		}
		
		//alignment
		if( BitmaskUtil.isSet( flags, 2048 ) ) {
			int alignment = TextAttributes.getAlignment(attrs);
			DrawingRecordUtil.writeShort(writer, alignment);
		}
		
		//lineSpacing
		if( BitmaskUtil.isSet( flags, 4096 ) ) {
			DrawingRecordUtil.writeShort(writer, TextAttributes.getLineSpacing(attrs));
		}
		
		// spaceAbove
		if( BitmaskUtil.isSet( flags, 8192 ) ) {
			DrawingRecordUtil.writeShort(writer, TextAttributes.getSpaceAbove(attrs));
		}
		
		//spaceBelow
		if( BitmaskUtil.isSet( flags, 16384 ) ) {
			DrawingRecordUtil.writeShort(writer, TextAttributes.getSpaceBelow(attrs));
		}
		
		//leftMargin
		//indent
		if( levelType == 5 && BitmaskUtil.isSet( flags, 256 ) && !BitmaskUtil.isSet( flags, 1024 ) ) {
			// For type 5 with only the 0x100 bit, the single value written is the left margin
			// alone, not margin plus indent; this covers the word rewritten above.
			DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(TextAttributes.getLeftMargin(attrs)));
			
		} else {
			if( BitmaskUtil.isSet( flags, 1024 ) ) {
				DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(TextAttributes.getLeftMargin(attrs)));
			}
			if( BitmaskUtil.isSet( flags, 256 ) ) {
				DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(TextAttributes.getLeftMargin(attrs) + TextAttributes.getIndent(attrs)));
			}
		}
		
		// line break
		if( BitmaskUtil.isSet( flags, 262144 )
				|| BitmaskUtil.isSet( flags, 131072 )
				|| BitmaskUtil.isSet( flags, 524288 )) {
			// Any of the three line-break bits yields one short whose bits are recomputed from all
			// three attributes; flags can be reused because the flag word is no longer read.
			flags = 0;
			if(TextAttributes.isEastAsianLineBreak(attrs)) {
				flags |= 1;
			}
			if(TextAttributes.isLatinLineBreak(attrs)) {
				flags |= 2;
			}
			if(TextAttributes.getHangingPunctuation(attrs)) {
				flags |= 4;
			}
			DrawingRecordUtil.writeShort(writer, flags);
		}
		
		return writer;
	}
}
