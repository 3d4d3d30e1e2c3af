package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

/**
 * The action contents of a {@link TabBar2}, one per action-tab button, laid out by
 * {@link SubTabListLayout}. Content ids are this container's id + 2 + index * 14, so the items of
 * a content take the ids up to the next button id.
 */
public final class SubTabContainer extends ItemContainer {

    Context context = null;

    /** the contents by index */
    public SparseArray contents = new SparseArray(4);

    /** the divider view of each content by content id */
    public SparseArray contentViews = new SparseArray(4);

    private SubTabListLayout layoutView = null;

    private int shownIndex = 0;

    public SubTabContainer(Context context) {
        this.context = context;
    }

    /**
     * Adds a content and returns its index.
     */
    public int addContent(SubTabActionContent content) {
        int index = contents.size();
        content.setId(mId + 2 + index * 14);
        content.parent = this;
        content.setParent(this);
        contents.put(index, content);
        handoverListenerTo(content);
        addChildren(content);
        return index;
    }

    /**
     * Shows the content at the given index and hides the others.
     */
    public void showContent(int index) {
        shownIndex = index;
        for (int i = 0; i < contents.size(); i++) {
            ((SubTabActionContent) contents.valueAt(i)).setVisibility(
                    contents.keyAt(i) == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ItemContainer createContainerFor(BaseItem item) {
        return null;
    }

    @Override
    public ListenableItem findItemById(int actionId) {
        for (int i = 0; i < contents.size(); i++) {
            ListenableItem item = ((SubTabActionContent) contents.valueAt(i)).findItemById(actionId);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    @Override
    public Component findChildById(int id) {
        if (id == mId) {
            return this;
        }
        int index = (id - mId - 2) / 14;
        if (id - mId - 2 < 0 || index >= contents.size()) {
            return null;
        }
        return ((SubTabActionContent) contents.valueAt(index)).findChildById(id);
    }

    @Override
    public void addListener(PopupEventListener listener) {
        super.addListener(listener);
        for (int i = 0; i < contents.size(); i++) {
            ((SubTabActionContent) contents.valueAt(i)).addListener(listener);
        }
    }

    @Override
    public void layout() {
        layoutView = new SubTabListLayout(this, context);
        super.layout();
        showContent(shownIndex);
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        layoutView = null;
        for (int i = 0; i < contents.size(); i++) {
            ((SubTabActionContent) contents.valueAt(i)).releaseLayout();
        }
    }

    @Override
    public View getView() {
        return layoutView;
    }

    @Override
    public boolean isLayouted() {
        return layoutView != null;
    }
}
