package com.tf.thinkdroid.common.spopup;

import android.view.View;

/**
 * Builds the content of a popup tab when the tab is first shown.
 */
public interface ITabCreator {
	View createTabContent();
}
