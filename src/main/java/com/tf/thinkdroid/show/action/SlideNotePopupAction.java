/*
 * Shows the active slide's speaker notes in a bubble popup above the slide-show controls. The
 * popup window is created on first use and kept in a field. Each time it is shown, a new text view
 * is built from the current notes, the popup is sized and padded for the platform level, and it is
 * anchored at the bottom right of the controls' parent. While the popup is already showing, a run
 * adds nothing new.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;

/**
 * A popup showing speaker note on slide show mode.
 */
public final class SlideNotePopupAction extends ShowAction {
    /**
     * Created on the first run that finds an active slide, then reused for every later run.
     */
    private TFPopupWindow popupWindow;

    public SlideNotePopupAction(ShowActivity activity, int actionID) {
        super(activity, 2131492984);
    }

    @Override
    protected boolean runWithoutIntent(ActionParams params) {
        Slide slide = getShowActivity().getSlideController().getActiveSlide();
        // When there is no active slide, no popup is shown, but the base action still runs.
        if (slide != null) {
            if (popupWindow == null) {
                popupWindow = new TFPopupWindow(getShowActivity());
                popupWindow.setWrapWidth(LayoutParams.WRAP_CONTENT);
                popupWindow.setWrapHeight(LayoutParams.WRAP_CONTENT);
            }

            if (!popupWindow.isShowing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    View layout = popupWindow.getContentLayout();
                    if (layout != null) {
                        // Switches the content layout to software rendering on Honeycomb and
                        // later, the levels that offer layer types.
                        layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                }

                String notesBody = slide.getNotesBody();
                // A slide without notes shows an empty bubble instead of failing on null.
                String text = notesBody == null ? "" : notesBody;
                int width, height, leftPadding, topPadding, arrowX, arrowY, textSize;
                // Honeycomb and later use fixed pixel sizes and a text size of 18, and also get
                // scroll button images. Older levels convert dp values to pixels, for example 291
                // by 215 dp for the popup, and use 11 for the text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    width = 430;
                    height = 322;
                    leftPadding = 25;
                    topPadding = 10;
                    arrowX = 22;
                    arrowY = 30;
                    textSize = 18;
                    Resources resources = getShowActivity().getResources();
                    popupWindow.setScrollButtonDrawables(
                            resources.getDrawable(2130837638),
                            resources.getDrawable(2130837637));
                } else {
                    width = (int) DensityUtils.dpToPx(291);
                    height = (int) DensityUtils.dpToPx(215);
                    leftPadding = (int) DensityUtils.dpToPx(17f);
                    topPadding = (int) DensityUtils.dpToPx(12f);
                    arrowX = (int) DensityUtils.dpToPx(15);
                    arrowY = (int) DensityUtils.dpToPx(15);
                    textSize = 11;
                }

                // A new view is built each time the popup is shown, so it holds the notes of the
                // slide that is active now rather than the one active at first use.
                TextView textView = new TextView(getShowActivity());
                textView.setText(text);
                textView.setTextColor(Color.BLACK);
                // setTextSize with one argument takes scaled pixels, so the text also follows the
                // user's font scale.
                textView.setTextSize(textSize);

                LinearLayout layout = new LinearLayout(getShowActivity());
                layout.addView(textView);
                popupWindow.setContentView(layout);
                popupWindow.setSize(width, height);
                // The same padding is used on the left and right, and on the top and bottom.
                popupWindow.getContentLayout().setPadding(leftPadding, topPadding, leftPadding, topPadding);
                popupWindow.applyAnimationStyle(android.R.style.Animation_Translucent);
                popupWindow.setPopupBackground(new RoundBubbleDrawable());

                SlideShowControls controls = getShowActivity().getSlideShowControls();
                // The vertical offset adds the controls' height to arrowY; for example, controls
                // 60 px high with arrowY 30 give an offset of 90 from the bottom-right anchor.
                popupWindow.showAt(
                        (View) controls.getParent(),
                        Gravity.BOTTOM | Gravity.RIGHT,
                        arrowX,
                        controls.getHeight() + arrowY);
            }
        }
        return super.runWithoutIntent(params);
    }
}
