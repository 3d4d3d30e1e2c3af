/*
 * Holds a radial (type 3) shading: two circles given by centre and radius, a parameter domain, up
 * to 32 colour functions and two extend flags. parse reads these from a shading dictionary and
 * builds the object. It then runs the shared init for colour space, background and bbox, and drops
 * the result if any step fails. Renderers read the geometry through the accessors and map a
 * parameter t to a colour with getColor, while clone builds a separate copy that clones each
 * function.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// Radial shading
//------------------------------------------------------------------------
class GfxRadialShading extends GfxShading {

  /**
   * Start circle centre and radius, in the order the /Coords array gives them.
   */
  private float x0, y0, r0;
  /**
   * End circle centre and radius, taken from the last three /Coords entries.
   */
  private float x1, y1, r1;
  /**
   * Parameter range that getColor's t is expected to span; parse uses 0 and 1 when /Domain is
   * absent or does not have exactly two entries.
   */
  private float t0, t1;
  /**
   * Array built with 32 slots by parse; only the first nFuncs slots are filled.
   */
  private Function[] funcs;
  private int nFuncs;
  /**
   * Whether to paint beyond the start and end circles; both stay false unless /Extend is a
   * two-element array holding booleans.
   */
  private boolean extend0, extend1;

  /**
   * Empty instance that clone fills field by field.
   */
  GfxRadialShading() {
	}

  GfxRadialShading(float x0A, float y0A, float r0A,
		 float x1A, float y1A, float r1A,
		 float t0A, float t1A,
		 Function[] funcsA, int nFuncsA,
		 boolean extend0A, boolean extend1A) {
    // Shading type 3 is the value GfxShading.parse switches on to reach this class.
    super(3);
    x0 = x0A;
    y0 = y0A;
    r0 = r0A;
    x1 = x1A;
    y1 = y1A;
    r1 = r1A;
    t0 = t0A;
    t1 = t1A;
    funcs = funcsA;
    nFuncs = nFuncsA;
    extend0 = extend0A;
    extend1 = extend1A;
  }

  // Return a new Radial shading object, given the dictionary
  // <shadingDict>.
  static GfxRadialShading parse(PDFDict shadingDict) {
    float x0, y0, r0, x1, y1, r1, t0, t1;
    // The fixed size matches the 32-function limit checked below and the 32-entry buffers used by
    // getColor.
    Function funcs[] = new Function[32];
    int nFuncs;
    boolean extend0, extend1;
    Object obj1, obj2;
    GfxRadialShading shading;
    int i;

    // get coordinates
    if (!((obj1 = shadingDict.lookup("/Coords")) instanceof PDFArray) ||
	((PDFArray)obj1).getLength() != 6) {
      PDFError.error (-1, "Missing or invalid Coords in shading dictionary");
      return null;
    }
    obj2 = ((PDFArray)obj1).get(0);
    x0 = obj2 instanceof Number ? ((Number)obj2).floatValue() : 0;
    obj2 = ((PDFArray)obj1).get(1);
    y0 = obj2 instanceof Number ? ((Number)obj2).floatValue() : 0;
    obj2 = ((PDFArray)obj1).get(2);
    r0 = obj2 instanceof Number ? ((Number)obj2).floatValue() : 0;
    obj2 = ((PDFArray)obj1).get(3);
    x1 = obj2 instanceof Number ? ((Number)obj2).floatValue() : 0;
    obj2 = ((PDFArray)obj1).get(4);
    y1 = obj2 instanceof Number ? ((Number)obj2).floatValue() : 0;
    obj2 = ((PDFArray)obj1).get(5);
    r1 = obj2 instanceof Number ? ((Number)obj2).floatValue() : 0;

    // get domain
    t0 = 0;
    t1 = 1;
    obj1 = shadingDict.lookup("/Domain");
    if (obj1 instanceof PDFArray &&
	((PDFArray)obj1).getLength() == 2) {
      obj2 = ((PDFArray)obj1).get(0);
      if (obj2 instanceof Number) {
        t0 = ((Number)obj2).floatValue();
      }
      obj2 = ((PDFArray)obj1).get(1);
      if (obj2 instanceof Number) {
        t1 = ((Number)obj2).floatValue();
      }
    }

    // get function
    obj1 = shadingDict.lookup("/Function");
    // An array holds one function per colour component; any other value is parsed as a single
    // function whose outputs give all components. If any one function fails to parse, the whole
    // shading is discarded.
    if (obj1 instanceof PDFArray) {
      nFuncs = ((PDFArray)obj1).getLength();
      if (nFuncs > 32) {
        PDFError.error (-1, "Invalid Function array in shading dictionary");
        return null;
      }
      for (i = 0; i < nFuncs; ++i) {
        if ((funcs[i] = Function.parse(((PDFArray)obj1).get(i))) == null) {
          return null;
        }
      }
    } else {
      nFuncs = 1;
      if ((funcs[0] = Function.parse(obj1)) == null) {
        return null;
      }
    }

    // get extend
    extend0 = extend1 = false;
    obj1 = shadingDict.lookup("/Extend");
    if (obj1 instanceof PDFArray &&
	((PDFArray)obj1).getLength() == 2) {
      obj2 = ((PDFArray)obj1).get(0);
      if (obj2 instanceof Boolean) {
        extend0 = ((Boolean)obj2).booleanValue();
      }
      obj2 = ((PDFArray)obj1).get(1);
      if (obj2 instanceof Boolean) {
        extend1 = ((Boolean)obj2).booleanValue();
      }
    }

    shading = new GfxRadialShading(x0, y0, r0, x1, y1, r1, t0, t1,
				      funcs, nFuncs, extend0, extend1);
    // init fills the colour space, background and bbox from the same dictionary; a missing or bad
    // colour space makes it fail, and then null is returned.
    if (!shading.init(shadingDict)) {
      shading = null;
    }
    return shading;
  }

  @Override
  public Object clone() {
    int i;

    GfxRadialShading shading = new GfxRadialShading();
    super.clone(shading);
    shading.x0 = x0;
    shading.y0 = y0;
    shading.r0 = r0;
    shading.x1 = x1;
    shading.y1 = y1;
    shading.r1 = r1;
    shading.t0 = t0;
    shading.t1 = t1;
    // Copies the full array length, not just nFuncs, and skips empty slots so they stay null in
    // the copy.
    shading.funcs = new Function[funcs.length];
    for (i = funcs.length - 1; i >= 0; i--) {
      if (funcs[i] != null)
        shading.funcs[i] = (Function)funcs[i].clone();
    }
    shading.nFuncs = nFuncs;
    shading.extend0 = extend0;
    shading.extend1 = extend1;
    return shading;
  }


  //----- accessors

  float getCoordR0() {return r0;}
  float getCoordR1() {return r1;}
  float getCoordX0() {return x0;}
  float getCoordX1() {return x1;}
  float getCoordY0() {return y0;}
  float getCoordY1() {return y1;}
  float getDomain0() {return t0;}
  float getDomain1() {return t1;}
  boolean getExtend0() {return extend0;}
  boolean getExtend1() {return extend1;}
  Function getFunc(int i) {return funcs[i];}
  int getNFuncs() {return nFuncs;}
  /**
   * Maps parameter t to a colour. With one function, its outputs fill the components in order;
   * with several, function i supplies component i from its first output. For example, three
   * functions returning 0.2, 0.5 and 1.0 at t give components dblToCol(0.2), dblToCol(0.5) and
   * dblToCol(1.0).
   */
  GfxColor getColor(double t) {
    int i;
    double[] in = new double[1];
    double[] out = new double[32];
    GfxColor color = new GfxColor();
    // Outputs that a function does not write stay 0.
    for (i = 0; i < 32; ++i)
      out[i] = 0.0;
    in[0] = t;
    if (nFuncs == 1) {
      funcs[0].transform(in, out);
      for (i = 0; i < 32; ++i)
		color.c[i] = GfxColor.dblToCol(out[i]);
    }
    else {
      for (i = 0; i < nFuncs; ++i) {
        funcs[i].transform(in, out);
        color.c[i] = GfxColor.dblToCol(out[0]);
      }
    }
    return color;
  }

}
