/*
 * Applies one of eight preset begin and end arrow combinations to the selected shapes that can be
 * stroked and whose line is already on. The arrowType fixed at construction selects the pair of
 * codes. Any other type changes nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * 화살표 스타일 변경.
 * 
 */
public final class LineArrowAction extends ShapeSelectionAction
{
    /**
     * Preset number fixed at construction. Values 0 to 7 are mapped in doAction, and any other
     * value makes the action do nothing.
     */
    private int arrowType;
    
    public LineArrowAction(final TFActivity c, final int id, int arrowType)
    {
        super(c, 2131493587);
        this.arrowType = arrowType;
    }
    
    @Override
    protected final void doAction(ActionParams params)
    {
        int beginArrow = -1;
        int endArrow = -1;
        // Case 0 puts code 2 only at the end, case 1 only at the start, and case 2 at both ends.
        // Cases 3 to 7 vary the begin code and keep end code 2.
        switch (arrowType)
        {
            case 0:
            	beginArrow = 0;
            	endArrow= 2;
                break;
            case 1:
            	beginArrow= 2;
            	endArrow = 0;
                break;
            case 2:
            	beginArrow= 2;
            	endArrow = 2;
                break;
            case 3:
            	beginArrow = 6;
            	endArrow = 2;
                break;
            case 4:
            	beginArrow= 8;
            	endArrow = 2;
                break;
            case 5:
            	beginArrow= 7;
            	endArrow = 2;
                break;
            case 6:
            	beginArrow= 9;
            	endArrow = 2;
                break;
            case 7:
            	beginArrow= 10;
            	endArrow = 2;
                break;
            default:
            	beginArrow = -1;
            	endArrow = -1;
                break;
        }
        
        // A value of -1 marks an unmapped preset, and then all changes are skipped.
        if (beginArrow != -1)
        {
            // A new LineFormat with the line on and the two arrow codes is passed to setLineFormat
            // for each matching shape.
            LineFormat lineFormat = new LineFormat();
            lineFormat.setLineOn(true);
            lineFormat.setBeginArrow(beginArrow);
            lineFormat.setEndArrow(endArrow);
            
            List<IShape> selectedShapes = getSelectedShapes();
            
            for (IShape shape : selectedShapes)
            {
                // Shapes whose line is off are skipped, so adding arrows never turns a hidden line
                // back on.
                if (ShapeUtil.canStroke(shape) && shape.getLineFormat().getBooleanProperty(LineFormat.LINE_ON))
                {
                    shape.setLineFormat(lineFormat);
                }
            }
        }
    }
}
