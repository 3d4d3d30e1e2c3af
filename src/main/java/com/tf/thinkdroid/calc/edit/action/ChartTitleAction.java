/*
 * Sets or clears the title of the chart that is selected in the calc editor, using the text in the
 * intent extra "editChartTitle". doIt finds the chart behind the selected host-control shape and
 * asks isChartTitleChanged whether the text differs from the current one. Only then does it wrap
 * the change in beforeChartAction and afterChartAction. A non-empty title is stored as a
 * TitleRecord on the chart's dataTable, which is created if missing, and an empty or null title
 * removes dataTable.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;

public class ChartTitleAction extends ChartActionBase {
	public ChartTitleAction(TFActivity activity, int action_id) {
		super(activity, action_id);
	}

	@Override
	protected void doIt(ActionParams params) {
		final Intent intent = ViewAction.getExtraIntent(params);

		// Without the extra intent there is nothing to apply, so the action does nothing.
		if (intent != null) {
			CalcEditorActivity editor = getEditor();

			final IShape selectedShape = editor.getSelectedShape();
			if (selectedShape != null && selectedShape instanceof CVHostControlShape) {
				CVHostControlShape hostControlShape = (CVHostControlShape) selectedShape;
				Copyable copyable = hostControlShape.getDataSource();
				// Only a ChartDocument data source counts; host controls that hold other Copyable
				// data are ignored.
				if (copyable != null && copyable instanceof ChartDocument) {
					final ChartDocument chartDoc = (ChartDocument) copyable;
					final SeriesFormat seriesFormat = chartDoc.dataTable;
					final CVDocument cvDoc = editor.getDocument();
					String title = intent.getStringExtra("editChartTitle");
	
					// An unchanged title skips the before/after pair entirely, so no chart edit is
					// recorded for it.
					if (isChartTitleChanged(seriesFormat, chartDoc, cvDoc, title)) {
						beforeChartAction(chartDoc, null);
	
						if (title != null && !title.equals("")) {
							SeriesFormat newSeries = chartDoc.dataTable;
							if (newSeries == null) {
								// A chart without a dataTable gets a fresh SeriesFormat. Its font
								// is looked up or registered in the document font table, so the
								// stored fontIndex points at a real table entry.
								newSeries = ChartDataFactory.createSeriesFormat(
										chartDoc, title, (short) 1, (short) 0, (short) 0);
								if (newSeries.dataInfo == null)
									newSeries.dataInfo = new AxisIndexRecord();
								
								FontDescriptor fontDesc = new FontDescriptor("Arial", 12.0f, (byte) 0, true, false, (byte)0, false, (byte)0);
								short fontIdx = (short)cvDoc.fontTable.getFontIndex(fontDesc);
								newSeries.dataInfo.fontIndex = fontIdx;
								chartDoc.dataTable = newSeries;
							}
	
							// This runs for both new and existing formats, so any earlier title
							// text is replaced.
							newSeries.formatRef = new TitleRecord(title);
						} else {
							chartDoc.dataTable = null;
						}
	
						afterChartAction(chartDoc);
					}
				}
			}
		}
	}

	/**
	 * Returns false only when both titles are empty, or when the current title text equals the new
	 * one. For example, a current "Sales" and a new "Sales" give false, while a current "Sales"
	 * and a new "" give true.
	 */
	protected static boolean isChartTitleChanged(SeriesFormat seriesFormat,
			ChartDocument chartDoc, SheetDocument doc, String newTitle) {

		boolean changed = true;
		// A null new title is treated as empty, so null and "" compare alike.
		if (newTitle == null)
			newTitle = "";

		if (seriesFormat == null) {
			if (newTitle != null && !newTitle.equals(""))
				changed = true;
			else
				changed = false;
		} else {
			String oldTitle = ChartDataFactory.getTitle(seriesFormat, chartDoc, doc);
			if (oldTitle.equals(newTitle))
				changed = false;
		}

		return changed;
	}
}
