package com.tf.cvchart.doc;

/**
 * A part of a chart document (plot, axis, series group, series format...). It belongs to one
 * document and is copied into another with {@link #copy(ChartDocument)}.
 */
public abstract class ChartElement extends ChartDocBase {

    /** The document this part belongs to. */
    public final ChartDocument doc;

    protected ChartElement(ChartDocument doc) {
        this.doc = doc;
    }

    /**
     * Returns a copy of this part that belongs to the given document.
     */
    public abstract Object copy(ChartDocument doc);
}
