/*
 * Keeps content views in a map keyed by integer id and shows one at a time in a holder nested
 * inside an outer vertical container, under a top shadow and a handle and beside a left shadow.
 * changeContent and showContent swap the holder's single child and tell the registered drawer
 * listeners to open; hideContent hides the holder and tells them to close. The animated variants
 * play translate and alpha animations built once in the constructor, and the two slide-down
 * animations call hideContent when they end. Action bar and shadow state go through the
 * ISPopupManager of the hosting activity, which is cast from the constructor's context.
 */
package com.tf.thinkdroid.spopup.slidingcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ISlidingContainer;
import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.spopup.view.TabView;

import java.util.ArrayList;
import java.util.HashMap;

public class SlidingContainer extends LinearLayout implements
		ISlidingContainer {
	/** mActivity */
	private Activity mActivity;

	/** The list to save all Listener */
	private ArrayList<ISlidingDrawerListener> mSlidingDrawerListeners;
	/**
	 * Outer vertical layout and the only child of this view; the slide-up animation runs on it,
	 * and hideContent clears its background.
	 */
	private LinearLayout mContainer;
	/**
	 * getHandle returns only child 0, so the first view passed to setHandle is the one it reports.
	 */
	private ViewGroup mHandle;
	private ViewGroup mContentBackground;
	/**
	 * Holds at most one child, the current content: changeContent removes index 0 before adding
	 * the new view.
	 */
	private ViewGroup mContent;

	/** The contents map, save all the content and key */
	private HashMap<Integer, View> mContentMap;
	/** the id of current content */
	private int mCurrentContentId;
	/** Decide whether show the content */
	private boolean mIsShowContent;

	/** the ScribblePad is show content, set by Scribblepad through api */
	private boolean mIsScribblePadShowContent;

	/** Control Container animation , when closed, do not accept other event */
	private boolean mIsSliding;
	/** When open content, The container show animation */
	private AnimationSet mUpAniSet;
	/** When close content, The container hide animation */
	private AnimationSet mDownAniSet;
	/** hide container for single Tab */
	private AnimationSet mSingleTabDownAniSet;
	/** Change content animation */
	private Animation mChangeAnimation;
	/** flag if Animation is currently changing */
	private boolean mIsAnimationChainging;

	/**
	 * Shown only in portrait on small screens; handleShadowState sets its visibility.
	 */
	private TextView mTopShadow;
	/**
	 * Shown only in landscape on small screens, once the manager reports the content as shown.
	 */
	private TextView mLeftContentShadow;

	/**
	 * Both constructors run initContainer, which casts the context to Activity, so this view must
	 * be created with an Activity context.
	 */
	public SlidingContainer(Context context) {
		super(context);
		initContainer(context);
	}

	public SlidingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContainer(context);
	}

	/**
	 * Read only by animateHideContent: on large screens with the action bar hidden, true selects
	 * the full slide-down instead of the single-tab one.
	 */
	public void setScribblePadShowContent(boolean isScribblePadShowContent) {
		mIsScribblePadShowContent = isScribblePadShowContent;
	}

	/**
	 * Each call appends another child to the handle holder.
	 */
	public void setHandle(View handle) {
		mHandle.addView(handle);
	}

	public View getHandle() {
		return mHandle.getChildAt(0);
	}

	public void setHandleVisbilty(int visibility) {
		// no implement
	}

	/**
	 * Add a Listener
	 * 
	 * @param listener
	 *            The listener
	 */
	public void addSlidingDrawerListener(ISlidingDrawerListener listener) {
		// Null listeners are ignored, and the list is created on first add, so the notify loops
		// check it for null.
		if (listener != null) {
			if (mSlidingDrawerListeners == null) {
				mSlidingDrawerListeners = new ArrayList<ISlidingDrawerListener>();
			}
			mSlidingDrawerListeners.add(listener);
		}
	}

	/**
	 * Remove a listener
	 * 
	 * @param listener
	 *            The listener
	 */
	public void removeSlidingDrawerListener(ISlidingDrawerListener listener) {
		if (listener != null && mSlidingDrawerListeners != null) {
			mSlidingDrawerListeners.remove(listener);
		}
	}

	/**
	 * Change the content
	 * 
	 * @param contentId
	 *            The key of the content
	 * @return true : Change the content successful, false : Change the content
	 *         failed
	 */
	public boolean changeContent(Integer contentId) {

		// Passes true so the manager refreshes every item's state after the swap.
		return changeContent(contentId, true);
	}

	/**
	 * Change the content
	 * 
	 * @param contentId
	 *            content id
	 * @param isUpdateState
	 *            update all item state or not.
	 * @return true : Change the content successful, false : Change the content
	 *         failed
	 */
	public boolean changeContent(Integer contentId, boolean isUpdateState) {
		boolean isChangeSuccess = false;
		// An unknown id returns false and leaves the current content and mCurrentContentId
		// untouched.
		if (mContentMap.containsKey(contentId)) {
			// Removing the old child first keeps the holder at one child, which getCurrentContent
			// and the holder's onMeasure read as index 0.
			if (mContent.getChildCount() > 0) {
				mContent.removeViewAt(0);
			}
			View content = mContentMap.get(contentId);
			mContent.addView(content);
			mCurrentContentId = contentId;
			isChangeSuccess = true;

			if (isUpdateState) {
				updateAllItemState();
			}

			// A TabView is asked to show its tab content after it is attached.
			if (content instanceof TabView) {
				((TabView) content).showTabContent();
			}
		}

		return isChangeSuccess;
	}

	/**
	 * Change the content with animation
	 * 
	 * @param contentId
	 *            The key of the content
	 * @return true : Change the content successful, false : Change the content
	 *         failed
	 */
	public boolean animatedChangeContent(Integer contentId) {
		// Clears the fade still running on the outgoing child before changeContent detaches it.
		if (mIsAnimationChainging) {
			View oldChild = mContent.getChildAt(0);
			oldChild.clearAnimation();
			oldChild.invalidate();
		}

		boolean isChangeSuccess = changeContent(contentId);
		if (isChangeSuccess) {
			// Each successful change restarts the shared 300 ms fade from half to full opacity on
			// the new child.
			mContent.getChildAt(0).startAnimation(mChangeAnimation);
		}
		return isChangeSuccess;
	}

	/**
	 * Add new content to the ISlidingContainer
	 * 
	 * @param contentId
	 *            The key of the content
	 * @param content
	 *            The content need to be added
	 */
	public void addContent(int contentId, View content) {
		// The first view stored for an id is kept, and later adds with the same id are ignored.
		if (!mContentMap.containsKey(contentId)) {
			mContentMap.put(contentId, content);
		}
	}

	/**
	 * Returns null until a content has been attached.
	 */
	public View getCurrentContent() {
		return mContent.getChildAt(0);
	}

	public int getCurrentContentId() {
		return mCurrentContentId;
	}

	public View getContent(int id) {
		return mContentMap.get(id);
	}

	public boolean isShowContent() {
		return mIsShowContent;
	}

	public int getContentCount() {
		return mContentMap.size();
	}

	public void showContent(Integer contentId) {
		// The flag is set even for an unknown id, but listeners are told to open only when the id
		// is in the map.
		mIsShowContent = true;

		if (mContentMap.containsKey(contentId)) {
			// Passes false, so showing content does not refresh item states the way
			// changeContent(Integer) does.
			boolean isChangeSuccess = changeContent(contentId, false);
			if (isChangeSuccess) {
				mContent.setVisibility(View.VISIBLE);
			}

			if (mSlidingDrawerListeners != null) {
				int size = mSlidingDrawerListeners.size();
				for (int i = 0; i < size; i++) {
					mSlidingDrawerListeners.get(i).open();
				}
			}
		}
	}

	public void hideContent() {
		// Hides at once with no animation; the slide-down animations call this when they end.
		mIsShowContent = false;
		mContainer.setBackgroundColor(Color.TRANSPARENT);
		mContent.setVisibility(View.GONE);
		if (mSlidingDrawerListeners != null) {
			int size = mSlidingDrawerListeners.size();
			for (int i = 0; i < size; i++) {
				mSlidingDrawerListeners.get(i).close();
			}
		}

		handleShadowState();

		// when user hide content, reset the actionbar state
		ISPopupManager manager = ((ISPopupActivity) mActivity)
				.getSPopupManager();
		if (manager != null) {
			// Restores the action bar only when it is hidden now but was visible before the
			// content opened.
			if (!manager.isShowActionbar() && manager.isPreviousActionbarVisible()) {
				manager.showActionbar();
			}
		}
	}

	public void setContentHeight(int height) {
		// Only a minimum: the holder's onMeasure then caps the height at its child's measured
		// height.
		mContent.setMinimumHeight(height);
	}

	public void animateShowContent(Integer contentId) {
		showContent(contentId);
		// The slide-up runs when the holder is visible after showContent, that is, for a known id
		// or when it was already showing.
		if (mContent.getVisibility() == View.VISIBLE) {
			mContainer.startAnimation(mUpAniSet);
		}
		// if SOFT_INPUT_STATE_VISIBLE when display sidingcontainer, hide it
		if (mActivity instanceof ISPopupActivity) {
			((ISPopupActivity) mActivity).hanldeSoftKeyboard(false);
		}

	}

	public void animateHideContent() {
		// The flag clears at once, but the holder stays visible until the chosen animation ends
		// and calls hideContent.
		mIsShowContent = false;
		if (mContent.getVisibility() == View.VISIBLE) {
			ISPopupManager sPopupManager = ((ISPopupActivity) mActivity)
					.getSPopupManager();
			// Action bar shown uses the normal slide-down; when it is hidden, the normal one is
			// used only for a large screen with the scribble pad flag set, and otherwise the
			// single-tab one, which travels a quarter tab height further. Both run on this whole
			// view, not on mContainer.
			if (sPopupManager.isShowActionbar()) {
				startAnimation(mDownAniSet);
			} else {
				if (mIsScribblePadShowContent && AndroidUtils.isLargeScreen(getContext())) {
					startAnimation(mDownAniSet);
				} else {
					startAnimation(mSingleTabDownAniSet);
				}
			}
		}
	}

	public boolean isSliding() {
		return mIsSliding;
	}

	protected void initAnimationSet() {
		// Distances derive from tab height, action bar height and 3 dip; e.g. tab 400, action bar
		// 100 and 3 dip = 6 px give a small-screen up start of 300 px below, a down end of 306 px
		// and a single-tab end of 100 + 400 - 100 + 6 = 406 px.
		float height = SPopupUIStateUtils.getTabViewHeight(mActivity);
		int actionbarHeight = (int) SPopupUIStateUtils
				.getSPopupActionbarHeight(mActivity);
		int factor = AndroidUtils.dipToPixel(mActivity, 3);

		// content change animation
		mChangeAnimation = new AlphaAnimation(0.5f, 1.0f);
		mChangeAnimation.setDuration(300);
		mChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// mIsAnimationChainging tracks this fade so the next animatedChangeContent knows
				// to clear it on the old child.
				mIsAnimationChainging = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mIsAnimationChainging = false;
			}
		});

		// container up animation
		mUpAniSet = new AnimationSet(true);
		TranslateAnimation upTransAni;
		if (AndroidUtils.isLargeScreen(mActivity)) {
			// On large screens the container sits at the top, so it slides in from a full tab
			// height above; on small screens it sits at the bottom and rises from below.
			upTransAni = new TranslateAnimation(0, 0, -1 * height, 0);
			upTransAni.setDuration(200);
		} else {
			upTransAni = new TranslateAnimation(0, 0, height
					- actionbarHeight, 0);
			upTransAni.setDuration(350);
		}

		mUpAniSet.addAnimation(upTransAni);
		mUpAniSet.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// While mIsSliding is true, isSliding reports an animation in progress; the
				// shadows are refreshed as the slide begins.
				mIsSliding = true;
				handleShadowState();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mIsSliding = false;
			}
		});

		// container down animation
		mDownAniSet = new AnimationSet(true);
		TranslateAnimation downTransAni;
		if (AndroidUtils.isLargeScreen(mActivity)) {
			downTransAni = new TranslateAnimation(0, 0, 0, -1 * height);
			downTransAni.setDuration(200);
		} else {
			downTransAni = new TranslateAnimation(0, 0, 0, height
					- actionbarHeight + factor);
			downTransAni.setDuration(350);
		}

		mDownAniSet.addAnimation(downTransAni);
		mDownAniSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mIsSliding = true;
				handleShadowState();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// hideContent runs before mIsSliding clears, and a 1 ms zero-offset translate then
				// replaces the finished slide on this view.
				hideContent();
				mIsSliding = false;
				Animation resetAnimation = new TranslateAnimation(0, 0, 0, 0);
				resetAnimation.setDuration(1);
				startAnimation(resetAnimation);
			}
		});

		//SingleTab container down animation
		mSingleTabDownAniSet = new AnimationSet(true);
		// height / 4 is float division because height is a float.
		TranslateAnimation singleTabDownTransAni = new TranslateAnimation(0, 0, 0, height/4+height
				- actionbarHeight + factor);
		singleTabDownTransAni.setDuration(350);

		mSingleTabDownAniSet.addAnimation(singleTabDownTransAni);
		mSingleTabDownAniSet
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						mIsSliding = true;
						handleShadowState();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						hideContent();
						mIsSliding = false;
						Animation resetAnimation = new TranslateAnimation(0, 0, 0, 0);
						resetAnimation.setDuration(1);
						startAnimation(resetAnimation);
					}
				});
	}

	private void initContainer(Context context) {
		mActivity = (Activity) context;
		// This view fills its parent, and its gravity then places the container in a corner.
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initShadow();
		mContentMap = new HashMap<Integer, View>();
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mContainer = new LinearLayout(mActivity);
		mContainer.setLayoutParams(containerParams);
		mContainer.setOrientation(VERTICAL);

		mHandle = new LinearLayout(mActivity);
		mHandle.setLayoutParams(containerParams);

		// The holder consumes every touch, so taps on the content never reach this view's
		// onTouchEvent, which would close it.
		mContent = new LinearLayout(mActivity) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}

			/**
			 * Constraint the height of the content layout.
			 */
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				// Caps the height at the child's: e.g. super gives 500 px from a larger minimum
				// and the child measures 320, so the holder reports 320.
				int tabViewHeight = mContent.getChildAt(0).getMeasuredHeight();

				int measuredWidth = getMeasuredWidth();
				int measuredHeight = getMeasuredHeight();

				if (measuredHeight > tabViewHeight) {
					measuredHeight = tabViewHeight;
				}

				setMeasuredDimension(measuredWidth, measuredHeight);
			}
		};
		mContent.setLayoutParams(containerParams);

		mContentBackground = new LinearLayout(mActivity);
		mContentBackground.setLayoutParams(containerParams);
		mContentBackground.addView(mContent);

		// Top-right on large screens and bottom-right otherwise, matching the directions of the
		// slide animations.
		if (AndroidUtils.isLargeScreen(context)) {
			setGravity(Gravity.TOP | Gravity.RIGHT);
		} else {
			setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		}

		mContainer.addView(mTopShadow);
		mContainer.addView(mHandle);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.addView(mLeftContentShadow);
		contentLayout.addView(mContentBackground);

		mContainer.addView(contentLayout);
		// The holder starts hidden; only showContent makes it visible.
		mContent.setVisibility(View.GONE);
		int backgroundId = SPopupUIStateUtils.getSPopupBackgroundId(context);
		Drawable background = context.getResources().getDrawable(backgroundId);
		mContent.setBackgroundDrawable(background);

		mContainer.setMinimumWidth((int) SPopupUIStateUtils.getSPopupWidth(mActivity));
		addView(mContainer);
		// Runs last because the animation distances are read through mActivity, which is set at
		// the top of this method.
		initAnimationSet();
	}

	private void initShadow() {
		mTopShadow = new TextView(mActivity);
		// Both shadows are capped at 8 dip thick and start hidden.
		mTopShadow.setMaxHeight(SPopupUIStateUtils.dipToPixel(mActivity, 8));
		mTopShadow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mTopShadow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.spopup_portrait_shadow));
		mTopShadow.setVisibility(View.GONE);

		mLeftContentShadow = new TextView(mActivity);
		mLeftContentShadow.setMaxWidth(SPopupUIStateUtils.dipToPixel(mActivity, 8));
		mLeftContentShadow.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mLeftContentShadow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.spopup_landscape_shadow));
		mLeftContentShadow.setVisibility(View.GONE);
	}

	public void handleShadowState() {
		if (mActivity instanceof ISPopupActivity) {
			ISPopupManager manager = ((ISPopupActivity)mActivity).getSPopupManager();
			
			if(manager==null){
				// Without a manager, every shadow keeps its current visibility.
				return;
			}
			
			// Large screens: all three shadows are off.
			if (AndroidUtils.isLargeScreen(mActivity)) {
				mTopShadow.setVisibility(View.GONE);
				mLeftContentShadow.setVisibility(View.GONE);
				manager.setActionbarShadowVisibility(View.GONE);
			} else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mTopShadow.setVisibility(View.GONE);

				if (manager.isShowActionbar() && !manager.isActionbarFold()) {
					manager.setActionbarShadowVisibility(View.VISIBLE);
				} else {
					manager.setActionbarShadowVisibility(View.GONE);
				}

				// In this branch the left shadow is only switched on; if content is not shown, its
				// visibility is left as it was.
				if (manager.isShowSPopupContent()) {
					mLeftContentShadow.setVisibility(View.VISIBLE);
				}
			} else {
				manager.setActionbarShadowVisibility(View.GONE);
				mLeftContentShadow.setVisibility(View.GONE);
				// Portrait: the top shadow shows when the action bar is shown and unfolded, or
				// else when the content is shown.
				if (manager.isShowActionbar() && !manager.isActionbarFold()) {
					mTopShadow.setVisibility(View.VISIBLE);
				} else {
					if (manager.isShowSPopupContent()) {
						mTopShadow.setVisibility(View.VISIBLE);
					} else {
						mTopShadow.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void updateAllItemState() {
		if (mActivity instanceof ISPopupActivity) {
			ISPopupManager sManager = ((ISPopupActivity) mActivity)
					.getSPopupManager();
			if (sManager != null) {
				sManager.updateAllItemState();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent override anything but click floating window layout
		boolean isConsume = false;
		// A press that reaches this view while content is shown falls outside the holder, since
		// the holder consumes its own touches; it clears the action bar selection, starts the
		// slide-down and is consumed.
		if (isShowContent() && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mActivity instanceof ISPopupActivity) {
				ISPopupManager sManager = ((ISPopupActivity) mActivity)
						.getSPopupManager();
				if (sManager != null) {
					// clear user selected actionbar
					sManager.clearActionbarSelected();
				}
			}

			animateHideContent();
			isConsume = true;
		} else {
			// Any other event, or any press while no content is shown, gets LinearLayout's default
			// handling.
			isConsume = super.onTouchEvent(event);
		}

		return isConsume;
	}
}
