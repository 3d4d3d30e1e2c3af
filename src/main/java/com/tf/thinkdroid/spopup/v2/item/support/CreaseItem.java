package com.tf.thinkdroid.spopup.v2.item.support;

import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

/**
 * A row of a popup list that lays out its own view; the list shows the view the row gives.
 */
public interface CreaseItem extends ListenableItem {
}
