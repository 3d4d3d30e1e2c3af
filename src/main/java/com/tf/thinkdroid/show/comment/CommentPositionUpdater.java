/*
 * Re-places the open comment popup next to a given button rectangle. It runs the same steps as
 * `ShowCommentUIManager.show`: it takes the visible viewport, picks a spot with `computePosition`,
 * and writes that spot into the container's margins. It does nothing when the content layout or
 * the viewport is missing.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class CommentPositionUpdater implements Runnable {
    final ShowCommentUIManager manager;

    final RectF rect;

    @Override
    public void run() {
        FrameLayout content = manager.getContentLayout();
        if (content == null) {
            return;
        }

        RectF viewPort = ShowCommentUIManager.visibleBounds(manager.getCommentLayer(), content.getChildAt(0));
        if (viewPort == null) {
            return;
        }

        Point pos = manager.computePosition(viewPort, rect);

        ViewGroup.MarginLayoutParams lp =
            (ViewGroup.MarginLayoutParams) manager.container.getLayoutParams();
        // The manager's own `containerParams` are always the ones updated and reinstalled,
        // whatever object the container currently holds.
        if (lp != manager.containerParams) {
            lp = manager.containerParams;
        }
        int toRightRemain = Math.round(CommentDimensions.getHandleRadius());
        lp.setMargins(pos.x, pos.y, toRightRemain, 0);
        manager.container.setLayoutParams(lp);

        return;
    }

    CommentPositionUpdater(ShowCommentUIManager manager, RectF rect) {
        this.manager = manager;
        this.rect = rect;
    }
}
