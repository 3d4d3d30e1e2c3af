/*
 * Fills an Android context menu described by a CalcContextMenuInfo and handles clicks on its
 * items. doIt sets a header for the cell or shape menu, adds one item for each recognised id with
 * this object as the click listener, and keeps the menu info in a field. onMenuItemClick later
 * reads that field to find a single selected shape. It then runs the editor's copy, cut or paste
 * action, or removes the shape from the current sheet.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.res.Resources;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.view.CalcContextMenuInfo;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Implementation of the Context Menu action.
 * 
 * 
 */
public final class ContextMenuAction extends EditorControlPanel 
                                     {

	/**
	 * This field is set only at the end of a successful doIt and stays null until then, in which
	 * case click handling finds no selected shape.
	 */
	private CalcContextMenuInfo menuInfo;

	public ContextMenuAction(TFActivity context, int actionMode) {
		super(context, R.id.actionSHOW_CONTEXTMENU);
	}

	/**
	 * Returns the selectedShapes attribute only when it is a single IShape. A null info, a missing
	 * attribute or a value of any other type gives null.
	 */
	private static IShape getSelectedShape(CalcContextMenuInfo cci) {
		Object o = null;
		if (cci == null || (o = cci.getAttribute("selectedShapes")) == null || !(o instanceof IShape)) {
			return null;
		}
		return (IShape) o;
	}
	
	private void addMenuItem(android.view.ContextMenu menu, int id, String title){
		android.view.MenuItem item = menu.add(0, id, 0, title);
		// Registering this action as the listener sends every added item's click to
		// onMenuItemClick.
		item.setOnMenuItemClickListener(this);
	}

	@Override
	protected final void doIt(ActionParams params) {
		if(params == null) return;

		// Without a CalcContextMenuInfo under this key, the menu is left untouched and menuInfo
		// keeps its earlier value.
		Object d = params.get("thinkdroid.action.cxtmenu");
		if (!(d instanceof CalcContextMenuInfo)) {
			return;
		}
		CalcEditorActivity editor = getEditor();
		Resources res = editor.getResources();

		CalcContextMenuInfo cti = (CalcContextMenuInfo) d;
		android.view.ContextMenu menu = cti.getMenu();
		// Menu id 1001 gets the cell header and 1002 the shape header; any other id leaves the
		// header unset.
		switch (cti.getMenuId()) {
		case 1001:
			menu.setHeaderTitle(R.string.DREAM_CSLC_CELL_PHASE_CONTEXT);
			break;
		case 1002:
			menu.setHeaderTitle(R.string.DREAM_CSLC_SHAPE_PHASE_CONTEXT);
			break;
		default:
			break;
		}

		// Ids other than 1, 2, 3 and 5 fall through the switch and get no menu item.
		for (int id : cti.getIds()) {
			switch (id) {
			case 1:
				addMenuItem(menu, id, res.getString(R.string.MI_CUT));
				break;
			case 2:
				addMenuItem(menu, id, res.getString(R.string.MI_COPY));
				break;
			case 3:
				addMenuItem(menu, id, res.getString(R.string.MI_PASTE));
				break;
			case 5:
				addMenuItem(menu, id, res.getString(R.string.MI_DELETE_SHAPE));
				break;
			}

		}

		menuInfo = cti;
	}

	/**
	 * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick
	 */
	@Override
	public final boolean onMenuItemClick(android.view.MenuItem item) {
		ActionParams params = null;

		// Item ids match the numbers doIt used when adding the items. Ids 1, 2, 3 and 5 are
		// handled; any other id returns false, so the click is not consumed.
		switch (item.getItemId()) {
		case 1:
			IShape cutShape = getSelectedShape(menuInfo);
			if (cutShape != null) {
				// The shape is passed under the copy.shape key only when one is selected;
				// otherwise the action runs with null params.
				params = new ActionParams(2);
				params.put("thinkdroid.action.copy.shape", cutShape);
			}
			getEditor().executeAction(R.id.actionCELL_COPY, params);
			break;

		case 2:
			IShape copyShape = getSelectedShape(menuInfo);
			if (copyShape != null) {
				params = new ActionParams(2);
				params.put("thinkdroid.action.copy.shape", copyShape);
			}
			getEditor().executeAction(R.id.actionCELL_CUT, params);
			break;

		case 3:
			getEditor().executeAction(R.id.actionCELL_PASTE, null);
			break;

		// Deletion works directly on the current sheet's shape collection, not through an editor
		// action. A missing shape or collection makes this a no-op that still returns true.
		case 5:
			IShape shape = getSelectedShape(menuInfo);
			if (shape != null) {
				CalcSheet sheet = getEditor().getEditorBookView().getSheet();
				ShapeCollection shapes = sheet.getShapes();
				if (shapes != null) {
					shapes.removeShape(shape);
				}
			}
			break;
		default:
			return false;
		}

		return true;
	}
	
}
