package com.tf.write.model.field;

import com.tf.write.model.Story;
import com.tf.write.model.field.jproxy.FieldCallback;

public class CHyperLink extends Field {

    /**
     * These letters duplicate the switch letters in CHyperLinkConstants, so keep both sets equal.
     */
    public static final char IMAGE_MAP = 'm';
    public static final char LOCATION = 'l';
    public static final char NEW_WINDOW = 'n';
    public static final char SCREEN_TIP = 'o';
    public static final char TARGET = 't';

    /**
     * Instances come from getCHyperLink, not from direct construction.
     */
    protected CHyperLink () {
    }

    /**
     * Creates instance of CHyperLink switch value pair structure for the input field. Hyperlink field character (0x13)
     * is expected at input field start offset.
     * 
     * @param fieldCharOffset
     *            field starting offset i.e. '0x13' that denotes field starting at document
     * @param story
     *            story containing the field
     * @return returns instance of CHyperLink corresponding to provided offset
     */
    public static native CHyperLink getCHyperLink (int fieldCharOffset, Story story);

    /**
     * Get string value for the HYPERLINK field item.
     * 
     * @param dataType
     *            key of the value to get
     * @return string value for argument
     */
    public native String getStringValue (String dataType);

    /**
     * Returns data type of CHyperLink field item.
     * 
     * @return String value denotes data type.
     */
    public native String getData ();

    /**
     * Executes the HYPERLINK field and extracts the field result string.
     * 
     * @param fieldExecutionHandler
     * @param isUserPressedEnter denotes if user has pressed enter that denotes to navigate to location URL  
     * @return returns String value as HYPERLINK field result i.e. text on screen
     */
    public native String execute (FieldCallback fieldExecutionHandler, boolean isUserPressedEnter);

}
