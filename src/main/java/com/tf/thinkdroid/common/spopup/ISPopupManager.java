/*
 * Declares what a popup manager offers the editors, in three groups: building contents keyed by
 * Integer ids (content views, lines, image, color, text, depth, drop-list, spinner and button
 * items, tab views); showing, hiding and folding the action bar and the sliding contents; and
 * reading or setting item state by int action id. Many builders are overloads that differ only in
 * one parameter's type (Integer id or String, View or list of views, ITabCreator), so a bare null
 * in that position is ambiguous and does not compile; cast it to the wanted type.
 */
package com.tf.thinkdroid.common.spopup;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.spopup.view.AnimatedContentView;
import com.tf.thinkdroid.spopup.view.TabView;

import java.util.ArrayList;

/**
 * The editors' popup manager: the popup action bar, the sliding contents below it (item lines,
 * tab views, drop lists) and the state of every item by action id. Implemented by
 * {@link com.tf.thinkdroid.spopup.SPopupManager}.
 */
public interface ISPopupManager extends com.tf.thinkdroid.common.widget.IItemStateContainer {
	void addSPopupActionbarToAndroidActionbar();

	FrameLayout createSPopupLayout(View topView);

	void setActionbarShadowVisibility(int visibility);

	void setUseAutoUpdate(boolean isUse);

	ISlidingContainer getSlidingContainer();

	void showSPopupContent(int contentId);

	void showSPopupContent(int contentId, boolean isAnimation);

	void hideSPopupContent();

	void hideSPopupContent(boolean isAnimation);

	void showTabSPopup(int contentId);

	void hideTabSPopup();

	void foldActionbar();

	void unFoldActionbar();

	void foldActionbar(boolean isAnimation);

	void unFoldActionbar(boolean isAnimation);

	boolean isActionbarFold();

	void showActionbar();

	void hideActionbar();

	boolean isPreviousActionbarVisible();

	boolean isShowActionbar();

	void clearActionbarSelected();

	boolean isShowSPopupContent();

	void showFoldButton();

	void hideFoldButton();

	/**
	 * Builder and configuration methods take Integer ids, which accept null at compile time, while
	 * the state methods further down take int action ids.
	 */
	void setItemAutoClosable(Integer id, boolean isAutoClosable);

	void setItemAutoClosable(Integer id, boolean isAutoClosable, boolean isAnimation);

	void setItemAutoBackable(Integer id, boolean isAutoBackable);

	void changeActionIcon(int viewId, int resId);

	void changeActionIcon(int viewId, Drawable d);

	void createContentView(Integer id);

	void createNewLine(Integer id, boolean isCustomLayout);

	void setLeftPadding(Integer id, int paddingValue);

	void setGravity(Integer id, int viewGravity);

	void setGravityCurrentLine(Integer id, int viewGravity);

	void setSpace(Integer id, float space);

	AnimatedContentView createAnimateFilpper();

	void addSpecificView(Integer contentId, View view);

	/**
	 * The two five-argument overloads differ only in the third parameter, Integer or String, so
	 * addImageListItem(c, id, null, img, style) needs a cast.
	 */
	void addImageListItem(Integer contentId, Integer id, Integer titleId, Integer imageID, Integer style);

	void addImageListItem(Integer contentId, Integer id, String title, Integer imageId, Integer style);

	void addImageListItem(Integer contentId, Integer id, Integer imageId, Integer style);

	/**
	 * With four arguments, the third parameter being an Integer or a String decides between
	 * (imageId, groupId) and (desc, imageId).
	 */
	void addImageItem(Integer ownerId, Integer id, Integer imageId);

	void addImageItem(Integer ownerId, Integer id, Integer imageId, Integer groupId);

	void addImageItem(Integer ownerId, Integer id, String desc, Integer imageId);

	void addImageItem(Integer ownerId, Integer id, Integer imageId, String desc, Integer groupId);

	/**
	 * Overloads are told apart by argument count and by the third and fourth parameter types, e.g.
	 * (c, id, colorId, resId) against (c, id, resId, isSystemColor); a null color needs a cast to
	 * Integer or String.
	 */
	void addColorItem(Integer contentId, Integer id, Integer colorId);

	void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId);

	void addColorItem(Integer contentId, Integer id, String color, Integer resId);

	void addColorItem(Integer contentId, Integer id, Integer resId, boolean isSystemColor);

	void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId, boolean isSystemColor);

	void addColorItem(Integer contentId, Integer id, String color, Integer resId, boolean isSystemColor);

	void addColorItem(Integer contentId, Integer id, Integer resId, boolean isNone, boolean isTransparency, boolean isAuto, boolean isSystemColor);

	void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId, boolean isNone, boolean isTransparency, boolean isAuto, boolean isSystemColor);

	void addColorItem(Integer contentId, Integer id, String color, Integer resId, boolean isNone, boolean isTransparency, boolean isAuto, boolean isSystemColor);

	void addColorItem(Integer contentId, Integer id, Integer resId, boolean isNone, boolean isTransparency, boolean isAuto);

	void addColorItem(Integer contentId, Integer id, Integer colorId, Integer resId, boolean isNone, boolean isTransparency, boolean isAuto);

	void addColorItem(Integer contentId, Integer id, String color, Integer resId, boolean isNone, boolean isTransparency, boolean isAuto);

	void addTextItem(Integer contentId, Integer id, Integer textId, Integer resId);

	void addTextItem(Integer contentId, Integer id, String name, Integer resId);

	void addDepthItem(Integer contentId, Integer id, Integer titleId, Integer resId, Integer subContentId);

	void addDepthItem(Integer contentId, Integer id, String title, Integer resId, Integer subContentId);

	void setDepthItemToggleEnabled(Integer id, boolean isToggle);

	void setDepthItemType(Integer id, int type);

	void addDropListItem(Integer contentId, Integer id, Integer titleId, Integer resId);

	void addDropListItem(Integer contentId, Integer id, String title, Integer resId);

	void addDropListItem(Integer contentId, Integer id, Integer resId);

	void addListItem(Integer parentId, Integer id, String desc, Integer imageId);

	/**
	 * A null third argument is ambiguous between Object[] and ArrayList<View>.
	 */
	void setDropList(Integer parentId, Integer dropListId, Object[] itemArray);

	void setDropList(Integer parentId, Integer dropListId, ArrayList<View> contentView);

	/**
	 * For updateDropList a bare null, or any array argument, picks this Object[] overload, because
	 * Object[] is more specific than Object.
	 */
	void updateDropList(Integer parentId, Integer dropListId, Object[] dropList);

	void updateDropList(Integer parentId, Integer dropListId, Object data);

	void addSpinnerItem(Integer contentId, Integer[] ids, Integer titleId, Integer imgId);

	void addSpinnerItem(Integer contentId, Integer[] ids, String title, Integer imgId);

	void addSpinnerItem(Integer contentId, Integer[] ids, Integer imgId);

	void setEnabledSpinnerButton(Integer spinnerId, boolean isIncreseButton, boolean isEnabled);

	void setSpinnerItemSizeList(Integer spinnerId, String[] sizeList);

	void addActionbarIconItem(Integer id, String description, Drawable icon, boolean isArrow);

	void addActionbarIconItem(Integer id, String description, Drawable icon);

	void addActionbarIconItem(Integer id, Integer resId, Integer iconId, boolean isArrow);

	void addActionbarIconItem(Integer id, Integer resId, Integer iconId);

	/**
	 * (id, iconId, isArrow) and (id, resId, iconId) both take three arguments and differ in
	 * whether the third is a boolean or an Integer.
	 */
	void addActionbarIconItem(Integer id, Integer iconId, boolean isArrow);

	void addActionbarIconItem(Integer id, Integer iconId);

	void addButtonItem(Integer contentId, Integer id, String title);

	void createTabView(Integer id, Integer defaultTabId, Integer titleId, Integer firstTabId);

	void createTabView(Integer id, Integer defaultTabId, String title, Integer firstTabId);

	void createTabView(Integer id, Integer defaultTabId, Integer titleId, View firstContentView);

	void createTabView(Integer id, Integer defaultTabId, Integer titleId, ArrayList<View> firstContentViewList);

	void createTabView(Integer id, Integer defaultTabId, String title, View firstContentView);

	void createTabView(Integer id, Integer defaultTabId, String title, ArrayList<View> contentViewList);

	/**
	 * A tab view's first content can be given as a tab id, a View, a list of views or an
	 * ITabCreator; a null there must be cast to one of these types.
	 */
	void createTabView(Integer id, Integer defaultTabId, Integer titleId, ITabCreator tabCreator);

	void createTabView(Integer id, Integer defaultTabId, String title, ITabCreator tabCreator);

	void createSubDepthTabView(Integer id, Integer defaultTabId, Integer titleId, Integer firstTabId);

	void createSubDepthTabView(Integer id, Integer defaultTabId, Integer titleId, View firstContentView);

	void createSubDepthTabView(Integer id, Integer defaultTabId, Integer titleId, ArrayList<View> firstContentViewList);

	void createSubDepthTabView(Integer id, Integer defaultTabId, String title, View firstContentView);

	void createSubDepthTabView(Integer id, Integer defaultTabId, String title, ArrayList<View> contentViewList);

	void createSingleTabView(Integer id, Integer defaultTabId, Integer titleId, Integer firstTabId);

	void createSingleTabView(Integer id, Integer defaultTabId, Integer titleId, View firstContentView);

	void createSingleTabView(Integer id, Integer defaultTabId, Integer titleId, ArrayList<View> firstContentViewList);

	void createSingleTabView(Integer id, Integer defaultTabId, String title, View firstContentView);

	void createSingleTabView(Integer id, Integer defaultTabId, String title, ArrayList<View> contentViewList);

	void addTab(Integer id, Integer tabId, String title, Integer contentId);

	void addTab(Integer id, Integer tabId, Integer titleId, Integer contentId);

	void addTab(Integer id, Integer tabId, String title, View contentView);

	void addTab(Integer id, Integer tabId, String title, ArrayList<View> contentViewList);

	/**
	 * Virtual tabs take an ITabCreator where addTab takes a content id or views.
	 */
	void addVirtualTab(Integer id, Integer tabId, Integer titleId, ITabCreator tabCreator);

	void addVirtualTab(Integer id, Integer tabId, String title, ITabCreator tabCreator);

	TabView getTabView(Integer contentId);

	boolean changeContent();

	boolean changeContent(Integer viewId);

	boolean changeContent(Integer viewId, boolean isBack);

	void onConfigurationChanged(Configuration newConfig);

	boolean handleBackPress();

	void setCurrentUsingDropListItem(View view);

	void addSlidingDrawerListener(ISlidingDrawerListener listener);

	float getActionbarMeasuredHeight();

	boolean updateAllItemState();

	void updateActionbarAllItemState();

	void toggleGroup(int id, int groupId);

	void setSelectedDropListItem(int id, int selectedId);

	void setSelected(int actionId, boolean isSelected);

	/**
	 * Java's overload resolution tries methods without boxing or unboxing first, so
	 * setSelected(id, Boolean.TRUE) calls this Object overload, not the boolean one; pass a
	 * primitive to reach setSelected(int, boolean).
	 */
	void setSelected(int actionId, Object data);

	void setEnabled(int actionId, boolean isEnabled);

	/**
	 * The result is a Boolean, not a boolean, so null can come back; writing if (isSelected(id))
	 * throws NullPointerException when it does.
	 */
	Boolean isSelected(int actionId);

	Object getSelected(int actionId);

	/**
	 * Like isSelected, the result is a Boolean; check it for null before unboxing.
	 */
	Boolean isEnabled(int actionId);

	void setItemVisibility(int actionId, int visibility);

	int getItemVisibility(int actionId);

	void onPrepareOptionsMenu();

	void setPrepareState(boolean isBool);

	void changeTitleTextItem(int id, String text);

	int getCurrentContentId();

	void setSPopupActionbarUsingState(boolean isUse);

	boolean isSPopupActionbarUsingState();

	boolean isSliding();

	void addViewItemMap(View view);
}
