package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A guide name argument of a guide formula: an adjust value, an earlier guide or a built-in (w, h,
 * l, t, r, b, hc, vc, ...).
 */
public final class GuideReference extends ConnectionValueConverter {

    public String name;

    public GuideReference(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
