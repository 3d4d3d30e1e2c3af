package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * The {@link SPopupItem} class which displays the image, which does not provides {@link SPopupOutlineItem}.<BR>
 * If you want to set the image in {@link SPopupOutlineItem}, create {@link SPopupImageItem} and call
 * <code>addItemContent()</code> of {@link SPopupOutlineItem}<BR>
 * 
 */
public class SPopupImageItem extends SPopupItem {

  /**
   * The image view
   * 
   * @param mImageView
   */
  private ImageView mImageView;
  
  private Drawable mBackground;
  
  /**
   * The text view
   * 
   * @param mTextView
   */
  private TextView mTextView;

  /**
   * Constructor.
   * 
   * @param context
   *          The context.
   * @param id
   *          The ID
   * @param drawableId
   *          The drawalbe ID.
   */
  public SPopupImageItem(Context context, Integer id, Integer drawableId) {
    // A null text argument leaves the item image-only.
    super(context, id, null);
    init(drawableId, null);
  }
  
  /**
   * Constructor.
   * 
   * @param context
   *          The {@link Context}
   * @param id
   *          The ID
   * @param drawableId
   *          The drawable ID
   * @param text
   *          The text
   */
  public SPopupImageItem(Context context, Integer id, Integer drawableId, String text) {
    super(context, id, null);
    init(drawableId, text);
  }

  /**
   * Whether if this view is enabled or not.
   * 
   * @param enabled
   *          true if this view is enabled, false otherwise.
   */
  public void setEnabled(boolean enabled) {
    // Enabling restores full alpha and removes the filter. Disabling sets half alpha (0x80) and
    // the shared disable filter. Null views are skipped because only one of text or image exists.
    if (enabled) {
      if (mImageView != null) {
        mImageView.clearColorFilter();
        mImageView.setAlpha(255);
      }
      if (mTextView != null) {
        mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
      }
    } else {
      if (mImageView != null) {
        mImageView.setAlpha(0x80);
        mImageView.setColorFilter(dimFilter);
      }
      if (mTextView != null) {
        mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextDisableColor(activity));
      }
    }
    super.setEnabled(enabled);
  }
  
  /**
   * does nothing.
   */
  public void setSelected(Object obj) {
  }

  /**
   * does nothing.
   */
  public Object getSelected() {
    return null;
  }
  
  public void setSelectedBackgroundDrawable(Drawable background) {
	  mBackground = background;
  }

  protected Drawable getSelectedBackgroundDrawable() {
	  return mBackground;
  }
  
  protected Drawable getUnSelectedBackgroundDrawable() {
	  return null;
  }
  
  /**
   * Text wins: when text is given, no image view is made even if a drawable ID exists.
   */
  private void init(Integer drawableId, String text) {
	  // center
	  setGravity(Gravity.CENTER);
	  if (text!=null) {
		mTextView = new TextView(activity);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTextView.setFocusable(true);
		mTextView.setSingleLine();
		mTextView.setText(text);
		// Selecting the text view is needed for the marquee ellipsis to scroll.
		mTextView.setSelected(true);
		// Text here is 2 units smaller than a normal text item.
		mTextView.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(activity)-2);
		mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
		addView(mTextView);
	  } else if(drawableId!=null) {
		  Drawable drawable = activity.getResources().getDrawable(drawableId);
		  if (drawable != null) {
		      mImageView=new ImageView(getContext());
		      mImageView.setImageDrawable(drawable);
		      addView(mImageView);
		  }
	  }

		// change image size.
    if (drawableId != null) {
      // this type is icon. because icon is a square.
      Drawable drawable = activity.getResources().getDrawable(drawableId);
      // The drawable is loaded again here. A square icon uses width for both sides, so a 48x32
      // image-view size becomes 48x48 for a square drawable.
      boolean isSquare = (drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight()) ? true
          : false;
      int width = (int) SPopupUIStateUtils.getImageViewImageWidth(activity);
      int height = (int) SPopupUIStateUtils.getImageViewImageHeight(activity);
      // A zero width or height from the size helper leaves the layout params unchanged.
      if (width != 0 && height != 0) {
        height = isSquare ? width : height;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        setLayoutParams(layoutParams);
      }
    }
    int backgroundId = SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity);
    // The selected background is always set from the theme, replacing any earlier value;
    // setSelectedBackgroundDrawable can override it only after construction.
    mBackground = activity.getResources().getDrawable(backgroundId);
  }
}
