package com.tf.common.imageutil.mf.gdi;

import android.graphics.Bitmap;

import com.tf.common.imageutil.mf.data.MFColor;

public class AndroidMetaBMP extends MetaBMP<Bitmap> {
	private final static String tag = "AndroidMetaBMP";
	
	public AndroidMetaBMP() {
		super();
	}
	
	/**
	 * Create BMP with DIB format.
	 * @param startOffset	The offset of the DIB header in the actual bytes.
	 * @param fileSize		File size of this Bitmap.
	 * @param width			The width of bitmap.
	 * @param height		The height of bitmap.
	 */
	public AndroidMetaBMP(final int startOffset, 
			final int fileSize, final int width, final int height) {
		super (startOffset, fileSize, width, height);
	}
	
	/**
	 * Create BMP with a row of pixels and information of the image.
	 * @param startOffset	The offset of the DIB header in the actual bytes.
	 * @param fileSize		File size of this Bitmap.
	 * @param width			The width of bitmap.
	 * @param height		The height of bitmap.
	 * @param rowBytes		The number of bytes in a row of pixels.
	 */
	public AndroidMetaBMP(final int startOffset, 
			final int fileSize, final int width, final int height, final int rowBytes) {
		super (startOffset, fileSize, width, height, rowBytes);
	}
	
	/**
	 * Create BMP with a row of pixels and information of the image.
	 * @param startOffset	The offset of the DIB header in the actual bytes.
	 * @param fileSize		File size of this Bitmap.
	 * @param width			The width of bitmap.
	 * @param height		The height of bitmap.
	 * @param isDIBType		The type of binary. Is this binary DIB format?
	 */
	public AndroidMetaBMP(final int startOffset, 
			final int fileSize, final int width, final int height, final boolean isDIBType) {
		super (startOffset, fileSize, width, height, isDIBType);
	}
	
	/**
	 * @see MetaBMP#getBufferedImage(com.tf.common.imageutil.mf.data.MFColor)
	 */
	public final Bitmap getBufferedImage(MFColor color) {
		return source;
	}
	
	public Bitmap getMonoBrushImage(MFColor forground, MFColor background){
		int padding = 32;
		// Rows are padded to 32-bit boundaries.
		int lineWidth = (int)((biHeader.width * biHeader.bitsPerPixel + (padding - 1)) / padding) * 4;
		// The row stride is computed for any bit depth, but the body is always decoded as a 1-bit
		// image.
		return create2BitBmp(body, lineWidth);
	}
	
	/**
	 * @see MetaBMP#recycle()
	 */
	public void recycle() {
		if (source != null)
		{
			source.recycle();
			source = null;
		}
	}
	
	/**
	 * @see MetaBMP#create2BitBmp(byte[], int)
	 */
	protected Bitmap create2BitBmp(byte[] body, int lineWidth) {
		int width = (int)biHeader.width;
		int height = (int)biHeader.height;
		if (height < 0)
			height *= -1;
		
		checkDimensions(width, height);
		// Each row needs (width + 7) / 8 bytes; for example, a width of 10 needs 2.
		checkBody(body, lineWidth, height, (width + 7L) / 8);
		
		BmpInfoHeader.BmpPalette palette = biHeader.getPalette();
		
		// The buffer holds one spare row beyond the image, and checkDimensions allows for it in
		// its size check.
		int[] imgPixel = new int[width * (height + 1)];
		
		int[] pl = null;
		if (palette != null) {
			pl = palette.colors;
		}
		// A missing or short palette is padded with zeros, which are transparent black, so pixel
		// indexes never go out of range.
		pl = paletteOfSize(pl, 2);
		
		int bmx;
		for (int y = 0; y < height; y++) {
			// Get upside down row
			int pixel_index1 = (height - 1 - y) * width;
			int pixel_index2 = y * width;
			int body_index = y * lineWidth;
			
			// Full bytes are unpacked eight pixels at a time with the most significant bit
			// leftmost; the loop stops early so the last 1 to 8 pixels of each row are handled
			// below.
			for (bmx = 0; bmx < width - 8; bmx += 8) {
				// A positive header height means rows are stored bottom-up, so they are written to
				// the mirrored row.
				if (biHeader.height > 0) {
					/* FlipY */
					imgPixel[pixel_index1 + bmx + 7] = pl[(body[body_index] >>> 0) & 0x01];	
					imgPixel[pixel_index1 + bmx + 6] = pl[(body[body_index] >>> 1) & 0x01];
					imgPixel[pixel_index1 + bmx + 5] = pl[(body[body_index] >>> 2) & 0x01];
					imgPixel[pixel_index1 + bmx + 4] = pl[(body[body_index] >>> 3) & 0x01];
					imgPixel[pixel_index1 + bmx + 3] = pl[(body[body_index] >>> 4) & 0x01];
					imgPixel[pixel_index1 + bmx + 2] = pl[(body[body_index] >>> 5) & 0x01];
					imgPixel[pixel_index1 + bmx + 1] = pl[(body[body_index] >>> 6) & 0x01];
					imgPixel[pixel_index1 + bmx] = pl[(body[body_index] >>> 7) & 0x01];
					
					body_index++;
				} else {
					imgPixel[pixel_index2 + bmx + 7] = pl[(body[body_index] >>> 0) & 0x01];	
					imgPixel[pixel_index2 + bmx + 6] = pl[(body[body_index] >>> 1) & 0x01];
					imgPixel[pixel_index2 + bmx + 5] = pl[(body[body_index] >>> 2) & 0x01];
					imgPixel[pixel_index2 + bmx + 4] = pl[(body[body_index] >>> 3) & 0x01];
					imgPixel[pixel_index2 + bmx + 3] = pl[(body[body_index] >>> 4) & 0x01];
					imgPixel[pixel_index2 + bmx + 2] = pl[(body[body_index] >>> 5) & 0x01];
					imgPixel[pixel_index2 + bmx + 1] = pl[(body[body_index] >>> 6) & 0x01];
					imgPixel[pixel_index2 + bmx] = pl[(body[body_index] >>> 7) & 0x01];
					
					body_index++;
				}
			}
			
			// Remaining pixels of the row
			for (int pi = 7; pi >= 0; pi--) {
				if (pi + bmx < biHeader.width) {
					if (biHeader.height > 0) {	// Flip Y
						imgPixel[pixel_index1 + bmx + pi] = pl[(body[body_index] >>> (7 - pi)) & 0x01];
					} else {
						imgPixel[pixel_index2 + bmx + pi] = pl[(body[body_index] >>> (7 - pi)) & 0x01];
					}
				}
			}
		}
		
		Bitmap bufferedImage = createBitmap(imgPixel, width, width, height, 2);
		
		// The header and body are released after decoding, so each decode can run only once per
		// instance.
		biHeader = null;
		this.body = null;
		
		return bufferedImage; 
	}
	
	/**
	 * @see MetaBMP#create4BitBmp(byte[], int)
	 */
	protected Bitmap create4BitBmp(byte[] body, int lineWidth) {
		int width = (int)biHeader.width;
		int height = (int)biHeader.height;
		if (height < 0)
			height *= -1;
		
		checkDimensions(width, height);
		// Unlike the other depths, the body length is not checked up front; the loop stops at the
		// end of the array instead.
		if (body == null || lineWidth < 0) {
			throw new IllegalArgumentException("Invalid bitmap data");
		}
		
		int[] imgPixel = new int[width * (height + 1)];
		int[] pl = paletteOfSize(biHeader.getPalette().colors, 16);
		int img_x;
		for (int y = 0; y < height; y++)
		{
			int pixel_index1 = (height - 1 - y) * width;
			int pixel_index2 = y * width;
			img_x = 0;						// Should set img_x for each line.
			int body_index = y * lineWidth;	// One line widths
			
			while (img_x < width && body_index < body.length) {
				// The high nibble is the left pixel and the low nibble the right; in an odd-width
				// row, the last right nibble is dropped.
				int left = (body[body_index] >> 4) & 0xF;
				int right = body[body_index] & 0xF;
				
				if (biHeader.height > 0)	// Vertical Flip (BMP data flipped Y in default) 
				{
					imgPixel[pixel_index1 + img_x] = pl[left];
					if (img_x + 1 < width)
						imgPixel[pixel_index1 + img_x + 1] = pl[right];
				}
				else
				{
					imgPixel[pixel_index2 + img_x] = pl[left];
					if (img_x + 1 < width)
						imgPixel[pixel_index2 + img_x + 1] = pl[right];
				}
				body_index++;
				img_x += 2;
			}
		}
		Bitmap bufferedImage = createBitmap(imgPixel, width, width, height, 4);
		
		biHeader = null;
		this.body = null;
		
		return bufferedImage;  
	}
	
	protected Bitmap createBitmap(final int[] imgPixel, final int scanSize, final int imgWidth, final int imgHeight, final int bitCount) {
		Bitmap.Config input = Bitmap.Config.ARGB_8888;
		
		switch (bitCount) {
    		case 2:
    		case 4:
    			input = Bitmap.Config.ARGB_8888;
    			break;
    		case 8:
    		case 16:
    			// Eight-bit and 16-bit images are stored as RGB_565, which drops alpha and reduces
    			// color precision.
    			input = Bitmap.Config.RGB_565;
    			break;
    		case 24:
    		case 32:
    			input = Bitmap.Config.ARGB_8888;
    			break;
		}
		
		return Bitmap.createBitmap(imgPixel, 0, scanSize, imgWidth, imgHeight, input);
	}
	
	private static void checkDimensions(int width, int height) {
		// The product is taken in long so that width * (height + 1) cannot silently overflow an
		// int.
		if (width <= 0 || height <= 0 || (long) width * (height + 1L) > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Invalid bitmap size: " + width + "x" + height);
		}
	}
	
	private static void checkBody(byte[] body, int lineWidth, int height, long rowBytes) {
		if (body == null || lineWidth < rowBytes
				|| (long) lineWidth * (height - 1) + rowBytes > body.length) {
			throw new IllegalArgumentException("Bitmap data too short");
		}
	}
	
	private static int expandChannel(int value, int mask) {
		if (mask == 0) {
			return 0;
		}
		int bits = Integer.bitCount(mask);
		long v = ((long) (value & mask) & 0xFFFFFFFFL) >>> Integer.numberOfTrailingZeros(mask);
		return (int) ((v * 255L) / ((1L << bits) - 1));
	}
	
	private static int[] paletteOfSize(int[] colors, int size) {
		if (colors != null && colors.length >= size) {
			return colors;
		}
		int[] full = new int[size];
		if (colors != null) {
			System.arraycopy(colors, 0, full, 0, colors.length);
		}
		return full;
	}
	
	/**
	 * @see MetaBMP#create8BitBmp(byte[], int)
	 */
	protected Bitmap create8BitBmp(byte[] body, int lineWidth) {
		int width = (int)biHeader.width;
		int height = (int)biHeader.height;
		if (height < 0)
			height *= -1;
		
		checkDimensions(width, height);
		checkBody(body, lineWidth, height, width);
		
		int[] imgPixel = new int[width * height];
		int[] pl = paletteOfSize(biHeader.getPalette().colors, 256);
		
		int img_x;
		for (int y = 0; y < height; y++) {
			int pixelIndex1 = (height - 1 - y) * width;
			int pixelIndex2 = y * width;
			img_x = 0;
			int body_index = y * lineWidth;
			for (img_x = 0; img_x < width; img_x++) {
				int clr = body[body_index++];
				
				// Bytes are signed in Java, so the index is masked back into the range 0 to 255.
				if(clr < 0)
					clr = clr & 0x00FF;
				
				if (biHeader.height > 0) // Vertical Flip (BMP data flipped Y in default) 
				{
					imgPixel[img_x + pixelIndex1] = pl[clr];
				}
				else
				{
					imgPixel[img_x + pixelIndex2] = pl[clr];
				}
			}
		}
		
		Bitmap bufferedImage = createBitmap(imgPixel, width, width, height, 8);
		
		biHeader = null;
		this.body = null;
		
		return bufferedImage; 
	}
	
	/**
	 * @see MetaBMP#create16BitBmp(byte[], int)
	 */
	protected Bitmap create16BitBmp(byte[] body, int lineWidth) {
		int width = (int)biHeader.width;
		int height = (int)biHeader.height;
		if (height < 0)
			height *= -1;
		
		checkDimensions(width, height);
		checkBody(body, lineWidth, height, 2L * width);
		
		int[] imgPixel = new int[width * height];
		
		// Compression 3 (bitfields) expands each channel using the masks from the header.
		boolean isBitfields = biHeader.compression == 3;
		
	    int bmx;
		for (int bmy = 0; bmy < height; bmy++) {
			int pixel_index1 = (height - 1 - bmy) * width;
			int pixel_index2 = bmy * width;
			int body_index = bmy * lineWidth;
			for (bmx = 0; bmx < width; bmx++) {
				// Pixels are little-endian: the low byte comes first.
				int clr = (body[body_index++] & 0xFF) | ((body[body_index++] & 0xFF) << 8);
				
				if (!isBitfields) {
					// Expand the 5-bit channels to 8 bits
					int r = ((biHeader.r_mask & clr) >> 10) << 3;
					int g = ((biHeader.g_mask & clr) >> 5) << 3;
					int b = (clr & biHeader.b_mask) << 3;
					
					clr = (255 << 24) | (r << 16) | (g << 8) | b;
				} else {
					clr = (255 << 24) | (expandChannel(clr, biHeader.r_mask) << 16)
							| (expandChannel(clr, biHeader.g_mask) << 8) | expandChannel(clr, biHeader.b_mask);
				}
				if (biHeader.height > 0)	// Vertical Flip (BMP data flipped Y in default) 
					imgPixel[bmx + pixel_index1] = clr;	
				else
					imgPixel[bmx + pixel_index2] = clr;
			}
		}
		
		Bitmap bufferedImage = createBitmap(imgPixel, width, width, height, 16);
		
		biHeader = null;
		this.body = null;
		
		return bufferedImage;
	}
	
	@Override
	protected Bitmap create24BitBmp(byte[] body, int lineWidth) {
		Bitmap bufferedImage = super.create24BitBmp(body, lineWidth);
		
		biHeader = null;
		this.body = null;
		
		return bufferedImage;
	}
	
	
	@Override
	protected Bitmap create32BitBmp(byte[] body, int lineWidth) {
		Bitmap bufferedImage = super.create32BitBmp(body, lineWidth);
		
		biHeader = null;
		this.body = null;
		
		return bufferedImage;
	}
}
