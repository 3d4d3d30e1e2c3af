/*
 * Builds a horizontal bar of icon buttons that opens, switches and closes panels in an
 * ISlidingContainer, plus a fold button that hides or reveals the icons on smaller screens.
 * Construction picks one of two layouts: a large-screen one that stays unfolded with no fold
 * button or shadow, or a small-screen one whose icons start invisible. Icons registered through
 * addIconItem go into mActionbarItemMap keyed by id, and that map backs the enable, select and
 * visibility queries. Folding and unfolding flip mIsFold, can run a 200 ms vertical slide, ask the
 * sliding container to update its shadow, and notify the activity when it implements
 * ISPopupActivity.
 */
package com.tf.thinkdroid.spopup.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISlidingContainer;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.spopup.ActionPerformer;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.spopup.item.SPopupItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Children in order on small screens are the left shadow TextView, then mActionbarContainer
 * holding mIconContainer and mFoldButton; on large screens this layout holds only
 * mActionbarContainer with mIconContainer.
 */
public class SPopupActionbar extends LinearLayout {
    
    /**
     * Painted on mActionbarContainer only while the icons are visible; it is loaded only by the
     * small-screen layout and stays null on large screens.
     */
    private Drawable mBackroundDrawable;
    
    private LinearLayout mIconContainer;
    private LinearLayout mActionbarContainer;
    /**
     * Panel host whose showing state, current content and per-id content decide what fold and icon
     * clicks do.
     */
    private ISlidingContainer mSlidingContainer;
    /**
     * Created only by the small-screen layout, which is why every use outside the small-screen
     * paths checks it for null.
     */
    private FoldButton mFoldButton;
    /**
     * True means the icons are hidden; large-screen init sets it false, and on small screens only
     * foldActionbar and unFoldActionbar change it.
     */
    private boolean mIsFold = true;
    /**
     * A repeated id replaces the mapped view, but the earlier view stays in mIconContainer.
     */
    private HashMap<Integer, View> mActionbarItemMap;
    private Activity mActivity;
    /**
     * Id of the last clicked icon; the first added id seeds it, and handleFoldActionbar may reset
     * it to the first icon's id.
     */
    private Integer mLastId;
    private TextView mLeftHandleShadow;
    private Animation mFoldAnimation;
    private Animation mUnFoldAnimation;
    
    // Ids whose content views are initialized on their first click
    private HashSet<Integer> mSPopupContentViewInitializationCheck = new HashSet<Integer>(); 
    
    /**
     * False by default, which makes updateAllItemState do nothing.
     */
    private boolean mIsUseAutoUpdate;

    
    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public SPopupActionbar(Context context, ISlidingContainer slidingContainer) {
        super(context);
        this.mSlidingContainer = slidingContainer;
        this.mActivity = (Activity) context;
        mActionbarItemMap = new HashMap<Integer, View>();
        initActionbar();
        initAnimation();
    }

    /**
     * Icons are appended in call order and start disabled and dimmed, so a caller or
     * updateAllItemState has to enable them; the first id seeds mLastId only while it is still
     * null.
     */
    public void addIconItem(Context context, Integer id, String title, Drawable iconDrawable, boolean isActionbarContent) {
        if (this.mLastId == null) {
            this.mLastId = id;
        }
        
        if (isActionbarContent) {
            mSPopupContentViewInitializationCheck.add(id);
        }
        
        ActionbarIconItem item = new ActionbarIconItem(context, id, title, iconDrawable);
        // The hover drawable becomes the selected background; the unselected background stays null
        // unless set later.
        Drawable d = mActivity.getResources().getDrawable(SPopupUIStateUtils.getIconItemHoverId(mActivity));
        item.setSelectedBackgroundDrawable(d);
        item.setEnabled(false);
        mActionbarItemMap.put(id, item);
        mIconContainer.addView(item);
    }

    /**
     * Paints the inner container instead of this view, so the shadow strip and this layout's own
     * background are left as they are.
     */
    @Override
    public void setBackground(Drawable background) {
        mActionbarContainer.setBackgroundDrawable(background);
    }
    
    public void foldActionbar() {
        foldActionbar(false);
    }
    
    /**
     * Does nothing on large screens or when already folded. With animation the icons are hidden
     * and selection cleared in the fold animation's end listener, so isAcitionbarFold reports true
     * about 200 ms before the icons vanish; the activity listener is notified immediately in both
     * cases.
     */
    public void foldActionbar(boolean useAnimation) {
        if (!AndroidUtils.isLargeScreen(mActivity) && !mIsFold) {
            mIsFold = true;
            if (useAnimation) {
                this.startAnimation(mFoldAnimation);
            } else {
                mSlidingContainer.handleShadowState();
                handleFoldActionbar();
            }
            handleListener(true);
        }
    }

    public void unFoldActionbar() {
        unFoldActionbar(false);
    }
    
    /**
     * Unlike folding there is no already-unfolded check, so repeated calls re-run the item update
     * and re-notify the activity. Icons are made visible before setActionbarUI because that method
     * reads mIconContainer's visibility to choose the background and icon.
     */
    public void unFoldActionbar(boolean useAnimation) {
        if (!AndroidUtils.isLargeScreen(mActivity)) {
            mIsFold = false;
            mIconContainer.setVisibility(VISIBLE);
            if (mFoldButton != null) {
                mFoldButton.setActionbarUI();
            }
            
            // Runs after mIsFold becomes false, since updateAllItemState skips its work while
            // folded.
            updateAllItemState();
            handleSoftKeyboard(false);
            if (useAnimation) {
                this.startAnimation(mUnFoldAnimation);
            } else {
                mSlidingContainer.handleShadowState();
            }
            handleListener(false);
        }
    }

    public boolean isAcitionbarFold() {
        return mIsFold;
    }

    public void hideActionbar() {
        this.setVisibility(View.GONE);
    }
    
    public void showActionbar(){
    	this.setVisibility(View.VISIBLE);
    }
    
    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    public boolean isShowActionbar() {
    	boolean isShow = false;
    	if (this.getVisibility() == View.VISIBLE) {
    		isShow = true;
    	}
    	return isShow;
    }
    
    public void setFoldButtonVisibility(int visibility) {
        if (mFoldButton != null) {
            mFoldButton.setVisibility(visibility);
        }
    }

    /**
     * Ids not in the map are ignored here and in the other per-item setters.
     */
    public void setEnabledActionbarItem(Integer id, boolean enabled) {
        if (mActionbarItemMap.containsKey(id)) {
            View item = mActionbarItemMap.get(id);
            item.setEnabled(enabled);
        }
    }

    public boolean isEnabledActionbarItem(Integer id) {
        boolean enabled = false;
        if (mActionbarItemMap.containsKey(id)) {
            View item = mActionbarItemMap.get(id);
            enabled = item.isEnabled();
        }
        return enabled;
    }

    public void setSelectedActionbarItem(Integer id, boolean selected) {
        if (mActionbarItemMap.containsKey(id)) {
            View item = mActionbarItemMap.get(id);
            item.setSelected(selected);
        }
    }

    public boolean isSelectedActionbarItem(Integer id) {
        boolean selected = false;
        if (mActionbarItemMap.containsKey(id)) {
            View item = mActionbarItemMap.get(id);
            selected = item.isSelected();
        }
        return selected;
    }

    public void setItemVisibility(Integer id, int visibility) {
        if (mActionbarItemMap.containsKey(id)) {
            View item = mActionbarItemMap.get(id);
            item.setVisibility(visibility);
        }
    }
    
    /**
     * Missing ids read as GONE, so an absent item looks the same as a hidden one.
     */
    public int getItemVisibility(Integer id) {
        int visibility = View.GONE;
        if (mActionbarItemMap.containsKey(id)) {
            View item = mActionbarItemMap.get(id);
            visibility = item.getVisibility();
        }
        return visibility;
    }

    /**
     * Returns true only when auto update is on, at least one item exists and the bar is unfolded;
     * ActionPerformer.updateEnabledItem decides each item's state. On large screens mIsFold is
     * false, so only the auto-update flag gates it.
     */
    public boolean updateAllItemState() {
    	boolean isUpdate = false;
        if (mIsUseAutoUpdate) {
            if (!mActionbarItemMap.isEmpty() && !mIsFold) {
                Set<Integer> set = mActionbarItemMap.keySet();
                Iterator<Integer> iter = set.iterator();
                while (iter.hasNext()) {
                    View item = mActionbarItemMap.get(iter.next());
                    if (item != null) {
                        ActionPerformer.updateEnabledItem(item, mActivity);
                    }
                }
                isUpdate = true;
            }
        }
        return isUpdate;
    }
    
    /**
     * Walks the container's children rather than the map, so views whose id was later replaced in
     * the map are cleared too.
     */
    public void clearSelected() {
        if (mIconContainer != null) {
            int cnt = mIconContainer.getChildCount();
            for (int i = 0; i < cnt; i++) {
                mIconContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    public void setUseAutoUpdate(boolean useAutoUpdate) {
        this.mIsUseAutoUpdate = useAutoUpdate;
    }
    
    public void setShadowVisibility(int visibility) {
        if (mLeftHandleShadow != null) {
            mLeftHandleShadow.setVisibility(visibility);
        }
    }
    
    /**
     * The int id is boxed for the map lookup; a null drawable or an unknown id changes nothing.
     */
    public void changeActionIcon(int id, Drawable drawable) {
        if (drawable != null) {
        ActionbarIconItem item = (ActionbarIconItem) mActionbarItemMap.get(id);
            if (item != null) {
                item.setIconDrawable(drawable);
            }
        }
    }
    
    // While unfolded, the actionbar consumes all touches
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Folded: normal LinearLayout handling applies, so touches on empty bar space can pass
		// through.
		if (mIsFold) {
			return super.onTouchEvent(event);
		}
		return true;
	}
    
    private void handleSoftKeyboard(boolean flag) {
        if (mActivity instanceof ISPopupActivity) {
            ((ISPopupActivity) mActivity).hanldeSoftKeyboard(flag);
        }
    }
    
    /**
     * Decided once at construction; a later configuration change does not rebuild the layout.
     */
    private void initActionbar() {
        if (AndroidUtils.isLargeScreen(mActivity)) {
            initActionbarToLargeScreen();
        } else {
            initActionbarToSmallScreen();
        }
    }

    /**
     * With mIsFold false and no fold button, shadow or background drawable, both fold methods
     * return early on these screens.
     */
    private void initActionbarToLargeScreen() {
        this.mIsFold = false;
        SPopupActionbar.this.setGravity(Gravity.CENTER_VERTICAL);
        mActionbarContainer = new LinearLayout(mActivity);
        mActionbarContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        mIconContainer = new LinearLayout(mActivity);
        mActionbarContainer.addView(mIconContainer, layoutParams);
        addView(mActionbarContainer);
    }

    private void initActionbarToSmallScreen() {
        SPopupActionbar.this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mActionbarContainer = new LinearLayout(mActivity);
        mActionbarContainer.setGravity(Gravity.CENTER_VERTICAL);
        mLeftHandleShadow = new TextView(mActivity);
        // Shadow is capped at 8 dip wide, fills the bar's height and stays hidden until
        // setShadowVisibility shows it.
        mLeftHandleShadow.setMaxWidth(SPopupUIStateUtils.dipToPixel(mActivity, 8));
        mLeftHandleShadow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLeftHandleShadow.setBackgroundDrawable(getResources().getDrawable(R.drawable.spopup_landscape_shadow));
        mLeftHandleShadow.setVisibility(View.GONE);
        addView(mLeftHandleShadow);
        
        int id = SPopupUIStateUtils.getActionbarBackgroundDrawableId(mActivity);
        mBackroundDrawable = mActivity.getResources().getDrawable(id);        
        // Weight 1 lets the icon container take the width left over beside the fold button.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
  
        mIconContainer = new LinearLayout(mActivity);
        // Starts INVISIBLE to match mIsFold being true, so the first setActionbarUI shows the show
        // icon with no background.
        mIconContainer.setVisibility(View.INVISIBLE);
        if(!AndroidUtils.isLargeScreen(mActivity)){
        	mIconContainer.setGravity(Gravity.CENTER_VERTICAL);
        }
        float padding = SPopupUIStateUtils.getActionbarSidePadding(mActivity);
        mIconContainer.setPadding((int)padding, 0, (int)padding, 0);
        mActionbarContainer.addView(mIconContainer, layoutParams);
        
        // Entries 0 and 1 give the icons shown while folded and while unfolded respectively.
        int[] iconId = SPopupUIStateUtils.getFoldButtonIconIds(mActivity);
        Resources res = mActivity.getResources();
        Drawable showIcon = res.getDrawable(iconId[0]);
        Drawable hideIcon = res.getDrawable(iconId[1]);
        Drawable showIconHover = null;
        Drawable hideIconHover = res.getDrawable(iconId[3]);
        mFoldButton = new FoldButton(mActivity, showIcon, hideIcon, showIconHover, hideIconHover);
        mActionbarContainer.addView(mFoldButton);    
        
        // INVISIBLE icons still occupy space, and the minimum width keeps the bar at least as wide
        // as a tab view.
        float minSize = SPopupUIStateUtils.getTabViewWidth(mActivity);
        mActionbarContainer.setMinimumWidth((int)minSize);
        addView(mActionbarContainer);
        // A height of 0 leaves the layout params to the parent.
        int height = (int)SPopupUIStateUtils.getSPopupActionbarHeight(mActivity);
        if (height != 0) {
            SPopupActionbar.this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        }
    }
    
    /**
     * Both slides move 150 px on the Y axis over 200 ms: fold goes from 0 down to 150, unfold from
     * 150 back to 0. The shadow update runs at fold start in portrait but fold end in landscape,
     * and the reverse for unfolding.
     */
    private void initAnimation() {
        mFoldAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 150.0f);
        mFoldAnimation.setDuration(200);
        mFoldAnimation.setAnimationListener(new AnimationListener() {
            
            public void onAnimationStart(Animation animation) {
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mSlidingContainer.handleShadowState();
                }
            }
            
            public void onAnimationRepeat(Animation animation) {                
            }
            
            public void onAnimationEnd(Animation animation) {
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mSlidingContainer.handleShadowState();
                }
                // Icons are hidden only after the slide ends, so they stay visible while moving.
                handleFoldActionbar();
            }
        });
        
        mUnFoldAnimation = new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
        mUnFoldAnimation.setDuration(200);
        mUnFoldAnimation.setAnimationListener(new AnimationListener() {
            
            public void onAnimationStart(Animation animation) {
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mSlidingContainer.handleShadowState();
                } 
            }
            
            public void onAnimationRepeat(Animation animation) {               
            }
            
            public void onAnimationEnd(Animation animation) {
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mSlidingContainer.handleShadowState();
                } 
            }
        });
    }
    
    /**
     * No-op when the activity does not implement ISPopupActivity.
     */
    private void handleListener(boolean isFold) {
        if (mActivity instanceof ISPopupActivity) {
            if (isFold) {
                ((ISPopupActivity) mActivity).foldedSPopupActionbar();
            } else {
                ((ISPopupActivity) mActivity).unFoldedSPopupActionbar();
            }
        }
    }
    
    /**
     * Visibility is set to INVISIBLE before setActionbarUI so the fold button switches to the show
     * icon and clears the background. When the initial-selection setting is on, the first icon's
     * content is loaded into the container and its id becomes mLastId; this expects child 0 to be
     * an ActionbarIconItem.
     */
    private void handleFoldActionbar() {
        mIconContainer.setVisibility(View.INVISIBLE);
        mFoldButton.setActionbarUI();
        clearSelected();
        if (SPopupUIStateUtils.isInitActionbrSelected(mActivity)) {
            int id = ((ActionbarIconItem) mIconContainer.getChildAt(0)).getId();            
            mSlidingContainer.changeContent(id);
            mLastId = id;
        }
    }
    
    /**
     * Move, up and cancel all reset the background to null, so the hover drawable shows only while
     * pressed.
     */
    protected class FoldButton extends SPopupItem {
        private Drawable mShowIcon, mHideIcon, mShowIconHover, mHideIconHover;        
        private ImageView imageView;

        /**
         * The hideIconHover argument is replaced by the icon-item hover drawable.
         */
        protected FoldButton(Context context, Drawable showIcon, Drawable hideIcon, Drawable showIconHover, Drawable hideIconHover) {
            super(context, null, null);
            this.mShowIcon = showIcon;
            this.mHideIcon = hideIcon;
            this.mShowIconHover = showIconHover;
            this.mHideIconHover = mActivity.getResources().getDrawable(SPopupUIStateUtils.getIconItemHoverId(mActivity));
            
            imageView = new ImageView(context);
            setActionbarUI();
            addView(imageView);
            
            // A zero width or height keeps the default layout params.
            int width = (int)SPopupUIStateUtils.getSPopupActionbarFoldButtonWidth(mActivity);
            int height = (int)SPopupUIStateUtils.getSPopupActionbarFoldButtonHeight(mActivity);
            if (width != 0 && height != 0) {
                FoldButton.this.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
        }
        
        /**
         * State comes from mIconContainer's visibility rather than mIsFold, so callers set that
         * visibility first.
         */
        protected void setActionbarUI() {
            if (SPopupActionbar.this.mIconContainer.getVisibility() == View.VISIBLE) {
                SPopupActionbar.this.setBackground(mBackroundDrawable);
                imageView.setImageDrawable(mHideIcon);
            } else {
                SPopupActionbar.this.setBackground(null);
                imageView.setImageDrawable(mShowIcon);
            }
        }
        
        @Override
        protected void doMoveAction() {
            setBackgroundDrawable(getUnSelectedBackgroundDrawable());
        }

        @Override
        protected void doUpAction() {
            setBackgroundDrawable(getUnSelectedBackgroundDrawable());
        }

        @Override
        protected void doCancelAction() {
            setBackgroundDrawable(getUnSelectedBackgroundDrawable());
        }
        
        /**
         * Hover while unfolded is the icon hover drawable; while folded it is mShowIconHover,
         * which this class always constructs as null.
         */
        @Override
        protected Drawable getSelectedBackgroundDrawable() {            
            if (SPopupActionbar.this.mIconContainer.getVisibility() == View.VISIBLE) {
                return mHideIconHover;
            } else {
                return mShowIconHover;
            }            
        }

        @Override
        protected Drawable getUnSelectedBackgroundDrawable() {
            return null;
        }                
            
        /**
         * If a panel is showing, the click only hides it and leaves the fold state alone;
         * otherwise it toggles folding without animation.
         */
        @Override
        public void onClick(View v) {
            if (isEnabled()) {
                if (SPopupActionbar.this.mSlidingContainer.isShowContent()) {
                    SPopupActionbar.this.clearSelected();
                    SPopupActionbar.this.mSlidingContainer.animateHideContent();
                } else {
                    if (SPopupActionbar.this.mIconContainer.getVisibility() == View.VISIBLE) {
                        foldActionbar();
                    } else {
                        unFoldActionbar();
                    }
                }
                invalidate();
            }
        }
        
        /**
         * Both object-selection overrides are no-ops; view selection uses
         * View.setSelected(boolean) instead.
         */
        @Override
        public void setSelected(Object obj) {
        }

        @Override
        public Object getSelected() {
            return null;
        }
    }
    
    protected class ActionbarIconItem extends SPopupItem {
        private ImageView mIconView;
        private Drawable mSelectedBackground;
        private Drawable mUnSelectedBackground;        

        protected ActionbarIconItem(Context context, Integer id, String title, Drawable icon) {
            super(context, id, title);
            // the icon's description (addActionbarIconItem's description) tells the icon apart
            setContentDescription(title);
            setGravity(Gravity.CENTER);
            // Side padding in dip is 3 on normal screens, 8 on large but not xlarge, and 0 on
            // xlarge; at density 2, 3 dip becomes 6 px.
            int padding = 0;
            if (AndroidUtils.isLargeScreen(context)) {
                if (!AndroidUtils.isXlargeScreen(context)) {
                    padding = 8;
                }
            } else {
                padding = 3;
            }
            
            padding = AndroidUtils.dipToPixel(context, padding);
            setPadding(padding, 0, padding, 0);
            if (icon != null) {
                mIconView = new ImageView(context);
                mIconView.setImageDrawable(icon);
                addView(mIconView);
                
                int width = (int) SPopupUIStateUtils.getSPopupActionbarIconWidth(mActivity);
                int height = (int) SPopupUIStateUtils.getSPopupActionbarIconHeight(mActivity);
                // Width includes both side paddings: a 40 px icon with 6 px padding gives a 52 px
                // wide item.
                if (width != 0 && height != 0) {
                    ActionbarIconItem.this.setLayoutParams(new LinearLayout.LayoutParams((padding * 2) + width, height));
                }
                
            }
        }

        /**
         * Creates the image view lazily for items built without an icon.
         */
        protected void setIconDrawable(Drawable drawable) {
            if (drawable != null) {
                if (mIconView == null) {
                    mIconView = new ImageView(getContext());
                    addView(mIconView);
                }
                mIconView.setImageDrawable(drawable);
            }
        }

        @Override
        protected Drawable getSelectedBackgroundDrawable() {
            return mSelectedBackground;
        }

        @Override
        protected Drawable getUnSelectedBackgroundDrawable() {
            return mUnSelectedBackground;
        }
        
        /**
         * The press highlight shows only for ids with no content in the container; ids with
         * content rely on selection state.
         */
        @Override
        protected void doDownAction() {
            if (SPopupActionbar.this.mSlidingContainer.getContent(getId()) == null) {
                changeSelectedBackground(true);
            }
        }

        @Override
        protected void doUpAction() {
            changeSelectedBackground(false);
        }

        @Override
        protected void doCancelAction() {           
            changeSelectedBackground(false);
        }

        @Override
        protected void doMoveAction() {
            if (SPopupActionbar.this.mSlidingContainer.getContent(getId()) == null) {
                changeSelectedBackground(true);
            }
        }

        /**
         * Disabled icons get dimFilter and alpha 128 of 255 (half opacity); enabling clears both.
         * Items without an icon only change the base enabled flag.
         */
        @Override
        public void setEnabled(boolean enabled) {
            if (mIconView != null) {
                if (enabled) {
                    mIconView.clearColorFilter();
                    mIconView.setAlpha(255);
                } else {
                    mIconView.setColorFilter(dimFilter);
                    mIconView.setAlpha(128);
                }
            }
            super.setEnabled(enabled);
        }
        
        public void setSelectedBackgroundDrawable(Drawable drawable) {
            this.mSelectedBackground = drawable;
        }
        
        public void setUnSelectedBackgroundDrawable(Drawable drawable) {
            this.mUnSelectedBackground = drawable;
        }

        /**
         * Ignored while disabled or while the container is sliding. The first click on an id
         * registered as actionbar content asks the activity, which must implement ISPopupActivity,
         * to build its view, and the id is then dropped so this happens once.
         */
        @Override
        public void onClick(View v) {
            if (isEnabled() && !SPopupActionbar.this.mSlidingContainer.isSliding()) {                
                if (mSPopupContentViewInitializationCheck.contains(getId())) {
                    ((ISPopupActivity) mActivity).initializeSPopupContentsView(getId());
                    mSPopupContentViewInitializationCheck.remove(getId());
                }
                
                SPopupActionbar.this.clearSelected();
                setSelected(true);
                SPopupActionbar.this.mLastId = getId();
                // No content for this id means the base click handles it as an auto-closable item.
                // Otherwise a second tap on the shown panel hides it, a tap on another id swaps
                // content, and with nothing shown this id's content slides in.
                if (SPopupActionbar.this.mSlidingContainer.getContent(SPopupActionbar.this.mLastId) == null) {
                    setAutoClosable(true);
                    super.onClick(v, null, false);
                } else {
                    super.onClick(v, null, false);
                    if (SPopupActionbar.this.mSlidingContainer.isShowContent()) {
                        View lastContent = SPopupActionbar.this.mSlidingContainer.getContent(SPopupActionbar.this.mLastId);
                        View nowContent = SPopupActionbar.this.mSlidingContainer.getCurrentContent();
                        if (lastContent != null) {
                            boolean flag = lastContent.equals(nowContent);
                            if (flag) {
                                SPopupActionbar.this.clearSelected();
                                SPopupActionbar.this.mSlidingContainer.animateHideContent();
                            } else {
                                SPopupActionbar.this.mSlidingContainer.changeContent(SPopupActionbar.this.mLastId);
                            }
                        }
                    } else {
                        SPopupActionbar.this.mSlidingContainer.animateShowContent(getId());
                    }                    
                }
            }
        }
        
        @Override
        public void setSelected(Object obj) {
        }

        @Override
        public Object getSelected() {
            return null;
        }
    }
}
