package com.tf.thinkdroid.pdf.pdf;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.tf.thinkdroid.pdf.render.PDFObserver;

//------------------------------------------------------------------------
// JBIG2Stream
//------------------------------------------------------------------------

/**
 * Decodes JBIG2 data (with its JBIG2Globals segments in front) through the JBIG2 image reader
 * plug-in; rows come out as packed bits, 1 for black.
 */
public class JBIG2Stream extends FilterStream {
	private Object globals;
	private byte[] data; // decoded rows, 1 for black
	private int width, height, rowBytes;
	private int pos;

	JBIG2Stream(PDFStream str, Object globalsA) {
		super(str);
		globals = globalsA;
	}

	void reset() {
		reset(null);
	}

	/**
	 * Decodes the whole image; an observer that cancels stops nothing, the decoder runs at once.
	 */
	void reset(PDFObserver observer) {
		pos = 0;
		data = new byte[0];
		ByteArrayOutputStream all = new ByteArrayOutputStream(4096);
		if (globals instanceof PDFStream) {
			byte[] g = readAll((PDFStream) globals);
			all.write(g, 0, g.length);
		}
		byte[] d = readAll(str);
		all.write(d, 0, d.length);
		try {
			Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jbig2");
			if (!readers.hasNext()) {
				PDFError.error(getPos(), "No JBIG2 decoder");
				return;
			}
			ImageReader reader = readers.next();
			ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(all.toByteArray()));
			reader.setInput(iis);
			BufferedImage image = reader.read(0);
			reader.dispose();
			width = image.getWidth();
			height = image.getHeight();
			rowBytes = (width + 7) >> 3;
			data = new byte[rowBytes * height];
			Raster r = image.getRaster();
			for (int y = 0; y < height; ++y) {
				for (int x = 0; x < width; ++x) {
					if (r.getSample(x, y, 0) != 0) {
						data[y * rowBytes + (x >> 3)] |= 0x80 >> (x & 7);
					}
				}
			}
		} catch (Exception e) {
			PDFError.error(getPos(), "Bad JBIG2 data: " + e.getMessage());
		} catch (NoClassDefFoundError e) {
			PDFError.error(getPos(), "No JBIG2 decoder");
		}
	}

	int getChar() {
		int c = lookChar();
		if (c != -1) {
			++pos;
		}
		return c;
	}

	int lookChar() {
		if (data == null) {
			reset(null);
		}
		return pos < data.length ? data[pos] & 0xff : -1;
	}

	/**
	 * The image shrunk by scale in both directions: each output byte is the share of black
	 * pixels in its scale-by-scale cell, 0 to 255, mapWidth = (w + scale - 1) / scale per row.
	 * Returns -1 when the data can't be decoded.
	 */
	int readImage(byte[] out, int off, int w, int h, int scale, PDFObserver observer,
			int progressStart, int progressLength) {
		reset(observer);
		if (data.length == 0) {
			return -1;
		}
		int mapWidth = (w + scale - 1) / scale;
		int mapHeight = (h + scale - 1) / scale;
		for (int my = 0; my < mapHeight; ++my) {
			for (int mx = 0; mx < mapWidth; ++mx) {
				int count = 0;
				for (int y = my * scale; y < Math.min((my + 1) * scale, Math.min(h, height)); ++y) {
					for (int x = mx * scale; x < Math.min((mx + 1) * scale, Math.min(w, width)); ++x) {
						if ((data[y * rowBytes + (x >> 3)] & (0x80 >> (x & 7))) != 0) {
							++count;
						}
					}
				}
				out[off + my * mapWidth + mx] = (byte) (count * 255 / (scale * scale));
			}
			if (observer != null && observer.pdfCancelled()) {
				return -1;
			}
		}
		return mapWidth * mapHeight;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}

	void close() {
		data = null;
		super.close();
	}
}
