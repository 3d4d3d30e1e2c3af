/*
 * Builds and runs a sliding popup panel for one activity. A sliding container holds content views
 * and tab views by id, and an actionbar opens them; on screens that are not large the actionbar is
 * also the container's handle. Most item adders build a popup item view, append it to a
 * ContentView keyed by a content id, record it in mItemMap and tag its id in mItemTypeMap.
 * Actionbar and tab ids are only tagged, and tab ids are also mapped to their TabView. The state
 * methods read the tag and route each call to the actionbar, the TabView or the item view, while
 * open refreshes every item through ActionPerformer and dispose nulls all shared state.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ISlidingContainer;
import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.common.spopup.ITabCreator;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.actionbar.AndroidActionbarManager;
import com.tf.thinkdroid.spopup.actionbar.SPopupActionbar;
import com.tf.thinkdroid.spopup.item.SPopupColorItem;
import com.tf.thinkdroid.spopup.item.SPopupDepthItem;
import com.tf.thinkdroid.spopup.item.SPopupDropListItem;
import com.tf.thinkdroid.spopup.item.SPopupImageItem;
import com.tf.thinkdroid.spopup.item.SPopupItem;
import com.tf.thinkdroid.spopup.item.SPopupOutlineItem;
import com.tf.thinkdroid.spopup.item.SPopupSpinnerItem;
import com.tf.thinkdroid.spopup.item.SPopupTextItem;
import com.tf.thinkdroid.spopup.item.SpopupButtonItem;
import com.tf.thinkdroid.spopup.slidingcontainer.SlidingContainer;
import com.tf.thinkdroid.spopup.view.AnimatedContentView;
import com.tf.thinkdroid.spopup.view.ContentView;
import com.tf.thinkdroid.spopup.view.TabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * All registries are keyed by caller-chosen Integer ids, so an id should be unique across popup
 * items, actionbar items and tabs. A later registration of the same id overwrites the earlier type
 * tag and, for views, the earlier map entry, and the old registration is lost for every id-based
 * call.
 */
public class SPopupManager implements ISPopupManager, ISlidingDrawerListener {

  /**
   * This is either a view looked up in the activity layout or a new SlidingContainer. Every
   * content and tab view is added to it by id, and all show, hide and change calls go through it.
   */
  private ISlidingContainer mSlidingContainer;
  /**
   * It is created once in the constructor and set to null only by dispose, so the null checks
   * around it matter only after dispose.
   */
  private SPopupActionbar mActionbar;
  private Activity mActivity;
  /**
   * mItemMap holds popup item views. mItemTypeMap holds a type tag for every id, including
   * actionbar and tab ids that have no entry in mItemMap. An id absent from mItemTypeMap is
   * ignored by the setters and reported as false by the getters.
   */
  private HashMap<Integer, View> mItemMap;
  /**
   * These are the ContentViews keyed by content id, filled lazily by getContentView. Item adders
   * append to them, and tab creators look them up to use as tab content.
   */
  private HashMap<Integer, ContentView> mContentViewMap;
  /**
   * Each tab id maps to the TabView that holds it, so a tab's name visibility can be reached by
   * tab id alone.
   */
  private HashMap<Integer, TabView> mTabViewMap;
  private HashMap<Integer, Integer> mItemTypeMap;
  /**
   * This drop-list item's popup is closed on rotation. It is set only through
   * setCurrentUsingDropListItem.
   */
  private SPopupDropListItem mCurrentUsingDropListItem;
  /**
   * This is the one-level back slot for changeContent. It stays null until the first forward
   * change.
   */
  private Integer mPreviousContentId;
  private Resources mResources;
  /**
   * The last orientation seen, compared in onConfigurationChanged so that other configuration
   * changes can be ignored.
   */
  private int mOrientation;
  /**
   * While true, onPrepareOptionsMenu closes open content. It starts true.
   */
  private boolean mPrepareState;
  /**
   * Gates updateAllItemState. It defaults to false, so the refresh inside open does nothing until
   * setUseAutoUpdate(true) is called.
   */
  private boolean mIsUseAutoUpdate;
  /**
   * Only showActionbar reads this flag, and it starts true.
   */
  private boolean mIsUseSPopupActionbar;
  /**
   * This package-private field records the last visibility requested through showActionbar or
   * hideActionbar, and isPreviousActionbarVisible returns it.
   */
  boolean mIsPreviousActionbarVisible;
  /**
   * These three values tag every registered id in mItemTypeMap. setSelected, setEnabled,
   * isSelected, isEnabled and the visibility methods branch on the tag. Their only rule is that
   * they stay distinct from each other.
   */
  private static int ITEM_ACTIONBAR = 0xe000; // 57344 (~65535(Short Max Size)
  /**
   * Tags item views held in mItemMap. For this tag the setters and the visibility methods act on
   * the view directly.
   */
  private static int ITEM_POPUP = 0x0e00; // 3584
  /**
   * Tags tab ids. Only the visibility methods treat it apart; the selected and enabled methods
   * look tab ids up in mItemMap and find no view.
   */
  private static int ITEM_TAB = 0x0eee; // 3822

  public SPopupManager(Activity activity) {
    // Passing null makes the two-argument constructor create a new SlidingContainer instead of
    // looking one up in the layout.
    this(activity, null);
  }

  /**
   * slideResId selects an existing container in the activity layout. A null value creates a new
   * SlidingContainer instead. The looked-up view must implement ISlidingContainer.
   */
  public SPopupManager(Activity activity, Integer slideResId) {
    this.mActivity = activity;
    this.mResources = mActivity.getResources();
    // The starting orientation is captured so that onConfigurationChanged can tell a rotation from
    // other changes.
    this.mOrientation = mResources.getConfiguration().orientation;
    // The defaults are: content closes on menu preparation, the SPopup actionbar is in use and
    // counts as visible. Auto update stays false until it is set.
    this.mPrepareState = true;
    this.mIsUseSPopupActionbar = true;
    this.mIsPreviousActionbarVisible = true;

    if (slideResId != null) {
      // findViewById returns null when the id is not in the current layout, and the cast lets that
      // null through. The listener call below then throws NullPointerException.
      mSlidingContainer = (ISlidingContainer) mActivity.findViewById(slideResId);
    } else {
      mSlidingContainer = new SlidingContainer(mActivity);
    }

    // The manager registers as a listener of its own container before any content is added.
    mSlidingContainer.addSlidingDrawerListener(this);

    // The actionbar is built on every screen size, even where it does not become the handle,
    // because the actionbar methods below rely on it.
    mActionbar = new SPopupActionbar(mActivity, mSlidingContainer);
    // Only on screens that are not large is the actionbar attached as the sliding handle.
    if (!AndroidUtils.isLargeScreen(mActivity)) {
      mSlidingContainer.setHandle(mActionbar);
    }

    // The registries start empty and are filled only by the adder and tab methods below.
    mItemMap = new HashMap<Integer, View>();
    mContentViewMap = new HashMap<Integer, ContentView>();
    mItemTypeMap = new HashMap<Integer, Integer>();
    mTabViewMap = new HashMap<Integer, TabView>();
  }

  @Override
  public void addSPopupActionbarToAndroidActionbar() {
    // The activity is cast, so this throws ClassCastException unless it is an
    // ActionFrameWorkActivity. The actionbar is then added as a custom view under the fixed key
    // passed here.
    ActionFrameWorkActivity mActionFrameworkActivity =
        (ActionFrameWorkActivity) this.mActivity;

    ((IActionbarManager) mActionFrameworkActivity.getActionbarManager()).addCustomView(
        90909, mActionbar);
  }

  @Override
  public FrameLayout createSPopupLayout(View topView) {
    // The top view is added first, so the container added after it is drawn above it in the
    // FrameLayout.
    FrameLayout layout = new FrameLayout(mActivity);
    layout.addView(topView);

    // A view can have only one parent, so the container is detached from any previous layout
    // before it is added here. Otherwise addView would throw.
    View sliderialPopupContainer = (View) mSlidingContainer;
    ViewGroup oldParent = (ViewGroup) sliderialPopupContainer.getParent();
    if (oldParent != null) {
      oldParent.removeView(sliderialPopupContainer);
    }

    layout.addView(sliderialPopupContainer);
    return layout;
  }

  @Override
  public void setActionbarShadowVisibility(int visibility) {
    if (this.mActionbar != null) {
      this.mActionbar.setShadowVisibility(visibility);
    }
  }

  @Override
  public void setUseAutoUpdate(boolean isUse) {
    // The flag is stored here for updateAllItemState and also handed to the actionbar for its own
    // items.
    this.mIsUseAutoUpdate = isUse;

    if (this.mActionbar != null) {
      this.mActionbar.setUseAutoUpdate(isUse);
    }
  }

  @Override
  public ISlidingContainer getSlidingContainer() {
    return this.mSlidingContainer;
  }

  @Override
  public void showSPopupContent(int contentId) {
    // Defaults to the animated show.
    showSPopupContent(contentId, true);
  }

  @Override
  public void showSPopupContent(int contentId, boolean isAnimation) {

    if (isAnimation) {
      mSlidingContainer.animateShowContent(contentId);
    } else {
      mSlidingContainer.showContent(contentId);
    }

  }

  @Override
  public void hideSPopupContent() {
    // Defaults to the animated hide.
    hideSPopupContent(true);
  }

  @Override
  public void hideSPopupContent(boolean isAnimation) {

    if (isAnimation) {
      mSlidingContainer.animateHideContent();
    } else {
      mSlidingContainer.hideContent();
    }

    // Actionbar selection is cleared after either kind of hide, so no actionbar item stays
    // selected once content is closed.
    clearActionbarSelected();
  }

  /**
   * On large screens this is an ordinary animated show. Elsewhere the current content is hidden at
   * once, the tab content slides in, and the actionbar is hidden.
   */
  @Override
  public void showTabSPopup(int contentId) {

    if (AndroidUtils.isLargeScreen(mActivity)) {
      showSPopupContent(contentId);
    } else {
      // hideContent runs first without animation, so whatever was showing is gone before the tab
      // content animates in.
      mSlidingContainer.hideContent();
      mSlidingContainer.animateShowContent(contentId);

      if (mActionbar != null) {
        mActionbar.hideActionbar();
      }
    }
  }

  @Override
  public void hideTabSPopup() {
    // This hide is always animated, unlike hideSPopupContent, which lets the caller choose.
    mSlidingContainer.animateHideContent();
    clearActionbarSelected();
  }

  @Override
  public void foldActionbar() {
    // Both no-argument forms pass true and so animate.
    foldActionbar(true);
  }

  @Override
  public void unFoldActionbar() {
    unFoldActionbar(true);
  }

  @Override
  public void foldActionbar(boolean isAnimation) {
    if (mActionbar != null) {
      mActionbar.foldActionbar(isAnimation);
    }
  }

  @Override
  public void unFoldActionbar(boolean isAnimation) {
    if (mActionbar != null) {
      mActionbar.unFoldActionbar(isAnimation);
    }
  }

  @Override
  public boolean isActionbarFold() {
    // Reports false once the actionbar is gone after dispose.
    boolean isFold = false;
    if (mActionbar != null) {
      isFold = mActionbar.isAcitionbarFold();
    }

    return isFold;
  }

  /**
   * Shows the actionbar only on small screens and only while the SPopup actionbar is in use. The
   * visible flag is recorded only when it is actually shown.
   */
  @Override
  public void showActionbar() {
    if (mActionbar != null
        && AndroidUtils.isSmallScreen(mActivity)
        && this.mIsUseSPopupActionbar) {
      mIsPreviousActionbarVisible = true;
      mActionbar.showActionbar();
      // After the actionbar is shown again, the container's shadow state is refreshed.
      mSlidingContainer.handleShadowState();
    }

  }

  /**
   * Records the hidden state for isPreviousActionbarVisible before hiding.
   */
  @Override
  public void hideActionbar() {
    if (mActionbar != null) {
      mIsPreviousActionbarVisible = false;
      mActionbar.hideActionbar();
    }
  }

  @Override
  public boolean isPreviousActionbarVisible() {
    return this.mIsPreviousActionbarVisible;
  }

  @Override
  public boolean isShowActionbar() {
    boolean isShow = false;

    if (mActionbar != null) {
      isShow = mActionbar.isShowActionbar();
    }

    return isShow;
  }

  @Override
  public void clearActionbarSelected() {
    if (mActionbar != null) {
      mActionbar.clearSelected();
    }
  }

  @Override
  public boolean isShowSPopupContent() {
    return mSlidingContainer.isShowContent();
  }

  @Override
  public void showFoldButton() {
    if (mActionbar != null) {
      // This method and hideFoldButton pass only VISIBLE or GONE, never INVISIBLE.
      mActionbar.setFoldButtonVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hideFoldButton() {
    if (mActionbar != null) {
      mActionbar.setFoldButtonVisibility(View.GONE);
    }
  }

  // popup
  @Override
  public void setItemAutoClosable(Integer id, boolean isAutoClosable) {
    // Defaults to animating the change.
    setItemAutoClosable(id, isAutoClosable, true);
  }

  @Override
  public void setItemAutoClosable(Integer id, boolean isAutoClosable, boolean isAnimation) {
    // Unknown ids, and views that are not SPopupItems, are ignored without error. The same guard
    // recurs in the drop-list, spinner and text-item methods.
    if (mItemMap.containsKey(id)) {

      View view = mItemMap.get(id);
      if (view instanceof SPopupItem) {
        SPopupItem spopupItem = (SPopupItem) view;
        spopupItem.setAutoClosable(isAutoClosable, isAnimation);
      }
    }
  }

  @Override
  public void setItemAutoBackable(Integer id, boolean isAutoBackable) {
    if (mItemMap.containsKey(id)) {
      View view = mItemMap.get(id);
      if (view instanceof SPopupItem) {
        SPopupItem spopupItem = (SPopupItem) view;
        spopupItem.setAutoBackable(isAutoBackable);
      }
    }

  }

  @Override
  public void changeActionIcon(int viewId, int resId) {
    // The resource is loaded here, then the same actionbar call as in the Drawable overload is
    // made.
    Drawable icon = mResources.getDrawable(resId);
    if (mActionbar != null) {
      mActionbar.changeActionIcon(viewId, icon);
    }
  }

  @Override
  public void changeActionIcon(int viewId, Drawable d) {
    if (mActionbar != null) {
      mActionbar.changeActionIcon(viewId, d);
    }
  }

  /**
   * Calling this again for an id replaces its ContentView. Items already added to the old view
   * stay only in that old view.
   */
  @Override
  public void createContentView(Integer id) {
    ContentView contentView = new ContentView(mActivity);
    mContentViewMap.put(id, contentView);
  }

  @Override
  public void createNewLine(Integer id, boolean isCustomLayout) {
    // getContentView creates content on first use, so this and the other layout setters never see
    // a missing id.
    ContentView contentView = getContentView(id);
    contentView.createNewLine(isCustomLayout);
  }

  @Override
  public void setLeftPadding(Integer id, int paddingValue) {
    ContentView contentView = getContentView(id);
    contentView.setLeftPadding(paddingValue);
  }

  @Override
  public void setGravity(Integer id, int viewGravity) {
    ContentView contentView = getContentView(id);
    contentView.setGravity(viewGravity);
  }

  @Override
  public void setGravityCurrentLine(Integer id, int viewGravity) {
    ContentView contentView = getContentView(id);
    contentView.setGravityCurrentLine(viewGravity);
  }

  @Override
  public void setSpace(Integer id, float space) {
    ContentView contentView = getContentView(id);
    contentView.setSpace(space);
  }

  @Override
  public AnimatedContentView createAnimateFilpper() {
    // The flipper is only created and returned. It is not put in any map or added to the
    // container, so the caller must place it.
    AnimatedContentView aniFlipper = new AnimatedContentView(mActivity);

    return aniFlipper;
  }

  @Override
  public void addSpecificView(Integer contentId, View view) {
    // The view joins the content layout but is not registered, so the id-based setters cannot
    // reach it. addViewItemMap registers such a view.
    ContentView contentView = getContentView(contentId);
    contentView.addView(view);
  }

  @Override
  public void addImageListItem(Integer contentId, Integer id, Integer titleId, Integer imageID,
      Integer style) {
    // Resolves the string resource and then uses the String overload.
    String title = mResources.getString(titleId);
    addImageListItem(contentId, id, title, imageID, style);
  }

  @Override
  public void addImageListItem(Integer contentId, Integer id, String title, Integer imageId,
      Integer style) {
    // Outline items are the owners that addImageItem attaches image items to, so an outline id
    // must be added before its image items.
    SPopupOutlineItem outlineItem = new SPopupOutlineItem(mActivity, id, title, imageId, style);
    // Registering an id again replaces the view in mItemMap, but the earlier view stays in its
    // content layout and is no longer reachable by id.
    mItemMap.put(id, outlineItem);
    mItemTypeMap.put(id, ITEM_POPUP);
    ContentView contentView = getContentView(contentId);
    contentView.addView(outlineItem);
  }

  @Override
  public void addImageListItem(Integer contentId, Integer id, Integer imageId, Integer style) {
    // The empty title is passed on unchanged.
    addImageListItem(contentId, id, "", imageId, style);
  }

  @Override
  public void addImageItem(Integer ownerId, Integer id, Integer imageId) {
    // Fills desc and groupId with null and goes through the five-argument overload.
    addImageItem(ownerId, id, imageId, null, null);
  }

  @Override
  public void addImageItem(Integer ownerId, Integer id, Integer imageId, Integer groupId) {
    addImageItem(ownerId, id, imageId, null, groupId);
  }

  @Override
  public void addImageItem(Integer ownerId, Integer id, String desc, Integer imageId) {
    addImageItem(ownerId, id, imageId, desc, null);
  }

  /**
   * The image item is added only when ownerId is already registered as an SPopupOutlineItem.
   * Otherwise the call does nothing and id stays unregistered.
   */
  @Override
  public void addImageItem(Integer ownerId, Integer id, Integer imageId, String desc,
      Integer groupId) {
    if (mItemMap.containsKey(ownerId)) {

      View item = mItemMap.get(ownerId);
      if (item instanceof SPopupOutlineItem) {

        SPopupOutlineItem outlineItem = (SPopupOutlineItem) item;

        SPopupImageItem imageItem = new SPopupImageItem(mActivity, id, imageId, desc);
        outlineItem.addItemContent(imageItem);

        // The image item gets its own id entry, so it can be selected, enabled and group-toggled
        // like a top-level item, though it lives inside its owner.
        mItemMap.put(id, imageItem);
        mItemTypeMap.put(id, ITEM_POPUP);

        // groupId may be null. toggleGroup skips items with no group.
        imageItem.setGroupId(groupId);

      }
    }
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer colorId) {
    // The item is built with an empty name.
    addColorItem(contentId, id, "", colorId);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId) {

    // colorId is the string resource for the name, and resId is handed to the item.
    String name = mResources.getString(colorId);
    addColorItem(contentId, id, name, resId);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, String color, Integer resId) {

    SPopupColorItem colorItem = new SPopupColorItem(mActivity, id, color, resId);

    mItemMap.put(id, colorItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    ContentView contentView = getContentView(contentId);
    contentView.addView(colorItem);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer resId, boolean isSystemColor) {
    addColorItem(contentId, id, "", resId, isSystemColor);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId,
      boolean isSystemColor) {

    String name = mResources.getString(colorId);
    addColorItem(contentId, id, name, resId, isSystemColor);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, String color, Integer resId,
      boolean isSystemColor) {
    // Registration matches the four-argument version, with the system-color flag also passed to
    // the item.
    SPopupColorItem colorItem =
        new SPopupColorItem(mActivity, id, color, resId, isSystemColor);

    mItemMap.put(id, colorItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    ContentView contentView = getContentView(contentId);
    contentView.addView(colorItem);

  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer resId, boolean isNone,
      boolean isTransparency, boolean isAuto, boolean isSystemColor) {
    addColorItem(contentId, id, "", resId, isNone, isTransparency, isAuto, isSystemColor);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId,
      boolean isNone, boolean isTransparency, boolean isAuto, boolean isSystemColor) {
    String name = mResources.getString(colorId);
    addColorItem(contentId, id, name, resId, isNone, isTransparency, isAuto, isSystemColor);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, String color, Integer resId,
      boolean isNone, boolean isTransparency, boolean isAuto, boolean isSystemColor) {
    // The flag order differs between this method and the constructor: isAuto is passed before
    // isTransparency.
    SPopupColorItem colorItem =
        new SPopupColorItem(mActivity, id, color, resId, isNone, isAuto, isTransparency,
            isSystemColor);

    mItemMap.put(id, colorItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    ContentView contentView = getContentView(contentId);
    contentView.addView(colorItem);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer resId, boolean isNone,
      boolean isTransparency, boolean isAuto) {
    addColorItem(contentId, id, "", resId, isNone, isTransparency, isAuto);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId,
      boolean isNone, boolean isTransparency, boolean isAuto) {
    String name = mResources.getString(colorId);
    addColorItem(contentId, id, name, resId, isNone, isTransparency, isAuto);
  }

  @Override
  public void addColorItem(Integer contentId, Integer id, String color, Integer resId,
      boolean isNone, boolean isTransparency, boolean isAuto) {
    // As above, isAuto comes before isTransparency in the constructor call.
    SPopupColorItem colorItem =
        new SPopupColorItem(mActivity, id, color, resId, isNone, isAuto, isTransparency);

    mItemMap.put(id, colorItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    ContentView contentView = getContentView(contentId);
    contentView.addView(colorItem);

  }

  @Override
  public void addTextItem(Integer contentId, Integer id, Integer textId, Integer resId) {

    String title = mResources.getString(textId);
    addTextItem(contentId, id, title, resId);
  }

  @Override
  public void addTextItem(Integer contentId, Integer id, String name, Integer resId) {
    // The text item registered here is the only kind that changeTitleTextItem can retitle.
    SPopupTextItem textItem = new SPopupTextItem(mActivity, id, name, resId);

    mItemMap.put(id, textItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    ContentView contentView = getContentView(contentId);
    contentView.addView(textItem);
  }

  @Override
  public void addDepthItem(Integer contentId, Integer id, Integer titleId, Integer resId,
      Integer subContentId) {

    String title = mResources.getString(titleId);
    addDepthItem(contentId, id, title, resId, subContentId);
  }

  @Override
  public void addDepthItem(Integer contentId, Integer id, String title, Integer resId,
      Integer subContentId) {

    ContentView contentView = getContentView(contentId);
    // subContentId is only handed to the depth item. This manager neither registers it nor checks
    // that such content exists.
    SPopupDepthItem depthItem =
        new SPopupDepthItem(mActivity, id, title, resId, subContentId);

    mItemMap.put(id, depthItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    contentView.addView(depthItem);

  }

  /**
   * Only true changes the type. Passing false leaves the current type as it is.
   */
  @Override
  public void setDepthItemToggleEnabled(Integer id, boolean isToggle) {
    // Unknown ids and other item kinds are ignored, and false leaves the type untouched.
    View view = mItemMap.get(id);

    if (view != null && view instanceof SPopupDepthItem) {
      SPopupDepthItem depthItem = (SPopupDepthItem) view;

      if (isToggle) {
        depthItem.setType(222222);
      }
    }
  }

  @Override
  public void setDepthItemType(Integer id, int type) {
    // Sets any type value, unlike setDepthItemToggleEnabled, which can only apply its one fixed
    // value.
    View view = mItemMap.get(id);

    if (view != null && view instanceof SPopupDepthItem) {
      SPopupDepthItem depthItem = (SPopupDepthItem) view;
      depthItem.setType(type);
    }
  }

  @Override
  public void addDropListItem(Integer contentId, Integer id, Integer titleId, Integer resId) {

    String title = mResources.getString(titleId);

    addDropListItem(contentId, id, title, resId);
  }

  @Override
  public void addDropListItem(Integer contentId, Integer id, String title, Integer resId) {
    ContentView contentView = getContentView(contentId);
    // Only drop-list items registered here can later receive list entries, drop lists or a
    // selected entry by id.
    SPopupDropListItem dropListItem = new SPopupDropListItem(mActivity, id, title, resId);

    mItemMap.put(id, dropListItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    contentView.addView(dropListItem);
  }

  @Override
  public void addDropListItem(Integer contentId, Integer id, Integer resId) {

    addDropListItem(contentId, id, "", resId);
  }

  @Override
  public void addListItem(Integer parentId, Integer id, String desc, Integer imageId) {
    // Entries added here live inside the drop-list item and get no id of their own in mItemMap, so
    // setSelected and setEnabled cannot reach them.
    if (mItemMap.containsKey(parentId)) {
      View view = mItemMap.get(parentId);

      if (view instanceof SPopupDropListItem) {
        SPopupDropListItem dropListItem = (SPopupDropListItem) view;

        dropListItem.addListItemView(id, desc, imageId);
      }
    }
  }

  @Override
  public void setDropList(Integer parentId, Integer dropListId, Object[] itemArray) {
    // The two setDropList overloads differ only in whether raw items or ready-made views are
    // handed to the drop-list item.
    if (mItemMap.containsKey(parentId)) {
      View view = mItemMap.get(parentId);

      if (view instanceof SPopupDropListItem) {
        SPopupDropListItem dropListItem = (SPopupDropListItem) view;
        dropListItem.setDropList(dropListId, itemArray);
      }
    }
  }

  @Override
  public void setDropList(Integer parentId, Integer dropListId, ArrayList<View> contentView) {
    if (mItemMap.containsKey(parentId)) {
      View view = mItemMap.get(parentId);

      if (view instanceof SPopupDropListItem) {
        SPopupDropListItem dropListItem = (SPopupDropListItem) view;
        dropListItem.setDropList(dropListId, contentView);
      }
    }
  }

  @Override
  public void updateDropList(Integer parentId, Integer dropListId, Object[] dropList) {
    // updateDropList takes either a whole array or a single data object, and both do nothing for
    // an unknown parent.
    if (mItemMap.containsKey(parentId)) {
      View view = mItemMap.get(parentId);

      if (view instanceof SPopupDropListItem) {
        SPopupDropListItem dropListItem = (SPopupDropListItem) view;
        dropListItem.updateDropList(dropListId, dropList);
      }
    }
  }

  @Override
  public void updateDropList(Integer parentId, Integer dropListId, Object data) {
    if (mItemMap.containsKey(parentId)) {
      View view = mItemMap.get(parentId);

      if (view instanceof SPopupDropListItem) {
        SPopupDropListItem dropListItem = (SPopupDropListItem) view;
        dropListItem.updateDropList(dropListId, data);
      }
    }
  }

  @Override
  public void addSpinnerItem(Integer contentId, Integer[] ids, Integer titleId, Integer imgId) {

    String title = mResources.getString(titleId);

    addSpinnerItem(contentId, ids, title, imgId);
  }

  /**
   * ids must hold at least three entries. ids[0] maps to the spinner, ids[1] to its decrease
   * button, and ids[2] to its increase button, so each can be enabled or selected separately.
   * Fewer than three throws ArrayIndexOutOfBoundsException.
   */
  @Override
  public void addSpinnerItem(Integer contentId, Integer[] ids, String title, Integer imgId) {
    ContentView contentView = getContentView(contentId);
    SPopupSpinnerItem spinnerItem = new SPopupSpinnerItem(mActivity, ids, title, imgId);

    // All three ids map to views, so setEnabled on ids[1] or ids[2] reaches one button while
    // ids[0] reaches the whole spinner.
    mItemMap.put(ids[0], spinnerItem);
    mItemMap.put(ids[1], spinnerItem.getDecreaseButton());
    mItemMap.put(ids[2], spinnerItem.getIncreaseButton());

    mItemTypeMap.put(ids[0], ITEM_POPUP);
    mItemTypeMap.put(ids[1], ITEM_POPUP);
    mItemTypeMap.put(ids[2], ITEM_POPUP);

    contentView.addView(spinnerItem);
  }

  @Override
  public void addSpinnerItem(Integer contentId, Integer[] ids, Integer imgId) {
    addSpinnerItem(contentId, ids, "", imgId);
  }

  @Override
  public void setEnabledSpinnerButton(Integer spinnerId, boolean isIncreseButton, boolean isEnabled) {
    // spinnerId must map to the spinner view itself, as ids[0] does, or the call does nothing.
    if (mItemMap.containsKey(spinnerId)) {
      View view = mItemMap.get(spinnerId);

      if (view instanceof SPopupSpinnerItem) {
        SPopupSpinnerItem spinner = (SPopupSpinnerItem) view;
        spinner.setEnabledButton(isIncreseButton, isEnabled);
      }
    }
  }

  @Override
  public void setSpinnerItemSizeList(Integer spinnerId, String[] sizeList) {
    if (mItemMap.containsKey(spinnerId)) {
      View view = mItemMap.get(spinnerId);

      if (view instanceof SPopupSpinnerItem) {
        SPopupSpinnerItem spinner = (SPopupSpinnerItem) view;
        spinner.setSizeList(sizeList);
      }
    }
  }

  /**
   * Actionbar items are tagged but not put in mItemMap. Their state is always read through the
   * actionbar.
   */
  @Override
  public void addActionbarIconItem(Integer id, String description, Drawable icon, boolean isArrow) {
    // The item is first registered with the actionbar, then tagged so that setSelected, setEnabled
    // and the visibility methods route this id to the actionbar.
    mActionbar.addIconItem(mActivity, id, description, icon, isArrow);
    mItemTypeMap.put(id, ITEM_ACTIONBAR);
  }

  @Override
  public void addActionbarIconItem(Integer id, String description, Drawable icon) {
    addActionbarIconItem(id, description, icon, true);
  }

  @Override
  public void addActionbarIconItem(Integer id, Integer resId, Integer iconId, boolean isArrow) {
    // Both resources are resolved before the actionbar is called, so a bad resource id throws
    // before anything is registered.
    String description = mResources.getString(resId);
    Drawable icon = mResources.getDrawable(iconId);

    mActionbar.addIconItem(mActivity, id, description, icon, isArrow);
    mItemTypeMap.put(id, ITEM_ACTIONBAR);
  }

  @Override
  public void addActionbarIconItem(Integer id, Integer resId, Integer iconId) {
    addActionbarIconItem(id, resId, iconId, true);
  }

  @Override
  public void addActionbarIconItem(Integer id, Integer iconId, boolean isArrow) {
    Drawable icon = mResources.getDrawable(iconId);
    // An empty description is used when only an icon is given.
    mActionbar.addIconItem(mActivity, id, "", icon, isArrow);
    mItemTypeMap.put(id, ITEM_ACTIONBAR);
  }

  @Override
  public void addActionbarIconItem(Integer id, Integer iconId) {
    addActionbarIconItem(id, iconId, true);
  }

  @Override
  public void addButtonItem(Integer contentId, Integer id, String title) {
    // A button item is registered like the other popup items, so setEnabled and setSelected reach
    // it by id.
    SpopupButtonItem btnItem = new SpopupButtonItem(mActivity, id, title);

    mItemMap.put(id, btnItem);
    mItemTypeMap.put(id, ITEM_POPUP);

    ContentView contentView = getContentView(contentId);
    contentView.addView(btnItem);
  }

  @Override
  public void createTabView(Integer id, Integer defaultTabId, Integer titleId,
      Integer firstTabId) {
    // The first tab's content comes from mContentViewMap and is created empty if absent, so items
    // can be added to firstTabId later.
    String title = mResources.getString(titleId);
    ContentView contentView = getContentView(firstTabId);

    createTabView(id, defaultTabId, title, contentView);
  }

  @Override
  public void createTabView(Integer id, Integer defaultTabId, String title,
      Integer firstTabId) {
    ContentView contentView = getContentView(firstTabId);

    createTabView(id, defaultTabId, title, contentView);
  }

  @Override
  public void createTabView(Integer id, Integer defaultTabId, Integer titleId,
      View firstContentView) {
    String title = mResources.getString(titleId);
    createTabView(id, defaultTabId, title, firstContentView);
  }

  @Override
  public void createTabView(Integer id, Integer defaultTabId, Integer titleId,
      ArrayList<View> firstContentViewList) {
    String title = mResources.getString(titleId);
    createTabView(id, defaultTabId, title, firstContentViewList);
  }

  /**
   * Tab ids are tagged ITEM_TAB and mapped to their TabView so that setItemVisibility can reach
   * the tab name. The content id itself is not tagged.
   */
  @Override
  public void createTabView(Integer id, Integer defaultTabId, String title,
      View firstContentView) {

    TabView tabView = new TabView(mActivity);
    tabView.addTab(defaultTabId, title, firstContentView);
    // id is the container's content key; defaultTabId is the tab key used by mItemTypeMap and
    // mTabViewMap.
    mSlidingContainer.addContent(id, tabView);
    // The tab view is registered as a drawer listener so that it receives the container's sliding
    // callbacks.
    mSlidingContainer.addSlidingDrawerListener(tabView);

    mItemTypeMap.put(defaultTabId, ITEM_TAB);
    mTabViewMap.put(defaultTabId, tabView);
  }

  @Override
  public void createTabView(Integer id, Integer defaultTabId, String title,
      ArrayList<View> contentViewList) {
    TabView tabView = new TabView(mActivity);
    // The list is wrapped in one AnimatedContentView, which becomes the tab's single content view.
    AnimatedContentView aniContentView = new AnimatedContentView(mActivity);
    aniContentView.addViewList(contentViewList);
    tabView.addTab(defaultTabId, title, aniContentView);
    mSlidingContainer.addContent(id, tabView);
    mSlidingContainer.addSlidingDrawerListener(tabView);
    // The animated view is registered as well, so both it and its TabView hear the container.
    mSlidingContainer.addSlidingDrawerListener(aniContentView);

    mItemTypeMap.put(defaultTabId, ITEM_TAB);

    mTabViewMap.put(defaultTabId, tabView);
  }

  @Override
  public void createTabView(Integer id, Integer defaultTabId, Integer titleId,
      ITabCreator tabCreator) {
    String title = mResources.getString(titleId);

    createTabView(id, defaultTabId, title, tabCreator);
  }

  @Override
  public void createTabView(Integer id, Integer defaultTabId, String title, ITabCreator tabCreator) {
    TabView tabView = new TabView(mActivity);
    // A virtual tab is given a creator instead of a view, and TabView decides what the creator
    // builds and when.
    tabView.addVirtualTab(defaultTabId, title, tabCreator);
    mSlidingContainer.addContent(id, tabView);
    mSlidingContainer.addSlidingDrawerListener(tabView);
    mItemTypeMap.put(defaultTabId, ITEM_TAB);

    mTabViewMap.put(defaultTabId, tabView);
  }

  //////////////////////////////
  @Override
  public void createSubDepthTabView(Integer id, Integer defaultTabId, Integer titleId,
      Integer firstTabId) {
    String title = mResources.getString(titleId);
    ContentView contentView = getContentView(firstTabId);

    createSubDepthTabView(id, defaultTabId, title, contentView);
  }

  @Override
  public void createSubDepthTabView(Integer id, Integer defaultTabId, Integer titleId,
      View firstContentView) {
    String title = mResources.getString(titleId);
    createSubDepthTabView(id, defaultTabId, title, firstContentView);
  }

  @Override
  public void createSubDepthTabView(Integer id, Integer defaultTabId, Integer titleId,
      ArrayList<View> firstContentViewList) {
    String title = mResources.getString(titleId);
    createSubDepthTabView(id, defaultTabId, title, firstContentViewList);
  }

  @Override
  public void createSubDepthTabView(Integer id, Integer defaultTabId, String title,
      View firstContentView) {

    // The view is built with the false flag of TabView's two-argument constructor. Everything else
    // matches createTabView.
    TabView tabView = new TabView(mActivity, false);
    tabView.addTab(defaultTabId, title, firstContentView);
    mSlidingContainer.addContent(id, tabView);
    mSlidingContainer.addSlidingDrawerListener(tabView);

    mItemTypeMap.put(defaultTabId, ITEM_TAB);
    mTabViewMap.put(defaultTabId, tabView);
  }

  @Override
  public void createSubDepthTabView(Integer id, Integer defaultTabId, String title,
      ArrayList<View> contentViewList) {
    TabView tabView = new TabView(mActivity, false);
    AnimatedContentView aniContentView = new AnimatedContentView(mActivity);
    aniContentView.addViewList(contentViewList);
    tabView.addTab(defaultTabId, title, aniContentView);
    mSlidingContainer.addContent(id, tabView);
    mSlidingContainer.addSlidingDrawerListener(tabView);
    mSlidingContainer.addSlidingDrawerListener(aniContentView);

    mItemTypeMap.put(defaultTabId, ITEM_TAB);

    mTabViewMap.put(defaultTabId, tabView);
  }
  //////////////////////////////

  //////////////////////////////
  @Override
  public void createSingleTabView(Integer id, Integer defaultTabId, Integer titleId,
      Integer firstTabId) {
    String title = mResources.getString(titleId);
    ContentView contentView = getContentView(firstTabId);

    createSingleTabView(id, defaultTabId, title, contentView);
  }

  @Override
  public void createSingleTabView(Integer id, Integer defaultTabId, Integer titleId,
      View firstContentView) {
    String title = mResources.getString(titleId);
    createSingleTabView(id, defaultTabId, title, firstContentView);
  }

  @Override
  public void createSingleTabView(Integer id, Integer defaultTabId, Integer titleId,
      ArrayList<View> firstContentViewList) {
    String title = mResources.getString(titleId);
    createSingleTabView(id, defaultTabId, title, firstContentViewList);
  }

  @Override
  public void createSingleTabView(Integer id, Integer defaultTabId, String title,
      View firstContentView) {

    // The two true flags of TabView's three-argument constructor are the only difference from
    // createTabView and createSubDepthTabView.
    TabView tabView = new TabView(mActivity, true, true);
    tabView.addTab(defaultTabId, title, firstContentView);
    mSlidingContainer.addContent(id, tabView);
    mSlidingContainer.addSlidingDrawerListener(tabView);

    mItemTypeMap.put(defaultTabId, ITEM_TAB);
    mTabViewMap.put(defaultTabId, tabView);
  }

  @Override
  public void createSingleTabView(Integer id, Integer defaultTabId, String title,
      ArrayList<View> contentViewList) {
    TabView tabView = new TabView(mActivity, true, true);
    AnimatedContentView aniContentView = new AnimatedContentView(mActivity);
    aniContentView.addViewList(contentViewList);
    tabView.addTab(defaultTabId, title, aniContentView);
    mSlidingContainer.addContent(id, tabView);
    mSlidingContainer.addSlidingDrawerListener(tabView);
    mSlidingContainer.addSlidingDrawerListener(aniContentView);

    mItemTypeMap.put(defaultTabId, ITEM_TAB);

    mTabViewMap.put(defaultTabId, tabView);
  }
  //////////////////////////////

  @Override
  public void addTab(Integer id, Integer tabId, String title, Integer contentId) {
    // Tab content ids go through getContentView, so items may be added to contentId before or
    // after this call.
    ContentView contentView = getContentView(contentId);
    addTab(id, tabId, title, contentView);
  }

  @Override
  public void addTab(Integer id, Integer tabId, Integer titleId, Integer contentId) {
    String title = mResources.getString(titleId);
    ContentView contentView = getContentView(contentId);
    addTab(id, tabId, title, contentView);
  }

  /**
   * The content registered under id must be a TabView, or the cast throws. A missing id depends on
   * getContent's result.
   */
  @Override
  public void addTab(Integer id, Integer tabId, String title, View contentView) {
    TabView tabView = (TabView) mSlidingContainer.getContent(id);
    tabView.addTab(tabId, title, contentView);
    // Each added tab maps to the same TabView as the first tab, so visibility calls on any of its
    // tab ids reach that one TabView.
    mItemTypeMap.put(tabId, ITEM_TAB);

    mTabViewMap.put(tabId, tabView);
  }

  /**
   * The animated view is registered as a drawer listener itself, because the TabView is already
   * registered.
   */
  @Override
  public void addTab(Integer id, Integer tabId, String title, ArrayList<View> contentViewList) {
    // As in the single-view overload, content under id that is not a TabView throws on the cast.
    TabView tabView = (TabView) mSlidingContainer.getContent(id);
    AnimatedContentView aniContentView = new AnimatedContentView(mActivity);
    aniContentView.addViewList(contentViewList);
    mSlidingContainer.addSlidingDrawerListener(aniContentView);

    tabView.addTab(tabId, title, aniContentView);
    mItemTypeMap.put(tabId, ITEM_TAB);

    mTabViewMap.put(tabId, tabView);
  }

  @Override
  public void addVirtualTab(Integer id, Integer tabId, Integer titleId, ITabCreator tabCreator) {
    String title = mResources.getString(titleId);

    addVirtualTab(id, tabId, title, tabCreator);
  }

  @Override
  public void addVirtualTab(Integer id, Integer tabId, String title, ITabCreator tabCreator) {
    // Needs the TabView registered under id, just like addTab.
    TabView tabView = (TabView) mSlidingContainer.getContent(id);
    tabView.addVirtualTab(tabId, title, tabCreator);
    mItemTypeMap.put(tabId, ITEM_TAB);
    mTabViewMap.put(tabId, tabView);
  }

  @Override
  public TabView getTabView(Integer contentId) {
    // Whatever the container holds under contentId is cast to TabView, so non-tab content throws
    // here.
    return (TabView) mSlidingContainer.getContent(contentId);
  }

  @Override
  public boolean changeContent() {
    // The no-argument form goes back, and the null viewId is unused because isBack is true.
    return changeContent(null, true);
  }

  @Override
  public boolean changeContent(Integer viewId) {
    // With an id this is a forward change, so it always returns false.
    return changeContent(viewId, false);
  }

  /**
   * Two modes share one slot. A forward change (isBack false) stores the current id in
   * mPreviousContentId, then animates to viewId, and always returns false. A back change animates
   * to the stored id and returns the container's result. Only one level is kept, so two forward
   * changes followed by a back return to the middle content, not the first.
   */
  @Override
  public boolean changeContent(Integer viewId, boolean isBack) {
    boolean isChange = false;

    // A back request made before any forward change finds mPreviousContentId null and returns
    // false without touching the container.
    if (isBack) {
      if (mPreviousContentId != null) {
        isChange = mSlidingContainer.animatedChangeContent(mPreviousContentId);
      }
    } else {
      // This must be read before animatedChangeContent. Reading it afterwards would store the new
      // id, and a later back change would stay on the same content.
      mPreviousContentId = mSlidingContainer.getCurrentContentId();
      // The container's result for a forward change is discarded, which is why forward changes
      // report false.
      mSlidingContainer.animatedChangeContent(viewId);
    }

    return isChange;
  }

  /**
   * Only an actual orientation change resets the shadow and closes the current drop-list popup.
   * Other configuration changes are ignored.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    // only react to orientation changes
    if (mOrientation != newConfig.orientation) {
      mSlidingContainer.handleShadowState();
      hideCurrentUsingDropListItemPopup();
      // The stored value is updated after the reactions, so each rotation triggers them once.
      mOrientation = newConfig.orientation;
    }

  }

  @Override
  public boolean handleBackPress() {

    boolean isHandle = false;

    // With the actionbar visible, back does one of two things. It closes open content first.
    // Otherwise it folds an unfolded actionbar on small screens. The press is reported handled
    // even while the container is sliding, though the fold is skipped then.
    if (mActionbar.getVisibility() == View.VISIBLE) { // When actionbar is
                                                      // showing
      if (mSlidingContainer.isShowContent()) {
        // In both visibility branches, selection is cleared and then the content is hidden with
        // animation, so closing content has the same effect whether or not the actionbar shows.
        mActionbar.clearSelected();
        mSlidingContainer.animateHideContent();
        isHandle = true;
      } else if (!mActionbar.isAcitionbarFold() && AndroidUtils.isSmallScreen(mActivity)) {
        if (!mSlidingContainer.isSliding()) {
          mActionbar.foldActionbar();
        }
        isHandle = true;
      }
    } else { // when actionbar is not showing
      if (mSlidingContainer.isShowContent()) {

        mActionbar.clearSelected();
        mSlidingContainer.animateHideContent();
        isHandle = true;
      }
    }

    // False means none of the cases applied: no content was open and the actionbar was hidden,
    // already folded or on a screen that is not small.
    return isHandle;
  }

  /**
   * The view must be an SPopupDropListItem or null. Any other view throws ClassCastException.
   */
  @Override
  public void setCurrentUsingDropListItem(View view) {
    mCurrentUsingDropListItem = (SPopupDropListItem) view;
  }

  public void hideCurrentUsingDropListItemPopup() {

    // Does nothing if no drop-list item was set or its popup is already closed.
    if (mCurrentUsingDropListItem != null && mCurrentUsingDropListItem.isShowPopup()) {
      mCurrentUsingDropListItem.hidePopup();
    }
  }

  @Override
  public void addSlidingDrawerListener(ISlidingDrawerListener listener) {
    // Null listeners are dropped here and never reach the container.
    if (listener != null) {
      mSlidingContainer.addSlidingDrawerListener(listener);
    }
  }

  @Override
  public float getActionbarMeasuredHeight() {
    // Returns zero after dispose. Otherwise it returns the last measured height, which is also
    // zero before the first measure pass.
    float height = 0;
    if (mActionbar != null) {
      height = mActionbar.getMeasuredHeight();
    }

    return height;
  }

  /**
   * The activity hook runs before the refresh, so it can change the state that the items read.
   */
  @Override
  public void open() {

    if (mActivity instanceof ISPopupActivity) {
      ((ISPopupActivity) mActivity).onPrepareShowSPopup();
    }

    updateAllItemState();
  }

  @Override
  public void close() {
    // Only the activity hook runs, and no item state is refreshed on close.
    if (mActivity instanceof ISPopupActivity) {
      ((ISPopupActivity) mActivity).onFinishHideSPopup();
    }
  }

  /**
   * The loop runs only when mItemMap is non-empty and setUseAutoUpdate(true) was called. Otherwise
   * it returns false and leaves every item alone.
   */
  @Override
  public boolean updateAllItemState() {
    boolean isSuccess = false;

    if (!mItemMap.isEmpty() && mIsUseAutoUpdate) {

      // Every registered id is visited. The spinner and its two buttons are separate entries, and
      // an image item is visited apart from its outline owner.
      Set<Integer> keySet = mItemMap.keySet();
      Iterator<Integer> iter = keySet.iterator();

      View item = null;
      while (iter.hasNext()) {
        Integer key = iter.next();
        item = mItemMap.get(key);
        if (item != null) {
          // For each item the enabled state is set before the selected state, and both are decided
          // by ActionPerformer from the activity.
          ActionPerformer.updateEnabledItem(item, mActivity);
          ActionPerformer.updateSelectedItem(item, mActivity);
        }
      }

      // Returns true once the loop has run, even if every entry was null.
      isSuccess = true;
    }

    return isSuccess;
  }

  @Override
  public void updateActionbarAllItemState() {
    if (mActionbar != null) {
      // Actionbar items are not in mItemMap, so updateAllItemState never refreshes them. This call
      // covers them instead.
      mActionbar.updateAllItemState();
    }
  }

  /**
   * Deselects every SPopupItem that has the given groupId, except the view whose getId() equals
   * id. This gives radio-style selection. Items with a null group id are skipped.
   */
  @Override
  public void toggleGroup(int id, int groupId) {
    if (!mItemMap.isEmpty()) {

      Set<Integer> keySet = mItemMap.keySet();
      Iterator<Integer> iter = keySet.iterator();

      View view = null;
      while (iter.hasNext()) {
        Integer key = iter.next();
        view = mItemMap.get(key);

        if (view instanceof SPopupItem) {
          SPopupItem item = (SPopupItem) view;

          // This compares View.getId(), not the map key. An item whose view id differs from its
          // registered id is not excluded here.
          if (item.getGroupId() != null && view.getId() != id) {
            // Example: items A, B and C are in group 5 and A's view id is 10. toggleGroup(10, 5)
            // deselects B and C and leaves A as it was.
            int itemGroupId = item.getGroupId().intValue();

            if (itemGroupId == groupId) {
              // This only deselects. The item matching id is not selected here, so the caller must
              // select it separately.
              item.setSelected(false);
            }
          }
        }
      }
    }
  }

  /**
   * Unlike setEnabled, this skips the type map and goes straight to the actionbar, so the id need
   * not be tagged in mItemTypeMap.
   */
  public void setActionbarItemEnabled(Integer id, boolean isEnable) {
    if (mActionbar != null) {
      mActionbar.setEnabledActionbarItem(id, isEnable);
    }
  }

  @Override
  public void setSelectedDropListItem(int id, int selectedId) {
    // selectedId is handed to the drop-list item; unknown ids and other views are ignored.
    if (mItemMap.containsKey(id)) {
      View view = mItemMap.get(id);
      if (view instanceof SPopupDropListItem) {
        SPopupDropListItem dropListItem = (SPopupDropListItem) view;
        dropListItem.setSelectedItem(selectedId);
      }
    }
  }

  @Override
  public void setSelected(int actionId, boolean isSelected) {
    // Untagged ids are ignored. Popup and tab ids both take the view branch, where a tab id finds
    // no view and nothing happens.
    if (mItemTypeMap.containsKey(actionId)) {
      int type = mItemTypeMap.get(actionId);

      if (type == ITEM_ACTIONBAR) { // Actionbar Item
        if (mActionbar != null) {
          mActionbar.setSelectedActionbarItem(actionId, isSelected);
        }
      } else {
        View view = mItemMap.get(actionId);

        if (view != null) {
          view.setSelected(isSelected);
        }
      }
    }
  }

  @Override
  public void setSelected(int actionId, Object data) {
    // This overload skips the type map and needs an SPopupItem view. Selection by data is handled
    // inside the item.
    View view = mItemMap.get(actionId);

    if (view != null && view instanceof SPopupItem) {
      ((SPopupItem) view).setSelected(data);
    }
  }

  @Override
  public void setEnabled(int actionId, boolean isEnabled) {
    if (mItemTypeMap.containsKey(actionId)) {
      int type = mItemTypeMap.get(actionId);

      if (type == ITEM_ACTIONBAR) { // Actionbar Item
        if (mActionbar != null) {
          mActionbar.setEnabledActionbarItem(actionId, isEnabled);
        }
      } else {
        View view = mItemMap.get(actionId);

        if (view != null) {
          view.setEnabled(isEnabled);
        }
      }
    }
  }

  /**
   * There are three possible results. False means the id is unknown or an actionbar item. Null
   * means the id is typed but has no view in mItemMap, as with tab ids. Otherwise the result is
   * the view's own selected state.
   */
  @Override
  public Boolean isSelected(int actionId) {
    Boolean result = Boolean.valueOf(false);

    if (!mItemTypeMap.containsKey(actionId)) { // No matcher actionId
      result = false;
    } else {
      int type = mItemTypeMap.get(actionId);

      if (type == ITEM_ACTIONBAR) { // Actionbar Item
        boolean isSelected = false;
        if (mActionbar != null) {
          isSelected = mActionbar.isSelectedActionbarItem(actionId);
        }

        result = Boolean.valueOf(isSelected);
      } else { // Other item
        View view = mItemMap.get(actionId);

        if (view != null) {
          result = Boolean.valueOf(view.isSelected());
        } else {
          result = null;
        }
      }
    }

    return result;
  }

  @Override
  public Object getSelected(int actionId) {
    Object selected = null;

    // Returns null for unknown ids, for actionbar ids and for views that are not SPopupItems.
    View view = mItemMap.get(actionId);

    if (view != null && view instanceof SPopupItem) {
      selected = ((SPopupItem) view).getSelected();
    }

    return selected;
  }

  /**
   * This returns the same three kinds of result as isSelected, reading the enabled state instead.
   */
  @Override
  public Boolean isEnabled(int actionId) {
    Boolean result = Boolean.valueOf(false);

    if (!mItemTypeMap.containsKey(actionId)) { // No matcher actionId
      result = false;
    } else {
      int type = mItemTypeMap.get(actionId);

      if (type == ITEM_ACTIONBAR) { // Action Item
        boolean isEnabled = false;
        if (mActionbar != null) {
          isEnabled = mActionbar.isEnabledActionbarItem(actionId);
        }

        result = Boolean.valueOf(isEnabled);
      } else { // Other item
        View view = mItemMap.get(actionId);

        if (view != null) {
          result = Boolean.valueOf(view.isEnabled());
        } else {
          result = null;
        }
      }
    }

    return result;
  }

  @Override
  public void setItemVisibility(int actionId, int visibility) {
    if (mItemTypeMap.containsKey(actionId)) {
      int type = mItemTypeMap.get(actionId);

      // Tab ids show or hide only the tab name through their TabView. Popup ids change the whole
      // item view.
      if (type == ITEM_ACTIONBAR) { // Action Item

        if (mActionbar != null) {
          mActionbar.setItemVisibility(actionId, visibility);
        }
      } else if (type == ITEM_TAB) {
        if (mTabViewMap.containsKey(actionId)) {
          TabView tabView = mTabViewMap.get(actionId);
          tabView.setTabNameVisibility(actionId, visibility);
        }
      } else { // Other item
        if (mItemMap.containsKey(actionId)) {
          View view = mItemMap.get(actionId);
          // Only views in mItemMap change, so a popup id with no view does nothing.
          view.setVisibility(visibility);
        }
      }
    }
  }

  /**
   * Defaults to View.GONE for unknown ids and for plain popup items. For tab ids the TabView
   * result is returned.
   */
  @Override
  public int getItemVisibility(int actionId) {
    int visibility = View.GONE;

    if (mItemTypeMap.containsKey(actionId)) {
      int type = mItemTypeMap.get(actionId);

      if (type == ITEM_ACTIONBAR) { // Action Item

        if (mActionbar != null) {
          visibility = mActionbar.getItemVisibility(actionId);
        }
      } else if (type == ITEM_TAB) {
        // A tab id tagged without a TabView entry keeps the GONE default.
        if (mTabViewMap.containsKey(actionId)) {
          TabView tabView = mTabViewMap.get(actionId);
          visibility = tabView.getTabNameVisibility(actionId);
        }
      }
    }

    return visibility;
  }

  /**
   * After this, every method that uses the container or the maps throws NullPointerException. It
   * must be the last call.
   */
  public void dispose() {
    // References are nulled first, then each map is cleared and dropped. The null checks make a
    // second dispose do nothing rather than throw.
    mActivity = null;
    mSlidingContainer = null;
    mActionbar = null;
    mResources = null;

    if (mItemMap != null) {
      mItemMap.clear();
      mItemMap = null;
    }

    if (mContentViewMap != null) {
      mContentViewMap.clear();
      mContentViewMap = null;
    }

    if (mItemTypeMap != null) {
      mItemTypeMap.clear();
      mItemTypeMap = null;
    }

    if (mTabViewMap != null) {
      mTabViewMap.clear();
      mTabViewMap = null;
    }
  }

  /**
   * The cast assumes the activity is an ActionFrameWorkActivity. Any other activity throws
   * ClassCastException here.
   */
  @Override
  public void onPrepareOptionsMenu() {

    // do nothing while the Android actionbar is being invalidated
    ActionFrameWorkActivity actionActivity = (ActionFrameWorkActivity) mActivity;
    // Only the Android actionbar variant can report an invalidation in progress; other controllers
    // go straight to the content check.
    ActionBarController actionbarManager = actionActivity.getActionbarManager();
    if (actionbarManager instanceof AndroidActionbarManager) {
      AndroidActionbarManager androidActionbarManager =
          (AndroidActionbarManager) actionbarManager;
      if (androidActionbarManager.isInvalidating()) {
        return;
      }
    }

    // Open content is closed on menu preparation only while mPrepareState is true, so
    // setPrepareState(false) keeps it open.
    if (mPrepareState && isShowSPopupContent()) {
      // This uses the animated hide, which also clears actionbar selection.
      hideSPopupContent();
    }
  }

  @Override
  public void setPrepareState(boolean isBool) {
    // The flag is read only by onPrepareOptionsMenu.
    mPrepareState = isBool;
  }

  @Override
  public void changeTitleTextItem(int id, String text) {
    // Only SPopupTextItem views change. Other views under this id are left alone.
    if (mItemMap.containsKey(id)) {
      View view = mItemMap.get(id);

      if (view instanceof SPopupTextItem) {
        SPopupTextItem textItem = (SPopupTextItem) view;
        textItem.setText(text);
      }
    }
  }

  @Override
  public int getCurrentContentId() {
    // Reads the container directly, which is the same value changeContent stores as its back
    // target.
    return mSlidingContainer.getCurrentContentId();
  }

  @Override
  public void setSPopupActionbarUsingState(boolean isUse) {
    // Setting false makes showActionbar do nothing; hideActionbar is unaffected.
    mIsUseSPopupActionbar = isUse;
  }

  @Override
  public boolean isSPopupActionbarUsingState() {
    return mIsUseSPopupActionbar;
  }

  /**
   * Creates and registers an empty ContentView on first use. Item adders can therefore target a
   * content id before createContentView is called, and later calls with that id reuse the same
   * view.
   */
  private ContentView getContentView(Integer contentId) {
    if (!mContentViewMap.containsKey(contentId)) {
      createContentView(contentId);
    }

    // After the check above, the lookup always finds a view, so callers never get null.
    return mContentViewMap.get(contentId);
  }

  @Override
  public boolean isSliding() {
    // Reports whether the container is sliding right now, which handleBackPress also checks before
    // folding.
    return mSlidingContainer.isSliding();
  }

  /**
   * The view's current id is the key. Views with no id all share the View.NO_ID entry.
   */
  @Override
  public void addViewItemMap(View view) {
    // The id is read at call time, so giving the view a new id later does not move its entry.
    int id = view.getId();
    mItemMap.put(id, view);
    // Tagged as a popup item, so the setters, getters and updateAllItemState treat it like the
    // items built here.
    mItemTypeMap.put(id, ITEM_POPUP);
  }
}
