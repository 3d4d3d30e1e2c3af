/*
 * Changes the line width of the selected shapes, with the behaviour fixed by the mode byte given
 * at construction. Mode 0 sets the width from the selected value, mode 1 narrows each line by 0.25
 * and mode 2 widens it by 0.25. In every mode, only shapes that can be stroked and whose line is
 * currently on are touched. Any other mode value only logs a warning.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * Represents action for the line toolbar
 *
 */
public final class FormatShapeLineWidth extends ShapeSelectionAction {
    
    /**
     * Set once in the constructor; doAction switches on it each time it runs.
     */
    private byte mode;

    public FormatShapeLineWidth(TFActivity activity, int actionId, byte mode) {
       super(activity, 2131493583);        
       this.mode = mode;
    }
    
    @Override
    protected final void doAction(ActionParams actionParams){
        List shapeObjects = getSelectedShapes();
        IShape shape = null;
        int i, count;
        
        switch(mode) {
        case 0: {
            String selected = (String)getExtraSelected(actionParams);
            float lineWidth;
            
            // Text that is not a number falls back to width 0, which builds a format with width
            // 0.0 and the line flag left unset.
            try {
                lineWidth = Float.parseFloat(selected);
            } catch (NumberFormatException e) {
                lineWidth = 0;
            }
            
            LineFormat lineFormat = new LineFormat();
            if (lineWidth > 0) {
                lineFormat.setLineOn(true);
                lineFormat.setWidth(lineWidth);
            } else {
                lineFormat.setWidth(0.0);
            }
            
            // The same LineFormat instance is given to every matching shape.
            for (i=0, count=shapeObjects.size(); i<count; ++i) {
                shape = (IShape)shapeObjects.get(i);
                if (ShapeUtil.canStroke(shape) && shape.getLineFormat().getBooleanProperty(LineFormat.LINE_ON)){
                    shape.setLineFormat(lineFormat);
                } 
            }
        
            break;
        }
        
        case 1: 
            for (i=0, count=shapeObjects.size(); i<count; ++i) {
                shape = (IShape)shapeObjects.get(i);
                if (ShapeUtil.canStroke(shape) && shape.getLineFormat().getBooleanProperty(LineFormat.LINE_ON)){
                    LineFormat lineFormat = shape.getLineFormat();
                    Double lineWidth = lineFormat.getDoubleProperty(LineFormat.WIDTH);
                    
                    // Widths of 0.25 or less are not reduced: 1.0 becomes 0.75, but 0.25 stays
                    // 0.25.
                    if (lineWidth > 0.25) {
                        lineWidth -= 0.25;
                    }
                    
                    // A constant format is replaced by a fresh LineFormat before it is changed;
                    // the width was already read from the old one.
                    if (lineFormat.isConstant()) {
                        lineFormat = new LineFormat();
                    }
                    
                    // The line flag is set only when the reduced width is still above 0.25; for
                    // example, 0.5 drops to 0.25 and the new format gets no flag.
                    if (lineWidth > 0.25) {
                        lineFormat.setLineOn(true);
                    }
                    
                    lineFormat.setWidth(lineWidth.doubleValue());
                            
                    shape.setLineFormat(lineFormat);
                }
            }
            break;
            
        case 2: 
            for (i=0, count=shapeObjects.size(); i<count; ++i) {
                shape = (IShape)shapeObjects.get(i);
                if (ShapeUtil.canStroke(shape) && shape.getLineFormat().getBooleanProperty(LineFormat.LINE_ON)){
                    LineFormat lineFormat = (LineFormat)shape.getLineFormat().copyFormat();
    
                    // A constant format counts as width 0 here, so its first step gives 0.25.
                    Double lineWidth = lineFormat.isConstant() ? 0 : (Double)lineFormat.getDoubleProperty(LineFormat.WIDTH);
    
                    // Widths of 32 or more stay as they are, while 31.9 still grows to 32.15.
                    if (lineWidth < 32) {
                        lineWidth = lineWidth + 0.25;
    
                        LineFormat newLineFormat = new LineFormat();
                        newLineFormat.setWidth(lineWidth.doubleValue());                      
                        newLineFormat.setLineOn(true);
                        newLineFormat.setWidth(lineWidth.doubleValue());
                        shape.setLineFormat(newLineFormat);
                    }
                } 
            }
            break;
            
        default:
            TFLog.warn(TFLog.Category.CALC, "FormatShapeLineWidth has invalid mode value. - " + mode);
        }
    }
}
