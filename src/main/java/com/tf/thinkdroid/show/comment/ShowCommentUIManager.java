/*
 * Builds and drives a single comment popup: an author line, a date line and an editable text
 * inside a scroll view, all inflated once in the constructor. `show` fills the popup from a
 * `ShowComment`, colours it by author, places it beside the comment button with `computePosition`
 * and adds it to the content layout; `hide` clears it and removes it. Taps on the text open a
 * context menu and double taps switch it to edit mode. `onOffsetChanged` reacts to mode changes:
 * it collapses or restores the scroll view, remembers and restores the comment layer's scroll, and
 * passes edited text to `commentSaveListener`. The `visible` and `currentComment` fields are
 * shared by all of these methods.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.show.doc.NamedCounter;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowCommentStyle;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;

public final class ShowCommentUIManager implements CommentPositionListener {

    private static final String TAG = "ShowCommentUIManager";

    /**
     * Updated by `hide` from the zoom controller's `isZoomed()`; it starts as true before any
     * hide.
     */
    public boolean previousState = true;

    /** flag that is visible or hidden */
    public boolean visible;

    ShowActivity              activity;
    /**
     * The params created in the constructor; `show` and `CommentPositionUpdater` always reapply
     * these, so margins set there take effect.
     */
    FrameLayout.LayoutParams  containerParams;
    public ShowCommentEditText editText;
    private TextView          authorView;
    TextView                  dateView;
    GestureDetector           gestureDetector;
    LinearLayout              container;
    public CommentEditListener commentSaveListener;
    ShowComment               currentComment;
    /**
     * Scroll offsets of the comment layer, captured on entering mode 2 and restored when the mode
     * changes back.
     */
    private int               savedScrollX = 0;
    private int               savedScrollY = 0;

    /**
     * Creates a comment manager.
     *
     * @param activity  the activity that uses this comment manager
     */
    public ShowCommentUIManager(ShowActivity activity) {
        this.activity = activity;

        // Inflated without a parent. Every widget field below is assigned only when the root is a
        // `ViewGroup`; otherwise those fields stay null.
        View v = this.activity.getLayoutInflater().inflate(R.layout.show_comment, null);
        if (v instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) v;

            // The popup width; the author and date views each take half of it.
            int commentWidth = Math.round(CommentDimensions.getHandleOffset());
            int s = Math.round(CommentDimensions.resources.getDimension(R.dimen.comment_padding));

            container = (LinearLayout) root;
            container.setBackgroundDrawable(new CommentBorderDrawable());
            containerParams = new FrameLayout.LayoutParams(commentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(containerParams);
            container.setPadding(0, 0, 0, s);

            authorView = (TextView) findChildById(root, R.id.comment_author);
            authorView.setLayoutParams(new LinearLayout.LayoutParams(commentWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
            authorView.setPadding(s, s, s, s);

            dateView = (TextView) findChildById(root, R.id.comment_date);
            dateView.setLayoutParams(new LinearLayout.LayoutParams(commentWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
            dateView.setPadding(s, s, s, s);

            editText = (ShowCommentEditText) findChildById(root, R.id.comment_edit_text);
            if (this.activity.rtl) {
                // RTL
                editText.setGravity(Gravity.RIGHT);
                editText.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

            editText.setLayoutParams(new FrameLayout.LayoutParams(commentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            editText.setPadding(s, 0, s, 0);
            editText.setHorizontallyScrolling(false);
            // Registers this manager as the edit text's mode-change listener.
            editText.setOnModeChangeListener(this);

            // Every callback here declines the event; the detector is needed so that it can host
            // the double-tap listener below.
            gestureDetector = new GestureDetector(this.activity, new GestureDetector.OnGestureListener(){
                @Override
                public boolean onDown(MotionEvent e) { return false; }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) { return false; }

                @Override
                public void onLongPress(MotionEvent e) {}

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) { return false; }

                @Override
                public void onShowPress(MotionEvent e) { }

                @Override
                public boolean onSingleTapUp(MotionEvent e) { return false; }
            });
            gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Outside edit mode, opens the context menu at the tap's screen position. That
                    // position is the edit text's on-screen origin plus the touch offset within
                    // it; for example, origin (100, 300) and a tap at (20, 15) give (120, 315).
                    boolean retValue = false;
                    if (!editText.isEditMode()) {
                        ContextMenuHandler controlBar = ShowCommentUIManager.this.activity.getContextMenuHandler();
                        int[] location = new int[]{0, 0};
                        editText.getLocationOnScreen(location);
                        controlBar.showContextMenu(16, editText,
                                2, (int) (location[0] + e.getX()), (int) (location[1] + e.getY()), null, null);
                        retValue = true;
                    }
                    return retValue;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap outside edit mode switches to editing; in edit mode it is left
                    // to the text view.
                    boolean retValue = false;
                    if (!editText.isEditMode()) {
                        enterEditMode();
                        retValue = true;
                    }
                    return retValue;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) { return false; }
            });

            editText.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In case of editing mode, we ignore touch event
                    if (editText.isEditMode()) {
                        // Returning false in edit mode lets the `EditText` handle cursor and
                        // selection normally; otherwise the detector gets the event and it is
                        // consumed.
                        return false;
                    } else {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                }
            });

            // set actual initial height of EditText
            editText.setText("\n\n\n\n\n\n\n\n");
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(commentWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            editText.measure(widthMeasureSpec, heightMeasureSpec);
            // The eight-newline placeholder is measured at the exact popup width with an unbounded
            // height, which gives the height of nine text lines. That height is stored as
            // `collapsedHeight`, the max height the scroll view gets in mode 2; `show` later
            // replaces the text.
            int textViewHeight = editText.getMeasuredHeight();

            ShowCommentScrollView scroll = getScrollView();
            scroll.collapsedHeight = textViewHeight;
            // -1 is the same value restored when leaving mode 2.
            scroll.setMaxHeight(-1);

            scroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In edit mode only `ACTION_UP` is consumed: it moves the cursor to the end
                    // and shows the keyboard. All other events fall through with false.
                    if (editText.isEditMode()) {
                        // In case of editing mode, edit text view should be focused when the scroll view is touched.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Set cursor to the last character
                            editText.setSelection(editText.length());
                            editText.showKeyboard();   // 키보드 보여주기
                            return true;
                        }
                    } else {
                        return false;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Shows the comment at the specified location.
     *
     * @param anchor the bounds of the comment button
     * @param comment a comment to display
     */
    public void show(RectF anchor, ShowComment comment) {
        // A second `show` while visible is ignored, so `hide` must come first to switch to another
        // comment.
        if (visible) {
            return;
        }

        // If the action mode is preserved, the action mode should be finished.
        ShowBaseController sheetManager = this.activity.getStateManager();
        if (sheetManager != null && sheetManager.isEditing()) {
            sheetManager.endEditing();
        }

        FrameLayout content = getContentLayout();
        if (content == null) {
            return;
        }

        // The viewport comes from the comment layer and the content layout's first child; it is
        // null if either is missing, and the popup is then not shown.
        RectF viewPort = visibleBounds(getCommentLayer(), content.getChildAt(0));
        if (viewPort == null) {
            return;
        }

        NamedCounter author = comment.slide.doc.getAuthor(comment.authorId);
        // Colours are chosen by the author's index, so each author keeps one border/fill style.
        ShowCommentStyle style = ShowCommentStyle.fromIndex(author.index);

        // The cast relies on the constructor having installed a `CommentBorderDrawable` as
        // background.
        CommentBorderDrawable d = (CommentBorderDrawable) container.getBackground();
        d.borderColor = style.borderColor;
        d.fillColor = style.backgroundColor;

        authorView.setText(author.name);
        dateView.setText(comment.getDateString());

        // The text is set before `computePosition`, because that method measures the container and
        // its height depends on this content.
        editText.setText(comment.text);

        // This is the shared `cachedPoint`; its values are used at once, before any other call can
        // overwrite them.
        Point pos = computePosition(viewPort, anchor);

        ViewGroup.MarginLayoutParams lp =
            (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (lp != containerParams) {
            lp = containerParams;
        }
        int toRightRemain = Math.round(CommentDimensions.getHandleRadius());
        // Left and top margins place the popup; the right margin is the handle radius, rounded.
        lp.setMargins(pos.x, pos.y, toRightRemain, 0);
        container.setLayoutParams(lp);

        // A view that still has a parent cannot be added again (`addView` throws), so any earlier
        // parent is detached first.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        // The content layout is forced to left-to-right so that the left margin computed above
        // still means distance from the left.
        if (this.activity.rtl) {
            content.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        content.addView(container);

        // Set only after the view is added; the early returns above leave the popup hidden.
        visible = true;
        currentComment = comment;
    }

    /**
     * The rectangle for the visible viewport within the <code>commentMsgView</code>.
     */
    static RectF visibleBounds(View commentMsgView, View textField) {
        // Returns null when either view is missing; callers then skip positioning.
        if (commentMsgView == null || textField == null) {
            return null;
        }

        // The viewport is as wide and high as the smaller of the two views, shifted by the comment
        // layer's scroll. For example, a layer of 800x600 scrolled to (50, 120) with a 1000x500
        // field gives (50, 120, 850, 620).
        int viewPortWidth = (commentMsgView.getWidth() < textField.getWidth())
                ? commentMsgView.getWidth() : textField.getWidth();
        int viewPortHeight = (commentMsgView.getHeight() < textField.getHeight())
                ? commentMsgView.getHeight() : textField.getHeight();

        int xoffset = commentMsgView.getScrollX();
        int yoffset = commentMsgView.getScrollY();

        return new RectF(xoffset, yoffset, xoffset + viewPortWidth, yoffset + viewPortHeight);
    }

    /**
     * Reused by every `computePosition` call; callers that keep a result past the next call must
     * copy it.
     */
    private Point cachedPoint;

    /*
     * Computes the position of the comment view.
     *
     * Tries to place it to the right of the comment button, then to the left,
     * below and above, depending on the free space in the viewport.
     * If none fits, it is placed to the right of the button.
     */
    Point computePosition(RectF viewPort, RectF commentBtnBounds) {
        int width = Math.round(CommentDimensions.getHandleOffset());
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The container is measured at the fixed popup width with unbounded height to learn its
        // real height for placement.
        container.measure(widthMeasureSpec, heightMeasureSpec);
        int height = container.getMeasuredHeight();

        if (com.tf.base.Debug.isEnabled()) {
            Log.d(TAG, "[ViewPort] (" + viewPort.left + ", " + viewPort.top +")-(" + viewPort.width() + ", " + viewPort.height() + ")" );
            Log.d(TAG, "[commentBtnBounds] (" + commentBtnBounds.left + ", " + commentBtnBounds.top +")-(" + commentBtnBounds.width() + ", " + commentBtnBounds.height() + ")" );
            Log.d(TAG, "[UI] width: " + width + ", height: " + height );
        }

        float space = CommentDimensions.resources.getDimension(R.dimen.comment_space);

        // default position : to right - top
        int x = 0;
        int y = 0;
        // Placement is tried in this order: right, left, below, above. For example, with viewport
        // (0, 0, 800, 600), space 10, width 300, height 250 and button (450, 400, 500, 430): right
        // needs 500+10+300=810, which exceeds 800. Left fits at 450-10-300=140, so x=140. For y,
        // the top 400+250=650 exceeds 600, and the bottom 430-250=180 is at least 0, so y=180.
        if ((commentBtnBounds.right + space + width) <= viewPort.right) {
            // to right
            x = Math.round(commentBtnBounds.right + space);
            // Vertically, top edges are aligned if the popup fits below the button's top,
            // otherwise bottom edges; if neither fits, tops are aligned anyway.
            if ((commentBtnBounds.top + height) <= viewPort.bottom) {
                // right - top
                y = Math.round(commentBtnBounds.top);
            } else if (viewPort.top <= (commentBtnBounds.bottom - height)) {
                // right - bottom
                y = Math.round(commentBtnBounds.bottom - height);
            } else {
                // right - top
                y = Math.round(commentBtnBounds.top);
            }
        } else if (viewPort.left <= (commentBtnBounds.left - space - width)) {
            // to left
            x = Math.round(commentBtnBounds.left - space - width);
            if ((commentBtnBounds.top + height) <= viewPort.bottom) {
                // left - top
                y = Math.round(commentBtnBounds.top);
            } else if (viewPort.top <= (commentBtnBounds.bottom - height)) {
                // left - bottom
                y = Math.round(commentBtnBounds.bottom - height);
            } else {
                // left - top
                y = Math.round(commentBtnBounds.top);
            }
        } else if (commentBtnBounds.bottom + space + height <= viewPort.bottom) {
            // to bottom
            y = Math.round(commentBtnBounds.bottom + space);
            // Horizontally, left edges are aligned when the popup fits, otherwise right edges,
            // falling back to left.
            if ((commentBtnBounds.left + width) <= viewPort.right) {
                // bottom - left
                x = Math.round(commentBtnBounds.left);
            } else if (viewPort.left <= (commentBtnBounds.right - width)) {
                // bottom - right
                x = Math.round(commentBtnBounds.right - width);
            } else {
                // bottom - left
                x = Math.round(commentBtnBounds.left);
            }
        } else if (viewPort.top <= (commentBtnBounds.top - space - height)) {
            // to top
            y = Math.round(commentBtnBounds.top - space - height);
            if ((commentBtnBounds.left + width) <= viewPort.right) {
                // top - left
                x = Math.round(commentBtnBounds.left);
            } else if (viewPort.left <= (commentBtnBounds.right - width)) {
                // top - right
                x = Math.round(commentBtnBounds.right - width);
            } else {
                // top - left
                x = Math.round(commentBtnBounds.left);
            }
        } else {
            // right - top
            x = Math.round(commentBtnBounds.right + space);
            // Nothing fits in any direction, so the default right-top spot is used even if it
            // overflows the viewport.
            y = Math.round(commentBtnBounds.top);
        }

        if (cachedPoint == null) {
            cachedPoint = new Point();
        }

        Point result = cachedPoint;
        result.set(x, y);
        return result;
    }

    /**
     * Hides the comment.
     */
    public void hide() {
        // Hiding twice is a no-op; a missing content layout also leaves `visible` set.
        if (!visible) {
            return;
        }

        FrameLayout content = getContentLayout();
        if (content == null) {
            return;
        }

        // Records whether the view was zoomed at the moment the popup closed.
        previousState = this.activity.getZoomController().isZoomed();

        // The mode is reset before the text and `currentComment` are cleared; `onOffsetChanged`
        // reads both when it saves edits.
        editText.setMode(1);

        authorView.setText(null);
        dateView.setText(null);
        editText.setText(null);

        // Removing the container leaves its widgets and params in place for the next `show`.
        content.removeView(container);

        visible = false;
        currentComment = null;
    }

    /**
     * Hides the popup and deletes the selected comment through the editor's delete command.
     */
    public void deleteComment() {
        // The popup is closed first; the delete command runs only if the activity has an action
        // registered for it, with empty params.
        hide();
        ViewAction action = activity.getAction(R.id.cmd_delete_comment);
        if (action != null) {
            action.action(new ActionParams());
        }
    }

    /**
     * Sets the commentEditText to the EditMode.
     */
    public void enterEditMode() {
        // Mode 2 is the value `onOffsetChanged` treats as editing.
        editText.setMode(2);
    }

    @Override
    public void onOffsetChanged(int offset, int mode) {
        // Equal values mean there is nothing to change. Mode 2 collapses the scroll view and
        // remembers the layer's scroll; any other mode restores the max height, saves edited text
        // and scrolls the layer back if it moved.
        if (offset == mode) {
            return;
        }
        ShowCommentScrollView scrollView = getScrollView();
        FrameLayout commentLayer = getCommentLayer();

        if (mode == 2) {
            scrollView.setMaxHeight(scrollView.collapsedHeight);
            savedScrollX = commentLayer.getScrollX();
            savedScrollY = commentLayer.getScrollY();
        } else {
            scrollView.setMaxHeight(-1);
            if (editText.textEdited) {
                // `commentSaveListener` must be set before edited text can be saved; it is called
                // without a null check.
                commentSaveListener.saveComment(currentComment, editText.getText());
            }
            if (savedScrollX != commentLayer.getScrollX() || savedScrollY != commentLayer.getScrollY()) {
                commentLayer.scrollTo(savedScrollX, savedScrollY);
            }
        }
    }


    /**
     * Finds the first child view with the specified view id.
     */
    private View findChildById(ViewGroup vg, int idToFind) {
        // Depth-first search: each child's id is checked before descending into it, and the first
        // match wins. The root itself is never checked, and null is returned when nothing matches.
        View result = null;

        int childCount = vg.getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View v = vg.getChildAt(idx);
            int id = v.getId();
            if (id == idToFind) {
                result = v;
                break;
            } else if (v instanceof ViewGroup) {
                result = findChildById((ViewGroup) v, idToFind);
                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }

    private ShowCommentScrollView getScrollView() {
        // Searched again on every call rather than cached.
        return (ShowCommentScrollView) findChildById(container, R.id.comment_scroll);
    }

    FrameLayout getContentLayout() {
        // Looked up from the activity each time and may be null; callers check for that before
        // use.
        return (FrameLayout) activity.findViewById(R.id.contents);
    }

    FrameLayout getCommentLayer() {
        // May be null; `visibleBounds` returns null in that case, which stops positioning.
        return (FrameLayout) activity.findViewById(R.id.commentLayer);
    }


}
