package com.tf.show.doc.drawingmodel;

/**
 * A sound or movie shape of a slide. Its media properties are read by the slide show and the
 * timing editor, which are not in the build yet.
 */
public class ShowMediaShape extends ShowAutoShape {

    private static final long serialVersionUID = 1L;
}
