/*
 * Applies one of eleven preset pairs of line style and dash style to the selected shapes that
 * ShapeUtil.canArrow accepts and whose line is already on. The style byte fixed at construction
 * selects the pair in doAction. Values outside 0 to 10 change nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * 선 스타일 변경.
 * 
 */
public final class LineStyleAction extends ShapeSelectionAction
{
    /**
     * Preset number from 0 to 10. Any other byte value, including a negative one, falls to the
     * default case.
     */
    private byte style;
    
    public LineStyleAction(final TFActivity c, final int id, byte style)
    {
        super(c, 2131493596);
        this.style = style;
    }
    
    @Override
    protected final void doAction(ActionParams params)
    {
        // These starting values are always overwritten, because every case, including the default,
        // assigns both variables.
        int dashStyle = 0;
        int lineStyle = 5;
        // For example, style 3 gives dash style 5 with line style 5, and style 6 gives dash style
        // 1 with line style 1. The default case sets both to -1.
        switch (style)
        {
            case 0:
            	dashStyle = 0;
              lineStyle = 0;
                break;
            case 1:
            	dashStyle = 5;
                lineStyle = 0;
                break;
            case 2:
              dashStyle = 0;
              lineStyle = 5;
              break;
            case 3:
              dashStyle = 5;
              lineStyle = 5;
              break;
            case 4:
            	dashStyle = 1;
              lineStyle = 0;
                break;
            case 5:
            	dashStyle = 0;
                lineStyle = 1;
                break;
            case 6:
            	dashStyle = 1;
            	lineStyle = 1;
                break;
            case 7:
            	dashStyle = 1;
                lineStyle = 3;
                break;
            case 8:
            	dashStyle = 1;
            	lineStyle = 4;
                break;
            case 9:
              dashStyle = 3;
              lineStyle = 3;
              break;
            case 10:
              dashStyle = 4;
              lineStyle = 4;
              break;
            default:
              dashStyle = -1;
              lineStyle = -1;
              break;
        }

        // Only lineStyle is tested, because the default case is the only one that sets it to -1.
        if (lineStyle != -1)
        {
            LineFormat lineFormat = new LineFormat();
            lineFormat.setLineOn(true);
            lineFormat.setLineStyle(lineStyle);
            lineFormat.setDashStyle(dashStyle);
            
            List<IShape> selectedShapes = getSelectedShapes();
            
            for (IShape shape : selectedShapes)
            {
                // Only shapes that pass canArrow and already have their line on are changed, so a
                // hidden line stays hidden.
                if (ShapeUtil.canArrow(shape) && shape.getLineFormat().getBooleanProperty(LineFormat.LINE_ON))
                {
                    shape.setLineFormat(lineFormat);
                }
            }
        }
    }
}
