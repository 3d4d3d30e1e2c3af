/*
 * Builds a sliding format toolbar inside the activity's contentLayout ViewAnimator, where a
 * ScrollButtonView receives every view from addItem and addSeparator in order. Items are indexed
 * by their action id and by a sequential id. Lookups by action id that miss are passed to every
 * registered ItemContainer. setVisible slides the bar in or out with 200 ms translate animations,
 * and showItemPopup places the TabPopup just below the bar. The context must be an Activity that
 * is also an ActionFrameWorkActivity.
 */
package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.toolbar.ToolbarController;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.write.editor.widget.ScrollButtonView;
import com.tf.thinkdroid.spopup.v2.BaseComponent;
import com.tf.thinkdroid.spopup.v2.PopupContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.item.IconButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.TwoPartItem;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import java.util.ArrayList;

public final class FormatToolbarView implements ToolbarController {
    /**
     * Row holding the item and separator views. It is created only when the animator is found.
     */
    private ScrollButtonView scrollButton;

    private Context context;

    private boolean shown;

    private AnimationSet showAnimation;

    private AnimationSet hideAnimation;

    /**
     * Null when the decor view has no contentLayout. isFixed reports exactly that case.
     */
    public ViewAnimator animator;

    /**
     * True from an animation's start until its end. setVisible does not start another animation
     * while it is true.
     */
    boolean animating;

    /**
     * A later item with the same action id replaces the earlier entry.
     */
    private SparseArray itemsByActionId = null;

    private SparseArray itemsById = null;

    /**
     * ItemContainers searched when an action id has no direct item.
     */
    private ArrayList containers = null;

    /**
     * Starts at 0 and grows by one for each addItem, so ids follow insertion order.
     */
    private int nextItemId = 0;

    /**
     * Key of the last item whose popup was shown. It starts at 0, the id of the first added item.
     */
    private int selectedItemId = 0;

    private Resources resources;

    private ActionFrameWorkActivity activity;

    /**
     * Assigned from outside; showItemPopup needs both this and popupPositioner to be set.
     */
    public TabPopup popupContainer;

    public SPopupManager popupPositioner;

    public FormatToolbarView(Context context) {
        this.context = context;
        resources = context.getResources();
        this.activity = (ActionFrameWorkActivity)context;
        shown = true;
        itemsByActionId = new SparseArray();
        itemsById = new SparseArray();
        containers = new ArrayList();

        // get root view
        animator = (ViewAnimator) ((Activity) this.context).getWindow().getDecorView()
                .findViewById(R.id.contentLayout);
        if (animator != null) {
            scrollButton = new ScrollButtonView(this.context);
            scrollButton.setBackgroundDrawable(new DividerDrawable(this, this.context));
            animator.addView(scrollButton);
            // Applies the current configuration so the row is laid out for it from the start.
            scrollButton.onConfigurationChanged(this.context.getResources().getConfiguration());
            if (shown)
                animator.setVisibility(View.INVISIBLE);
            else
                animator.setVisibility(View.VISIBLE);
        }

        // The bar slides 48 dp from above its resting place. For example, at density 2 this is -96
        // px.
        int movementHeight = DeviceUtils.dpToPx(activity, 48) * -1;

        // show animation
        showAnimation = new AnimationSet(true);
        // Moves from movementHeight to 0, so the bar slides down into place.
        Animation fadeIn = new TranslateAnimation(0, 0, movementHeight, 0);
        fadeIn.setDuration(200);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        showAnimation.addAnimation(fadeIn);

        // hide animation
        hideAnimation = new AnimationSet(true);
        Animation fadeOut = new TranslateAnimation(0, 0, 0, movementHeight);
        fadeOut.setDuration(200);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The bar stays visible during the slide-out and becomes INVISIBLE only once the
                // animation ends.
                animator.setVisibility(View.INVISIBLE);
                animating = false;
            }

            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation.addAnimation(fadeOut);
    }
    
    /**
     * Looks the item up in itemsById using actionId as the key, so it expects the sequential id
     * returned by addItem. The item must exist, since its view is read directly.
     */
    public void showItemPopup(int arrayId, int actionId) {
        TabPopup container = popupContainer;

        int[] screenInfo = DeviceUtils.getDisplaySizeInfo(context);
        int separatorWidth = ThemeResources.getSeparatorWidth(context);

        ListenableItem item = (ListenableItem) itemsById.get(actionId);

        // set selected and image changes
        if (item instanceof IconButtonItem2 || item instanceof TwoPartItem) {
            if (selectedItemId != actionId) {
                ListenableItem selectedItem = (ListenableItem) itemsById.get(selectedItemId);
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                }
            }
        }

        int[] xy = new int[2];
        item.getView().getLocationOnScreen(xy);
        int x = xy[0];

        /*
         * ToolbarView's position fixed at top. so ignore the Y, and just calculate status bar height +
         * ActionBar height + ToolbarView's height
         */
        Activity act = (Activity) context;

        // get status bar height
        int statusBarHeight = 0;
        // Reads the platform's status bar height if that resource exists; otherwise it stays 0.
        int resourceId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = act.getResources().getDimensionPixelSize(resourceId);
        }

        // get activity ActionBar height
        int actionBarHeight = 0;
        if (act.getActionBar().isShowing()) {
            actionBarHeight = act.getActionBar().getHeight();
        }
        // The y coordinate ignores the item's position. It is the status bar height plus the
        // toolbar height plus the action bar height, if the action bar is showing.
        int y = statusBarHeight + animator.getHeight() + actionBarHeight;
        
        // RTL
        if (RtlUtils.isRtl(context)) {
            // In RTL the popup is anchored at the item's right edge less the separator width,
            // clamped at 0. For example, x 100, width 60 and separator 20 give 140.
            int tempX = x - separatorWidth + item.getView().getWidth();
            if (tempX < 0) {
                x = 0;
            } else {
                x = tempX;
            }
        } else {
            // In LTR, x is clamped so x + separatorWidth does not exceed screenInfo[0]. For
            // example, with 1080, x 1070 and separator 20, x becomes 1060.
            if (x + separatorWidth > screenInfo[0]) {
                x = screenInfo[0] - separatorWidth;
            }
        }

        // set the current selection item id
        selectedItemId = actionId;

        // show popup
        popupPositioner.showPopupViewAt(container, arrayId, x, y, false);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Acts only when the visibility actually changes. While an animation is running, the
            // visibility is left as it is.
            if (animator.getVisibility() == View.INVISIBLE) {
                shown = false;

                if (!animating) {
                    // Set VISIBLE before the slide starts so the slide-in can be seen.
                    animator.setVisibility(View.VISIBLE);
                    try {
                        animator.startAnimation(showAnimation);
                    } catch (Exception e) {
                        animator.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (animator.getVisibility() == View.VISIBLE) {
                shown = true;

                if (!animating) {
                    try {
                        animator.startAnimation(hideAnimation);
                    } catch (Exception e) {
                        // If the animation cannot start, the end listener never runs, so the bar
                        // is hidden directly.
                        animator.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void addViewToAnimator(View view) {
        scrollButton.addItem(view);
    }

    @Override
    public boolean isVisible() {
        return shown;
    }

    /**
     * @return true when the toolbar has no sliding bar in the layout (no animator), so it does not
     *         slide in and out with the screen's modes
     */
    public boolean isFixed() {
        return animator == null;
    }

    /** Shows (View.VISIBLE), hides or removes (View.GONE) the bar at once, without its animation. */
    public void setToolbarVisibility(int visibility) {
        if (animator != null) {
            animator.clearAnimation();
            animator.setVisibility(visibility);
        }
    }

    @Override
    public PopupContent getPopup() {
        return popupContainer;
    }

    /**
     * Registers the item under both keys, lays out its view if it has none, appends it to the row
     * and returns the sequential id. Every item must also be a BaseComponent, because of the cast.
     */
    public int addItem(ListenableItem item) {
        int id = nextItemId;

        // save the item into the sparse array
        itemsByActionId.put(item.getActionId(), item);
        itemsById.put(id, item);
        nextItemId++;

        item.setId(id);

        // is it item container?
        if (item instanceof ItemContainer) {
            containers.add(item);
        }
        ((BaseComponent) item).setUsedInFormatToolbar(true);

        if (item.getView() == null) {
            item.layout();
        }
        addViewToAnimator(item.getView());

        return id;
    }

    @Override
    public void selectItem(int actionId) {
        // Removes the whole bar (GONE) without animating, whatever actionId is given.
        if (animator != null) {
            animator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setItemChecked(int actionId, boolean checked) {
        // A direct item takes priority. Otherwise every container receives the request and handles
        // the action id itself.
        ListenableItem item = (ListenableItem) itemsByActionId.get(actionId);
        if (item != null) {
            item.setSelected(checked);
        } else {
            for (int i = 0, cnt = containers.size(); i < cnt; i++) {
                ItemContainer container = (ItemContainer) containers.get(i);
                container.setItemChecked(actionId, checked);
            }
        }
    }

    @Override
    public void setItemEnabled(int actionId, boolean enabled) {
        ListenableItem item = (ListenableItem) itemsByActionId.get(actionId);
        if (item != null) {
            item.setEnabled(enabled);
        } else {
            for (int i = 0, cnt = containers.size(); i < cnt; i++) {
                ItemContainer container = (ItemContainer) containers.get(i);
                container.setItemEnabled(actionId, enabled);
            }
        }
    }

    @Override
    public void setItemData(int actionId, Object data) {
        // The data is passed to the item's setSelected overload that takes an Object.
        ListenableItem item = (ListenableItem) itemsByActionId.get(actionId);
        if (item != null) {
            item.setSelected(data);
        } else {
            for (int i = 0, cnt = containers.size(); i < cnt; i++) {
                ItemContainer container = (ItemContainer) containers.get(i);
                container.setItemData(actionId, data);
            }
        }
    }
    
    /**
     * Adds a separator to {@link FormatToolbarView}
     */
    public void addSeparator() {

        // The separator is a coloured ImageView sized by the scroll icon dimensions, with equal
        // left and right margins.
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.scroll_icon_width),
                resources.getDimensionPixelSize(R.dimen.scroll_icon_height));
        layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.scroll_icon_margin);
        layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.scroll_icon_margin);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(resources.getColor(R.color.scroll_icon_bg));
        addViewToAnimator(imageView);
    }
}
