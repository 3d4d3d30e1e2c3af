package com.tf.write.view.jproxy;

/** Listener to the view change event. */
public interface ViewChangeListener
{
    //------------- Methods inherited by jppTransServerStubs -------------

    /** View change event handler. */
    public void viewChanged();
}
