package com.tf.thinkdroid.show.comment;

import android.content.res.Resources;

public final class CommentDimensions {

    /**
     * Must be set before any getter or a CommentBorderDrawable is used; otherwise these calls fail
     * with a null reference.
     */
    public static Resources resources;
    
    /**
     * @return the size of the comment handle in pixels
     */
    public static float getHandleSize() {
        return CommentDimensions.resources.getDimension(R.dimen.comment_handle_size);
    }
    
    /**
     * @return the inset of the comment handle in pixels
     */
    public static float getHandleInset() {
        return CommentDimensions.resources.getDimension(R.dimen.comment_handle_inset);
    }

    /**
     * @return the radius of the comment handle in pixels
     */
    public static float getHandleRadius() {
        return CommentDimensions.resources.getDimension(R.dimen.comment_handle_edge_radius);
    }

    /**
     * @return the vertical offset of the comment handle in pixels
     */
    public static float getHandleOffset() {
        return CommentDimensions.resources.getDimension(R.dimen.comment_handle_v_offset);
    }
}
