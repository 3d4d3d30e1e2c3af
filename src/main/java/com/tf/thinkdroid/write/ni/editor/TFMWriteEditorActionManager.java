package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor screen's action manager: as WriteEditorActionManager, and the chart choosers of its
 * popups (whose picks come with their view ids) run the chart commands.
 */
public class TFMWriteEditorActionManager extends WriteEditorActionManager {

	public TFMWriteEditorActionManager(AbstractWriteActivity activity, WriteInterface writeInterface) {
		super(activity, writeInterface);
	}

	/**
	 * The chart type choosers of the insert-chart and change-chart-type contents give the insert
	 * (8888225) and type (8888226) commands, the chart style item the style command (8888227);
	 * other ids stay as they are.
	 */
	@Override
	public int convertChartActionID(int actionID) {
		if (actionID == R.id.act_insert_chart || actionID == R.id.tf_write_chart_drop_down_selection_list) {
			return 8888225;
		}
		if (actionID == R.id.act_chart_type || actionID == R.id.tf_write_change_chart_type_id) {
			return 8888226;
		}
		if (actionID == R.id.act_chart_style || actionID == R.id.tf_write_change_chart_style_id) {
			return 8888227;
		}
		return super.convertChartActionID(actionID);
	}
}
