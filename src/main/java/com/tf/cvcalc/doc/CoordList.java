/*
 * Holds CellCoords in an array whose first count slots are in use; it starts empty with room for
 * three.
 */
package com.tf.cvcalc.doc;

/**
 * A list of CellCoords.
 */
public final class CoordList {
    public CoordList() {
        this.coords = new CellCoord[3];
        this.count = 0;
    }

    public final CellCoord getCoord(int index) {
        return index > this.count ? null : this.coords[index];
    }

    public CellCoord[] coords;
    public int count;
}
