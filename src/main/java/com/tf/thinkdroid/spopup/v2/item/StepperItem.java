/*
 * Lays out its items in one horizontal row, in the order they were added. Clicks on its
 * ImageButtonItem children go to the NumberGalleryItem among them: increase buttons call increment
 * and the others call decrement, each with the button's own action id. Items must be added before
 * layout, because layout only builds views for items already listed. Listeners passed to
 * addListener reach only the items present at that call.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;

import java.util.ArrayList;

/**
 * A row of a minus button, a number gallery and a plus button: the buttons step the number, each
 * with its own action (NumberGalleryItem.decrement/increment); the gallery sends the picked value.
 */
public class StepperItem extends ItemContainer {

    protected final Context context;
    protected final ArrayList<ListenableItem> items = new ArrayList<ListenableItem>();
    protected LinearLayout view = null;

    public StepperItem(Context context, int rows) {
        this(context, rows, (byte) 0);
    }

    /** The row count and type are the editors' layout hints; the stepper is always one row. */
    public StepperItem(Context context, int rows, byte type) {
        this.context = context;
    }

    public void addItem(ListenableItem item) {
        items.add(item);
        addChildren(item);
        if (item instanceof BaseItem) {
            // Only BaseItem children get the listener hand-over; other ListenableItem types are
            // stored and laid out without it.
            handoverListenerTo((BaseItem) item);
        }
    }

    /** The number of the stepper, or null. */
    public NumberGalleryItem getNumberItem() {
        for (ListenableItem item : items) {
            if (item instanceof NumberGalleryItem) {
                return (NumberGalleryItem) item;
            }
        }
        return null;
    }

    /** A click on one of the stepper's buttons. */
    void onStep(ImageButtonItem button) {
        NumberGalleryItem number = getNumberItem();
        if (number == null) {
            // With no number gallery, the button falls back to its own action, with no argument.
            button.onAction(null);
        }
        else if (button.increase) {
            // The button's action id is passed along, so the id of each button reaches the
            // gallery.
            number.increment(button.getActionId());
        }
        else {
            number.decrement(button.getActionId());
        }
    }

    @Override
    public void addListener(PopupEventListener listener) {
        super.addListener(listener);
        for (ListenableItem item : items) {
            item.addListener(listener);
        }
    }

    @Override
    public void layout() {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        for (final ListenableItem item : items) {
            item.layout();
            View child = item.getView();
            if (item instanceof ImageButtonItem) {
                // Set after item.layout, so this listener replaces any click handling the button
                // set up itself.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStep((ImageButtonItem) item);
                    }
                });
            }
            view.addView(child);
        }
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        for (ListenableItem item : items) {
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
        // Only direct children are searched; items nested inside a child are not found from here.
        return findDirectChild(id);
    }

    @Override
    public ListenableItem findItemById(int actionId) {
        return findDirectItem(actionId);
    }

    @Override
    public ItemContainer createContainerFor(BaseItem item) {
        // Claims only its own items; for any other item it returns null.
        return items.contains(item) ? this : null;
    }
}
