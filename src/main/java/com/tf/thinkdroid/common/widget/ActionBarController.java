package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;

/**
 * Extends the per-item property setters with action bar operations addressed by item id or by
 * Integer key.
 */
public interface ActionBarController extends ItemPropertySetter {
	public void setAnimated(boolean flag);
	
	void addItem(int id, String label, Drawable iconDrawable, boolean enabled);
	
	void removeItem(int id);
	
	void clearItems();
	
	boolean isExpanded();
	
	void setCollapsed(boolean flag);
	
	public View getContainerView();
	
	void setItemTitle(int id, String title);
	
	@Override
	void setItemValue(int id, int value);
	
	void setItemIcon(int id, Drawable icon);
	
	void setItemEnabled(int id, boolean enabled);
	
	void setPrepareMenuListener(OnPrepareOptionsMenuListener prepareMenuListener);
	
	void removeItemByKey(Integer key);
	
	void selectItem(int id);
	
	void addItemByKey(Integer key, String label, Drawable iconDrawable, boolean enabled);
	
	void addItemByKeyWithState(Integer key, String label, Drawable iconDrawable, boolean enabled, boolean checkable);
	
	void setTitle(String title);
	
	void setItemSubtitle(int id, String subTitle);
	
	void setHidden(boolean hidden);
	
	void setHomeAsUpEnabled(boolean enabled);
	
	/**
	 * Named apart from any enabled setter a subclassed view might already declare.
	 */
	void setEnabled2(boolean enabled);
	
	/**
	 * Returns whether the menu was filled, in the manner of the options-menu callbacks.
	 */
	boolean populateMenu(Menu menu);
	
	void addItemWithState(int id, String title, Drawable icon, boolean enabled, boolean checkable);
	
	void setItemLevel(int id, int level);
	
	void refresh();
	
	void show();
	
	void dismiss();
	
	boolean onPrepareMenu(Menu menu);
	
	int getItemCount();
	
	void setChecked(boolean checked);
	
	/**
	 * Shows the title as the new screen orientation wants it.
	 */
	void onOrientationChanged(int orientation);

	/** The view that takes the focus for the action bar. */
	View getFocusTargetView();

	/** Shows or hides the action bar's busy indicator. */
	void setProgressIndicatorVisible(boolean visible);

	/** Turns every action of the bar on or off (off while a document is being read). */
	void enableActions();

	void disableActions();
}
