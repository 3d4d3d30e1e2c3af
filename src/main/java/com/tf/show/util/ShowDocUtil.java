package com.tf.show.util;

import com.tf.drawing.IDrawingContainer;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

import zenrefen.jni.ZenrefenStub;

/**
 * Document Utilities.
 * <p>
 */
public class ShowDocUtil extends ZenrefenStub {

    /**
     * Protected constructor keeps this a static-only helper; getMaster runs natively against the
     * given document.
     */
    protected ShowDocUtil() {}

    /**
     * Returns the master the drawing container <code>refItem</code> belongs to.
     * 
     * @param show The document
     * @param refItem The item to find the corresponding master for.
     * @return The master
     */
    /**
     * The master of the slide, layout or master given, or null for anything else.
     */
    public static Master getMaster(ShowDoc show, IDrawingContainer refItem) {
        return refItem instanceof Slide ? MasterLookupUtil.findMaster(show, (Slide) refItem) : null;
    }
}
