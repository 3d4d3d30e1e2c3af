package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tab stops of a paragraph, kept in order of position.
 */
public class TabSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<TabStop> stops = new ArrayList<TabStop>();

    public TabSet() {
    }

    public TabSet(TabStop[] tabStops) {
        for (TabStop stop : tabStops) {
            add(stop);
        }
    }

    public void add(TabStop stop) {
        int i = 0;
        while (i < stops.size() && stops.get(i).position <= stop.position) {
            i++;
        }
        stops.add(i, stop);
    }

    public int size() {
        return stops.size();
    }

    public TabStop getTabStop(int index) {
        return stops.get(index);
    }

    /**
     * The first tab stop after the position, or null.
     */
    public TabStop findTabStop(float position) {
        for (TabStop stop : stops) {
            if (stop.position > position) {
                return stop;
            }
        }
        return null;
    }
}
