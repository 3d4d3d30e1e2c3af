/*
 * Reads a Windows DIB header and its pixel rows from a little-endian stream and turns them into an
 * image of type T through the abstract createBitmap. The sizes and raster-operation flag are set
 * by the constructors or setBMPMeta, and load reads them. load parses a BmpInfoHeader, works out
 * the 4-byte-aligned row span and reads the body. It then sends the body to the create method for
 * its bit depth, which unpacks the rows into an int array and flips bottom-up rows. Mono brush
 * bitmaps keep the raw body for getMonoBrushImage, while all others drop it after conversion.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.data.MFColor;

/**
 * Windows DIB 비트맵 데이터를 읽어 비트 수에 맞는 이미지(T)로 변환한다.
 * - 2 비트(기본) 처리는 monochrome 값(0/1)만 만든다.
 * */
public abstract class MetaBMP<T> implements LittleEndianSerializable, GDIConstants {
	/**
	 * A zero sizeOfHeader or sizeOfBody makes load take the size from the stream or the parsed
	 * header instead.
	 */
	protected int offsetOfHeader = 0, sizeOfHeader = 0;
	protected int offsetOfBody = 0, sizeOfBody = 0;

	/** raw pixel rows read from the stream; cleared once converted to an image. */
	protected byte[] body = null;

	/** true if rop is 'or' */
	protected boolean or_rop = false, monoBrush = false;

	/** win bmp info header */
	protected BmpInfoHeader biHeader;

	/**
	 * Starts at -1 in every constructor and in setBMPMeta until setIUsageSrc stores a usage value.
	 */
	protected int bmiColors;

	/**
	 * Image built by load and returned by getImage; it stays null for mono brushes or when load
	 * fails.
	 */
	protected T source;

	public MetaBMP() {
		this(0, 0, 0, 0);
	}

	public MetaBMP(int offset_of_header, int size_of_header, int offsetOfBody, int size_of_body) {
		this(offset_of_header, size_of_header, offsetOfBody, size_of_body, false);
	}

	/**
	 * Either raster-operation code 15 or 0xEE0086 sets or_rop, which load then passes to
	 * BmpInfoHeader.
	 */
	public MetaBMP(int offset_of_header, int size_of_header, int offsetOfBody, int size_of_body, int rrop) {
		this(offset_of_header, size_of_header, offsetOfBody, size_of_body, false);
		// 0xEE0086 : SRCPAINT
		if (rrop == 15 || rrop == 15597702) {
			or_rop = true;
		}
	}

	/**
	 * custom marks a mono brush, so load reads the body but leaves it unconverted for
	 * getMonoBrushImage.
	 */
	public MetaBMP(int offset_of_header, int size_of_header, int offsetOfBody, int size_of_body, boolean custom) {
		bmiColors = -1;

		this.offsetOfHeader = offset_of_header;
		this.sizeOfHeader = size_of_header;

		this.offsetOfBody = offsetOfBody;
		this.sizeOfBody = size_of_body;

		this.monoBrush = custom;
	}

	public void setIUsageSrc(int usage) {
		bmiColors = usage;
	}

	@Override
	public final void load(LittleEndianInputStream inputStream) {
		try {
			if (this.sizeOfHeader == 0) {
				biHeader = new BmpInfoHeader(inputStream, or_rop);
			} else {
				byte[] headerBuf = inputStream.readByte(sizeOfHeader);
				biHeader = new BmpInfoHeader(headerBuf, or_rop);
			}

			// BitMap bit width of each rows(bytes).
			long rowSpan = (biHeader.width * biHeader.bitsPerPixel + 31) / 32 * 4;
			if (rowSpan < 0 || rowSpan > Integer.MAX_VALUE) {
				throw new IllegalArgumentException("Bitmap row size out of range");
			}
			int bSpan = (int) rowSpan;

			// Height is taken as an absolute value because a negative height only flags top-down
			// row order.
			if (this.sizeOfBody == 0) {
				// Height : up to down
				long bodySize = rowSpan * Math.abs(biHeader.height);
				if (bodySize < 0 || bodySize > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("Bitmap size out of range");
				}
				body = inputStream.readByte((int) bodySize);
			} else {
				body = inputStream.readByte(sizeOfBody);
			}

			if (body != null && !monoBrush) {
				switch (biHeader.bitsPerPixel) {
				case 32:
					source = create32BitBmp(body, bSpan);
					break;
				case 24:
					source = create24BitBmp(body, bSpan);
					break;
				case 16:
					source = create16BitBmp(body, bSpan);
					break;
				case 8:
					source = create8BitBmp(body, bSpan);
					break;
				case 4:
					source = create4BitBmp(body, bSpan);
					break;
				// Covers 1 bpp and any other unlisted depth, which are all unpacked as one bit per
				// pixel.
				default:
					source = create2BitBmp(body, bSpan);
				}
				// Dropping the raw rows here frees them once they are converted; mono brushes skip
				// this block and keep theirs.
				body = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected T create16BitBmp(byte[] body, int bSpan) {
		int bpp = biHeader.bitsPerPixel;
		int w = (int) biHeader.width;
		int h = (int) biHeader.height;

		if (h < 0) {
			h = h * -1;
		}
		int b1;
		int b2;

		// pixelCount checks w, h and the row span against body.length before allocating, so short
		// data throws instead of indexing past the array.
		int[] data = new int[pixelCount(body, bSpan, w, h, 16)];
		for (int y = 0; y < h; y++) {
			// Positive height means rows are stored bottom-up, so stream row y goes to output row
			// h-1-y, e.g. with h=3 row 0 lands at row 2; negative height uses yw2 and keeps the
			// order.
			int yw = (h - 1 - y) * w;// drawY * width;
			int yw2 = y * w;// bitmap's drawY

			for (int x = 0, idx = y * bSpan; x < w; x++) {
				if (biHeader.height > 0) {
					b1 = body[idx++] & 0xFF;
					b2 = body[idx++] & 0xFF;
					// Two little-endian bytes form one raw 16-bit value, e.g. 0x34,0x12 gives
					// 0x1234; no channel split happens here.
					data[yw + x] = (b2 << 8) | (b1);
				} else {
					b1 = body[idx++] & 0xFF;
					b2 = body[idx++] & 0xFF;
					data[yw2 + x] = (b2 << 8) | (b1);
				}
			}
		}

		return createBitmap(data, (int) biHeader.width, (int) biHeader.width, h, 16);
	}

	protected T create24BitBmp(byte[] body, int bSpan) {
		int bpp = biHeader.bitsPerPixel;
		int w = (int) biHeader.width;
		int h = (int) biHeader.height;

		if (h < 0) {
			h = h * -1;
		}
		int r;
		int g;
		int b;

		int[] data = new int[pixelCount(body, bSpan, w, h, 24)];
		for (int y = 0; y < h; y++) {
			int yw = (h - 1 - y) * w;// drawY * width;
			int yw2 = y * w;// bitmap's drawY

			for (int x = 0, idx = y * bSpan; x < w; x++) {

				if (biHeader.height > 0) {
					b = body[idx++] & 0xFF;
					g = body[idx++] & 0xFF;
					r = body[idx++] & 0xFF;
					// Bytes are stored blue, green, red, and alpha is forced opaque to give an
					// ARGB int.
					data[yw + x] = (0xFF000000) | (r << 16) | (g << 8) | (b);
				} else {
					b = body[idx++] & 0xFF;
					g = body[idx++] & 0xFF;
					r = body[idx++] & 0xFF;
					data[yw2 + x] = (0xFF000000) | (r << 16) | (g << 8) | (b);
				}
			}
		}

		return createBitmap(data, (int) biHeader.width, (int) biHeader.width, h, 24);
	}

	protected T create32BitBmp(byte[] body, int bSpan) {
		int bpp = biHeader.bitsPerPixel;
		int w = (int) biHeader.width;
		int h = (int) biHeader.height;

		if (h < 0) {
			h = h * -1;
		}
		int r;
		int g;
		int b;

		int[] data = new int[pixelCount(body, bSpan, w, h, 32)];
		for (int y = 0; y < h; y++) {
			int yw = (h - 1 - y) * w;// drawY * width;
			int yw2 = y * w;// bitmap's drawY

			for (int x = 0, idx = y * bSpan; x < w; x++) {
				if (biHeader.height > 0) {
					b = body[idx++] & 0xFF;
					g = body[idx++] & 0xFF;
					r = body[idx++] & 0xFF;
					data[yw + x] = (0xFF000000) | (r << 16) | (g << 8) | (b);
					// The fourth byte of each 32-bit pixel is ignored, so alpha stays 0xFF.
					idx++;// skip
				} else {
					b = body[idx++] & 0xFF;
					g = body[idx++] & 0xFF;
					r = body[idx++] & 0xFF;
					data[yw2 + x] = (0xFF000000) | (r << 16) | (g << 8) | (b);
					idx++;// skip
				}
			}
		}
		return createBitmap(data, (int) biHeader.width, (int) biHeader.width, h, 32);
	}

	/**
	 * 2비트 : monochrome이라 color table 안씀. 각 픽셀은 0 또는 1.
	 */
	protected T create2BitBmp(byte[] body, int bSpan) {

		int bpp = biHeader.bitsPerPixel;
		int w = (int) biHeader.width;
		int h = (int) biHeader.height;

		if (h < 0) {
			h = h * -1;
		}

		byte value;

		// Row bytes for the bounds check use 1 bit per pixel, matching the packing unpacked below.
		int[] data = new int[pixelCount(body, bSpan, w, h, 1)];
		for (int y = 0; y < h; y++) {
			int yw = (h - 1 - y) * w;// drawY * width;
			int yw2 = y * w;// bitmap's drawY

			int x = 0;
			int idx = y * bSpan;
			// Full bytes are unpacked only while x < w-8, so the last byte of a row always goes to
			// the tail loop; e.g. w=16 runs this loop for x=0 only and the tail fills 8..15.
			for (; x < w - 8; x += 8) {
				if (biHeader.height > 0) {
					value = body[idx++];
					data[yw + x + 7] = (byte) (value & 1);
					data[yw + x + 6] = (byte) ((value >>> 1) & 1);
					data[yw + x + 5] = (byte) ((value >>> 2) & 1);
					data[yw + x + 4] = (byte) ((value >>> 3) & 1);
					data[yw + x + 3] = (byte) ((value >>> 4) & 1);
					data[yw + x + 2] = (byte) ((value >>> 5) & 1);
					data[yw + x + 1] = (byte) ((value >>> 6) & 1);
					// The most significant bit is the leftmost pixel.
					data[yw + x] = (byte) ((value >>> 7) & 1);
				} else {
					value = body[idx++];
					data[yw2 + x + 7] = (byte) (value & 1);
					data[yw2 + x + 6] = (byte) ((value >>> 1) & 1);
					data[yw2 + x + 5] = (byte) ((value >>> 2) & 1);
					data[yw2 + x + 4] = (byte) ((value >>> 3) & 1);
					data[yw2 + x + 3] = (byte) ((value >>> 4) & 1);
					data[yw2 + x + 2] = (byte) ((value >>> 5) & 1);
					data[yw2 + x + 1] = (byte) ((value >>> 6) & 1);
					data[yw2 + x] = (byte) ((value >>> 7) & 1);
				}
			}

			for (int i = 7; i >= 0; i--) {
				// Skips bit positions past the row width, so padding bits are never written.
				if (i + x >= (int) biHeader.width) {
					continue;
				}

				if (biHeader.height > 0) {
					data[yw + x + i] = (byte) ((body[idx] >>> (7 - i)) & 1);
				} else {
					data[yw2 + x + i] = (byte) ((body[idx] >>> (7 - i)) & 1);
				}
			}
		}

		return createBitmap(data, (int) biHeader.width, (int) biHeader.width, h, 2);
	}

	protected T create4BitBmp(byte[] body, int bSpan) {
		int bpp = biHeader.bitsPerPixel;
		int w = (int) biHeader.width;
		int h = (int) biHeader.height;

		if (h < 0) {
			h = h * -1;
		}
		int yw;

		int yw2;
		int value;

		int[] data = new int[pixelCount(body, bSpan, w, h, 4)];
		for (int y = 0; y < h; y++) {
			yw = (int) ((h - 1 - y) * biHeader.width);// drawY * width;
			yw2 = y * w;// bitmap's drawY

			int x = 0;
			int idx = y * bSpan;
			// Same scheme as the 1-bit case, with the high nibble as the left pixel; e.g. w=5 runs
			// x=0 and 2, and the tail writes only pixel 4 from the high nibble.
			for (; x < biHeader.width - 2; x += 2) {
				if (biHeader.height > 0) {
					value = body[idx];
					data[yw + x] = (byte) ((value >> 4) & 0xF);
					data[yw + x + 1] = (byte) (value & 0xF);
				} else {
					value = body[idx];
					data[yw2 + x] = (byte) ((value >> 4) & 0xF);
					data[yw2 + x + 1] = (byte) (value & 0xF);
				}
				idx++;
			}

			for (int i = 1; i >= 0; i--) {
				if (i + x >= (int) biHeader.width) {
					continue;
				}

				if (biHeader.height > 0) {
					// For i=0 the shift is 4, selecting the high nibble, and for i=1 it is 0,
					// selecting the low nibble.
					data[yw + x + i] = (byte) ((body[idx] >>> ((1 - i) << 2)) & 0xF);
				} else {
					data[yw2 + x + i] = (byte) ((body[idx] >>> ((1 - i) << 2)) & 0xF);
				}
			}
		}

		return createBitmap(data, (int) biHeader.width, (int) biHeader.width, h, 4);
	}

	protected T create8BitBmp(byte[] body, int bSpan) {
		int bpp = biHeader.bitsPerPixel;
		int w = (int) biHeader.width;
		int h = (int) biHeader.height;

		if (h < 0) {
			h = h * -1;
		}

		int yw;
		int yw2;

		int value;

		int[] data = new int[pixelCount(body, bSpan, w, h, 8)];
		for (int y = 0; y < h; y++) {
			yw = (h - 1 - y) * w;// drawY * width;
			yw2 = y * w;// bitmap's drawY
			for (int x = 0, idx = y * bSpan; x < w; x++) {
				if (biHeader.height > 0) {
					data[yw + x] = (byte) (body[idx++] & 0xFF);
				} else {
					data[yw2 + x] = (byte) (body[idx++] & 0xFF);
				}
			}
		}
		return createBitmap(data, (int) biHeader.width, (int) biHeader.width, h, 8);
	}

	protected abstract T createBitmap(int[] data, int w1, int w2, int h, int bpp);

	/**
	 * The last row starts at bSpan*(h-1) and needs rowBytes, e.g. w=10, h=3, 24 bpp, bSpan=32
	 * needs 64+30 = 94 bytes; the exception is caught by load.
	 */
	private static int pixelCount(byte[] body, int bSpan, int w, int h, int bitsPerPixel) {
		long rowBytes = ((long) w * bitsPerPixel + 7) / 8;
		long pixels = (long) w * h;
		if (w < 0 || h < 0 || bSpan < 0 || pixels > Integer.MAX_VALUE
				|| (h > 0 && (long) bSpan * (h - 1) + rowBytes > body.length)) {
			throw new IllegalArgumentException("Bitmap dimensions exceed pixel data");
		}
		return (int) pixels;
	}

	/**
	 * Resets bmiColors, but or_rop is only ever set to true here, so an earlier true stays set.
	 */
	public final void setBMPMeta(int offset_of_header, int size_of_header, int offsetOfBody, int size_of_body, int rrop, boolean custom) {

		this.offsetOfHeader = offset_of_header;
		this.sizeOfHeader = size_of_header;

		this.offsetOfBody = offsetOfBody;
		this.sizeOfBody = size_of_body;

		this.monoBrush = custom;
		this.bmiColors = -1;

		// 0xEE0086 : SRCPAINT
		if (rrop == 15 || rrop == 15597702) {
			or_rop = true;
		}
	}

	/**
	 * Passes -1 as the raster code so or_rop is left unchanged.
	 */
	public final void setBMPMeta(int offset_of_header, int size_of_header, int offsetOfBody, int size_of_body, boolean custom) {
		setBMPMeta(offset_of_header, size_of_header, offsetOfBody, size_of_body, -1, custom);
	}

	/**
	 * 남아 있는 body를 1비트(monochrome) 이미지로 만든다.
	 */
	public T getMonoBrushImage(MFColor fColor, MFColor bColor) {
		// BitMap bit width of each rows(bytes).
		int bSpan = (int) ((biHeader.width * biHeader.bitsPerPixel + 31) / 32) * 4;
		return create2BitBmp(body, bSpan);
	}

	public T getImage() {
		return source;
	}

	public abstract T getBufferedImage(MFColor fillColor);

	public abstract void recycle();
}
