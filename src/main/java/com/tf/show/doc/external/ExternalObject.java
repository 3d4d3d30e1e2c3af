package com.tf.show.doc.external;

import java.io.Serializable;

/**
 * An object a presentation refers to by id from its slides: a hyperlink, a sound, a movie or
 * an embedded OLE object. Subclasses define equality by what they refer to.
 */
public abstract class ExternalObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
