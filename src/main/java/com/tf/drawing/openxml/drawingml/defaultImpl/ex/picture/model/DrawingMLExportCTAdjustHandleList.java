/*
 * Stands for an adjust handle list during picture export. The shown code only keeps the export
 * context, which the constructor sets once.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.PresetGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;

/**
 * <b>CT_AdjustHandleList (Adjust Handle List)</b>
 * @see DrawingMLCTAdjustHandleList
 */
public class DrawingMLExportCTAdjustHandleList extends DrawingMLCTAdjustHandleList {
	private AdjustHandle[] handles = null;
	private PresetGeometryBuilder customGeomGen = null;
	/**
	 * Export context shared with the other picture-model wrappers. It is protected, so subclasses
	 * can read it.
	 */
	protected PictureBundle context = null;

	/*-------------------------------------------------------------
	 public
	 -------------------------------------------------------------*/
	/**
	 * Creates a new CT_AdjustHandleList class
	 * @param context the export context
	 */
	public DrawingMLExportCTAdjustHandleList(PictureBundle context) {
		this.context = context;
	}
}
