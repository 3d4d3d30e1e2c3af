/*
 * Builds the colour transforms for an sRGB colour in the Show export. Only a DrawingMLMSOColor
 * yields transforms. Each group operation in a deep copy of its operation list, unless its type is
 * None, becomes one transform. The transform's type is looked up by the operation type's name, and
 * its parameter is the operation's last input value. Any other colour gives an empty iterator.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects;

import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.GroupColorOperation.ColorOperationConstants;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGColorTransform;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 * CT_SRgbColor (RGB Color Model - Hex Variant) -> CT_SRgbColor
 */
public class ShowDrawingMLExportCTSRgbColor extends DrawingMLExportCTSRgbColor {
    
	public ShowDrawingMLExportCTSRgbColor(PictureBundle context) {
		super(context);
	}
	
    @SuppressWarnings("unchecked")
    @Override
	public final Iterator getColorTransforms() {
    	ArrayList<DrawingMLExportEGColorTransform> result = new ArrayList<DrawingMLExportEGColorTransform>();
    	if(this.color instanceof DrawingMLMSOColor){
    		DrawingMLMSOColor mscol = (DrawingMLMSOColor)this.color;
    		// Walks a deep copy of the operation group, so the colour's own operation list is not
    		// iterated directly while transforms are built.
    		ArrayList<IColorOperation> ops = (ArrayList<IColorOperation>) mscol.colorOperation.deepCopy().operations;
    		for(IColorOperation op : ops){
    			// Operations that are not group operations are skipped, so the result can hold
    			// fewer entries than the operation list.
    			if(op instanceof GroupColorOperation){
					GroupColorOperation colorOp = (GroupColorOperation)op;
					if(colorOp.operationType != GroupColorOperation.ColorOperationConstants.None){
						DrawingMLExportEGColorTransform dt = new DrawingMLExportEGColorTransform(context);
						dt.type = DrawingMLColorTransformType.fromName(colorOp.operationType.value);
						// the transforms take their value as a Double, as the scheme colour hands it on
						dt.parameters = (double) colorOp.getLastInputValue();
	    				result.add(dt);
					}
    			}
    		}
    	}
    	
		return result.iterator();
    }
}
