package com.tf.cvchart.doc;

/**
 * A part of a chart document (plot, axis, series group, series format...). It belongs to one
 * document and is copied into another with {@link #copy(ChartDocument)}.
 */
public abstract class ChartElement extends ChartDocBase {

    /** The document this part belongs to. */
    protected final ChartDocument document;

    protected ChartElement(ChartDocument doc) {
        this.document = doc;
    }

    /**
     * Returns a copy of this part that belongs to the given document.
     */
    public abstract Object copy(ChartDocument doc);
}
