package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

/**
 * (Line Properties)<br>
 *  This element specifies the line attributes for the final stroke in a shape's outline. <br>
 *  <br>
 * ELEMENT NAME : a:ln
 */
public class DrawingMLCTLineProperties extends DrawingMLObject {

	/* choice start */
	
	/** Fill Type */
	public DrawingMLEGLineFillProperties _EG_LineFillProperties = null;
	
	/** Dash Property */
	public DrawingMLEGLineDashProperties _EG_LineDashProperties = null;
	
	/** Line Join Property */
	public DrawingMLEGLineJoinProperties _EG_LineJoinProperties = null;
	
	/* choice end */
	
	/** Head Line End Property */
	public DrawingMLCTLineEndProperties headEnd = null;
	
	/** Tail Line End Property */
	public DrawingMLCTLineEndProperties tailEnd = null;
	
	/** Office Art Extension List  */
	public DrawingMLCTOfficeArtExtensionList extLst = null;

	/**
	 * Specifies the width to be used for this line.<br>
	 * 0 <= w <= 20116800 EMUs.
	 */
	// Default : 0
	public DrawingMLSTLineWidth w = null;

	/**
	 * Specifies the cap style to be used for this line.<br>
	 *  (sq(square), rnd(Round), flat)
	 */
	// Default : flat
	public String cap = null;

	/**
	 * Specifies the compound line style to be used for this line.<br>
	 *  (sng, dbl, thickThin, thinThick, tri)
	 */
	// Default : sng
	public String cmpd = null;

	/**
	 * Specifies the pen alignment to be used for this line.<br>
	 *  (ctr(Center), in)
	 */
	// Default : ctr
	public String algn = null;

	/**
	 * @return the egLineFillProperties
	 */
	public DrawingMLEGLineFillProperties getEGLineFillProperties() {
		// The three property groups are set independently, so any mix of them may be null.
		return _EG_LineFillProperties;
	}

	/**
	 * @return the egLineDashProperties
	 */
	public DrawingMLEGLineDashProperties getEGLineDashProperties() {
		return _EG_LineDashProperties;
	}

	/**
	 * @return the egLineJoinProperties
	 */
	public DrawingMLEGLineJoinProperties getEGLineJoinProperties() {
		return _EG_LineJoinProperties;
	}

	/**
	 * @return the headEnd
	 */
	public DrawingMLCTLineEndProperties getHeadEnd() {
		return headEnd;
	}

	/**
	 * @return the tailEnd
	 */
	public DrawingMLCTLineEndProperties getTailEnd() {
		return tailEnd;
	}

	/**
	 * @return the extLst
	 */
	public DrawingMLCTOfficeArtExtensionList getExtLst() {
		return extLst;
	}

	/**
	 * @return the w
	 */
	public DrawingMLSTLineWidth getW() {
		// Null rather than the documented default of 0 when absent.
		return w;
	}

	/**
	 * @return the cap
	 */
	public String getCap() {
		// All string attributes stay null when absent; callers apply the documented defaults.
		return cap;
	}

	/**
	 * @return the cmpd
	 */
	public String getCmpd() {
		return cmpd;
	}

	/**
	 * @return the algn
	 */
	public String getAlgn() {
		return algn;
	}

	public DrawingMLEGLineFillProperties getLineFill() {
		return _EG_LineFillProperties;
	}

	public DrawingMLEGLineDashProperties getLineDash() {
		return _EG_LineDashProperties;
	}
}
