package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An action that applies one value to the selected shapes of the slide, or to the text being
 * edited in them: a text style that toggles, a font name or size, or an arrangement of the shapes.
 * A value given in the params is applied at once; without one, the value the selection has now
 * ({@link #getSelectionValue}) is taken and its new value ({@link #toNewValue}) applied. After a
 * change the action's control shows the applied value.
 */
public abstract class ShowTextAction extends SelectDialogAction {

	protected ShowTextAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * The selected shapes of the current slide.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected List getItems() {
		List items = new ArrayList();
		ShapeCollection shapes = getShowActivity().getDrawingModel();
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.getShape(i);
			if (shape != null) {
				items.add(shape);
			}
		}
		return items;
	}

	/**
	 * The value the selection has now, or null where it has none or a mixed one.
	 */
	protected Object getSelectionValue(List selection) {
		return null;
	}

	/**
	 * The value to apply for the value chosen or read from the selection.
	 */
	protected Object toNewValue(Object value) {
		return value;
	}

	/**
	 * The value the action's control shows for an applied value.
	 */
	protected Object toViewValue(Object value) {
		return value;
	}

	/**
	 * Applies the value to the selection; true when something changed.
	 */
	protected boolean applyValue(List selection, Object value, ActionParams params) {
		return false;
	}

	/**
	 * Lets the action add its extras to the params before the value is applied.
	 */
	protected void prepareParams(ActionParams params) {
	}

	/**
	 * Shows the value on the action's control.
	 */
	protected void updateView(Context context, Object value) {
		setViewValue(value);
	}

	@Override
	protected Object getDefaultSelection(List items) {
		return getSelectionValue(items);
	}

	@Override
	protected Object createSelection(Object value) {
		return value != null ? toNewValue(value) : null;
	}

	/**
	 * These actions ask for nothing: the value at hand is applied.
	 */
	@Override
	protected void showDialog(Context context, Object value) {
		runAction(value);
	}

	/**
	 * Applies the value as if it had been chosen.
	 */
	protected void runAction(Object value) {
		finishWithSelection(value);
	}

	/**
	 * A state chosen for a toggling style is applied like any chosen value.
	 */
	protected void onStateSelected(Boolean state) {
		finishWithSelection(state);
	}

	@Override
	protected boolean applyItems(List items, Object value, ActionParams params) {
		prepareParams(params);
		boolean changed = applyValue(items, value, params);
		if (changed) {
			updateView(getShowActivity(), toViewValue(value));
		}
		return changed;
	}

	/**
	 * Keeps the value as the action's state and shows it on its action bar item: a Boolean as the
	 * item's check, any other value as its data.
	 */
	protected void setViewValue(Object value) {
		setSelectedObject(value);
		if (value instanceof Boolean) {
			setSelected((Boolean) value);
		}
		ActionBarController bar = getActionbarManager();
		if (bar != null) {
			if (value instanceof Boolean) {
				bar.setItemChecked(getActionID(), (Boolean) value);
			} else {
				bar.setItemData(getActionID(), value);
			}
		}
	}
}
