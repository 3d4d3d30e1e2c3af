/*
 * Shows a color swatch inside an outline item and opens a color chooser in the popup manager when
 * clicked. The first click builds the chooser views and registers them as two tabs under this
 * item's id, standard colors as tab 1 and natural colors as tab 2. Later clicks reuse those tabs
 * and push the current color into the natural chooser. The chosen color is kept as an int in the
 * inner ColorView, which setSelected and getSelected read and write. ColorView draws it as a
 * rounded swatch, or as a crossed-out swatch when the value is 0.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.spopup.SPopupSpecificViewCreator;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.spopup.view.NaturalColorChooser;

import java.util.ArrayList;

public class SPopupColorItem extends SPopupOutlineItem {

  private ColorView mColorView;

  /**
   * mIsCreateColorChooser is set on the first enabled click so the tabs are created once;
   * mIsEnable mirrors setEnabled and picks the color of the crossing line.
   */
  private boolean mIsCreateColorChooser, mIsEnable;

  /**
   * These flags default to true and are forwarded unchanged to
   * SPopupSpecificViewCreator.createColorChooser.
   */
  private boolean mIsUseNone = true, mIsUseAuto = true, mIsUseTrasparency = true;

  /**
   * Decides which createColorChooser overload onClick uses; only the true case passes the flag on.
   */
  private boolean mIsBackMenu = false;

  public SPopupColorItem(Context context, Integer id, String text, Integer drawableId) {
    this(context, id, text, drawableId, false);
  }

  public SPopupColorItem(Context context, Integer id, String text, Integer drawableId,
      boolean isUseNone, boolean isUseAuto, boolean isUseTrasparency) {
    this(context, id, text, drawableId, isUseNone, isUseAuto, isUseTrasparency, false);

  }

  public SPopupColorItem(Context context, Integer id, String text, Integer drawableId,
      boolean isBackMenu) {
    super(context, id, text, drawableId);
    mIsBackMenu = isBackMenu;
    init();
  }

  public SPopupColorItem(Context context, Integer id, String text, Integer drawableId,
      boolean isUseNone, boolean isUseAuto, boolean isUseTrasparency, boolean isBackMenu) {
    super(context, id, text, drawableId);
    mIsUseNone = isUseNone;
    mIsUseAuto = isUseAuto;
    mIsUseTrasparency = isUseTrasparency;
    mIsBackMenu = isBackMenu;
    init();

  }

  @Override
  public void setEnabled(boolean enabled) {
    mIsEnable = enabled;
    super.setEnabled(enabled);
  }

  /**
   * A null value leaves the current color alone; any other value must be an Integer or the cast
   * throws ClassCastException.
   */
  @Override
  public void setSelected(Object obj) {
    if (obj != null) {
      mColorView.mColor = (Integer) obj;
      mColorView.invalidate();
    }
  }

  @Override
  public Object getSelected() {
    return mColorView.mColor;
  }

  public void onClick(View v) {

    // Clicks are ignored unless the item is enabled and the hosting activity implements
    // ISPopupActivity.
    if (isEnabled() && activity instanceof ISPopupActivity) {

      ISPopupManager sPopupManager = ((ISPopupActivity) activity).getSPopupManager();

      int id = getId();
      if (!mIsCreateColorChooser) {
        mIsCreateColorChooser = true;

        ArrayList<View> list;
        if (mIsBackMenu) {
          list = SPopupSpecificViewCreator.createColorChooser(activity, Integer.valueOf(id),
              mColorView.mColor, mIsUseNone, mIsUseAuto, mIsUseTrasparency, mIsBackMenu);
        } else {
          list = SPopupSpecificViewCreator.createColorChooser(activity, Integer.valueOf(id),
              mColorView.mColor, mIsUseNone, mIsUseAuto, mIsUseTrasparency);
        }

        // The list must hold at least two views: index 0 becomes the standard-color tab and index
        // 1 the natural-color tab.
        if (sPopupManager != null) {
          sPopupManager.createTabView(Integer.valueOf(id), Integer.valueOf(1), getResources()
              .getString(R.string.caption_standard_color), list.get(0));
          sPopupManager.addTab(Integer.valueOf(id), Integer.valueOf(2), getResources().getString(
              R.string.caption_natural_color), list.get(1));
        }

      } else {
        // Later clicks fetch tab 2 of this id's tab view and refresh it with the current swatch
        // color.
        NaturalColorChooser view = (NaturalColorChooser) sPopupManager.getTabView(id)
            .getContentView(2);
        view.updateColor(mColorView.mColor);
      }
      // Switches the popup to the tab view registered under this item's id.
      if (sPopupManager != null) {
        sPopupManager.changeContent(Integer.valueOf(id));
      }
    }
  }

  /**
   * Inside ColorView a bare isEnabled() call resolves to the inner View's own method, so this
   * wrapper gives it the outer item's enabled state.
   */
  private boolean isColorItemEnabled() {
    return isEnabled();
  }

  private void init() {

    mColorView = new ColorView(activity);
    float[] consumed = SPopupUIStateUtils.getSPopupColorItemPadding(activity);
    // Index 0 of the padding array gives top and bottom padding, index 1 gives left and right.
    mOutline.setPadding((int) consumed[1], (int) consumed[0], (int) consumed[1], (int) consumed[0]);
    addItemContent(mColorView);
  }

  // inner class.
  protected class ColorView extends View {

    private int mWidth = 0, mHeight = 0;

    private Paint mPaint;

    private Path mPath;

    /**
     * ARGB value of the swatch; 0 is drawn as the empty swatch.
     */
    private int mColor = Color.BLACK;

    private float mColorViewArc, mColorViewStroke, mColorViewPadding;

    private int mTransParentLineColor, mTransParentLineDisableColor;

    protected ColorView(Context context) {
      super(context);

      float[] consumed = SPopupUIStateUtils.getSPopupColorItemPadding(activity);
      // The height is the image height minus twice padding[0], and the width is twice the image
      // width minus padding[1]. For example, with a 40 by 40 image and padding {4, 4}, this gives
      // 72 wide by 32 high.
      mWidth = (int) ((SPopupUIStateUtils.getImageViewImageWidth(activity) - consumed[1]) * 2);
      mHeight = (int) (SPopupUIStateUtils.getImageViewImageHeight(activity) - consumed[0] * 2.f);

      mPaint = new Paint();
      mPaint.setAntiAlias(true);

      mPath = new Path();

      mColorViewArc = SPopupUIStateUtils.getSPopupColorViewArc(context);
      mColorViewStroke = SPopupUIStateUtils.getSPopupColorViewArc(context);
      mColorViewPadding = SPopupUIStateUtils.getSPopupColorViewPadding(context);

      mTransParentLineColor = Color.RED;
      mTransParentLineDisableColor = 0xff880000;
    }

    /**
     * The measure specs are ignored, so the parent's constraints never change the swatch size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      setMeasuredDimension(mWidth, mHeight);
    }

    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      int bgColor = Color.WHITE;

      // When disabled the white backdrop turns mostly transparent (alpha 0x55).
      if (!isColorItemEnabled()) {
        bgColor = 0x55ffffff;
      }

      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setColor(bgColor);

      canvas.drawRoundRect(makeRectF(0, 0, getWidth(), getHeight()), mColorViewArc, mColorViewArc,
          mPaint);

      // A zero color is drawn as a black inset with a stroke from the top-right corner to the
      // bottom-left, red when enabled and dark red when disabled.
      if (mColor == 0) {
        drawSelectedColor(canvas, Color.BLACK);
        mPaint.setColor(mIsEnable ? mTransParentLineColor : mTransParentLineDisableColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mColorViewStroke);
        mPath.moveTo(getWidth() - mColorViewPadding, mColorViewPadding);
        mPath.lineTo(mColorViewPadding, getHeight() - mColorViewPadding);
        canvas.drawPath(mPath, mPaint);
      } else {
        drawSelectedColor(canvas, mColor);
      }
    }

    private void drawSelectedColor(Canvas canvas, int color) {
      int selectedColor = color;
      if (!isColorItemEnabled()) {
        // When disabled, 0xAA is taken from the alpha byte. An opaque 0xFF0000FF becomes
        // 0x550000FF.
        selectedColor -= 0xAA000000;
      }

      mPaint.setColor(selectedColor);

      // The swatch is inset from the backdrop by mColorViewPadding on every side and uses the same
      // corner radius.
      canvas.drawRoundRect(new RectF(mColorViewPadding, mColorViewPadding, getWidth()
          - mColorViewPadding, getHeight() - mColorViewPadding), mColorViewArc, mColorViewArc, mPaint);
    }

    private RectF makeRectF(float left, float top, float right, float bottom) {
      return new RectF(left, top, right, bottom);
    }
  }

}
