/*
 * Turns a color transform type and its single parameter into a named object. The name comes from
 * DrawingMLColorTransformType.getName, and the value is a model object that matches the transform.
 * Transforms with no value (complement, inverse, grayscale, gamma, inverse gamma) get an empty
 * transform object. The others get a percentage or angle wrapper that is built with the picture
 * bundle and filled from parameters. Set type and parameters before calling getObject.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTComplementTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class DrawingMLExportEGColorTransform extends DrawingMLEGColorTransform {

	/**
	 * A null type makes getObject return null.
	 */
	public DrawingMLColorTransformType type = null;
	/**
	 * This field is read only for types that carry a value, and it is then cast to Double, so it
	 * must hold a Double for those types. It is ignored for comp, inv, gray, gamma and invGamma.
	 */
	public Object parameters = null;
	
	protected PictureBundle context = null;
	
	/** Constructor */
	public DrawingMLExportEGColorTransform(PictureBundle context){
		this.context = context;
	}
	
	
	@Override
	public final DrawingMLNamedObject getObject() {

		DrawingMLObject object = null;
		DrawingMLNamedObject namedObject = null;
		
		if( type != null) {
			// The name is looked up before the switch, so the value built by any case can be
			// wrapped under it afterwards.
			String transformName = DrawingMLColorTransformType.getName(type);
			
			switch (type) {
		
				case comp : 
					
					object = new DrawingMLCTComplementTransform();
                    break;
                
                case inv : 
    
	                object = new DrawingMLCTInverseTransform();
	                break;
	                
	            case gray : 
      
	                object = new DrawingMLCTGrayscaleTransform();
                    break;
                    
                // The nine red, green and blue variants share the plain percentage type, as do the
                // lum and sat variants below.
                case red : 
	            case redMod : 
	            case redOff: 
	            case blue : 
	            case blueMod : 
	            case blueOff: 
	            case green : 
	            case greenMod : 
	            case greenOff: 
				object = new DrawingMLExportCTPercentage(context);
				((DrawingMLExportCTPercentage) object).percentage = (Double) parameters;
				break;
	                
	            case gamma : 
	     
	                object = new DrawingMLCTGammaTransform();
                    break;
                    
                // hue and hueOff both hold degrees but use different angle types: hue a positive
                // fixed angle, and hueOff a signed angle.
                case hue : 
      
                	object = new DrawingMLExportCTPositiveFixedAngle(context);
                	((DrawingMLExportCTPositiveFixedAngle) object).degree = (Double) parameters;
                	break;
                	
    			case hueMod : 
                	
                	object = new DrawingMLExportCTPositivePercentage(context);
                	((DrawingMLExportCTPositivePercentage) object).percentage = (Double) parameters;
                	break;
                	
                case hueOff : 
                 
                	object = new DrawingMLExportCTAngle(context);
                	((DrawingMLExportCTAngle) object).degree = (Double) parameters;
                	break;
                	
                case invGamma : 
            
                	object = new DrawingMLCTInverseGammaTransform();
                	break;
                	
                case lum : 
                case lumMod : 
                case lumOff: 
                case sat : 
                case satMod : 
                case satOff: 
                	object = new DrawingMLExportCTPercentage(context);
					((DrawingMLExportCTPercentage) object).percentage = (Double) parameters;
					break;
	                
                // Each alpha-related type gets its own percentage type. alphaOff uses a fixed
                // percentage, alphaMod a positive percentage, and tint, shade and alpha a positive
                // fixed percentage.
                case alphaOff : 
                	
                    object = new DrawingMLExportCTFixedPercentage(context);
                    ((DrawingMLExportCTFixedPercentage) object).percentage = (Double) parameters;
                    break;
                    
                case alphaMod : 
                	
                	object = new DrawingMLExportCTPositivePercentage(context);
                	((DrawingMLExportCTPositivePercentage) object).percentage = (Double) parameters;
                	break;
                
                case tint : 
                	
                    object = new DrawingMLExportCTPositiveFixedPercentage(context);
                    ((DrawingMLExportCTPositiveFixedPercentage) object).percentage = (Double) parameters;
                    break;
                    
                case shade : 
                	
                	object = new DrawingMLExportCTPositiveFixedPercentage(context);
                	((DrawingMLExportCTPositiveFixedPercentage) object).percentage = (Double) parameters;
                	break;
                	
                case alpha : 
                	
                	object = new DrawingMLExportCTPositiveFixedPercentage(context);
                	((DrawingMLExportCTPositiveFixedPercentage) object).percentage = (Double) parameters;
                	break;
                
				// Any type without a case returns null, not a named object with a null value.
				default:
					return namedObject;
			}

			namedObject = new DrawingMLNamedObject(transformName, object);
			
		}		
		return namedObject;
	}
	
}
