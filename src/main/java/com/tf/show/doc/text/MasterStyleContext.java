package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Text styles kept by name (a table's styles per outline level name).
 */
public class MasterStyleContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, TextStyle> styles = new HashMap<String, TextStyle>();

    /** The styles it keeps. */
    public java.util.List<TextStyle> getStyles() {
        return new java.util.ArrayList<TextStyle>(styles.values());
    }

    public TextStyle getStyle(String name) {

        return styles.get(name);
    }

    /** The text style of the outline level (0 the first), or null. */
    public TextStyle getTextAttributes(int level) {
        return getStyle(MasterStyleTextType.LevelName.getLevelName(level));
    }

    public void addStyle(String name, TextStyle style) {
        styles.put(name, style);
    }
}
