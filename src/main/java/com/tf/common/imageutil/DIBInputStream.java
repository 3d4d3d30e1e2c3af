package com.tf.common.imageutil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * A device-independent bitmap (a BITMAPINFOHEADER, its colour table and the pixels, as pictures
 * hold them) read as a BMP file: the 14-byte file header that bitmap decoders need is put in
 * front of it, with the offset of the pixels worked out from the info header.
 */
public class DIBInputStream extends InputStream {

	private final InputStream in;

	private DIBInputStream(InputStream in) {
		this.in = in;
	}

	public static DIBInputStream create$(InputStream dib) {
		byte[] info = new byte[40];
		int n = 0;
		try {
			while (n < info.length) {
				int r = dib.read(info, n, info.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		int headerSize = n >= 4 ? le(info, 0, 4) : 40;
		int colors;
		int masks = 0;
		if (headerSize == 12) {
			// BITMAPCOREHEADER: 3-byte colour entries
			int bitCount = le(info, 10, 2);
			colors = bitCount <= 8 ? (1 << bitCount) * 3 : 0;
		} else {
			int bitCount = le(info, 14, 2);
			int compression = le(info, 16, 4);
			int used = le(info, 32, 4);
			colors = (used != 0 ? used : bitCount <= 8 ? 1 << bitCount : 0) * 4;
			if (compression == 3 && headerSize == 40) {
				masks = 12; // BI_BITFIELDS: three colour masks follow the header
			}
		}
		int offset = 14 + headerSize + masks + colors;
		byte[] file = new byte[14];
		file[0] = 'B';
		file[1] = 'M';
		// the file size is left 0: decoders read up to the end of the pixels
		file[10] = (byte) offset;
		file[11] = (byte) (offset >> 8);
		file[12] = (byte) (offset >> 16);
		file[13] = (byte) (offset >> 24);
		InputStream head = new SequenceInputStream(new ByteArrayInputStream(file), new ByteArrayInputStream(info, 0, n));
		return new DIBInputStream(new SequenceInputStream(head, dib));
	}

	private static int le(byte[] b, int off, int len) {
		int v = 0;
		for (int i = len - 1; i >= 0; i--) {
			v = (v << 8) | (b[off + i] & 0xFF);
		}
		return v;
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
