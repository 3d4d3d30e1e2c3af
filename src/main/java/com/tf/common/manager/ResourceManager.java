package com.tf.common.manager;

/**
 * Fills the parameters of resource texts, written %NAME% in the text.
 */
public final class ResourceManager {

    private ResourceManager() {
    }

    /** The text with each %name% replaced by the value; a null value counts as "". */
    public static String replaceParam(String text, String name, String value) {
        if (text == null) {
            return null;
        }
        return text.replace("%" + name + "%", value != null ? value : "");
    }

    /** Same as {@link #replaceParam(String, String, String)}. */
    public static String replaceToken(String text, String name, String value) {
        return replaceParam(text, name, value);
    }
}
