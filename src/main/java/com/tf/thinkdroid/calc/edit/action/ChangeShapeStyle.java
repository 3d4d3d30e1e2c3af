/*
 * Applies a preset style to the selected drawing shape in two passes through doIt. A call with
 * neither intent nor result code builds the style views and shows them in a sub-depth tab of the
 * format-shape popup. A later call carrying an intent with RESULT_OK and a shapeStyle extra
 * adjusts the selected shape to that style inside one undoable edit. It then refreshes undo and
 * redo and fires a shapeProperties event on the book's active sheet.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.ShapeChangeEvent;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.widget.popup.ShapeStyleChooser;
import com.tf.thinkdroid.drawing.util.ShapeStyleUtil;

import java.util.ArrayList;

public class ChangeShapeStyle extends CalcEditorAction {

	public ChangeShapeStyle(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		Intent data = getExtraIntent(extras);
		Integer resultCode = getExtraResultCode(extras);
		
		if (data == null && resultCode == null) {
			showContent();
			setExtraClosePopup(extras, false);

		} else if (data != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK) {
			CalcEditorActivity activity = getActivity();
			// A missing extra yields -1, which is passed to ShapeStyleChooser.getShapeStyle as is;
			// with no selected shape nothing is edited.
			int shapeStyle = data.getIntExtra("shapeStyle", -1);
			IShape shape = activity.getNoguiContext().getSelectedShape();

			if (shape != null) {
				DrawingUndoManager manager = getActivity().getDrawingUndoManager();
				manager.beginEdit();
				ShapeStyleUtil.adjustShapeStyle(shape, ShapeStyleChooser.getShapeStyle(shapeStyle));
				manager.endEdit();
				manager.commit();

				NoguiActionUtil.refreshUndoRedo(activity.getActiveUndoManager(), activity.getNoguiContext());

				CalcWorkbook book = activity.getCalcBook();
				book.fireEvent(ShapeChangeEvent.create(book.getActiveSheet(),
						"shapeProperties", null, shape));
			}
		}
	}

	/**
	 * 도형 스타일 보기를 표시하는 내부 메서드입니다
	 *
	 */	
	private void showContent() {
		ArrayList<View> views = ShapeStyleChooser.createPopupView(getActivity(), getActionID());
		handleSPopupInsertShapeView(views);
	}
	
	/**
	 * 도형 스타일 SPopup 탭을 표시하는 내부 메서드입니다. 
	 * 
	 * @param views
	 */
	private void handleSPopupInsertShapeView(ArrayList<View> views) {		
		int actionId = getActionID();
		ISPopupManager sPopupManager = getActivity().getSPopupManager();
		
		// The sub-depth tab is created only once, when the format-shape tab has no shape-style
		// content yet. changeContent then runs on every call, so this action's tab is shown
		// whether it was just made or already existed.
		if (sPopupManager.getTabView(
				R.id.calc_act_format_shape).getContentView(R.string.shape_style) == null) {
			sPopupManager.createSubDepthTabView(actionId, 0,
					getActivity().getResources().getString(R.string.shape_style), views);
		}
		
		sPopupManager.changeContent(actionId);
	}


}
