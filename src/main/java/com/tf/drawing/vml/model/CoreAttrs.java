/*
 * Holds a shape's VML core attributes and renders them as one attribute string in toVmlAttributes,
 * where each null field is left out and coordorigin and coordsize appear only when they differ
 * from the defaults held in this object. The constructor always sets a fresh Style and decides
 * whether coordsize is written even at its default; VmlElement fills the other fields afterwards.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.vml.parser.VmlTagTable;

import java.awt.Dimension;
import java.awt.Point;

/**
 * This is used for saving the CoreAttributes.<br>
 *
 */
public final class CoreAttrs {

    /** id */
    public String id = null;

    /** class */
    String cssClass = null;

    /** style */
    public Style style = null;

    /** title */
    public String title = null;

    /** href */
    public String href = null;

    /** target */
    public String target = null;

    /** alt */
    public String alt = null;

    /**
     * Compared by value in toVmlAttributes; coordSize starts as this same instance, so an
     * untouched object writes no coordsize unless alwaysWriteCoordSize is set.
     */
    private final Dimension defaultCoordSize = new Dimension(21600, 21600);

    /** coordSize */
    public Dimension coordSize = defaultCoordSize;

    private final Point defaultCoordOrigin = new Point(0, 0);

    /** coordOrigin */
    public Point coordOrigin = defaultCoordOrigin;

    /** wrapcoords */
    public Point[] wrapCoords = null;

    /**
     * When true, coordsize is written even when it equals 21600,21600.
     */
    boolean alwaysWriteCoordSize = false;

    /**
     * Constructor.
     */
    public CoreAttrs(boolean alwaysWriteCoordSize) {
        style = new Style();
        this.alwaysWriteCoordSize = alwaysWriteCoordSize;
    }

    /** 
     * @return CoreAttributes' String
     */
    public final String toString() {
        return "(CoreAttrs:" + "id=" + this.id + ",class=" + this.cssClass + ",style=" + this.style + ",title=" + this.title + ",href=" + this.href + ",target=" + this.target + ",alt=" + this.alt + ",coordSize=" + this.coordSize + ",coordOrigin=" + this.coordOrigin + ",wrapCoords=" + this.wrapCoords + ")";
    }

    /**
     * Creates vmlAttributes which is from coreAttributes.
     */
    public final String toVmlAttributes() {

        StringBuffer sbuf = new StringBuffer();
        if (id != null) {
            sbuf.append(" id=\"" + id + "\"");

            // The id is written twice, once as a plain id and once under the attribute name held
            // in VmlTagTable.SHAPE_ID.
            sbuf.append(" " + VmlTagTable.SHAPE_ID + "=\"" + id + "\"");
        }

        if (cssClass != null) {
            sbuf.append(" class=\"" + cssClass + "\"");
        }

        if (title != null) {
            sbuf.append(" title=\"" + title + "\"");
        }

        if (href != null) {
            sbuf.append(" href=\"" + href + "\"");
        }

        if (target != null) {
            sbuf.append(" target=\"" + target + "\"");
        }

        if (alt != null) {
            sbuf.append(" alt=\"" + alt + "\"");
        }

        if (style != null) {
            sbuf.append(" style=\"" + style.toCssString() + "\"");
        }

        // Point.equals compares coordinates, so a separately created Point(0, 0) also counts as
        // the default and is skipped.
        if (!defaultCoordOrigin.equals(coordOrigin)) {
            sbuf.append(" coordorigin=\"" + coordOrigin.x + "," + coordOrigin.y + "\"");
        }

        if (alwaysWriteCoordSize || !defaultCoordSize.equals(coordSize)) {
            sbuf.append(" coordsize=\"" + coordSize.width + "," + coordSize.height + "\"");
        }

        if (wrapCoords != null && wrapCoords.length != 0) {
            // Each point is written as "x y " with a trailing space, e.g. points (0,0) and (10,5)
            // give wrapCoords="0 0 10 5 "; an empty array writes nothing.
            sbuf.append(" wrapCoords=\"");
            for (int i = 0; i < wrapCoords.length; i++) {
                sbuf.append(wrapCoords[i].x + " " + wrapCoords[i].y + " ");
            }
            sbuf.append("\"");
        }

        return sbuf.toString();
    }

}
