/*
 * Collects items for a vertical list-style tab bar and builds its view on demand. setItem only
 * appends to items. layout then creates a ListTabBarLayout that reads context5 and items, so all
 * items must be set before layout is called. getView returns null until layout runs, and again
 * after releaseLayout. The tab, container and lookup methods return -1 or null.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

import java.util.ArrayList;

public final class ListTabBar extends TabBar2  {
    
    /**
     * The context
     */
    Context context5 = null;

    
    /**
     * the selected tab index(only support one selection)
     */
    private int selectedIndex2 = -1;

    private LinearLayout listLayout = null;
    
    /**
     * Holds items in setItem order and is untyped; ListTabBarLayout casts each element to
     * ListenableItem when it builds the view.
     */
    ArrayList items = null;
    
    private ListTabBarLayout layoutView = null;

    public ListTabBar(Context context) {
        context5 = context;
        this.listLayout = new LinearLayout(this.context5);
        this.listLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.listLayout.setOrientation(LinearLayout.VERTICAL);
        this.items = new ArrayList();
    }

    @Override
    public int addTab(ImageButtonItem2 tabButton, SubTabActionContent actionContent) {
        // Tabs are not kept here: the button and content are ignored and -1 is returned.
        return -1;
    }

    @Override
    public int setItem(int tabIndex, ListenableItem item, int groupWidth) {
        // tabIndex and groupWidth are ignored. Items are kept in call order, and a duplicate is
        // added again.
        items.add(item);

        return -1;
    }

    @Override
    public ItemContainer createContainerFor(BaseItem item) {
     
        return null;
    }
    
    
    @Override
    public ListenableItem findItemById(int itemId) {
      return null;
    }
    
    @Override
    public void addListener(PopupEventListener aListener) {
        // The list is created on the first call with capacity 1, so mListeners stays null until a
        // listener is added.
        if (this.mListeners == null) {
            this.mListeners = new ArrayList<PopupEventListener>(1);
        }
        this.mListeners.add(aListener);
    }

    @Override
    public void setId(int id) {
        this.mId = id;
    }

    @Override
    public View getView() {
        return this.layoutView;
    }

    @Override
    public boolean isLayouted() {
        return (this.layoutView != null);
    }

    @Override
    public void layout() {
        // Builds a new view from the current items on each call; items added after this are not
        // shown until layout runs again.
        this.layoutView = new ListTabBarLayout(this, this.context5);
    }

    @Override
    public void onComponenetStateChanged(ComponentStates state, Object... args) {
    }
    
    @Override
    public void releaseLayout() {
        this.layoutView = null;
    }

}
