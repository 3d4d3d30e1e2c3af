package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.util.List;

/**
 * Format context that also exposes picture relation information.
 */
public interface PictureRelations extends DrawingMLFormatContext {

    /**
     * Assign relation id from OOXML.
     * 
     * @param relationId the relation id
     */
    void setRelationId(String relationId);

    
    /**
     * Gets the image indexes.
     *
     * @return the image indexes
     */
    List getImageIndices();

	/**
	 * Returns the relation id last given to setRelationId, in OOXML r:id form.
	 */
	String getRelationId();
}
