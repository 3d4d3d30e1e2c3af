/*
 * Base for all shading kinds, holding the fields every type shares: a colour space, an optional
 * background colour and an optional bounding box. The static parse picks the subclass from
 * /ShadingType. A subclass parser builds its own geometry and then calls init with the same
 * dictionary to fill the shared fields. Its clone method calls clone(GfxShading) to copy them.
 */
package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// GfxShading
//------------------------------------------------------------------------

abstract class GfxShading implements Cloneable {

  /**
   * Used when a subclass builds an empty copy in clone.
   */
  GfxShading() {
	}
  private int type;
  private GfxColorSpace colorSpace;
  /**
   * Always created by init, even when no background is given; hasBackground tells whether its
   * components came from the dictionary.
   */
  private GfxColor background;
  private boolean hasBackground;
  private GfxBBox bbox;
  private boolean hasBBox;

  GfxShading(int typeA) {
    type = typeA;
  }

  // Create a new shading object, and initialize the fields shared by
  // all shading types.
  static GfxShading parse( Object obj) {
    PDFDict dict;
    Object typeObj;
    int type;
    GfxShading shading;

    // A shading can be a plain dictionary or a stream whose dictionary holds the same keys;
    // anything else yields null without an error.
    if (obj instanceof PDFDict)
      dict = (PDFDict)obj;
    else if (obj instanceof PDFStream)
      dict = ((PDFStream)obj).getDict();
    else
      return null;
    typeObj = dict.lookup("/ShadingType");
    // ShadingType must be an Integer object, so a real-valued type is rejected here.
    if (!(typeObj instanceof Integer)) {
      PDFError.error(-1, "Invalid ShadingType in shading dictionary");
      return null;
    }
    shading = null;
    type = ((Integer)typeObj).intValue();
    switch (type) {
    case 1:
      shading = GfxFunctionShading.parse( dict);
      break;
    case 2:
      shading = GfxAxialShading.parse( dict);
      break;
    case 3:
      shading = GfxRadialShading.parse( dict);
      break;
    // Types 4 to 7 read vertex or patch data from the stream, so a plain dictionary is rejected
    // for them.
    case 4:
      if (obj instanceof PDFStream) {
	shading = GfxGouraudTriangleShading.parse(4, dict, (PDFStream)obj);
      } else {
	PDFError.error(-1, "Invalid Type 4 shading object");
	return null;
      }
      break;
    case 5:
      if (obj instanceof PDFStream) {
        shading = GfxGouraudTriangleShading.parse(5, dict, (PDFStream)obj);
      } else {
        PDFError.error(-1, "Invalid Type 5 shading object");
        return null;
      }
      break;
    case 6:
      if (obj instanceof PDFStream) {
        shading = GfxPatchMeshShading.parse(6, dict, (PDFStream)obj);
      } else {
        PDFError.error(-1, "Invalid Type 6 shading object");
        return null;
      }
      break;
    case 7:
      if (obj instanceof PDFStream) {
        shading = GfxPatchMeshShading.parse(7, dict, (PDFStream)obj);
      } else {
        PDFError.error(-1, "Invalid Type 7 shading object");
        return null;
      }
      break;
    default:
      PDFError.error(-1, "Unimplemented shading type " + type);
      return null;
    }

    return shading;
  }


  @Override
  public Object clone() { return null; }

  /**
   * colorSpace and background are cloned without a null check, so this expects a shading on which
   * init succeeded; bbox is cloned only when present.
   */
  protected void  clone( GfxShading shading) {
    shading.type = type;
    shading.colorSpace = (GfxColorSpace)colorSpace.clone();
    shading.background = (GfxColor)background.clone();
    shading.hasBackground = hasBackground;
    if (bbox != null)
      shading.bbox = (GfxBBox)bbox.clone();
    shading.hasBBox = hasBBox;
  }

  //----- accessors

  GfxBBox getBBox() {return bbox;}
  GfxColor getBackground() {return background;}
  GfxColorSpace getColorSpace() {return colorSpace;}
  boolean getHasBBox() {return hasBBox;}
  boolean getHasBackground() {return hasBackground;}
  int getType() {return type;}

  // Init the fields shared by all shading types.
  boolean init(PDFDict dict) {
    Object obj1, obj2;
    int i;

    // get color space
    if ((colorSpace = GfxColorSpace.parse(dict.lookup("/ColorSpace"))) == null) {
      PDFError.error(-1, "Bad color space in shading dictionary");
      return false;
    }

    // get background
    background = new GfxColor();
    hasBackground = false;
    obj1 = dict.lookup("/Background");
    if (obj1 instanceof PDFArray) {
      // Background is used only when its length equals the colour space's component count, and
      // non-number entries keep their default. A bad length only logs an error.
      if (((PDFArray)obj1).getLength() == colorSpace.getNComps()) {
		hasBackground = true;
		for (i = 0; i < colorSpace.getNComps(); ++i) {
	  	  obj2 = ((PDFArray)obj1).get(i);
	  	  if (obj2 instanceof Number) {
	    	background.c[i] = GfxColor.dblToCol(((Number)obj2).doubleValue());
	  	  }
		}
      } else {
		PDFError.error(-1, "Bad Background in shading dictionary");
      }
    }

    // get bbox
    hasBBox = false;
    obj1 = dict.lookup("/BBox");
    if (obj1 instanceof PDFArray) {
      // BBox needs four entries, and each non-number entry reads as 0; otherwise hasBBox stays
      // false and init still succeeds.
      if (((PDFArray)obj1).getLength() == 4) {
		hasBBox = true;
		obj2 = ((PDFArray)obj1).get(0);
		float xMinA = obj2 instanceof Number ? ((Number)obj2).floatValue() : (float)0;
		obj2 = ((PDFArray)obj1).get(1);
		float yMinA = obj2 instanceof Number ? ((Number)obj2).floatValue() : (float)0;
		obj2 = ((PDFArray)obj1).get(2);
		float xMaxA = obj2 instanceof Number ? ((Number)obj2).floatValue() : (float)0;
		obj2 = ((PDFArray)obj1).get(3);
		float yMaxA = obj2 instanceof Number ? ((Number)obj2).floatValue() : (float)0;
		bbox = new GfxBBox(xMinA, yMinA, xMaxA, yMaxA);
      } else {
		PDFError.error(-1, "Bad BBox in shading dictionary");
      }
    }

    return true;
  }

}
