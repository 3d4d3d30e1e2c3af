package com.tf.thinkdroid.spopup.v2.item.groupbutton;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

import java.util.ArrayList;

/**
 * A row of image buttons (bold/italic, alignment, order...). A click runs the button's action.
 * In a selectable group a button with a group index is one of a set of which one is selected
 * (alignment), a button without one (-1) toggles on its own (bold); buttons of a group that is not
 * selectable only run their action.
 */
public class GroupButtonGroup extends ItemContainer {

    protected final Context context;
    /** the number of buttons a row is laid out for; more buttons go on to the next row */
    protected final int count;
    protected final boolean selectable;
    protected final ArrayList<GroupButtonItem> buttons = new ArrayList<GroupButtonItem>();
    protected LinearLayout view = null;

    public GroupButtonGroup(Context context, int count, int actionId) {
        this(context, count, true, actionId);
    }

    public GroupButtonGroup(Context context, int count, boolean selectable, int actionId) {
        this.context = context;
        this.count = count;
        this.selectable = selectable;
        this.mActionId = actionId;
    }

    public void addItem(GroupButtonItem item) {
        buttons.add(item);
        addChildren(item);
    }

    public void addButton(GroupButtonItem item) {
        addItem(item);
    }

    /** Returns the button with the given action id, or null. */
    public ListenableItem findButton(int actionId) {
        return findDirectItem(actionId);
    }

    /** A click: selects the button (within its set, or toggles it), runs its action and tells the listeners. */
    protected void onButtonClicked(GroupButtonItem item) {
        if (selectable) {
            if (item.groupIndex == -1) {
                item.setSelected(!item.isSelected());
            }
            else {
                for (GroupButtonItem other : buttons) {
                    if (other != item && other.groupIndex == item.groupIndex) {
                        other.setSelected(false);
                    }
                }
                item.setSelected(true);
            }
        }
        item.onAction(null);
        if (mListeners != null) {
            for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
                if (l instanceof ItemSelectionListener) {
                    ((ItemSelectionListener) l).onItemSelected(mId, item.getActionId());
                }
            }
        }
    }

    @Override
    public void layout() {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < buttons.size(); i++) {
            final GroupButtonItem item = buttons.get(i);
            if (i % count == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                row.setWeightSum(1F);
                view.addView(row);
            }
            item.layout();
            View button = item.getView();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, button.getLayoutParams().height, 1F / count);
            row.addView(button, lp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(item);
                }
            });
        }
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        for (GroupButtonItem item : buttons) {
            item.releaseLayout();
        }
        view = null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Component findChildById(int id) {
        return findDirectChild(id);
    }

    @Override
    public ListenableItem findItemById(int actionId) {
        return actionId == mActionId ? this : findDirectItem(actionId);
    }

    @Override
    public ItemContainer createContainerFor(BaseItem item) {
        return buttons.contains(item) ? this : null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (GroupButtonItem button : buttons) {
            button.setEnabled(enabled);
        }
    }
}
