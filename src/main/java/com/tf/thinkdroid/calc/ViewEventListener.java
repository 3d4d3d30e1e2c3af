package com.tf.thinkdroid.calc;

/**
 * Receives property change events from the calc view.
 */
public interface ViewEventListener {
    /**
     * Called whenever a view property changes.
     *
     * @param e
     *        the view event
     */
    public void propertyChange(CVAndroidViewEvent e);
}
