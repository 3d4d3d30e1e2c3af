/*
 * Holds one property row: either a string resource ID or, when resId is -1, a literal title, plus
 * its value.
 */
package com.tf.thinkdroid.common.activity;

final class PropertyItem {
    
    /**
     * The int argument is ignored; the title always comes from R.string.nothingDisplay.
     */
    public PropertyItem(int noUse, Object value) {

        resId = R.string.nothingDisplay;
        text = null;
        this.value = value;
    }

    public PropertyItem(String key, Object value) {

        // -1 marks the item as text-titled; PropertyAdapter checks resId against -1 to choose
        // between getString and text.
        resId = -1;
        text = key;
        this.value = value;
    }

    int resId;
    String text;
    Object value;
}
