/*
 * Builds a type-1 tiling pattern from a PDF stream: paint type, tiling type, bounding box, x/y
 * step, resources and matrix come from the stream's dictionary, and the stream itself is kept as
 * the tile content. Each missing or invalid entry other than /Matrix is reported through PDFError
 * and replaced by a default, so parsing returns null only when the input is not a stream. The
 * constructor and clone copy the arrays, while the resource dictionary and content stream are
 * shared.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxTilingPattern extends GfxPattern {

	   private int paintType;
	   private int tilingType;
	   private float bbox[];
	   private float xStep, yStep;
	   private PDFDict resDict;
	   private float[] matrix;
	   private PDFStream contentStream;

	   static GfxTilingPattern parse2(Object obj) {
		    PDFStream str;
		    PDFDict dict;
		    Object obj1;
		    int paintType;
		    int tilingType;
		    float bbox[];
		    float xStep, yStep;
		    PDFDict resDict;
		    float matrix[];
		    int i;

		    if (!(obj instanceof PDFStream)) {
		      return null;
		    }
		    str = (PDFStream)obj;
		    dict = str.getDict();

		    // get the pattern type
		    obj = dict.lookup("/PaintType");
		    // Only an Integer is accepted, so a real such as 1.0 is reported and replaced by the
		    // default 1.
		    if (obj instanceof Integer) {
		      paintType = (Integer)obj;
		    } else {
		      PDFError.error(-1, "Invalid or missing PaintType in pattern");
		      paintType = 1;
		    }

		    // get the tiling type
		    obj = dict.lookup("/TilingType");
		    if (obj instanceof Integer) {
		      tilingType = (Integer)obj;
		    } else {
		      PDFError.error(-1, "Invalid or missing TilingType in pattern");
		      tilingType = 1;
		    }

		    // get the bounding box
		    bbox = new float[4];
		    // Defaults to the unit square [0 0 1 1]. In a four-element array, each non-numeric
		    // entry keeps its default, and an array of any other length keeps all four defaults.
		    bbox[0] = bbox[1] = 0; bbox[2] = bbox[3] = 1;
		    obj = dict.lookup("/BBox");
		    if (obj instanceof PDFArray && ((PDFArray )obj).getLength() == 4) {
		      for (i = 0; i < 4; ++i) {
		    	  obj1 = ((PDFArray )obj).get(i);
		    	  if (obj1 instanceof Number) {
		    		  bbox[i] = ((Number )obj1).floatValue();
		    	  }
		      }
		    } else {
		      PDFError.error(-1, "Invalid or missing BBox in pattern");
		    }

		    // get the x/y step
		    obj = dict.lookup("/XStep");
		    // Either step accepts any Number, integer or real, and defaults to 1.
		    if (obj instanceof Number) {
		      xStep = ((Number )obj).floatValue();
		    } else {
		      PDFError.error(-1, "Invalid or missing XStep in pattern");
		      xStep = 1;
		    }
		    obj = dict.lookup("/YStep");
		    if (obj instanceof Number) {
		      yStep = ((Number )obj).floatValue();
		    } else {
		      PDFError.error(-1, "Invalid or missing YStep in pattern");
		      yStep = 1;
		    }

		    // get the resource dictionary
		    obj = dict.lookup("/Resources");
		    if (obj instanceof PDFDict) {
		      resDict = (PDFDict )obj;
		    } else {
		      // A missing resource dictionary is reported but left null, so callers of getResDict
		      // must handle null.
		      resDict = null;
		      PDFError.error(-1, "Invalid or missing Resources in pattern");
		    }

		    // get the matrix
		    matrix = new float[6];
		    matrix[0] = 1; matrix[1] = 0;
		    matrix[2] = 0; matrix[3] = 1;
		    matrix[4] = 0; matrix[5] = 0;
		    // Unlike the other entries, a missing or malformed /Matrix is not reported and
		    // silently stays identity.
		    obj = dict.lookup("/Matrix");
		    if (obj instanceof PDFArray && ((PDFArray )obj).getLength() == 6) {
		      for (i = 0; i < 6; ++i) {
		    	  obj1 = ((PDFArray )obj).get(i);
		    	  if (obj1 instanceof Number) {
		    		  matrix[i] = ((Number )obj1).floatValue();
		    	  }
		      }
		    }

		    return new GfxTilingPattern(paintType, tilingType,
						   bbox, xStep, yStep,
						   resDict, matrix, str);
		  }

		  /**
		   * Only allocates the arrays; clone fills every field, and super.clone copies the
		   * base-class state.
		   */
		  GfxTilingPattern() {
		    bbox = new float[4];
		    matrix = new float[6];
		  }

		  GfxTilingPattern(int paintTypeA, int tilingTypeA,
				     float[] bboxA, float xStepA, float yStepA,
				     PDFDict resDictA, float[] matrixA,
				     PDFStream contentStreamA) {
		    super(1);
		    int i;

		    paintType = paintTypeA;
		    tilingType = tilingTypeA;
            // Copies the first four bbox values and six matrix values, so the arrays passed in
            // must be at least that long and can be reused by the caller afterwards.
            this.bbox = new float[4];
		    for (i = 0; i < 4; ++i) {
		      this.bbox[i] = bboxA[i];
		    }
		    xStep = xStepA;
		    yStep = yStepA;
		    resDict = resDictA;
		    this.matrix = new float[6];
		    for (i = 0; i < 6; ++i) {
		      this.matrix[i] = matrixA[i];
		    }
		    contentStream = contentStreamA;
		  }

		  @Override
		  public Object clone() {
		    GfxTilingPattern pattern = new GfxTilingPattern();
		    super.clone(pattern);
		    pattern.paintType = paintType;
		    pattern.tilingType = tilingType;
		    pattern.bbox = bbox.clone();
		    pattern.xStep = xStep;
		    pattern.yStep = yStep;
		    // The resource dictionary and content stream are shared with the original, not copied.
		    pattern.resDict = resDict;
		    pattern.matrix = matrix.clone();
		    pattern.contentStream = contentStream;
		    return pattern;
		  }

		  int getPaintType() { return paintType; }
		  int getTilingType() { return tilingType; }
		  /**
		   * These getters return the internal arrays, so writes through them change this pattern.
		   */
		  float[] getBBox() { return bbox; }
		  float getXStep() { return xStep; }
		  float getYStep() { return yStep; }
		  PDFDict getResDict() { return resDict; }
		  float[] getMatrix() { return matrix; }
		  PDFStream getContentStream() { return contentStream; }
}
