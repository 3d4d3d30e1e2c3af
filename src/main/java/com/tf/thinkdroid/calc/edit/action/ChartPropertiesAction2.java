package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action that applies chart-type parameters to the chart hosted in the selected shape.
 */
public final class ChartPropertiesAction2 extends ChartActionBase{

  /**
   * Constructor. The given action id is not used; a fixed one is passed on.
   * @param p_editor   editor
   * @param p_actionID   the action id
   */
  public ChartPropertiesAction2(TFActivity p_editor, int p_actionID) {
    super(p_editor, 2131492924);
  }

  /**
   * Applies the given parameters to the chart of the selected shape.
   */
  protected final void doIt(ActionParams p_param) {
   
    IShape shape = getEditor().getSelectedShape();
    // Only a host control shape carries a chart; any other selection, or none, leaves the action
    // doing nothing.
    if(shape!=null && shape instanceof CVHostControlShape){
      // The data source is cast to a chart without a type check, so a host control holding other
      // data fails here.
      ChartDocument chart = (ChartDocument)((CVHostControlShape)shape).getDataSource();
      ChartActions.applyChartTypeFromIntent(p_param, this, chart);
    }
  }
}
