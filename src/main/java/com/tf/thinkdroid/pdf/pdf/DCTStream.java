package com.tf.thinkdroid.pdf.pdf;


import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//------------------------------------------------------------------------
// DCTStream
//------------------------------------------------------------------------

/**
 * Decodes JPEG (DCTDecode) data with the platform's JPEG decoder and hands out its samples: one
 * byte per pixel for grayscale images, three (RGB) otherwise.
 */
class DCTStream extends FilterStream {
	private Bitmap bitmap;
	private int numComps;
	private int[] row;
	private int y, x, comp;
	private boolean ok;

	/**
	 * colorXform, the ColorTransform parameter, is left to the platform decoder, which reads the
	 * Adobe marker itself.
	 */
	DCTStream(PDFStream str, int colorXform) {
		super(str);
	}

	void reset() {
		byte[] data = readAll(str);
		numComps = readNumComps(data);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		ok = bitmap != null;
		if (!ok) {
			PDFError.error(getPos(), "Bad DCT data");
		}
		row = ok ? new int[bitmap.getWidth()] : null;
		y = 0;
		x = 0;
		comp = 0;
		if (ok) {
			bitmap.getPixels(row, 0, row.length, 0, 0, row.length, 1);
		}
	}

	/**
	 * The component count of the frame header (SOFn), or 3.
	 */
	private static int readNumComps(byte[] d) {
		int i = 2;
		while (i + 9 < d.length) {
			if ((d[i] & 0xff) != 0xff) {
				++i;
				continue;
			}
			int marker = d[i + 1] & 0xff;
			if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
				return d[i + 9] & 0xff;
			}
			int len = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
			i += 2 + len;
		}
		return 3;
	}

	private int outComps() {
		return numComps == 1 ? 1 : 3;
	}

	int getChar() {
		int c = lookChar();
		if (c != -1) {
			if (++comp == outComps()) {
				comp = 0;
				if (++x == row.length) {
					x = 0;
					if (++y < bitmap.getHeight()) {
						bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
					}
				}
			}
		}
		return c;
	}

	int lookChar() {
		if (!ok || bitmap == null || y >= bitmap.getHeight()) {
			return -1;
		}
		int p = row[x];
		if (outComps() == 1) {
			return (p >> 8) & 0xff;
		}
		return (p >> (16 - 8 * comp)) & 0xff;
	}

	/**
	 * Fills lineBuf with one row of RGB pixels, every scale-th pixel of every scale-th row,
	 * inverted when decode is set.
	 */
	void readLine(int[] lineBuf, boolean decode, int scale) {
		if (!ok || bitmap == null || y >= bitmap.getHeight()) {
			return;
		}
		bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
		int n = 0;
		for (int i = 0; i < row.length && n < lineBuf.length; i += scale) {
			int p = row[i] | 0xff000000;
			lineBuf[n++] = decode ? (p ^ 0x00ffffff) : p;
		}
		y += scale;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}

	void close() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.close();
	}
}
