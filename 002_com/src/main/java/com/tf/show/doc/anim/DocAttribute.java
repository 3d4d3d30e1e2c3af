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
