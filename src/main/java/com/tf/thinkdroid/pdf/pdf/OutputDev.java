/*
 * Base class for rendering devices. The page interpreter calls its hooks for state changes,
 * painting, text and images, and nearly every hook here does nothing, so a subclass overrides only
 * what it draws. The shared state is the default transform with its inverse, set together by
 * setDefaultCTM; a small-image counter that startPage resets; and an observer through which
 * cancelled() and updateProgress() report. When flagged, the image hooks still read their stream
 * past the image data even though they draw nothing.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.ImageObj;
import com.tf.thinkdroid.pdf.render.PDFObserver;

/**
 * This class defines the PDF output device class,
 * Every document renderer should extend it.
 */
abstract class OutputDev {

	/** The max count of small images */
	public static int MAX_SMALL_IMAGE_COUNT = 25;

	/** The max size of a small image */
	public static int MAX_SMALL_IMAGE_SIZE = 1600;

	/**
	 * Default transform as six affine entries a, b, c, d, e, f, copied in by setDefaultCTM.
	 */
	private float defCTM[] = new float[6];
	/**
	 * Inverse of defCTM, recomputed on every setDefaultCTM call.
	 */
	private float defICTM[] = new float[6];

	/**
	 * Small images seen on the current page; startPage zeroes it and incNumSmallImages raises it.
	 */
	private int numSmallImages;

	/** Indicates if the output device uses upside down. */
	abstract boolean upsideDown();

	/** Indicates if the output device uses drawChar(). */
	abstract boolean useDrawChar();

	/** Indicates if the output device interprets Type 3 characters. */
	abstract boolean interpretType3Chars();

	/**
	 * May be null; in that case cancelled() reports false and progress updates are dropped.
	 */
	public PDFObserver pdfObserver;

	public CpdfRender pdfRender;

	public OutputDev() {
	}

	void dump() { 

	}

	/**
	 * Set default transform matrix and compute its inverse. */
	void setDefaultCTM(float[] ctm) {
		int i;

		for (i = 0; i < 6; ++i) {
			defCTM[i] = ctm[i];
		}
		// Example: ctm 2,0,0,2,10,20 gives det 0.25 and inverse 0.5,0,0,0.5,-5,-10, which maps
		// 12,22 back to 1,1.
		float det = 1 / (defCTM[0] * defCTM[3] - defCTM[1] * defCTM[2]);

		defICTM[0] = defCTM[3] * det;
		defICTM[1] = -defCTM[1] * det;
		defICTM[2] = -defCTM[2] * det;
		defICTM[3] = defCTM[0] * det;
		defICTM[4] = (defCTM[2] * defCTM[5] - defCTM[3] * defCTM[4]) * det;
		defICTM[5] = (defCTM[1] * defCTM[4] - defCTM[0] * defCTM[5]) * det;
	}

	// Get the default transform matrix
	float[] getDefCTM() {
		// Returns the stored array itself, so a caller that writes to it changes the default
		// transform without updating the inverse.
		return defCTM;
	}

	float[] getDefICTM() {
		return defICTM;
	}

	/**
	 * This is called at the begin of each page
	 * @param pageNum The page number of the page to be started.
	 * @param state	The GfxState of the page specified with pageNum.*/
	void startPage(int pageNum, GfxState state) { 
		// A subclass that overrides this must call it, or the small-image count carries over from
		// the previous page.
		numSmallImages = 0; 
	}

	void endPage() { 

	}


	boolean checkPageSlice(Page page, int hDPI, int vDPI,
			int rotate, boolean useMediaBox, boolean crop, int sliceX,
			int sliceY, int sliceW, int sliceH,
			boolean printing, Catalog catalog) { 
		// The default accepts every slice and ignores all arguments.
		return true; 
	}

	void startSubPage() { 

	}

	void endSubPage() { 

	}

	// Does this device use drawform to draw forms?
	boolean useDrawForm() { 
		return false; 
	}

	// Does this device use tilingPatternFill()?
	boolean useTilingPatternFill() { 
		return false; 
	}

	// Does this device use functionShadedFill(), axialShadedFill(), and
	// radialShadedFill()?  If this returns false, these shaded fills
	// will be reduced to a series of fill() calls.
	boolean useShadedFills() { 
		return false; 
	}

	// Does this device need non-text content?
	boolean needNonText() { 
		return true; 
	}

	void saveState(GfxState state) { 

	}

	void restoreState(GfxState state) { 

	}

	void updateAll(GfxState state) {
		// Runs every graphics-state hook in a fixed order, each colour space before its colour so
		// an override sees the new space first; the text hooks and updateCTM are not part of this
		// sequence.
		updateLineDash(state);
		updateFlatness(state);
		updateLineJoin(state);
		updateLineCap(state);
		updateMiterLimit(state);
		updateLineWidth(state);
		updateStrokeAdjust(state);
		updateFillColorSpace(state);
		updateFillColor(state);
		updateStrokeColorSpace(state);
		updateStrokeColor(state);
		updateBlendMode(state);
		updateFillOpacity(state);
		updateStrokeOpacity(state);
		updateFillOverprint(state);
		updateStrokeOverprint(state);
		updateTransfer(state);
		updateFont(state);
	}

	void updateCTM(GfxState state, float m11, float m12,
			float m21, float m22,
			float m31, float m32) { 

	}

	void updateLineDash(GfxState state) { 

	}

	void updateFlatness(GfxState state) { 

	}

	void updateLineJoin(GfxState state) { 

	}

	void updateLineCap(GfxState state) { 

	}

	void updateMiterLimit(GfxState state) { 

	}

	void updateLineWidth(GfxState state) { 

	}

	void updateStrokeAdjust(GfxState state) { 

	}

	void updateFillColorSpace(GfxState state) { 

	}

	void updateStrokeColorSpace(GfxState state) { 

	}

	void updateFillColor(GfxState state) { 

	}

	void updateStrokeColor(GfxState state) { 

	}

	void updateBlendMode(GfxState state) { 

	}

	void updateFillOpacity(GfxState state) { 

	}

	void updateStrokeOpacity(GfxState state) { 

	}

	void updateFillOverprint(GfxState state) { 

	}

	void updateStrokeOverprint(GfxState state) { 

	}

	void updateTransfer(GfxState state) { 

	}

	void updateFont(GfxState state) { 

	}


	void updateTextMat(GfxState state) { 

	}

	void updateCharSpace(GfxState state) { 

	}

	void updateRender(GfxState state) { 

	}

	void updateRise(GfxState state) { 

	}

	void updateWordSpace(GfxState state) { 

	}

	void updateHorizScaling(GfxState state) { 

	}

	void updateTextPos(GfxState state) { 

	}

	void updateTextShift(GfxState state, float shift) { 

	}

	void stroke(GfxState state) {

	}

	void stroke(GfxState state, GfxRGB rgb) { 

	}

	void fill(GfxState state, boolean syncFlag) { 

	}

	void eoFill(GfxState state, boolean syncFlag) { 

	}

	void fillStroke(GfxState state, boolean syncFlag) { 

	}

	void eoFillStroke(GfxState state, boolean syncFlag) { 

	}

	void tilingPatternFill(GfxState state, Object streamRef, 
			int paintType, PDFDict resDict, 
			float[] mat, float[] bbox, 
			int x0, int y0, int x1, int y1, 
			double xStep, double yStep) { 

	}

	/**
	 * The three shaded-fill hooks return false here, reporting that this device did not draw the
	 * shading.
	 */
	boolean functionShadedFill(GfxState state, 
			GfxFunctionShading shading) { 
		return false; 
	}

	boolean axialShadedFill(GfxState state, 
			GfxAxialShading shading) { 
		return false; 
	}

	boolean radialShadedFill(GfxState state, 
			GfxRadialShading shading) { 
		return false; 
	}

	void clip(GfxState state) { 

	}

	void eoClip(GfxState state) { 

	}

	void clipToStrokePath(GfxState state) { 

	}

	void beginStringOp(GfxState state) { 

	}

	void endStringOp(GfxState state) { 

	}
	

	void beginString(GfxState state, String s) { 

	}

	void endString(GfxState state) { 

	}

	void drawChar(GfxState state, float x, float y,
			float dx, float dy,
			float originX, float originY,
			char code, int nBytes, char u) { 

	}
	
	void drawCharFast(GfxState state, float x, float y, float dx, char code, char u) {};

	void drawStringFast(GfxState state, char[] codes, char[] glyphs, float[] dx, float dxLen, int len) {};

	void drawString(GfxState state, String s) {};

	void drawCharType3(GfxState state, float x, float y, 
			float dx, float dy, 
			float originX, float originY, 
			char code, int nBytes, char u, float[] mat) { 

	}
	
	void endTextObject(GfxState state) {	};
	
	boolean fastText() {return false;};

	boolean beginType3Char(GfxState state, int len, int wy, int llx, int lly, int urx, int[] ury, int i) {
		return false;
	};
	
	void endType3Char(GfxState state) {};

	void type3D0(GfxState state, float wx, float wy) {};

	void type3D1(GfxState state, float wx, float wy, float llx, float lly, float urx, float ury) {};

	ImageObj drawImage(GfxState state, Object ref, PDFStream str, int width,
			int height, GfxImageColorMap colorMap, int[] decodeDate, boolean s1, boolean interpolate) { 		
		
		// When s1 is true the image bytes are read and discarded so the stream ends past the image
		// data; nothing is drawn, and null is returned in every case.
		if (s1) {
			// skip the image data
			str.reset();
			
			// Each row rounds its bit count up to whole bytes: width 10 with 3 components of 8
			// bits gives (240+7)/8 = 30 bytes, so height 2 skips 60 bytes.
			int len = height * ((colorMap.getNumPixelComps() * width * colorMap.getBits() + 7) / 8);

			for (int i = 0; i < len; ++i) {
				str.getChar();
			}
			str.close();
		}
		return null;
	}

	ImageObj drawImageMask(GfxState state, Object ref, PDFStream str,
			int width, int height, boolean invert, boolean inlineImg,
			boolean interpolate) {
		
		if (inlineImg) {
			str.reset();
			// A mask uses one bit per pixel, so width 10 takes (10+7)/8 = 2 bytes per row and
			// height 3 skips 6 bytes.
			int len = height * ((width + 7) / 8);
			for (int i = 0; i < len; ++i) {
				str.getChar();
			}
			str.close();
		}
		return null;
	}

	ImageObj drawMaskedImage(GfxState state, Object ref, PDFStream str,
			int width, int height, GfxImageColorMap colorMap, PDFStream maskStr,
			int maskWidth, int maskHeight, boolean maskInvert,
			boolean interpolate) {
		// The mask stream and its size are ignored; the base image goes through drawImage with s1
		// false, so none of its bytes are skipped.
		return drawImage(state, ref, str, width, height, colorMap, null, false,
				interpolate);
	}

	ImageObj drawSoftMaskedImage(PDFObserver pdfObserver, GfxState state, Object ref,
			PDFStream str, int width, int height,
			GfxImageColorMap colorMap, PDFStream maskStr,
			int maskWidth, int maskHeight,
			GfxImageColorMap maskColorMap, boolean interpolate) {
		return null;
	}

	void setSoftMask(GfxState state, float[] bbox, boolean alpha,
			Function transferFunc, GfxColor backdropColor) { 

	}

	void clearSoftMask(GfxState state) { 

	}

	void beginTransparencyGroup(GfxState state, float[] bbox,
			GfxColorSpace blendingColorSpace,
			boolean isolated, boolean knockout,
			boolean alpha) { 

	}

	void endTransparencyGroup(GfxState state) { 

	}

	void paintTransparencyGroup(GfxState state, float[] bbox) { 

	}


	void psXObject(PDFStream psStream, PDFStream level1Stream) { 

	}
	
	void drawForm(PDFRef ref) {
		
	}

	//--- OutputDev callbacks needed for PDFRender ---

	int getNumSmallImages() { 
		return numSmallImages; 
	}

	void incNumSmallImages() { 
		++numSmallImages; 
	}

	boolean isSmallTransform(GfxState state) {
		// The transform is read as integers. It qualifies only with zero skew entries 1 and 2, and
		// with at least one of the scale entries 0 and 3 within plus or minus
		// MAX_SMALL_IMAGE_SIZE.
		int[] matrix = state.getCTM();
		// With the limit at 1600, entries 100,0,0,2000 pass through entry 0, entries 2000,0,0,2000
		// fail, and entries 100,1,0,100 fail on the skew entry.
		return ((matrix[3] <= MAX_SMALL_IMAGE_SIZE && matrix[3] >= -MAX_SMALL_IMAGE_SIZE) 
				|| (matrix[0] <= MAX_SMALL_IMAGE_SIZE && matrix[0] >= -MAX_SMALL_IMAGE_SIZE)) 
				&& matrix[1] == 0 && matrix[2] == 0;
	}

	boolean cancelled() {
		// Without an observer, this check never reports rendering as cancelled.
		return pdfObserver != null ? pdfObserver.pdfCancelled() : false;
	}
	
	void processLink(Link link, Catalog catalog) {}
	
	void updateProgress(int now, int max) {
		// Progress is forwarded only when an observer is set; otherwise the call has no effect.
		if (pdfObserver != null) {
			pdfObserver.pdfUpdate(now, max);
		}
	}
	
}
