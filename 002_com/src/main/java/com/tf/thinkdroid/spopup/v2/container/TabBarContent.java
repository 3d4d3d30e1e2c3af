package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.DepthContent$DepthContentLayout;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

public final class TabBarContent extends ItemContainer {
  public TabBarContent(Context context) {
    this.context = context;
    components = new SparseArray(5);
  }

  public SparseArray components = null;
  private int slotCounter = 0;
  public Context context = null;
  public TabBarContent$TabBarContentNDepthContentLayout layout = null;

  public int pendingTab = -1;

  boolean suspended = false;
  boolean scrollableTabs = true;

  public int pendingCount = 0;
  public int animationState = 0;
  public boolean animating = false;
  public static boolean animationIdle = true;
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

  View.OnLayoutChangeListener decorLayoutListener = new TabBarContent$2(this);

  Animation.AnimationListener showListener = new TabBarContent$5(this);

  Animation.AnimationListener hideListener = new TabBarContent$6(this);

  public View.OnLayoutChangeListener tabLayoutListener = null;

  public final void refreshLayout() {
    layout.refreshHeight();
  }

  /**
   * Registers a tab bar under the next slot id and makes this container its parent. Example: with
   * mId 100, the first bar gets 102 and the second gets 538.
   */
  public final int addComponent(TabBar2 tabbar2) {
    // child ids are encoded as mId + 2 + slot * 436
    int id = mId + 2 + (slotCounter * 436);
    // The limit check runs before the bar is stored, so a rejected id never enters the map.
    ComponentLimits.checkLimit(mId, id);
    components.put(id, tabbar2);
    slotCounter++;

    // The listener handover and setId run before addChildren, so the child already carries its id
    // and listeners when it is attached.
    this.handoverListenerTo(tabbar2);
    tabbar2.setId(id);
    tabbar2.parent = this;
    // Adding any ListTabBar turns off scrollable tabs for the whole container. This only takes
    // effect if it happens before the first layout(), because the tab layout reads the flag once,
    // when it is built.
    if (tabbar2 instanceof ListTabBar) {
      scrollableTabs = false;
    }

    addChildren(tabbar2);
    return id;
  }

  /**
   * Setting a height of -1 and then marking the content suspended makes applyHeight skip every
   * later layout-param change until expand() runs.
   */
  public final void collapse() {
    layout.applyHeight(-1);
    suspended = true;
  }

  /**
   * The flag is cleared before the refresh because applyHeight does nothing while suspended is
   * true.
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
    // Asks each tab bar in map order and returns the first match. If no bar holds the id, or there
    // are no bars, the result is null.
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
      int index = baseIndex - mId - 2;
      if (index >= 0 && index % 436 >= 0) {
        return ((TabBar2) components.valueAt(index / 436)).findChildById(baseIndex);
      } else {
        return null;
      }
    }
  }

  /**
   * On the first call this builds the layout and selects the given tab. Later calls reuse the
   * layout and only switch tabs.
   */
  public final void findItemByActionId(int defaultSelectedIndex) {
    if (layout == null) {
      layout = new TabBarContent$TabBarContentNDepthContentLayout(this, this.context,
          defaultSelectedIndex);

      layout.setId(2131492899);
    } else {
      TabBarContent$TabBarContentNDepthContentLayout.switchTab(layout, defaultSelectedIndex, false);
    }

    final Activity activity = (Activity) this.context;
    // On Samsung devices the decor height is read once the layout is attached to a window, and the
    // decor is tracked from then on. Other devices read the height right away.
    if (DeviceVendor.isSamsung()) {
      layout.addOnAttachStateChangeListener(new TabBarContent$1(this, activity));
    } else {
      // This value may be 0 if the decor has not been laid out yet.
      decorHeight = activity.getWindow().getDecorView().getHeight();
    }
  }

  @Override
  public final ItemContainer createContainerFor(BaseItem item) {
    return null;
  }

  public final void setHeight(int height) {
    // Height changes are ignored while a tab animation is running, which is any non-zero
    // animationState.
    if (animationState == 0) {
      layout.applyHeight(height);
    }
  }

  /**
   * Caps the height at the dimension resource. Nothing happens before layout() or while an
   * animation runs.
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
    findItemByActionId(0);
  }

  @Override
  public final void releaseLayout() {
    layout = null;
  }

  @Override
  public final void onComponenetStateChanged(ComponentStates state, Object... params) {
    // Only DOCKED and UNDOCKED are passed on, first to the open depth content and then to every
    // tab bar. Both cases need the layout to exist.
    switch (state) {
      case DOCKED: {
        DepthContent$DepthContentLayout depthLayout = this.layout.depthWrapper.getDepthLayout();
        if (depthLayout != null) {
          depthLayout.content.onComponenetStateChanged(ComponentStates.DOCKED);
        }
        for (int i = 0; i < components.size(); i++) {
          ((TabBar2) components.valueAt(i)).onComponenetStateChanged(state, params);
        }
        break;
      }
      case UNDOCKED: {
        DepthContent$DepthContentLayout depthLayout = this.layout.depthWrapper.getDepthLayout();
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

}
