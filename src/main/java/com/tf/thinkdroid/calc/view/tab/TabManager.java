package com.tf.thinkdroid.calc.view.tab;

import android.view.View;

/**
 * Callback the tab bar uses to get content and titles for tabs and to ask whether each edit may go
 * ahead.
 */
public interface TabManager {

	/**
	 * Gets a view for the new tab
	 * @param index
	 * @return
	 */
	View getViewOnCreate(int index);
	
	/**
	 * Gets a new tab title for tab creation
	 * @param index
	 * @return
	 */
	String getTitleOnCreate(int index);
	
	/**
	 * Gets a new tab title for copying tab
	 * @param index
	 * @return
	 */
	public String getTitleOnCopy(int index);

	/**
	 * Get if remove tab
	 */
	public boolean removeTab(int index);

	/**
	 * Gets if move tab
	 */
	public boolean moveTab(int from, int to);

	/**
	 * Gets if rename tab
	 */
	public boolean renameTab(int index, String name);
	
	/**
	 * Gets if hide sheet
	 */
	public boolean hideTab(int index);
	
	
	/**
	 * Gets if unhide sheet
	 */
	public boolean unhideTab(int index);
}
