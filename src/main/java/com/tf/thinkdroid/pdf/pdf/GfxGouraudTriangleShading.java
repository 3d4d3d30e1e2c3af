/*
 * Reads a triangle-mesh shading stream into a vertex list plus three parallel index lists, then
 * answers per-triangle queries for position and color. parse takes bit widths, the Decode array
 * and optional color functions from the dictionary and unpacks vertices from a GfxShadingBitBuf.
 * For type 4 it builds triangles from each vertex's flag while reading; for type 5 it forms them
 * from the lattice after reading ends. Triangle k uses vertices triangles[0][k], triangles[1][k]
 * and triangles[2][k], and getNTriangles, getTriangleX, getTriangleY and getTriangleColor all
 * index through these lists.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

/**
 * Free-form and lattice-form Gouraud-shaded triangle mesh shadings.
 */
class GfxGouraudTriangleShading extends GfxShading {
	// vertex data
	private Vector vertices;
	// triangle list (ntris = length(list[0]))
	private Vector[] triangles;
	// color component functions
	private Function[] funcs;
	// number of functions
	private int nFuncs;

	GfxGouraudTriangleShading() {
		super();
	}

	/**
	 * Stores the given lists and function array by reference; callers such as parse must not reuse
	 * them afterwards.
	 */
	GfxGouraudTriangleShading(int typeA, Vector verticesA, Vector[] trianglesA,
							  Function[] funcsA, int nFuncsA) {
		super(typeA);
		vertices = verticesA;
		triangles = trianglesA;
		funcs = funcsA;
		nFuncs = nFuncsA;
	}

	/**
	 * Reports a PDFError and returns null when a required entry is missing or invalid, when a
	 * function fails to parse, or when init rejects the dictionary.
	 */
	static GfxGouraudTriangleShading parse(int typeA, PDFDict dictA,
			PDFStream stream) {
		GfxGouraudTriangleShading shading;
		int bitsPerCoordinate;
		int bitsPerComponent;
		int bitsPerFlag = 0;
		int verticesPerRow = 0;
		// two coordinate entries followed by up to 32 color components
		float[] decodeLow = new float[34];
		float[] decodeRange = new float[34];
		float x0, y0;
		Function[] funcsA = new Function[32];
		int funcsC = 0;
		Vector vertices;
		Vector[] trianglesA = new Vector[3];
		int nComps;
		int[] comp = new int[32];
		Object obj1;
		int i, j, c;
		// number of vertices read so far for the current triangle
		int nVerticesIn = 0;

		obj1 = dictA.lookup("/BitsPerCoordinate");
		if (obj1 instanceof Integer) {
			bitsPerCoordinate = ((Integer) (obj1)).intValue();
			obj1 = dictA.lookup("/BitsPerComponent");
			if (obj1 instanceof Integer) {
				bitsPerComponent = ((Integer) (obj1)).intValue();
				if (typeA == 4) {
					obj1 = dictA.lookup("/BitsPerFlag");
					if (obj1 instanceof Integer) {
						bitsPerFlag = ((Integer) (obj1)).intValue();
					} else {
						PDFError.error(-1,
								"Missing or invalid BitsPerFlag in shading dictionary");
						return null;
					}
				} else {
					obj1 = dictA.lookup("/VerticesPerRow");
					if (obj1 instanceof Integer && ((Integer) (obj1)).intValue() > 0) {
						verticesPerRow = ((Integer) (obj1)).intValue();
					} else {
						PDFError
								.error(-1,
										"Missing or invalid VerticesPerRow in shading dictionary");
						return null;
					}
				}
				obj1 = dictA.lookup("/Decode");
				if (obj1 instanceof PDFArray && ((PDFArray) obj1).getLength() >= 6) {
					decodeLow[0] = ((Number) ((PDFArray) obj1).get(0))
							.floatValue();
					// Coordinate ranges are stored per raw step, so with Decode starting [0 100
					// ...] and 8 bits each step is 100/255 and raw 255 decodes to 100.
					decodeRange[0] = (float) (((((Number) ((PDFArray) obj1)
							.get(1)).floatValue()) - (decodeLow[0])) / (Math.pow(2.0, bitsPerCoordinate) - 1.0));
					decodeLow[1] = ((Number) ((PDFArray) obj1).get(2))
							.floatValue();
					decodeRange[1] = (float) (((((Number) ((PDFArray) obj1)
							.get(3)).floatValue()) - (decodeLow[1])) / (Math.pow(2.0, bitsPerCoordinate) - 1.0));
					nComps = 0;
					// Counts the complete low/high pairs after index 4, capped at 32; a Decode
					// array of length 10 yields pairs (4,5), (6,7), (8,9), so nComps is 3.
					while ((2 * nComps + 5 < ((PDFArray) obj1).getLength())
							&& (nComps < 32)) {
						decodeLow[2 + nComps] = ((Number) ((PDFArray) obj1)
								.get(4 + 2 * nComps)).floatValue();
						decodeRange[2 + nComps] = ((((Number) ((PDFArray) obj1)
								.get(5 + 2 * nComps)).floatValue()) - (decodeLow[2 + nComps]));
						decodeRange[2 + nComps] /= (1 << bitsPerComponent) - 1;
						++nComps;
					}
				} else {
					PDFError
							.error(-1,
									"Missing or invalid Decode array in shading dictionary");
					return null;
				}
				obj1 = dictA.lookup("/Function");
				if (obj1 != null) {
					if (obj1 instanceof PDFArray) {
						// More than 32 functions cannot fit in funcsA, so such a shading is
						// rejected.
						funcsC = ((PDFArray) obj1).getLength();
						if (funcsC > 32) {
							PDFError
									.error(-1,
											"Invalid Function array in shading dictionary");
							return null;
						}
						for (i = 0; i < funcsC; ++i) {
							funcsA[i] = (Function.parse(((PDFArray) obj1)
									.get(i)));
							if (funcsA[i] == null) {
								return null;
							}
						}
					} else {
						// A single function object (not an array) drives all color components.
						funcsC = 1;
						funcsA[0] = Function.parse(obj1);
						if (funcsA[0] == null) {
							return null;
						}
					}
				} else {
					funcsC = 0;
				}
				vertices = new Vector();
				trianglesA[0] = new Vector();
				trianglesA[1] = new Vector();
				trianglesA[2] = new Vector();
				GfxShadingBitBuf bitBuf = new GfxShadingBitBuf(stream);
				// Type 4 stops when no flag can be read; type 5 loops until a coordinate or
				// component read returns null, and a partly read vertex is dropped.
				readLoop: while ((typeA == 4) ? (obj1 = bitBuf.getBits(bitsPerFlag)) != null : true) {

					if (typeA == 4) {
						// Keeps the low 32 bits of the flag value.
						c = (int) (((((Number) (obj1)).longValue())) & 4294967295L);
					} else {
						c = 0;
					}
					obj1 = bitBuf.getBits(bitsPerCoordinate);
					if (obj1 == null) {
						break readLoop;
					} else {
						x0 = (decodeLow[0] + (((Number)(obj1)).floatValue())
								* decodeRange[0]);
					}
					obj1 = bitBuf.getBits(bitsPerCoordinate);
					if (obj1 == null) {
						break readLoop;
					} else {
						y0 = (decodeLow[1] + (((Number)(obj1)).floatValue())
								* decodeRange[1]);
					}
					for (i = 0; i < nComps; ++i) {
						obj1 = bitBuf.getBits(bitsPerComponent);
						if (obj1 == null) {
							break readLoop;
						} else {
							comp[i] = (int) (((((Number) (obj1)).longValue())) & 4294967295L);
						}
					}
					if (i < nComps) {
						break readLoop;
					}
					GfxGouraudVertex aVertex = new GfxGouraudVertex();
					aVertex.x = x0;
					aVertex.y = y0;
					aVertex.color = new GfxColor();
					for (int j1 = 0; j1 < nComps; ++j1) {
						int srcIdx = j1;
						// Component slots start at index 2, after the two coordinate slots.
						aVertex.color.c[j1] = GfxColor
								.dblToCol(decodeLow[2 + srcIdx] + (double) decodeRange[2 + srcIdx]
										* comp[j1]);
					}
					vertices.add(aVertex);
					bitBuf.flushBits();
					if (typeA == 4) {
						// nVerticesIn counts vertices collected toward a fresh triangle: the first
						// two just count, and the third emits the last three vertices and moves
						// the count to 3, ignoring its own flag. From then on flag 0 restarts the
						// count at 1, so it and the next two vertices form a new triangle.
						if ((nVerticesIn == 0) || (nVerticesIn == 1)) {
							++nVerticesIn;
						} else if ((nVerticesIn != 2) && (c <= 0)) {
							// flag 0 starts a new triangle with this vertex
							nVerticesIn = 1;
						} else if (nVerticesIn == 2) {
							trianglesA[0]
									.add(new Integer(
											vertices.size() - 3));
							trianglesA[1]
									.add(new Integer(
											vertices.size() - 2));
							trianglesA[2]
									.add(new Integer(
											vertices.size() - 1));
							nVerticesIn++;
						} else if (c == 1) {
							// Flag 1 shares an edge with the previous triangle: after (a,b,c),
							// vertex d adds (b,c,d). The last triangle's index is
							// trianglesA[2].size() - 1 because all three lists grow together.
							trianglesA[0]
									.add(trianglesA[1].get(trianglesA[2]
											.size() - 1));
							trianglesA[1]
									.add(trianglesA[2].get(trianglesA[2]
											.size() - 1));
							trianglesA[2]
									.add(new Integer(
											vertices.size() - 1));
						} else {
							// Any other flag shares the other edge: after (a,b,c), vertex d adds
							// (a,c,d).
							trianglesA[0]
									.add(trianglesA[0].get(trianglesA[2]
											.size() - 1));
							trianglesA[1]
									.add(trianglesA[2].get(trianglesA[2]
											.size() - 1));
							trianglesA[2]
									.add(new Integer(
											vertices.size() - 1));
						}
					}
				}
				bitBuf.close();

				// Integer division drops an incomplete last row. With verticesPerRow 3 and 6
				// vertices, one row of cells gives triangles (0,1,3), (1,3,4), (1,2,4) and
				// (2,4,5).
				if (typeA == 5) {
					// split each lattice cell into two triangles
					for (i = 0; i < (vertices.size() / verticesPerRow) - 1; ++i) {
						for (j = 0; j < verticesPerRow - 1; ++j) {
							trianglesA[0].add(new Integer(i * verticesPerRow
									+ j));
							trianglesA[1].add(new Integer(i * verticesPerRow
									+ j + 1));
							trianglesA[2].add(new Integer((i + 1)
									* verticesPerRow + j));
							trianglesA[0].add(new Integer(i * verticesPerRow
									+ j + 1));
							trianglesA[1].add(new Integer((i + 1)
									* verticesPerRow + j));
							trianglesA[2].add(new Integer((i + 1)
									* verticesPerRow + j + 1));
						}
					}
				}
				shading = new GfxGouraudTriangleShading(typeA, vertices,
						trianglesA, funcsA, funcsC);
				// Discards the result if the shared dictionary setup in init fails.
				if (!shading.init(dictA)) {
					shading = null;
				}
			} else {
				PDFError
						.error(-1,
								"Missing or invalid BitsPerComponent in shading dictionary");
				shading = null;
			}
		} else {
			PDFError
					.error(-1,
							"Missing or invalid BitsPerCoordinate in shading dictionary");
			shading = null;
		}
		return shading;
	}

	/**
	 * The vertex list is new but holds the same vertex objects as the original; index lists get
	 * fresh Integers, and each non-null function is cloned.
	 */
	@Override
	public Object clone() {
		GfxGouraudTriangleShading shading;
		int i;

		shading = new GfxGouraudTriangleShading();
		super.clone(shading);

		shading.vertices = new Vector(vertices.capacity());
		for (int index0 = 0, size = vertices.size(); index0 < size; ++index0) {

			shading.vertices.add(vertices.get(index0));
		}
		shading.triangles = new Vector[triangles.length];
		for (int index1 = 0; index1 < triangles.length; ++index1) {

			Vector vector = triangles[index1];
			Vector vector1 = new Vector(vector.capacity());
			for (int index0 = 0, size = vector.size(); index0 < size; ++index0) {

				Integer integer = (Integer) vector.elementAt(index0);
				vector1.add(new Integer(integer.intValue()));
			}
			shading.triangles[index1] = vector1;
		}

		shading.funcs = new Function[funcs.length];
		for (i = funcs.length - 1; i >= 0; --i) {
			if (funcs[i] != null) {
				shading.funcs[i] = (Function) (funcs[i]).clone();

			}
		}
		shading.nFuncs = nFuncs;
		return shading;
	}

	/**
	 * All three index lists have the same length, so the first one gives the count.
	 */
	int getNTriangles() {
		return triangles[0].size();
	}

	/**
	 * index picks the triangle and vertex (0 to 2) picks which index list to read. Without
	 * functions it returns the vertex's own color object, not a copy. With one function, component
	 * 0 is its input and all 32 outputs become the color. With several, each function gets that
	 * same input and its first output fills component i.
	 */
	GfxColor getTriangleColor(int index, int vertex) {
		int i;
		double[] in = new double[1];
		double[] out = new double[32];
		GfxGouraudVertex v;
		GfxColor c;

		v = (GfxGouraudVertex) (vertices.get(((Integer) (triangles[vertex].get(index)))
				.intValue()));
		c = v.color;
		if (nFuncs == 0) {

		} else if (nFuncs == 1) {
			in[0] = GfxColor.colToDbl(v.color.c[0]);
			(funcs[0]).transform(in, out);
			c = new GfxColor();
			for (i = 0; i < 32; ++i) {
				c.c[i] = GfxColor.dblToCol(out[i]);
			}
		} else {

			// one function per color component
			in[0] = GfxColor.colToDbl(v.color.c[0]);
			c = new GfxColor();
			for (i = 0; i < nFuncs; ++i) {
				(funcs[i]).transform(in, out);
				c.c[i] = GfxColor.dblToCol(out[0]);
			}
		}
		return (c);
	}

	/**
	 * Same lookup as getTriangleColor, returning the stored decoded x.
	 */
	float getTriangleX(int index, int vertex) {
		return (((GfxGouraudVertex) ((vertices).get(((Integer) (triangles[vertex].get(index)))
				.intValue()))).x);
	}

	float getTriangleY(int index, int vertex) {
		return (((GfxGouraudVertex) ((vertices).get(((Integer) (triangles[vertex].get(index)))
				.intValue()))).y);
	}

	/**
	 * Mutable holder for one decoded vertex position and color, shared by reference with clones.
	 */
	public static class GfxGouraudVertex {
		float x, y;
		GfxColor color;
	}

}
