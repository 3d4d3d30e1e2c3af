/*
 * Enables its action only in the editor, and only when a shape selection exists in which every
 * shape is a host-control shape whose data source is a chart document.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class AllChartShapesCtrl extends ActionController
{
    public AllChartShapesCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }


    @Override
    protected final boolean computeEnabled()
    {
        if (this.activity instanceof CalcEditorActivity)
        {
            ShapeCollection coll = ((CalcEditorActivity) this.activity).getSelectedShapes();

            if (coll != null)
            {
                int size = coll.size();
                boolean isOnlyChart = true;

                // The loop stops at the first shape that is not a chart-backed host shape. An
                // empty but non-null collection leaves isOnlyChart true.
                for (int i = 0; i < size; i++)
                {
                    IShape shape = coll.getShape(i);

                    if (shape instanceof CVHostControlShape)
                    {
                        CVHostControlShape attachment = (CVHostControlShape) shape;

                        if (attachment.getDataSource() != null &&
                                attachment.getDataSource() instanceof ChartDocument)
                        {
                            continue ;
                        }
                    }

                    isOnlyChart = false;
                    break ;
                }

                return isOnlyChart;
            }
        }

        // Outside the editor, or when the selected shapes are null, the action stays disabled.
        return false;
    }
}
