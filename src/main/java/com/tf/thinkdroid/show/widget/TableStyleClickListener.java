/*
 * Handles a tap in the table style chooser. When the tapped view is a style preview and the active
 * shape is a table, it records the chosen id on the chooser, refreshes the adapter so the previews
 * redraw, and runs the chooser's action with the old and new style values.
 */
package com.tf.thinkdroid.show.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * Applies the tapped style of the table style chooser through the chooser's action: the new value
 * is the style id and the style, the old value the active table's style id.
 */
final class TableStyleClickListener implements AdapterView.OnItemClickListener {

	final TableStyleChooser chooser;

	TableStyleClickListener(TableStyleChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on any other view are ignored, including the blank views the adapter returns when
		// no table is active.
		if (!(view instanceof TableStylePreview)) {
			return;
		}
		TableStylePreview preview = (TableStylePreview) view;
		ShowActivity activity = (ShowActivity) chooser.getContext();
		IShape shape = activity.getActiveShape();
		if (!(shape instanceof ShowTableShape)) {
			return;
		}

		ArrayList<Object> newValue = new ArrayList<Object>(2);
		newValue.add(preview.styleId);
		newValue.add(preview.tableStyle);
		ArrayList<Object> oldValue = new ArrayList<Object>(1);
		oldValue.add(TableStyleIDList.getTableStyleIDList(
				((ShowTableShape) shape).getTableProperties().getTableStyleId().getTableStyleIDIndex()));

		// A preview draws its highlight when this field equals its own id, so it must be set
		// before the adapter redraws.
		chooser.styleIds = preview.styleId;
		chooser.adapter.notifyDataSetChanged();

		TFAction.Extras params = new TFAction.Extras();
		TFAction.setExtraResultCode(params, Activity.RESULT_OK);
		TFAction.setExtraOldValue(params, oldValue);
		TFAction.setExtraNewValue(params, newValue);
		// The action looked up by the chooser's styleIndex gets both lists through the extras: the
		// new list holds the id then the style, and the old list only the id.
		activity.getAction(chooser.styleIndex).action(params);
	}
}
