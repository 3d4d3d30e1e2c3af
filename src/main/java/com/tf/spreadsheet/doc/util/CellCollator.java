package com.tf.spreadsheet.doc.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders cell values for sorting and filtering: text by the locale's collation (ignoring case
 * unless caseSensitive is set), other values by their natural order.
 */
public final class CellCollator implements Comparator {
    public boolean caseSensitive;
    private final Collator collator;

    public CellCollator(Locale locale) {
        collator = Collator.getInstance(locale);
    }

    @Override
    public int compare(Object a, Object b) {
        if (a instanceof String && b instanceof String) {
            collator.setStrength(caseSensitive ? Collator.TERTIARY : Collator.SECONDARY);
            return collator.compare((String) a, (String) b);
        }
        return ((Comparable) a).compareTo(b);
    }
}
