package com.tf.common.renderer;

import zenrefen.jni.ZenrefenStub;

/**
 * The attributes a renderer draws with: its color and its stroke.
 */
public class Attr extends ZenrefenStub {

    /** ARGB; opaque black until set. */
    private int color = 0xff000000;
    private Stroke stroke = Stroke.create$();

    protected Attr() {
    }

    public void setColor(int argb) {
        this.color = argb;
    }

    public int getColor() {
        return color;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    public Stroke getStroke() {
        return stroke;
    }
}
