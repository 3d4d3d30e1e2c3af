/*
 * Turns a PDF link destination array into a page target, a fit mode and the numbers that mode
 * needs, then exposes them through getters. The constructor reads element 0 as the page, element 1
 * as the mode name, and any operands after that. A malformed /XYZ entry, a bad page element or an
 * unknown mode throws SyntaxException. Bad operands for the other modes are logged and the kind
 * drops to destFit. No method changes the fields after construction.
 */
package com.tf.thinkdroid.pdf.pdf;

public class LinkDest {

	
	  /**
	   * Values stored in kind, one per mode name; destFit doubles as the fallback when a mode's
	   * operands are unusable.
	   */
	  static final int destXYZ = 1;
	  static final int destFit = 2;
	  static final int destFitH = 3;
	  static final int destFitV = 4;
	  static final int destFitR = 5;
	  static final int destFitB = 6;
	  static final int destFitBH = 7;
	  static final int destFitBV = 8;

	  private PDFRef pageRef;		// page reference
	  private int pageNum;		// page number
	  private int kind;		// destination type
	  private float left, bottom;	// position
	  private float right, top;
	  private float zoom;
	  private boolean changeLeft, changeTop;		// which position elements have
	  private boolean changeZoom;		//   changed from the current state

	  LinkDest(PDFArray arrayA) throws SyntaxException {
	    Object obj;

	    pageRef = null;
	    pageNum = 0;
	    // All coordinates start at 0, so a mode that reads only one of them leaves the others at
	    // 0, and their getters return 0.
	    zoom = top = right = bottom = left = 0;
	    // Element 0 (page) and element 1 (mode name) are both required before any mode-specific
	    // parsing.
	    if (arrayA.getLength() < 2) {
	      throw new SyntaxException("Annotation destination array is too short");
	    }
	    // Only an Integer or a PDFRef is accepted as the page element; anything else throws.
	    obj = arrayA.getNF(0);
	    // An integer page index is zero-based in the file and stored here as one-based; e.g. 0
	    // becomes page 1.
	    if (obj instanceof Integer) {
	      pageNum = (Integer)obj + 1;
	    } else if (obj instanceof PDFRef) {
	      pageRef = (PDFRef)obj;
	    } else {
	      throw new SyntaxException("Bad annotation destination");
	    }
	    obj = arrayA.get(1);
	    // Compared by reference, so this relies on lookups returning interned name strings.
	    if (obj == "/XYZ") {
	      kind = destXYZ;
	      // For /XYZ each of left, top and zoom is optional: a short array or a null element
	      // leaves that change flag false. Example: [ref /XYZ null 700 0] gives changeLeft false,
	      // top 700 with changeTop true, and zoom 0 with changeZoom true.
	      if (arrayA.getLength() < 3) {
	        changeLeft = false;
	      } else if ((obj = arrayA.get(2)) == null) {
	        changeLeft = false;
	      } else if (obj instanceof Number) {
	          changeLeft = true;
	          left = ((Number)obj).floatValue();
	      } else {
	        // A present but non-numeric operand is fatal here, whereas the Fit variants below only
	        // log and fall back to destFit.
	        throw new SyntaxException("Bad annotation destination position");
	      }
	      if (arrayA.getLength() < 4) {
	        changeTop = false;
	      } else if ((obj = arrayA.get(3)) == null) {
		changeTop = false;
	      } else if (obj instanceof Number) {
		  changeTop = true;
		  top = ((Number)obj).floatValue();
	      } else {
		throw new SyntaxException("Bad annotation destination position");
	      }
	      if (arrayA.getLength() < 5) {
		changeZoom = false;
	      } else if ((obj = arrayA.get(4)) == null) {
		changeZoom = false;
	      } else if (obj instanceof Number) {
		  changeZoom = true;
		  zoom = ((Number)obj).floatValue();
	      } else {
		throw new SyntaxException("Bad annotation destination position");
	      }
	    } else if (obj == "/Fit") {
	      if (arrayA.getLength() < 2) {
		throw new SyntaxException("Annotation destination array is too short");
	      }
	      kind = destFit;
	    } else if (obj == "/FitH") {
	      if (arrayA.getLength() < 3) {
		// This fallback to destFit is overwritten on the next line; a short array then fails in
		// get(2) or yields null and falls back below.
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      kind = destFitH;
	      obj = arrayA.get(2);
	      // /FitH keeps just the top coordinate; a wrong-typed operand leaves top at 0 and kind at
	      // destFit.
	      if (obj instanceof Number) {
		top = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	    } else if (obj == "/FitV") {
	      if (arrayA.getLength() < 3) {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      // /FitV is the vertical counterpart of /FitH and stores its single operand in left.
	      kind = destFitV;
	      obj = arrayA.get(2);
	      if (obj instanceof Number) {
		left = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	    } else if (obj == "/FitR") {
	      // Needs four coordinates after the type: left, bottom, right, top.
	      if (arrayA.getLength() < 6) {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      // Any bad coordinate below downgrades the whole destination to destFit, while
	      // coordinates already read stay set.
	      kind = destFitR;
	      // Example: [ref /FitR 10 20 x 40] with a non-numeric x gives left 10, bottom 20, right
	      // 0, top 40 and kind destFit.
	      obj = arrayA.get(2);
	      if (obj instanceof Number) {
		left = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      obj = arrayA.get(3);
	      if (obj instanceof Number) {
		bottom = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      obj = arrayA.get(4);
	      if (obj instanceof Number) {
		right = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      obj = arrayA.get(5);
	      if (obj instanceof Number) {
		top = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	    } else if (obj == "/FitB") {
	      if (arrayA.getLength() < 2) {
		throw new SyntaxException("Annotation destination array is too short");
	      }
	      kind = destFitB;
	    } else if (obj == "/FitBH") {
	      if (arrayA.getLength() < 3) {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      // /FitBH follows the /FitH handling, storing top.
	      kind = destFitBH;
	      obj = arrayA.get(2);
	      if (obj instanceof Number) {
		top = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	    } else if (obj == "/FitBV") {
	      if (arrayA.getLength() < 3) {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	      // /FitBV follows the /FitV handling, storing left.
	      kind = destFitBV;
	      obj = arrayA.get(2);
	      if (obj instanceof Number) {
		left = ((Number)obj).floatValue();
	      } else {
		PDFError.error(-1, "Bad annotation destination position");
		kind = destFit;
	      }
	    } else {
	      // Any other mode name, or a second element that matches none of the names, is rejected.
	      throw new SyntaxException("Unknown annotation destination type");
	    }
	  }

	  /**
	   * Exactly one of pageRef or pageNum is set; pageNum is 0 when a reference is used.
	   */
	  public boolean isPageRef() {
	    return pageRef != null;
	  }

	  public PDFRef getPageRef() {
	    return pageRef;
	  }

	  public int getPageNum() {
	    return pageNum;
	  }

	  /**
	   * Returns one of the eight dest constants, which tells which coordinate getters carry data.
	   */
	  int getKind() { return kind; }

	  public float getLeft() { return left; }

	  float getBottom() { return bottom; }

	  float getRight() { return right; }

	  public float getTop() { return top; }

	  float getZoom() { return zoom; }

	  /**
	   * The change flags are assigned only for destXYZ; for every other kind they stay false.
	   */
	  boolean getChangeLeft() { return changeLeft; }

	  public boolean getChangeTop() { return changeTop; }

	  boolean getChangeZoom() { return changeZoom; }
	}
