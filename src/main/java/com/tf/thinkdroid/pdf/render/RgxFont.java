package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;

import com.tf.thinkdroid.pdf.java.rgl.EdgeGlyph;
import com.tf.thinkdroid.pdf.java.rgl.EdgeSet;
import com.tf.thinkdroid.pdf.java.rgl.MyFiller;

/**
 * A resident font: the edge outlines of a base font with its per-glyph offsets and baselines,
 * and a slant for the oblique and italic faces.
 */
public class RgxFont {
	public short[] xOffsets;
	public short[] baselines;
	public EdgeSet edgeSet;
	public int italicSlant;

	/**
	 * Transform entries are hundredths, as in FontObj.baseTransform.
	 */
	private static final int transformScale = 100;

	public RgxFont(short[] xOffsets, short[] baselines, EdgeSet edgeSet, int italicSlant) {
		this.xOffsets = xOffsets;
		this.baselines = baselines;
		this.edgeSet = edgeSet;
		this.italicSlant = italicSlant;
	}

	/**
	 * Rasterises glyph charCode at size pixels per em into glyph's bitmap, black with coverage as
	 * alpha.
	 */
	public void fillGlyph(GlyphObj glyph, int charCode, int size, int[] transform, int stroke) {
		MyFiller filler = new MyFiller();
		EdgeGlyph eg = new EdgeGlyph(edgeSet, charCode, size, transform, italicSlant, transformScale,
				baselines[charCode], xOffsets[charCode], filler);
		eg.render(0, 0);
		int w = eg.scaledWidth;
		int h = eg.scaledHeight;
		int[] pixels = new int[w * h];
		filler.fill(edgeSet, pixels, 0, 0, w, h, size, 0xff000000, 0, false);
		glyph.bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		glyph.width = w;
		glyph.height = h;
		glyph.baseline = eg.scaledBaseline;
		glyph.xOffset = eg.scaledXOffset;
	}
}
