/*
 * Reads a pattern fill: the prst name plus one foreground and one background colour, each through
 * its own ColorHandler. In PICTURE mode start creates a public FillFormatContext, sets fillType to
 * 1 and turns the prst name into an image index, and notifyElementEnd splits each colour into RGB
 * and a 0..1 alpha on that context. Otherwise the colour objects are stored on the
 * DrawingMLCTPatternFillProperties model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.PatternTypes;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class PatternFillHandler extends TagHandler {
	public FillFormatContext fillContext = null;
	
	/**
	 * Each flag admits only the first fgClr or bgClr child; repeats get no handler.
	 */
	private boolean fgClrRead = false;
	private boolean bgClrRead = false;

	public PatternFillHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public final void start(String uri, Attributes attrs) {
		super.start(uri, attrs);
		object = new DrawingMLCTPatternFillProperties();

		if (attrs.getValue("prst") != null)
			((DrawingMLCTPatternFillProperties)object).prst = attrs.getValue("prst");
		
        if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
            fillContext = new FillFormatContext();
            fillContext.fillType = 1;
            
            if (((DrawingMLCTPatternFillProperties)object).getPrst() != null) {
	            // Two steps: PatternTypes maps the preset name to a pattern index byte, then the
	            // context's image provider maps that index to the image index stored on the
	            // context. Without prst, imageIndex is not set.
	            byte imageIndex = PatternTypes.toPatternIndex(((DrawingMLCTPatternFillProperties)object).getPrst());
	            fillContext.imageIndex = getContext().imageProvider.getImageIndexFromPatternIndex(imageIndex);
            }
        }
	}
	
	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler subHandler = null;
		
		if (name.equals("fgClr")) {
			if (!fgClrRead) {
				subHandler = new ColorHandler(getContext());
				subHandler.setParent(this);
				
				fgClrRead = true;
			}
		} else if (name.equals("bgClr")) {
			if (!bgClrRead) {
				subHandler = new ColorHandler(getContext());
				subHandler.setParent(this);
				
				bgClrRead = true;
			}
		}
		
		return subHandler;
	}

	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
        if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
            if (name.equals("fgClr")) {
                final ColorHandler handlerColor = (ColorHandler)handler;
                fillContext.fillColor = handlerColor.color.getRGB();
                
                // The alpha byte is divided by 255.0, so 255 gives 1.0 and 0 gives 0.0.
                fillContext.alpha = handlerColor.color.getAlpha() / 255.0;
            } else if (name.equals("bgClr")) {
                final ColorHandler handlerColor = (ColorHandler)handler;
                // The background colour goes to the second-colour fields in the same way.
                fillContext.secondColor = handlerColor.color.getRGB();
                fillContext.secondAlpha = handlerColor.color.getAlpha() / 255.0;
            }
        } else {
		    if (name.equals("fgClr"))
			    ((DrawingMLCTPatternFillProperties)object).fgClr = (DrawingMLCTColor)handler.getObject();
		    else if (name.equals("bgClr"))
			    ((DrawingMLCTPatternFillProperties)object).bgClr = (DrawingMLCTColor)handler.getObject();
		}
	}

}
