package com.tf.show.doc.anim;

/**
 * A build of a chart (p:bldOleChart).
 */
public class CTTLOleBuildChart extends BuildElement {

    private static final long serialVersionUID = 1L;

    public CTTLOleBuildChart(String name) {
        super(name);
    }
}
