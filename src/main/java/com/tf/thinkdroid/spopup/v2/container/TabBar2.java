package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;

import com.tf.common.util.algo.IntQueue;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.container.subtab.SubTabItemLists;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

/**
 * A container which pairs a tab list with the sub tab contents linked to its tabs.
 */
public class TabBar2 extends ItemContainer {
    /**
     * The root layout
     */
    private TabBarRootLayout rootLayout = null;

    /**
     * The context
     */
    Context context = null;

    /**
     * The tab list view
     */
    ButtonContainer tabList = null;

    /**
     * The sub tab content view
     */
    public SubTabContainer actionList = null;

    /**
     * IntQueue for mapping two indices : (the tab index in the TabList) <-> (the
     * {@link SubTabActionContent} index in the SubTabContainer).
     * <p>
     * When {@link #addTab(ImageButtonItem2, SubTabActionContent)} is called,both
     * TabBar2 and SubTabContainer adds corresponding item and they both assign a new
     * index for them, and they might be different.<br>
     * This {@link IntQueue} will manage those index difference so we can refer the
     * right one no matter which index we have.
     * </p>
     */
    public IntQueue q = null;
    
    /**
     * the selected index
     */
    private int selectedIndex = -1;

    /**
     * sub tab items
     */
    public SubTabItemLists stlayout = null;

    /**
     * Constructor
     * 
     * @param cxt
     *            : Context
     */
    public TabBar2(Context cxt) {
        this.context = cxt;
        this.tabList = new ButtonContainer(cxt);
        this.actionList = new SubTabContainer(cxt);
        this.q = new IntQueue(7);
        this.tabList.parent = this;
        this.actionList.parent = this;
        this.addChildren(new Component[] {this.tabList, this.actionList});
        this.stlayout = new SubTabItemLists();
    }

    /**
     * Add a new tab with {@link SubTabActionContent}
     * 
     * @param 
     * tabButton : the {@link ImageButtonItem2} will be shown in the tab bar.
     * actionContent the {@link SubTabActionContent} will be shown in the sub tab logic panel.
     * 
     * @return the index of the {@link ImageButtonItem2} in the tab list
     */
    public int addTab(ImageButtonItem2 tabButton, SubTabActionContent actionContent) {

        // set the parent container
        tabButton.setParent(this);
        actionContent.parent = this;

        // contents indices
        int index1 = this.tabList.addButton(tabButton);
        int index2 = this.actionList.addContent(actionContent);

        // Records the tab index to content index pair that setItem later resolves through q.get.
        // The two containers number their entries independently.
        this.q.put(index1, index2);
        // The newest tab always becomes the selected one.
        this.selectedIndex = index1;

        SubTabItemLists stLayout = this.stlayout;
        // Tabs and contents are appended only while both lists have equal length, so the same
        // position in each refers to one tab. If the lengths ever differ, no further pairs are
        // recorded.
        if(stLayout.items.size() == stLayout.titles.size()) {
            stLayout.items.add(tabButton);
            stLayout.titles.add(actionContent);
        }

        return index1;
    }

    /**
     * Adds a {@link ListenableItem} to the {@link SubTabActionContent} which is linked to the {@link ImageButtonItem2} specified by the {@code tabIndex}.<br>
     * 
     * @param tabIndex the index of the {@link ImageButtonItem2} in the {@link TabBar2}.
     * @param item the {@link ListenableItem} to be added.
     * @param groupWidth passed on to the content.
     * @return the result of adding the item to the content
     */
    public int setItem(int tabIndex, ListenableItem item, int groupWidth) {

        // tabIndex must be an index returned by addTab. The content index may differ from it.
        int indexInCont = this.q.get(tabIndex);
        SubTabActionContent cont = (SubTabActionContent) this.actionList.contents.get(indexInCont);

        return cont.addItem(item, groupWidth);
    }

    @Override
    public ItemContainer createContainerFor(BaseItem item) {
     
        if(item instanceof ImageButtonItem2){
            SubTabItemLists stLayout = this.stlayout;
            
            ImageButtonItem2 imageButtonItem2 = (ImageButtonItem2)item;
            // A button not present in items gives -1, and titles.get(-1) throws
            // IndexOutOfBoundsException.
            int index = stLayout.items.indexOf(imageButtonItem2);
            return (SubTabActionContent)stLayout.titles.get(index);
        }
      
        return null;
    }
    
    /**
     * Creates a TabBar2.
     */
    protected TabBar2() {

    }

    @Override
    public ListenableItem findItemById(int itemId) {

        // find it from the tabList
        ListenableItem found = this.tabList.findItemById(itemId);
        
        if (found == null) {
            // not in the tabList, so find from the sub tab content list.
            found = this.actionList.findItemById(itemId);
        }
        return found;
    }

    @Override
    public final void setItemChecked(int itemId, final boolean check) {
        // The checked state is handled by the tab list.
        this.tabList.setItemChecked(itemId, check);
    }

    @Override
    public void addListener(PopupEventListener aListener) {
        // The super call must run first, because handoverListenerTo passes on the listeners this
        // container already holds.
        super.addListener(aListener);
        
        // hand over this listener to inner containers
        this.handoverListenerTo(this.tabList);
        this.handoverListenerTo(this.actionList);
    }

    @Override
    public final Component findChildById(int childId) {
    
        Component child = null;
        
        // is it this?
        if( childId == this.mId) {      // Is childId in this?
            return this;
        }
        
        // Child ids are counted from one past this container's id. For example, with mId 100,
        // child id 101 gives index 0 and goes to the tab list, 115 gives 14 and also goes to the
        // tab list, and 102 goes to the contents.
        int index = childId - this.mId - 1; 
        
        // Ids 436 or more past the first child id give null, as do ids at or below mId.
        if(0 <= index && index < 436) {
        
            // every 14th id belongs to the tab list, the rest to the sub tab contents.
            if( index % 14 == 0) {
                child = this.tabList.findChildById(childId);
            }
            else {
                child = this.actionList.findChildById(childId);
            }
        }
        return child;
    }

    @Override
    public View getView() {
        return this.rootLayout;
    }

    @Override
    public boolean isLayouted() {
        return (this.rootLayout != null);
    }

    @Override
    public void layout() {
        // Builds a new root view each time, and the constructor also lays out both inner
        // containers.
        this.rootLayout = new TabBarRootLayout(this, this.context);
    }

    @Override
    public void onComponenetStateChanged(ComponentStates state, Object... args) {

        // Only docking changes are forwarded. Every other state is ignored.
        switch (state) {
    
            case DOCKED:
            case UNDOCKED:
                this.tabList.onComponenetStateChanged(state, args);
                this.actionList.onComponenetStateChanged(state, args);
                break;
        }
    }
    
    @Override
    public void releaseLayout() {
        this.rootLayout = null;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // Both inner containers get this container's own id, not distinct ones. findChildById
        // tells their children apart by offset.
        this.tabList.setId(this.mId);
        this.actionList.setId(this.mId);
    }
}
