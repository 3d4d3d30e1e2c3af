/*
 * Shows the active slide's notes text in a popup placed at the bottom right of the slide show
 * controls' parent, above the controls. The popup is created once and kept in a field; a tap while
 * it is showing does nothing new. Each showing rebuilds the text view and picks size, padding and
 * offsets by screen class. It also removes the popup's caption bar and sets a new
 * BackgroundDrawable, which redraws a rounded white panel from a path rebuilt on every bounds
 * change.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;

/**
 * This class defines the action for showing the notes of the slide.
 * 
 *
 */
public class SlideShowNoteAction extends ShowAction {

  /** The popup window for showing the note. */
  private TFPopupWindow popup;

  /**
   * Constructs the SlideShowNoteAction.
   * 
   * @param target
   *          the TFActivity
   */
  public SlideShowNoteAction(ShowActivity target, int viewId) {
    super(target, viewId);
  }

  @Override
  protected boolean perform(TFAction.Extras data) {
    Slide activeSlide = getActivity().getCore().getActiveSlide();
    // Without an active slide, no popup is created or shown.
    if (activeSlide == null) {
      return super.perform(data);
    }

    // The popup is created lazily and reused on later taps, so its width and height settings are
    // made only once.
    if (popup == null) {
      popup = new TFPopupWindow(getActivity());
      popup.setPopupWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      popup.setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // A tap while the popup is open leaves it unchanged rather than rebuilding its content.
    if (popup.isShowing()) {
      return super.perform(data);
    }

    // View.setLayerType exists only from Honeycomb (API 11) on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      View contentWrapper = popup.getContentWrapper();
      if (contentWrapper != null) {
        contentWrapper.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
    }

    String strNotesText = activeSlide.getNotesText();
    // Null notes become an empty string, so the popup still opens, showing no text.
    if (strNotesText == null) {
      strNotesText = "";
    }

    int width, height, textSize, leftRightPadding, topBottomPadding, offsetX, offsetY;
    // Large screens use the literal values as given and also get scroll button drawables. Other
    // screens pass every size through Dip.px2dip; the text size stays literal in both cases.
    if (AndroidUtils.isLargeScreen(getActivity())) {
      textSize = 18;
      width = 430;
      height = 322;
      leftRightPadding = 25;
      topBottomPadding = 10;
      offsetX = 22;
      offsetY = 30;
      Resources resources = getActivity().getResources();
      popup.setScrollButtonDrawable(resources.getDrawable(R.drawable.show_icon_notepreview_up),
          resources.getDrawable(R.drawable.show_icon_notepreview_down));
    } else {
      textSize = 11;
      width = (int) Dip.px2dip(291);
      height = (int) Dip.px2dip(215);
      leftRightPadding = (int) Dip.px2dip(17);
      topBottomPadding = (int) Dip.px2dip(12);
      offsetX = (int) Dip.px2dip(15);
      offsetY = (int) Dip.px2dip(15);
    }

    TextView tv = new TextView(getActivity());
    tv.setText(strNotesText);
    tv.setTextColor(Color.BLACK);
    // The one-argument setTextSize uses scaled pixels (sp), so 18 or 11 follows the user's font
    // scale.
    tv.setTextSize(textSize);

    LinearLayout ll = new LinearLayout(getActivity());
    ll.addView(tv);
    popup.setContentView(ll);
    popup.setContentSize(width, height);
    popup.getContentWrapper().setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
    popup.setAnimationStyle(android.R.style.Animation_Translucent);
    popup.setBackgroundDrawable(new BackgroundDrawable());

    // The caption bar, when the wrapper has one, is removed so only the notes content remains.
    View captionBar = popup.getContentWrapper().getCaptionBar();
    if (captionBar != null) {
      popup.getContentWrapper().removeView(captionBar);
    }

    SlideShowControls slideShowControls = getActivity().getSlideShowControls();
    // With RIGHT|BOTTOM gravity, the offsets count inward from the right and bottom edges. Adding
    // the controls' height lifts the popup above them. For example, on a large screen with
    // controls 80 px high, it sits 110 px up and 22 px in.
    popup.showAtLocation((View) slideShowControls.getParent(), Gravity.RIGHT | Gravity.BOTTOM, offsetX,
        offsetY + slideShowControls.getHeight());
    return super.perform(data);
  }

  /**
   * The path is built only in setBounds, so draw shows nothing until bounds have been set.
   */
  class BackgroundDrawable extends Drawable {
    private Path mRoundRectPath = new Path();
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colors are ARGB. The border has alpha 0x7b (about 48% opacity); the fill is opaque white.
     */
    private final int borderColor = 0x7b7b7b7b, bgColor = 0xFFFFFFFF;
    private final int borderWidth = (int) Dip.px2dip(2), cornerSize = (int) Dip.px2dip(6);

    public BackgroundDrawable() {
      mBorderPaint.setColor(borderColor);
      mBorderPaint.setStrokeWidth(borderWidth);
      mBgPaint.setStyle(Paint.Style.FILL);
      mBgPaint.setColor(bgColor);
    }

    public void draw(Canvas canvas) {
      final Paint paint = mBorderPaint;
      final Path path = mRoundRectPath;
      // The fill is drawn before the stroke so the border stays on top. The border paint's style
      // is set to STROKE on every draw.
      canvas.drawPath(path, mBgPaint);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
      return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
      // Only the fill follows alpha changes; the border keeps the alpha of its own color.
      mBgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
      // Ignore
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
      super.setBounds(left, top, right, bottom);

      // Update the path
      Path path = mRoundRectPath;
      // Resetting clears the previous rectangle, so repeated bounds changes do not stack shapes in
      // the path.
      path.reset();

      // The copy is inset by 1 on each side before the rounded rectangle is added. For example,
      // bounds 0,0,200,100 become 1,1,199,99.
      RectF outerBounds = new RectF(copyBounds());

      final float inset = 1;
      outerBounds.left += inset;
      outerBounds.top += inset;
      outerBounds.right -= inset;
      outerBounds.bottom -= inset;

      mRoundRectPath.addRoundRect(outerBounds, cornerSize, cornerSize, Path.Direction.CCW);
    }
  }

}
