package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * The text content of a timing element (the attribute name of p:attrName, for one).
 */
public class DocTextNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    public DocTextNode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
