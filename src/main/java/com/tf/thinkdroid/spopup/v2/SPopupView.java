package com.tf.thinkdroid.spopup.v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.container.TabBar;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent.TabBarContentNDepthContentLayout;
import com.tf.thinkdroid.spopup.v2.item.TabItem;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

/**
 * <p>
 * SPopup view<br/>
 * View part of SPopup
 * </p>
 */
public final class SPopupView extends TabPopup {

	/** the context */
	Context context = null;

	/** the context the popup layouts build their views with */
	Context viewContext = null;

	/** the content view */
	BasePopupLayout contentView = null;

	/** the wrapping view */
	WrappingLayout wrappingLayout = null;

	/** hit testing bounds */
	Rect touchBounds = null;

	/** the current layout */
	int currentLayout = -1;

	/** outer container frame */
	private FrameLayout outerFrame = null;

	/** RTL supported container */
	private RTLSupportLinearLayout rtlContainer = null;

	/** flag to show whether the popup attached to root */
	private boolean contentAttached = false;

	/** the parent content */
	private ViewGroup contentParent = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 *        the context
	 */
	SPopupView(Context context) {
		// The context is cast to Activity here, before the instanceof check below, so a
		// non-Activity context fails with ClassCastException at this line.
		super(context);
		this.context = this.viewContext = context;
		View vself = ((Activity) this.context).getWindow().getDecorView();
		contentParent = (ViewGroup) vself.findViewById(android.R.id.content);
		if (canAnimate && this.context instanceof Activity) {
			// Reuses the frame and container when an earlier instance already rewrapped this
			// window, so the content view is wrapped only once per decor view.
			View outer = vself.findViewById(R.id.outer_frame);
			View rtl = vself.findViewById(R.id.rtl_container);
			if (outer != null && rtl != null) {
				outerFrame = (FrameLayout) outer;
				rtlContainer = (RTLSupportLinearLayout) rtl;
			} else {
				outerFrame = new FrameLayout(this.context);
				outerFrame.setId(R.id.outer_frame);
				outerFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				rtlContainer = new RTLSupportLinearLayout(this.context);
				rtlContainer.setId(R.id.rtl_container);
				rtlContainer.setOrientation(LinearLayout.HORIZONTAL);
				rtlContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

				// Moves the activity content into a horizontal container so the popup can sit
				// beside it as a sibling instead of overlapping it.
				ViewGroup parent = (ViewGroup) contentParent.getParent();
				parent.removeView(contentParent);
				rtlContainer.addView(contentParent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 1f));
				outerFrame.addView(rtlContainer);

				// The new wrapper takes over android.R.id.content so later lookups by that id find
				// the wrapper, and the moved view is renamed to org_content to keep the ids
				// distinct.
				LinearLayout contentValue = new LinearLayout(this.context);
				contentValue.setId(android.R.id.content);
				contentParent.setId(R.id.org_content);
				contentValue.addView(outerFrame);
				parent.addView(contentValue);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#layout()
	 */
	@Override
	public final void layout() {
		// Rebuilds for the last selected tab if there is one, otherwise for the first entry of the
		// layout id table.
		if (currentLayout != -1) {
			createContentView(idMap.get(currentLayout));
		} else {
			createContentView(idMap.values[0]);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#onTabSelected(int)
	 */
	@Override
	protected final void onTabSelected(int tabId) {
		boolean visible = isLayouted();
		if (visible) {
			ensureLayout(tabId);
			tabBar.findItemByActionId(tabId);

			int layoutId = idMap.get(tabId);
			tabBarContent.findItemByActionId(layoutId);
			// Switching tabs clears the recorded depth ids, so no depth view from the previous tab
			// stays marked as shown.
			getAnchor().shownDepthIds.clear();
			currentLayout = tabId;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#reset()
	 */
	@Override
	public final void reset() {
		if (!isLayouted()) {
			// The first reset with no content view places the popup on the first tab with no
			// explicit position.
			setPosition(idMap.keys[0], -1, -1);
		} else {

			if (DeviceUtils.isXHighDpi(context)) {
				// On extra-high-dpi devices a locked popup is hidden first when hidden is set,
				// then shown, so showLayout always runs from the hidden state.
				if (locked) {
					if (hidden) {
						contentView.hideLayout();
					}
					contentView.showLayout();
				}
			}
			// With -1 for both offsets, attachView uses the content view's own layout params.
			attachView(-1, -1);
			// if is except multi dock type(not xlarge)
			if (DeviceUtils.isXHighDpi(context) == false) {
				// set init to scaled-off
				contentView.hideLayout();
			}

			if (!expanded) {
				SPopupManager manager = getAnchor();
				if (manager != null) {
					if (manager.isDockedPopupShown()) {
						tabBarContent.collapse();
						tabBarContent.onComponenetStateChanged(ComponentStates.DOCKED);
					} else {
						tabBarContent.expand();
						tabBarContent.onComponenetStateChanged(ComponentStates.UNDOCKED);
					}
				}
			}
			super.reset();

			// set handle visible true if tabbar is in topmost position
			if (DeviceUtils.isXHighDpi(context) == false && contentParent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				tabBar.setTabHandleVisible(true);
			} else {
				tabBar.setTabHandleVisible(false);
			}

			tabBarContent.scrollToTop();
		}
	}

	/**
	 * Attach {@link View} <code>view</code> to its parent frame with
	 * <code>wrappingView</code>
	 * 
	 * @param tabX
	 *        the left off-center in <em>px</em>
	 * @param tabY
	 *        the top off-center in <em>px</em>
	 */
	private void attachView(int tabX, int tabY) {
		// Any negative top offset becomes -1.
		if (tabY < 0) {
			tabY = -1;
		}
		View view = getView();
		// In this mode the popup goes into the horizontal container beside the content; with
		// fullSize it is inserted at index 0, so it sits before the content.
		if (canAnimate && hidden) {
			if (view.getParent() == null) {
				if (fullSize) {
					rtlContainer.addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 0f));
				} else {
					rtlContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 0f));
				}
			}
		} else {
			if (view.getParent() == null) {
				if (wrappingLayout == null) {
					wrappingLayout = new WrappingLayout(this, context);
					wrappingLayout.setId(R.id.popup_wrapper);
					wrappingLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				RelativeLayout.LayoutParams params;
				// Explicit margins are used only when none of these hold; that branch casts
				// contentView to SidePopupLayout.
				if (DeviceUtils.isHighDpi(context) || canAnimate || tabX == -1) {
					params = contentView.createLayoutParams();
				} else {
					SidePopupLayout layout = (SidePopupLayout) contentView;
					if (RtlUtils.isRtl(layout.popupView.context)) {
						int[] sizeInfo = DeviceUtils.getDisplaySizeInfo(layout.popupView.context);
						int sizeSpLeft = sizeInfo[0];
						int padR = ThemeResources.getSeparatorWidth(layout.popupView.context);
						// In RTL, the offset is mirrored from the display edge and the separator
						// width is taken off. For example, a width of 1080, tabX 200 and separator
						// 4 give 876.
						tabX = sizeSpLeft - tabX - padR;
					}
					params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.leftMargin = tabX;
					params.topMargin = tabY;
				}
				wrappingLayout.addView(view, params);
				if (!canAnimate) {
					// Index 1 places the wrapper just above the first child of the content parent.
					contentParent.addView(wrappingLayout, 1);
				} else {
					if (expanded) {
						// When expanded the wrapper goes at index 1, otherwise it goes on top of
						// every child of the outer frame.
						outerFrame.addView(wrappingLayout, 1);
					} else {
						outerFrame.addView(wrappingLayout, outerFrame.getChildCount());
					}
				}
			}
		}
		contentAttached = true;
	}

	/*
	 * (non-Javadoc)
	 * @param tabId
	 *        the tab id, -1 if you don't want to change tab appearance
	 * @param x
	 *        the left off-center in <em>px</em>, -1 if you don't want to
	 *        specify new position
	 * @param y
	 *        the top off-center in <em>px</em>, -1 if you don't want to specify
	 *        new position
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#setPosition(int, int, int)
	 */
	@Override
	public final void setPosition(int tabId, int x, int y) {
		TabBar tabBar2 = tabBar;
		// Every visible tab is reset to normal. If exactly one is visible, it is disabled, since
		// there is nothing to switch to.
		if (tabBar2.tabs != null && tabBar2.tabs.size() > 0) {
			int lastIndex = 0;
			int actualIndex = 0;
			TabItem item = null;
			while (lastIndex < tabBar2.tabs.size()) {
				TabItem currentItem = (TabItem) tabBar2.tabs.get(lastIndex);
				// if view's visibility(View.VISIBLE)
				if (currentItem.getVisibility() == View.VISIBLE) {
					// set each visible tab's state to STATE_NORMAL
					currentItem.setState(TabItem.STATE_NORMAL);
					actualIndex++;
					item = currentItem;
				}
				lastIndex++;
			}
			if (actualIndex == 1) {
				// one-tab mode
				item.setState(TabItem.STATE_DISABLED);
			}
		}
		if (tabId != -1) {
			// -2 means reuse the selected tab; if no tab is selected, this falls back to reset.
			if (tabId == -2) {
				TabBar tabBar1 = this.tabBar;
				tabId = tabBar1.selectedTab;
				if (tabId == -1) {
					reset();
					return;
				}
			}
			// Values below 4808 are treated as 1-based indexes into the tab id table, so 1 maps to
			// tabIds[0]. Other values are used as tab ids as they are.
			if (tabId < 4808) {
				tabId = idMap.keys[tabId - 1];
			}

			ensureLayout(tabId);
			if (expanded) {
				if (enabled) {
					contentView.showLayout();
					// enabled is cleared after one showLayout, so the layout is shown only on the
					// first call while expanded.
					enabled = false;
				}
			}
			if (DeviceUtils.isXHighDpi(context)) {
				if (locked) {
					if (hidden) {
						contentView.hideLayout();
					}
					contentView.showLayout();
				}
			}
			if (x == -1) {
				attachView(-1, -1);
			} else {
				attachView(x, y);
			}
			// if is except multi dock type(not xlarge)
			if (canAnimate) {
				if (!DeviceUtils.isXHighDpi(context)) {
					// set init to scaled-off
					contentView.hideLayout();
				}
			}

			if (!expanded) {
				SPopupManager manager = getAnchor();
				if (manager != null) {
					if (manager.isDockedPopupShown()) {
						tabBarContent.collapse();
						tabBarContent.onComponenetStateChanged(ComponentStates.DOCKED);
					} else {
						tabBarContent.expand();
						tabBarContent.onComponenetStateChanged(ComponentStates.UNDOCKED);
					}
				}
			}

			tabBar.findItemByActionId(tabId);
			onTabSelected(tabId);
			currentLayout = tabId;
			super.reset();

			// set handle visible true if tabbar is in topmost position
			if (DeviceUtils.isXHighDpi(context) == false && contentParent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				tabBar.setTabHandleVisible(true);
			} else {
				tabBar.setTabHandleVisible(false);
			}

			tabBarContent.scrollToTop();
		} else {
			reset();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#hide()
	 */
	@Override
	public final void hide() {
		// When animation is on, hide does nothing until the outer frame and the RTL container
		// exist.
		if (!canAnimate || outerFrame != null && rtlContainer != null) {
			dismiss();
			detachView();
			// if is except multi dock type(not xlarge)
			if (!DeviceUtils.isXHighDpi(context)) {
				TabBarContent dc = tabBarContent;
				// If the content animation was interrupted, this marks it idle and recomputes the
				// height, so the next show starts from a settled height.
				if (!TabBarContent.animationIdle && dc.layout != null) {
					// update keep previous height
					TabBarContent.setAnimationIdle(true);
					TabBarContentNDepthContentLayout layout = dc.layout;
					dc.context.getResources().getConfiguration();
					layout.updateHeight();
				}
			}
			super.hide();
		}
	}

	/**
	 * Ensure layout of tab-id <code>tabId</code>
	 * 
	 * @param tabId
	 *        the tab id
	 */
	private void ensureLayout(int tabId) {
		// This does nothing once a content view exists or if the context is not an Activity. A
		// newly built view is taken off any parent so attachView can add it again.
		if (!isLayouted() && context instanceof Activity) {
			if (!isLayouted()) {
				int layoutId = idMap.get(tabId);
				createContentView(layoutId);
			}
			TabBar tab = tabBar;
			tab.findItemByActionId(tabId);
			View view = getView();
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
	}

	/**
	 * Create content view by given layout id
	 * 
	 * @param layoutId
	 *        the layout id
	 */
	private void createContentView(int layoutId) {
		if (DeviceUtils.isXHighDpi(context)) {
			// Only the side layout listens for content layout changes, because the listener casts
			// contentView to SidePopupLayout.
			contentView = new SidePopupLayout(this, context, layoutId);
			tabBarContent.getView().addOnLayoutChangeListener(new LayoutChangeListener());
		} else {
			contentView = new PortraitPopupLayout(this, context, layoutId);
		}
	}

	/**
	 * Detach the content view from its parent frame
	 */
	final void detachView() {
		View view = getView();
		if (view != null) {
			// Which branch removes the view must match where attachView placed it: the RTL
			// container, the outer frame, or the content parent.
			if (canAnimate && hidden) {
				if (view.getParent() != null) {
					if (view.getParent() == rtlContainer) {
						rtlContainer.removeView(view);
					}
				}
			} else if (canAnimate && wrappingLayout != null && wrappingLayout.getParent() == outerFrame) {
				wrappingLayout.removeAllViews();
				outerFrame.removeView(wrappingLayout);
			} else if (wrappingLayout != null) {
				wrappingLayout.removeAllViews();
				contentParent.removeView(wrappingLayout);
			}
		}
		contentAttached = false;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tf.thinkdroid.spopup.v2.TabPopup#attachContent(android.view.View,
	 * int)
	 */
	@Override
	public final void attachContent(View view, int tabId) {
		super.attachContent(view, tabId);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tf.thinkdroid.spopup.v2.TabPopup#detachContent(android.view.View,
	 * int)
	 */
	@Override
	public final void detachContent(View view, int tabId) {
		super.detachContent(view, tabId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#onDocked()
	 */
	@Override
	public final void onDocked() {
		if (canAnimate) {
			contentView.showLayout();
			tabBar.onComponenetStateChanged(ComponentStates.DOCKED);
			tabBarContent.onComponenetStateChanged(ComponentStates.DOCKED);
			super.onDocked();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#onLayoutChanged(int)
	 */
	@Override
	public final void onLayoutChanged(int intrinsicHeight) {
		tabBarContent.setClampedHeight(intrinsicHeight);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#onUndocked()
	 */
	@Override
	public final void onUndocked() {
		contentView.hideLayout();
		tabBar.onComponenetStateChanged(ComponentStates.UNDOCKED);
		tabBarContent.onComponenetStateChanged(ComponentStates.UNDOCKED);
		super.onUndocked();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#adjustTo(int)
	 */
	@Override
	public final void adjustTo(int gravity) {
		// In RTL the meaning of left and right is swapped: LEFT means full size in LTR but not in
		// RTL.
		if (gravity == Gravity.LEFT) {
			if (RtlUtils.isRtl(context)) {
				setFullSize(false);
			} else {
				setFullSize(true);
			}
		} else if (gravity == Gravity.RIGHT) {
			if (RtlUtils.isRtl(context)) {
				setFullSize(true);
			} else {
				setFullSize(false);
			}
		} else {
			// Any gravity other than LEFT or RIGHT is rejected.
			throw new RuntimeException("You should call with only Gravity.LEFT or Gravity.RIGHT");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#getView()
	 */
	@Override
	public final View getView() {
		return contentView;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#isLayouted()
	 */
	@Override
	public final boolean isLayouted() {
		return contentView != null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#getState()
	 */
	@Override
	public final int getState() {
		// This is the inverse of adjustTo: LEFT when fullSize is set in LTR, or when it is not set
		// in RTL.
		int temp = Gravity.RIGHT;
		if (RtlUtils.isRtl(context)) {
			if (!fullSize) {
				temp = Gravity.LEFT;
			}
		} else {
			if (fullSize) {
				temp = Gravity.LEFT;
			}
		}
		return temp;
	}

	/**
	 * Tells the popup's state listeners whether it is now docked (locked) or not.
	 */
	final void dispatchStateChanged() {
		if (locked) {
			super.onDocked();
		} else {
			super.onUndocked();
		}
	}

	public final void activate() {
		// locked is the value that isDocked reports.
		this.locked = true;
		tabBarContent.refreshLayout();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#isPinned()
	 */
	@Override
	public final boolean isPinned() {
		return contentAttached;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#isExpanded()
	 */
	@Override
	public final boolean isExpanded() {
		return hidden;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#isDocked()
	 */
	@Override
	public final boolean isDocked() {
		return locked;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#dismiss()
	 */
	@Override
	public final void dismiss() {
		SPopupManager manager = getAnchor();
		TabBarContentNDepthContentLayout layout;
		// Depth tabs are cleared only when some depth id is visible.
		if (manager.findVisibleDepthId() != -1) {
			layout = (TabBarContentNDepthContentLayout) tabBarContent.getView();
			// clear visible tabs
			if (layout != null) {
				layout.clearTabs();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.TabPopup#releaseLayout()
	 */
	@Override
	public final void releaseLayout() {

		if (isLayouted()) {
			BasePopupLayout popupContentLayout = contentView;
			// The parents of the tab bar and its content are emptied as well, so both views can be
			// added to a new layout later.
			popupContentLayout.removeAllViews();
			ViewGroup parent = (ViewGroup) tabBar.getView().getParent();
			if (parent != null) {
				parent.removeAllViews();
			}

			parent = (ViewGroup) tabBarContent.getView().getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
		contentView = null;
	}

	/**
	 * The listener to be notified when the layout is changed
	 */
	private class LayoutChangeListener implements View.OnLayoutChangeListener {

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
				int oldBottom) {
			// Both updates are posted so they run after the current layout pass, when the measured
			// sizes are final.
			final int _bot = bottom;
			final TabBarContent dc = tabBarContent;
			dc.getView().post(new Runnable() {

				@SuppressWarnings("synthetic-access")
				@Override
				public void run() {
					dc.setClampedHeight(_bot);
				}
			});
			final SidePopupLayout _view = (SidePopupLayout) contentView;
			_view.getView().post(new Runnable() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void run() {
					int height = 0, width = 0;
					if (_view.getView().getBackground() != null) {
						// The background padding is included only if the drawable reports padding.
						if (_view.getView().getBackground().getPadding(_view.pad)) {
							height += _view.pad.top + _view.pad.bottom;
							width += _view.pad.left + _view.pad.right;
						}
					}
					width += _view.mContentView.getView().getMeasuredWidth();
					height += _view.mContentView.getView().getMeasuredHeight();

					// redraw runs only when the intrinsic size actually changed, which stops a
					// loop of layout change and redraw.
					if (_view.getIntrinsicWidth() != width || _view.getIntrinsicHeight() != height) {
						_view.setIntrinsicWidth(width);
						_view.setIntrinsicHeight(height);
						dc.redraw();
					}
				}
			});

		}
	}

	/**
	 * The layout to wrap popup's content contains inner popup view
	 */
	public static class WrappingLayout extends RTLSupportRelativeLayout {
		final SPopupView popup;

		public WrappingLayout(SPopupView popup, Context context) {
			super(context);
			this.popup = popup;
			this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

				@SuppressWarnings("synthetic-access")
				@Override
				public void onViewDetachedFromWindow(View v) {
					// The cached hit bounds are dropped on detach or configuration change, so the
					// next ACTION_DOWN computes them again from the current geometry.
					WrappingLayout.this.popup.touchBounds = null;
				}

				@Override
				public void onViewAttachedToWindow(View v) {
				}
			});
		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			// If configuration is changed, reset the hit testing bounds
			popup.touchBounds = null;
		}

		/*
		 * (non-Javadoc)
		 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean retValue = true;
			float x = event.getX();
			float y = event.getY();
			boolean outside = false;
			// Hit testing with the popup bounds happens only on ACTION_DOWN while not locked;
			// other events are only routed by the cached bounds.
			if (event.getAction() == MotionEvent.ACTION_DOWN && !popup.locked) {
				if (!popup.active) {
					retValue = super.onTouchEvent(event);
				} else {
					if (popup.touchBounds == null) {
						// don't consider separator
						if (!DeviceUtils.isXHighDpi(popup.context)) {
							// substract separator height
							int height = popup.contentView.getBottom() - popup.tabBarContent.getView().getBottom();
							popup.touchBounds = new Rect(popup.contentView.getLeft(), height, popup.contentView.getRight(), popup.contentView.getBottom());
						} else {
							popup.touchBounds = new Rect(popup.contentView.getLeft(), popup.contentView.getTop(), popup.contentView.getRight(), popup.contentView.getBottom());
						}
					}

					if (x < popup.touchBounds.left || x > popup.touchBounds.right || y < popup.touchBounds.top || y > popup.touchBounds.bottom) {
						outside = true;
					}

					if (outside) {
						// should hide popup when it is not in dock state
						popup.hide();
						// closed
						if (popup.dirty) {
							// click event show not be passed to here!
							return retValue;
						}
						retValue = super.onTouchEvent(event);
					}
				}
			} else {
				if (popup.touchBounds != null && x >= popup.touchBounds.left && x <= popup.touchBounds.right && y >= popup.touchBounds.top
						&& y <= popup.touchBounds.bottom) {
					// this event should be passed to the popup view
					retValue = true;
				} else {
					retValue = super.onTouchEvent(event);
				}
			}

			return retValue;
		}
	}

	/**
	 * Set inner popup's visibility<br/>
	 * <ul>
	 * <li>{@linkplain View#VISIBLE}</li>
	 * <li>{@linkplain View#INVISIBLE}</li>
	 * <li>{@linkplain View#GONE}</li>
	 * </ul>
	 * 
	 * @param visibility
	 *        the visibility to set
	 */
	@Override
	public final void setVisibility(int visibility) {
		if (contentView != null) {
			contentView.setVisibility(visibility);
		}
	}

}
