/*
 * Holds one level of a PDF page's graphics state: the page-to-device transform built from DPI,
 * page box and rotation, fill and stroke colors, line style, text state, current point, path and a
 * device-space clip box. The transform is kept twice: floatCtm holds real values, and ctm holds an
 * integer copy scaled by 100. setCTM, concatCTM and shiftCTM each rebuild ctm after changing
 * floatCtm, so the two stay in step. save() returns a clone linked back to its parent through
 * saved, and restore() returns that parent, so callers must always replace their reference with
 * the returned object. The path and current point outlive a save/restore pair, while other
 * settings revert.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.XYRect;

public class GfxState implements Cloneable {
  /**
   * Mode codes 0 to 15; parseBlendMode returns them and blendMode stores them.
   */
  public static final int gfxBlendNormal = 0;
  public static final int gfxBlendMultiply = 1;
  public static final int gfxBlendScreen = 2;
  public static final int gfxBlendOverlay = 3;
  public static final int gfxBlendDarken = 4;
  public static final int gfxBlendLighten = 5;
  public static final int gfxBlendColorDodge = 6;
  public static final int gfxBlendColorBurn = 7;
  public static final int gfxBlendHardLight = 8;
  public static final int gfxBlendSoftLight = 9;
  public static final int gfxBlendDifference = 10;
  public static final int gfxBlendExclusion = 11;
  public static final int gfxBlendHue = 12;
  public static final int gfxBlendSaturation = 13;
  public static final int gfxBlendColor = 14;
  public static final int gfxBlendLuminosity = 15;

  private static class GfxBlendModeInfo {
    String name;
    int mode;

    GfxBlendModeInfo(String name, int mode) {
      this.name = name;
      this.mode = mode;
    }
  }

  /**
   * Maps the 17 PDF blend-mode names to codes; "/Compatible" is an alias for gfxBlendNormal.
   */
  private static final GfxBlendModeInfo[] gfxBlendModeNames = {
    new GfxBlendModeInfo("/Normal", gfxBlendNormal),
    new GfxBlendModeInfo("/Compatible", gfxBlendNormal),
    new GfxBlendModeInfo("/Multiply", gfxBlendMultiply),
    new GfxBlendModeInfo("/Screen", gfxBlendScreen),
    new GfxBlendModeInfo("/Overlay", gfxBlendOverlay),
    new GfxBlendModeInfo("/Darken", gfxBlendDarken),
    new GfxBlendModeInfo("/Lighten", gfxBlendLighten),
    new GfxBlendModeInfo("/ColorDodge", gfxBlendColorDodge),
    new GfxBlendModeInfo("/ColorBurn", gfxBlendColorBurn),
    new GfxBlendModeInfo("/HardLight", gfxBlendHardLight),
    new GfxBlendModeInfo("/SoftLight", gfxBlendSoftLight),
    new GfxBlendModeInfo("/Difference", gfxBlendDifference),
    new GfxBlendModeInfo("/Exclusion", gfxBlendExclusion),
    new GfxBlendModeInfo("/Hue", gfxBlendHue),
    new GfxBlendModeInfo("/Saturation", gfxBlendSaturation),
    new GfxBlendModeInfo("/Color", gfxBlendColor),
    new GfxBlendModeInfo("/Luminosity", gfxBlendLuminosity)
  };

  // page size and rotation
  private int hDPI; // horizontal resolution, dots per inch
  private int vDPI; // vertical resolution, dots per inch
  private int[] ctm = new int[6]; // coord transform matrix, value is a one hundred times of the actual value
  private float[] floatCtm = new float[6]; // real value ctm
  /**
   * Copy of floatCtm as first built by the page constructor; later CTM changes do not touch it.
   */
  private float[] noRotateCtm = new float[6]; // initial real value ctm of the page
  private int px1, py1, px2, py2; // page corners (user coords)
  private int pageWidth, pageHeight; // size of page (1/100 pixels)
  /**
   * Package-visible; only 90, 180 and 270 select a rotated transform in the constructor, and any
   * other value is treated as 0.
   */
  int rotate; // page rotation angle

  // current color space
  private GfxColorSpace fillColorSpace;
  private GfxColorSpace strokeColorSpace;

  // current color
  private GfxColor fillColor;
  private GfxColor strokeColor;

  // fill/stroke pattern
  private GfxPattern fillPattern;
  private GfxPattern strokePattern;

  private int blendMode;

  private double fillOpacity;
  private double strokeOpacity;
  private boolean fillOverprint;
  private boolean strokeOverprint;

  // transfer function
  Function[] transfer = new Function[4];

  private float lineWidth;
  private float[] lineDash;
  private float lineDashStart;
  private int flatness;
  private int lineJoin;
  private int lineCap;
  private float miterLimit;
  private boolean strokeAdjust;

  // text state
  private GfxFont font; // font
  private float fontSize; // font size
  private float[] textMat = new float[6]; // text matrix
  private float charSpace;
  private float wordSpace;
  private float horizScaling;
  private float leading;
  private float rise;
  private int render;

  // current point
  private float curX;
  private float curY;

  // start of current text line
  private float lineX;
  private float lineY;

  // path
  private GfxPath path;

  // clip
  private GfxBBox clipBBox;

  // parent/child state stack
  private GfxState saved;

  /**
   * Leaves every field at its Java default; used only by clone, which fills them all in.
   */
  GfxState() {
  }

  /**
   * Builds the initial device transform for the page. Page corners are in hundredths of a point,
   * which is why each offset is divided by 100. kx and ky convert points to pixels: 144 DPI gives
   * kx = 2. For rotate 0, a page box of 0..61200 wide gives pageWidth = 61200 * 2 + 0.5, truncated
   * to 122400, which is 1224 pixels in hundredths. upsideDown flips the sign of the vertical scale
   * and swaps which page edge becomes the vertical offset.
   */
  GfxState(int hDPI, int vDPI, PDFRectangle pageBox, int rotate, boolean upsideDown) {
    this.hDPI = hDPI;
    this.vDPI = vDPI;
    this.rotate = rotate;
    px1 = pageBox.x1;
    py1 = pageBox.y1;
    px2 = pageBox.x2;
    py2 = pageBox.y2;
    float kx = this.hDPI / 72.0f;
    float ky = this.vDPI / 72.0f;
    // For 90 and 270 the axes swap, so pageWidth comes from the y extent and pageHeight from the x
    // extent.
    if (this.rotate == 90) {
      this.floatCtm[0] = 0;
      this.floatCtm[1] = upsideDown ? ky : -ky;
      this.floatCtm[2] = kx;
      this.floatCtm[3] = 0;
      this.floatCtm[4] = -py1 * kx / 100f;
      this.floatCtm[5] = (upsideDown ? -px1 : px2) * ky / 100f;
      pageWidth = (int) ((py2 - py1) * kx + 0.5);
      pageHeight = (int) ((px2 - px1) * ky + 0.5);
    } else if (this.rotate == 180) {
      this.floatCtm[0] = -kx;
      this.floatCtm[1] = 0;
      this.floatCtm[2] = 0;
      this.floatCtm[3] = upsideDown ? ky : -ky;
      this.floatCtm[4] = px2 * kx / 100f;
      this.floatCtm[5] = (upsideDown ? -py1 : py2) * ky / 100f;
      pageWidth = (int) ((px2 - px1) * kx + 0.5);
      pageHeight = (int) ((py2 - py1) * ky + 0.5);
    } else if (this.rotate == 270) {
      this.floatCtm[0] = 0;
      this.floatCtm[1] = upsideDown ? -ky : ky;
      this.floatCtm[2] = -kx;
      this.floatCtm[3] = 0;
      this.floatCtm[4] = py2 * kx / 100f;
      this.floatCtm[5] = (upsideDown ? px2 : -px1) * ky / 100f;
      pageWidth = (int) ((py2 - py1) * kx + 0.5);
      pageHeight = (int) ((px2 - px1) * ky + 0.5);
    } else {
      this.floatCtm[0] = kx;
      this.floatCtm[1] = 0;
      this.floatCtm[2] = 0;
      this.floatCtm[3] = upsideDown ? -ky : ky;
      this.floatCtm[4] = -px1 * kx / 100f;
      this.floatCtm[5] = (upsideDown ? py2 : -py1) * ky / 100f;
      pageWidth = (int) ((px2 - px1) * kx + 0.5);
      pageHeight = (int) ((py2 - py1) * ky + 0.5);
    }
    // backup noRotateCTM
    noRotateCtm[0] = floatCtm[0];
    noRotateCtm[1] = floatCtm[1];
    noRotateCtm[2] = floatCtm[2];
    noRotateCtm[3] = floatCtm[3];
    noRotateCtm[4] = floatCtm[4];
    noRotateCtm[5] = floatCtm[5];
    // integer copy, scaled by 100
    if (floatCtm[0] >= 0F) {
      ctm[0] = (int) (floatCtm[0] * 100F + 0.5);
    } else {
      ctm[0] = (int) (floatCtm[0] * 100F - 0.5);
    }
    if (floatCtm[1] >= 0F) {
      ctm[1] = (int) (floatCtm[1] * 100F + 0.5);
    } else {
      ctm[1] = (int) (floatCtm[1] * 100F - 0.5);
    }
    if (floatCtm[2] >= 0F) {
      ctm[2] = (int) (floatCtm[2] * 100F + 0.5);
    } else {
      ctm[2] = (int) (floatCtm[2] * 100F - 0.5);
    }
    if (floatCtm[3] >= 0F) {
      ctm[3] = (int) (floatCtm[3] * 100F + 0.5);
    } else {
      ctm[3] = (int) (floatCtm[3] * 100F - 0.5);
    }
    ctm[4] = (int) (floatCtm[4] * 100F);
    ctm[5] = (int) (floatCtm[5] * 100F);

    fillColorSpace = new GfxDeviceGrayColorSpace();
    strokeColorSpace = new GfxDeviceGrayColorSpace();
    fillColor = new GfxColor();
    strokeColor = new GfxColor();
    fillPattern = null;
    strokePattern = null;
    blendMode = gfxBlendNormal;
    fillOpacity = 1;
    strokeOpacity = 1;
    fillOverprint = false;
    strokeOverprint = false;
    transfer[0] = transfer[1] = transfer[2] = transfer[3] = null;
    // Line width is held in hundredths, so 100 is one unit; clipToStrokePath and transformWidth
    // depend on this scale.
    lineWidth = 100f;
    lineDash = null;
    lineDashStart = 0.0f;
    flatness = 1;
    lineJoin = 0;
    lineCap = 0;
    miterLimit = 10.0f;
    strokeAdjust = false;
    font = null;
    fontSize = 0;
    textMat[0] = 1;
    textMat[1] = 0;
    textMat[2] = 0;
    textMat[3] = 1;
    textMat[4] = 0;
    textMat[5] = 0;
    charSpace = 0;
    wordSpace = 0;
    horizScaling = 1;
    leading = 0;
    rise = 0;
    render = 0;
    path = new GfxPath();
    curY = 0;
    curX = 0;
    lineY = 0;
    lineX = 0;
    // The clip box starts as the whole page in pixels, undoing the hundredths scale of pageWidth
    // and pageHeight.
    clipBBox = new GfxBBox(0f, 0f, pageWidth / 100f, pageHeight / 100f);
    saved = null;
  }

  void clearPath() {
    path.clear();
  }

  /**
   * Closes the path first so the current point matches the path's end. It then intersects the clip
   * box with the path's device bounding box. The clip box can only shrink here, never grow.
   */
  void clip() {
    closePath();
    XYRect r = path.getBBox(floatCtm, 0f);
    int xMinA = r.x;
    int yMinA = r.y;
    int xMaxA = r.x + r.width;
    int yMaxA = r.y + r.height;
    if (xMinA > clipBBox.xMin) {
      clipBBox.xMin = xMinA;
    }
    if (yMinA > clipBBox.yMin) {
      clipBBox.yMin = yMinA;
    }
    if (xMaxA < clipBBox.xMax) {
      clipBBox.xMax = xMaxA;
    }
    if (yMaxA < clipBBox.yMax) {
      clipBBox.yMax = yMaxA;
    }
  }

  void clipToStrokePath() {
    XYRect r = path.getBBox(floatCtm, 0.0f);
    int xMinA = r.x;
    int yMinA = r.y;
    int xMaxA = r.x + r.width;
    int yMaxA = r.y + r.height;
    int xMinB;
    int yMinB;
    int xMaxB;
    int yMaxB;

    // Uses whichever of the two x terms has the larger magnitude, so a 90-degree matrix, where
    // ctm[0] is 0, still yields a margin. Example: the default lineWidth of 100 with ctm[0] = 200
    // gives 100 * 200 / 20000 = 1 pixel added on each side.
    int xScale1 = Math.abs(ctm[0]);
    int xScale2 = Math.abs(ctm[2]);
    if (xScale1 > xScale2) {
      // lineWidth and ctm are both in hundredths. The product is scaled back to pixels and halved
      // to get the margin on each side.
      xMinB = xMinA - (int) (lineWidth * xScale1 / 20000F);
      xMaxB = xMaxA + (int) (lineWidth * xScale1 / 20000F);
    } else {
      xMinB = xMinA - (int) (lineWidth * xScale2 / 20000F);
      xMaxB = xMaxA + (int) (lineWidth * xScale2 / 20000F);
    }

    int yScale1 = Math.abs(ctm[1]);
    int yScale2 = Math.abs(ctm[3]);
    if (yScale1 > yScale2) {
      yMinB = yMinA - (int) (lineWidth * yScale1 / 20000F);
      yMaxB = yMaxA + (int) (lineWidth * yScale1 / 20000F);
    } else {
      yMinB = yMinA - (int) (lineWidth * yScale2 / 20000F);
      yMaxB = yMaxA + (int) (lineWidth * yScale2 / 20000F);
    }

    if (xMinB > clipBBox.xMin) {
      clipBBox.xMin = xMinB;
    }
    if (yMinB > clipBBox.yMin) {
      clipBBox.yMin = yMinB;
    }
    if (xMaxB < clipBBox.xMax) {
      clipBBox.xMax = xMaxB;
    }
    if (yMaxB < clipBBox.yMax) {
      clipBBox.yMax = yMaxB;
    }
  }

  @Override
  public Object clone() {
    int i;
    GfxState state = new GfxState();

    state.hDPI = hDPI;
    state.vDPI = vDPI;
    state.ctm = ctm.clone();
    state.floatCtm = floatCtm.clone();
    state.noRotateCtm = noRotateCtm.clone();
    state.px1 = px1;
    state.py1 = py1;
    state.px2 = px2;
    state.py2 = py2;
    state.pageWidth = pageWidth;
    state.pageHeight = pageHeight;
    state.rotate = rotate;

    state.fillColorSpace = fillColorSpace;
    state.strokeColorSpace = strokeColorSpace;
    state.fillColor = (GfxColor) fillColor.clone();
    state.strokeColor = (GfxColor) strokeColor.clone();
    if (fillPattern != null) {
      state.fillPattern = (GfxPattern) fillPattern.clone();
    }
    if (strokePattern != null) {
      state.strokePattern = (GfxPattern) strokePattern.clone();
    }
    state.blendMode = blendMode;
    state.fillOpacity = fillOpacity;
    state.strokeOpacity = strokeOpacity;
    state.fillOverprint = fillOverprint;
    state.strokeOverprint = strokeOverprint;
    state.transfer = new Function[transfer.length];
    for (i = transfer.length - 1; i >= 0; --i) {
      if (transfer[i] != null) {
        state.transfer[i] = (Function) transfer[i].clone();
      }
    }

    state.lineWidth = lineWidth;
    if (lineDash != null) {
      state.lineDash = lineDash.clone();
    }
    state.lineDashStart = lineDashStart;
    state.flatness = flatness;
    state.lineJoin = lineJoin;
    state.lineCap = lineCap;
    state.miterLimit = miterLimit;
    state.strokeAdjust = strokeAdjust;
    state.font = font;
    state.fontSize = fontSize;
    state.textMat = textMat.clone();
    state.charSpace = charSpace;
    state.wordSpace = wordSpace;
    state.horizScaling = horizScaling;
    state.leading = leading;
    state.rise = rise;
    state.render = render;
    state.path = path;
    state.curX = curX;
    state.curY = curY;
    state.lineX = lineX;
    state.lineY = lineY;
    state.clipBBox = (GfxBBox) clipBBox.clone();
    return state;
  }

  /**
   * Updates the current point from the path after closing, because closing can move the last point
   * back to the subpath start.
   */
  void closePath() {
    path.close();
    curX = path.getLastX();
    curY = path.getLastY();
  }

  /**
   * Premultiplies the new matrix [a b c d e f] onto floatCtm, reading the old a1 to d1 before they
   * are overwritten. Every term is then clamped to ±1e10 and ctm is rebuilt with the same rounding
   * as the constructor.
   */
  void concatCTM(float a, float b, float c, float d, float e, float f) {
    float a1 = floatCtm[0];
    float b1 = floatCtm[1];
    float c1 = floatCtm[2];
    float d1 = floatCtm[3];
    floatCtm[0] = a * a1 + b * c1;
    floatCtm[1] = a * b1 + b * d1;
    floatCtm[2] = c * a1 + d * c1;
    floatCtm[3] = c * b1 + d * d1;
    floatCtm[4] = e * a1 + f * c1 + floatCtm[4];
    floatCtm[5] = e * b1 + f * d1 + floatCtm[5];
    // clamp to prevent overflow
    int i;
    for (i = 0; i < 6; ++i) {
      if (floatCtm[i] > 1E+10f) {
        floatCtm[i] = 1E+10f;
      } else if (floatCtm[i] < -1E+10f) {
        floatCtm[i] = -1E+10f;
      }
    }
    // integer copy, scaled by 100
    if (floatCtm[0] >= 0F) {
      ctm[0] = (int) (floatCtm[0] * 100F + 0.5);
    } else {
      ctm[0] = (int) (floatCtm[0] * 100F - 0.5);
    }
    if (floatCtm[1] >= 0F) {
      ctm[1] = (int) (floatCtm[1] * 100F + 0.5);
    } else {
      ctm[1] = (int) (floatCtm[1] * 100F - 0.5);
    }
    if (floatCtm[2] >= 0F) {
      ctm[2] = (int) (floatCtm[2] * 100F + 0.5);
    } else {
      ctm[2] = (int) (floatCtm[2] * 100F - 0.5);
    }
    if (floatCtm[3] >= 0F) {
      ctm[3] = (int) (floatCtm[3] * 100F + 0.5);
    } else {
      ctm[3] = (int) (floatCtm[3] * 100F - 0.5);
    }
    ctm[4] = (int) (floatCtm[4] * 100F);
    ctm[5] = (int) (floatCtm[5] * 100F);
  }

  void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
    curX = x3;
    curY = y3;
    path.curveTo(x1, y1, x2, y2, x3, y3);
  }

  int getBlendMode() {
    return blendMode;
  }

  /**
   * Returns the live array, so changes made by a caller alter this state without keeping floatCtm
   * in step.
   */
  int[] getCTM() {
    return ctm;
  }

  float getCharSpace() {
    return charSpace;
  }

  GfxBBox getClipBBox() {
    return clipBBox;
  }

  float getCurX() {
    return curX;
  }

  float getCurY() {
    return curY;
  }

  GfxCMYK getFillCMYK() {
    return fillColorSpace.getCMYK(fillColor);
  }

  GfxColor getFillColor() {
    return fillColor;
  }

  GfxColorSpace getFillColorSpace() {
    return fillColorSpace;
  }

  int getFillGray() {
    return fillColorSpace.getGray(fillColor);
  }

  double getFillOpacity() {
    return fillOpacity;
  }

  boolean getFillOverprint() {
    return fillOverprint;
  }

  GfxPattern getFillPattern() {
    return fillPattern;
  }

  GfxRGB getFillRGB() {
    return fillColorSpace.getRGB(fillColor);
  }

  int getFlatness() {
    return flatness;
  }

  GfxFont getFont() {
    return font;
  }

  float getFontSize() {
    return fontSize;
  }

  /**
   * Maps the text matrix's linear part through the CTM and scales it by font size; the translation
   * terms are left out. horizScaling is applied to the first row only, after the truncation to
   * int. Example: identity text matrix, CTM scale 2 and size 12 give mat[0] = 24, which becomes 24
   * at 100% scaling or 12 at 50%.
   */
  int[] getFontTransMat() {
    int[] mat = new int[4];
    mat[0] = (int) ((textMat[0] * floatCtm[0] + textMat[1] * floatCtm[2]) * fontSize);
    mat[1] = (int) ((textMat[0] * floatCtm[1] + textMat[1] * floatCtm[3]) * fontSize);
    mat[2] = (int) ((textMat[2] * floatCtm[0] + textMat[3] * floatCtm[2]) * fontSize);
    mat[3] = (int) ((textMat[2] * floatCtm[1] + textMat[3] * floatCtm[3]) * fontSize);
    mat[0] *= horizScaling;
    mat[1] *= horizScaling;
    return mat;
  }

  int getHDPI() {
    return hDPI;
  }

  float getHorizScaling() {
    return horizScaling;
  }

  float getLeading() {
    return leading;
  }

  int getLineCap() {
    return lineCap;
  }

  float[] getLineDash() {
    return lineDash;
  }

  float getLineDashStart() {
    return lineDashStart;
  }

  int getLineJoin() {
    return lineJoin;
  }

  float getLineWidth() {
    return lineWidth;
  }

  float getLineX() {
    return lineX;
  }

  float getLineY() {
    return lineY;
  }

  float getMiterLimit() {
    return miterLimit;
  }

  float[] getNoRotateCTM() {
    return noRotateCtm;
  }

  int getPageHeight() {
    return pageHeight;
  }

  int getPageWidth() {
    return pageWidth;
  }

  GfxPath getPath() {
    return path;
  }

  int getRender() {
    return render;
  }

  float getRise() {
    return rise;
  }

  int getRotate() {
    return rotate;
  }

  boolean getStrokeAdjust() {
    return strokeAdjust;
  }

  GfxCMYK getStrokeCMYK() {
    return strokeColorSpace.getCMYK(strokeColor);
  }

  GfxColor getStrokeColor() {
    return strokeColor;
  }

  GfxColorSpace getStrokeColorSpace() {
    return strokeColorSpace;
  }

  int getStrokeGray() {
    return strokeColorSpace.getGray(strokeColor);
  }

  double getStrokeOpacity() {
    return strokeOpacity;
  }

  boolean getStrokeOverprint() {
    return strokeOverprint;
  }

  GfxPattern getStrokePattern() {
    return strokePattern;
  }

  GfxRGB getStrokeRGB() {
    return strokeColorSpace.getRGB(strokeColor);
  }

  float[] getTextMat() {
    return textMat;
  }

  Function[] getTransfer() {
    return transfer;
  }

  /**
   * Length of the text-space vertical unit (textMat c, d) times fontSize after the CTM's linear
   * part. Example: identity text matrix, size 12 and floatCtm[3] = 2 give y2 = 24, so the result
   * is 24.
   */
  int getTransformedFontSize() {
    float x = textMat[2] * fontSize;
    float y = textMat[3] * fontSize;
    float x2 = floatCtm[0] * x + floatCtm[2] * y;
    float y2 = floatCtm[1] * x + floatCtm[3] * y;
    return (int) Math.sqrt(x2 * x2 + y2 * y2);
  }

  float getTransformedLineWidth() {
    return transformWidth(lineWidth);
  }

  /**
   * Maps the device clip box back to user space through the inverse of floatCtm. ictm is the
   * standard 2x3 inverse built from the determinant. All four corners are transformed and their
   * min and max kept, so the result bounds the box under rotation or shear too.
   */
  GfxBBox getUserClipBBox() {
    float[] ictm = new float[6];
    float det = 1 / (floatCtm[0] * floatCtm[3] - floatCtm[1] * floatCtm[2]);
    ictm[0] = floatCtm[3] * det;
    ictm[1] = -floatCtm[1] * det;
    ictm[2] = -floatCtm[2] * det;
    ictm[3] = floatCtm[0] * det;
    ictm[4] = (floatCtm[2] * floatCtm[5] - floatCtm[3] * floatCtm[4]) * det;
    ictm[5] = (floatCtm[1] * floatCtm[4] - floatCtm[0] * floatCtm[5]) * det;

    float xMinA = clipBBox.xMin * ictm[0] + clipBBox.yMin * ictm[2] + ictm[4];
    float yMinA = clipBBox.xMin * ictm[1] + clipBBox.yMin * ictm[3] + ictm[5];

    float xMaxA = clipBBox.xMin * ictm[0] + clipBBox.yMax * ictm[2] + ictm[4];
    float yMaxA = clipBBox.xMin * ictm[1] + clipBBox.yMax * ictm[3] + ictm[5];

    float t;
    // Orders the first two corners, xMin/yMin and xMin/yMax, before the remaining two widen the
    // range.
    if (xMaxA < xMinA) {
      t = xMaxA;
      xMaxA = xMinA;
      xMinA = t;
    } else if (xMaxA > xMinA) {
      // already ordered
    } else {
      xMaxA = xMinA;
    }
    if (yMaxA < yMinA) {
      t = yMaxA;
      yMaxA = yMinA;
      yMinA = t;
    } else if (yMaxA > yMinA) {
      // already ordered
    } else {
      yMaxA = yMinA;
    }

    float xMinB = clipBBox.xMax * ictm[0] + clipBBox.yMin * ictm[2] + ictm[4];
    float yMinB = clipBBox.xMax * ictm[1] + clipBBox.yMin * ictm[3] + ictm[5];

    if (xMinB < xMinA) {
      xMinA = xMinB;
    } else if (xMinB > xMaxA) {
      xMaxA = xMinB;
    }
    if (yMinB < yMinA) {
      yMinA = yMinB;
    } else if (yMinB > yMaxA) {
      yMaxA = yMinB;
    }

    float xMaxB = clipBBox.xMax * ictm[0] + clipBBox.yMax * ictm[2] + ictm[4];
    float yMaxB = clipBBox.xMax * ictm[1] + clipBBox.yMax * ictm[3] + ictm[5];

    if (xMaxB < xMinA) {
      xMinA = xMaxB;
    } else if (xMaxB > xMaxA) {
      xMaxA = xMaxB;
    }
    if (yMaxB < yMinA) {
      yMinA = yMaxB;
    } else if (yMaxB > yMaxA) {
      yMaxA = yMaxB;
    }

    return new GfxBBox(xMinA, yMinA, xMaxA, yMaxA);
  }

  int getVDPI() {
    return vDPI;
  }

  float getWordSpace() {
    return wordSpace;
  }

  int getX1() {
    return px1;
  }

  int getX2() {
    return px2;
  }

  int getY1() {
    return py1;
  }

  int getY2() {
    return py2;
  }

  float[] getfloatCTM() {
    return floatCtm;
  }

  boolean hasSaves() {
    return saved != null;
  }

  boolean isCurPt() {
    return path.isCurPt();
  }

  boolean isPath() {
    return path.isPath();
  }

  void lineTo(float x, float y) {
    curX = x;
    curY = y;
    path.lineTo(x, y);
  }

  void moveTo(float x, float y) {
    curX = x;
    curY = y;
    path.moveTo(x, y);
  }

  /**
   * Takes a name (a String starting with "/") or a PDFArray of names and looks each one up in
   * gfxBlendModeNames. In an array, an unknown name is skipped and the next is tried. A non-name
   * element returns null at once. An array with no known name, or an empty array, yields
   * gfxBlendNormal. An unknown single name, or any other object, yields null.
   */
  Integer parseBlendMode(Object obj) {
    if (obj instanceof String && ((String) obj).startsWith("/")) {
      for (int i = 0; i < gfxBlendModeNames.length; ++i) {
        if ((String) obj == gfxBlendModeNames[i].name) {
          return new Integer(gfxBlendModeNames[i].mode);
        }
      }
    } else if (obj instanceof PDFArray) {
      for (int i = 0; i < ((PDFArray) obj).getLength(); ++i) {
        Object item = ((PDFArray) obj).get(i);
        if (item instanceof String && ((String) item).startsWith("/")) {
          int i2;
          for (i2 = 0; i2 < gfxBlendModeNames.length; ++i2) {
            if ((String) item == gfxBlendModeNames[i2].name) {
              return new Integer(gfxBlendModeNames[i2].mode);
            }
          }
        } else {
          return null;
        }
      }
      return new Integer(gfxBlendNormal);
    }
    return null;
  }

  /**
   * Hands the path, current point and text line start back to the parent so they survive the
   * restore; every other setting reverts to the parent's values. With no saved parent it returns
   * this unchanged.
   */
  GfxState restore() {
    GfxState oldState;

    if (saved != null) {
      oldState = saved;
      oldState.path = path;
      oldState.curX = curX;
      oldState.curY = curY;
      oldState.lineX = lineX;
      oldState.lineY = lineY;
    } else {
      oldState = this;
    }
    return oldState;
  }

  /**
   * The caller must switch to the returned state; the receiver becomes the parent that restore()
   * returns.
   */
  GfxState save() {
    GfxState newState = (GfxState) clone();

    newState.saved = this;
    return newState;
  }

  void setBlendMode(int mode) {
    blendMode = mode;
  }

  /**
   * Replaces the whole transform, clamping and rebuilding ctm exactly as concatCTM does.
   */
  void setCTM(float a, float b, float c, float d, float e, float f) {
    floatCtm[0] = a;
    floatCtm[1] = b;
    floatCtm[2] = c;
    floatCtm[3] = d;
    floatCtm[4] = e;
    floatCtm[5] = f;
    // clamp to prevent overflow
    int i;
    for (i = 0; i < 6; ++i) {
      if (floatCtm[i] > 1E+10f) {
        floatCtm[i] = 1E+10f;
      } else if (floatCtm[i] < -1E+10f) {
        floatCtm[i] = -1E+10f;
      }
    }
    // integer copy, scaled by 100
    if (floatCtm[0] >= 0F) {
      ctm[0] = (int) (floatCtm[0] * 100F + 0.5);
    } else {
      ctm[0] = (int) (floatCtm[0] * 100F - 0.5);
    }
    if (floatCtm[1] >= 0F) {
      ctm[1] = (int) (floatCtm[1] * 100F + 0.5);
    } else {
      ctm[1] = (int) (floatCtm[1] * 100F - 0.5);
    }
    if (floatCtm[2] >= 0F) {
      ctm[2] = (int) (floatCtm[2] * 100F + 0.5);
    } else {
      ctm[2] = (int) (floatCtm[2] * 100F - 0.5);
    }
    if (floatCtm[3] >= 0F) {
      ctm[3] = (int) (floatCtm[3] * 100F + 0.5);
    } else {
      ctm[3] = (int) (floatCtm[3] * 100F - 0.5);
    }
    ctm[4] = (int) (floatCtm[4] * 100F);
    ctm[5] = (int) (floatCtm[5] * 100F);
  }

  void setCharSpace(float space) {
    charSpace = space;
  }

  /**
   * Writes into the held color object through set rather than storing the argument, so the clone
   * of that object made by save stays separate.
   */
  void setFillColor(GfxColor color) {
    fillColor.set(color);
  }

  void setFillColorSpace(GfxColorSpace colorSpace) {
    fillColorSpace = colorSpace;
  }

  void setFillOpacity(double opac) {
    fillOpacity = opac;
  }

  void setFillOverprint(boolean of) {
    fillOverprint = of;
  }

  void setFillPattern(GfxPattern pattern) {
    fillPattern = pattern;
  }

  void setFlatness(int flat) {
    flatness = flat;
  }

  void setFont(GfxFont fontA, float fontSizeA) {
    font = fontA;
    fontSize = fontSizeA;
  }

  /**
   * Input is a percentage: 100 is stored as 1.0, and 50 as 0.5.
   */
  void setHorizScaling(float scale) {
    horizScaling = 0.01f * scale;
  }

  void setLeading(float leading) {
    this.leading = leading;
  }

  void setLineCap(int cap) {
    lineCap = cap;
  }

  /**
   * Stores the caller's array by reference; null means no dash pattern.
   */
  void setLineDash(float[] dash, float start) {
    lineDash = dash;
    lineDashStart = start;
  }

  void setLineJoin(int join) {
    lineJoin = join;
  }

  void setLineWidth(float width) {
    lineWidth = width;
  }

  void setMiterLimit(float limit) {
    miterLimit = limit;
  }

  void setPath(GfxPath p) {
    path = p;
  }

  void setRender(int r) {
    render = r;
  }

  void setRise(float rise) {
    this.rise = rise;
  }

  void setStrokeAdjust(boolean sa) {
    strokeAdjust = sa;
  }

  void setStrokeColor(GfxColor color) {
    strokeColor.set(color);
  }

  void setStrokeColorSpace(GfxColorSpace colorSpace) {
    strokeColorSpace = colorSpace;
  }

  void setStrokeOpacity(double opac) {
    strokeOpacity = opac;
  }

  void setStrokeOverprint(boolean of) {
    strokeOverprint = of;
  }

  void setStrokePattern(GfxPattern pattern) {
    strokePattern = pattern;
  }

  void setTextMat(float a, float b, float c, float d, float e, float f) {
    textMat[0] = a;
    textMat[1] = b;
    textMat[2] = c;
    textMat[3] = d;
    textMat[4] = e;
    textMat[5] = f;
  }

  /**
   * Copies the first four entries; funcs must have at least four elements, or an
   * ArrayIndexOutOfBoundsException is thrown.
   */
  void setTransfer(Function[] funcs) {
    for (int i = 0; i < 4; ++i) {
      transfer[i] = funcs[i];
    }
  }

  void setWordSpace(float space) {
    wordSpace = space;
  }

  /**
   * Moves only the current point; the path is not changed.
   */
  void shift(float dx, float dy) {
    curX += dx;
    curY += dy;
  }

  /**
   * Only the translation changes, so only ctm[4] and ctm[5] need rebuilding. The device-space clip
   * box moves by the same dx and dy so it stays over the same content.
   */
  void shiftCTM(float dx, float dy) {
    floatCtm[4] += dx;
    floatCtm[5] += dy;
    // integer copy, scaled by 100
    ctm[4] = (int) (floatCtm[4] * 100F);
    ctm[5] = (int) (floatCtm[5] * 100F);
    clipBBox.xMin += dx;
    clipBBox.yMin += dy;
    clipBBox.xMax += dx;
    clipBBox.yMax += dy;
  }

  /**
   * Records the line start in text space. The current point is set to its image through the full
   * text matrix, including its translation.
   */
  void textMoveTo(float tx, float ty) {
    lineX = tx;
    lineY = ty;
    FPoint p = textTransform(tx, ty);
    curX = p.x;
    curY = p.y;
  }

  void textSetPos(float tx, float ty) {
    lineX = tx;
    lineY = ty;
  }

  /**
   * Uses the delta form, so the text matrix translation is not added again.
   */
  void textShift(float tx, float ty) {
    FPoint p = textTransformDelta(tx, ty);
    curX += p.x;
    curY += p.y;
  }

  FPoint textTransform(float x, float y) {
    FPoint f;

    f = new FPoint(textMat[0] * x + textMat[2] * y + textMat[4], textMat[1] * x + textMat[3] * y + textMat[5]);
    return f;
  }

  FPoint textTransformDelta(float x, float y) {
    return new FPoint(textMat[0] * x + textMat[2] * y, textMat[1] * x + textMat[3] * y);
  }

  IPoint textTransformDelta(int x, int y) {
    return new IPoint((int) (textMat[0] * x + textMat[2] * y), (int) (textMat[1] * x + textMat[3] * y));
  }

  /**
   * Uses only the a term and ignores any shear; textTransformDeltaY likewise uses only d.
   */
  float textTransformDeltaX(float v) {
    return textMat[0] * v;
  }

  float textTransformDeltaY(float v) {
    return textMat[3] * v;
  }

  /**
   * Truncates toward zero instead of rounding.
   */
  IPoint transform(float x, float y) {
    return new IPoint((int) (floatCtm[0] * x + floatCtm[2] * y + floatCtm[4]),
        (int) (floatCtm[1] * x + floatCtm[3] * y + floatCtm[5]));
  }

  /**
   * Uses the integer CTM, so x and y are taken in hundredths. The +50 rounds the product before
   * the first /100, and the second /100 removes the hundredths from the result. Example: ctm[0] =
   * 200, x = 10000, ctm[4] = 0 gives (2000000 + 50) / 100 = 20000, then 200.
   */
  IPoint transform(int x, int y) {
    IPoint p;

    p = new IPoint(((ctm[0] * x + ctm[2] * y + 50) / 100 + ctm[4]) / 100, ((ctm[1] * x + ctm[3] * y + 50) / 100 + ctm[5]) / 100);
    return p;
  }

  IPoint transformDelta(float x, float y) {
    return new IPoint((int) (floatCtm[0] * x + floatCtm[2] * y), (int) (floatCtm[1] * x + floatCtm[3] * y));
  }

  /**
   * Averages the CTM scale on both axes as sqrt(0.5 * (xN² + yN²)) and applies it to a width in
   * hundredths. Example: ctm[0] = ctm[3] = 200 gives xN = yN = 2 and a scale of 2, so w = 100
   * gives (200 + 50) / 100 = 2.5.
   */
  float transformWidth(float w) {
    float xN = (ctm[0] + ctm[2]) / 100f;
    float yN = (ctm[1] + ctm[3]) / 100f;
    return (float) ((Math.sqrt(0.5 * (xN * xN + yN * yN)) * w + 50) / 100);
  }

  /**
   * Same formula as the float overload, but the int cast truncates, so the example above gives 2.
   */
  int transformWidth(int w) {
    double x = (ctm[0] + ctm[2]) / 100.0;
    double y = (ctm[1] + ctm[3]) / 100.0;
    return (int) ((Math.sqrt(0.5 * (x * x + y * y)) * w + 50) / 100);
  }

  /**
   * Uses only the diagonal and offset, so it matches transform only when floatCtm[1] and
   * floatCtm[2] are zero; transformYLocRot0 has the same limit.
   */
  int transformXLocRot0(float x) {
    return (int) (floatCtm[0] * x + floatCtm[4]);
  }

  int transformYLocRot0(float y) {
    return (int) (floatCtm[3] * y + floatCtm[5]);
  }


}
