package com.tf.show.doc.anim;

/**
 * A build of a graphical object (p:bldGraphic).
 */
public class CTTLGraphicalObjectBuild extends BuildElement {

    private static final long serialVersionUID = 1L;

    public CTTLGraphicalObjectBuild(String name) {
        super(name);
    }
}
