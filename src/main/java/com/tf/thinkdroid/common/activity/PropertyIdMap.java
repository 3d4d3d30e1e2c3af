/*
 * Maps summary-information property IDs to string resource IDs in two static tables, one for
 * titles and one for values. getPropertyIds exposes the value table's keys. PropertyLoader tests
 * that key set for IDs 2, 4 and 8 before reading those properties.
 */
package com.tf.thinkdroid.common.activity;

import java.util.HashMap;
import java.util.Set;

/**
 * A property ID to string table is here.
 */
public final class PropertyIdMap {
    public static Set<Integer> getPropertyIds() {

        // Returns the live key set of valueResIds, which has 15 IDs; callers should only read it,
        // because removing from it would change the map.
        return valueResIds.keySet();
    }

    private static HashMap<Integer, Integer> titleResIds;
    private static HashMap<Integer, Integer> valueResIds;

    // keyed by summary information property ID
    static {
        titleResIds = new HashMap<Integer, Integer>();
        valueResIds = new HashMap<Integer, Integer>();
    }

    static {
        // This block runs after the one above because static initializers run in source order, so
        // both maps already exist.
        titleResIds.put(4, 2131165254);
        titleResIds.put(2, 2131165247);
        titleResIds.put(1, 2131165252);
        titleResIds.put(15, 2131165263);
        titleResIds.put(9, 2131165259);
        titleResIds.put(5, 2131165255);
        titleResIds.put(14, 2131165262);
        titleResIds.put(10, 2131165260);
        titleResIds.put(8, 2131165258);
        titleResIds.put(6, 2131165256);
        titleResIds.put(3, 2131165253);
        titleResIds.put(7, 2131165257);
        titleResIds.put(11, 2131165261);
        valueResIds.put(18, 2131165242);
        valueResIds.put(4, 2131165231);
        valueResIds.put(16, 2131165241);
        valueResIds.put(6, 2131165233);
        valueResIds.put(12, 2131165237);
        valueResIds.put(5, 2131165232);
        valueResIds.put(11, 2131165236);
        valueResIds.put(13, 2131165265);
        valueResIds.put(14, 2131165239);
        valueResIds.put(3, 2131165230);
        valueResIds.put(7, 2131165234);
        valueResIds.put(2, 2131165229);
        valueResIds.put(15, 2131165240);
        valueResIds.put(19, 2131165264);
        valueResIds.put(8, 2131165245);
    }
}
