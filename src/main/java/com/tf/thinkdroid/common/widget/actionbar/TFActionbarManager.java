/*
 * Connects the base action-bar manager's item model to a concrete actionbar view, a popup submenu
 * container and the platform options menu. Each icon, title or color item goes first to the
 * superclass and then to the actionbar view, while depth, checkable and list items go only to the
 * popup container. Changes reported by the item container come back through a listener that
 * updates icons, enabled or selected state and visibility on the actionbar view. The options menu
 * is built from the same container and refreshed from it. A nested fader shows and hides the
 * actionbar by looking it up under the id that setParentView assigns.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.Actionbar;
import com.tf.thinkdroid.common.widget.IActionbar;
import com.tf.thinkdroid.common.widget.ISubmenuUpdateListener;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.popup.PopupContainer;

import java.util.Enumeration;
import java.util.HashMap;

public class TFActionbarManager extends ActionbarManager {
    /**
     * Shows and hides the actionbar view by id; it is created in init and used by showActionbar,
     * hideActionbar and getActionbarVisibility.
     */
    protected ViewFader mViewFader;
    /**
     * Receives every view-level call; most methods use it without a null check, so it must be set
     * before they run.
     */
    protected IActionbar mActionbar;
    protected boolean mFirst = true;
    
    /**
     * Id given to the actionbar view in setParentView; the fader finds the view by this id, so
     * show, hide and visibility queries depend on setParentView having run.
     */
    public static final int DEFAULT_ACTIONBAR_ID = 7;
    
    /**
     * constructor
     * 
     * @param activity
     */
    public TFActionbarManager(ActionFrameWorkActivity activity) {
        super(activity);
        // Built through the overridable createActionbar before init, so a subclass can supply its
        // own actionbar view.
        mActionbar = createActionbar(mActivity);
        init();
    }

    /**
     * constructor
     * 
     * @param activity
     * @param actionBarId actionbar id
     */
    public TFActionbarManager(ActionFrameWorkActivity activity, int actionBarId) {
        super(activity);
        // Uses an actionbar already in the activity's layout; the cast throws ClassCastException
        // if that view is not an Actionbar, and mActionbar is null if the id is not found.
        mActionbar = (Actionbar) activity.findViewById(actionBarId);
        init();
    }
    
    /**
     * initialize
     */
    protected void init() {
        mViewFader = new ViewFader(mActivity);
        mSubMenuContainer = createPopupContainer(mActivity);
        mSubMenuContainer.setSubMenuListener(new TFSubmenuListener());
        mItemContainer.addItemStateChangeListener(new ActionbarPropertyHandler());
    }
    
    /**
     * create actionbar
     * 
     * @param context
     * @return
     */
    protected Actionbar createActionbar(Context context) {
        return new Actionbar(context);
    }
    
    /**
     * create popup container
     * 
     * @param context
     * @return
     */
    protected PopupContainer createPopupContainer(Context context) {
        // Factory hook like createActionbar; subclasses may return a customised container.
        return new PopupContainer(context, 0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setLimitedMode(boolean isLimitedMode) {
        // The flag is always stored, but it reaches the actionbar only when turning limited mode
        // on; passing false leaves the actionbar's own setting unchanged.
        mIsLimitedMode = isLimitedMode;
        if (isLimitedMode) {
            mActionbar.setLimitedMode(isLimitedMode);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setSplitMode(boolean isSplitMode) {
        mActionbar.setSplitMode(isSplitMode);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setActionbarIcon(int resId) {
        mActionbar.setActionbarIcon(resId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setActionbarTitle(String title) {
        mActionbar.setActionbarTitle(title);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setActionbarTitleTextColor(int color) {
        mActionbar.setActionbarTitleTextColor(color);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setActionbarTitleVisibility(int visibilityFlag) {
        mActionbar.setActionbarTitleVisibility(visibilityFlag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showActionbar() {
        // Do not use the auto-hide timer.
        mViewFader.fadeIn(DEFAULT_ACTIONBAR_ID, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideActionbar() {
        // Fades out only if the view is found and not already GONE; a pending auto-hide timer is
        // not cancelled here.
        mViewFader.fadeOut(DEFAULT_ACTIONBAR_ID);
    }
    
    /* {@inheritDoc} */
    @Override
    public int getActionbarVisibility() {
        // Unlike fadeIn and fadeOut, this lookup is not null-checked, so calling it before
        // setParentView attaches the view throws NullPointerException.
        return mViewFader.getVisibility(DEFAULT_ACTIONBAR_ID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showActionbarItems() {
        mActionbar.showActionbarItems();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideActionbarItems() {
        mActionbar.hideActionbarItems();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isShowActionbarItems() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidate() {
        mActionbar.invalidate();
    }
    
    /**
     * Shows or hides the progress indicator.
     * @param visible The visibility 
     * @param type The indicator's type
     */
    @Override
    public void setProgressIndicatorVisibility(boolean visible, int type) {
        mActionbar.setProgressIndicatorVisibility(visible, type);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View findActionbarItem(int itemId) {
        View view = null;
        // Returns null when there is no actionbar, for example when the id-based constructor found
        // no view.
        if(mActionbar != null){
            view = mActionbar.findActionItemById(itemId);
        }
        return view;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setUISet(int mode) {
        mActionbar.setUISet(mode);
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void setParentView(ViewGroup parent) {
        try {
            View me = (View)mActionbar;
            // The id must be set before attaching so the fader's findViewById calls find this
            // view.
            me.setId(DEFAULT_ACTIONBAR_ID);
            // A view can have only one parent; addView throws IllegalStateException if it is still
            // attached elsewhere, so it is detached first.
            if(me.getParent() != null){
                ViewGroup parentForRemoveChild = (ViewGroup)me.getParent();
                parentForRemoveChild.removeView(me);
            }
            // Full width, content height; the LinearLayout params assume the parent lays out its
            // children linearly.
            parent.addView(me, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } catch(Exception exp) {
            // Any failure, such as a failed cast, is printed and ignored, leaving the actionbar
            // unattached.
            exp.printStackTrace();
        }
    }
    
    /* {@inheritDoc} */
    @Override
    public void onConfigurationChanged(final int orientation) {
        // Both the bar and the popup container re-lay themselves out for the new orientation.
        mActionbar.onCongifurationChanged(orientation);
        mSubMenuContainer.onConfigurationChanged(orientation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addIconButton(Integer actionId, String itemTitle, Drawable icon) {
        // The superclass records the item in the shared model first, then the view gets a matching
        // button.
        super.addIconButton(actionId, itemTitle, icon);
        mActionbar.addIconButton(actionId, itemTitle, icon);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addIconButton(Integer actionId, String itemTitle, Drawable icon, boolean hasSpecificAction) {
        super.addIconButton(actionId, itemTitle, icon, hasSpecificAction);
        // hasSpecificAction only affects the model, which later decides in addOptionsMenuItem
        // whether the item gets its own click listener.
        mActionbar.addIconButton(actionId, itemTitle, icon);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addTitleIconButton(Integer actionId, String itemTitle, Drawable icon, boolean hasSpecificAction) {
        super.addTitleIconButton(actionId, itemTitle, icon, hasSpecificAction);
        mActionbar.addTitleIconButton(actionId, itemTitle, icon);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addColorItem(int actionId, Drawable icon, boolean useNone, boolean useTransparency, boolean useAutomatic,
			Boolean isSelectedItemVisible, boolean isIconButton) {
        super.addColorItem(actionId, icon, useNone, useTransparency, useAutomatic, isSelectedItemVisible, isIconButton);
        mActionbar.addColorItem(actionId, icon, useNone, useTransparency, useAutomatic, isSelectedItemVisible, isIconButton);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown; items come from the container's options list in
        // its order.
        addOptionsMenuItems(menu, mItemContainer.getOptionsMenuItems());
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only items queued as changed since the last prepare are refreshed, and the queue is then
        // cleared so each change is applied once. If an exception occurs mid-loop, the clear is
        // skipped and the remaining items are retried on the next prepare.
        super.onPrepareOptionsMenu(menu);
        try {
            Enumeration<Integer> e = mItemContainer.getUpdateItems();
            while (e.hasMoreElements()) {
                int itemId = e.nextElement().intValue();
                MenuItem menuItem = menu.findItem(itemId);
                // Queued ids that are not in this menu are skipped.
                if(menuItem != null){
                    menuItem.setTitle(mItemContainer.getItemText(itemId));
                    menuItem.setIcon(mItemContainer.getItemIcon(itemId));
                    menuItem.setEnabled(mItemContainer.isEnabled(itemId));
                }
            }
            mItemContainer.clearUpdateItems();
        } catch(Exception exp) {
            exp.printStackTrace();
        }
        return true;
    }
    
    /**
     * add option menu items.
     * 
     * @param menu
     * @param options
     */
    protected void addOptionsMenuItems(Menu menu, Enumeration<Integer> options) {
        // Parents must come before their children in the enumeration: findItem returns null for an
        // unseen parent and parent.hasSubMenu then throws. Example: items 10 (no parent), 11 and
        // 12 (parent 10); 10 is added as a plain item, at 11 it is replaced by a submenu with the
        // same group, id, order and title, and 12 reuses that submenu.
        Enumeration<Integer> items = options;
        Integer current = null;
        
        while(items.hasMoreElements()) {
            current = items.nextElement();
            int parentId = mItemContainer.getItemParentId(current);
            
            // 0 means the item has no parent
            if(parentId != 0) {
                
                MenuItem parent = menu.findItem(parentId);
                SubMenu subMenu = null;
                // A plain item cannot hold children, so it is removed and re-added as a submenu;
                // its icon is read from the removed item object and copied to the new item and the
                // submenu header.
                if(!parent.hasSubMenu()){
                    menu.removeItem(parentId);
                    subMenu = menu.addSubMenu(parent.getGroupId(), parent.getItemId(), parent.getOrder(), parent.getTitle());
                    menu.findItem(parent.getItemId()).setIcon(parent.getIcon());
                    subMenu.setHeaderIcon(parent.getIcon());
                } else {
                    subMenu = parent.getSubMenu();
                }
                addOptionsMenuItem(subMenu, current.intValue());
                
            } else {
                addOptionsMenuItem(menu, current.intValue());
            }
        }
    }
    
    /**
     * add option menu item.
     * 
     * @param menu
     * @param id
     */
    protected void addOptionsMenuItem(Menu menu, int id) {
       // All items use Menu.NONE as group and order 0, so they appear in insertion order; title
       // and icon come from the item container.
       MenuItem mi = menu.add(Menu.NONE, id, 0, mItemContainer.getItemText(id));
       mi.setIcon(mItemContainer.getItemIcon(id));  
       // Only items flagged with a specific action get the activity's action as a direct click
       // listener; other items get no listener here.
       if(mItemContainer.hasItemSpecificAction(id)) {
           mi.setOnMenuItemClickListener(mActivity.getAction(id));
        }
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public void createCaptionViewGroup(int actionId, String title, int[] viewGroupIds) {
        // Same as the four-argument version with no separator.
        mSubMenuContainer.createCaptionViewGroup(actionId, title, viewGroupIds, false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void createCaptionViewGroup(int actionId, String title, int[] viewGroupIds,
                                        boolean separator) {
        mSubMenuContainer.createCaptionViewGroup(actionId, title, viewGroupIds, separator);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addDepthItem(int actionId, int depthId, String itemTitle, Drawable icon, boolean isCheckable) {
        // actionId is passed twice, and sub-depth use defaults to true in the overloads without
        // isUseSubDepth.
        mSubMenuContainer.addDepthItem(actionId, actionId, depthId, itemTitle, icon, isCheckable, true);
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void addDepthItem(int actionId, int depthId,
			String itemTitle, Drawable icon, boolean isCheckable,
			boolean isUseSubDepth) {
		mSubMenuContainer.addDepthItem(actionId, actionId, depthId, itemTitle, icon, isCheckable, isUseSubDepth);
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void addDepthItem(int actionId, int depthId, String itemTitle, Drawable icon, Integer groupId, boolean isCheckable) {
        mSubMenuContainer.addDepthItem(actionId, actionId, depthId, itemTitle, icon, groupId, isCheckable, true);
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void addDepthItem(int actionId, int depthId,
			String itemTitle, Drawable icon, Integer groupId,
			boolean isCheckable, boolean isUseSubDepth) {
		 mSubMenuContainer.addDepthItem(actionId, actionId, depthId, itemTitle, icon, groupId, isCheckable, isUseSubDepth);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubDepthItems(int depthId, int subDepthId, int[] subDepthItemIds) {
        mSubMenuContainer.addSubDepthItems(depthId, subDepthId, subDepthItemIds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubDepthTextItem(int parentDepthId, int depthId, String itemTitle, Drawable icon) {
        // Group null and false make a plain text item; addSubDepthCheckableItem makes the same
        // call with true.
        mSubMenuContainer.addSubDepthTextItem(parentDepthId, depthId, itemTitle, icon, null, false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubDepthTextItem(int parentDepthId, int depthId, String itemTitle, Drawable icon, Integer groupId) {
        mSubMenuContainer.addSubDepthTextItem(parentDepthId, depthId, itemTitle, icon, groupId, false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubDepthCheckableItem(int parentDepthId, int depthId, String itemTitle, Drawable icon) {
        mSubMenuContainer.addSubDepthTextItem(parentDepthId, depthId, itemTitle, icon, null, true);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubDepthCheckableItem(int parentDepthId, int depthId, String itemTitle, Drawable icon,
                                          Integer groupId) {
        mSubMenuContainer.addSubDepthTextItem(parentDepthId, depthId, itemTitle, icon, groupId, true);
    }
      
    /**
     * {@inheritDoc}
     */
    @Override
    public void addSubDepthDepthItem(int depthId, int parentSubDepthId, int subDepthId, String itemTitle, Drawable icon, boolean isCheckable) {
        mSubMenuContainer.addSubDepthDepthItem(depthId, parentSubDepthId, subDepthId, itemTitle, icon, isCheckable);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addGroupSeparator(int subDepthId){
        mSubMenuContainer.addGroupSeparator(subDepthId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addCheckableItem(int actionId, int depthId, String itemTitle, Drawable icon) {
        mSubMenuContainer.addCheckableItem(actionId, depthId, itemTitle, icon);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addCheckableItem(int actionId, int depthId, String itemTitle, Drawable icon, Integer groupId) {
        mSubMenuContainer.addCheckableItem(actionId, depthId, itemTitle, icon, groupId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public void addListGroupItem(int actionid, String title, Drawable icon, PopupItemProperties itemProps) {
        mSubMenuContainer.addListGroupItem(actionid, title, icon, itemProps);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public void addListGroupItem(int actionid, int subDepthId, String title, Drawable icon, PopupItemProperties itemProps) {
        mSubMenuContainer.addListGroupItem(actionid, subDepthId, title, icon, itemProps);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public void addSubDepthListItem(int subDepthId, int itemId, String title, Drawable icon, PopupItemProperties itemProps) {
        mSubMenuContainer.addSubDepthListItem(subDepthId, itemId, title, icon, itemProps);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setActionbarBackgroundDrawable(Drawable drawable) {
        mActionbar.setActionbarBackgroundDrawable(drawable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActionbarHeight() {
        // Returns 0 when the bar is not an Actionbar, and View.getHeight is also 0 before the
        // first layout pass.
        int height = 0;
        if (mActionbar instanceof Actionbar) {
            Actionbar actionbar = (Actionbar) mActionbar;
            height = actionbar.getHeight();
        }
        return height;
    }

    /**
     * Applies item property changes to the actionbar.
     */
    private class ActionbarPropertyHandler implements IItemPropertyChangeListener {
        @Override
        public void propertyChange(int itemId, int type, String fieldName, Object oldValue, Object newValue) {
            // Only change types 1, 2 and 5 are applied; other types are ignored.
            if(type == 1 || type == 2 || type == 5){
                try {
                    // Field names are compared with ==, which matches only when the caller passes
                    // the same string instance, such as an identical interned literal.
                    if(fieldName == "icon") {
                        // newValue is cast to the type each field expects; a mismatched type
                        // throws ClassCastException, which is printed and ignored below.
                        mActionbar.setIcon(itemId, (Drawable)newValue);
                    } else if(fieldName == "text") {
                        // text changes are not reflected in the actionbar
                    } else if(fieldName == "enabled") {
                        mActionbar.setEnabled(itemId, (Boolean)newValue);
                    } else if(fieldName == "selected") {
                        mActionbar.setSelected(itemId, (Boolean)newValue);
                    } else if(fieldName == "selectedWithObject") {
                        // Passes the value uncast, so the actionbar's Object overload handles it.
                        mActionbar.setSelected(itemId, newValue);
                    } else if(fieldName == "visibility") {
                        mActionbar.setItemVisibility(itemId, (Integer)newValue);
                    }
                } catch(Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
    }

    class TFSubmenuListener implements ISubmenuUpdateListener {
        
        @Override
        public void update(int itemId) {
            // Every update reported by the popup container clears the selected state of that item
            // on the actionbar.
            mActionbar.setSelected(itemId, false);
        }
        
    }
    
    protected class ViewFader {
        /**
         * One pending fade-out runnable per view id, so restarting a timer replaces the existing
         * post instead of stacking several.
         */
        private HashMap<Integer, Runnable> schedules = new HashMap<Integer, Runnable>(2);
        
        private ActionFrameWorkActivity mActivity;
        
        public ViewFader(ActionFrameWorkActivity activity) {
            mActivity = activity;
        }
        
        int getVisibility(int viewId){
            View v = mActivity.findViewById(viewId);
            return v.getVisibility();
        }
        
        void fadeIn(int viewId, boolean autohide) {
            View v = mActivity.findViewById(viewId);
            // If the view is already visible, nothing happens, including no auto-hide timer.
            if(v != null && v.getVisibility()!=View.VISIBLE) {
                v.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
                v.setVisibility(View.VISIBLE);
                if(autohide){
                    registerFadeoutTimer(viewId);
                }
            }
        }

        void fadeOut(int viewId) {
            View v = mActivity.findViewById(viewId);
            // Skipped when the view is missing or already GONE, so repeated calls do not replay
            // the animation.
            if(v != null && v.getVisibility()!=View.GONE) {
                v.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
                v.setVisibility(View.GONE);
            }
        }
        
        void restartFadeoutTimer(int viewId) {
            registerFadeoutTimer(viewId);
        }

        /**
         * The first call creates and stores a runnable; a second call before it fires removes the
         * pending post and reposts, restarting the delay. When it runs, the runnable removes
         * itself, so the next call creates a new one.
         */
        private void registerFadeoutTimer(final int viewId) {
            Handler handler = mActivity.getHandler();
            Runnable r = schedules.get(viewId);
            if(r==null){
                r = new Runnable(){
                    @Override
                    public void run() {
                        fadeOut(viewId);
                        schedules.remove(viewId);
                    }
                };
                schedules.put(viewId, r);
            } else {
                handler.removeCallbacks(r);
            }
            // The delay is the platform's zoom-controls timeout in milliseconds, run on the
            // activity's handler.
            handler.postDelayed(r, ViewConfiguration.getZoomControlsTimeout());
        }
    }
}
