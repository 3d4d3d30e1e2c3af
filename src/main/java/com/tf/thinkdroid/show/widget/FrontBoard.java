package com.tf.thinkdroid.show.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * {@link FrontBoard} is a view class for presenting some view over the main view.
 * 
 */
public final class FrontBoard {
    final private ShowActivity activity;
    final Animation showAnimation;
    final private Animation hideAnimation;
    private OnHideListener hideListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FrontBoard(ShowActivity activity) {
        this.activity = activity;
        showAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
    }

    /**
     * {@link OnHideListener} is a listener interface to notify a event of
     * hiding a {@link FrontBoard}.
     * 
     */
    public static interface OnHideListener {
        public boolean onHide();
    }

    /**
     * Shows specified view over the main view with the specified title.
     * 
     * @param view the content view to show.
     * @param title the title to show on the top view of this displays.
     * @return always <code>true</code>.
     */
    public boolean show(View view, String title) {
        return show(view, title, null);
    }

    /**
     * Shows specified view over the main view with the specified title. And set
     * the specified {@link OnHideListener} for listening hiding this displays.
     * <br/>
     * 
     * @param view the content view to show.
     * @param title the title to show on the top view of this displays.
     * @return always <code>true</code>.
     */
    public boolean show(View view, String title, OnHideListener listener) {
        // A board already on screen is hidden first. When the hide happens, showing is posted, so
        // the new content goes up after the hide has run.
        if (isShown()) {
            if (hide(true)) {
                handler.post(new ShowRunner(this, view, title, listener));
            }
            else {
                // A listener refused to hide, so the new content replaces the current one in place
                // without a fade.
                showImmediately(view, title, listener);
            }
        }
        else {
            showImmediately(view, title, listener);
        }

        return true;
    }

    private void showImmediately(View view, String title, OnHideListener listener) {
        setTitle(title);
        setContent(view);
        setOnHideListener(listener);

        View frontBoard = getBoardView();
        // The fade-in runs only when the board was not yet visible, so swapping content on an open
        // board does not flash.
        if (frontBoard != null && frontBoard.getVisibility() != View.VISIBLE) {
            frontBoard.startAnimation(showAnimation);
            frontBoard.setVisibility(View.VISIBLE);
            frontBoard.requestFocus();

        }
    }

    /**
     * Hides this displays. If a listener is set, {@link OnHideListener#onHide()}
     * is invoked first, and this displays is hidden only when the listener
     * returns <code>false</code>. The hiding itself is posted to the main
     * thread handler, and the listener is removed afterwards.
     * 
     * @return <code>true</code> if it is hidden; otherwise <code>false</code>
     * @see OnHideListener#onHide()
     */
    public boolean hide() {
        return hide(false);
    }

    private boolean hide(boolean runOnUiThread) {
        boolean hide = true;
        if (isShown()) {
            if (hideListener != null) {
                // The listener returning true cancels the hide, so it can take over the back
                // action itself.
                hide = !hideListener.onHide();
            }
            if (hide) {
                // Despite the name, true hides at once on the calling thread, while false posts
                // the hide to the main looper.
                if (runOnUiThread) {
                    hideImmediately();
                }
                else {
                    handler.post(new HideRunner(this));
                }
            }
        }

        return hide;
    }

    void hideImmediately() {
        View view = getBoardView();
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            // The hideAnimation field is final and set in the constructor, so the content view
            // stays attached while it fades out.
            if (hideAnimation != null) {
                view.startAnimation(hideAnimation);
            }
            else {
                setContent(null);
            }

            // The listener is cleared only when a hide actually happens, so it is not consulted
            // again for a later board.
            setOnHideListener(null);
        }
    }

    /**
     * Returns the visibility of this displays.
     * 
     * @return <code>true</code> if this displays is visible; otherwise <code>false</code>
     */
    public boolean isShown() {
        boolean shown = false;
        View view = getBoardView();
        if (view != null) {
            // View.isShown also needs every ancestor visible and the view attached, so an attached
            // board under a hidden parent reports false.
            shown = view.isShown();
        }

        return shown;
    }

    /**
     * Sets the title for this displays.
     * 
     * @param title the title to show over the main view.
     */
    public void setTitle(String title) {
        TextView textView = (TextView) activity.findViewById(R.id.show_ui_front_board_title);
        textView.setText(title);
    }

    /**
     * Sets the content view of this displays. A content view is the view to
     * show over the main view. Existing content views are removed.
     * 
     * @param view the content view to show over the main view. if this is
     *            <code>null</code>, this method remove all child views for
     *            content view.
     */
    public void setContent(View view) {
        FrameLayout content = (FrameLayout) activity.findViewById(R.id.show_ui_front_board_content);

        content.removeAllViews();
        if (view != null) {
            content.addView(view);
        }
    }

    /**
     * Sets {@link OnHideListener} for listen the hiding event of this
     * displays.
     * 
     * @param listener
     */
    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    View getBoardView() {
        View view = activity.findViewById(R.id.show_ui_front_board);
        return view;
    }

    public boolean show(View view, View viewOld) {
        return show(view, viewOld, null);
    }

    public boolean show(View view, View viewOld, OnHideListener listener) {
        if (isShown()) {
            if (hide(true)) {
                handler.post(new ShowRunner_(this, view, viewOld, listener));
            }
            else {
                showImmediately(view, viewOld, listener);
            }
        }
        else {
            showImmediately(view, viewOld, listener);
        }

        return true;

    }

    private void showImmediately(View view, View viewOld, OnHideListener listener) {
        setContent(view, viewOld);
        setOnHideListener(listener);

        View frontBoard = getBoardView();
        if (frontBoard != null && frontBoard.getVisibility() != View.VISIBLE) {
            frontBoard.startAnimation(showAnimation);
            // The new view gets its own fade-in, on top of the fade of the board.
            view.startAnimation(showAnimation);
            frontBoard.setVisibility(View.VISIBLE);
            frontBoard.requestFocus();
        }
    }

    public void setContent(View view, View viewOld) {
        FrameLayout content = (FrameLayout) activity.findViewById(R.id.show_ui_front_board_content);

        content.removeAllViews();
        if (view != null) {
            // The old view is added first and so lies underneath; viewOld must not be null
            // whenever view is not null.
            content.addView(viewOld);
            content.addView(view);
        }
    }

}
