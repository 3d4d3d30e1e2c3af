/*
 * Writes a relative rectangle element with optional l, t, r and b attributes. For fillToRect and
 * tileRect tags backed by the export model subclass, r and b come from that subclass. Every other
 * case reads all four through the plain getters and skips nulls.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import java.io.Writer;

public class RelativeRectExporter extends AbstractElementExporter
{
    public RelativeRectExporter(String nodeName, DrawingMLCTRelativeRect obj, String namespace)
    {
        super(nodeName, obj, namespace, true);
    }
     
    @Override
    public void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTRelativeRect)getObject()).getLeft() != null)
        {
            exportAttribute(writer, "l", ((DrawingMLCTRelativeRect)getObject()).getLeft().value);
        }
        
        if(((DrawingMLCTRelativeRect)getObject()).getTop() != null)
        {
            exportAttribute(writer, "t", ((DrawingMLCTRelativeRect)getObject()).getTop().value);
        }
        
        // export rects of fill and tile take their bottom from the bound
        if( (getObject() instanceof DrawingMLExportCTRelativeRect)  &&
            (tagName.equalsIgnoreCase("fillToRect") ||
             tagName.equalsIgnoreCase("tileRect"))){
            
            // Both conditions must hold to reach this branch. The tag name is compared ignoring
            // case, and a plain model tagged fillToRect still takes the else branch.
            DrawingMLExportCTRelativeRect relInst = ((DrawingMLExportCTRelativeRect)getObject());
            
            relInst.getRightPercent();
            // In this branch r is written with no null check, taken from getRightPercent rather
            // than getRight.
            exportAttribute(writer, "r", relInst.getRightPercent().value);
                       
            // getBottom only decides whether b is written. The value itself is bound.bottom times
            // the rate, cast to int, which drops the fraction: for example, 0.3755 times 1000
            // gives 375.
            if(relInst.getBottom() != null){
            	DrawingMLSTPercentage val = new DrawingMLSTPercentage();
            	val.value = (int)(relInst.bound.bottom * relInst.RateStPercentagePerRationBound );
                exportAttribute(writer, "b", val.value);
            }
        }else{
        
	        if(((DrawingMLCTRelativeRect)getObject()).getRight() != null)
	        {
	            exportAttribute(writer, "r", ((DrawingMLCTRelativeRect)getObject()).getRight().value);
	        }
	        
	        if(((DrawingMLCTRelativeRect)getObject()).getBottom() != null)
	        {
	            exportAttribute(writer, "b", ((DrawingMLCTRelativeRect)getObject()).getBottom().value);
	        }
        }
    }
}
