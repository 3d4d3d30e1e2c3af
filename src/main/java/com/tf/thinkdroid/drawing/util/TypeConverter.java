/*
 * Converts java.awt geometry into android.graphics types and packs colours into ARGB ints. Both
 * path converters walk a PathIterator segment by segment into a new android Path. They use a
 * per-thread six-float buffer from tempCoords, and always give the result an even-odd fill rule.
 * Colour conversion either puts an alpha byte on a shape-resolved RGB value or swaps the red and
 * blue bytes.
 */
package com.tf.thinkdroid.drawing.util;

import android.graphics.Path;
import android.graphics.Rect;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * A class for converting java.awt type to android.graphics
 */
public final class TypeConverter {
	private TypeConverter() {
	}
	
    /**
     * Six floats is the most any PathIterator segment writes, a cubic's three points. ThreadLocal
     * gives each thread its own buffer, so concurrent conversions never share coordinates.
     */
    private static ThreadLocal<float[]> tempCoords = new ThreadLocal<float[]>();
	/**
	 * Converts java.awt type to android.graphics
	 */
	public static int convert(MSOColor color, double alpha, IShape shape) {
		// add alpha channel
		return (color.toRGBColor(shape).getRGB() & 0x00FFFFFF)
                | (Math.max(0, Math.min((int) Math.round(alpha * 0xFF), 0xFF)) << 24);
	}

	/**
	 * Converts java.awt type to android.graphics
	 */
	public static Path convert(GeneralPath jGP) {
		Path path = new Path();
		
		// A null transform yields the path's coordinates unchanged.
		PathIterator jpi = jGP.getPathIterator(null);
		float[] segs = tempCoords.get();
        if (segs == null) {
            tempCoords.set(new float[6]);
            segs = tempCoords.get();
        }
		while (!jpi.isDone()) {
			// currentSegment returns the segment type and fills only the leading entries of segs.
			// The other entries keep values from earlier segments and are not read for that type.
			int segtp = jpi.currentSegment(segs);
			switch (segtp) {
				case PathIterator.SEG_MOVETO :
					path.moveTo(segs[0], segs[1]);
					break;
				case PathIterator.SEG_LINETO :
					path.lineTo(segs[0], segs[1]);
					break;
				case PathIterator.SEG_QUADTO :
                    path.quadTo(segs[0], segs[1], segs[2], segs[3]);
					break;
				case PathIterator.SEG_CUBICTO :
                    path.cubicTo(segs[0], segs[1], segs[2], segs[3], segs[4], segs[5]);
					break;
				case PathIterator.SEG_CLOSE :
					path.close();
					break;
			}

			jpi.next();
		}

		// Even-odd is set whatever winding rule jGP itself uses.
		path.setFillType(Path.FillType.EVEN_ODD);
		return path;
	}

    /**
     * Converts java.awt type to android.graphics
     */
    public static Rect convert(Rectangle jR) {
		int x1 = jR.x;
		int y1 = jR.y;
		int x2 = x1 + jR.width;
		int y2 = y1 + jR.height;
        // Rect takes right and bottom edges, so x 10 with width 5 gives right 15.
        return new Rect(x1, y1, x2, y2);
    }

	/**
	 * Converts color by swapping the red and blue channels
	 */
	public static MSOColor convert(int intRGB) {
		// Red and blue swap places, green stays and the top byte is dropped, so 0x112233 becomes
		// 0x332211.
		return new MSOColor(((intRGB & 0xFF) << 16)
				               | ((intRGB >> 16) & 0xFF)
	                           | (intRGB & (0xFF << 8)));
	}
	
    /**
     * Converts java.awt type to android.graphics
     */
    public static Path convertPathFromPathIterator(PathIterator jpi) {
        Path path = new Path();
        float[] segs = tempCoords.get();
        if (segs == null) {
            tempCoords.set(new float[6]);
            segs = tempCoords.get();
        }
        while (!jpi.isDone()) {
            int segtp = jpi.currentSegment(segs);
            switch (segtp) {
                case PathIterator.SEG_MOVETO :
                    path.moveTo(segs[0], segs[1]);
                    break;
                case PathIterator.SEG_LINETO :
                    path.lineTo(segs[0], segs[1]);
                    break;
                case PathIterator.SEG_QUADTO :
                    path.quadTo(segs[0], segs[1], segs[2], segs[3]);
                    break;
                case PathIterator.SEG_CUBICTO :
                    path.cubicTo(segs[0], segs[1], segs[2], segs[3], segs[4], segs[5]);
                    break;
                case PathIterator.SEG_CLOSE :
                    path.close();
                    break;
            }

            jpi.next();
        }
        path.setFillType(Path.FillType.EVEN_ODD);
        return path;
    }
}
