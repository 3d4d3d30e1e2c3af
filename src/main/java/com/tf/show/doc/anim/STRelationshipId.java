/*
 * Wraps a relationship id string, which DocAttribute writes out as that string.
 */
package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * A relationship id attribute (ST_RelationshipId, r:embed, r:id).
 */
public class STRelationshipId implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String value;

    public STRelationshipId(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the bare id, so converting to a string writes it unchanged.
        return value;
    }
}
