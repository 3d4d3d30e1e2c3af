/*
 * Handles taps on the table-style grid. It takes the chosen ID and style from the tapped preview
 * and records the current style of the first selected table as the old value. It then marks the
 * new ID as selected in the popup and refreshes the grid. Finally it runs the popup's show action,
 * with the old and new values packed into ActionParams. Taps on views that are not previews are
 * ignored.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

import java.util.ArrayList;

final class TableStyleClickListener implements AdapterView.OnItemClickListener {
	final TableStylePopup popup;

	@Override
	public final void onItemClick(AdapterView<?> view, View view1, int position, long id) {

		ShowActivity et = (ShowActivity) popup.mContext;

		if (view1 instanceof TableStylePreview) {
			TableStylePreview preview = (TableStylePreview) view1;
			TableStyleIDList styleId = preview.styleId;
			DefaultTableStyle tableStyle = preview.tableStyle;

			// The new value is packed as a two-element list: the ID first, then the built style.
			ArrayList<Object> dataSet = new ArrayList<Object>(2);
			dataSet.add(styleId);
			dataSet.add(tableStyle);

			// Holds at most one ID and stays empty when the drawing model has no shapes.
			ArrayList<TableStyleIDList> confirmedTableStyle = new ArrayList<TableStyleIDList>();

			// 선택된 첫 번째 Table 의 기존 styleId 를 이전 값으로 보관.
			ShapeCollection model = et.getDrawingModel();
			ShowTableShape sampleShape = null;
			if (model.size() > 0) {
				IShape shape = model.getShape(0);
				// This cast is unchecked, unlike the adapter's instanceof check, so a first shape
				// that is not a table throws here.
				sampleShape = (ShowTableShape) shape;
			}
			if (sampleShape != null) {
				// Converts the stored style index back into its ID before saving it as the old
				// value.
				TableStyleIDList oldStyleId = TableStyleIDList.getTableStyleIDList(sampleShape.getTableProperties().getTableStyleId().getTableStyleIDIndex());
				confirmedTableStyle.add(oldStyleId);
			}

			// The selection is recorded before the grid is told to redraw, so cells rebuilt by
			// notifyDataSetChanged are made after the new ID is in place.
			popup.selectedStyleId = styleId;
			popup.adapter.notifyDataSetChanged();

			ActionParams params = new ActionParams();
			ViewAction.setExtraResultCode(params, Activity.RESULT_OK);
			ViewAction.setExtraOldValue(params, confirmedTableStyle);
			// 변경될 테이블 스타일을 argument 로 전달.
			ViewAction.setExtraNewValue(params, dataSet);
			((ShowAction) et.getAction(popup.actionId)).action(params);
		}
	}

	TableStyleClickListener(TableStylePopup tablestylepopup) {
		super();
		popup = tablestylepopup;
	}
}
