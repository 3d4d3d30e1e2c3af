/*
 * Horizontal toolbar container: items go into a LinearLayout inside a HorizontalScrollView, which
 * sits in an inner layout, and two fade images are overlaid at the left and right edges of this
 * FrameLayout. Scrolling shows the left fade once content is scrolled and the right fade while
 * more content lies to the right; a configuration change resets gravity, padding and fade
 * visibility.
 */
package com.tf.thinkdroid.write.editor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.AndroidUtils;

public class ScrollButtonView extends FrameLayout{

	private LinearLayout mContentView;
	private LinearLayout mContentLayout;
	
	private HorizontalScrollView mHscrollView;
	private ImageView mLeftScrollButton;
	private ImageView mRightScrollButton;

	/**
	 * Right padding of the inner layout; it takes effect only at the next onConfigurationChanged.
	 */
	private int mScrollViewPadding;

	public ScrollButtonView(Context context) {
		super(context);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameParams.gravity = Gravity.CENTER;
		addView(mContentLayout, frameParams);
		
		// Runs after mContentLayout exists, since the scroll view is added into it.
		initScrollButtonView();
	}

	/**
	 * Items go into the scrolled content, so removeItem indices count only added items.
	 */
	public void addItem(View item){
		mContentView.addView(item);
	}

	public void removeItem(int idx){
		mContentView.removeViewAt(idx);
	}
	
	public void removeItem(View view){
		mContentView.removeView(view);
	}

	public void removeAllItem(){
		mContentView.removeAllViews();
	}

	/**
	 * Sets the inner layout's gravity, not this frame's.
	 */
	public void setGravity(int gravity){
		mContentLayout.setGravity(gravity);
	}
	
	public void setScrollViewPadding(int padding){
		mScrollViewPadding = padding;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			setGravity(Gravity.CENTER);
			mContentLayout.setPadding(0, 0, mScrollViewPadding, 0);
		}else{
			setGravity(Gravity.CENTER_VERTICAL);
			// Portrait adds a 10 dp left inset that landscape drops.
			mContentLayout.setPadding(AndroidUtils.dipToPixel(getContext(), 10), 0, mScrollViewPadding, 0);
		}
		initScrollButtonVisibility();
	}
	
	/**
	 * The left fade starts hidden; the right fade shows only on extra-large screens in portrait,
	 * until a scroll recomputes both.
	 */
	public void initScrollButtonVisibility(){
		mLeftScrollButton.setVisibility(View.GONE);

		Context context = getContext();
		boolean isSmartPhone = !AndroidUtils.isXlargeScreen(context);
		boolean isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		
		if(isSmartPhone || isLandScape){
			mRightScrollButton.setVisibility(View.GONE);
		}else{
			mRightScrollButton.setVisibility(View.VISIBLE);					
		}
	}

	private void changedScrollView(int scrollX, int scrollY){
		if(scrollX <= 0){
			mLeftScrollButton.setVisibility(View.GONE);
		}else{
			mLeftScrollButton.setVisibility(View.VISIBLE);
		}

		// The right fade stays while the visible window ends before the content does: with content
		// 800 px, viewport 500 px and scrollX 300, 800 < 800 fails, so it hides.
		if(scrollX + mHscrollView.getWidth() < mContentView.getWidth()){
			mRightScrollButton.setVisibility(View.VISIBLE);
		}else{
			mRightScrollButton.setVisibility(View.GONE);
		}
	}
	
	protected void initScrollButtonView() {
		Context context = getContext();
		Resources resources = context.getResources();
		// 스크롤 뷰.
		{
			mHscrollView = new HorizontalScrollView(context) {
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					super.onScrollChanged(l, t, oldl, oldt);
					// Every scroll, by touch or by code, refreshes both fades.
					changedScrollView(l, t);
				}
			};

			mContentView = new LinearLayout(context);
			mContentView.setOrientation(LinearLayout.HORIZONTAL);

			LayoutParams hsvParamsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mContentView.setLayoutParams(hsvParamsLayoutParams);

			mHscrollView.addView(mContentView);
			mContentLayout.addView(mHscrollView);
		}

		// 왼쪽 스크롤 좌우 이동 버튼.
		{
			mLeftScrollButton = new ImageView(context);
			mLeftScrollButton.setImageDrawable(resources.getDrawable(R.drawable.write_format_toolbar_left_fadeout));

			FrameLayout.LayoutParams leftRightParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			leftRightParams.gravity = Gravity.LEFT;

			addView(mLeftScrollButton, leftRightParams);
		}

		// 오른쪽 스크롤 좌우 이동 버튼.
		{
			mRightScrollButton = new ImageView(context);
			mRightScrollButton.setImageDrawable(resources.getDrawable(R.drawable.write_format_toolbar_right_fadeout));

			FrameLayout.LayoutParams rightRightParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			rightRightParams.gravity = Gravity.RIGHT;

			addView(mRightScrollButton, rightRightParams);
		}
		
		// Matches the gravity choice of onConfigurationChanged so the first layout fits the
		// current orientation before any change event arrives.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mContentLayout.setGravity(Gravity.CENTER);
		}else{
			mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		initScrollButtonVisibility();
	}
}
