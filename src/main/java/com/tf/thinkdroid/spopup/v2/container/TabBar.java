package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.TabItem;
import com.tf.thinkdroid.spopup.v2.item.tab.CancelButton;
import com.tf.thinkdroid.spopup.v2.item.tab.GuideButton;
import com.tf.thinkdroid.spopup.v2.item.tab.OKButton;
import com.tf.thinkdroid.spopup.v2.item.tab.PinButton;

import java.util.ArrayList;

/**
 * The tab bar of a tab popup: a row of {@link TabItem}s with the guide, OK and cancel buttons.
 * Tab ids are this bar's id + 1 + index * 436, the ids the popup's findChildById gives to the bar.
 */
public class TabBar extends ItemContainer {

    /** the context */
    public Context context = null;

    /** the tabs in the order they were added */
    public ArrayList tabs = new ArrayList();

    /** the view of each tab by tab id */
    public SparseArray tabViews = new SparseArray();

    /** the id of the selected tab, or -1 */
    public int selectedTab = -1;

    /** the content index last reported by a tab */
    public int selectedIndex = -1;

    /** the popup's callback for the OK and cancel buttons */
    public GuideStateListener handler = null;

    /** listens to the guide, OK and cancel buttons */
    GuideStateListener controller = new TabBarGuideListener(this, (byte) 0);

    /** passes tab clicks on to this bar's listeners */
    private final TabBarActionListener actionListener = new TabBarActionListener(this);

    /** the guide button type, 0 hides the guide button */
    public byte guideType = 0;

    public boolean okButtonVisible = false;

    public boolean cancelButtonVisible = false;

    boolean expanded = false;

    /** the layout of this bar */
    public TabBarLayout guideBar = null;

    public TabBar(Context context) {
        this.context = context;
    }

    /**
     * Adds a tab and returns its id.
     */
    public int addTab(TabItem tab) {
        int id = mId + 1 + tabs.size() * 436;
        tab.setId(id);
        tab.setParent(this);
        tab.addListener(actionListener);
        tabs.add(tab);
        addChildren(tab);
        return id;
    }

    /**
     * Selects the tab with the given id and de-selects the others.
     */
    public void findItemByActionId(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = (TabItem) tabs.get(i);
            tab.setSelected(tab.getId() == tabId);
        }
        selectedTab = tabId;
    }

    public void clearSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            ((TabItem) tabs.get(i)).setSelected(false);
        }
    }

    @Override
    public ListenableItem findItemById(int actionId) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = (TabItem) tabs.get(i);
            if (tab.getActionId() == actionId) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public Component findChildById(int id) {
        if (id == mId) {
            return this;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = (TabItem) tabs.get(i);
            if (tab.getId() == id) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public ItemContainer createContainerFor(BaseItem item) {
        return null;
    }

    public void setTabHandleVisible(boolean visible) {
        if (guideBar != null) {
            guideBar.setTabHandleVisibility(visible);
        }
    }

    public void setOKButtonVisible(boolean visible) {
        okButtonVisible = visible;
        if (guideBar != null) {
            guideBar.setOKButtonVisibility(visible);
        }
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButtonVisible = visible;
        if (guideBar != null) {
            guideBar.setCancelButtonVisibility(visible);
        }
    }

    /**
     * Marks the bar expanded (the popup content pulled out); the tab handle shows it as selected.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (guideBar != null && guideBar.tabHandleView != null) {
            guideBar.tabHandleView.setSelected(expanded);
        }
    }

    @Override
    public void layout() {
        if (DeviceUtils.isXHighDpi(context)) {
            guideBar = new TabletTabBarLayout(this, context);
        } else {
            guideBar = new PhoneTabBarLayout(this, context);
        }
        findItemByActionId(selectedTab);
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        guideBar = null;
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = (TabItem) tabs.get(i);
            View v = tab.getView();
            if (v != null && v.getParent() != null) {
                ((LinearLayout) v.getParent()).removeView(v);
            }
        }
    }

    @Override
    public View getView() {
        return guideBar;
    }

    @Override
    public boolean isLayouted() {
        return guideBar != null;
    }

    /**
     * The view of a tab bar: the row of tabs followed by the OK and cancel buttons, and the guide
     * button and tab handle that the phone and tablet layouts place.
     */
    public abstract static class TabBarLayout extends LinearLayout {

        final TabBar owner;

        /** the handle above the tabs on phones */
        public View tabHandleView = null;

        /** the gap above the button row */
        public View dividerView = null;

        /** the row of tabs */
        public LinearLayout buttonRow = null;

        public GuideButton guideButton = null;

        OKButton okButton = null;

        CancelButton cancelButton = null;

        public TabBarLayout(TabBar tabBar, Context context) {
            super(context);
            this.owner = tabBar;

            buttonRow = new LinearLayout(context);
            buttonRow.setOrientation(HORIZONTAL);
            buttonRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < tabBar.tabs.size(); i++) {
                TabItem tab = (TabItem) tabBar.tabs.get(i);
                tab.layout();
                View v = tab.getView();
                if (v.getParent() != null) {
                    ((LinearLayout) v.getParent()).removeView(v);
                }
                tabBar.tabViews.put(tab.getId(), v);
                buttonRow.addView(v);
            }
            View space = new View(context);
            buttonRow.addView(space, new LayoutParams(0, 1, 1.0f));

            okButton = new OKButton(context);
            okButton.listeners.add(tabBar.controller);
            buttonRow.addView(okButton);
            cancelButton = new CancelButton(context);
            cancelButton.listeners.add(tabBar.controller);
            buttonRow.addView(cancelButton);
            setOKButtonVisibility(tabBar.okButtonVisible);
            setCancelButtonVisibility(tabBar.cancelButtonVisible);

            guideButton = new PinButton(context);
        }

        public void setTabHandleVisibility(boolean visible) {
            if (tabHandleView != null) {
                tabHandleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void setGuideButtonType(int type) {
            guideButton.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        }

        public void setOKButtonVisibility(boolean visible) {
            okButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setCancelButtonVisibility(boolean visible) {
            cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
