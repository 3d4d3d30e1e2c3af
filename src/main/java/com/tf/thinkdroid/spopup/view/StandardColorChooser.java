/*
 * Builds a color-picking panel from up to three stacked parts: an optional row of Automatic/None
 * buttons, a fixed palette grid, and a strip of recently used colors. Clicking any swatch or
 * button packs the chosen value into an Intent under "color" and hands it to the hosting
 * ActionFrameWorkActivity's changeColor together with the inherited action id. Swatch clicks also
 * push the color into mRecentColorValues, which updateRecentColor mirrors onto the strip's
 * ColorView children. The constructor must run initButton, initColorSet and initRecentColor in
 * that order, because that order fixes the panel layout and creates mRecentColorLayout before any
 * update touches it.
 */
package com.tf.thinkdroid.spopup.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;

public class StandardColorChooser extends ColorChooser {

	/**
	 * Capacity of the recent-color history, and also the number of swatch slots built in the
	 * strip.
	 */
	private int mRecentColorNum = 5;
	private View mAutoButton;
	private View mNoneButton;

	/**
	 * Stroke width and inset for the red diagonal drawn on empty recent slots; they are only
	 * loaded in updateRecentColor's fill-in branch.
	 */
	private float mColorViewStroke;
	private float mColorViewPadding;

	/**
	 * Recent colors from oldest to newest, holding at most mRecentColorNum entries.
	 */
	private ArrayList<Integer> mRecentColorValues = new ArrayList<Integer>();
	private LinearLayout mRecentColorLayout;

	private boolean mUseNone;
	private boolean mUseAutomatic;

	private boolean mIsMenuBack;

	public StandardColorChooser(Context context, int actionId, boolean useNone, boolean useAutomatic) {
		this(context, actionId, useNone, useAutomatic, false);
	}

	public StandardColorChooser(Context context, int actionId, boolean useNone, boolean useAutomatic, boolean isMenuBack) {
		super(context, actionId);
		mUseNone = useNone;
		mUseAutomatic = useAutomatic;
		mIsMenuBack = isMenuBack;
		initStandardColorChooser(context);
	}

	/**
	 * External color updates go straight into the recent history, with no other visual change.
	 */
	@Override
	public void updateColor(int color) {
		updateRecentColor(color, getContext());
	}

	private void initStandardColorChooser(Context context) {
		initButton(context);
		initColorSet(context);
		initRecentColor(context);
	}

	private void initButton(Context context) {
		int btnGap = SPopupUIStateUtils.getButtonGap(context);
		LinearLayout btnLayout = new LinearLayout(context);
		LayoutParams btnLayoutLP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		btnLayout.setPadding(0, 0, 0, mGap);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setLayoutParams(btnLayoutLP);

		// A gap view is inserted between the two buttons only when both are shown, so a single
		// button sits centred with no stray spacing.
		if (mUseAutomatic) {
			mAutoButton = new ColorModeButton(context, SPopupUIStateUtils.getAutoButtonText(context));
			mAutoButton.setOnClickListener(new ColorModeOnClickListener());
			btnLayout.addView(mAutoButton);
			if (mUseNone) {
				btnLayout.addView(getGapView(btnGap));
			}
		}

		if (mUseNone) {
			mNoneButton = new ColorModeButton(context, SPopupUIStateUtils.getNoneButtonText(context));
			mNoneButton.setOnClickListener(new ColorModeOnClickListener());
			btnLayout.addView(mNoneButton);
		}

		// buttonの必要があるか
		if (mUseAutomatic || mUseNone) {
			addView(btnLayout);
		}
	}

	private void initColorSet(Context context) {
		final int row = 2;
		final int col = 5;
		// Palette reading starts at 1 because COLORVALUES[0] is reserved as the "unset" value that
		// fills empty recent slots. Row 0 reads entries 1 to 5, and row 1 reads 6 to 30 (5
		// containers times 5 gradation colors), so COLORVALUES must hold at least 31 entries.
		int colorItemIndex = 1;
		final int gradationColorNum = 5;
		final int borderColor = SPopupUIStateUtils.getColorItemBorderColor();
		final int colorItemWidth = (int) SPopupUIStateUtils.getColorItemWidth(context);
		final int colorItemHeight = (int) SPopupUIStateUtils.getColorItemHeight(context);
		final int containerGap = SPopupUIStateUtils.getColorContainerGap(context);
		final int[] colorValues = SPopupUIStateUtils.COLORVALUES;

		LinearLayout colorSetLayout = new LinearLayout(context);
		{
			LayoutParams colorLayoutLP = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			colorSetLayout.setOrientation(LinearLayout.VERTICAL);
			colorSetLayout.setGravity(Gravity.CENTER);
			colorSetLayout.setLayoutParams(colorLayoutLP);
			colorSetLayout.setPadding(0, 0, 0, mGap);
		}

		LayoutParams lineLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < row; i++) {
			LinearLayout lineView = new LinearLayout(context);
			lineView.setOrientation(LinearLayout.HORIZONTAL);
			lineView.setLayoutParams(lineLP);
			// Only the first row gets bottom padding, which separates the two rows without adding
			// extra space under the grid.
			if (i == 1) {
				lineView.setPadding(0, 0, 0, 0);
			} else {
				lineView.setPadding(0, 0, 0, containerGap);
			}
			if (i == 0) {
				for (int k = 0; k < col; k++) {
					ItemContainer itemContainer = new ItemContainer(context, borderColor);
					itemContainer.setPadding(mColorItemBorder, mColorItemBorder, mColorItemBorder, mColorItemBorder);
					itemContainer.addView(new ColorView(context, colorValues[colorItemIndex++],
							colorItemWidth, colorItemHeight, false));
					lineView.addView(itemContainer);

					if (k != (col - 1)) {
						lineView.addView(getGapView(containerGap));
					}

				}
			} else {
				for (int k = 0; k < col; k++) {
					ItemContainer itemContainer = new ItemContainer(context, borderColor);
					itemContainer.setPadding(mColorItemBorder, mColorItemBorder, mColorItemBorder, mColorItemBorder);
					for (int j = 0; j < gradationColorNum; j++) {
						itemContainer.addView(new ColorView(context, colorValues[colorItemIndex++],
								colorItemWidth, colorItemHeight, false));
					}
					lineView.addView(itemContainer);

					if (k != (col - 1)) {
						lineView.addView(getGapView(containerGap));
					}

				}
			}
			colorSetLayout.addView(lineView);
		}
		addView(colorSetLayout);
	}

	private void initRecentColor(Context context) {
		int colorItemGap = SPopupUIStateUtils.getRecentColorItemGap(context);
		int colorItemHeight = (int) SPopupUIStateUtils.getRecentColorItemHeight(context);
		int colorItemWidth = (int) SPopupUIStateUtils.getRecentColorItemWidth(context);
		int horizGap = (int) SPopupUIStateUtils.getRecentColorGap_HORIZONTAL(context);
		int vertiGap = SPopupUIStateUtils.getRecentColorGap_VERTICAL(context);
		int iconId = SPopupUIStateUtils.getRecentIcon();

		mRecentColorLayout = new LinearLayout(context);
		mRecentColorLayout.setGravity(Gravity.CENTER);
		mRecentColorLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mRecentColorLayout.setPadding(horizGap, vertiGap, horizGap, vertiGap);
		mRecentColorLayout.setOrientation(LinearLayout.HORIZONTAL);
		int borderColor = SPopupUIStateUtils.getSPopupOutlineColor(context);
		mRecentColorLayout.setBackgroundDrawable(new OutlineDrawable(context, (int) SPopupUIStateUtils
				.getSPopupOutlineCorner(context), Paint.Style.STROKE, borderColor));

		// 最近使用したのアイコンの設定
		Drawable icon = context.getResources().getDrawable(iconId);
		if (icon != null) {
			ImageView iconView = new ImageView(context);
			iconView.setImageDrawable(icon);
			int size = (int) SPopupUIStateUtils.getRecentColorIconSize(context);
			// A size of 0 leaves the icon on default layout params rather than forcing a 0x0 view.
			if (size != 0) {
				iconView.setLayoutParams(new LayoutParams(size, size));
			}
			mRecentColorLayout.addView(iconView);
			mRecentColorLayout.addView(getGapView(horizGap));
		}

		// 色で埋めてく部分
		int color = SPopupUIStateUtils.COLORVALUES[0];
		for (int i = 0; i < mRecentColorNum; i++) {
			mRecentColorLayout.addView(new ColorView(context, color, colorItemWidth, colorItemHeight, true));
			if (i != mRecentColorNum - 1) {
				mRecentColorLayout.addView(getGapView(colorItemGap));
			}
		}
		addView(mRecentColorLayout);
	}

	public void updateRecentColor(int newColor, Context context) {
		// Selections of the unset value, for example a click on an empty recent slot, leave the
		// history unchanged.
		if (newColor == SPopupUIStateUtils.COLORVALUES[0]) {
			/*
			 * 色を選択しなかった場合は、最近使った色には追加しない
			 */
			return;
		}
		// The first swatch is child 2, because children 0 and 1 are the icon and its gap, and each
		// later swatch is two children further along.
		int idx = 2;
		// 直前に追加した色と同じかどうかをチェック

		int recentColorSize = mRecentColorValues.size();
		// Only an immediate repeat is skipped. A color picked earlier but not last is added again,
		// so it can appear in more than one slot.
		if (recentColorSize == 0 || mRecentColorValues.get(recentColorSize - 1) != newColor) {
			mRecentColorValues.add(newColor);
			// Adding to a full list of 5 gives 6 entries, so the oldest entry at index 0 is
			// dropped to keep the cap.
			if (mRecentColorValues.size() > mRecentColorNum) {
				mRecentColorValues.remove(0);
			}
			recentColorSize = mRecentColorValues.size();
			int color = 0;
			// Slots are written newest first. For example, history [A, B, C] with C newest puts C
			// at child 2, B at child 4 and A at child 6.
			for (int i = recentColorSize - 1; i >= 0; i--) {
				color = mRecentColorValues.get(i);
				ColorView cv = (ColorView) mRecentColorLayout.getChildAt(idx);
				cv.setColor(color);
				idx += 2;
			}
			// Continuing that example, 5 - 3 = 2 slots remain, so children 8 and 10 are reset to
			// the unset color.
			if (recentColorSize < mRecentColorNum) {
				// 空いている枠を未設定の色で埋める
				mColorViewStroke = SPopupUIStateUtils.getSPopupColorViewArc(context);
				mColorViewPadding = SPopupUIStateUtils.getSPopupColorViewPadding(context);
				color = SPopupUIStateUtils.COLORVALUES[0];
				int nullColorNum = mRecentColorNum - recentColorSize;
				for (int i = 0; i < nullColorNum; i++) {
					ColorView cv = (ColorView) mRecentColorLayout.getChildAt(idx);
					cv.setColor(color);
					idx += 2;
				}
			}
		}
	}

	/**
	 * Draws one swatch at a fixed size. Palette items are a plain filled rectangle, while recent
	 * items get a white frame and either an inset fill or, when the color is 0, a red diagonal.
	 */
	private class ColorItemView extends ImageView {
		private int mColor;
		private Paint mPaint;
		private Path mPath;
		private int mColorItemWidth;
		private int mColorItemHeight;
		private boolean mIsRecentColor;

		public ColorItemView(Context context, int color, int width, int height, boolean isRecentColor) {
			super(context);
			mColor = color;
			mColorItemWidth = width;
			mColorItemHeight = height;
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPath = new Path();
			mIsRecentColor = isRecentColor;
		}

		/**
		 * The given measure specs are ignored, so the swatch always reports the size passed to its
		 * constructor.
		 */
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(mColorItemWidth, mColorItemHeight);
		}

		public void onDraw(Canvas canvas) {
			if (mIsRecentColor) {
				mPaint.setColor(Color.WHITE);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mColorItemBorder);
				canvas.drawRoundRect(makeRectF(0, 0, getWidth(), getHeight()), 0, 0, mPaint);
				// A color of 0 is treated as "no color" and drawn as a strike from the top-right
				// corner to the bottom-left corner, both inset by mColorViewPadding.
				if (mColor == 0) {
					// 色が無い場合は斜線を引く
					mPaint.setColor(Color.RED);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mColorViewStroke);
					mPath.moveTo(getWidth() - mColorViewPadding, mColorViewPadding);
					mPath.lineTo(mColorViewPadding, getHeight() - mColorViewPadding);
					canvas.drawPath(mPath, mPaint);
				} else {
					mPaint.setColor(mColor);
					mPaint.setStyle(Paint.Style.FILL);
					// The fill is inset by mColorItemBorder on every side so it stays inside the
					// white frame.
					canvas.drawRoundRect(makeRectF(mColorItemBorder, mColorItemBorder,
							getWidth() - mColorItemBorder, getHeight() - mColorItemBorder), 0, 0, mPaint);
				}
			} else {
				mPaint.setColor(mColor);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(makeRectF(0, 0, getWidth(), getHeight()), 0, 0, mPaint);
			}
		}

		private RectF makeRectF(float left, float top, float right, float bottom) {
			return new RectF(left, top, right, bottom);
		}

		/**
		 * This only stores the new color; the caller must invalidate the view to repaint it, as
		 * ColorView.setColor does.
		 */
		public void setColor(int color) {
			mColor = color;
		}

		public boolean onTouchEvent(MotionEvent e) {
			return super.onTouchEvent(e);
		}
	}

	/**
	 * Clickable wrapper that keeps the color a click sends in step with the inner ColorItemView.
	 */
	private class ColorView extends LinearLayout implements OnClickListener {
		public ColorView(Context context, int color, int width, int height, boolean isRecentColor) {
			super(context);
			mColor = color;
			mContext = context;
			setOnClickListener(this);
			mColorItem = new ColorItemView(context, color, width, height, isRecentColor);
			addView(mColorItem);
		}

		private int mColor;
		private Context mContext;
		private ColorItemView mColorItem;

		public void onClick(View v) {
			/*
			 * ここでは、色情報を返しActionFramework側で色を付ける仕組みを使う
			 */
			Intent data = new Intent();
			data.putExtra("color", mColor);
			Activity activity = (Activity) getContext();
			// The color reaches the document only when the context is an ActionFrameWorkActivity.
			// The recent list below is updated either way.
			if (activity != null && activity instanceof ActionFrameWorkActivity) {
				((ActionFrameWorkActivity) activity).changeColor(mActionId, -1, data);
				if (mSPopupManager != null) {
					// 自作カラーピッカータブのカラーセットを更新
					if (mSPopupManager.getTabView(mActionId)!= null) {
						// Content index 2 of this action's tab is expected to be a
						// NaturalColorChooser. Its recent colors are kept in step with this
						// chooser's.
						NaturalColorChooser view = (NaturalColorChooser) mSPopupManager.getTabView(mActionId)
								.getContentView(2);
						view.updateColor(mColor);
					}

					// In menu-back mode the popup switches its content after a pick.
					if (mIsMenuBack) {
						mSPopupManager.changeContent();
					}
				}
			}
			updateRecentColor(mColor, mContext);
		}

		/**
		 * Updates the value that a later click will send, then invalidates so the new color is
		 * drawn.
		 */
		public void setColor(int color) {
			mColor = color;
			mColorItem.setColor(color);
			mColorItem.invalidate();
		}
	}

	/**
	 * Handles both mode buttons. Automatic sends color 1 with "automatic" set to true, and None
	 * sends color 0. Neither one changes the recent-color history.
	 */
	private class ColorModeOnClickListener implements OnClickListener {
		private final int auto = 1;
		private final int none = 0;

		public void onClick(View v) {
			Intent data = new Intent();
			// The view is matched against the stored button fields. A view that is neither button
			// produces an Intent without a "color" extra.
			if (v.equals(mAutoButton)) {
				data.putExtra("color", auto);
				data.putExtra("automatic", true);
			} else if (v.equals(mNoneButton)) {
				data.putExtra("color", none);
			}
			Activity activity = (Activity) getContext();
			if (activity != null && activity instanceof ActionFrameWorkActivity) {
				((ActionFrameWorkActivity) activity).changeColor(mActionId, -1, data);
				if (mIsMenuBack && mSPopupManager != null) {
					mSPopupManager.changeContent();
				}
			}
		}
	}
}
