/*
 * Chooses a picture's fill from its FillFormat and shape and returns one of the model fill
 * objects. An unfilled format becomes a no-fill object. Otherwise the fill type picks solid,
 * gradient, picture, pattern or group fill, and the chosen object receives the shape plus the
 * colors or format it needs. Colors are handled as DrawingMLMSOColor so that an alpha operation
 * can be added when opacity is not 1.0.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

/**
 * <p>
 * Choice of different fill styles.
 */
public class DrawingMLExportEGFillProperties extends DrawingMLEGFillProperties {

	/**
	 * Callers set both public fields before getObject, and fillFormat is read on every path.
	 */
	public FillFormat fillFormat = null;
	public IShape shape = null;

	protected PictureBundle context = null;
	/** Constructor */
	public DrawingMLExportEGFillProperties(PictureBundle context){
		this.context = context;
	}
	
	
	@Override
	public final Object getObject() {
		
		DrawingMLObject fillObject = null;
		
		// The FILLED flag is checked before the type, so an unfilled format gives no fill whatever
		// its type.
		if(!fillFormat.getBooleanProperty(FillFormat.FILLED))
	        fillObject = new DrawingMLCTNoFillProperties();
		else { 
			// Only types 0, 1, 2, 3, 10 and 12 have cases. Any other type matches no case, and the
			// method returns null.
			switch(fillFormat.getIntProperty(FillFormat.FILL_TYPE)){
				case 0:
				
					DrawingMLExportCTSolidColorFillProperties solidFillObject = new DrawingMLExportCTSolidColorFillProperties(context);
					DrawingMLMSOColor foreColor = null;
					// A foreground color that is not already a DrawingMLMSOColor is wrapped first
					// so color operations can be added; one that is gets copied.
					if(fillFormat.getForeColor() instanceof DrawingMLMSOColor)
						foreColor = ((DrawingMLMSOColor)fillFormat.getForeColor()).copy();
					else 
						foreColor = new DrawingMLMSOColor(fillFormat.getForeColor());
					// alpha
					if(fillFormat.getDoubleProperty(FillFormat.OPACITY) != 1.0) {
						// The alpha step is added only when opacity is not exactly 1.0.
						foreColor.addOperation(ColorOperationFactory.createAlphaOperation((float) fillFormat.getDoubleProperty(FillFormat.OPACITY)));
					}
					solidFillObject.color = foreColor;
					solidFillObject.shape = shape;

					fillObject = solidFillObject;
					break;
				// The gradient object gets the whole format as well as its gradient property.
				case 10:
					DrawingMLExportCTGradientFillProperties gradientFillObject = new DrawingMLExportCTGradientFillProperties(context);
					
					gradientFillObject.fillFormat = fillFormat;
					gradientFillObject.gradientProperty = fillFormat.getGradientProperty();
					gradientFillObject.shape = shape;
					
					fillObject = gradientFillObject;
					break;
				// Types 2 and 3 both become a picture (blip) fill, which receives the whole format
				// rather than selected values.
				case 2:
				case 3:
					DrawingMLExportCTBlipFillProperties blipFillObject = new DrawingMLExportCTBlipFillProperties(context);

					blipFillObject.fillFormat = this.fillFormat;
					blipFillObject.shape = shape;
					
					fillObject = blipFillObject;
					break;
				// Pattern fill builds both colors the same way as solid fill, but the background
				// uses BACK_OPACITY. For example, OPACITY 1.0 with BACK_OPACITY 0.25 adds an alpha
				// of 0.25 to the background color only.
				case 1:
					
					DrawingMLExportCTPatternFillProperties patternFillObject = new DrawingMLExportCTPatternFillProperties(context);
					DrawingMLMSOColor fgPatClr = null;
					if(fillFormat.getForeColor() instanceof DrawingMLMSOColor)
						fgPatClr = ((DrawingMLMSOColor)fillFormat.getForeColor()).copy();
					else 
						fgPatClr = new DrawingMLMSOColor(fillFormat.getForeColor());
					// alpha
					if(fillFormat.getDoubleProperty(FillFormat.OPACITY) != 1.0) {
						fgPatClr.addOperation(ColorOperationFactory.createAlphaOperation((float) fillFormat.getDoubleProperty(FillFormat.OPACITY)));
					}
					
					
					
					DrawingMLMSOColor bgPatClr = null;
					if(fillFormat.getBackColor() instanceof DrawingMLMSOColor)
						bgPatClr = ((DrawingMLMSOColor)fillFormat.getBackColor()).copy();
					else 
						bgPatClr = new DrawingMLMSOColor(fillFormat.getBackColor());
					// alpha
					if(fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY) != 1.0) {
						bgPatClr.addOperation(ColorOperationFactory.createAlphaOperation((float) fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)));
					}
					
					patternFillObject.fgPattClr = fgPatClr;
					patternFillObject.bgPattClr = bgPatClr;
					// The pattern index is passed as the raw PATTERN integer.
					patternFillObject.setPatternIndex(fillFormat.getIntProperty(FillFormat.PATTERN));
					patternFillObject.shape = shape;
					
					fillObject = patternFillObject;
					break;
				// Group fill carries no color or shape.
				case 12:
					fillObject = new DrawingMLCTGroupFillProperties();
			}
		}
        return (Object) fillObject;
	}

}
