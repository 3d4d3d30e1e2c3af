/*
 * Lets the user build a colour from a hue/saturation palette and a lightness bar, plus an alpha
 * bar when transparency is enabled. The palette's touches and the bars' user changes update the
 * shared HSL and alpha state, and updatePreview turns that state into mColor. updateColor loads a
 * colour into that state and refreshes every control. performColorChange sends mColor to the
 * activity under the chooser's action id.
 */
package com.tf.thinkdroid.spopup.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tf.common.util.TFColorUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * The popup's own colour picker: a hue/saturation palette, a brightness bar, an optional
 * transparency bar, the old and new colour side by side and an OK button that hands the colour
 * to the action, as the standard chooser's swatches do.
 */
public class NaturalColorChooser extends ColorChooser {

	private final boolean mUseTransparency;
	/**
	 * When set, the popup manager is asked to change content after the colour is sent.
	 */
	private final boolean mIsMenuBack;
	private final HSPalette mPalette;
	private final SeekBar mBrightnessBar;
	private final SeekBar mTransparencyBar;
	private final View mPreview;
	private final View mPreviousView;
	/** hue [0, 1), saturation [0, 1], lightness [0, 1] */
	private float[] mHsl = new float[] {0f, 1f, 0.5f};
	/**
	 * 255 is fully opaque.
	 */
	private int mAlpha = 255;
	/**
	 * The ARGB colour that OK sends.
	 */
	private int mColor;

	public NaturalColorChooser(Context context, int actionId, int currentColor, boolean useTransparency,
			boolean isMenuBack) {
		super(context, actionId);
		mUseTransparency = useTransparency;
		mIsMenuBack = isMenuBack;

		mPalette = new HSPalette(context, (int) SPopupUIStateUtils.getColorPaletteWidth(context),
				(int) SPopupUIStateUtils.getColorPaletteHeight(context));
		addView(mPalette);

		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress set from updateColor is ignored, so loading a colour does not rewrite
				// the state it was loaded from.
				if (!fromUser) {
					return;
				}
				if (seekBar == mBrightnessBar) {
					// Progress 0–100 maps to lightness. For example, 40 gives 0.4.
					mHsl[2] = progress / (float) seekBar.getMax();
				} else {
					// The transparency bar is inverted. Progress 0 gives alpha 255, and 25 gives
					// round(255 × 0.75) = 191.
					mAlpha = Math.round(255 * (1 - progress / (float) seekBar.getMax()));
				}
				updatePreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		int barWidth = SPopupUIStateUtils.getSeekBarWidth(context);
		mBrightnessBar = new SeekBar(context);
		mBrightnessBar.setMax(100);
		mBrightnessBar.setOnSeekBarChangeListener(listener);
		addView(mBrightnessBar, new LayoutParams(barWidth, LayoutParams.WRAP_CONTENT));
		mTransparencyBar = new SeekBar(context);
		mTransparencyBar.setMax(100);
		mTransparencyBar.setOnSeekBarChangeListener(listener);
		// The hidden bar is still built and kept in sync, so the listener and updateColor need no
		// null checks.
		mTransparencyBar.setVisibility(useTransparency ? VISIBLE : GONE);
		addView(mTransparencyBar, new LayoutParams(barWidth, LayoutParams.WRAP_CONTENT));

		LinearLayout confirm = new LinearLayout(context);
		int size = SPopupUIStateUtils.getButtonHeight(context);
		mPreviousView = new View(context);
		confirm.addView(mPreviousView, new LayoutParams(size, size));
		mPreview = new View(context);
		confirm.addView(mPreview, new LayoutParams(size, size));
		confirm.addView(getGapView(mGap));
		Button ok = new Button(context);
		ok.setText(SPopupUIStateUtils.getOKButtonText(context));
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performColorChange();
			}
		});
		confirm.addView(ok);
		addView(confirm);

		// Runs last because it touches the bars, the palette and both previews.
		updateColor(currentColor);
	}

	public int getColor() {
		return mColor;
	}

	/**
	 * Makes the colour both the previous and the current one.
	 */
	@Override
	public void updateColor(int color) {
		mColor = color;
		// A colour of 0 resets to hue 0, full saturation, lightness 0.5 and opaque. Without
		// transparency the input's alpha is ignored.
		if (color != 0) {
			mHsl = TFColorUtils.RGB2HSL(color);
			mAlpha = mUseTransparency ? Color.alpha(color) : 255;
		} else {
			mHsl = new float[] {0f, 1f, 0.5f};
			mAlpha = 255;
		}
		// For example, alpha 191 gives round(100 × 64 / 255) = 25 on the transparency bar.
		mBrightnessBar.setProgress(Math.round(mBrightnessBar.getMax() * mHsl[2]));
		mTransparencyBar.setProgress(Math.round(mTransparencyBar.getMax() * (255 - mAlpha) / 255f));
		mPalette.setHS(mHsl[0], mHsl[1]);
		// The previous swatch is set only here, so it keeps the loaded colour while mPreview
		// follows edits. mColor keeps the exact input until the user edits.
		mPreviousView.setBackgroundColor(color);
		mPreview.setBackgroundColor(color);
	}

	/**
	 * Called by the palette on each touch.
	 */
	void setHS(float h, float s) {
		mHsl[0] = h;
		mHsl[1] = s;
		updatePreview();
	}

	private void updatePreview() {
		int rgb = TFColorUtils.HSL2RGB(mHsl);
		// The current alpha replaces whatever alpha the HSL conversion produced.
		mColor = Color.argb(mAlpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		mPreview.setBackgroundColor(mColor);
	}

	/**
	 * Hands the picked colour to the action through the activity, as the standard chooser does.
	 */
	void performColorChange() {
		Intent data = new Intent();
		data.putExtra("color", mColor);
		Context context = getContext();
		// When the context is not an ActionFrameWorkActivity, nothing is sent.
		if (context instanceof ActionFrameWorkActivity) {
			((ActionFrameWorkActivity) context).changeColor(mActionId, -1, data);
			if (mIsMenuBack && mSPopupManager != null) {
				mSPopupManager.changeContent();
			}
		}
	}

	/**
	 * Hue from left to right, saturation from top (full) to bottom; a touch moves the cross.
	 */
	private class HSPalette extends View {
		private final int mWidth;
		private final int mHeight;
		private final Paint mCursorPaint = new Paint();
		private float mX;
		private float mY;

		HSPalette(Context context, int width, int height) {
			super(context);
			mWidth = width;
			mHeight = height;
			setBackgroundResource(SPopupUIStateUtils.getColorPalette());
			mCursorPaint.setStrokeWidth(3);
			mCursorPaint.setColor(Color.BLACK);
		}

		void setHS(float h, float s) {
			// Hue maps to x and inverted saturation maps to y. For example, on a 200x100 palette,
			// h 0.25 and s 0.8 give x 50 and y 20.
			mX = h * mWidth;
			mY = (1 - s) * mHeight;
			invalidate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// Parents may not intercept while the finger drags; this is released on up or cancel.
			getParent().requestDisallowInterceptTouchEvent(e.getAction() != MotionEvent.ACTION_UP
					&& e.getAction() != MotionEvent.ACTION_CANCEL);
			// Clamped to the palette, so a touch at x −10 counts as 0.
			mX = Math.max(0, Math.min(mWidth, e.getX()));
			mY = Math.max(0, Math.min(mHeight, e.getY()));
			NaturalColorChooser.this.setHS(mX / mWidth, 1 - mY / mHeight);
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas c) {
			super.onDraw(c);
			// Four 4-pixel ticks leave a 4-pixel gap at the chosen point, so the colour under it
			// stays visible.
			c.drawLine(mX, mY + 4, mX, mY + 8, mCursorPaint);
			c.drawLine(mX + 4, mY, mX + 8, mY, mCursorPaint);
			c.drawLine(mX, mY - 4, mX, mY - 8, mCursorPaint);
			c.drawLine(mX - 4, mY, mX - 8, mY, mCursorPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The palette always takes its fixed size, whatever the parent offers.
			setMeasuredDimension(mWidth, mHeight);
		}
	}
}
