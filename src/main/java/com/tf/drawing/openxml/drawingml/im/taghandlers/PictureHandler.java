/*
 * Reads a picture element with up to one each of nvPicPr, blipFill and spPr children, each through
 * its own handler. In PICTURE mode start creates a PictureShapeContext, which takes the blip
 * fill's FillFormatContext and has the shape properties' context applied to it, while nvPicPr is
 * parsed but not used. Otherwise the three child objects are stored on the DrawingMLCTPicture
 * model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class PictureHandler extends TagHandler {
	
	/**
	 * Created only in start and only in PICTURE mode; null otherwise.
	 */
	private PictureShapeContext pictureContext = null;
	
	private boolean nvPicPrRead = false;
	private boolean blipFillRead = false;
	private boolean spPrRead = false;

	public PictureHandler(DrawingMLImportContext context) {
		super(context);
	}

	public final PictureShapeContext getPictureContext() {
		// Sets shapeType to 75 on every call before returning, so any shapeType set earlier is
		// replaced; start must have run in PICTURE mode, or pictureContext is still null.
		pictureContext.shapeType = 75;
		return pictureContext;
	}

	@Override
	public final void start(String uri, Attributes attrs) {
		super.start(uri, attrs);
		
		object = new DrawingMLCTPicture();
		
		if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
			pictureContext = new PictureShapeContext();
        }
	}
	
	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler subHandler = null;

		// Each child name is accepted once; a repeat or an unknown name gets null.
		if (name.equals("spPr")) {
			if (!spPrRead) {
				subHandler = new ShapePropertiesHandler(getContext());
				subHandler.setParent(this);
				
				spPrRead = true;
			}
		} else if (name.equals("blipFill")) {
			if (!blipFillRead) {
				subHandler = new BlipFillHandler(getContext());
				subHandler.setParent(this);
				
				blipFillRead = true;
			}
		} else if (name.equals("nvPicPr")) {
			if (!nvPicPrRead) {
				subHandler = new PictureNonVisualHandler(getContext());
				subHandler.setParent(this);
				
				nvPicPrRead = true;
			}
		}
		
		return subHandler;
	}
	
	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
			if (name.equals("blipFill")) {
				pictureContext.fillContext = ((BlipFillHandler)handler).fillFormatContext;
			} else if (name.equals("spPr")) {
				// applyShapeProperties receives the ShapePropertiesHandler's shapeContext; nvPicPr
				// has no branch here, so in PICTURE mode its content is not used.
				pictureContext.applyShapeProperties(((ShapePropertiesHandler)handler).shapeContext);
		    }
		} else {
			// For the model, spPr is kept, and its rotation goes onto an AutoShape that is created
			// on first use.
			if (name.equals("spPr")) {
				DrawingMLCTPicture picture = (DrawingMLCTPicture)object;
				DrawingMLCTShapeProperties property = (DrawingMLCTShapeProperties)handler.getObject();
				picture.spPr = property;
				if (picture.shape == null) {
					picture.shape = new AutoShape();
				}
                // Only the rotation is copied from the parsed properties' shape, which must be
                // non-null here.
                picture.shape.setRotation(property.getShape().getRotation());
			} else if (name.equals("blipFill")) {
				((DrawingMLCTPicture)object).blipFill = (DrawingMLCTBlipFillProperties)handler.getObject();
			} else if (name.equals("nvPicPr")) {
				((DrawingMLCTPicture)object).nvPicPr = (DrawingMLCTPictureNonVisual)handler.getObject();
			}
		}
	}
}
