/*
 * Builds a custom horizontal action bar that places a title image, a title text, two groups of
 * action buttons, a pair of menu toggle buttons and a progress spinner. The title image is a
 * direct child on the left. The remaining views sit in a RelativeLayout whose right-aligned
 * wrapper holds the title button group, a horizontally scrolling group with left and right arrow
 * images, and the show-menu button. Callers pick a UI set with setUISet, add items with the addXXX
 * methods, and then drive them by action id; lookups compare each child's id with that action id.
 * Which views are shown is decided by updateActionbarItemVisibility and the limited-mode and
 * split-mode helpers. These read shared flags (toggle mode, limited mode, split mode, items
 * visible, first part) together with the screen orientation. The title width and the bar's edge
 * padding are recomputed from measured widths after each layout and after visibility changes.
 */
package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.common.widget.actionbar.TFActionbarResUtil;
import com.tf.thinkdroid.common.widget.actionitem.TouchColorButton;
import com.tf.thinkdroid.common.widget.actionitem.TouchIconButton;
import com.tf.thinkdroid.common.widget.actionitem.TouchItem;

/***
 * You can make an Actionbar UI by using the methods. (Set the UI set with setUISet(int uiSetType) first, and add actionbar items by using the addXXX(...) methods.)
 * Most of methods has the action id parameter.
 * You can set the title by using setActionbarTitle() method.
 ***/
public class Actionbar extends LinearLayout implements Fragile, IActionbar {
    
    /*
     * predefined view id value
     */
    final private int TITLEVIEW_ID = 0;
    /**
     * Only TOGGLE_SET_WRAPPER_ID serves as a layout anchor, for the progress bar's LEFT_OF rule;
     * the other values are only assigned as view ids to the containers and toggle button.
     */
    final private int BUTTONSET_ID = 1;
    final private int SHOW_MENU_BUTTON_ID = 2;
    final private int SCROLL_SET_WRAPPER_ID = 3;
    final private int TOGGLE_SET_WRAPPER_ID = 4;
    final private int TITLE_BUTTONSET_ID = 5;
    
    /**
     * Stays 0 until setUISet is called. The value 4 swaps in the alternative margins, drops the
     * background, hides the title image and forces the single-row layout in
     * updateActionbarItemVisibility.
     */
    private int uiSetType;
    
    private TextView titleTextView;
    private ImageView titleImageView;
    private LinearLayout buttonSet;
    private SelectableButton showMenuButton;
    private SelectableButton hideMenuButton;
    private LinearLayout scrollSetWrapper;
    private LinearLayout toggleSetWrapper;
    private LinearLayout titleButtonSet;
    private ProgressBar circleProgressbar;
    private Drawable mSelectedItemdrawable;
    private TFScrollView mScrollView;
    private View mLeftMore;
    private View mRightMore;
    private RelativeLayout scrollableToolbar;
    
    private int mPadding_separator_horizontal = 0;
    /**
     * Set from the checked drawable of the last addToggleMenuButton call, so it ends up as the
     * hide button's intrinsic width. setTitleViewMaxWidth subtracts it from the title width in
     * portrait toggle mode.
     */
    private int toggleButtonWidth = 0;         // showMenuButton과 hideMenuButton의 현재 width값
    
    /**
     * Copied from the UI set. When false, updateActionbarItemVisibility always uses the single-row
     * layout and the toggle buttons stay hidden.
     */
    private boolean isToggleMenuMode = false;
    /**
     * When true, setTitleViewMaxWidth hides the title text in portrait once its current width
     * reaches the computed limit.
     */
    private boolean isHideTitle_at_portrait = false;
    /**
     * Natural width of titleButtonSet, refreshed in onSizeChanged. It is passed to
     * setTitleViewMaxWidth as the width taken by buttons.
     */
    private int titleButtonSetWidth = 0;
    
    /**
     * Spacing values read from TFActionbarResUtil in initUI and replaced by the alternative values
     * for UI set type 4. mMargin_icon is the left margin given to each item in landscape; the edge
     * margins become the bar's padding in setActionbarMarginEdge.
     */
    private int mMargin_icon;
    private int mMargin_left_edge;
    private int mMargin_right_edge;
    
    /**
     * While either mode flag is true, updateActionbarItemVisibility returns at once, and the
     * matching dedicated helper decides what is visible instead.
     */
    private boolean mIsLimitedMode = false;
    private boolean mIsSplitMode = false;
    /**
     * Controls whether the title button set and the scroll set may be shown in the toggle and
     * single-row layouts; toggled by showActionbarItems and hideActionbarItems.
     */
    private boolean mActionbarItemsVisible = true;
    /**
     * Selects which half of the toggle layout is shown. When true, the bar shows the title, the
     * title buttons and the show-menu button; when false, it shows the hide-menu button and the
     * scroll set. Either toggle button flips it, and leaving split mode resets it to true.
     */
    private boolean mIsFirstPart = true;
    /**
     * Raw title kept so setActionbarTitleVisibility can rebuild the shown text for each
     * orientation and mode. A null title is stored as an empty string.
     */
    private String mActionbarTitle = "";
    
    /**
     * All constructors run initUI, so every child view exists before any public method can be
     * called.
     */
    public Actionbar(Context context) {
        super(context);
        initUI(context);
    }
    
    /**
     * Create TFActionbar which is matched the given UISet type.
     * @param context
     * @param uiSetType
     *      Word => ActionbarUISet.WORD_DOCUMENT_EDIT_MODE_UISET
     *      Sheet => ActionbarUISet.SHEET_DOCUMENT_EDIT_MODE_UISET
     *      PP => ActionbarUISet.PP_DOCUMENT_EDIT_MODE_UISET
     */
    public Actionbar(Context context, int uiSetType) {
        // Same setup as the one-argument constructor, followed by setUISet so the margins, title
        // image and toggle mode come from the given UI set.
        super(context);
        initUI(context);
        setUISet(uiSetType);
    }

    public Actionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initUI(context);
    }
       
    /**
     * convert the pixel into dip 
     * (Using "pixel = dip * ( dpi / 160 )").
     * @param px - the value for converting.
     * 
     * @return dip value based on the android logical screen density.
     */
    public static float px2dip(float px) {
        // Multiplies the value by DPI / 160. With a DPI of 240, an input of 40 returns 60. initUI
        // uses this for the progress bar's 40-unit size, and setHorizontalPadding uses it for the
        // default 15-unit gap.
        return TFConfiguration.DPI / (float) DisplayMetrics.DENSITY_DEFAULT * px;
    }
    
    /**
     * convert the dip into pixel 
     * (Using "dip = pixel * ( 160 / dpi )").
     * @param px - the value for converting.
     * 
     * @return px value based on the android logical screen density.
     */
    public static float dip2px(float px) {
        // Divides the value by DPI / 160, the inverse of px2dip. With a DPI of 240, an input of 5
        // returns about 3.33, which setProgressbar rounds to 3.
        return px / (TFConfiguration.DPI / (float) DisplayMetrics.DENSITY_DEFAULT);
    }       
    
    /**
     * initialize components for Actionbar
     * 
     */
    private void initUI(Context context)
    {
        /* initialize the actionbar resources.*/
        TFActionbarResUtil.initTFActionbarResUtil(context);
        
        /* get the margin values */
        mMargin_left_edge = TFActionbarResUtil.getActionbarLeftEdgeMargin();
        // The resource util must be initialized first (the call above), since these getters read
        // from it. setUISet may later overwrite all three values.
        mMargin_right_edge = TFActionbarResUtil.getActionbarRightEdgeMargin();
        mMargin_icon = TFActionbarResUtil.getActionbarItemRightMargin();
        
        setLayoutParams( new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT) );
        // Padding starts at zero; setActionbarMarginEdge at the end of initUI replaces it with the
        // orientation-dependent edge margins.
        setPadding(0, 0, 0, 0);
        
        // The relative container must exist before setTitleTextView and setToggleMenuButton add
        // views to it.
        scrollableToolbar = new RelativeLayout(context);
        scrollableToolbar.setPadding(0, 0, 0, 0);
                
        toggleSetWrapper = new LinearLayout(context);
        toggleSetWrapper.setPadding( 0, 0, 0, 0 );
        // The id must be set before rl1 uses it in the LEFT_OF rule that places the progress bar.
        toggleSetWrapper.setId(TOGGLE_SET_WRAPPER_ID);
        
        // Order matters here. The title image is added to this LinearLayout before
        // scrollableToolbar, so it stays the leftmost child. titleButtonSet is added to
        // toggleSetWrapper before the scroll wrapper, and the show-menu button is added last.
        // buttonSet must exist before setScrollSetWrapper places it inside the scroll view.
        setTitleImageView();
        setTitleTextView( context );
        setTitleButtonSet( context );
        setButtonSet(context);
        setScrollSetWrapper( context );
        setToggleMenuButton( context );
        setProgressbar(context);
                        
        // The toggle wrapper is pinned to the right edge and vertically centered; the title text
        // has no horizontal rule, so it stays at the left.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        scrollableToolbar.addView(toggleSetWrapper, rl);
        
        // The spinner is a square scaled through px2dip, placed just left of the toggle wrapper
        // and hidden until setProgressIndicatorVisibility shows it.
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(Math.round(Actionbar.px2dip(40)), Math.round(Actionbar.px2dip(40)));
        rl1.addRule(RelativeLayout.LEFT_OF, toggleSetWrapper.getId());
        scrollableToolbar.addView(circleProgressbar, rl1);
        
        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( 
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        
        // A weight of 1 makes scrollableToolbar take all the width left after the title image.
        llp.weight = 1;
        llp.gravity = Gravity.CENTER_VERTICAL;
        addView(scrollableToolbar, llp);
        
        // One hover drawable instance is handed to every item added later through
        // setSelectedBackground.
        mSelectedItemdrawable = context.getResources().getDrawable( R.drawable.btn_hover );
        
        // Actionbar 구성전에는 Old Set이 보이는게 기본
        showMenuButton.setVisibility(View.GONE);
        // Both toggle buttons, the title button set and the scroll set stay hidden until a mode
        // change, showActionbarItems, hideActionbarItems, a configuration change or a toggle click
        // refreshes visibility.
        hideMenuButton.setVisibility(View.GONE);
        titleImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleButtonSet.setVisibility(View.GONE);
        scrollSetWrapper.setVisibility(View.GONE);
        
        // setActionbarMarginEdge reads the title image visibility, so it must run after that
        // visibility is set above.
        setActionbarMarginEdge();
        setActionbarBackgroundDrawable( context.getResources().getDrawable(R.drawable.actionbar_background) );
    }
    
    /**
     * set title image view. 
     * to achieve the effect that Actionbar items are set from left to right between title image view and button set,
     * create and set for title image view
     */
    private void setTitleImageView() {
        // The image is added straight to the Actionbar, outside the relative container, so it
        // always sits at the far left. It starts GONE, but initUI makes it visible afterwards.
        titleImageView = new ImageView(getContext());
        titleImageView.setVisibility(View.GONE);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        
        addView( titleImageView, lp);
    }
    
    /**
     * set title text view
     * @param context the GUI Context.
     */
    private void setTitleTextView( Context context )
    {
        // Single-line text with middle ellipsis. Its usable width is later capped by
        // setTitleViewMaxWidth or setTitleViewMaxWidthForLimitedMode.
        titleTextView = new TextView( getContext() );
        titleTextView.setText( null );
        titleTextView.setId( TITLEVIEW_ID );
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TruncateAt.MIDDLE);
        titleTextView.setTextColor( TFActionbarResUtil.getTitleTextColor() );
        titleTextView.setTextSize( TFActionbarResUtil.getTitleTextSize() );
        
        // The text style comes from the resource util and is combined with the sans-serif family.
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, TFActionbarResUtil.getTitleTextStyle());
        titleTextView.setTypeface(tf);
        titleTextView.setGravity( TFActionbarResUtil.getTitleTextAlign() );
        titleTextView.setShadowLayer(0.75f, 0, -1, Color.WHITE);
        // With no horizontal rule the text anchors at the left of scrollableToolbar; only its max
        // width keeps it from running under the right-aligned toggle wrapper.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        rp.addRule( RelativeLayout.CENTER_VERTICAL );
        scrollableToolbar.addView( titleTextView, rp );
    }
    
    /**
     * set ScrollSet wrapper for scroll action in scrollSetWrapper, scollable button set is set
     * @param context the GUI context.
     */
    private void setScrollSetWrapper( Context context )
    {
        // Lays out a left arrow, the scroll view holding buttonSet, and a right arrow in one row.
        // The row is added to toggleSetWrapper after titleButtonSet.
        scrollSetWrapper = new LinearLayout( context );
        scrollSetWrapper.setPadding( 0, 0, 0, 0 );
        scrollSetWrapper.setId( SCROLL_SET_WRAPPER_ID );
        
        LinearLayout.LayoutParams moreLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreLp.gravity = Gravity.CENTER_VERTICAL;
        
        ImageView leftMore = new ImageView(context);
        leftMore.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftMore.setImageDrawable(context.getResources().getDrawable(R.drawable.left_more_hdpi));
        leftMore.setPadding(0, 0, 0, 0);
        leftMore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each arrow tap scrolls the button row by 50 pixels. Scroll changes then call
                // toggleMoreViews through PrivateScrollView, which updates which arrows are
                // visible.
                mScrollView.smoothScrollBy(-50, 0);
            }
        });
        scrollSetWrapper.addView(leftMore, moreLp);
        mLeftMore = leftMore;
        
        PrivateScrollView scrollView = new PrivateScrollView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        // A weight of 1 lets the scroll view absorb the spare width while the arrow images keep
        // their natural size.
        lp.weight = 1;
        scrollView.setPadding(0, 0, 0, 0);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
        scrollView.setClickable(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setUpdateScrollOnLayout(false);
        scrollSetWrapper.addView(scrollView, lp);
        // mScrollView must be assigned before the arrow click handlers run, because they scroll
        // through it.
        mScrollView = scrollView;
        // buttonSet becomes the scroll content; setButtonSet has already created it in initUI.
        scrollView.addView(buttonSet);
        
        ImageView rightMore = new ImageView(context);
        rightMore.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightMore.setPadding(0, 0, 0, 0);
        rightMore.setImageDrawable(context.getResources().getDrawable(R.drawable.right_more_hdpi));
        rightMore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mScrollView.smoothScrollBy(+50, 0);
            }
        });
        scrollSetWrapper.addView(rightMore, moreLp);
        mRightMore = rightMore;
        
        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        
        toggleSetWrapper.addView( scrollSetWrapper, llp );
    }
    
    /**
     * Create a horizontal LinearLayout as button set.
     * @param context the GUI context.
     */
    private void setButtonSet(Context context)
    {
        // Only created here. setScrollSetWrapper later adds it inside the scroll view, and the
        // addIconButton, addColorItem and addSeparator methods fill it.
        buttonSet = new LinearLayout( context );
        buttonSet.setPadding( 0, 0, 0, 0 );
        buttonSet.setId( BUTTONSET_ID );
        buttonSet.setVisibility( View.VISIBLE );
    }
    
    /**
     * Create a horizontal LinearLayout as title button set and add it to the toggle set wrapper.
     * @param context the GUI context.
     */
    private void setTitleButtonSet( Context context )
    {
        // Holds the items added by addTitleIconButton. Being the first child of toggleSetWrapper,
        // it appears left of the scroll set.
        titleButtonSet = new LinearLayout( context );
        titleButtonSet.setPadding( 0, 0, 0, 0 );
        titleButtonSet.setId( TITLE_BUTTONSET_ID );
        titleButtonSet.setVisibility( View.VISIBLE );
        
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( 
               LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
       llp.gravity = Gravity.CENTER_VERTICAL;
        
       toggleSetWrapper.addView( titleButtonSet, llp );
    }
    
    /**Make the toggle buttons and add them to the actionbar
     * @param context the GUI Context.
     */
    private void setToggleMenuButton( Context context )
    {
        // Two buttons share the same toggle behaviour but live in different parents:
        // hideMenuButton at the left of scrollableToolbar, showMenuButton at the right end of
        // toggleSetWrapper.
        hideMenuButton = new SelectableButton( context );
        showMenuButton = new SelectableButton( context );
        showMenuButton.setId(SHOW_MENU_BUTTON_ID);
        
        Drawable cmc = context.getResources().getDrawable( R.drawable.btn_menu_show_checked );
        Drawable cmuc = context.getResources().getDrawable( R.drawable.btn_menu_show_unchecked );
        Drawable cmch = context.getResources().getDrawable( R.drawable.btn_menu_hide_checked );
        Drawable cmuch = context.getResources().getDrawable( R.drawable.btn_menu_hide_unchecked );
        
        // The call order decides toggleButtonWidth, since each call overwrites it and the second
        // call leaves the hide button's drawable width.
        this.addToggleMenuButton( showMenuButton, cmc, cmuc );
        this.addToggleMenuButton( hideMenuButton, cmch, cmuch );
        
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        scrollableToolbar.addView(hideMenuButton, rp);

        
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        // Weight 1 lets the show-menu button take any leftover width inside the wrapper.
        llp.weight = 1;
        llp.gravity = Gravity.CENTER_VERTICAL;
        
        toggleSetWrapper.addView( showMenuButton, llp );
    }
    
    /**
     * An image button that swaps its background between two drawables as a touch goes down and up.
     */
    class SelectableButton extends ImageView {
        private Drawable pressed;
        private Drawable unPressed;
        public SelectableButton(Context context) {
            super(context);
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    this.setBackgroundDrawable(pressed);
                break;
                case MotionEvent.ACTION_UP:
                    this.setBackgroundDrawable(unPressed);
                break;
            }
            return super.onTouchEvent(event);
        }
        
        /**
         * Only stored; the pressed drawable is shown just while a touch is down.
         */
        public void setPressedBackground(Drawable back){
            pressed =back;
        }
        
        /**
         * Applying the drawable immediately makes the button start in its unpressed look.
         */
        public void setUnPressedBackground(Drawable back){
            unPressed = back;
            this.setBackgroundDrawable(back);
        }
    }
    
    /**
     * Both toggle buttons get the same listener: flip mIsFirstPart and redraw the visibility for
     * the current orientation without recomputing margins.
     */
    private void addToggleMenuButton(SelectableButton button , Drawable checkedShowMenu, Drawable uncheckedShowMenu) {
        button.setPressedBackground( checkedShowMenu );
        button.setUnPressedBackground( uncheckedShowMenu );
        
        button.setOnClickListener( new OnClickListener() {
            
            public void onClick(View v) {
                mIsFirstPart = !mIsFirstPart ;
                updateActionbarItemVisibility(getScreenOrientation(), false);
            }
        });
        
        // The button starts hidden; updateActionbarItemVisibility shows one of the two only in
        // toggle mode.
        button.setVisibility( View.GONE );
        
        toggleButtonWidth = checkedShowMenu.getIntrinsicWidth();
    }
    
    /**Make the circle progress bar shown in the actionbar 
     * @param context the GUI Context.
     */
    private void setProgressbar(Context context) {
        // Hidden by default; setProgressIndicatorVisibility and the limited and split helpers
        // change it later.
        circleProgressbar = new ProgressBar(context);
        circleProgressbar.setVisibility(View.GONE);
        circleProgressbar.setPadding(Math.round(dip2px(5)), Math.round(dip2px(5)), Math.round(dip2px(5)), Math.round(dip2px(5)));
    }

    /**
     * Specify the UI set which is a unit for setting UI layout of Actionbar.
     * 
     * @param uiSetType : UI set type (See ActionbarUISet.)
     */
    public void setUISet(int uiSetType) {
        // Stores the type for the later visibility checks against 4, then applies the set's title
        // image, separator padding, toggle mode and portrait title rule.
        this.uiSetType = uiSetType;
        ActionbarUISet uiSet = ActionbarUISet.getActionbarUISet( getContext(), uiSetType );
        
        setTitleImage( uiSet.getTitleImage() );
        // The padding only affects separators added after this call, since addSeparator reads
        // mPadding_separator_horizontal when it creates each separator.
        setHorizontalPadding( uiSet.getItemPadding() );
        setToggleMenuMode( uiSet.isToogleMode() );
        isHideTitle_at_portrait = uiSet.isHideTitle_at_portrait();
        
        // For type 4 the edge and item margins are replaced, and the background is cleared by
        // passing null.
        if(uiSetType == 4) {
            mMargin_left_edge = TFActionbarResUtil.getScribblePadLeftEdgeMargin();
            mMargin_right_edge = TFActionbarResUtil.getScribblePadRightEdgeMargin();
            mMargin_icon = TFActionbarResUtil.getScribblePadItemRightMargin();
            setActionbarBackgroundDrawable(null);
        }
    }
    
    /**
     * Set the title image and show it.
     * @param titleImage
     */
    private void setTitleImage(Drawable titleImage) {
        // Always makes the image visible, even if the UI set supplied no drawable.
        titleImageView.setImageDrawable( titleImage );
        titleImageView.setVisibility( View.VISIBLE );
    }
    
    /**
     * Set the title icon and show it.
     * @param iconResId the icon resource id.
     */
    public void setActionbarIcon(int iconResId) {
        titleImageView.setImageResource( iconResId );
        titleImageView.setVisibility( View.VISIBLE );
    }
    
    /* Private functions... */
    /**
     * refresh the horizontal padding.
     * 
     * @param itemPadding - the padding value.
     */
    private void setHorizontalPadding(int itemPadding) {
        // The default gap minus the item padding gives the separator padding. For example, a gap
        // of 23 (15 scaled at DPI 240 and rounded) and a padding of 8 gives 15. If the padding
        // exceeds the gap, the field keeps its previous value, which starts at 0.
        final int defaultGap = Math.round(Actionbar.px2dip(15));
        if ((defaultGap - itemPadding) >= 0) {
            mPadding_separator_horizontal = defaultGap - itemPadding;
        }
    }
    
    /**
     * If Actionbar background is Bitmap style, change it to repeat background like the dashboard's background.
     * @param drawable The drawable for Actionbar background.
     */
    public void setActionbarBackgroundDrawable(Drawable drawable)
    {
        // Only bitmap backgrounds are tiled horizontally; the passed drawable itself gets the
        // repeat mode. A null or non-bitmap drawable is set as given.
        if(drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable background = (BitmapDrawable) drawable;
            background.setTileModeX(Shader.TileMode.REPEAT);
            
            this.setBackgroundDrawable(background);
        } else {
            this.setBackgroundDrawable(drawable);
        }
    }
    
    private void setToggleMenuMode(boolean isToggleMenuMode) {
        this.isToggleMenuMode = isToggleMenuMode;
    }
    
    /*****
     * when size changed, measure the title button set width again.
     */
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        // measure(0, 0) passes UNSPECIFIED specs, so this records the title buttons' natural width
        // regardless of the new bar size.
        titleButtonSet.measure( 0, 0 );
        titleButtonSetWidth = titleButtonSet.getMeasuredWidth();
    }
    
    private int getScreenOrientation()
    {
        // Returns a Configuration.ORIENTATION_* constant, which the visibility and margin code
        // compares against portrait and landscape.
        return getContext().getResources().getConfiguration().orientation;
    }
    
    /**
     * Show or hide the ProgressBar which shows the state of document loading or saving.
     */
    public void setProgressIndicatorVisibility(boolean isIndicatorVisible, int orientation)
    {
        // Only the spinner's visibility changes here; GONE removes it from the layout so the
        // wrapper can shift right.
        circleProgressbar.setVisibility(isIndicatorVisible ? View.VISIBLE : View.GONE);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#showActionbarItems()
     */
    public void showActionbarItems() {
        // Both show and hide only change the flag and refresh; the flag is read in every branch of
        // updateActionbarItemVisibility.
        mActionbarItemsVisible = true;
        updateActionbarItemVisibility(getScreenOrientation(), false);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#hideActionbarItems()
     */
    public void hideActionbarItems() {
        mActionbarItemsVisible = false;
        updateActionbarItemVisibility(getScreenOrientation(), false);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setActionbarTitle(java.lang.String)
     */
    public void setActionbarTitle(String title) {
        if (title == null) {
            // Stored as empty so ellipsizeTitleString never receives null.
            mActionbarTitle = "";
        } else {
            mActionbarTitle = title;
        }
        setActionbarTitleVisibility(getScreenOrientation());
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setActionbarTitleTextColor(int)
     */
    public void setActionbarTitleTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setActionbarTitleTextSize(float)
     */
    public void setActionbarTitleTextSize(float size) {
        titleTextView.setTextSize(size);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setActionbarTitleVisibility(int)
     */
    public void setActionbarTitleVisibility(int orientation) {
        // The shown text depends on mode and orientation. In portrait, normal mode shows no title
        // and limited mode shows only the postfix. In landscape, the title is ellipsized and
        // limited mode appends the postfix. Other orientation values leave the text empty.
        String title = "";
        if (mIsLimitedMode) {
            final String POSTFIX_LIMITED_TITLE = getContext().getResources().getString(R.string.actionbar_limited_mode_title_postfix);

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                title = POSTFIX_LIMITED_TITLE;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The title is ellipsized first, so the postfix itself is never cut.
                title = ellipsizeTitleString(mActionbarTitle) + " " + POSTFIX_LIMITED_TITLE;
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                title = "";
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                title = (String) ellipsizeTitleString(mActionbarTitle);
            }
        }
        
        titleTextView.setText(title);
        titleTextView.invalidate();
    }
    
    private CharSequence ellipsizeTitleString(String title) {
        // Sets the text width budget as a share of the screen width. For an 800-pixel-wide screen,
        // landscape gives 360 pixels, portrait gives 240, and limited mode gives 640 in either
        // orientation.
        float percentage = (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? 0.45f : 0.3f;
        final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        final float availableTextWidth = screenWidth * ((mIsLimitedMode) ? 0.8f : percentage);
        TextPaint p = titleTextView.getPaint();
        // Middle truncation measured with the title view's own paint, so the result fits at the
        // view's current text size.
        return TextUtils.ellipsize(title, p, availableTextWidth, TextUtils.TruncateAt.MIDDLE);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setIcon(int, android.graphics.drawable.Drawable)
     */
    public void setIcon(int actionID, Drawable icon) {
        // Only TouchItem views can take an icon; a missing id changes nothing.
        View item = getItem(actionID);
        if (item != null && item instanceof TouchItem) {
            ((TouchItem) item).setIcon(icon);
        }
    }

    @Deprecated
    public void setItemVisibility(View item, int visibility) {
        // Finds the item's index among buttonSet's direct children. The loop keeps the last match.
        // If the item is not found, neither it nor any separator is changed.
        Integer index = null;

        for (int i = 0; i < buttonSet.getChildCount(); i++) {
            View child = buttonSet.getChildAt(i);
            if (child.equals(item)) {
                index = Integer.valueOf(i);
            }
        }

        if (index != null) { 
            // The separator next to the item is changed with it: the following child if the item
            // is not last, otherwise the preceding one. When the item is the only child,
            // getChildAt(-1) returns null and the instanceof check fails.
            if ( index.intValue() != buttonSet.getChildCount() - 1 
                 && buttonSet.getChildAt( index.intValue() + 1 ) instanceof ImageView ) {
                buttonSet.getChildAt( index.intValue() + 1 ).setVisibility(visibility);
            }
            else if ( index.intValue() == buttonSet.getChildCount() - 1
                      && buttonSet.getChildAt( index.intValue() - 1 ) instanceof ImageView ){
                buttonSet.getChildAt( index.intValue() - 1 ).setVisibility(visibility);
            }
            
            item.setVisibility(visibility);
        }
    }       
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#onCongifurationChanged(int)
     */
    public void onCongifurationChanged(int orientation) {
        // The title is rebuilt first. The item refresh then passes true so the item margins are
        // recomputed for the new orientation.
        setActionbarTitleVisibility(orientation);
        
        if (mIsLimitedMode) {
            updateActionbarItemVisibilityForLimitedMode();
        } else {
            updateActionbarItemVisibility(orientation, true);
        }
    }    

    /**
     * Update the left margin of the action items for the given orientation.
     * @param orientation
     */
    private void changeActionItemMargin( int orientation ) {
        // In landscape every existing item gets mMargin_icon as its left margin; otherwise it gets
        // 0. This matches the rule addView applies to newly added items.
        int titleButtonSize = titleButtonSet.getChildCount();
        int buttonCount = buttonSet.getChildCount(); 
        
        int leftMargin = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftMargin = mMargin_icon;
        }
        
        for ( int i = 0; i < titleButtonSize; i++ ) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)titleButtonSet.getChildAt( i ).getLayoutParams();
            p.leftMargin = leftMargin;
        }
        
        for ( int i = 0; i < buttonCount; i++) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)buttonSet.getChildAt(i).getLayoutParams();
            p.leftMargin = leftMargin;
        }
    }
    
    /**
     * The context must be an Activity, because the display width comes from its window manager.
     */
    private void setTitleViewMaxWidth( int buttonSetWidth ) {
        
        Activity activity = ( Activity )getContext();
        Display display   = activity.getWindowManager().getDefaultDisplay();
        int width         = display.getWidth();
        int titleImageWidth = 0;
        if (titleImageView.getDrawable() != null) {
            titleImageWidth   = titleImageView.getDrawable().getIntrinsicWidth();
        }
        // The title gets what remains of the display width after the buttons and the title image.
        // For example, 800 - 300 - 48 = 452.
        int titleTextWidth = width - buttonSetWidth - titleImageWidth;
        
        // In portrait toggle mode the toggle button's width is also reserved; with a toggle width
        // of 60, 452 becomes 392.
        if ( isToggleMenuMode ) {
            if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                titleTextWidth = titleTextWidth - toggleButtonWidth;
            }
        }
        
        titleTextView.setMaxWidth( Math.round( titleTextWidth ) );
        
        if (isHideTitle_at_portrait) {
            // getWidth is the last laid-out width, so the title is hidden once it already fills
            // the limit and is shown again when it fits.
            if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT && titleTextView.getWidth()>=titleTextWidth){
                titleTextView.setVisibility( View.GONE );
            }else{
                titleTextView.setVisibility( View.VISIBLE );
            }
        }
    }
    
    /**
     * A scroll view that resets to the start when its bounds change, keeps the arrows in sync with
     * the scroll position, and recomputes the title width once after each layout.
     */
    private class PrivateScrollView extends TFScrollView {
        
        /**
         * Set at the end of every layout and cleared by the next draw, so setTitleViewMaxWidth
         * runs once per layout pass rather than on every frame.
         */
        boolean requestLayout = true;
        
        public PrivateScrollView(Context context) {
            super(context);
        }
        
        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            toggleMoreViews(l);
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            
            if (changed) {
                // When the size or position changes, the scroll position returns to the first
                // item.
                scrollTo(0, 0);
            }
            
            toggleMoreViews(getScrollX());
            requestLayout = true;
        }
        
        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (requestLayout && titleTextView.getText() != null) {
                // The scroll view's own width plus the title button width is passed as the total
                // width taken by buttons.
                setTitleViewMaxWidth(getWidth() + titleButtonSetWidth);
                // Another draw is requested so the new max width shows; the flag cleared below
                // keeps this from repeating.
                invalidate();
                requestLayout = false;
            }
            
            super.dispatchDraw(canvas);
        }
    }
    
    /**
     * Example: a scroll view 300 wide showing a button row 500 wide. At scroll 0 the left arrow is
     * gone and the right arrow is shown. At scroll 200, 300 + 200 reaches 500, so the right arrow
     * hides and the left arrow shows.
     */
    private void toggleMoreViews(int l) {
        mLeftMore.setVisibility((l > 0) ? View.VISIBLE : View.GONE);
        mRightMore.setVisibility((mScrollView.getWidth() + l >= buttonSet.getWidth()) ? View.GONE : View.VISIBLE);
    }    
        
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#addTitleIconButton(int,
     * java.lang.String, android.graphics.drawable.Drawable)
     */
    public void addTitleIconButton(int actionId, String title,
            Drawable icon) {
        
        // The item goes into titleButtonSet, which the limited-mode layout hides and the
        // split-mode layout keeps visible.
        TouchIconButton button = new TouchIconButton(getContext(), actionId,
                title, icon);
        button.setSelectedBackground(mSelectedItemdrawable);        
        addView(titleButtonSet, button, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#addIconButton(int,
     * java.lang.String, android.graphics.drawable.Drawable)
     */
    public void addIconButton(int actionId, String title, Drawable icon) {
        TouchIconButton button = new TouchIconButton(getContext(), actionId,
                title, icon);
        button.setSelectedBackground(mSelectedItemdrawable);
        // The item goes into the scrolling buttonSet, so it is reachable through the arrows when
        // the row is wider than the space left for it.
        addView(buttonSet, button, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#addColorItem(int,
     * android.graphics.drawable.Drawable, boolean, boolean, boolean,
     * java.lang.Boolean, boolean)
     */
    public void addColorItem(int actionId, Drawable icon,
            boolean isNoLineAvailable, boolean isTransparencyAvailable,
            boolean isAutomaticAvailable, Boolean isSelected,
            boolean isIconButton) {
        // The color button is built with a null second argument and a null title; it gets the same
        // hover background as icon buttons.
        TouchColorButton colorButton = new TouchColorButton(getContext(), null,
                actionId, null, icon, isNoLineAvailable,
                isTransparencyAvailable, isAutomaticAvailable, isSelected,
                isIconButton);
        colorButton.setSelectedBackground(mSelectedItemdrawable);
        addView(buttonSet, colorButton, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#addSeparator(android.graphics
     * .drawable.Drawable)
     */
    public void addSeparator(Drawable image) {
        ImageView separator = new ImageView(getContext());
        // Both sides get the separator padding that setHorizontalPadding held when this call ran.
        separator.setPadding(mPadding_separator_horizontal, 0,
                mPadding_separator_horizontal, 0);
        separator.setImageDrawable(image);
        
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );        
        
        // Even with explicit params, addView still overwrites the left margin based on
        // orientation.
        addView( buttonSet, separator, lp );
    }
    

    /**
     * The helper forces one margin rule on every item: mMargin_icon on the left in landscape, 0
     * otherwise. changeActionItemMargin reapplies the same rule after a configuration change.
     */
    private void addView(LinearLayout btnSet, View view, LinearLayout.LayoutParams lp )
    {
        if ( lp == null) {
            lp = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        }
        
        lp.leftMargin = (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? mMargin_icon : 0;
        
        btnSet.addView(view, lp);
    }

    /**
     * Find the action item view with the given id.
     */
    private View getItem( int actionID )
    {           
       // findViewById searches the whole Actionbar tree, not just the two button sets, and casts
       // whatever it finds to TouchItem. A miss stays null.
       TouchItem actionbarItem = ( TouchItem )findViewById( actionID );
       if (actionbarItem == null) {
           actionbarItem = null;
       } 
       return actionbarItem; 
    }
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setSelected(int,
     * boolean)
     */
    public void setSelected(int actionId, boolean b) {
        // Unknown ids are ignored by the setters here and below.
        View item = getItem( actionId );
        
        if (item != null) {
            item.setSelected( b );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#setSelected(int,
     * java.lang.Object)
     */
    public void setSelected(int actionId, Object obj) {
        View item = getItem( actionId );
        
        if (item != null && item instanceof TouchItem) {
            ((TouchItem) item).setSelected(obj);
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setEnabled(int, boolean)
     */
    public void setEnabled(int actionId, boolean b) {
        View item = getItem( actionId );
        
        if (item != null) {
            item.setEnabled( b );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#isSelected(int)
     */
    public Boolean isSelected(int actionId) {
        // Returns null rather than false when no item has the id, so callers can tell a missing
        // item from an unselected one.
        Boolean result = null;
        View item = getItem( actionId );
        if (item != null) {
            result = Boolean.valueOf(item.isSelected());
        } 
        return result;
    }   
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#getSelected(int)
     */
    public Object getSelected(int actionId) {
        Object result = null;
        View item = getItem( actionId );
        // Only TouchItem views carry a selection value; otherwise the result stays null.
        if (item != null && item instanceof TouchItem) {
            result = ((TouchItem)item).getSelected();
        }
        return result;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.thinkdroid.common.widget.IActionbar#isEnabled(int)
     */
    public Boolean isEnabled(int actionId) {
        // Returns null for a missing id. An item that is not a TouchItem reports true.
        Boolean result = null;
        View item = getItem( actionId );
        if (item != null) {
            if (item instanceof TouchItem) {
                result = Boolean.valueOf(((TouchItem)item).isEnabled());
            } else {
                result = Boolean.valueOf(true);
            }
        } 
        return result;
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setItemVisibility(int, int)
     */
    public void setItemVisibility(int itemID, int visibility) {
        View button = findActionItemById( itemID );
        
        if (button != null) {
            // INVISIBLE is turned into GONE, so a hidden item frees its space in the row instead
            // of leaving a gap.
            button.setVisibility(visibility == View.INVISIBLE ? View.GONE : visibility);
        }
    }

    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#getItemVisibility(int)
     */
    @Override
    public int getItemVisibility(int itemID) {
        // A missing id reports GONE, the same as a hidden item.
        int visibility = View.GONE;
        View button = findActionItemById( itemID );
        
        if (button != null) {
            visibility = button.getVisibility();
        }
        return visibility;
    }
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#findActionItemById(int)
     */
    public View findActionItemById( int itemID ) {
        // Title buttons are searched first, so if both sets hold the same id, the title button is
        // returned. Only direct children of the two sets are searched.
        View v = findTitleButtonViewByActionId( itemID );
        if ( v == null ) {
            v = findButtonViewByActionId( itemID );
        }
        return v;
    }
    
    /**
     * Find the button view matched with the given actionId, and this method return the view if it exists or return null if it doesn't exist.
     * @param actionId
     * @return button
     */
    private View findButtonViewByActionId(int actionId)
    {
        View view = null;

        // Returns the first direct child whose id equals the action id, or null.
        for (int i = 0; i < buttonSet.getChildCount(); i++) {
            if (actionId == buttonSet.getChildAt(i).getId()) {
                view = buttonSet.getChildAt(i);
                break;
            }
        }

        return view;
    }
    
    private View findTitleButtonViewByActionId(int actionId) {
        View view = null;

        for (int i = 0; i < titleButtonSet.getChildCount(); i++) {
            if (actionId == titleButtonSet.getChildAt(i).getId()) {
                view = titleButtonSet.getChildAt(i);
                break;
            }
        }

        return view;
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setLimitedMode(boolean)
     */
    public void setLimitedMode(boolean isLimitedMode) {
        // Repeating the current mode does nothing. Otherwise the title width, title text and item
        // visibility are refreshed, in that order, for the new mode.
        if (mIsLimitedMode != isLimitedMode) {
            mIsLimitedMode = isLimitedMode;
            
            setTitleViewMaxWidthForLimitedMode();
            setActionbarTitleVisibility(getScreenOrientation());
            updateActionbarItemVisibilityForLimitedMode();
        }
    }
    
    private void setTitleViewMaxWidthForLimitedMode() {
        try {
            // The max width is the screen width minus the title image and both edge margins. For
            // example, 800 - 48 - (10 + 10) = 732. Any exception is printed and the previous max
            // width kept.
            int SCREEN_WIDTH_PIXEL = getContext().getResources().getDisplayMetrics().widthPixels;
            int titleImageWidth = 0;
            
            if (titleImageView.getDrawable() != null) {
                titleImageWidth = titleImageView.getDrawable().getIntrinsicWidth();
            }
            
            titleTextView.setMaxWidth(SCREEN_WIDTH_PIXEL - titleImageWidth - (mMargin_left_edge + mMargin_right_edge));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    private void updateActionbarItemVisibilityForLimitedMode() {
        // The limited layout shows only the title image and title text; every button group and the
        // spinner are hidden.
        hideMenuButton.setVisibility(View.GONE);
        showMenuButton.setVisibility(View.GONE);
        titleImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleButtonSet.setVisibility(View.GONE);
        scrollSetWrapper.setVisibility(View.GONE);
        
        circleProgressbar.setVisibility(View.GONE);
    }
        
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.IActionbar#setSplitMode(boolean)
     */
    public void setSplitMode(boolean isSplitMode) {
        // Entering split mode applies its fixed layout. Leaving it resets to the first part and
        // refreshes, since the toggle state may be stale.
        mIsSplitMode = isSplitMode;
        
        if (isSplitMode) {
            updateActionbarItemVisibilityForSplitMode();
        } else {
            mIsFirstPart = true;
            updateActionbarItemVisibility(getScreenOrientation(), false);
        }
    }

    private void updateActionbarItemVisibilityForSplitMode() {
        // Like limited mode, but the title buttons stay visible.
        hideMenuButton.setVisibility(View.GONE);
        showMenuButton.setVisibility(View.GONE);
        titleImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleButtonSet.setVisibility(View.VISIBLE);
        scrollSetWrapper.setVisibility(View.GONE);
        
        circleProgressbar.setVisibility(View.GONE);
    }
    
    private void updateActionbarItemVisibility(int orientation, boolean isChangeConfiguration) {
        // Limited and split modes own visibility through their helpers, so normal refreshes must
        // not override them.
        if (mIsLimitedMode || mIsSplitMode) {
            return;
        }
        
        boolean isItemsVisible = mActionbarItemsVisible;
        // Without toggle mode, or for UI set type 4, everything is shown in one row. The toggle
        // buttons and title buttons are hidden, the title image is hidden only for type 4, and the
        // scroll set follows the items-visible flag.
        if ( !isToggleMenuMode
                || (uiSetType == 4)) {
            showMenuButton.setVisibility( View.GONE );
            hideMenuButton.setVisibility( View.GONE );
            
            titleButtonSet.setVisibility( View.GONE );
            
            titleImageView.setVisibility(uiSetType == 4 
                                            ? View.GONE : View.VISIBLE);
            titleTextView.setVisibility( View.VISIBLE );
            scrollSetWrapper.setVisibility(isItemsVisible ? View.VISIBLE : View.GONE);
            
            // The title width is refreshed, and the edge padding updated, since title image
            // visibility may have changed.
            setTitleViewMaxWidth( titleButtonSetWidth );
            setActionbarMarginEdge();
            return;
        }
        
        // an unknown orientation is handled as landscape
        if (orientation == -1) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        
        // Margins are recomputed only on a real configuration change; toggle clicks and show or
        // hide calls skip this.
        if (isChangeConfiguration) {   // just configuration change에 대한 작업
            // 버튼간의 여백 조절
            changeActionItemMargin( orientation );
        }
        
        boolean isFirstPart = mIsFirstPart;
        // In landscape, the second part keeps the title buttons next to the scroll set. In
        // portrait, the second part shows only the scroll set. The first part looks the same in
        // both orientations.
        if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            if ( isFirstPart ) {
                showMenuButton.setVisibility( View.VISIBLE );
                hideMenuButton.setVisibility( View.GONE );
                titleImageView.setVisibility( View.VISIBLE );
                titleTextView.setVisibility( View.VISIBLE );
                titleButtonSet.setVisibility( isItemsVisible ? View.VISIBLE : View.GONE );
                scrollSetWrapper.setVisibility(View.GONE);
                // The title width is recomputed only when the title is visible, which is the first
                // part.
                setTitleViewMaxWidth( titleButtonSetWidth );
            } else {
                showMenuButton.setVisibility( View.GONE );
                hideMenuButton.setVisibility( View.VISIBLE );
                titleImageView.setVisibility( View.GONE );
                titleTextView.setVisibility( View.GONE );
                titleButtonSet.setVisibility( isItemsVisible ? View.VISIBLE : View.GONE );
                scrollSetWrapper.setVisibility(isItemsVisible ? View.VISIBLE : View.GONE);
            }
        } else {
            if ( isFirstPart ) {
                showMenuButton.setVisibility( View.VISIBLE );
                hideMenuButton.setVisibility( View.GONE );
                titleImageView.setVisibility( View.VISIBLE );
                titleTextView.setVisibility( View.VISIBLE );
                titleButtonSet.setVisibility(isItemsVisible ? View.VISIBLE : View.GONE);
                scrollSetWrapper.setVisibility(View.GONE);
                setTitleViewMaxWidth(titleButtonSetWidth);
            } else {
                showMenuButton.setVisibility(View.GONE);
                hideMenuButton.setVisibility(View.VISIBLE);
                titleImageView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.GONE);
                titleButtonSet.setVisibility(View.GONE);
                scrollSetWrapper.setVisibility(isItemsVisible ? View.VISIBLE : View.GONE);
            }
        }
        
        // Padding depends on whether the title image is visible, so it is updated after the
        // visibility changes above.
        setActionbarMarginEdge();
    }
    
    private void setActionbarMarginEdge() {
        // In portrait the bar has no side padding. In landscape the right edge margin always
        // applies, and the left edge margin applies only when the title image is GONE, since
        // otherwise the image occupies that edge.
        int leftMargin = 0;
        int rightMargin = 0;
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (titleImageView.getVisibility() == View.GONE) {
                leftMargin = mMargin_left_edge;
            }
            rightMargin = mMargin_right_edge;
        }
        setPadding(leftMargin, 0, rightMargin, 0);
    }
}
