package com.tf.thinkdroid.show.comment;

import android.view.View;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;

/**
 * A Runnable that displays the context menu for a comment.
 */
final class CommentMenuRunnable implements Runnable {
    
    private ShowActivity activity;
    private View anchorView;
    private int offsetX, offsetY;

    /**
     * @param activity the ShowActivity to show the context menu in
     * @param anchorView the anchor view to show the menu relative to
     * @param offsetX the X coordinate of the anchor relative to its view
     * @param offsetY the Y coordinate of the anchor relative to its view
     */
    CommentMenuRunnable(final ShowActivity activity, final View anchorView, final int offsetX, final int offsetY) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    @Override
    public final void run() {
        // Failures while showing the menu are only printed, so a detached or stale anchor cannot
        // crash the posted message.
        try {
            if (this.anchorView != null) {
                ContextMenuHandler controlBar = this.activity.getContextMenuHandler();
                View anchor = this.anchorView;
                int offsetX = this.offsetX;
                int offsetY = this.offsetY;
                
                // compute the absolute position of the anchor view
                int[] coord = new int[2];
                // The offsets are relative to the anchor, so the anchor's screen position is added
                // to place the menu in screen coordinates.
                coord[0] = coord[1] = 0;
                anchor.getLocationOnScreen(coord);
                offsetX += coord[0];
                offsetY += coord[1];
                

                controlBar.showContextMenu(16, anchor, 2, offsetX, offsetY, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
