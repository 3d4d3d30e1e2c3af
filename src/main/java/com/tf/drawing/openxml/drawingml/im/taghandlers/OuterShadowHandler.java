/*
 * Reads an outer-shadow element into a DrawingMLCTOuterShadowEffect and, when the import context
 * is of type PICTURE, also copies its values into a ShadowFormatContext. start parses the
 * attributes and, in PICTURE mode, builds shadowContext from them. getNewHandler accepts at most
 * one colour child through a ColorChoiceHandler, and notifyElementEnd then puts that colour either
 * into shadowContext or into the model. shadowContext is only created in start and only in PICTURE
 * mode, so start must run before a colour arrives.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

public final class OuterShadowHandler extends TagHandler {
	/**
	 * Null outside PICTURE mode; filled from the parsed attributes in start and from the colour in
	 * notifyElementEnd.
	 */
	ShadowFormatContext shadowContext = null;
	
	/**
	 * Set once a colour child has been matched, after which getNewHandler returns null for every
	 * further child.
	 */
	private boolean colorChoiceRead = false;
	
	public OuterShadowHandler(DrawingMLImportContext context) {
		super(context);
	}
	
	@Override
	public final void start(String uri, Attributes atts) {
		super.start(uri, atts);
		
		object = new DrawingMLCTOuterShadowEffect();
		
		// Attributes are matched by local name, so a namespace prefix does not matter; names not
		// listed below are skipped and their fields stay unset.
		int length = atts.getLength();
		for (int i = 0; i < length; i++) {
			String name = atts.getLocalName(i);
			String value = atts.getValue(i);
			
			DrawingMLCTOuterShadowEffect shadow = (DrawingMLCTOuterShadowEffect)object;
			if ("blurRad".equals(name)) {
                shadow.blurRad = DrawingMLSTPositiveCoordinate.parse(value);
			}else if ("dist".equals(name)) {
				shadow.dist = DrawingMLSTPositiveCoordinate.parse(value);
			}else if ("dir".equals(name)) {
				shadow.dir = DrawingMLSTPositiveFixedAngle.parse(value);
			}else if ("sx".equals(name)) {
				shadow.sx = DrawingMLSTPercentage.parse(value);
			}else if ("sy".equals(name)) {
				shadow.sy = DrawingMLSTPercentage.parse(value);
			}else if ("kx".equals(name)) {
				shadow.kx = DrawingMLSTFixedAngle.parse(value);
			}else if ("ky".equals(name)) {
				shadow.ky = DrawingMLSTFixedAngle.parse(value);
			}else if ("algn".equals(name)) {
                shadow.algn = value;
            } else if ("rotWithShape".equals(name)) {
                shadow.rotWithShape = stringToBoolean(value);
            }
		}
		
	    // Each context field is copied only when its attribute was present, so absent attributes
	    // leave the ShadowFormatContext's own initial values in place.
	    if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
	        shadowContext = new ShadowFormatContext();
	        
	        if (((DrawingMLCTOuterShadowEffect)object).getBlurRad() != null) {
	        	shadowContext.blurRadius = ((DrawingMLCTOuterShadowEffect)object).getBlurRad().value;
	        }
	        
	        if (((DrawingMLCTOuterShadowEffect)object).getDist() != null) {
	        	shadowContext.dist = ((DrawingMLCTOuterShadowEffect)object).getDist().value;
	        }
	        
	        if (((DrawingMLCTOuterShadowEffect)object).getDir() != null) {
	        	shadowContext.dir = ((DrawingMLCTOuterShadowEffect)object).getDir().value.getAngle();
	        }

	        if (((DrawingMLCTOuterShadowEffect)object).getSx() != null) {
	        	// Scale percentages go onto the context as the fraction that getFraction returns,
	        	// not as the raw parsed value.
	        	shadowContext.scaleX = ((DrawingMLCTOuterShadowEffect)object).getSx().getFraction();
	        }

	        if (((DrawingMLCTOuterShadowEffect)object).getSy() != null) {
	        	shadowContext.scaleY = ((DrawingMLCTOuterShadowEffect)object).getSy().getFraction();
	        }

	        if (((DrawingMLCTOuterShadowEffect)object).getKx() != null) {
	        	shadowContext.skewX = ((DrawingMLCTOuterShadowEffect)object).getKx().value.getAngle();
	        }

	        if (((DrawingMLCTOuterShadowEffect)object).getKy() != null) {
	        	shadowContext.skewY = ((DrawingMLCTOuterShadowEffect)object).getKy().value.getAngle();
	        }

	        if (((DrawingMLCTOuterShadowEffect)object).getAlgn() != null) {
	        	shadowContext.align = ((DrawingMLCTOuterShadowEffect)object).getAlgn();
	        }

	        if (((DrawingMLCTOuterShadowEffect)object).getRotWithShape() != null) {
	        	shadowContext.rotateWithShpe = ((DrawingMLCTOuterShadowEffect)object).getRotWithShape();
	        }
	    }
	}

	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
		    if (name.equals("_EG_ColorChoice")) {
		        final ColorChoiceHandler ch = (ColorChoiceHandler)handler;
		        // In PICTURE mode the colour is split: the RGB goes to shadowColor and the alpha
		        // byte is scaled to 0..1, so an alpha of 128 gives about 0.502.
		        shadowContext.shadowColor = ch.color.getRGB();
		        
		        shadowContext.alpha = ch.color.getAlpha() / 255.0;
		    }
		} else {
		    // Outside PICTURE mode the parsed colour-choice object is kept on the model as is.
		    if (name.equals("_EG_ColorChoice")) {
			    ((DrawingMLCTOuterShadowEffect)object)._EG_ColorChoice = (DrawingMLEGColorChoice)handler.getObject();
			}
		}
	}

	@Override
	public final TagHandler getNewHandler(String name) {
		if (!colorChoiceRead) {
			// A fresh ColorChoiceHandler is asked whether it knows this child name; if not, the
			// flag stays false so a later child can still be tried as the colour.
			ColorChoiceHandler colorChoiceHandler = new ColorChoiceHandler(getContext());
			TagHandler subHandler = colorChoiceHandler.getHandler(name);

			if (subHandler != null) {
				// 경우에 따라 ColorChoiceHandler가 자식 handler를 리턴할 수도 있으니
				// child 이름은 _EG_ColorChoice 으로 셋팅해줬다.
				colorChoiceHandler.setParent(this);
				colorChoiceHandler.start("_EG_ColorChoice", null);
				colorChoiceRead = true;
				return subHandler;
			}
		}

		// Any child that is not a colour, and any child after the first colour, gets no handler.
		return null;
	}

}
