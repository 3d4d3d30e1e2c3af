/*
 * Builds glyph data for 14 standard fonts out of 8 base fonts, lazily and with caching. getFont
 * looks up a standard font number in stdFontTable to get a base font number and a slant. It loads
 * that base font through getBaseFont on first use. getBaseFont inflates a compressed byte block,
 * parses three 256-entry tables of 16-bit values and hands the remaining bytes to an EdgeSet. An
 * upright face and its slanted variants are built from the same base-font arrays. close drops the
 * arrays held by both caches.
 */
package com.tf.thinkdroid.pdf.render;

import com.tf.thinkdroid.pdf.java.rgl.C1;
import com.tf.thinkdroid.pdf.java.rgl.C2;
import com.tf.thinkdroid.pdf.java.rgl.D1;
import com.tf.thinkdroid.pdf.java.rgl.EdgeSet;
import com.tf.thinkdroid.pdf.java.rgl.H1;
import com.tf.thinkdroid.pdf.java.rgl.H2;
import com.tf.thinkdroid.pdf.java.rgl.S1;
import com.tf.thinkdroid.pdf.java.rgl.T1;
import com.tf.thinkdroid.pdf.java.rgl.T2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class RgxFontDict {

	private static final int RgxFontNumChars = 256;
	public static final int numStdFonts = 14;
	private static final int numBaseFonts = 8;
	// base fonts
	private static final int RgxCourierFont = 0;
	private static final int RgxCourierBoldFont = 1;
	private static final int RgxHelveticaFont = 2;
	private static final int RgxHelveticaBoldFont = 3;
	private static final int RgxSymbolFont = 4;
	private static final int RgxTimesBoldFont = 5;
	private static final int RgxTimesRomanFont = 6;
	private static final int RgxZapfDingbatsFont = 7;

	/**
	 * Indexed by standard font number 0..13. Each entry names the base font whose glyph data it
	 * reuses and the italicSlant handed to RgxFont. For example, entry 3 reuses base 0 with slant
	 * 19, so oblique and italic faces need no glyph data of their own.
	 */
	private static final stdFontInfo [] stdFontTable =
	{
			// Courier
			new stdFontInfo(RgxCourierFont, 0),
			// Courier-Bold
			new stdFontInfo(RgxCourierBoldFont, 0),
			// Courier-BoldOblique
			new stdFontInfo(RgxCourierBoldFont, 19),
			// Courier-Oblique
			new stdFontInfo(RgxCourierFont, 19),
			// Helvetica
			new stdFontInfo(RgxHelveticaFont, 0),
			// Helvetica-Bold
			new stdFontInfo(RgxHelveticaBoldFont, 0),
			// Helvetica-BoldOblique
			new stdFontInfo(RgxHelveticaBoldFont, 21),
			// Helvetica-Oblique
			new stdFontInfo(RgxHelveticaFont, 21),
			// Symbol
			new stdFontInfo(RgxSymbolFont, 0),
			// Times-Bold
			new stdFontInfo(RgxTimesBoldFont, 0),
			// Times-BoldItalic
			new stdFontInfo(RgxTimesBoldFont, 29),
			// Times-Italic
			new stdFontInfo(RgxTimesRomanFont, 29),
			// Times-Roman
			new stdFontInfo(RgxTimesRomanFont, 0),
			// ZapfDingbats
			new stdFontInfo(RgxZapfDingbatsFont, 0),
	};

	/**
	 * Two lazy caches: base fonts indexed by base number, and built fonts indexed by standard
	 * number. A slot stays null until its first successful load.
	 */
	private rgxBaseFont[] rgxBaseFonts = new rgxBaseFont[numBaseFonts];
	private RgxFont[] rgxFonts = new RgxFont[numStdFonts];

	private static class rgxBaseFont {
		short[] xOffsets;
		short[] baselines;
		EdgeSet edgeSet;

		rgxBaseFont(short[] xOffsets,
				short[] baselines,
				EdgeSet edgeSet) {
			this.xOffsets = xOffsets;
			this.baselines = baselines;
			this.edgeSet = edgeSet;
		}
	}

	private static class stdFontInfo {
		int baseFontNumber;
		int italicSlant;

		stdFontInfo(int baseFontNumber, int italicSlant) {
			this.baseFontNumber = baseFontNumber;
			this.italicSlant = italicSlant;
		}
	}

	/**
	 * Nulls the glyph arrays and edge sets inside every cached entry but leaves the cache slots
	 * themselves non-null, so later getFont or getBaseFont calls return those emptied entries
	 * instead of reloading.
	 */
	public void close() {
		for (int i = 0; i < numBaseFonts; i++) {
			if (rgxBaseFonts[i] != null) {
				rgxBaseFonts[i].xOffsets = null;
				rgxBaseFonts[i].baselines = null;
				rgxBaseFonts[i].edgeSet = null;
			}
		}
		for (int i = 0; i < numStdFonts; i++) {
			if (rgxFonts[i] != null) {
				rgxFonts[i].xOffsets = null;
				rgxFonts[i].baselines = null;
				rgxFonts[i].edgeSet = null;
			}
		}
	}

	/**
	 * Loads base font fontNumber (0..7) on first call and caches it. On a short read or an
	 * IOException it returns null without caching, so a later call tries the load again.
	 */
	public rgxBaseFont getBaseFont(int fontNumber) {
		if (rgxBaseFonts[fontNumber] == null) {
			try {
				byte[] fontbytes = null;
				switch (fontNumber) {
				case RgxCourierFont:			fontbytes = (new C1()).getFont(); break;
				case RgxCourierBoldFont:		fontbytes = (new C2()).getFont(); break;
				case RgxHelveticaFont:			fontbytes = (new H1()).getFont(); break;
				case RgxHelveticaBoldFont:		fontbytes = (new H2()).getFont(); break;
				case RgxSymbolFont:				fontbytes = (new S1()).getFont(); break;
				case RgxTimesBoldFont:			fontbytes = (new T2()).getFont(); break;
				case RgxTimesRomanFont:			fontbytes = (new T1()).getFont(); break;
				case RgxZapfDingbatsFont:		fontbytes = (new D1()).getFont(); break;
				}
				// The bytes from getFont are zlib-compressed; everything below reads the inflated
				// stream.
				ByteArrayInputStream in = new ByteArrayInputStream(fontbytes);
				InflaterInputStream iin = new InflaterInputStream(in);
				// read the length of the bytearray that follows
				// read 4 bytes into a 32-bit int
				int count = 0;
				// Big-endian 4-byte length prefix: inflated bytes 00 00 06 40 give count = 0x640 =
				// 1600.
				for (int i = 0; i < 4; i++) {
					int ch1 = iin.read();
					count = (count << 8) + (ch1 & 0xFF);
				}
				// have length, so read in all of the remaining bytes until an EOF is reached
				byte[] bytearray = new byte[count];
				int offset = 0;
				int length;
				// A read asking for zero remaining bytes returns 0, and a read at end of stream
				// returns -1, so the loop stops once the buffer is full or the data runs out.
				while ((length = iin.read(bytearray, offset, (count - offset))) > 0) {
					offset += length;
				}
				iin.close();
				// did the correct number of bytes get read?
				if (offset != count)	// doesn't match so return null
					return null;
				// process the bytearray
				short[] xOffsets = new short[RgxFontNumChars];
				int byteindex = 0;
				// Three tables of 256 big-endian signed 16-bit values follow, 1536 bytes in all.
				// The high byte is sign-extended, so bytes FF 38 give -256 + 56 = -200.
				for (int i = 0; i < xOffsets.length; i++) {
					xOffsets[i] = (short) ((bytearray[byteindex] << 8) + (bytearray[byteindex + 1] & 0xFF));
					byteindex += 2;
				}
				short[] baselines = new short[RgxFontNumChars];
				for (int i = 0; i < baselines.length; i++) {
					baselines[i] = (short) ((bytearray[byteindex] << 8) + (bytearray[byteindex + 1] & 0xFF));
					byteindex += 2;
				}
				// Per-character indices into the edge data that follows the tables; they go to
				// EdgeSet.setInfo together with that data.
				short[] edgeSetIndices = new short[RgxFontNumChars];
				for (int i = 0; i < edgeSetIndices.length; i++) {
					edgeSetIndices[i] = (short) ((bytearray[byteindex] << 8) + (bytearray[byteindex + 1] & 0xFF));
					byteindex += 2;
				}
				// Everything after the 1536 table bytes is edge data; with count 1600 that is 64
				// bytes.
				int edgeSetSize = bytearray.length - byteindex;
				byte[] edgeSetBytes = new byte[edgeSetSize];
				System.arraycopy(bytearray, byteindex, edgeSetBytes, 0, edgeSetSize);
				// now... putting it in an EdgeSet
				EdgeSet edgeSet = new EdgeSet(250);
				edgeSet.setInfo(edgeSetBytes, edgeSetIndices, RgxFontNumChars);
				rgxBaseFonts[fontNumber] = new rgxBaseFont(xOffsets, baselines, edgeSet);
			} catch (IOException ioe) {
				return null;
			}
		}
		return rgxBaseFonts[fontNumber];
	}

	/**
	 * Returns the cached RgxFont for stdFontNumber (0..13, ordered as in stdFontTable). On first
	 * request it builds the font from its base font's three parts plus the table's slant, so fonts
	 * that share a base also share those arrays.
	 */
	public RgxFont getFont(int stdFontNumber) {
		// build RgxFont the first time its requested
		if (rgxFonts[stdFontNumber] == null) {
			rgxBaseFont baseFont = getBaseFont(stdFontTable[stdFontNumber].baseFontNumber);
			int italicSlant = stdFontTable[stdFontNumber].italicSlant;
			rgxFonts[stdFontNumber] = new RgxFont(baseFont.xOffsets, baseFont.baselines,
					baseFont.edgeSet, italicSlant);
		}
		return rgxFonts[stdFontNumber];
	}
}
