/*
 * Classifies chart record type codes into data, axis, text, tick and legend groups using fixed
 * switch lists, and offers two checks on chart structures that tolerate null input. The lists
 * overlap: 19 is both a data and an axis code, and 42 to 45 are both data and tick codes, so these
 * predicates are not mutually exclusive.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeriesGroup;

/**
 * public utility class.<br>
 * <br>
 * 
 */
public class RecordTypeUtil {

    /**
     * Any code not listed, including negative byte values, returns false; the other predicates
     * follow the same rule.
     */
    public static boolean isDataRecord(byte a_type) {
        switch (a_type) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 10:
        case 11:
        case 12:
        case 19:
        case 21:
        case 24:
        case 34:
        case 35:
        case 36:
        case 42:
        case 43:
        case 44:
        case 45:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
        case 60:
        case 61:
        case 62:
        case 63:
        case 64:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
            return true;
        default:
            return false;
        }
    }

    public static boolean isAxisRecord(byte a_type) {
        switch (a_type) {
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
            return true;
        default:
            return false;
        }
    }

    public static boolean isTextRecord(byte a_type) {
        switch (a_type) {
        case 39:
        case 40:
        case 41:
            return true;
        default:
            return false;
        }
    }

    public static boolean isTickRecord(byte a_type) {
        switch (a_type) {
        case 42:
        case 43:
        case 44:
        case 45:
            return true;
        default:
            return false;
        }
    }

    public static boolean isLegendRecord(byte a_type) {
        switch (a_type) {
        case 46:
        case 47:
            return true;
        default:
            return false;
        }
    }

    /**
     * check the first series group of the axis set.<br>
     * 
     * @param a_group
     *            series group list.
     * @return has first value.
     */
    public static boolean hasFirstValue(AxisSet a_group) {
        // A null axis set reports false; otherwise the answer comes only from its first series
        // group, which must not be null.
        boolean _has_first_value = false;
        if (a_group != null) {

            ChartSeriesGroup _axis = a_group.getSeriesGroup(0);
            _has_first_value = _axis.hasFirstValue();
        }

        return _has_first_value;
    }

    public static boolean hasSeriesData(ChartDocument a_document) {
        // Returns true only when the document exists, has at least one series, and its group 0
        // exists with non-null series data; any failing check makes it false.
        boolean result = true;

        // A null document is handled first so the later member accesses need no guard.
        if (a_document == null) {
            return false;
        }

        if (a_document.series.size() == 0) {
            result = false;
        } else if (a_document.getGroup(0) == null) {
            result = false;
        } else if (a_document.getGroup(0).getSeriesData() == null) {
            result = false;
        }

        return result;
    }
}
