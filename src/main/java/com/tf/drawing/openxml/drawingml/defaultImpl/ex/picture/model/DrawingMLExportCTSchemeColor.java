/*
 * Exports an MSOColor as a DrawingML scheme color reference. getVal maps color.value to a
 * ColorSchemeKey and returns the enum constant's name, while getColorTransforms turns the color's
 * recorded group operations into transform entries. The color field must be assigned before either
 * getter is used.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLExportCTSchemeColor extends DrawingMLCTSchemeColor{
    
    public MSOColor color = null;
    protected PictureBundle context = null;
    
    public DrawingMLExportCTSchemeColor( PictureBundle context ) {
        this.context = context;
    }

    @Override
    public final Iterator getColorTransforms() {
        ArrayList array = new ArrayList();

        if (color instanceof DrawingMLMSOColor) {
            DrawingMLMSOColor drawingColor = (DrawingMLMSOColor)color;
            // The loop iterates a deep copy of the operation list rather than the color's own
            // list.
            ArrayList<IColorOperation> operations = (ArrayList<IColorOperation>)drawingColor.colorOperation.deepCopy().operations;
            for(IColorOperation operation : operations){
                // Only GroupColorOperation entries whose type is not None become transforms, kept
                // in list order. Any other kind of operation is skipped.
                if(operation instanceof GroupColorOperation){
                    GroupColorOperation groupColorOperation = (GroupColorOperation)operation;
                    if( groupColorOperation.operationType != GroupColorOperation.ColorOperationConstants.None ){
                        DrawingMLExportEGColorTransform colorTransform = new DrawingMLExportEGColorTransform(context);
                        colorTransform.type = DrawingMLColorTransformType.fromName( groupColorOperation.operationType.value );
                        // The last input value recorded on the operation becomes the transform
                        // parameter.
                        colorTransform.parameters = (double)groupColorOperation.getLastInputValue();
                        array.add(colorTransform);
                    }
                }
                
            }
        }
        // The iterator is empty when color is not a DrawingMLMSOColor.
        return array.iterator();
    }
    
    @Override
    public final String getVal() {
        return ColorSchemeKey.fromValue(color.value).name();
    }
}
