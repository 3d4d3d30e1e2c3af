package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.LittleEndianInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The header of a device independent bitmap: BITMAPINFOHEADER (or the older 12-byte
 * BITMAPCOREHEADER), the colour masks of BI_BITFIELDS and the colour table.
 */
public class BmpInfoHeader {

	public long width;
	public long height;
	public int bitsPerPixel;
	public int compression;
	/** 5-5-5 masks of a 16-bit bitmap unless BI_BITFIELDS gives others. */
	public int r_mask = 0x7C00, g_mask = 0x03E0, b_mask = 0x001F;

	private BmpPalette palette;

	/** The colour table as ARGB values. */
	public static class BmpPalette {
		public int[] colors;

		BmpPalette(int[] colors) {
			this.colors = colors;
		}
	}

	/**
	 * Reads the header from the stream.
	 * @param orRop true when the bitmap is drawn with an OR raster operation (SRCPAINT): black
	 *        leaves the target as it is, so black colour table entries are made transparent.
	 */
	public BmpInfoHeader(LittleEndianInputStream in, boolean orRop) throws IOException {
		read(in, -1, orRop);
	}

	/**
	 * Reads the header from the given bytes (header and colour table, as cbBmi of a record gives
	 * them).
	 */
	public BmpInfoHeader(byte[] header, boolean orRop) throws IOException {
		read(new LittleEndianInputStream(new ByteArrayInputStream(header)), header.length, orRop);
	}

	public BmpPalette getPalette() {
		return palette;
	}

	private void read(LittleEndianInputStream in, int available, boolean orRop) throws IOException {
		int size = in.readDWORD();
		int colorSize = 4;
		int colorsUsed = 0;
		if (size == 12) {
			// BITMAPCOREHEADER: 16-bit sizes and RGBTRIPLE colours
			width = in.readWORD();
			height = in.readWORD();
			in.readWORD();
			bitsPerPixel = in.readWORD();
			colorSize = 3;
		} else {
			width = in.readDWORD();
			height = in.readDWORD();
			in.readWORD();
			bitsPerPixel = in.readWORD();
			compression = in.readDWORD();
			in.readDWORD(); // size of the image
			in.readDWORD(); // pixels per metre, x
			in.readDWORD(); // pixels per metre, y
			colorsUsed = in.readDWORD();
			in.readDWORD(); // important colours
			if (size > 40) {
				in.readByte(size - 40);
			}
			if (compression == 3 && size == 40) {
				r_mask = in.readDWORD();
				g_mask = in.readDWORD();
				b_mask = in.readDWORD();
			}
		}
		int count = colorsUsed;
		if (count == 0 && bitsPerPixel <= 8) {
			count = 1 << bitsPerPixel;
		}
		if (available >= 0) {
			// a header given as bytes holds no more colours than it has room for
			int read = size == 12 ? 12 : size + (compression == 3 && size == 40 ? 12 : 0);
			count = Math.min(count, Math.max(0, (available - read) / colorSize));
		}
		if (count < 0 || count > 65536) {
			throw new IOException("Invalid colour table size: " + count);
		}
		if (count > 0) {
			int[] colors = new int[count];
			for (int i = 0; i < count; i++) {
				int b = in.readUnsignedByte();
				int g = in.readUnsignedByte();
				int r = in.readUnsignedByte();
				if (colorSize == 4) {
					in.readByte();
				}
				colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
				if (orRop && (colors[i] & 0xFFFFFF) == 0) {
					colors[i] = 0;
				}
			}
			palette = new BmpPalette(colors);
		} else {
			palette = new BmpPalette(null);
		}
	}
}
