/*
 * Fills ARGB pixel rows of a shape from per-pixel coverage counters, choosing between two sources
 * by the renderedToArray flag: a dense counters array with one entry per pixel, or per-scanline
 * linked lists of edge cells (links, xLocs, counters). Both paths turn the same packed coverage
 * accumulator into an alpha scaled against maxa and put it in the top byte of the colour. The
 * other fill overloads are plain Arrays.fill wrappers over whole arrays or ranges.
 */
package com.tf.thinkdroid.pdf.java.rgl;

import java.util.Arrays;

public class MyFiller extends Filler {

	    
    @Override
	public void fill(EdgeSet es, Object buf, int offset, int scanline, int width,
                int height, int max_alpha, int color, int bg_color, boolean rt) {
        // The buffer is cast to int[] on both paths, so callers must pass an int pixel array.
        if (renderedToArray)
            fillFromArray(es, (int[])buf, offset, scanline, width,
                    height, max_alpha, color, bg_color, rt);
        else
            fillFromLinks(es, (int[])buf, offset, scanline, width,
                    height, max_alpha, color, bg_color, rt);
    }
    
    private void fillFromArray(EdgeSet es, int[] buf, int offset, int scanline,
            int width, int height, int max_alpha, int color, int bg_color,
            boolean rt) {
        /*
         * offset points to pixbuf[0]. scanline is where to start w.r.t. the
         * framebuffered y-axis. height is how much in scanlines. y the index
         * in the flattened 2D counters array.
         */
        int y = scanline * width;
        // maxa is the full-coverage count, the square of the per-axis scale denominator; a
        // denominator of 4 gives maxa 16, so a coverage of 8 maps to alpha 8*255/16 = 127.
        int maxa = EdgeSet.getScaleDenom(es.resolution, max_alpha);
        maxa *= maxa;
        int rgb = color & 0xffffff;

        int top = height;

        // y is not reset per row, so each pass reads the next width counters, and offset also
        // advances by exactly width per row, so rows in buf are packed with no extra stride.
        while (top-- > 0) {
            // carry and pix restart at each row, so coverage never leaks from one row into the
            // next.
            int pix = 0;
            int carry = 0;
            short partial = 0;
            int alphas;
            for (int rightgx = y + width; y < rightgx; y++, offset++) {
                alphas = counters[y];
                // A zero counter with no pending partial means the coverage is the same as at the
                // previous pixel, so the last colour is repeated; while pix is still 0 the pixel
                // is left untouched.
                if (alphas == 0 && partial == 0) {
                    // coverage unchanged: repeat the previous pixel
                    if (pix != 0)
                        buf[offset] = pix;
                } else {
                    // The running sum packs two parts: the (short) cast takes the signed low 16
                    // bits as coverage for this pixel alone, and the rest, shifted down by 16, is
                    // coverage carried on to every later pixel in the row.
                    carry += alphas;
                    partial = (short) carry;
                    carry -= partial;
                    alphas = (carry >> 16) + partial;
                    // At or above full coverage the colour is written as given, keeping its own
                    // alpha byte; below it the alpha is rebuilt from the coverage ratio and joined
                    // to the RGB part.
                    if (alphas >= maxa)
                        pix = color;
                    else
                        pix = alphas * 255 / maxa << 24 | rgb;
                    buf[offset] = pix;
                }
            }
        }
    }
    
    private void fillFromLinks(EdgeSet es, int[] buf, int offset, int scanline,
            int width, int height, int max_alpha, int color, int bg_color,
            boolean rt) {
        int maxa = EdgeSet.getScaleDenom(es.resolution, max_alpha);
        maxa *= maxa;
        int rgb = color & 0xffffff;
        // Each scanline's output starts width pixels after the previous one.
        int offinc = width;

        // Rows past renderHeight have no link lists, so the loop end is clipped to it.
        int top = scanline + height;
        if (top > renderHeight) // clip top of canvas
            top = renderHeight;
        for (int idx = scanline; idx < top; offset += offinc, idx++) {
            int carry = 0;
            int alphas;
            int x, last = 0;
            /* go through all the links for this scanline and render */
            for (int k = links[idx]; k != 0; k = links[k]) {
                x = xLocs[k];
                // Pixels strictly between the previous cell and this one get only the carried
                // coverage, filled in one run; with no carry they are left as they are.
                if (carry > 0 && x - last > 1) {
                    alphas = carry >> 16;
                    Arrays.fill(buf, offset+last+1, offset+x,
                            alphas >= maxa ? color : alphas * 255 / maxa << 24 | rgb);
                }
                last = x;
                // The same packed split as the array path: the low 16 bits count only at x, and
                // the remainder is carried to the right.
                alphas = counters[k] + carry;
                short partial = (short) alphas;
                carry = alphas - partial;
                buf[offset+x] = (partial + (carry >> 16)) * 255 / maxa << 24 | rgb;
            }

            // Carried coverage left after the last cell runs on to the row's right edge, from
            // last+1 to width.
            if (carry != 0) {
                alphas = carry >> 16;
                Arrays.fill(buf, offset+last+1, offset+width, alphas * 255 / maxa << 24 | rgb);
            } 
        }
    }

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.pdf.java.rgl.Filler#fill(int[], int)
	 */
	@Override
	public void fill(int[] pixbuf, int color) {
		Arrays.fill(pixbuf, color);
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.pdf.java.rgl.Filler#fill(int[], int, int, int)
	 */
	@Override
	public void fill(int[] pixbuf, int color, int off, int len) {
		Arrays.fill(pixbuf, off, off+len, color);
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.pdf.java.rgl.Filler#fill(short[], short)
	 */
	@Override
	public void fill(short[] array, short value) {
		Arrays.fill(array, value);
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.pdf.java.rgl.Filler#fill(short[], short, int, int)
	 */
	@Override
	public void fill(short[] array, short value, int offset, int len) {
		Arrays.fill(array, offset, offset+len, value);
	}
}
