package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tf.base.FeatureFlags;
import com.tf.common.util.algo.IntQueue;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.container.GuideStateListener;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.container.TabBar;
import com.tf.thinkdroid.spopup.v2.container.TabBar2;
import com.tf.thinkdroid.spopup.v2.container.TabBarContent;
import com.tf.thinkdroid.spopup.v2.container.DepthContentAttachAnimationListener;
import com.tf.thinkdroid.spopup.v2.container.DepthContentDetachAnimationListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.TabItem;

import java.util.Iterator;

/**
 * 탭 팝업의 빈 컨테이너
 */
public abstract class TabPopup extends ItemContainer implements PopupContent {

    /** 컨테스트 */
    protected Context context;
    /** 팝업 콘텐츠에 속한 탭바 */
    protected TabBar tabBar;
    /** 팝업 콘텐츠에 속한 탭 내용 */
    protected TabBarContent tabBarContent;
    /** 탭바의 탭 인덱스와 탭 콘텐츠 인덱스간의 매핑 테이블, key : 탭 인덱스, value : 콘텐츠 인덱스 */
    protected IntQueue idMap = null;
    /** 마지막으로 등록된 탭의 인덱스 */
    protected int currentIndex = -1;
    /** 마지막으로 등록된 액션 탭의 인덱스 */
    protected int lastIndex = -1;
    /** 아이템의 액션 아이디와 인덱스간의 매핑 테이블, key : 액션 아이디, value : index */
    protected IntQueue actionIdMap = null;
    /** 핸들러 */
    protected Handler handler = null;
    /** 현재 레이아웃 변경과 후속조치에 대한 처리를 할 때 사용하는 리스너 */
    protected LayoutHeightListener layoutListener = null;
    /** 가이드 버튼에 대한 상태 정보를 받아오기 위한 리스너 */
    private GuideStateListener tabCallback = null;
    /** 값 변화리스너 */
    ValueListener valueListener = null;
    /** 레이아웃 높이에 최소 높이를 적용할지 여부 */
    public boolean layoutAdjustable = false;
    /** 활성화 여부 */
    protected boolean enabled = true;
    /** 팝업 확장 여부 */
    protected boolean expanded = false;
    /** 팝업 아이템의 사용 가능 여부 */
    protected boolean active = true;
    /** 팝업 레이아웃이 겅신 필요한 상태 여부 */
    protected boolean dirty = false;
    /** 팝업이 보여지는지 여부 */
    protected boolean shown = false;
    /** 팝업 본문이 붙어 있는지의 여부 */
    protected boolean contentAttached = false;
    protected boolean hidden = false;
    protected boolean locked = false;
    /** 팝업 크기가 풀사이즈인지 아닌지 여부 */
    protected boolean fullSize = false;
    /** 스마트 팝업 매니저 */
    protected SPopupManager anchor = null;
    /** 애니메이션 가능여부 */
    protected boolean canAnimate = false;

    /**
     * 탭 팝업의 생성자
     * @param context 팝업이 사용될 컨텍스트
     */
    TabPopup(Context context) {
        // Each child gets this popup as its parent and listener before it is added, so events from
        // either child reach this popup from the start.
        this.context = context;
        tabBar = new TabBar(context);
        tabBarContent = new TabBarContent(context);

        tabBar.parent = this;
        tabBarContent.parent = this;
        tabBar.addListenerOf(this);
        tabBarContent.addListenerOf(this);

        // idMap maps a tab-bar index to a content index. registerTab fills it, and the action-tab
        // methods read it through currentIndex.
        idMap = new IntQueue(5);
        actionIdMap = new IntQueue();
        layoutListener = new LayoutHeightListener(this);
        handler = new Handler();

        // The guide callback is handed to the tab bar so guide-button events are passed on to this
        // popup's listeners.
        tabCallback = new GuideStateRelay(this);
        tabBar.handler = tabCallback;
        // The tab bar is added before the content, so child order is bar first, then content.
        addChildren(new Component[] { tabBar, tabBarContent });
        // Animation is allowed only when the feature flag is off and the device is extra-high
        // density. setExpanded depends on this value.
        canAnimate = !FeatureFlags.isEnabled() && DeviceUtils.isXHighDpi(context);
    }

    @Override
    public void setId(int id) {
        // The same id goes to both children so that id-based lookups in findChildById stay in line
        // with mId.
        super.setId(id);
        tabBar.setId(id);
        tabBarContent.setId(id);
    }

    @Override
    public final ItemContainer createContainerFor(BaseItem item) {
        return null;
    }

    @Override
    public final ListenableItem findItemById(int id) {
        // The tab bar is searched first; the content is searched only when the bar returns null.
        ListenableItem item = tabBar.findItemById(id);
        if ( item == null ) {
            item = tabBarContent.findItemById(id);
        }
        return item;
    }

    @Override
    public final Component findChildById(int id) {
        Component c = null;
        // Child ids are offsets from mId: cid = id - mId - 1 must fall in 0..4807. Offsets that
        // are multiples of 436 belong to the tab bar, all others to the content. For example, with
        // mId 1000, id 1437 gives cid 436 and goes to the bar, while id 1438 goes to the content.
        // Ids out of range give null.
        if ( id == mId ) {
            c = this;
        } else {
            int cid = id - mId - 1;
            if ( cid >= 0 && cid < 4808 ) {
                if ( cid % 436 == 0 ) {
                    c = tabBar.findChildById(id);
                } else {
                    c = tabBarContent.findChildById(id);
                }
            }
        }
        return c;
    }

    /**
     * 스마트 팝업 매니저를 등록한다
     * @param anchor 스마트 팝업 매니저의 인스턴스
     */
    public final void setAnchor(SPopupManager anchor) {
        this.anchor = anchor;
    }

    /**
     * @return 스마트 팝업 매니저가 등록되었으면 등록된 스마트 팝업 매니저를, 그렇지 않으면 null을 반환한다
     */
    public final SPopupManager getAnchor() {
        return anchor;
    }

    /**
     * 팝업의 펼침 상태를 반환한다.
     * @return 펼쳐져 있으면 true, 그렇지 않으면 false를 반환
     */
    public final boolean isExpanded2() {
        return expanded;
    }

    /**
     * 레이아웃 변화시 그에 대한 후처리를 진행하는 함수
     * @param currentHeight 통지된 레이아웃에 대하여 현재 설정되는 탭 선택부의 높이 값
     */
    public abstract void onLayoutChanged(int currentHeight);
    /**
     * 선택된 탭이 변화될 경우 그에 대한 후처리를 진행하는 함수
     * @param newTab 선택된 탭을 가리키는 인덱스
     */
    protected abstract void onTabSelected(int newTab);

    @Override
    public void detachContent(View content, int attachId) {
        if (tabBarContent != null) {
            TabBarContent tabBar2 = tabBarContent;
            // A pending count of exactly 1 means only the content now being removed is pending, so
            // no exit animation runs.
            boolean newTabRemove = tabBar2.pendingCount == 1;

            if (newTabRemove) {
                tabBar2.findItemByActionId(tabBar2.layout.getSelectedIndex());
            } else {
                Context context = tabBar2.context;
                // Otherwise an exit animation runs and animationState becomes 2. The listener
                // finishes the removal for attachId.
                Animation ani = AnimationUtils.loadAnimation(context,
                        2130968600);
                ani.setAnimationListener(new DepthContentDetachAnimationListener(tabBar2, attachId, content));
                content.startAnimation(ani);
                tabBar2.animationState = 2;
            }

            SPopupManager anchor = getAnchor();
            // Requires setAnchor to have been called. The content is marked detached only when the
            // manager reports no visible depth (-1).
            if (anchor.findVisibleDepthId() == -1) {
                contentAttached = false;
            }
        }
    }

    @Override
    public void attachContent(View content, int visibleId) {
        if (tabBarContent != null) {
            TabBarContent tabBar2 = tabBarContent;
            // The value listener is added to the content before attaching, so values from the new
            // content are delivered.
            if (valueListener != null) tabBar2.addListener(valueListener);


            // Breaking out of this labeled block skips the attach steps but still sets
            // contentAttached below.
            attach:
            if ((tabBar2.layout != null || content != null) && content.getParent() == null) {
                // State 1 means an enter animation is still running. Its view is removed and the
                // pending counters are cleared before the new content goes in.
                if (tabBar2.animationState == 1) {
                    TabBarContent.DepthWrapper depthWrapper = tabBar2.layout.depthWrapper;
                    if (depthWrapper == null) break attach;
                    View depthWrapperChild = TabBarContent.DepthWrapper.getChild(depthWrapper);
                    if (depthWrapperChild == null) break attach;
                    depthWrapperChild.clearAnimation();
                    tabBar2.layout.removeTabView(depthWrapperChild);
                    tabBar2.pendingTab = -1;
                    tabBar2.pendingCount = 0;
                }

                // The "GridItemHeight" tag applies one minimum height to the content, the layout,
                // the depth wrapper and the tab layout.
                if (content.getTag() != null && content.getTag().equals("GridItemHeight")) {
                    int gridItemHeight = tabBar2.context.getResources().getDimensionPixelSize(2131296549);
                    content.setMinimumHeight(gridItemHeight);
                    tabBar2.layout.setMinimumHeight(gridItemHeight);
                    tabBar2.layout.depthWrapper.setMinimumHeight(gridItemHeight);
                    tabBar2.layout.tabLayout.setMinimumHeight(gridItemHeight);
                }

                TabBarContent.TabBarContentNDepthContentLayout contentLayout = tabBar2.layout;
                if (contentLayout.depthWrapper.getChildCount() != 0) {
                    // 이전 깊이의 콘텐츠를 비운다
                    contentLayout.depthWrapper.clearAnimation();
                    contentLayout.depthWrapper.removeAllViews();
                    if (contentLayout.getChildCount() > 0) {
                        contentLayout.removeView(contentLayout.depthWrapper);
                    }
                }

                // The layout grows only when a positive height was saved and the new content needs
                // more than that height.
                int measureHeight = contentLayout.measureBottom(content);
                if ( 0 < contentLayout.savedHeight
                        && measureHeight > contentLayout.savedHeight) {
                    contentLayout.applyHeight(measureHeight);
                }

                // The "FullSize" tag runs after the growth check, so it overrides any measured
                // height with maxHeight.
                if (content.getTag() != null && content.getTag().equals("FullSize")) {
                    contentLayout.applyHeight(contentLayout.maxHeight);
                }

                contentLayout.depthWrapper.addView(content);
                // The wrapper is added to the layout only when it holds one child, which is the
                // first content after clearing.
                if (contentLayout.depthWrapper.getChildCount() < 2) {
                    contentLayout.addView(contentLayout.depthWrapper);
                }
                // Focus is kept out of the tabs while depth content is shown.
                contentLayout.tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                Animation animation = AnimationUtils.loadAnimation(tabBar2.context,
                        2130968601);
                animation.setAnimationListener(new DepthContentAttachAnimationListener(tabBar2, visibleId));
                content.startAnimation(animation);
                tabBar2.animationState = 1;

                // The first attach records visibleId with a count of 1. Later attaches raise the
                // count only while pendingTab is positive, so a pendingTab of 0 is never counted.
                if (tabBar2.pendingTab == -1) {
                    tabBar2.pendingTab = visibleId;
                    tabBar2.pendingCount = 1;
                } else if (tabBar2.pendingTab > 0) {
                    tabBar2.pendingCount++;
                }
            }

            contentAttached = true;
        }
    }


    @Override
    public void reset() {
        // shown is set before notifying, so listeners already see the popup as shown.
        shown = true;

        if ( mListeners != null ) {
            Iterator<PopupEventListener> iterator = mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupShown(mId);
                }
            }
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * @return true while the popup's content is animated in or out
     */
    public final boolean isTransitioning() {
        return tabBarContent.animationState != 0;
    }

    @Override
    public void hide() {
        shown = false;

        if ( mListeners != null ) {
            Iterator<PopupEventListener> iterator = mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupHidden(mId);
                }
            }
        }
    }

    public void onDocked() {
        if ( mListeners != null ) {
            Iterator<PopupEventListener> iterator = mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupDocked(mId);
                }
            }
        }
    }

    public void onUndocked() {
        if ( mListeners != null ) {
            Iterator<PopupEventListener> iterator = mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupUndocked(mId);
                }
            }
        }
    }

    /**
     * 팝업이 동작 가능한 상태인지 여부
     * @return 팝업이 동작 가능한 상태면 true, 아니면 false
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * 전체 사이즈 적용 여부를 설정하는 함수
     * @param fullSize 전체 사이즈를 적용할 지 여부
     */
    public void setFullSize(boolean fullSize) {
        // Nothing happens when the value is unchanged. A relayout happens only when the popup has
        // already been laid out.
        if (this.fullSize != fullSize) {
            this.fullSize = fullSize;
            if (isLayouted()) {
                releaseLayout();
                tabBarContent.animating = true;
                layout();
            }
        }
    }

    @Override
    public void layout() {
        // The content is laid out before the tab bar.
        tabBarContent.layout();
        tabBar.layout();
    }

    @Override
    public PopupEventListener newInstanceListener() {
        return new PopupEventForwarder(this);
    }



    /**
     * 팝업을 사용할 수 없는 상태로 설정한다
     * @param active 사용되지 않는다
     */
    public final void setActive(boolean active) {
        this.active = false;
    }

    /**
     * 팝업의 펼침 여부를 설정한다. 애니메이션이 불가능하면 항상 펼치지 않는다
     * @param expanded 펼쳐지 있을 경우 true, 그렇지 않은 경우 false
     */
    public final void setExpanded(boolean expanded) {
        // expanded can be true only when canAnimate is true.
        this.expanded = canAnimate && expanded;
    }

    /**
     * 현재 탭에 표시된 아이템의 인덱스를 반환한다
     * @return 현재 탭에 표시된 아이템의 인덱스
     */
    public final int getContentIndex() {
        return tabBarContent.pendingTab;
    }

    /**
     * 현재 선택 탭의 액션 아이템 인덱스를 반환한다
     * @return 현재 선택 탭의 액션 아이템 인덱스
     */
    public final int getTabBarIndex() {
        return tabBar.selectedTab;
    }

    /**
     * 팝업 레이아웃을 갱신이 필요한 상태로 표시한다
     * @param shown 사용되지 않는다
     */
    public final void markGuideShown(boolean shown) {
        dirty = true;
    }

    @Override
    public void onComponenetStateChanged(ComponentStates event, Object... params) {
    }

    /**
     * 탭 팝업에 기본 탭 아이템을 추가한다
     * @param text 아이템에 대한 이름
     * @param itemIcon 탭 이미지 ID
     * @return 탭에 등록된 아이템의 인덱스
     */
    public final int addTabItem(String text, int itemIcon) {
        return addDefaultTab(new ImageButtonItem2(context, text, itemIcon));
    }

    /**
     * 탭 전환 버튼 타입을 설정한다
     * @param guideButtonType 버튼 타입
     */
    public final void setGuideButtonType(byte guideButtonType) {
        TabBar tabBar = this.tabBar;
        tabBar.guideType = guideButtonType;
        if (tabBar.guideBar != null) {
            tabBar.guideBar.setGuideButtonType(tabBar.guideType);
        }
    }

    /**
     * 확인 버튼 가시화 여부를 설정한다
     * @param visible 보이기 설정이면 true, 보이지 않기면 false
     */
    public final void setOKButtonVisible(boolean visible) {
        TabBar tabBar = this.tabBar;
        tabBar.okButtonVisible = visible;
        if (tabBar.guideBar != null) {
            tabBar.guideBar.setOKButtonVisibility(tabBar.okButtonVisible);
        }
    }

    /**
     * 취소 버튼 가시화 여부를 설정한다
     * @param visible 보이기 설정이면 true, 보이지 않기 설정이면 false
     */
    public final void setCancelButtonVisible(boolean visible) {
        TabBar tabBar = this.tabBar;
        tabBar.cancelButtonVisible = visible;
        if (tabBar.guideBar != null) {
            tabBar.guideBar.setCancelButtonVisibility(tabBar.cancelButtonVisible);
        }
    }

    /**
     * 팝업 탭 아이템을 등록한다
     * @param label 탭에 표시될 이름
     * @param icon 탭 이미지 ID
     * @param tabContent 탭 아이템 생성시 함께 전달되는 값
     * @return 탭에 등록된 아이템의 인덱스
     */
    public final int addTabWithIds(String label, int icon, int tabContent) {
        return registerTab(new TabItem(context, label, icon, tabContent),
                new TabBar2(context));
    }

    /**
     * 마지막으로 등록된 액션 탭의 서브 액션 콘텐츠에 값을 설정한다.
     * @param actionId 설정할 값
     */
    public final void findItemByActionId(int actionId) {
        // Precondition: a tab and an action tab must already be registered. This targets the most
        // recent ones through currentIndex and lastIndex.
        int actionItemIndex = lastIndex;
        int index = idMap.get(currentIndex);
        TabBar2 tabBar2 = (TabBar2)tabBarContent.components.get(index);

        int contentIndex = tabBar2.q.get(actionItemIndex);
        ((SubTabActionContent) tabBar2.actionList.contents.get(contentIndex)).mActionId = actionId;
    }

    /**
     * 기본 탭을 팝업에 등록한다.
     * @param item 탭에 등록할 아이템에 대한 데이터
     */
    private int addDefaultTab(ImageButtonItem2 item) {
        return addActionTab(item, new SubTabActionContent(context));
    }

    /**
     * 팝업에 아이템을 등록한다
     * @param tabItem 탭 아이템
     * @param tabContent 탭 콘텐츠
     * @return 추가된 아이템의 인덱스
     */
    public final int registerTab(TabItem tabItem, TabBar2 tabContent) {
        // Each tab adds one bar item and one content component. Their indexes are linked in idMap.
        int tabId = tabBar.addTab(tabItem);
        int tabContentId = tabBarContent.addComponent(tabContent);
        idMap.put(tabId, tabContentId);
        // Later addActionTab and addActionItem calls attach to this tab because currentIndex now
        // points at it.
        currentIndex = tabId;
        // actionIdMap maps the tab item's action id to its tab index.
        actionIdMap.put(tabItem.getActionId(), tabId);
        return tabId;
    }

    /**
     * @param tabId the index registerTab returned for the tab
     * @return the tab's content, which holds its action tabs
     */
    public final TabBar2 getTab(int tabId) {
        return (TabBar2) tabBarContent.components.get(idMap.get(tabId));
    }

    /**
     * 텍스트 탭을 등록한다
     * @param title 아이템에 대한 이름
     * @param titleResId 탭 텍스트 ID
     * @return 등록된 아이템의 인덱스
     */
    public final int addTextTab(String title, int titleResId) {
        return addDefaultTab(new ImageButtonItem2(context, title, titleResId));
    }

    /**
     * 마지막으로 등록된 탭에 액션 탭을 등록한다
     * @param icon 액션 탭 아이템
     * @param item 액션 탭의 서브 액션 콘텐츠
     * @return 등록된 액션 탭의 인덱스
     */
    public final int addActionTab(ImageButtonItem2 icon, SubTabActionContent item) {

        // Requires a prior registerTab; until then currentIndex is -1.
        int tabId = idMap.get(currentIndex);
        TabBar2 tabBar2 = (TabBar2)tabBarContent.components.get(tabId);

        // lastIndex is updated so that following action items and findItemByActionId target this
        // action tab.
        lastIndex = tabBar2.addTab(icon, item);
        return lastIndex;
    }

    /**
     * 액션 아이템을 등록한다
     * @param text 액션 아이템의 텍스트
     * @param iconId 액션 아이템이 속할 액션 탭의 인덱스
     * @param item 서브 액션 아이템
     * @param selectorType 서브 액션 아이템 종류
     * @return 성공시 아이템의 인덱스
     */
    private int addActionItem(String text, int iconId, ListenableItem item, int selectorType) {
        TabBarContent tabBarContent2 = tabBarContent;

        int index = idMap.get(currentIndex);
        TabBar2 tabBar2 = (TabBar2) tabBarContent2.components.get(index);

        int actionItem = tabBar2.setItem(iconId, item, selectorType);
        // The same actionIdMap also stores action ids of items, mapped to their action item index.
        actionIdMap.put(item.getActionId(), actionItem);

        return actionItem;
    }

    /**
     * addTabItem (a titled group: an action tab of the last registered tab, which the items added
     * next belong to), the group's content taking the given action id.
     */
    public final int addGroupTitleWithId(String title, int icon, int actionId) {
        int index = addTabItem(title, icon);
        findItemByActionId(actionId);
        return index;
    }

    public final int addActionTab(String text, ListenableItem item) {
        // Adds to the last action tab with selector type 0.
        return addActionItem(text, lastIndex, item, 0);
    }

    public final int addActionTabWithFlag(String text, ListenableItem item, int xFlag) {
        // Same as addActionTab(String, ListenableItem), but with selector type 1.
        return addActionItem(text, lastIndex, item, 1);
    }


    /**
     * 가이드 버튼의 상태 변화를 팝업의 리스너들에게 통지한다
     */
    static final class GuideStateRelay implements GuideStateListener {
        /**
         * Relays guide events. OK is reported as an item selection with the OK item id, cancel
         * hides the popup, and a guide toggle is ignored.
         */
        final TabPopup owner;
    	GuideStateRelay(TabPopup popup) {
            owner = popup;
    	}
	
        @Override
        public void onOkClicked(boolean selected) {
            if ( owner.mListeners != null ) {
                Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
                while ( iterator.hasNext() ) {
                    PopupEventListener l = iterator.next();
                    if ( l instanceof ItemSelectionListener ) {
                        ((ItemSelectionListener)l).onItemSelected(owner.getId(), 2131492905);
                    }
                }
            }
        }
        @Override
        public void onGuideToggled(boolean shown) {
        }
        @Override
        public void onCancelClicked(boolean shown) {
            // hide sends onPopupHidden to the popup's state listeners.
            owner.hide();
        }
    }
}
