package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * An attribute of a timing element: its schema name and value. A value read from a file is the
 * attribute's text; one set by the model is typed (a number, an {@link AnimTime}, a
 * {@link SimpleTypeEnum}...).
 */
public class DocAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private Object value;

    public DocAttribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The value as the file writes it: an enumeration by its schema value, a boolean as 1 or 0.
     */
    public String getValueToString() {
        if (value instanceof SimpleTypeEnum) {
            return ((SimpleTypeEnum) value).value();
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "1" : "0";
        } else if (value instanceof STRelationshipId) {
            return ((STRelationshipId) value).value;
        }
        return value != null ? value.toString() : null;
    }

    /**
     * The direction flag of a transition's direction value (dir, attr): 1 left or vertical,
     * 2 right, 3 up or horizontal, 4 down, 5 to 8 the corners (left-up, left-down, right-up,
     * right-down) and pivots in, 0x10000 clockwise, 0x100005 to 0x100008 the pivots out; 0 for
     * other values.
     */
    public int getFlag() {
        String text = getValueToString();
        if (text == null) {
            return 0;
        }
        String[] flags = {"l", "r", "u", "d", "lu", "ld", "ru", "rd"};
        for (int i = 0; i < flags.length; i++) {
            if (flags[i].equals(text)) {
                return i + 1;
            }
        }
        if ("vert".equals(text)) {
            return 1;
        } else if ("horz".equals(text)) {
            return 3;
        } else if ("cw".equals(text)) {
            return 0x10000;
        } else if (text.startsWith("pivot")) {
            String[] corners = {"leftup", "leftdown", "rightup", "rightdown"};
            for (int i = 0; i < corners.length; i++) {
                if (text.equals("pivot" + corners[i] + "in")) {
                    return 5 + i;
                } else if (text.equals("pivot" + corners[i] + "out")) {
                    return 0x100005 + i;
                }
            }
        }
        return 0;
    }

    /**
     * The value as a number: an enumeration by its ordinal, a time in milliseconds (indefinite is
     * -1), a percentage in thousandths, a text parsed; 0 when it is no number.
     */
    public int getValueToInt() {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        } else if (value instanceof AnimTime) {
            return (int) ((AnimTime) value).getValue();
        } else if (value instanceof AnimPercentage) {
            return ((AnimPercentage) value).getValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        } else if (value != null) {
            String text = value.toString().trim();
            if (AnimTime.INDEFINITE_VALUE.equals(text)) {
                return -1;
            }
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
