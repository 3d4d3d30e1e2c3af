package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.List;

/**
 * The class that performs hit testing of comments in a slide.
 */
public final class CommentHitTester {

    /**
     * A listener that performs additional tasks after a comment's bounds have changed.
     */
    public CommentBoundsListener listener;
    SlideView slideView;
    
    public CommentHitTester(final SlideView slideView) {
        this.slideView = slideView;
    }
    
    /**
     * Finds a comment at the specified position.
     * @param x the X position in real space
     * @param y the Y position in real space
     * @return the ShowComment if found; otherwise, null.
     */
    public final ShowComment findCommentAt(final float x, final float y) {
        final Slide slide = this.slideView.getSlide();
        if (slide != null) {
            final List list = slide.commentList;
            final RectF rect = new RectF();
            final float zoomRatio = this.slideView.scale;
            
            // The list is searched from the end so the last drawn, topmost comment wins where
            // comments overlap.
            for (int i = list.size() - 1; i >= 0; --i) {
                final ShowComment comment = (ShowComment) list.get(i);
                // Bounds are recomputed at the current zoom on every call, so hits follow the
                // scale without caching.
                CommentBounds.computeBounds(comment, rect, zoomRatio);
                if (rect.contains(x, y)) {
                    return comment;
                }
            }
        }
        
        return null;
    }
}
