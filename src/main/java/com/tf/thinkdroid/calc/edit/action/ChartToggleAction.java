/*
 * Shows or hides the title part or main part of an axis group in the selected chart, following the
 * toggle state the editor holds for this action's id. doIt takes the selected shape's chart data
 * source, maps the action id to an axis index and to title or main part, finds the matching group
 * and sets that part's visibility between beforeChartAction and afterChartAction.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Toggles a part of the selected chart, chosen by the action id.
 */
public final class ChartToggleAction extends ChartActionBase {

  /**
   * @param p_editor [in] an editor.
   * @param p_actionID [in] id.
   */
  public ChartToggleAction(TFActivity p_editor, int p_actionID) {
    super(p_editor, p_actionID);
  }

  /* (no-Javadoc)
   * @see com.tf.thinkdroid.calc.edit.EditorControlPanel#doIt(com.tf.thinkdroid.common.app.ActionParams)
   */
  @Override
  protected final void doIt(ActionParams p_param) {

    CalcEditorActivity editor = getEditor();
    IShape shape = editor.getSelectedShape();
    
    if (shape != null && shape instanceof CVHostControlShape) {

      CVHostControlShape control = (CVHostControlShape) shape;

      Copyable source = control.getDataSource();

      if (source != null && source instanceof ChartDocument) {

        ChartDocument chart = (ChartDocument) source;

        // When the axes are swapped, each id's axis index flips: the first two ids give index 1
        // normally and 0 when swapped, and the last two ids the reverse.
        boolean toggle = ChartUtils.isAxesSwapped(chart);

        byte axisIndex;
        // The plot index stays 0, so only groups of the first plot are searched.
        byte plot = 0;
        // Starts as the title part; only the second and fourth ids switch it to the main part.
        boolean isTitle = true;

        // the axis index is swapped when the chart's axes are swapped
        switch (getActionID()) {

        case 2131492943:
          axisIndex = (byte) (toggle ? 0 : 1);
          break;

        case 2131492944:
          axisIndex = (byte) (toggle ? 0 : 1);
          isTitle = false;
          break;

        case 2131492945:
          axisIndex = (byte) (toggle ? 1 : 0);
          break;

        case 2131492946:
          axisIndex = (byte) (toggle ? 1 : 0);
          isTitle = false;
          break;

        default:
          // Any other action id leaves the chart untouched.
          return;
        }

        ChartGroup group = ChartUtils.findGroup(
                chart, 
                plot,
                axisIndex);

        // If no group matches the plot and axis index, nothing changes and neither hook is called.
        if (group != null) {

          beforeChartAction(chart, null);
          
          // The checked state is read from the editor's toggle states rather than flipped here, so
          // the part follows the state already held for this id.
          boolean checked = editor.getToggleStates().isChecked(getActionID());
          
          (isTitle 
                        ? group.titlePart 
                        : group.mainPart).setVisible(checked);

          afterChartAction(chart);
        }
      }
    }
  }
}
