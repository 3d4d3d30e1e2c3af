/*
 * Callback interface for a click on a preview.
 */
package com.tf.thinkdroid.launcher.fragment;

public interface PreviewFragmentClickListener {
    public void onPreviewClick();
}
