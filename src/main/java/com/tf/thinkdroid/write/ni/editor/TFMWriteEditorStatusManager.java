/*
 * Turns the chart tab's change-style item on or off for the selected shape.
 * updateNewSPopupChartTab first disables the item, then enables it again only when four things
 * hold: a shape is active, a chart document exists for its id, the caller asks for the tab
 * enabled, and ChartStyleMenus contains the style key.
 */
package com.tf.thinkdroid.write.ni.editor;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartLookup;
//H86TEMP import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.thinkdroid.calcchart.widget.ChartStyleMenus;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class TFMWriteEditorStatusManager extends WriteEditorStatusManager{

	public TFMWriteEditorStatusManager(AbstractWriteActivity activity, WriteInterface wi) {
		super(activity, wi);
	}

	protected void updateNewSPopupChartTab(boolean makeChartTabEnabled) {
		WriteEditorView writeView = (WriteEditorView)this.mWriteActivity.getWriteView();
		TabPopup popup = mWriteEditorUIManager.getSPopupManager().getPopup(
				mWriteEditorUIManager.getSpopupChartMenuId());
		// Disabling first means every early exit, such as no active shape or no chart, leaves the
		// item disabled.
		popup.setItemEnabled(R.id.tf_write_change_chart_style_id, false);
		ShapeInfo chartInfo = writeView.getMultiShapeBoundsHandler().getActiveTarget();
		if (chartInfo != null) {
			ChartDocument chartDocument = ChartLookup
					.findChart(chartInfo.mId);
			if (chartDocument != null) {
				if (makeChartTabEnabled && ChartStyleMenus.containsStyle(/*H86TEMP*/(byte) 0)) {
					popup.setItemEnabled(R.id.tf_write_change_chart_style_id, true);
				}
			}
		}
	}
}
