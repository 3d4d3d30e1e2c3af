/*
 * Builds a vertical stack of touch toolbars: one main toolbar created in initializeUI and, for
 * each parent action, a sub toolbar created on first use that stays hidden until toggleToolbar
 * shows it. The add methods build text, icon, list, colour or separator items and place them
 * through addView, which puts struts between items and appends each item id to mActions. The
 * action-id accessors find items with findViewById and forward to them. Buttons added with a group
 * id are recorded in mGroups, so selecting one deselects the rest through toggleGroup. While
 * mIsHelpMode is set, dispatchTouchEvent consumes touches, highlights the item under the finger
 * and shows its title in the help toast, and on release ends help mode and clicks that item if it
 * is enabled.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.Dip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TouchToolbars extends LinearLayout implements Fragile{
    static final int SELECTED_COLOR = 0xFF383838;
    /**
     * One instance is shared by every toolbar; TouchToolbar.setVisibility starts it each time a
     * toolbar becomes VISIBLE.
     */
    static final Animation ANIMATION;
    static final ColorFilter DISABLE_COLOR_FILTER;
    
    static {
        ANIMATION = createAnimation();
        
        // Built once with the animation and shared; multiplying by gray darkens whatever it is
        // applied to.
        DISABLE_COLOR_FILTER = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }
    
    /**
     * main usermenu
     */
    TouchToolbar mMainToolbar;
    
    /**
     * 상황에 따라서 툴바가 각기 변화하기에, 이를 저장해둔다.<br>
     */
    private HashMap<Integer, TouchToolbar> mSubToolbars = new HashMap<Integer, TouchToolbar>();
    
    /**
     * Set in initializeUI and read by TouchTextButton for the padding on all four sides of its
     * text.
     */
    int mPadding;
    
    /**
     * group 을 나타내는 action의 ID와 그 action 아이디의 아이템들이 그 그룹에 속한다.
     */
    private HashMap<Integer, ArrayList<Integer>> mGroups = new HashMap<Integer, ArrayList<Integer>>();

    /**
     *  추가된 모든 액션들의 ID.
     */
    private int mActions[];
    
    /**
     * help mode 될 때에의 toast를 보여주기 위한 toast
     */
    ContextToast mHelpToast = null;
    /**
     * 이전에 help가 show 되었던 item.
     */
    private TouchItem mPreviousHelpItem = null;

    // attributes --------------------------------------------------------------------
    
    int mStrutWidth;
    /**
     * While true, dispatchTouchEvent consumes every event; finishHelpMode clears it.
     */
    boolean mIsHelpMode = false;
    
    // constructor ---------------------------------------------------------------------

    public TouchToolbars(Context context) {
        super(context);

        // Both constructors must run this, because every add method expects mMainToolbar to exist.
        initializeUI();
    }

    public TouchToolbars(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeUI();
    }

    // method & accessor -------------------------------------------------------------

    public void addTextButton(int actionId, String itemTitle) {
        addTextButton(actionId, itemTitle, false);
    }
    
    public void addTextButton(int actionId, String itemTitle, boolean selectable) {
        // Main-toolbar text buttons get Integer.MIN_VALUE as their group, meaning ungrouped.
        TouchTextButton textButton = new TouchTextButton(this, getContext(), Integer.MIN_VALUE, actionId, itemTitle, selectable);
        addView(mMainToolbar, textButton);
    }
    
    public void addTextButton(int parentActionID, int actionId, String itemTitle, boolean selectable) {
        // Selectable as requested but ungrouped, so selecting it never deselects other buttons.
        addButton(parentActionID, actionId, itemTitle, selectable, Integer.MIN_VALUE);
    }
    
    public void addTextButton(int parentActionID, int actionId, String itemTitle, int groupID) {
        // Grouped buttons are always selectable. The id is registered only after addButton
        // returns, so a missing parent (IllegalStateException in getSubToolbar) leaves mGroups
        // unchanged.
        addButton(parentActionID, actionId, itemTitle, true, groupID);
        
        // register group
        ArrayList<Integer> oldActionIDs = mGroups.get(groupID);
        if (oldActionIDs == null) {
            oldActionIDs = new ArrayList<Integer>();
            mGroups.put(groupID, oldActionIDs);
        }
        // Repeating a call appends the same id again, and toggleGroup then visits it twice.
        oldActionIDs.add(actionId);
    }

    public void addIconButton(int actionId, String itemTitle, Drawable drawable) {
        addIconButton(actionId, itemTitle, drawable, false);
    }
    
    public void addIconButton(int actionId, String itemTitle, Drawable drawable, boolean selectable) {
        TouchIconButton iconButton = new TouchIconButton(this, getContext(), Integer.MIN_VALUE, actionId,itemTitle, drawable, selectable);
        addView(mMainToolbar, iconButton);
    }
    
    public void addIconButton(int parentActionID, int actionId, String itemTitle, Drawable drawable, boolean selectable) {
        addButton(parentActionID, actionId, itemTitle, drawable, selectable, Integer.MIN_VALUE);
    }

    public void addIconButton(int parentActionID, int actionId, String itemTitle, Drawable drawable, int groupID) {
        // Same as the grouped text button: always selectable, and registered only after a
        // successful add.
        addButton(parentActionID, actionId, itemTitle, drawable, true, groupID);
        
        // register group
        ArrayList<Integer> oldActionIDs = mGroups.get(groupID);
        if (oldActionIDs == null) {
            oldActionIDs = new ArrayList<Integer>();
            mGroups.put(groupID, oldActionIDs);
        }
        oldActionIDs.add(actionId);
    }

    public void addListButton(int parentActionID, int actionId, String itemTitle, String[] values) {
        addListButton(parentActionID, actionId, itemTitle, null, values);
    }

    public void addListButton(int parentActionID, int actionId, String itemTitle, Drawable icon, String[] values) {
        TouchToolbar subToolbar = getSubToolbar(parentActionID);
        // Here list buttons go only into a parent's sub toolbar, never into the main toolbar.
        TouchListButton listButton = new TouchListButton(this, getContext(), actionId, itemTitle, icon, values);
        addView(subToolbar, listButton);
    }

    public void addColorButton(int actionId, String itemTitle) {
        addColorButton(actionId, itemTitle, null);
    }
    
    public void addColorButton(int actionId, String itemTitle, Drawable icon) {
        addColorButton(actionId, itemTitle, icon, false, false, false);
    }
    
    public void addColorButton(int actionId, String itemTitle, Drawable icon, boolean useNone, boolean useTransparency, boolean useAutomatic) {
        TouchColorButton colorButton = new TouchColorButton(this, getContext(), actionId, itemTitle, icon, useNone, useTransparency, useAutomatic);
        addView(mMainToolbar, colorButton);
    }
    
    public void addColorButton(int parentActionID, int actionId, String itemTitle) {
        addColorButton(parentActionID, actionId, itemTitle, null);
    }
    
    public void addColorButton(int parentActionID, int actionId, String itemTitle, Drawable icon) {
        addColorButton(parentActionID, actionId, itemTitle, icon, false, false, false);
    }
    
    public void addColorButton(int parentActionID, int actionId, String itemTitle, Drawable icon, boolean useNone, boolean useTransparency, boolean useAutomatic) {
        TouchToolbar subToolbar = getSubToolbar(parentActionID);
        TouchColorButton colorButton = new TouchColorButton(this, getContext(), actionId, itemTitle, icon, useNone, useTransparency, useAutomatic);
        addView(subToolbar, colorButton);
    }

    /**
     * Empty body: the call has no effect.
     */
    public void addColorItem(int actionId, Drawable drawable, boolean useNone, boolean useTransparency, boolean useAutomatic, Boolean isSelectedItemVisible, boolean isIconButton) {
        
    }

    public void addColorItem(int parentAcionId, int actionId, String itemTitle, Drawable drawable, boolean isIconButton, boolean useTransparency, boolean useAutomatic, Boolean selected) {
        
    }
    
    public void addSeparator() {
        addView(mMainToolbar, new Separator(getContext()));
    }
    
    public void addSeparator(int parentActionID) {
        TouchToolbar subToolbar = getSubToolbar(parentActionID);
        addView(subToolbar, new Separator(getContext()));
    }

    public void setSelected(int actionID, boolean selected) {
        // An unknown id is silently ignored here, whereas isSelected throws for the same id.
        View result = findViewById(actionID);
        if (result != null) {
            result.setSelected(selected);
        }
    }

    public Boolean isSelected(int actionID) {
        View result = findViewById(actionID);
        if (result == null) {
            throw new IllegalArgumentException("action " + actionID + " does not exist.");
        }

        return result.isSelected();
    }

    public void setEnabled(int actionID, boolean enabled) {
        View result = findViewById(actionID);
        if (result != null) {
            result.setEnabled(enabled);
        }
    }

    public Boolean isEnabled(int actionID) {
        // The cast throws ClassCastException if a view with this id exists but is not a TouchItem.
        TouchItem result = (TouchItem) findViewById(actionID);
        if (result == null) {
            throw new IllegalArgumentException("action " + actionID + " does not exist.");
        }

        // Reads mEnabled rather than View.isEnabled, because TouchTextButton.setEnabled updates
        // only that flag.
        return result.mEnabled;
    }

    public void setTitle(int actionID, String title) {
        TouchItem result = (TouchItem) findViewById(actionID);
        if (result == null) {
            throw new IllegalArgumentException("action " + actionID + " does not exist.");
        }

        result.setTitle(title);
    }

    public String getTitle(int actionID) {
        TouchItem result = (TouchItem) findViewById(actionID);
        if (result == null) {
            throw new IllegalArgumentException("action " + actionID + " does not exist.");
        }

        return result.getTitle();
    }

    public void setIcon(int actionID, Drawable icon) {
        TouchItem result = (TouchItem) findViewById(actionID);
        if (result == null) {
            throw new IllegalArgumentException("action " + actionID + " does not exist.");
        }

        result.setIcon(icon);
    }

    public Drawable getIcon(int actionID) {
        TouchItem result = (TouchItem) findViewById(actionID);
        if (result == null) {
            throw new IllegalArgumentException("action " + actionID + " does not exist.");
        }

        return result.getIcon();
    }

    public void setSelected(int actionID, Object selected) {
        TouchItem result = (TouchItem) findViewById(actionID);
        if (result != null) {
            result.setSelected(selected);
        }
    }

    public Object getSelected(int actionID) {
        TouchItem result = (TouchItem) findViewById(actionID);
        if (result == null) {
            throw new IllegalArgumentException("action " + actionID + " does not exist.");
        }

        return result.getSelected();
    }

    /*
     * UserMenu에서 Toggle 버튼 클릭 시, 하위 Toggle 메뉴를 화면에 표시 또는 사라지게 한다.
     */
    void toggleToolbar(int actionID) {
        // Trace: A's sub toolbar is open and A is tapped, so actionID1 equals A, A's toolbar is
        // hidden and its button cleared, and the second block is skipped, so A closes. If B is
        // tapped instead, A closes and then B opens and is highlighted.
        int actionID1 = getShowingSubToolbar();
        if (actionID1 != Integer.MIN_VALUE) {
            // This tests the tapped actionID, so the open sub toolbar is closed only when the
            // tapped action has a sub toolbar of its own; tapping any other action leaves it open.
            if (mSubToolbars.containsKey(actionID)) {
                View toggleButton = mMainToolbar.findViewById(actionID1);
                
                toggleButton.setBackgroundDrawable(null);
                mSubToolbars.get(actionID1).setVisibility(View.GONE);
            }
        }
        
        if (actionID1 != actionID) {
            if (mSubToolbars.containsKey(actionID)) {
                View toggleButton = mMainToolbar.findViewById(actionID);
                
                // The lighter, translucent highlight marks the parent button whose sub toolbar is
                // open.
                toggleButton.setBackgroundDrawable(createSelectedBackground(true));
                mSubToolbars.get(actionID).setVisibility(View.VISIBLE);
            }
        }
        
        invalidate();
    }

    /**
     * 현재 보여지고 있는 sub toolbar의 parent action ID를 반환한다.<br>
     * 없으면 Integer.MIN_VALUE.
     */
    int getShowingSubToolbar() {
        for (Integer actionID : mSubToolbars.keySet()) {
            // isShown is true only when the toolbar and all its ancestors are visible; the first
            // match in HashMap order is returned.
            if (mSubToolbars.get(actionID).isShown()) return actionID;
        }
        
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the internal array itself, which stays null until an item with an id has been added.
     */
    public int[] getActions() { return mActions; }
    
    /*
     * (non-Javadoc)
     * window가 보이지 않게 되면 help 모드를 종료한다.
     * @see android.view.View#onWindowVisibilityChanged(int)
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        
        if (visibility != View.VISIBLE && mIsHelpMode) {
            // Passing null ends help mode without clicking any item.
            finishHelpMode(null);
        }
    }
    
    private void finishHelpMode(TouchItem lastSelectedItem) {
        ContextToast.hide();
        // 이전 item의 배경을 지움 --------
        changeBackground(mPreviousHelpItem, false);
        
        mIsHelpMode = false;
        mPreviousHelpItem = null;
        
        // 마지막 item을 클릭한다 -----------
        if (lastSelectedItem != null && lastSelectedItem.mEnabled) {
            // Only an enabled item is clicked, so releasing over a disabled item just leaves help
            // mode.
            lastSelectedItem.performClick();
        }
    }
    
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsHelpMode) {
            // Releasing outside every item gives a null item, so help mode ends with no click.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                TouchItem item = getTouchItem(ev);
                finishHelpMode(item);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                TouchItem item = getTouchItem(ev);
                if (item != null) {
                    showHelp(item);
                }
            }
            
            // Every event, including ACTION_DOWN, is consumed, so child views never see touches
            // during help mode.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 현재 위치에 대한 help 를 보여준다.<br>
     * @param item
     */
    void showHelp(TouchItem item) {
        // Moving within the same item skips the toast update and the redraw of the highlight.
        if (item != mPreviousHelpItem) {
            // 이전 item의 배경 해제 -----------
            changeBackground(mPreviousHelpItem, false);
            
            // toast update -------------------------------------------------
            mHelpToast.setText(item.getTitle());
            mHelpToast.setIcon(item.mDrawable);
            
            // 현재 item의 배경 표시 --------------
            changeBackground(item, true);
            mPreviousHelpItem = item;
        }
    }

    private void changeBackground(TouchItem item, boolean selected) {
        if (item != null) {
            // When the highlight leaves the parent button of the open sub toolbar, that button
            // gets its translucent highlight back instead of a cleared background.
            if (item.getId() == getShowingSubToolbar() && !selected) {
                item.setBackgroundDrawable(createSelectedBackground(true));
            } else if (!item.isSelected()) {
                // Items that are already selected keep their selection background; reset is false,
                // so no timer clears it later.
                changeBackground(item, selected, false);
            }
        }
    }
    
    private TouchItem getTouchItem(MotionEvent ev) {
        // child를 찾기 위해 usermenu와 그 child가 되는 toolbar 및 item을 모두 브라우징해야 한다.
        View tmp = getViewAt(this, ev);
        
        if (tmp != null) {
            ViewParent parent = tmp.getParent();
            do { // parent가 없을 때까지 loop
                if (parent != null && parent instanceof TouchItem) {
                    return (TouchItem) parent;
                }
                
                // The walk ends at the root, whose parent is null, and returns null if no ancestor
                // is a TouchItem.
                parent = parent.getParent();
            } while (parent != null);
        }
        
        return null;
    }

    /**
     * ev 아래에 위치하는 view를 가져온다. 패딩값은 체크되지 않는다.
     * @param view
     * @param ev
     * @return
     */
    private View getViewAt(View view, MotionEvent ev) {
        // Hidden views, including GONE sub toolbars, are never hit, so touches cannot land on
        // invisible items.
        if (!view.isShown()) {
            return null;
        }
        
        // 위치 체크 --------------------------------------------
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        
        // The view's screen position and the raw event coordinates are both in screen space. Left
        // and top are inclusive, right and bottom exclusive: a view at x=100 with width 50 is hit
        // for raw x from 100 up to, but not including, 150.
        if (!(location[0] <= ev.getRawX() && // left
                location[1] <= ev.getRawY() && // top
                location[0] + view.getWidth() > ev.getRawX() && // right
                location[1] + view.getHeight() > ev.getRawY())) { // bottom
            return null;
        }
        
        // recursive call ----------------------------------------
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            
            // Children are tried in index order and the first hit is returned, so a later child
            // overlapping an earlier one is never reached.
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                View tmp = getViewAt(child, ev);
                
                if (tmp != null) {
                    return tmp;
                }
            }
            
            // A group with no hit child returns null rather than itself, so only leaf views are
            // ever returned.
            return null;
        }
        
        return view;
    }

    /**
     * 자원들 및 layout들 생성.
     */
    private void initializeUI() {
        // setting default values ------------------------
        mPadding = Math.round(Dip.px2dip(10)); // 10
        // Both sizes are rounded to whole ints after the Dip conversion.
        mStrutWidth = Math.round(Dip.px2dip(15));
        
        // set main layout ------------------------------
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        
        // With vertical orientation the main toolbar sits on top, and each sub toolbar added later
        // by getSubToolbar stacks below it.
        setOrientation(LinearLayout.VERTICAL);
        
        // set main toolbar ------------------------------
        mMainToolbar = new TouchToolbar(getContext(), false);
        addView(mMainToolbar);
        
        // set attributes ---------------------------
        mHelpToast = ContextToast.makeText(getContext(), "", -1L);
    }

    /**
     * textItem을 추가한다.
     * @param parentActionID
     * @param actionId
     * @param itemTitle
     */
    private void addButton(int parentActionID, int actionId, String itemTitle, boolean selectable, int groupID) {
        TouchToolbar subToolbar = getSubToolbar(parentActionID);
        // The group id is passed through; Integer.MIN_VALUE means ungrouped.
        TouchTextButton textButton = new TouchTextButton(this, getContext(), groupID, actionId, itemTitle, selectable);
        addView(subToolbar, textButton);
    }
    
    private void addButton(int parentActionID, int actionId, String itemTitle, Drawable drawable, boolean selectable, int groupID) {
        TouchToolbar subToolbar = getSubToolbar(parentActionID);
        TouchIconButton iconButton = new TouchIconButton(this, getContext(), groupID, actionId, itemTitle, drawable, selectable);
        addView(subToolbar, iconButton);
    }

    private void addView(TouchToolbar toolbar, View child) {
        // 이미 다른 아이템들이 있다면 strut를 지정한다.
        if (!toolbar.isEmpty()) {
            // A Strut is placed only between items, never before the first one.
            toolbar.addItem(new Strut(this, getContext()));
        }
        
        toolbar.addItem(child);
        
        // set action
        if (child.getId() != View.NO_ID) {
            if (mActions == null) {
                mActions = new int[1];
            } else {
                int[] tmp = mActions;
                // The array grows by one for each item and the old ids are copied across, so
                // mActions keeps the order in which items were added across all toolbars.
                mActions = new int[mActions.length + 1];
                System.arraycopy(tmp, 0, mActions, 0, tmp.length);
            }
            
            // A duplicate id is recorded again rather than skipped.
            mActions[mActions.length - 1] = child.getId();
        }
    }
    
    /**
     * parentAction은 반드시 main usermenu에 정의된 action이어야 정의될 수 있다.<br>
     * @param parentActionID
     * @return subToolbar
     */
    private TouchToolbar getSubToolbar(int parentActionID) {
        // The parent must already be a main-toolbar item, so parent buttons have to be added
        // before their children.
        View parentButton = mMainToolbar.findViewById(parentActionID);
        if (parentButton == null) {
            throw new IllegalStateException("parent action " + parentActionID + " does not exist.");
        }
        
        TouchToolbar toolbar = mSubToolbars.get(parentActionID);
        if (toolbar == null) {
            toolbar = new TouchToolbar(getContext(), true);
            // The new toolbar starts hidden; only a change to VISIBLE starts the animation, so
            // this one does not.
            toolbar.setVisibility(GONE);
            mSubToolbars.put(parentActionID, toolbar);
            
            // Sub toolbars are added to this vertical layout below the main toolbar, in the order
            // they are first needed.
            addView(toolbar);
        }
        
        return toolbar;
    }
    
    Drawable createSelectedBackground(boolean isTranslucent) {
        GradientDrawable drawable = new GradientDrawable();
        if (isTranslucent) {
            // Alpha 0x40 gives the fainter highlight used for open-submenu parents; 0x80 is the
            // stronger one used for selected items and help highlights.
            drawable.setColor(0x40FFFFFF);
        } else {
            drawable.setColor(0x80FFFFFF);
        }
        // A new drawable is built on every call, so views never share background state.
        drawable.setCornerRadius(2);
        
        return drawable;
    }
    
    void toggleGroup(int group, int skipId) {
        ArrayList<Integer> myGroups = mGroups.get(group);
        if (myGroups != null) {
            for(int i = 0; i < myGroups.size(); i++) {
                // The stored Integer is unboxed, so ids are compared by value.
                if (myGroups.get(i) != skipId) {
                    // Every stored id must still resolve to a view, because findViewById's result
                    // is used without a null check.
                    findViewById(myGroups.get(i)).setSelected(false);
                }
            }
        }
    }
    
    void changeBackground(final View view, boolean selected, boolean reset) {
        // view 상태 업데이트 -----------------------------------------------------------
        if (selected) {
            view.setBackgroundDrawable(createSelectedBackground(false));
        } else {
            view.setBackgroundDrawable(null);
        }
        
        // 300ms 후 배경을 지운다 -----------------------------------------------------------
        if (reset) {
            // Each reset creates a new Timer; its task runs off the UI thread, so the clearing is
            // posted to the activity's handler.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // Needs the context to be an ActionFrameWorkActivity, which getActivity casts
                    // to.
                    getActivity().getHandler().post(new Runnable() {
                        public void run() {
                            view.setBackgroundDrawable(null);
                        }
                    });
                }
            }, 300);
        }
    }

    private static Animation createAnimation() {
        // Passing true makes both animations share one interpolator.
        AnimationSet set = new AnimationSet(true);
        
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        
        // Over the same 500 ms the view slides from one full own height below its place up to its
        // place while it fades in.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        
        return set;
    }

    public ActionFrameWorkActivity getActivity() {
        // Throws ClassCastException if the view was created with any other kind of Context.
        return (ActionFrameWorkActivity) getContext();
    }
    
    // unimplemented
    
    public void addTextItem(int acionID, int resID, String title, Drawable drawable) {
    }

    public void addListItem(int parentAcionId, int resId, String title, Drawable drawable, PopupItemProperties prefInfo) {
    }

    public void addListItem(int actionId, String title, Drawable drawable, PopupItemProperties prefInfo) {
    }

    public void addListItem(int parentAcionId, int resId, String title, Drawable drawable, String[] listDatas, Boolean visibility) {
        
    }

    public void addSeekableItem(int parentAcionId, int resId, String title, Drawable drawable, SeekbarProcessor seekbarProcessor) {
        
    }
    
    /**
     * A call with an int literal resolves to the int overload above, not this one, so this empty
     * version runs only when an Integer is passed.
     */
    public void addIconButton(Integer resId, String title, Drawable drawable) { }

    public void addTextItem(int parentAcionId, int resId, String title, Drawable drawable, Integer itemWidth) {
     
    }

    public void addSeekableItem(int parentAcionId, int resId, String title, Drawable drawable) {
       
    }

    public void addSeparator(Drawable d) {
      
    }

    public boolean closeCurrentSubmenu() {
        // Always returns false and closes nothing.
        return false;
    }

    public void onCongifurationChanged(int screenOrient) {
       
    }

    public View getItem(int itemId) {
        // Always returns null, even for ids that exist.
        return null;
    }

    public void setDocumentTitle(String title) {
        
    }

    public void setTitleImage(Drawable image) {
        
    }

    public void setHorizontalPadding(int width) {
        
    }

    public void setMenuVisibility(boolean toShow, int delayTime) {
        
    }

    public void setToggleMenuMode(boolean isToggleMode) {
        
    }

    public void setMenuVisibility(boolean toShow) {
        
    }
    public void setUISet(int setType){
    }


    public void setProgressIndicatorVisibility(boolean visible) {
       
    }

    public void setProgressIndicatorVisibility(boolean visibility,
            int horizonalMargin) {
      
    }

    public void setToolbarBackground(Drawable drawable) {
       
    }

    public void setItemVisibility(int itemId, int visibility) {
    }

    public int getItemVisibility(int itemId) {
        // Always returns 0, whatever the item's real visibility.
        return 0;
    }

	public void addColorItem(int acionID, int showActionFormatTextFontColor,
			String title, Drawable drawable, int minValue, Boolean visibility,
			Boolean drawIconFromTransParency, Boolean autoColorChange,
			Boolean subColorGuide, Boolean subColorChangeButton) {
	}
}
