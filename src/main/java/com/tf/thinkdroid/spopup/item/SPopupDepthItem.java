/*
 * A text item that leads to a next-level menu, with a small drawn arrow beside the text. Clicking
 * the item in TYPE_NORMAL with a content id, or releasing a touch on the arrow, calls the popup
 * manager's changeContent with that id. In other types the item click falls back to the plain
 * text-item behavior, and in TYPE_NO_DEPTH the arrow ignores touches. The arrow's square size
 * comes from the outer item's measured height and is shared between measuring and drawing.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * The class for a item containing next depth menu
 */
public class SPopupDepthItem extends SPopupTextItem {
  private Integer mContentId;

  private ArrowButton mArrowButton;

  /**
   * Compared by equality in onClick, doUpAction and the arrow's touch handler; setType changes it
   * after construction, and it starts as TYPE_NORMAL.
   */
  private int mType;

  public static final int TYPE_NO_DEPTH = 33333;

  public static final int TYPE_ONLY_ARROW = 222222;

  public static final int TYPE_NORMAL = 111111;

  public SPopupDepthItem(Context context, Integer id, String text, Integer drawableId,
      Integer contentId) {
    super(context, id, text, drawableId);
    mContentId = contentId;
    mType = TYPE_NORMAL;
    init();
  }

  public void setType(int type) {
    mType = type;
  }

  @Override
  public void onClick(View v) {
    // A null mContentId also falls back to super.onClick even in TYPE_NORMAL.
    if (isEnabled()) {
      if (mType == TYPE_NORMAL && mContentId != null) {
        showDepthContent();
      } else {
        super.onClick(v);
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // mArrowButton is only assigned in init, so the check covers any call that reaches here before
    // init runs.
    if (mArrowButton != null) {
      mArrowButton.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }

  public void setSelected(Object obj) {
    // nothing
  }

  public Object getSelected() {
    // nothing
    return null;
  }

  /**
   * Only TYPE_NORMAL and TYPE_ONLY_ARROW restore the unselected background on release.
   */
  protected void doUpAction() {
    if (mType == TYPE_NORMAL || mType == TYPE_ONLY_ARROW) {
      setBackgroundDrawable(getUnSelectedBackgroundDrawable());
    }
  }

  private void showDepthContent() {
    getSPopupManager().changeContent(mContentId, false);
  }

  private void init() {
    mTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));

    // The right padding of 12 dip keeps the text clear of the arrow added after it.
    mTextView.setPadding(0, 0, SPopupUIStateUtils.dipToPixel(activity, 12), 0);

    mArrowButton = new ArrowButton(activity, null, null);

    addView(mArrowButton);
  }

  /**
   * On large screens the size is two thirds of the item's measured height, so a height of 60 gives
   * 40; otherwise it equals the height.
   */
  private int getButtonSize() {
    float size = getMeasuredHeight();

    if (AndroidUtils.isLargeScreen(activity)) {
      size = size * 2 / 3;
    }

    return (int) (size);
  }

  // inner class
  protected class ArrowButton extends View {

    private Drawable mNormal, mSelected;

    private Paint mPaint;

    private Path mPath;

    private boolean mIsSelected;

    private int mSelectedArrowBackgroundColor;

    protected ArrowButton(Context context, Drawable normal, Drawable selected) {
      super(context);
      setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      setBackgroundDrawable(normal);

      mNormal = normal;
      mSelected = selected;

      mPaint = new Paint();
      mPaint.setAntiAlias(true);
      mPaint.setColor(SPopupUIStateUtils.getDropPopupArrowColor(activity));
      mPaint.setStyle(Paint.Style.FILL);

      mPath = new Path();
      mSelectedArrowBackgroundColor = SPopupUIStateUtils.getItemSelectedColors(activity)[0];
    }

    public boolean onTouchEvent(MotionEvent event) {

      // Touches are consumed only when enabled, not TYPE_NO_DEPTH and with a content id; otherwise
      // false lets them pass on.
      if (isEnabled() && mType != TYPE_NO_DEPTH) {
        if (mContentId != null) {
          int uiEvent = event.getAction();

          switch (uiEvent) {
            // Down and move highlight the arrow, up clears the highlight and opens the next level,
            // and cancel or outside only clear it.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
              setSelectedBackground();
              break;
            }

            case MotionEvent.ACTION_UP: {
              setNormalBackground();
              showDepthContent();
              break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
              setNormalBackground();
              break;
            }
          }
          return true;
        }
      }
      return false;
    }

    protected void setNormalBackground() {
      mIsSelected = false;
      invalidate();

      if (mNormal != null) {
      }
    }

    protected void setSelectedBackground() {
      mIsSelected = true;
      invalidate();
      if (mSelected != null) {
      }
    }

    /**
     * The arrow is square, sized by getButtonSize regardless of the measure specs.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int size = getButtonSize();
      setMeasuredDimension(size, size);
    }

    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      int arrowWidth = getButtonSize();

      // When pressed, a square of the selected-item color is painted behind the arrow, and the
      // paint color is restored afterwards.
      if (mIsSelected) {
        int old = mPaint.getColor();
        mPaint.setColor(mSelectedArrowBackgroundColor);
        canvas.drawRect(0, 0, arrowWidth, arrowWidth, mPaint);
        mPaint.setColor(old);
      }

      // The shape is a filled right triangle shifted down by a tenth of the size. With size 30 and
      // integer division, dx is 3 and the points are (0,23), (10,23) and (10,13).
      float dx = arrowWidth / 10.0F;
      mPath.moveTo(0, arrowWidth * 2 / 3 + dx);
      mPath.lineTo(arrowWidth / 3, arrowWidth * 2 / 3 + dx);
      mPath.lineTo(arrowWidth / 3, arrowWidth / 3 + dx);
      mPath.lineTo(0, arrowWidth * 2 / 3 + dx);

      canvas.drawPath(mPath, mPaint);
    }
  }
}
