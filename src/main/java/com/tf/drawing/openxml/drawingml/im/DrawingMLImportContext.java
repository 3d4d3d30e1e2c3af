package com.tf.drawing.openxml.drawingml.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.ImageIndexMapping;

/**
 * What the tag handlers of one DrawingML import share: what is being read (a picture's shape
 * properties into format contexts, a theme, or the model objects alone) and the mapping of
 * relationship ids and pattern indexes to the document's image indexes.
 */
public class DrawingMLImportContext {

    /**
     * PICTURE: handlers build format contexts that are applied to a shape. THEME: handlers build
     * the model and resolve theme pictures. ELEMENT_HOLDER: handlers only build the model objects.
     */
    public enum Type {
        PICTURE, THEME, ELEMENT_HOLDER
    }

    public Type type = Type.PICTURE;

    /** Maps r:embed ids and pattern indexes to image indexes; may be null. */
    public ImageIndexMapping imageIndexResolver = null;

    /** Gives the image of a preset pattern; the same mapping as the resolver. */
    public ImageIndexMapping imageProvider = null;

    public DrawingMLImportContext(Type type, ImageIndexMapping imageIndexResolver) {
        this.type = type;
        this.imageIndexResolver = imageIndexResolver;
        this.imageProvider = imageIndexResolver;
    }
}
