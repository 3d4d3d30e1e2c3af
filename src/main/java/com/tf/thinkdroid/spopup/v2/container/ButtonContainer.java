package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

/**
 * The column of action-tab buttons of a {@link TabBar2}. Button ids are this container's id + 1 +
 * index * 14; a click checks the button and shows the linked content.
 */
public final class ButtonContainer extends ItemContainer {

    Context context = null;

    /** the buttons in the order they were added */
    public SparseArray buttons = new SparseArray(4);

    /** the view of each button by button id */
    public SparseArray containerViews = new SparseArray(4);

    private LinearLayout layoutView = null;

    public ButtonContainer(Context context) {
        this.context = context;
    }

    /**
     * Adds a button and returns its index.
     */
    public int addButton(ImageButtonItem2 button) {
        int index = buttons.size();
        int id = mId + 1 + index * 14;
        button.setId(id);
        button.setParent(this);
        buttons.put(id, button);
        handoverListenerTo(button);
        addChildren(button);
        return index;
    }

    /**
     * Checks the button at the given index, un-checks the others and shows the content linked to
     * it in the parent tab bar.
     */
    public void selectButton(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            ((ImageButtonItem2) buttons.valueAt(i)).setSelected(i == index);
        }
        if (parent instanceof TabBar2) {
            TabBar2 tabBar = (TabBar2) parent;
            tabBar.actionList.showContent(tabBar.q.get(index));
        }
    }

    /**
     * The content for a button is found by the tab bar holding this container.
     */
    @Override
    public ItemContainer createContainerFor(BaseItem item) {
        return parent != null ? parent.createContainerFor(item) : null;
    }

    @Override
    public ListenableItem findItemById(int actionId) {
        for (int i = 0; i < buttons.size(); i++) {
            ListenableItem item = (ListenableItem) buttons.valueAt(i);
            if (item.getActionId() == actionId) {
                return item;
            }
        }
        return null;
    }

    @Override
    public Component findChildById(int id) {
        return id == mId ? this : (Component) buttons.get(id);
    }

    @Override
    public void addListener(PopupEventListener listener) {
        super.addListener(listener);
        for (int i = 0; i < buttons.size(); i++) {
            ((ListenableItem) buttons.valueAt(i)).addListener(listener);
        }
    }

    @Override
    public void layout() {
        layoutView = new LinearLayout(context);
        layoutView.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < buttons.size(); i++) {
            final int index = i;
            ImageButtonItem2 button = (ImageButtonItem2) buttons.valueAt(i);
            button.layout();
            View v = button.getView();
            // the tap lands on the transparent button that covers the item's view
            ((ViewGroup) v).getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectButton(index);
                }
            });
            containerViews.put(button.getId(), v);
            layoutView.addView(v);
        }
        super.layout();
        // a single button has nothing to switch to
        if (buttons.size() < 2) {
            layoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        layoutView = null;
        containerViews.clear();
        for (int i = 0; i < buttons.size(); i++) {
            ((ListenableItem) buttons.valueAt(i)).releaseLayout();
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
