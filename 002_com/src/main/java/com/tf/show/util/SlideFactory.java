package com.tf.show.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import zenrefen.jni.ZenrefenStub;

/**
 * Factory class for initialization and creation of a new {@link Slide}.
 * 
 * <p>
 */
public class SlideFactory extends ZenrefenStub {

    /**
     * Protected constructor keeps this a static-only factory; createSlide takes a reference slide
     * and the document.
     */
    protected SlideFactory() {}

    /**
     * Creates a new {@link Slide}.
     * 
     * @param doc
     *            the document
     * @param sld
     *            the reference slide
     * @return The initialized and filled {@link Slide}
     */
    public native static Slide createSlide(ShowDoc doc, Slide sld);

}
