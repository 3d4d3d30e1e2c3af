package com.tf.thinkdroid.spopup.v2.item.spinner;

/**
 * An image row of a spinner: the resource it shows (also its key for selection) and the action
 * it runs.
 */
public class SpinnerChoice {

    public final int key;
    public final int value;
    /** the row's description */
    public String text;

    public SpinnerChoice(int key, int value) {
        this.key = key;
        this.value = value;
    }
}
