package com.tf.show.doc.anim;

/**
 * The build list of a slide timing (p:bldLst).
 */
public class CTBuildList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTBuildList(String name) {
        super(name);
    }

    public int size() {
        return getChildNodes().size();
    }

    /** The entry at the index, or null when it is no build entry. */
    public BuildElement get(int index) {
        DocElement element = getChildNode(index);
        return element instanceof BuildElement ? (BuildElement) element : null;
    }
}
