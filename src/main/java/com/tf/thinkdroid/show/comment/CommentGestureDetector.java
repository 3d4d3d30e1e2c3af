/*
 * Turns touch gestures on a comment into popup, move and edit actions, using the target, popup and
 * rectangles that CommentTracker holds. A tap on a comment shows its popup. A later tap while the
 * popup is visible queues a delayed context-menu message, and a double tap removes that message
 * and switches to editing. A scroll in the popup state becomes a move that passes the shifted
 * activeRect to setBounds. The release applies the result and, unless suppressed, returns the
 * state to 0. The suppressed flag is cleared at the start of every touch; while it is set, onDown
 * consumes events and the other handlers do nothing.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * A gesture detector to support comment-related interactions.
 * States: 0 none, 1 popup visible, 2 moving, 3 editing.
 */
public final class CommentGestureDetector extends CommentTracker {

    /**
     * When null, both the double-tap edit and the delayed context menu are skipped.
     */
    public CommentTapHelper tapHelper = null;
    private boolean suppressed = false;
    
    public CommentGestureDetector(final ShowEditorActivity activity, final CommentHitTester controller) {
        super(activity, controller);
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        CommentGestureDetector obj = this;
        // Cleared at the start of every touch so that a suppression from an earlier gesture does
        // not carry over.
        obj.suppressed = false;
        return super.onTouch(v, e);
    }

    @Override
    public final void draw(final Canvas c) {
        // only while moving
        if (CommentGestureDetector.this.state == 2) {
            // Only the moving state draws the tracker's preview; every other state draws nothing
            // here.
            super.draw(c);
        }
    }

    @Override
    public final boolean onDoubleTapEvent(final MotionEvent e) {
        boolean consumed = false;

        if (!this.suppressed) {
            // Acts on the release of the second tap. For example, with down, up, down, up on a
            // comment, this runs at the final up.
            if (e.getActionMasked() == MotionEvent.ACTION_UP && this.getTarget() != null && this.tapHelper != null) {
                // cancel the single-tap menu
                CommentTapHelper.cancelPendingTap();
                // The message removed just above was queued by the first tap's onUp, so editing
                // replaces the menu.
                this.setState(3);

                consumed = true;
            }
        }

        return consumed;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        if (this.suppressed) {
            return true;
        } else {
            return super.onDown(e);
        }
    }
    
    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        boolean consumed = false;

        if (!this.suppressed) {
            final int state = this.state;
            if ((state == 1 || state == 2) && this.getTarget() != null) {
                if (state == 1) {
                    this.setState(2);
                    this.popup.hide();
                }

                // The offset is measured from the gesture's first down event, not from the
                // previous scroll event, and it is added to activeRect, which onUp treats as the
                // bounds before the move. For example, a drag from (10,10) to (40,25) moves a rect
                // at left 100, top 50 to left 130, top 65.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                RectF rect = this.activeRect;
                this.setBounds(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy);

                consumed = true;
            }
        }

        return consumed;
    }

    @Override
    public final boolean onUp(final MotionEvent e) {
        if (this.suppressed) {
            return false;
        }
        
        switch (this.state) {
            case 1: // popup visible
                // The first tap only shows the popup; a tap while the popup is already visible
                // schedules the context menu instead.
                if (!this.popup.visible) {
                    this.popup.show(this.hitRect, (ShowComment) this.getTarget());
                } else {
                    // show the context menu unless a double tap follows
                    if (this.tapHelper != null) {
                        final CommentTapHelper tapHelper = this.tapHelper;
                        final int x = (int) e.getX();
                        final int y = (int) e.getY();
                        final Handler handler = CommentHandler.getInstance();
                        if (handler != null) {
                            // Waiting for the double-tap timeout gives onDoubleTapEvent time to
                            // remove message 7 before it runs.
                            handler.sendMessageDelayed(Message.obtain(handler, 7, new CommentMenuRunnable(tapHelper.activity, tapHelper.view, x, y)), CommentTapHelper.doubleTapTimeout);
                        }
                    }
                }
                
                break;
                
            case 2: // moving
                final ShowComment comment = (ShowComment) this.getTarget();
                final RectF lastRect = this.activeRect;
                final RectF newRect = this.hitRect;

                // if same bounds exit now
                if (!(newRect.left == lastRect.left && newRect.top == lastRect.top && newRect.right == lastRect.right && newRect.bottom == lastRect.bottom)) {
                    final CommentBoundsListener listener = this.controller.listener;
                    if (listener != null) {
                        listener.onCommentBoundsChanged(comment, lastRect, newRect);
                    }
                    
                    this.updateBoundsFor(comment);
                }
                
                break;
                
            case 3: // editing
                if (!this.popup.editText.isEditMode()) {
                    this.getTarget();
                    popup.enterEditMode();
                }
                
                break;
        }

        // Each release that is not suppressed ends in state 0, whichever branch ran.
        this.setState(0);
        return true;
    }
}
