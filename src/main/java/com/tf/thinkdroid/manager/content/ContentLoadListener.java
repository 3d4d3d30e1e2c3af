/*
 * Callbacks a ContentLoadTask makes before loading and with the loaded list.
 */
package com.tf.thinkdroid.manager.content;

import java.util.ArrayList;

public interface ContentLoadListener {

    public void onLoadStarted();

    public void onLoadFinished(ArrayList list);
}
