/*
 * Applies an image style to the selected drawing shape in two passes through doIt. With no intent
 * and no result code, doIt fills the action bar's sub container with style views, passes itself as
 * their callback and keeps the popup open. When a view calls applyStyle, the style is wrapped in
 * an intent with RESULT_OK and sent back through action. That second pass applies the style as one
 * undoable edit, refreshes undo and redo, and fires a shapeProperties event.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.ShapeChangeEvent;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.popup.ImageStyleViewFactory;
import com.tf.thinkdroid.drawing.image.ImageStyleUtil;
import com.tf.thinkdroid.image.action.IImageStyleAction;

import java.util.ArrayList;

public class ChangeShapeImageStyle extends CalcEditorAction implements IImageStyleAction {

	public ChangeShapeImageStyle(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(Extras extras) {
		Intent data = getExtraIntent(extras);
		Integer resultCode = getExtraResultCode(extras);
		
		// Any other mix, such as an intent without a result code or a code other than RESULT_OK,
		// does nothing.
		if (data == null && resultCode == null) {
			showContent();
			setExtraClosePopup(extras, false);

		} else if (data != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK) {
			/*
			 * 선택한 이미지 스타일을 도형에 적용합니다. 
			 */
			CalcEditorActivity activity = getActivity();
			Bundle bundle = data.getExtras();
			// Bundle.getInt returns 0 if the key is absent.
			int imageStyle = bundle.getInt("imageStyle");
			IShape shape = activity.getNoguiContext().getSelectedShape();

			if (shape != null) {
				DrawingUndoManager manager = getActivity().getDrawingUndoManager();
				// beginEdit, endEdit and commit bracket the change so it becomes one undo step;
				// with no selected shape nothing is edited and no event fires.
				manager.beginEdit();
				ImageStyleUtil.applyImageStyle(shape, imageStyle);
				manager.endEdit();
				manager.commit();

				NoguiActionUtil.refreshUndoRedo(activity.getActiveUndoManager(), activity.getNoguiContext());

				CalcWorkbook book = activity.getCalcBook();
				book.fireEvent(ShapeChangeEvent.create(getActiveSheet(), "shapeProperties", null,
						shape));
			}
		}
	}
	
	/**
	 * 이미지 스타일 보기를 표시하는 내부 메서드입니다
	 *
	 */	
	private void showContent() {
		ArrayList<View> views = ImageStyleViewFactory.createPopupView(getActivity(), this);
		getActionbarManager().getSubContainer().addContents(views);
	}

	@Override
	public void applyStyle(int imageStyle) {
		Extras extras = new Extras();
		Intent intent = new Intent();
		intent.putExtra("imageStyle", imageStyle);
		TFAction.setExtraIntent(extras, intent);
		TFAction.setExtraResultCode(extras, Activity.RESULT_OK);
		TFAction.setExtraClosePopup(extras, false);
		action(extras);
	}

}
