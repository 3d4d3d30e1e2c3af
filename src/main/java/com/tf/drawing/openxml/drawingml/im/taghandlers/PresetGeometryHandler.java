/*
 * Reads a preset geometry: the prst shape name and at most one avLst guide list through a
 * GeomGuideListHandler. In PICTURE mode start turns the name into a shape type on a new
 * PictureShapeContext, and notifyElementEnd keeps the list's guideList collection in avList.
 * Otherwise the list object goes onto the DrawingMLCTPresetGeometry2D model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypes;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.Collection;

import org.xml.sax.Attributes;

public final class PresetGeometryHandler extends TagHandler {
	PictureShapeContext presetContext = null;
	/**
	 * Filled only in PICTURE mode, and only if an avLst child is read; null otherwise.
	 */
	Collection avList = null;
	
	private boolean avLstRead = false;
	
	public PresetGeometryHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public final void start(String uri, Attributes attrs) {
		super.start(uri, attrs);
		object = new DrawingMLCTPresetGeometry2D();
		
		String value = attrs.getValue("prst");
		
		if (value != null) {
            ((DrawingMLCTPresetGeometry2D) object).setPrst(value);
        }
		
        if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
            presetContext = new PictureShapeContext();

            // ShapeTypes.toShapeType maps the name; with no prst the type falls back to 0.
            if (((DrawingMLCTPresetGeometry2D)object).getPrst() != null) {
	            presetContext.shapeType = ShapeTypes.toShapeType(((DrawingMLCTPresetGeometry2D)object).getPrst());
            } else {
                presetContext.shapeType = 0;
            }
        }
	}

	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler subHandler = null;
		
		if (name.equals("avLst")) {
			// A second avLst, or any other child, gets no handler.
			if (!avLstRead) {
				subHandler = new GeomGuideListHandler(getContext());
				subHandler.setParent(this);
				
				avLstRead = true;
			}
		}
		
		return subHandler;
	}

	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
		    if (name.equals("avLst")) {
			    GeomGuideListHandler avListHandler = (GeomGuideListHandler)handler;
			    // In PICTURE mode the handler's guideList is kept by reference in avList instead
			    // of on the model.
			    avList = avListHandler.guideList;
			}
		} else {
		    if (name.equals("avLst")) {
			    ((DrawingMLCTPresetGeometry2D)object).setAvLst((DrawingMLCTGeomGuideList)handler.getObject());
            }
		}
	}
}
