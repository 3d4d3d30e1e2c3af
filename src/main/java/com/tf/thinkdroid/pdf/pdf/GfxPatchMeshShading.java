/*
 * Reads a patch mesh shading's packed stream into a list of patches and maps a patch colour
 * through the shading's functions when it has any. parse checks the bit widths and Decode array,
 * reads the optional functions, then reads patches until the data runs out. A patch with a nonzero
 * flag takes four points and two colours from the patch before it. The result is built with its
 * patches and functions and then goes through init with the dictionary, which can still reject it.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

//------------------------------------------------------------------------
// GfxPatchMeshShading
//------------------------------------------------------------------------

/**
 * Coons patch (type 6) and tensor-product patch (type 7) mesh shadings. Each patch keeps its
 * 16 control points and its four corner colours; a patch whose flag is not 0 shares an edge
 * with the one before it.
 */
class GfxPatchMeshShading extends GfxShading {

	/**
	 * x and y always have room for 16 points; type 6 patches fill only indices 0 to 11, leaving 12
	 * to 15 at zero.
	 */
	static class GfxPatch {
		float[] x = new float[16];
		float[] y = new float[16];
		GfxColor[] color = new GfxColor[4];
	}

	private Vector<GfxPatch> patches;
	private Function[] funcs;
	private int nFuncs;

	GfxPatchMeshShading() {
		super();
	}

	GfxPatchMeshShading(int typeA, Vector<GfxPatch> patchesA, Function[] funcsA, int nFuncsA) {
		super(typeA);
		patches = patchesA;
		funcs = funcsA;
		nFuncs = nFuncsA;
	}

	// the order of the shared-edge points of the previous patch for flags 1, 2 and 3
	private static final int[][] sharedPoints = {
		{ 3, 4, 5, 6 }, { 6, 7, 8, 9 }, { 9, 10, 11, 0 } };

	static GfxPatchMeshShading parse(int typeA, PDFDict dict, PDFStream stream) {
		Object o = dict.lookup("/BitsPerCoordinate");
		Object o2 = dict.lookup("/BitsPerComponent");
		Object o3 = dict.lookup("/BitsPerFlag");
		if (!(o instanceof Integer) || !(o2 instanceof Integer) || !(o3 instanceof Integer)) {
			PDFError.error(-1, "Missing or invalid BitsPer... in shading dictionary");
			return null;
		}
		int bitsPerCoordinate = (Integer) o, bitsPerComponent = (Integer) o2, bitsPerFlag = (Integer) o3;
		Object d = dict.lookup("/Decode");
		if (!(d instanceof PDFArray) || ((PDFArray) d).getLength() < 6) {
			PDFError.error(-1, "Missing or invalid Decode array in shading dictionary");
			return null;
		}
		PDFArray decode = (PDFArray) d;
		// Decode holds one low and high pair per value: x, y, then each colour component.
		double[] low = new double[decode.getLength() / 2];
		double[] scale = new double[low.length];
		for (int i = 0; i < low.length; ++i) {
			Object lo = decode.get(2 * i), hi = decode.get(2 * i + 1);
			if (!(lo instanceof Number) || !(hi instanceof Number)) {
				PDFError.error(-1, "Missing or invalid Decode array in shading dictionary");
				return null;
			}
			low[i] = ((Number) lo).doubleValue();
			int bits = i < 2 ? bitsPerCoordinate : bitsPerComponent;
			// scale maps a raw integer onto the decoded range, e.g. 8 bits with range 0 to 1 gives
			// 1/255 per step, so a raw 255 decodes to exactly 1.
			scale[i] = (((Number) hi).doubleValue() - low[i]) / (Math.pow(2, bits) - 1);
		}
		// Whatever pairs remain after x and y are the colour components; with a function this is
		// normally one, the parameter t.
		int nComps = low.length - 2;

		// At most 32 functions are kept; a longer array is cut to its first 32, and one failed
		// parse rejects the whole shading.
		Function[] funcs = new Function[32];
		int nFuncs = 0;
		Object f = dict.lookup("/Function");
		if (f instanceof PDFArray) {
			nFuncs = Math.min(((PDFArray) f).getLength(), 32);
			for (int i = 0; i < nFuncs; ++i) {
				if ((funcs[i] = Function.parse(((PDFArray) f).get(i))) == null) {
					return null;
				}
			}
		} else if (f != null) {
			nFuncs = 1;
			if ((funcs[0] = Function.parse(f)) == null) {
				return null;
			}
		}

		// A Coons patch stores 12 boundary points; a tensor patch adds 4 interior ones.
		int nPts = typeA == 6 ? 12 : 16;
		Vector<GfxPatch> patches = new Vector<GfxPatch>();
		GfxShadingBitBuf bits = new GfxShadingBitBuf(stream);
		GfxPatch prev = null;
		readLoop: while (true) {
			Long flagL = bits.getBits(bitsPerFlag);
			if (flagL == null) {
				break;
			}
			int flag = (int) (long) flagL;
			// A patch that continues a previous one is meaningless as the first patch, so reading
			// stops there.
			if (flag != 0 && prev == null) {
				break;
			}
			GfxPatch p = new GfxPatch();
			int firstPt = 0, firstColor = 0;
			if (flag != 0) {
				// Flags above 3 are treated as 3; e.g. flag 2 copies points 6 to 9 of the previous
				// patch into points 0 to 3.
				int[] sp = sharedPoints[Math.min(flag, 3) - 1];
				for (int i = 0; i < 4; ++i) {
					p.x[i] = prev.x[sp[i]];
					p.y[i] = prev.y[sp[i]];
				}
				// The shared edge's colours are the previous patch's colours flag and flag+1; for
				// flag 3 that is colour 3 then colour 0, wrapping with the modulo.
				p.color[0] = prev.color[Math.min(flag, 3)];
				p.color[1] = prev.color[(Math.min(flag, 3) + 1) % 4];
				firstPt = 4;
				firstColor = 2;
			}
			// A patch cut off part way is dropped by leaving the outer loop, so only complete
			// patches reach the list.
			for (int i = firstPt; i < nPts; ++i) {
				Long x = bits.getBits(bitsPerCoordinate), y = bits.getBits(bitsPerCoordinate);
				if (x == null || y == null) {
					break readLoop;
				}
				p.x[i] = (float) (low[0] + scale[0] * x);
				p.y[i] = (float) (low[1] + scale[1] * y);
			}
			for (int i = firstColor; i < 4; ++i) {
				GfxColor c = new GfxColor();
				for (int j = 0; j < nComps; ++j) {
					Long v = bits.getBits(bitsPerComponent);
					if (v == null) {
						break readLoop;
					}
					c.c[j] = GfxColor.dblToCol(low[2 + j] + scale[2 + j] * v);
				}
				p.color[i] = c;
			}
			bits.flushBits();
			patches.add(p);
			prev = p;
		}
		bits.close();

		GfxPatchMeshShading shading = new GfxPatchMeshShading(typeA, patches, funcs, nFuncs);
		if (!shading.init(dict)) {
			return null;
		}
		return shading;
	}

	int getNPatches() {
		return patches.size();
	}

	GfxPatch getPatch(int i) {
		return patches.elementAt(i);
	}

	/**
	 * The colour at parameter t (for a shading with functions) or the colour itself.
	 */
	GfxColor getParameterizedColor(GfxColor c) {
		// Without functions, c already holds the final colour components.
		if (nFuncs == 0) {
			return c;
		}
		GfxColor out = new GfxColor();
		double[] in = { GfxColor.colToDbl(c.c[0]) };
		double[] o = new double[GfxColor.maxComps];
		for (int j = 0; j < nFuncs; ++j) {
			funcs[j].transform(in, o);
			// Function j writes its outputs from slot j onward, so several one-output functions
			// fill slots 0, 1, 2 in turn, while a single three-output function fills slots 0 to 2;
			// slots past maxComps are dropped.
			for (int k = 0; k < funcs[j].getOutputSize() && j + k < GfxColor.maxComps; ++k) {
				out.c[j + k] = GfxColor.dblToCol(o[k]);
			}
		}
		return out;
	}

	public Object clone() {
		// The copy shares the same patch vector and function array with this shading rather than
		// duplicating them.
		GfxPatchMeshShading s = new GfxPatchMeshShading(getType(), patches, funcs, nFuncs);
		super.clone(s);
		return s;
	}
}
