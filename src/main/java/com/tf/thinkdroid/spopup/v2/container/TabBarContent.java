/*
 * Groups TabBar2 components under computed ids and builds the popup view that shows one selected
 * bar at a time, with a depth view that can be laid over it. The outer FrameLayout holds a
 * TabBarContentLayout (two divider strips around a scrolling or plain vertical container for the
 * bar) and a DepthWrapper for the depth view. Heights come from density, orientation and the
 * static decorHeight, maxHeight and compactHeight fields, which every instance shares, as it does
 * animationIdle. Components must be added before layout(), since the tab layout reads
 * scrollableTabs and the components map when it is built. Touches go to the depth wrapper while it
 * is attached and to the tab layout otherwise.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;
import java.util.ArrayList;

public final class TabBarContent extends ItemContainer {
  public TabBarContent(Context context) {
    this.context = context;
    components = new SparseArray(5);
  }

  /**
   * Maps each component id (see addComponent) to its TabBar2; the tab index used throughout this
   * class is one of these keys, not a slot number.
   */
  public SparseArray components = null;
  /**
   * Next free slot; it only grows, so each added bar gets an id above the previous one.
   */
  private int slotCounter = 0;
  public Context context = null;
  public TabBarContentNDepthContentLayout layout = null;

  /**
   * Id of the item that showTab unchecks on the selected bar when it closes the depth view; -1
   * means none.
   */
  public int pendingTab = -1;

  /**
   * While true, applyHeight still records heights but leaves the layout params alone; set by
   * collapse and cleared by expand.
   */
  boolean suspended = false;
  /**
   * Read once when the TabBarContentLayout is built; a ListTabBar added before layout() turns
   * scrolling off.
   */
  boolean scrollableTabs = true;

  public int pendingCount = 0;
  /**
   * setHeight and setClampedHeight change the height only while this is 0.
   */
  public int animationState = 0;
  public boolean animating = false;
  /**
   * Static, so every instance shares it; while false, portrait height uses maxHeight instead of
   * compactHeight.
   */
  public static boolean animationIdle = true;
  /**
   * These heights are static and shared by all instances; findItemByActionId, updateMaxHeight and
   * updateCompactHeight write them.
   */
  static int decorHeight = 0;
  static int maxHeight = 0;
  static int compactHeight = 0;

  // The argument is ignored; the flag is always set back to idle.
  public static void setAnimationIdle(boolean idle) {
    animationIdle = true;
  }

  // Always clears the flag, whatever value is passed.
  static boolean resetAnimating(TabBarContent content, boolean value) {
    content.animating = false;
    return false;
  }

  // Always clears the pending tab, whatever value is passed.
  static int resetPendingTab(TabBarContent content, int value) {
    content.pendingTab = -1;
    return -1;
  }

  // Always clears the pending count, whatever value is passed.
  public static int resetPendingCount(TabBarContent content, int count) {
    content.pendingCount = 0;
    return 0;
  }

  /**
   * The listeners are created once per instance and keep a reference to it, so the animations
   * started by animateShow and animateHide report back to this content.
   */
  View.OnLayoutChangeListener decorLayoutListener = new DecorHeightChangeListener(this);

  Animation.AnimationListener showListener = new TabBarShowAnimationListener(this);

  Animation.AnimationListener hideListener = new TabBarHideAnimationListener(this);

  public View.OnLayoutChangeListener tabLayoutListener = null;

  /**
   * Lays the content out again after the popup around it changed size.
   */
  public final void redraw() {
    // The null check lets this run before layout() or after releaseLayout(); refreshLayout has no
    // such check and needs a built layout.
    if (layout != null) {
      layout.refreshHeight();
      layout.requestLayout();
    }
  }

  public final void refreshLayout() {
    layout.refreshHeight();
  }

  /**
   * Registers a bar and returns its id. For mId 1000, slots 0, 1 and 2 give 1002, 1438 and 1874.
   */
  public final int addComponent(TabBar2 tabbar2) {
    // child ids are encoded as mId + 2 + slot * 436
    int id = mId + 2 + (slotCounter * 436);
    ComponentLimits.checkLimit(mId, id);
    components.put(id, tabbar2);
    slotCounter++;

    // The bar gets this container's listeners and its parent link before addChildren, so it is
    // fully wired when it is added.
    this.handoverListenerTo(tabbar2);
    tabbar2.setId(id);
    tabbar2.parent = this;
    if (tabbar2 instanceof ListTabBar) {
      scrollableTabs = false;
    }

    addChildren(tabbar2);
    return id;
  }

  /**
   * applyHeight runs before suspended is set, because it skips the layout params once suspended is
   * true; -1 then reaches the params as MATCH_PARENT, while savedHeight keeps its last positive
   * value.
   */
  public final void collapse() {
    layout.applyHeight(-1);
    suspended = true;
  }

  /**
   * The flag is cleared first, so the height that refreshHeight computes is written to the layout
   * params.
   */
  public final void expand() {
    suspended = false;
    layout.refreshHeight();
  }

  public final void scrollToTop() {
    layout.tabLayout.scrollView.scrollTo(0, 0);
  }

  @Override
  public final ListenableItem findItemById(int itemId) {
    // Asks each bar in turn and returns the first match, or null when no bar knows the id or there
    // are no bars.
    ListenableItem item = null;
    for (int i = 0; i < components.size(); i++) {
      item = ((TabBar2) components.valueAt(i)).findItemById(itemId);
      if (item != null) {
        break;
      }
    }
    return item;
  }

  @Override
  public final Component findChildById(int baseIndex) {
    if (baseIndex == mId) {
      return this;
    } else {
      // The offset from the first bar id, divided by 436, is used as the bar's position in
      // components: for mId 1000, id 1440 gives 438 and position 1.
      int index = baseIndex - mId - 2;
      if (index >= 0 && index % 436 >= 0) {
        return ((TabBar2) components.valueAt(index / 436)).findChildById(baseIndex);
      } else {
        return null;
      }
    }
  }

  /**
   * Builds the layout with the given tab on the first call and only switches tab on later calls;
   * the argument is a component key, such as mId + 2 from layout().
   */
  public final void findItemByActionId(int defaultSelectedIndex) {
    if (layout == null) {
      layout = new TabBarContentNDepthContentLayout(this, this.context,
          defaultSelectedIndex);

      layout.setId(2131492899);
    } else {
      TabBarContentNDepthContentLayout.switchTab(layout, defaultSelectedIndex, false);
    }

    final Activity activity = (Activity) this.context;
    // On Samsung devices the decor height is read through an attach listener; elsewhere it is read
    // at once, and updateCompactHeight then uses it.
    if (DeviceVendor.isSamsung()) {
      layout.addOnAttachStateChangeListener(new DecorLayoutAttachListener(this, activity));
    } else {
      decorHeight = activity.getWindow().getDecorView().getHeight();
    }
  }

  @Override
  public final ItemContainer createContainerFor(BaseItem item) {
    return null;
  }

  public final void setHeight(int height) {
    if (animationState == 0) {
      layout.applyHeight(height);
    }
  }

  /**
   * Caps the height at the max-height dimension: with a cap of 600, 800 is applied as 600 and 450
   * as 450.
   */
  public final void setClampedHeight(int height) {
    if (layout != null && animationState == 0) {
      int maxHeight = context.getResources().getDimensionPixelSize(2131296532);
      if (height < maxHeight) {
        layout.applyHeight(height);
      } else {
        layout.applyHeight(maxHeight);
      }
    }
  }

  @Override
  public final View getView() {
    return layout;
  }

  @Override
  public final boolean isLayouted() {
    return layout != null;
  }

  @Override
  public final void layout() {
    // The first bar is stored under its id, mId + 2, not under slot 0.
    findItemByActionId(mId + 2);
  }

  @Override
  public final void releaseLayout() {
    layout = null;
  }

  @Override
  public final void onComponenetStateChanged(ComponentStates state, Object... params) {
    switch (state) {
      case DOCKED: {
        // Both cases need a built layout; the depth content, if open, gets the state before the
        // bars do.
        DepthContent.DepthContentLayout depthLayout = this.layout.depthWrapper.getDepthLayout();
        if (depthLayout != null) {
          depthLayout.content.onComponenetStateChanged(ComponentStates.DOCKED);
        }
        for (int i = 0; i < components.size(); i++) {
          ((TabBar2) components.valueAt(i)).onComponenetStateChanged(state, params);
        }
        break;
      }
      case UNDOCKED: {
        DepthContent.DepthContentLayout depthLayout = this.layout.depthWrapper.getDepthLayout();
        if (depthLayout != null) {
          depthLayout.content.onComponenetStateChanged(ComponentStates.UNDOCKED);
        }
        for (int i = 0; i < components.size(); i++) {
          ((TabBar2) components.valueAt(i)).onComponenetStateChanged(state, params);
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Outer frame that holds the tab layout and, while open, the depth wrapper, and that owns the
   * height logic for both.
   */
  public static class TabBarContentNDepthContentLayout extends FrameLayout
  {
      public final TabBarContent owner;
      public TabBarContentLayout tabLayout = null;
      public DepthWrapper depthWrapper = null;
      /**
       * Last height passed to applyHeight; only positive values are stored, so -1 (MATCH_PARENT)
       * never replaces it.
       */
      public int savedHeight = -1;
      /**
       * Height computed for the current tab; showTab compares it with the old value to decide
       * whether to apply it.
       */
      int currentHeight = -1;
      private boolean pendingFlag = false;
      private int pendingIndex = -1;
      /**
       * Becomes 1 when a depth close animation starts; showTab starts one only while this is 0.
       */
      public int animationState = 0;
      Resources resources = null;
      /**
       * Cap from the same dimension that setClampedHeight uses; measureBottom and updateHeight
       * clamp to it.
       */
      public int maxHeight = -1;

      /**
       * The order matters: maxHeight must be set before updateHeight clamps against it, and the
       * tab layout must exist before updateHeight measures it.
       */
      public TabBarContentNDepthContentLayout(TabBarContent content, Context context, int tabIndex)
      {
          super(context);
          owner=content;

          resources = getResources();
          maxHeight = resources.getDimensionPixelSize(2131296532);
          tabLayout = new TabBarContentLayout(content,content.context,tabIndex);
          getResources().getConfiguration();
          updateHeight();
          addView(tabLayout);

          // The wrapper is created here but not added to this frame; its parent is checked later
          // to route touches.
          depthWrapper = new DepthWrapper(content, content.context);
          depthWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                  LinearLayout.LayoutParams.MATCH_PARENT));
          // Taken from the params that updateHeight just set, so applyHeight skips a second write
          // of the same height.
          savedHeight = getLayoutParams().height;

          // The tab layout already selected this tab, so selectTab returns at once; the call still
          // runs the height logic.
          showTab(tabIndex, false);
      }

      /**
       * With keepDepth true, the tab is switched and listeners are notified, with no depth
       * handling. With false, any open depth view is closed first and the height is then
       * recalculated.
       */
      final void showTab(int tabIndex, boolean keepDepth)
      {
          if (keepDepth)
          {
              tabLayout.selectTab(tabIndex);
              for (PopupEventListener listener : (ArrayList<PopupEventListener>) owner.mListeners)
              {
                  if (listener instanceof PopupListener)
                      ((PopupListener) listener).onTabActionContentChanged(-1, tabIndex);
              }
              // Only the measured height is stored here; it is not applied to the layout.
              currentHeight = measureBottom(tabLayout);
          }
          else
          {
              // An open depth view is closed before the tab changes: when an animation is flagged
              // the flag is only cleared, otherwise the close animation starts.
              if (depthWrapper.getChildCount() > 0)
              {
                  if (owner.animating)
                  {
                      TabBarContent.resetAnimating(owner, false);
                  }
                  else
                  {
                      // The selected index is a component key, so components.get finds the
                      // selected bar directly.
                      int selectedTabIndex = owner.layout.getSelectedIndex();

                      Animation closeAnimation = AnimationUtils.loadAnimation(owner.context, 2130968600);
                      closeAnimation.setAnimationListener(new DepthWrapperCloseAnimationListener(this));
                      if (animationState == 0)
                      {
                          depthWrapper.startAnimation(closeAnimation);
                          animationState = 1;
                          ((TabBar2) owner.components.get(selectedTabIndex)).setItemChecked(owner.pendingTab, false);
                          TabBarContent.resetPendingTab(owner, -1);
                          pendingFlag = false;
                          pendingIndex = -1;
                      }
                  }
              }

              // The height is computed after the tab switch, for the newly selected bar.
              tabLayout.selectTab(tabIndex);

              int previousHeight = currentHeight;
              // Extra-high density measures the bar; portrait uses the compact or max height; any
              // other case keeps the previous height, so nothing changes.
              if (DeviceUtils.isXHighDpi(owner.context))
              {
                  currentHeight = measureBottom(tabLayout);
              }
              else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
              {
                  if (TabBarContent.animationIdle)
                  {
                      updateCompactHeight();
                      currentHeight = TabBarContent.compactHeight;
                  }
                  else
                  {
                      currentHeight = TabBarContent.maxHeight;
                  }
              }

              // The depth child is still attached at this point, so the height is applied even
              // when it did not change; applyHeight itself skips it if it equals savedHeight.
              if (depthWrapper.getChildCount() > 0)
              {
                  applyHeight(currentHeight);
              }

              if (previousHeight != currentHeight)
              {
                  applyHeight(currentHeight);
              }

              tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
          }
      }

      /**
       * Removes the wrapper from this frame when it holds fewer than two views, then removes the
       * given view from the wrapper and tells the ValueListeners.
       */
      public final void removeTabView(View view)
      {
          if (getChildCount() > 0 && depthWrapper.getChildCount() < 2)
          {
              removeView(depthWrapper);

              // On extra-high density a view tagged GridItemHeight has its minimum heights reset
              // across the layouts; any other view makes the tab layout be measured again.
              if (DeviceUtils.isXHighDpi(owner.context))
              {
                  if (view.getTag() != null)
                  {
                      if (view.getTag().equals("GridItemHeight"))
                      {
                          view.setMinimumHeight(0);
                          owner.layout.setMinimumHeight(0);
                          owner.layout.depthWrapper.setMinimumHeight(0);
                          owner.layout.tabLayout.setMinimumHeight(0);
                      }
                  }
                  else
                  {
                      currentHeight = measureBottom(tabLayout);
                  }
              }
              applyHeight(currentHeight);
              tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
          }

          // Runs even when the wrapper was not detached above, so a view is removed whenever the
          // wrapper still holds one.
          if (depthWrapper.getChildCount() > 0)
          {
              depthWrapper.removeView(view);
          }
          notifyListeners();
      }

      /**
       * Closes the depth view at once, with no animation: the wrapper is detached and emptied,
       * then the height and focus handling are restored.
       */
      public final void clearTabs()
      {
          if (getChildCount() > 0)
          {
              if (depthWrapper.getChildCount() > 0)
              {
                  View child = depthWrapper.getChildAt(0);
                  if (child != null && child.getTag() != null && child.getTag().equals("GridItemHeight"))
                  {
                      child.setMinimumHeight(0);
                      owner.layout.setMinimumHeight(0);
                      owner.layout.depthWrapper.setMinimumHeight(0);
                      owner.layout.tabLayout.setMinimumHeight(0);
                  }
              }

              // removeView detaches the wrapper from this frame; removeAllViews then empties it
              // and clears its child field.
              removeView(depthWrapper);
              depthWrapper.removeAllViews();
              notifyListeners();
              applyHeight(currentHeight);
              tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
          }
      }

      public final int getSelectedIndex()
      {
          return tabLayout.selectedIndex;
      }

      /**
       * Width defaults to -1 (MATCH_PARENT) and becomes the tab bar width dimension in landscape
       * and on extra-high density.
       */
      public final void updateHeight()
      {
          int width = -1;
          int tabBarWidth = resources.getDimensionPixelSize(2131296516);
          int height;
          if (!DeviceUtils.isXHighDpi(owner.context))
          {
              if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
              {
                  if (!TabBarContent.animationIdle)
                  {
                      height = TabBarContent.maxHeight;
                  }
                  else
                  {
                      updateCompactHeight();
                      height = TabBarContent.compactHeight;
                  }
              }
              else
              {
                  // In landscape, and while suspended on extra-high density, the height is -1 so
                  // the bar fills its parent.
                  height = -1;
                  width = tabBarWidth;
              }
          }
          else if (owner.suspended)
          {
              height = -1;
              width = tabBarWidth;
          }
          else
          {
              // Measured heights at or below 0 or at or above the cap use the cap: with a cap of
              // 600, 450 stays 450, while 0 and 700 both become 600.
              currentHeight = measureBottom(tabLayout);
              if ((currentHeight <= 0) || (currentHeight >= maxHeight))
                  height = maxHeight;
              else
                  height = currentHeight;
              width = tabBarWidth;
          }
          // New params carry the height, and applyHeight then sets it on the tab layout too, but
          // only if it differs from savedHeight.
          setLayoutParams(new LinearLayout.LayoutParams(width, height));
          applyHeight(height);
          currentHeight = height;
      }

      /**
       * Both animations run for 200 ms with a linear interpolator on the owner's current layout,
       * and report to the owner's listeners.
       */
      public static void animateShow(TabBarContentNDepthContentLayout layout)
      {
          Animation animation = new TabBarShowAnimation(layout);
          animation.setDuration(200L);
          animation.setInterpolator(new LinearInterpolator());
          animation.setAnimationListener(layout.owner.showListener);
          layout.owner.layout.startAnimation(animation);
      }

      public static void animateHide(TabBarContentNDepthContentLayout layout)
      {
          Animation animation = new TabBarHideAnimation(layout);
          animation.setAnimationListener(layout.owner.hideListener);
          animation.setInterpolator(new LinearInterpolator());
          animation.setDuration(200L);
          // Cleared before the hide starts, so portrait heights use maxHeight until
          // setAnimationIdle restores the flag.
          TabBarContent.animationIdle = false;
          layout.owner.layout.startAnimation(animation);
      }

      // maximum height is the decor height minus the action bar and the title bar
      static void updateMaxHeight(TabBarContentNDepthContentLayout layout)
      {
          Activity activity = (Activity)layout.owner.context;
          View decorView = activity.getWindow().getDecorView();
          DisplayMetrics displayMetrics = new DisplayMetrics();
          activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
          int actionBarHeight = activity.getActionBar().isShowing() ? activity.getActionBar().getHeight() : 0;
          int titleBarHeight = layout.resources.getDimensionPixelSize(2131296514);
          // Written to the shared static field; for example a decor of 1920 with an action bar of
          // 168 and a title bar of 96 gives 1656.
          TabBarContent.maxHeight = decorView.getHeight() - actionBarHeight - titleBarHeight;
      }

      // the pending flag is ignored; the tab is always shown without pending
      static void switchTab(TabBarContentNDepthContentLayout layout, int index, boolean pending)
      {
          layout.showTab(index, false);
      }

      /**
       * Sets compactHeight to the dimension cap, or to the space left below the action and title
       * bars when that is smaller.
       */
      private void updateCompactHeight()
      {
          Activity activity = (Activity)owner.context;
          Resources res = getResources();
          DisplayMetrics displayMetrics = new DisplayMetrics();
          activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
          int actionBarHeight;
          if (activity.getActionBar().isShowing())
              actionBarHeight = activity.getActionBar().getHeight();
          else
              actionBarHeight = 0;
          int titleBarHeight = res.getDimensionPixelSize(2131296514);
          // For example a decor of 1000, an action bar of 100, a title bar of 50 and a cap of 900:
          // 1000 is below 1050, so the result is 850; with a decor of 1200 it is 900.
          if (TabBarContent.decorHeight < actionBarHeight + titleBarHeight + res.getDimensionPixelSize(2131296532))
              TabBarContent.compactHeight = TabBarContent.decorHeight - actionBarHeight - titleBarHeight;
          else
              TabBarContent.compactHeight = res.getDimensionPixelSize(2131296532);
      }

      /**
       * Tells each ValueListener, in SINGLE mode, with this frame's id.
       */
      final void notifyListeners()
      {
          if (owner.mListeners != null)
          {
              for (PopupEventListener listener : (ArrayList<PopupEventListener>) owner.mListeners)
              {
                  if (listener instanceof ValueListener)
                      ((ValueListener) listener).onValueChanged(GalleryItem.Mode.SINGLE, getId());
              }
          }
      }

      public int measureBottom(View view)
      {
          Rect bounds = DeviceUtils.measureView(view);
          // The bottom is capped only when it is above both savedHeight and maxHeight: with 800
          // and 600, a bottom of 700 stays 700 and 900 becomes 600.
          if (bounds.bottom > savedHeight && bounds.bottom > maxHeight)
              bounds.bottom = maxHeight;

          return bounds.bottom;
      }

      /**
       * Equal heights are skipped, which keeps repeated calls from setShowTab and updateHeight
       * from re-requesting layout.
       */
      public final void applyHeight(int height)
      {
          if (savedHeight != height)
          {
              if (height > 0)
                  savedHeight = height;
              // While suspended the height is recorded but not applied; expand then recomputes it
              // through refreshHeight.
              if (!owner.suspended)
              {
                  ViewGroup.LayoutParams layoutParams = getLayoutParams();
                  layoutParams.height = height;
                  setLayoutParams(layoutParams);
                  ViewGroup.LayoutParams tabLayoutParams = tabLayout.getLayoutParams();
                  tabLayoutParams.height = height;
                  tabLayout.setLayoutParams(tabLayoutParams);
              }
          }
      }

      public final void refreshHeight()
      {
          owner.context.getResources().getConfiguration();
          updateHeight();
      }

      /**
       * FrameLayout dispatch is bypassed: all events go to the depth wrapper while it has a
       * parent, and to the tab layout otherwise.
       */
      @Override
      public boolean dispatchTouchEvent(MotionEvent event)
      {
          return depthWrapper.getParent() != null ? depthWrapper.dispatchTouchEvent(event) : tabLayout.dispatchTouchEvent(event);
      }

      @Override
      protected void onConfigurationChanged(Configuration configuration)
      {
          // The height is recomputed for the new orientation before the superclass handles the
          // change.
          updateHeight();
          super.onConfigurationChanged(configuration);
      }

  }

  /**
   * Holds the depth view over the tab layout; touches outside that view go to the tab layout, and
   * a tap outside closes the depth view.
   */
  public static final class DepthWrapper extends RTLSupportRelativeLayout
  {
    final TabBarContent owner;
    /**
     * Distance in pixels that a touch must move before it counts as a drag; read from a dimension.
     */
    private int touchSlop = -1;
    /**
     * The last view passed to addView; any removeView or removeAllViews clears it, whichever view
     * is removed.
     */
    private View child = null;
    private float downX = 0;
    private float downY = 0;
    private boolean dragged = false;
    /**
     * Bounds of the child, captured at the first touch that finds a child and reused for later
     * touches.
     */
    private Rect childBounds = null;

    public DepthWrapper(TabBarContent content, Context context)
    {
      super(context);
      owner = content;
      touchSlop = getResources().getDimensionPixelSize(2131296540);
    }

    public static View getChild(DepthWrapper wrapper)
    {
      return wrapper.child;
    }

    public final DepthContent.DepthContentLayout getDepthLayout()
    {
      if (child != null && child instanceof DepthContent.DepthContentLayout) {
        return (DepthContent.DepthContentLayout) child;
      }
      return null;
    }

    @Override
    public final void addView(View child)
    {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      // Every added view fills the wrapper and is pinned to its right, top and bottom edges.
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.child = child;
      super.addView(child, params);
    }

    @Override
    public final void removeAllViews()
    {
      child = null;
      super.removeAllViews();
    }

    @Override
    public final void removeView(View view)
    {
      child = null;
      super.removeView(view);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
      // Touches strictly inside the child bounds get the default handling; edge points count as
      // outside.
      if (childBounds == null && child != null) {
        childBounds = new Rect(child.getLeft(), child.getTop(), child.getRight(),
            child.getBottom());
      }

      float curX = ev.getX();
      float curY = ev.getY();

      if (childBounds != null && curX > childBounds.left
          && curX < childBounds.right && curY > childBounds.top
          && curY < childBounds.bottom) {
        return super.onTouchEvent(ev);
      }

      // touches outside the child are forwarded to the tab layout
      final int action = ev.getAction();
      // The down position is kept so the move checks can measure the distance from it.
      if (action == MotionEvent.ACTION_DOWN) {
        downX = ev.getX();
        downY = ev.getY();

        owner.layout.tabLayout.dispatchTouchEvent(ev);
        return true;
      } else if (action == MotionEvent.ACTION_MOVE) {
        float currX = ev.getX();
        float currY = ev.getY();

        // With a slop of 24, a down at (10, 10) and a move to (40, 12) gives an x distance of 30,
        // so the gesture becomes a drag.
        if (Math.abs(currX - downX) > touchSlop
            || Math.abs(currY - downY) > touchSlop) {
          dragged = true;
        }

        owner.layout.tabLayout.dispatchTouchEvent(ev);
        return true;
      } else if (action == MotionEvent.ACTION_UP) {
        // A drag ending outside the child goes to the tab layout; a tap outside instead reselects
        // the current tab, which closes the depth view through showTab.
        if (dragged) {
          owner.layout.tabLayout.dispatchTouchEvent(ev);
        } else {
          TabBarContentNDepthContentLayout.switchTab(owner.layout,
              owner.layout.getSelectedIndex(), false);
        }
        dragged = false;

        return true;
      }
      return super.onTouchEvent(ev);
    }
  }

  /**
   * Horizontal row of a divider strip, the tab container (inside a ScrollView when scrollableTabs
   * is set) and another divider strip.
   */
  public static final class TabBarContentLayout extends LinearLayout
  {
      final TabBarContent owner;
      /**
       * Component key of the bar shown now; -1 until the first selectTab.
       */
      int selectedIndex = -1;
      private LinearLayout tabContainer = null;
      ScrollView scrollView = null;

      public TabBarContentLayout(TabBarContent content, Context context, int tabIndex)
      {
          super(context);
          owner=content;

          Resources res = getResources();
          int bgColor = res.getColor(2131427464);
          int dividerColor = res.getColor(2131427449);
          int dividerWidth = res.getDimensionPixelSize(2131296530);

          setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                  FrameLayout.LayoutParams.WRAP_CONTENT));
          setOrientation(HORIZONTAL);
          setBackgroundColor(bgColor);

          View leftFrame = new View(owner.context);
          leftFrame.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth,
                  LinearLayout.LayoutParams.MATCH_PARENT));
          leftFrame.setBackgroundColor(dividerColor);

          View rightFrame = new View(owner.context);
          rightFrame.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth,
                  LinearLayout.LayoutParams.MATCH_PARENT));
          rightFrame.setBackgroundColor(dividerColor);

          scrollView = new ScrollView(owner.context);
          scrollView.setLayoutParams(new LinearLayout.LayoutParams(0,
                  LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));

          tabContainer = new LinearLayout(owner.context);
          tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                  LinearLayout.LayoutParams.MATCH_PARENT));
          tabContainer.setOrientation(VERTICAL);
          // The container goes into the ScrollView only when scrolling is on; otherwise it is
          // added straight into this row.
          if(owner.scrollableTabs) {
              scrollView.addView(tabContainer, new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
          }
          addView(leftFrame);
          if(owner.scrollableTabs) {
              addView(scrollView);
          }else{
              addView(tabContainer);
          }
          addView(rightFrame);
          selectTab(tabIndex);
      }

      /**
       * Swaps the shown bar: the old view is detached from its parent, the new bar is laid out on
       * first use, and its view is added to the container.
       */
      final void selectTab(int tabIndex)
      {
          TabBar2 nextTabBar = (TabBar2)owner.components.get(tabIndex);
          if (selectedIndex >= 0)
          {
              // Selecting the shown tab again returns before anything changes, so its view is not
              // added twice.
              if (selectedIndex == tabIndex)
                  return;
              TabBar2 tabBar2 =
                      (TabBar2)owner.components.get(selectedIndex);
              ViewGroup viewGroup = (ViewGroup)tabBar2.getView().getParent();
              if (viewGroup != null)
                  viewGroup.removeView(tabBar2.getView());
              selectedIndex = tabIndex;
              // tabLayoutListener is attached only when a bar is laid out for the first time, so
              // it is never added twice to the same view.
              if (!nextTabBar.isLayouted())
              {
                  nextTabBar.layout();
                  if (owner.tabLayoutListener != null)
                  {
                      nextTabBar.getView().addOnLayoutChangeListener(owner.tabLayoutListener);
                  }
              }
          }
          else
          {
              selectedIndex = tabIndex;
              if (!nextTabBar.isLayouted())
              {
                  nextTabBar.layout();
                  if (owner.tabLayoutListener != null)
                  {
                      nextTabBar.getView().addOnLayoutChangeListener(owner.tabLayoutListener);
                  }
              }
          }
          tabContainer.addView(nextTabBar.getView());
      }
  }
}
