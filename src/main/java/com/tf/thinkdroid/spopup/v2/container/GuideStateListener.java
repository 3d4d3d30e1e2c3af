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
    public void onGuideToggled(boolean selected);

    /**
     * Called when the OK button is clicked.
     * 
     * @param selected
     *            : true when the button was not selected
     */
    public void onOkClicked(boolean selected);

    /**
     * Called when the cancel button is clicked.
     * 
     * @param selected
     *            : true when the button was not selected
     */
    public void onCancelClicked(boolean selected);
}
