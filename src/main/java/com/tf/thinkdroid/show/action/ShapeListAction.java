/*
 * A base for actions that work on the shapes of the current slide through SelectDialogAction's
 * dialog flow. getItems flattens groups into their leaf shapes by recursing through children, and
 * onClick starts the action without closing the popup. refreshSlideUi reports a shape change for
 * the current slide to the document controller.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;

import java.util.ArrayList;
import java.util.List;

/**
 * 슬라이드 내의 도형을 리스트로 보여주는 다이얼로그를 출력한다.
 * 도형의 선택과 조작이 필요한 경우 사용하면 된다.
 */
public abstract class ShapeListAction extends SelectDialogAction {
	
    @Override
    protected final void refreshSlideUi() {
        ShowActivity act = getShowEditorActivity();
        Slide firstSlide = act.getCurrentSlide();
        ShowSlideController slideCtrl = act.getSlideController();
        // The document controller is told that shapes on the current slide changed.
        act.getCore().getDocumentController().shapeChanged(firstSlide);
    }
    
	protected ShapeListAction(ShowEditorActivity act, int id) {
		super(act, id);
	}

	/**
	 * Adds the shape to the list, or the shapes inside it when it is a group.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void collectShapes(List list, IShape shape, boolean deeply) {
		// Groups contribute only their leaf shapes, at every depth. A null shape adds nothing.
		if (shape != null) {
			if (list == null) {
				list = new ArrayList(1);
			}
			if (shape instanceof GroupShape) {
				ShapeRange shapes = ((GroupShape) shape).getChildren();
				for (int i = 0, len = shapes.size(); i < len; ++i) {
					collectShapes(list, shapes.getShape(i), deeply);
				}
			} else {
				list.add(shape);
			}
		}
	}

	/**
	 * Builds the flattened list of the slide's shapes. Any null entry in the page collection sets
	 * the list to null, and it stays null for the rest of the loop, so the method returns null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected List getItems() {
		ShowEditorActivity act = getShowEditorActivity();
		
		List shapes = new ArrayList();
		ShapeCollection pageShapes = act.getDrawingModel();
		for (int index = 0; index < pageShapes.size(); index++) {
			IShape shape = pageShapes.getShape(index);
			
			if (shape != null) {
			    collectShapes(shapes, shape, true);
			} else {
				shapes = null;
			}
		}
		
		return shapes;
	}

	@Override
	public void onClick(View v) {
		ActionParams params = new ActionParams();
		// Marks the params so the popup stays open, then runs the action through the inherited
		// flow.
		setExtraClosePopup(params, false);
		
		action(params);
	}
}
