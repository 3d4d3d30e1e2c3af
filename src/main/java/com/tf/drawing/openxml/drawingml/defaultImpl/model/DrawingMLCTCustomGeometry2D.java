package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Custom Geometry)
 * 
 * ELEMENT NAME : a:custGeom
 */
public class DrawingMLCTCustomGeometry2D extends DrawingMLObject {

	/** Shape Adjust Values */
	private DrawingMLCTGeomGuideList avLst = null;
	
	/** Shape Guide List */
	private DrawingMLCTGeomGuideList gdLst = null;
	
	/** Shape Adjust Handle List */
	private DrawingMLCTAdjustHandleList ahLst = null;
	
	/** Connection Site List */
	private DrawingMLCTConnectionSiteList cxnLst = null;
	
	/** Shape Text Rectangle */
	private DrawingMLCTGeomRect rect = null;
	
	/** 2D Drawing Path List */
	private DrawingMLCTPath2DList pathLst = null;

	/**
	 * @return the avLst
	 */
	public DrawingMLCTGeomGuideList getAvLst() {
		// The avLst and gdLst accessors share one list type but are kept separate; swapping them
		// mixes adjust values with guides.
		return avLst;
	}

	/**
	 * @param avLst the avLst to set
	 */
	public void setAvLst(DrawingMLCTGeomGuideList avLst) {
		this.avLst = avLst;
	}

	/**
	 * @return the gdLst
	 */
	public DrawingMLCTGeomGuideList getGdLst() {
		return gdLst;
	}

	/**
	 * @param gdLst the gdLst to set
	 */
	public void setGdLst(DrawingMLCTGeomGuideList gdLst) {
		this.gdLst = gdLst;
	}

	/**
	 * @return the ahLst
	 */
	public DrawingMLCTAdjustHandleList getAhLst() {
		return ahLst;
	}

	/**
	 * @param ahLst the ahLst to set
	 */
	public void setAhLst(DrawingMLCTAdjustHandleList ahLst) {
		this.ahLst = ahLst;
	}

	/**
	 * @return the cxnLst
	 */
	public DrawingMLCTConnectionSiteList getCxnLst() {
		return cxnLst;
	}

	/**
	 * @param cxnLst the cxnLst to set
	 */
	public void setCxnLst(DrawingMLCTConnectionSiteList cxnLst) {
		// Setters replace the whole list reference; null clears it.
		this.cxnLst = cxnLst;
	}

	/**
	 * @return the rect
	 */
	public DrawingMLCTGeomRect getRect() {
		return rect;
	}

	/**
	 * @param rect the rect to set
	 */
	public void setRect(DrawingMLCTGeomRect rect) {
		this.rect = rect;
	}

	/**
	 * @return the pathLst
	 */
	public DrawingMLCTPath2DList getPathLst() {
		return pathLst;
	}

	/**
	 * @param pathLst the pathLst to set
	 */
	public void setPathLst(DrawingMLCTPath2DList pathLst) {
		this.pathLst = pathLst;
	}
}
