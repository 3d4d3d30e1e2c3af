/*
 * Turns one differential-format record from the BiffReader into a DifferentialCellFormat, a set of
 * entries each keyed by a byte id. parse reads a 32-bit flags word and a 16-bit word. It then
 * reads up to six optional blocks in a fixed order, each only when one of bits 25 to 30 of the
 * first word is set. Inside the blocks, low bits of the same word work the other way: an entry is
 * added only when its bit is zero. Every block consumes a fixed number of bytes, so a wrong size
 * shifts all later reads. getDifferentialCellFormat hands out the result after parse.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.format.BorderFormat;
import com.tf.spreadsheet.doc.format.ByteFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.IntFormat;
import com.tf.spreadsheet.doc.format.ShortFormat;
import com.tf.spreadsheet.doc.format.StringFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;
import com.tf.spreadsheet.filter.FormatMapper;

import java.io.IOException;

/**
 * Parses a differential format record into a DifferentialCellFormat; each optional block is read only
 * when its flag bit is set, in a fixed order.
 */
public class DXFNRecord extends BiffRecord {
	/**
	 * Created in the constructor, so it is empty until parse fills it.
	 */
	protected DifferentialCellFormat differentialCellFormat;
	
	public DXFNRecord(BiffReader reader) {
		super(reader);
		this.differentialCellFormat = new DifferentialCellFormat();
	}

	@Override
	public void parse() {
		BiffReader reader = getReader();
		int flags1 = reader.readInt();
		int flags2 = reader.readShort();
		
		// Each test masks one bit and shifts it down to bit 0, so it is true exactly when that bit
		// is set; for example, flags1 = 0x04000000 sets only hasFont.
		boolean hasFont = (flags1 & 0x4000000) >> 26 == 1;
		boolean hasAlignment = (flags1 & 0x8000000) >> 27 == 1;
		boolean hasBorder = (flags1 & 0x10000000) >> 28 == 1;
		boolean hasFill = (flags1 & 0x20000000) >> 29 == 1;
		boolean hasProtection = (flags1 & 0x40000000) >> 30 == 1;		
		boolean flag1 = (flags1 & 0x2000000) >> 25 == 1;
		
		
		if(flag1) {
			// Bit 0 of the second flags word chooses between a text entry (id 38) and a
			// single-byte value (id 41).
			boolean flag2 = (1 & flags2) == 1;
			
			if(flag2) {
				try {
					reader.readShort();
					reader.getPos();
					// A length and a flags byte follow; bit 0 of that byte goes to readString as
					// the compressed flag.
					int len = reader.readShort(); // cch
					boolean compressed = (reader.readByte() & 1) == 1;
					RichText rt = reader.readString(compressed, len);
					reader.getPos();
					differentialCellFormat.add(new StringFormat((byte) 38, rt.text));
				} catch (IOException e) {
					// After a failure the reader stays wherever readString stopped, and the later
					// blocks read from there.
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
			} else {
				reader.skip(1);
				short val = (short) reader.readByte();
				differentialCellFormat.add(new ShortFormat((byte) 41, val));
			}
		}
		
		if(hasFont) {
			// When this count is zero, the flags byte and the 62-byte name field are skipped
			// together as 63 bytes.
			int cchz = reader.readByte();
			RichText rt = null;
			if(cchz > 0) {
				int grbit = reader.readByte();
				int pos = reader.getPos();
				boolean compressed = (grbit & 1) == 1;
				
				// the name field takes 62 bytes after the flags byte
				try {
					rt = reader.readString(compressed, cchz);
					// Skips whatever readString left of the 62-byte field; if it consumed 10
					// bytes, 52 are skipped.
					reader.skip(62 - (reader.getPos() - pos));
				} catch (IOException e) {
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
				
				
			} else
				reader.skip(63);
			
			// These reads and skips must keep this exact order and these sizes, because later
			// blocks start where they end.
			int xfDrxo = reader.readInt();
			int xfRrxo = reader.readInt();
			int builtin = reader.readShort();
			int level = reader.readShort();
			int diagRBTL = reader.readByte();
			reader.skip(3);
			int rgdxbrinc = reader.readInt();
			reader.skip(4);
			int pattern_alc = reader.readInt();
			int xfBd1 = reader.readInt();
			int xfBd2 = reader.readInt();
			int xfBd3 = reader.readInt();
			reader.skip(4);
			reader.readInt();
			reader.readInt();
			int flag = reader.readShort();
			boolean defaultAlignMethod = (flag == 0);
			
			// All bits set (-1) marks the value as absent; otherwise it is converted from twips to
			// pixels under id 36.
			if(xfDrxo != -1) {
				differentialCellFormat.add(new IntFormat((byte) 36, UnitConverter.twipsToPixels(xfDrxo)));
			}
			// Ids 27, 26 and 25 are added only when the matching xfBd word is zero and the
			// guarding value is not all ones (65535 or 255).
			if(xfBd1 == 0 && level != 65535) {
				differentialCellFormat.add(new ShortFormat((byte) 27, (short) level));
			}
			if(xfBd2 == 0 && level != 255) {
				differentialCellFormat.add(new ShortFormat((byte) 26, (short) diagRBTL)); 
			}
			if(xfBd3 == 0 && builtin != 65535) {
				differentialCellFormat.add(new ShortFormat((byte) 25, (short) builtin)); 
			}
			// Bits 1 and 7 of pattern_alc are not-present markers; when one is clear, the same bit
			// of xfRrxo gives a 0 or 1 value.
			boolean _unLocked 	= ((pattern_alc & 2) >> 1) == 0;
			boolean _hidden 	= ((pattern_alc & 0x80) >> 7) == 0;

			if(_unLocked) 
				differentialCellFormat.add(new ByteFormat((byte) 28, (byte) ((xfRrxo & 0x2) >> 1)));

			if(_hidden) 
				differentialCellFormat.add(new ByteFormat((byte) 29, (byte) ((xfRrxo & 0x80) >> 7))); 
			
			// The colour index is mapped through the reader's format manager before it is wrapped.
			if(rgdxbrinc != -1) {
				byte cindex = reader.getFormatMgr().mapColorIndex(rgdxbrinc);
				ColorInfo color = new ColorInfo(1, cindex);
				differentialCellFormat.add(new ColorFormat((byte) 5, color));
			}
			
			if(!defaultAlignMethod && rt != null) {
				differentialCellFormat.add(new StringFormat((byte) 24, rt.text)); 
			}			
		}
		
		if(hasAlignment) {
			// alignment_attr
			int alc = reader.readInt();
			int fontIdx = reader.readInt();
			
			// Example: alc = 0x23 gives 3 from bits 0–2 for id 15, 0 from bit 3 for id 20 and 2
			// from bits 4–6 for id 16.
			if(((flags1 & 1) != 0) == false) {
				differentialCellFormat.add(new ByteFormat((byte) 15, 
						(byte) FormatMapper.safeHorzAlignFlag(alc & 0x7)));
			}
			
			if(((flags1 & 4) >> 2) == 0) {
				differentialCellFormat.add(new ByteFormat((byte) 20, (byte) ((alc & 0x8) >> 3)));
			}
			
			if(((flags1 & 2) >> 1) == 0) {
				differentialCellFormat.add(new ByteFormat((byte) 16, 
						(byte) FormatMapper.safeVertAlignFlag((alc & 0x70) >> 4)));
			}
			
			if(((flags1 & 0x10) >> 4) == 0) {
				differentialCellFormat.add(new ByteFormat((byte) 21, (byte)((alc & 0x80) >> 7)));
			}
			
			if(((flags1 & 8) >> 3) == 0) {
				// Bits 8–15 are taken as a whole byte; alc = 0x2D00 gives 45.
				differentialCellFormat.add(new ByteFormat((byte) 17, (byte)((alc & 0xFF00) >> 8)));				
			}
			
			if(((flags1 & 0x40) >> 6) == 0) {
				differentialCellFormat.add(new ByteFormat((byte) 22, (byte)((alc & 0x100000) >> 20))); 
			}
			
			if(((flags1 & 0x80) >> 7) == 0) {
				differentialCellFormat.add(new ByteFormat((byte) 23, (byte)((alc & 0x200000) >> 21))); 
			}
			
			// The masked value is negative when bit 31 is set, so the arithmetic shift gives -1,
			// not 1; comparing with 0 still detects a clear bit.
			if(((flags1 & 0x80000000) >> 31) == 0) {
				differentialCellFormat.add(new ByteFormat((byte) 19, 
						(byte)FormatMapper.safeAlignFlag((alc & 0x600000) >> 22))); 
			}

			if(((flags1 & 0x20) >> 5) == 0) {
				int idx = -1;
				// A fontIdx of 255 falls back to bits 16–19 of alc.
				if(fontIdx != 255) {
					idx = fontIdx;
				} else {
					idx = (alc & 0xf0000) >> 16;
				}
				differentialCellFormat.add(new ByteFormat((byte) 18, (byte) idx)); 
			}
		}
		
		if(hasBorder) {
			// border
			int topIndexAndColor = reader.readInt();
			int colorIndex = reader.readInt();
			if(((flags1 & 0x400) >> 10) == 0) {
				byte borderType = FormatMapper.borderTypeOf(topIndexAndColor & 15);
				// Example: 0x00400001 gives style code 1 and colour index 0x40.
				byte cindex = reader.getFormatMgr().mapColorIndex((byte) ((topIndexAndColor & 0x7f0000) >> 16));
				ColorInfo color = new ColorInfo(1, cindex);
				differentialCellFormat.add(new BorderFormat((byte)8, color, borderType));
			}
			if(((flags1 & 0x800) >> 11) == 0) {
				byte borderType = FormatMapper.borderTypeOf((topIndexAndColor & 0xf0) >> 4);
				byte cindex = reader.getFormatMgr().mapColorIndex((byte) ((topIndexAndColor & 0x3f800000) >> 23));
				ColorInfo color = new ColorInfo(1, cindex);
				differentialCellFormat.add(new BorderFormat((byte)9, color, borderType));
			}
			if(((flags1 & 0x1000) >> 12) == 0) {
				byte borderType = FormatMapper.borderTypeOf((topIndexAndColor & 0xf00) >> 8);
				byte cindex = reader.getFormatMgr().mapColorIndex((byte) (colorIndex & 0x7f));
				ColorInfo color = new ColorInfo(1, cindex);
				differentialCellFormat.add(new BorderFormat((byte)6, color, borderType));
			}
			if(((flags1 & 0x2000) >> 13) == 0) {
				byte borderType = FormatMapper.borderTypeOf((topIndexAndColor & 0xf000) >> 12);
				byte cindex = reader.getFormatMgr().mapColorIndex((byte) ((colorIndex & 0x3f80) >> 7));
				ColorInfo color = new ColorInfo(1, cindex);
				differentialCellFormat.add(new BorderFormat((byte)7, color, borderType));
			}
		}
		
		if(hasFill) {
			// fill
			int builtinIndex = reader.readInt();
			if(((flags1 & 0x10000) >> 16) == 0) {
				byte fpttype = FormatMapper.convertPatternType((byte) ((builtinIndex & 0xfc00) >> 10));
				differentialCellFormat.add(new ByteFormat((byte) 0, fpttype)); 
			}
			if(((flags1 & 0x20000) >> 17) == 0) {
				byte cindex = reader.getFormatMgr().mapColorIndex((byte) ((builtinIndex & 0x7f0000) >> 16));
				ColorInfo color = new ColorInfo(1, cindex);
				differentialCellFormat.add(new ColorFormat((byte) 1, color)); 
			}
			if(((flags1 & 0x40000) >> 18) == 0) {
				byte cindex = reader.getFormatMgr().mapColorIndex((byte) ((builtinIndex & 0x3f800000) >> 23));
				ColorInfo color = new ColorInfo(1, cindex);
				differentialCellFormat.add(new ColorFormat((byte) 2, color)); 
			}

		}
		
		if(hasProtection) {
			int cHorizOverflow = reader.readShort();
			
			// Bits 0 and 1 are read under flags1 bits 8 and 9, and both are stored under id 43.
			if(((flags1 & 0x100) >> 8) == 0) 
				differentialCellFormat.add(new ByteFormat((byte) 43, (byte) (cHorizOverflow & 1))); 
			
			if(((flags1 & 0x200) >> 9) == 0) 
				differentialCellFormat.add(new ByteFormat((byte) 43, (byte) ((cHorizOverflow & 2) >> 1))); 
		}
	}

	/**
	 * Returns the instance that parse filled, not a copy.
	 */
	public DifferentialCellFormat getDifferentialCellFormat() {
		return differentialCellFormat;
	}
}
