/*
 * Fills a context menu from an EditorContextMenuInfo passed in the extras and routes item clicks
 * to other editor actions. doIt sets the header from the menu type and adds an item for each
 * recognised menu ID, with this object as the click listener. It then stores the info in
 * lastMenuInfo. onMenuItemClick later reads the shape from that stored info, so clicks act on
 * whatever doIt saw last.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorContextMenuInfo;
import com.tf.thinkdroid.common.app.TFActivity;

public class CreateContextMenu extends CalcEditorAction {

	public static final String EXTRA_MENUINFO = "thinkdroid.action.cxtmenu";
	
	/**
	 * Replaced only when doIt receives an EditorContextMenuInfo; until then it is null, and
	 * getExtraShape yields null.
	 */
	private EditorContextMenuInfo lastMenuInfo;
	
	public CreateContextMenu(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(Extras extras) {
		if( extras != null) {
			Object obj = extras.get(EXTRA_MENUINFO);
			if(obj instanceof EditorContextMenuInfo) {
				TFActivity activity = getActivity();
				Resources res = activity.getResources();
				EditorContextMenuInfo menuInfo = (EditorContextMenuInfo)obj;
				ContextMenu menu = menuInfo.getContextMenu();
				
				// Menu types other than 1001 and 1002 leave the header unset.
				switch ( menuInfo.getMenuType() ) {
				case 1001:
					menu.setHeaderTitle(R.string.calc_cell_selection);
					break;
				case 1002:
					menu.setHeaderTitle(R.string.calc_shape_selection);
					break;
				}
				
				int[] menus = menuInfo.getMenus();
				int menuID = -1;
				for (int i = 0, multi = menus.length; i < multi; i++) {
					
					menuID = menus[i];
					// IDs other than 1, 2, 3 and 5 are skipped, so they never appear in the menu.
					switch (menuID) {
					case 1:
						registerContextMenu(menu, menuID, res.getString(R.string.copy));
						break;
					case 2:
						registerContextMenu(menu, menuID, res.getString(R.string.cut));
						break;
					case 3:
						registerContextMenu(menu, menuID, res.getString(R.string.paste));
						break;
					case 5:
						registerContextMenu(menu, menuID, res.getString(R.string.calc_remove));
						break;
					}
				}
				
				lastMenuInfo = menuInfo;
			}
		}//end if
	}
	
	private void registerContextMenu(ContextMenu menu, int itemId, String title) {
		MenuItem item = menu.add(Menu.NONE, itemId, Menu.NONE, title);
		item.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			IShape shape = getExtraShape(lastMenuInfo);
			// When a shape is stored, the extras carry it under Copy.EXTRA_SHAPE; when none is,
			// null extras go to the action.
			Extras extras = (shape == null) ? null : new Extras(2);
			if (extras != null) {
				extras.put(Copy.EXTRA_SHAPE, shape);
			}
			getActivity().executeAction(R.id.calc_act_copy, extras);
			break;
		case 3:
			getActivity().executeAction(R.id.calc_act_paste, null);
			break;
		case 5:
			shape = getExtraShape(lastMenuInfo);
			// Delete acts only on a stored shape; with none, the click is still consumed and
			// nothing is removed.
			if (shape != null) {
				getActivity().getDrawingActionDelegator().doDeleteShape(shape);
			}
			break;
		case 2:
			shape = getExtraShape(lastMenuInfo);
			extras = (shape == null) ? null : new Extras(2);
			if (extras != null) {
				extras.put(Copy.EXTRA_SHAPE, shape);
			}
			getActivity().executeAction(R.id.calc_act_cut, extras);
			break;
		default:
			return false;
		}

		return true;		
	}

	/**
	 * Returns the menu info's shape extra only if it is an IShape; a null info or any other value
	 * gives null.
	 */
	private static IShape getExtraShape(EditorContextMenuInfo menuInfo) {
		Object extra = null;

		if (menuInfo != null) {
			extra = menuInfo.getExtra("shape");
			if (extra instanceof IShape) {
				extra = (IShape) extra;
			} else {
				extra = null;
			}
		}

		return (IShape) extra;
	}

}
