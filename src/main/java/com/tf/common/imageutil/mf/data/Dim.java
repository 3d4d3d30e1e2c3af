package com.tf.common.imageutil.mf.data;

/**
 * A width and a height in whole units (a SIZEL of the metafile records, or a size in pixels).
 */
public class Dim {

    public int width;
    public int height;

    public Dim(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return "Dim[" + width + "x" + height + "]";
    }
}
