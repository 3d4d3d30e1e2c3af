/*
 * Exports an AutoShape's custom geometry. It asks a PresetGeometryBuilder for the adjust values,
 * guides, connection sites, paths and text rectangle, and wraps each in a matching export object
 * that shares the context. setShape creates the builder, so it must be called before any getter;
 * until then customGeomGen is null and the getters that use it throw. Each getter builds a new
 * wrapper on every call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.PresetGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

/**
 * <b>CT_CustomGeometry2D (Custom Geometry)</b>
 * 
 * @see DrawingMLCTCustomGeometry2D
 */
public class DrawingMLExportCTCustomGeometry2D extends DrawingMLCTCustomGeometry2D {
	public AutoShape shape = null;
	public PresetGeometryBuilder customGeomGen = null;
	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a new instance of CT_CustomGeometry2D
	 */
	public DrawingMLExportCTCustomGeometry2D(PictureBundle context) {
		this.context = context;
	}

	public void setShape(AutoShape shape) {
		this.shape = shape;
		// A new builder replaces any previous one, so calling setShape again switches all later
		// getters to the new shape.
		this.customGeomGen = new PresetGeometryBuilder(shape);
	}

	/*-------------------------------------------------------------
	 public method
	 -------------------------------------------------------------*/
	@Override
	public DrawingMLCTGeomGuideList getAvLst() {
		DrawingMLExportCTGeomGuideList ctGeomGuideList = new DrawingMLExportCTGeomGuideList(context);
		// Adjust values and guides both become guide lists; only the pool taken from the builder
		// differs.
		ctGeomGuideList.guidePool = this.customGeomGen.getAdjustValuePool();
		return ctGeomGuideList;
	}

	@Override
	public DrawingMLCTGeomGuideList getGdLst() {
		DrawingMLExportCTGeomGuideList ctGeomGuideList = new DrawingMLExportCTGeomGuideList(context);
		ctGeomGuideList.guidePool = this.customGeomGen.getGuidePool();
		return ctGeomGuideList;
	}

	@Override
	public DrawingMLCTAdjustHandleList getAhLst() {
		// Only the context is passed on here, and no handle data from the builder reaches this
		// wrapper.
		return new DrawingMLExportCTAdjustHandleList(context);
	}

	@Override
	public DrawingMLCTConnectionSiteList getCxnLst() {
		DrawingMLExportCTConnectionSiteList ctConnectionSiteList = new DrawingMLExportCTConnectionSiteList(context);
		// The builder's list is wrapped so that each site is exported through
		// DrawingMLExportCTConnectionSite.
		ctConnectionSiteList.connectionSiteList = this.customGeomGen.getConnectionSiteList();
		return ctConnectionSiteList;
	}

	@Override
	public DrawingMLCTPath2DList getPathLst() {
		DrawingMLExportCTPath2DList ctPath2DList = new DrawingMLExportCTPath2DList(context);
		ctPath2DList.path2DList = this.customGeomGen.getPathList();
		return ctPath2DList;
	}

	@Override
	public DrawingMLCTGeomRect getRect() {
		// The rectangle comes straight from the builder, not through an export wrapper.
		return this.customGeomGen.getRect();
	}
}
