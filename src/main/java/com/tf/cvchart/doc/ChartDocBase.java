package com.tf.cvchart.doc;

/**
 * The base of the chart model's parts and records: each one can be copied with {@link #clone()}.
 */
public abstract class ChartDocBase implements Cloneable {

    /**
     * Returns a field-by-field copy; parts that hold other parts override this to copy them too.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
