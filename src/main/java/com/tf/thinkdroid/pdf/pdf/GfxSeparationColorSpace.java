/*
 * Models a one-component Separation colour space: a tint value is run through a function into an
 * alternate colour space, which then performs the gray, RGB or CMYK conversion. parse builds it
 * from a four-element colour space array, and a colorant named None marks the space as
 * non-marking.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// GfxSeparationColorSpace
//------------------------------------------------------------------------

class GfxSeparationColorSpace extends GfxColorSpace {

  private String name;
  private GfxColorSpace alt;
  private Function func;
  private boolean nonMarking;

  GfxSeparationColorSpace() {
	}

  GfxSeparationColorSpace(String nameA, 
			  GfxColorSpace altA, Function funcA) {
    name = nameA;
    alt = altA;
    func = funcA;
    // The colorant None paints nothing; isNonMarking reports this.
    nonMarking = name.equals("None");
  }

  static GfxColorSpace parse(PDFArray arr) {
    GfxSeparationColorSpace cs;
    GfxColorSpace alt;
    Function func;
    Object obj1;

    // Expects [/Separation name alternate function]; entry 0 is not checked here.
    if (arr.getLength() != 4) {
      PDFError.error(-1, "Bad Separation color space");
      return null;
    }
    obj1= arr.get(1);
    String nameA;
    // The name must be a string with a leading slash, which is stripped, so /Cyan is stored as
    // Cyan.
    if (obj1 instanceof String && ((String)obj1).startsWith("/"))
    	nameA = ((String)obj1).substring(1);
    else {
      PDFError.error(-1, "Bad Separation color space (name)");
      return null;
    }
    if ((alt = GfxColorSpace.parse(arr.get(2))) == null) {
      PDFError.error(-1, "Bad Separation color space (alternate color space)");
      return null;
    }
    if ((func = Function.parse(arr.get(3))) == null) {
      return null;
    }
    cs = new GfxSeparationColorSpace(nameA, alt, func);
    return cs;
  }

  @Override
  public Object clone() {
    GfxSeparationColorSpace cs = new GfxSeparationColorSpace();
    cs.name = name;
    cs.alt = (GfxColorSpace)alt.clone();
    cs.func = (Function)func.clone();
    cs.nonMarking = nonMarking;
    return cs;
  }

  GfxColorSpace getAlt() {return alt;}
  Function getFunc() {return func;}
  @Override
  int getMode() {return 8;}
  @Override
  int getNComps() { return 1; }
  String getName() {return name;}
  @Override
  boolean isNonMarking() {return nonMarking;}

  @Override
  int getGray(GfxColor color) {
    GfxColor color2;
    int i;

    double[] in = new double[1];
    in[0] = GfxColor.colToDbl(color.c[0]);
    double[] tmp = new double[32];
    func.transform(in, tmp);
    color2 = new GfxColor();
    for (i = 0; i < alt.getNComps(); ++i) {
      color2.c[i] = GfxColor.dblToCol(tmp[i]);
    }
    return alt.getGray(color2);
  }

  @Override
  GfxRGB getRGB(GfxColor color) {
    GfxColor color2;
    int i;

    double[] in = new double[1] ;
    in[0] = GfxColor.colToDbl(color.c[0]);
    double[] tmp = new double[32];
    func.transform(in, tmp);
    color2 = new GfxColor();
    for (i = 0; i < alt.getNComps(); ++i) {
      color2.c[i] = GfxColor.dblToCol(tmp[i]);
    }
    return alt.getRGB(color2);
  }

  @Override
  GfxCMYK getCMYK(GfxColor color) {
    GfxColor color2;
    int i;

    double[] in = new double[1];
    in[0] = GfxColor.colToDbl(color.c[0]);
    double[] tmp = new double[32];
    func.transform(in, tmp);
    color2 = new GfxColor();
    for (i = 0; i < alt.getNComps(); ++i) {
      color2.c[i] = GfxColor.dblToCol(tmp[i]);
    }
    return alt.getCMYK(color2);
  }

  @Override
  GfxColor getDefaultColor() {
    GfxColor color;

    color = new GfxColor();
    // full tint
    color.c[0] = 65536;
    return color;
  }
}
