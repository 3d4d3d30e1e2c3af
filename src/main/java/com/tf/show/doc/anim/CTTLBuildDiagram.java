package com.tf.show.doc.anim;

/**
 * A build of a diagram (p:bldDgm).
 */
public class CTTLBuildDiagram extends BuildElement {

    private static final long serialVersionUID = 1L;

    public CTTLBuildDiagram(String name) {
        super(name);
    }
}
