package com.tf.thinkdroid.spopup.v2.container;

/**
 * A interface that listens the state changes of the guide button.
 */
public interface GuideStateListener {
    /**
     * Called when the guide button's selected state changes.
     * 
     * @param selected
     *            : true - selected, false - not
     */
    public void onSelectedChanged(boolean selected);

    /**
     * Called when the guide button's always on state changes.
     * 
     * @param alwaysOn
     *            : true - always on, false - not
     */
    public void onAlwaysOnChanged(boolean alwaysOn);

    /**
     * Called when the guide button is long pressed.
     * 
     * @param alwaysOn
     *            : true - always on, false - not
     */
    public void onLongPressed(boolean alwaysOn);
}
