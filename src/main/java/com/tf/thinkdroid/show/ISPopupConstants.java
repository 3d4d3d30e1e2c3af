package com.tf.thinkdroid.show;

/**
 * The popup of the presentation editor: the ids of its contents, tabs and item lines are negative
 * numbers so they never meet the actions' resource ids; {@link ActionBarInitializer} builds the
 * contents with them.
 */
public interface ISPopupConstants {
}
