/*
 * Enables shape actions in the editor when shapes are selected and the editor is idle, meaning the
 * book view is not busy, auto-fill mode is off and no shape is being edited. A busy view or
 * auto-fill disables it before the selection is examined.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class ShapeSelectionCtrl extends ActionController
{
    @Override
    protected final boolean computeEnabled()
    {
        boolean enabled = false;

        if (this.activity instanceof CalcEditorActivity)
        {
            CalcEditorActivity editor = (CalcEditorActivity) this.activity;

            if (!this.activity.getBookView().busy && !editor.getEditorBookView().autoFillMode)
            {
                if (editor.isShapeEditing())
                {
                    enabled = false;
                }
                else
                {
                    ShapeCollection coll = editor.getSelectedShapes();

                    if (coll != null)
                    {
                        enabled = true;

                        // The chart check applies only to a one-shape selection, so a lone
                        // chart-backed host shape disables the action. Two or more shapes keep it
                        // enabled even if all are charts, the case AllChartShapesCtrl enables.
                        if (coll.size() == 1)
                        {
                            IShape shape = coll.getShape(0);

                            if (shape instanceof CVHostControlShape)
                            {
                                CVHostControlShape attachment = (CVHostControlShape) shape;

                                if (attachment.getDataSource() != null &&
                                        attachment.getDataSource() instanceof ChartDocument)
                                {
                                    enabled = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return enabled;
    }


    public ShapeSelectionCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
