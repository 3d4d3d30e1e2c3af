package com.tf.drawing.openxml.drawingml.defaultImpl.im;

/**
 * This interface is used to map between pattern index and OOXML r:embed string.
 */
public interface ImageIndexMapping {

    /**
     * Gets the pattern index from the image index.
     *
     * @param imageIndex the image index
     * @return the pattern index
     */
    public abstract int getPatternIndexFromImageIndex(int imageIndex);

    /**
     * Gets the image index from the pattern index.
     *
     * @param ptnIdx the ptn idx
     * @return the image index
     */
    public abstract int getImageIndexFromPatternIndex(int ptnIdx);

    /**
     * Gets the image index from rel id.
     *
     * @param relId the rel id
     * @return the image index from rel id
     */
    public abstract int getImageIndexFromRelationId(String relId);

    /**
     * Gets the relation id from the image index.
     *
     * @param ptnIdx the image index
     * @return the relation id
     */
    public abstract String getRelationIdFromImageIndex(int ptnIdx);

}
