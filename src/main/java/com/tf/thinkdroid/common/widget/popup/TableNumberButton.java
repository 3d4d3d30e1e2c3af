/*
 * An ImageButton for the arrow ends of CountControllView that shows its arrow image on a supplied
 * background, or builds one that appears only while pressed. It dims itself with a gray filter and
 * half alpha when disabled.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

/**
 * CountControllView에 사용할 화살표 버튼
 */
class TableNumberButton extends ImageButton {
	private final ColorFilter DISABLE_COLOR_FILTER = new PorterDuffColorFilter(0xFFCCCCCC,  PorterDuff.Mode.MULTIPLY);	
	private final int ALPHAVALUE_ENABLE = 0xFF;
	private final int ALPHAVALUE_DISABLE = 0x80;
	
	public TableNumberButton(Context context) {
		super(context);
	}
	
	/**
	 * <pre>
	 * 콘트롤 뷰에 사용할 화살표 버튼의 이미지와 화살표의 이미지를 생성한다.
	 * @param buttonImage 화살표 버튼
	 * @param background 이미지가 놓일 배경
	 * @param isLeft 왼쪽 버튼이면 true
	 */
	public void setButtonImageSet(Drawable buttonImage, Drawable background, boolean isLeft){
		// With no background given, buttonImage must be a BitmapDrawable or the cast fails. Its
		// bitmap density is multiplied by the display density; for example 160 becomes 320 at
		// density 2.0, which changes the size the image is drawn at.
		if(background == null){
			Bitmap bitmap = ((BitmapDrawable)buttonImage).getBitmap();
			bitmap.setDensity((int)(bitmap.getDensity() * getContext().getResources().getDisplayMetrics().density));
			
			final int bg1 =0xFFEEEEEE;
			final int bg2 = 0xFFCCCCCC;
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bg1, bg2});// background.
			
			gd.setStroke(3, Color.TRANSPARENT);
			
			float[] radii;
			// The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
			// corners, so a left button rounds only its outer left corners by 3 pixels.
			if(isLeft){
				radii = new float[] {3,3,0,0,0,0,3,3};
			}else{
				radii = new float[] {0,0,3,3,3,3,0,0};
			}

			gd.setCornerRadii(radii);
			
			StateListDrawable d = new StateListDrawable();
			d.addState(new int[]{android.R.attr.state_pressed}, gd);
			// The empty state set matches any state, so it must come after the pressed entry;
			// unpressed, the button has no background.
			d.addState(new int[0], null);
			
			background = d;
			
			this.setMinimumWidth(bitmap.getWidth());
			this.setMinimumHeight(bitmap.getHeight());
		}
		
		this.setImageDrawable(buttonImage);
		this.setBackgroundDrawable(background);
		
		this.setPadding(0, 0, 0, 0);
	}

	/**
	 * A disabled button is tinted by multiplying with light gray and drawn at alpha 0x80 (about
	 * half). Enabling it clears the tint and restores full alpha. Nothing is changed when neither
	 * an image nor a background is set.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		Drawable drawable = getDrawable();
		if (drawable == null) {
			drawable = getBackground();
		}
		
		if (drawable != null) {
			if (enabled) {
				clearColorFilter();
				setAlpha(ALPHAVALUE_ENABLE);
			} else {
				setColorFilter(DISABLE_COLOR_FILTER);
				setAlpha(ALPHAVALUE_DISABLE);
			}
		}
	}
}
