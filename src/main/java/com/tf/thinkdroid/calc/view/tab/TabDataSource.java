/*
 * Declares what a tab data source answers: the shared content view, each tab's title and
 * description, and whether a tab may be moved, renamed, closed, selected or enabled.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.view.View;

public interface TabDataSource {

	public boolean canMoveTab(int from, int to);

	public View getContentView();

	public String getTabDescription(int index);

	public String getTabTitle(int index);

	public boolean isTabClosable(int index);

	public boolean isTabSelectable(int index);
	
	public boolean isTabEnabled(int index);

	public boolean setTabTitle(int index, String title);
}
