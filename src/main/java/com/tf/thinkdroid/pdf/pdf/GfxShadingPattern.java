/*
 * Builds a type-2 pattern from a PDF pattern dictionary by parsing its /Shading entry and reading
 * an optional six-number /Matrix that defaults to identity. The pattern keeps its own copy of the
 * matrix, and clone deep-copies both the shading and the matrix.
 */
package com.tf.thinkdroid.pdf.pdf;

class GfxShadingPattern extends GfxPattern {
	   private GfxShading shading;
	   private float matrix[] = new float[6];	// pattern matrix

	   // Build a shading pattern from a PDF pattern dictionary.
	   static GfxShadingPattern parse2(Object obj) {
	     PDFDict dict;
	     GfxShading shading;
	     float[] matrix;
	     Object obj1, obj2;
	     int i;

	     matrix = new float[6];
	     if (obj instanceof PDFDict) {
	       dict = (PDFDict)obj;
	       // A dictionary whose shading cannot be parsed yields null, as does input that is not a
	       // dictionary.
	       if ((shading = GfxShading.parse(dict.lookup("/Shading"))) != null) {
		   matrix[0] = 1; matrix[1] = 0;
		   matrix[2] = 0; matrix[3] = 1;
		   matrix[4] = 0; matrix[5] = 0;
		   obj1 = dict.lookup("/Matrix");
		   // An array of any other length is ignored, and a non-numeric entry keeps its identity
		   // value, so [2 0 0 x 5 5] gives [2 0 0 1 5 5].
		   if (obj1 instanceof PDFArray && ((PDFArray)obj1).getLength() == 6) {
		     for (i = 0; i < 6; ++i) {
		       obj2 = ((PDFArray)obj1).get(i);
		       if (obj2 instanceof Number)
			 matrix[i] = ((Number)obj2).floatValue();
		     }
		   }
		   return new GfxShadingPattern(shading, matrix);
	       }
	     }
	     return null;
	   }

	   GfxShadingPattern() {
	   }

	   GfxShadingPattern(GfxShading shadingA, float[] matrixA) {
	     super(2);
	     shading = shadingA;
	     matrix = new float[6];
	     for (int i = 0; i < 6; ++i) {
	       matrix[i] = matrixA[i];
	     }
	   }

	   @Override
	   public Object clone() {
	     GfxShadingPattern pattern = new GfxShadingPattern();
	     super.clone(pattern);
	     pattern.shading = (GfxShading)shading.clone();
	     pattern.matrix = matrix.clone();
	     return pattern;
	   }

	   float[] getMatrix() { return matrix; }
	   GfxShading getShading() { return shading; }
}
