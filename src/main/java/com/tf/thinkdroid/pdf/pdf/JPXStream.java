package com.tf.thinkdroid.pdf.pdf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.tf.thinkdroid.pdf.render.PDFObserver;

//------------------------------------------------------------------------
// JPXStream
//------------------------------------------------------------------------

/**
 * Decodes JPEG 2000 (JPXDecode) data through the JPEG 2000 image reader plug-in. Samples come
 * out as bytes through getChar, or as rows of RGB (or gray index) values through readLine.
 */
public class JPXStream extends FilterStream {
	int nComps;
	private BufferedImage image;
	private int scale = 1;
	private int y, x, comp;

	JPXStream(PDFStream str) {
		super(str);
	}

	void reset() {
		reset(1, false, null);
	}

	/**
	 * Decodes the image; readLine then gives every scale-th pixel of every scale-th row.
	 * Returns the scale used.
	 */
	int reset(int scaleA, boolean forceRGB, PDFObserver observer) {
		scale = Math.max(scaleA, 1);
		y = x = comp = 0;
		image = null;
		byte[] data = readAll(str);
		try {
			Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg2000");
			if (!readers.hasNext()) {
				PDFError.error(getPos(), "No JPEG 2000 decoder");
				return scale;
			}
			ImageReader reader = readers.next();
			ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
			reader.setInput(iis);
			image = reader.read(0);
			reader.dispose();
			nComps = image.getRaster().getNumBands() >= 3 ? 3 : 1;
		} catch (Exception e) {
			PDFError.error(getPos(), "Bad JPEG 2000 data: " + e.getMessage());
		} catch (NoClassDefFoundError e) {
			PDFError.error(getPos(), "No JPEG 2000 decoder");
		}
		return scale;
	}

	int getMinScaleFactor() {
		return 1;
	}

	/**
	 * The next row: RGB values for colour images, sample values for one-component ones.
	 */
	boolean readLine(int[] lineBuf, PDFObserver observer) {
		if (image == null || y >= image.getHeight()) {
			return false;
		}
		int n = 0;
		for (int i = 0; i < image.getWidth() && n < lineBuf.length; i += scale) {
			lineBuf[n++] = nComps >= 3 ? image.getRGB(i, y) : image.getRaster().getSample(i, y, 0);
		}
		y += scale;
		return true;
	}

	int getChar() {
		int c = lookChar();
		if (c != -1 && ++comp == nComps) {
			comp = 0;
			if (++x == image.getWidth()) {
				x = 0;
				++y;
			}
		}
		return c;
	}

	int lookChar() {
		if (image == null || y >= image.getHeight()) {
			return -1;
		}
		if (nComps == 1) {
			return image.getRaster().getSample(x, y, 0) & 0xff;
		}
		return (image.getRGB(x, y) >> (16 - 8 * comp)) & 0xff;
	}

	boolean isBinary(boolean last) {
		return str.isBinary(true);
	}

	void close() {
		image = null;
		super.close();
	}
}
