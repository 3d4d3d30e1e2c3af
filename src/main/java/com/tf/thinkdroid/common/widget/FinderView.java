/*
 * A find and replace bar. It stacks a body (keyword row, replace divider, replace row, bottom
 * divider) above a message row that shows a search path or message. Two FindViewEditText fields
 * hold the keyword and the replacement, and there are previous, next, replace and options buttons.
 * Their FinderTextWatcher and FinderButtonListener receive this view and use its package-private
 * fields and listeners. updateLayout picks one of three arrangements from screen orientation,
 * density helpers and whether the replace field is shown, and rebuilds the rows only when that
 * choice changes. setReplaceVisible, toggleReplace and configuration changes re-run it. The
 * options popup is built lazily by the first addOption, and its checkboxes report to
 * optionsListener. Showing or hiding the bar also drives the soft keyboard and the open, close and
 * keyboard listeners.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

public class FinderView extends LinearLayout {
    
    /**
     * Read from the theme in initViews before the edit texts are built, because the
     * FindViewEditText constructor applies both colors.
     */
    int findTextColor;
    int hintTextColor;
    /**
     * Set by setTextFinded and cleared by clearResult. When toggleReplace opens the replace field,
     * the replace button is enabled only if this is true and the keyword is not empty.
     */
    private boolean textFound;
    /**
     * toggleReplace calls this when the replace field is already shown. Without it, that call does
     * nothing.
     */
    private FinderListener replaceListener;
    private CloseListener closeListener;
    OptionsListener optionsListener;
    /**
     * Called when the bar is hidden with button set to true, and from notifyPopup.
     */
    private OnKeyboardCloseListener popupListener;
    NextListener nextListener;
    PreviousListener previousListener;
    /**
     * Called when the bar is shown with button set to true.
     */
    private OnKeyboardOpenListener dismissListener;
    /**
     * clearResult notifies it only if it also implements OnClearSelectionListener.
     */
    private FinderCallbacks clearListener;
    /**
     * Set from RtlUtils at the end of initViews, and can be overridden by setPrevNextRTL.
     */
    private boolean prevNextRtl = false;
    private boolean showBorder;
    
    /** EditText height */
    int editTextHeight;
    /**
     * Package-private so the text watchers can reach it. Set by setOnKeywordChangeListener.
     */
    KeywordChangeListener keywordListener;
    
    /** find keyword view */
    public FinderView$FindViewEditText findEditText;
    
    /** replace keyword view */
    public FinderView$FindViewEditText replaceEditText;
    
    /** popup layout content */
	public ViewGroup popupContent;
	
	/** whether one of the keyword edit texts has focus */
    public boolean editFocused;
    
    /** find next keyword view */
    public FinderImageButton nextButton;
    
    /** find previous keyword view */
    FinderImageButton previousButton;
    
    /**
     * Both keyword fields call this from their focus listeners.
     */
    EditTextFocusListener editFocusListener;

    /** replace keyword button */
    public FinderImageButton replaceButton;

    /** options button */
    FinderImageButton optionsButton;
    
    /**
     * Text color of the options popup's checkboxes. It falls back to black when the theme gives
     * none.
     */
    private int popupTextColor;
    
    /** popup */
    public PopupWindow popup;
    
	Context context;
    
	/**
	 * The handler and its runnable are created the first time a configuration change happens while
	 * the popup is showing, and are reused afterwards.
	 */
	private Handler handler;
    private Runnable dismissRunnable;
    
    /** res */
    Resources resources; 
    
    /**
     * The containers below are built once in initViews. layoutVertical and layoutHorizontal only
     * empty and refill them.
     */
    private RTLSupportLinearLayout replaceRow;
    private RTLSupportLinearLayout editRow;
    private RelativeLayout emptyContainer;
    private LinearLayout replaceDivider;
    private LinearLayout bodyLayout;
    private LinearLayout messageLayout;
    private LinearLayout navigationLayout;

    /**
     * Shows the keyboard for the find keyword view after a short delay.
     */
    public final void scheduleFocus()
    {
        // A no-argument Handler is bound to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the UI thread.
        Handler delayHandler = new Handler();
        Runnable showKeyboardRunnable = new Runnable(){
            
            public void run()
            {
                findEditText.showKeyboard();
            }
        };
      // The keyboard is shown 200 ms later, not at once.
      delayHandler.postDelayed(showKeyboardRunnable, 200L);
    }
   
    public FinderView(Context context) {
        super(context);

        // set resources and context
        this.context = context;
        // Resources must be set before initViews, which builds edit texts that read
        // finder.resources.
        this.resources = this.context.getResources();
        
        initViews();
    }
    
    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // set resources and context
        this.context = context;
        this.resources = this.context.getResources();
        
        initViews();
    }
    
    /**
     * initialize views and set listeners and layouts
     */
    private void initViews() {
    	// The indices 0 to 5 used below follow the order of this attribute array. Every read
    	// except the drawable has a fallback, and the array is recycled once all six values are
    	// read.
    	TypedArray typedarray = this.context.obtainStyledAttributes(2131558403,
    	        new int[] { 2130771968, 2130771972, 2130771973, 2130771974, 2130771975, 2130771977 });
    	int bgColor = typedarray.getColor(0, resources.getColor(2131427339));
    	// Used only to decide whether the options button gets a background.
    	Drawable bgDrawable = typedarray.getDrawable(1);
    	showBorder = typedarray.getBoolean(2, true);
    	findTextColor = typedarray.getColor(3, resources.getColor(2131427338));
    	hintTextColor = typedarray.getColor(4, resources.getColor(2131427337));
    	popupTextColor = typedarray.getColor(5, Color.BLACK);
    	typedarray.recycle();
    	
    	// Keyword edit text height
        editTextHeight = resources.getDimensionPixelSize(2131296290);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        
        // find keyword edit text
        findEditText = new FinderView$FindViewEditText(this, context);
        
        // set hint text in edit text
        findEditText.setHint(resources.getString(2131165452));
        findEditText.setId(2131492872);
        // Dimmed because the new field has nothing to clear.
        findEditText.setCloseButtonAlpha(false);
        
        // The two-argument constructor may already have applied a visibility from XML. An inflated
        // bar that starts hidden therefore does not grab focus here.
        if(getVisibility() == View.VISIBLE) {
        	findEditText.setFocusOnEditText();
        }
        
        // replace keyword edit text
        replaceEditText = new FinderView$FindViewEditText(this, context);
        replaceEditText.setHint(resources.getString(2131165453));
        // The replace field starts GONE, so the updateLayout call at the end of initViews picks
        // mode 0.
        replaceEditText.setVisibility(View.GONE);
        replaceEditText.setId(2131492873);
        
        // find previous keyword button       
        previousButton = new FinderImageButton(this, context, 2130838056, resources.getString(2131165620), (byte) 0);
        previousButton.setId(2131492877);
        // Both navigation buttons start disabled.
        previousButton.setEnabled(false);
        
        // Previous and next share one params object. The layout methods later copy only its width
        // and height into new params for navigationLayout.
        LinearLayout.LayoutParams prevNextParam = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(2131296303), resources.getDimensionPixelSize(2131296304));

        previousButton.setLayoutParams(prevNextParam);
        previousButton.setBackgroundResource(2130838043);
        
        // find next keyword button
        nextButton = new FinderImageButton(this, context, 2130838054, resources.getString(2131165621), (byte) 0);
        nextButton.setId(2131492878);
        nextButton.setEnabled(false);
        nextButton.setLayoutParams(prevNextParam);
        nextButton.setBackgroundResource(2130838043);
        
        navigationLayout = new LinearLayout(context);
        navigationLayout.setOrientation(LinearLayout.HORIZONTAL);
        navigationLayout.addView(previousButton);
        navigationLayout.addView(nextButton);
        
        LinearLayout.LayoutParams navigationLayoutParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        navigationLayoutParam.gravity = Gravity.CENTER;
        navigationLayoutParam.setMargins(resources.getDimensionPixelSize(2131296297), 0, 0, 0);
        navigationLayout.setLayoutParams(navigationLayoutParam);
        
        // options button
        optionsButton = new FinderImageButton(this, context, 2130838055, resources.getString(2131165623), (byte) 0);
        optionsButton.setId(2131492875);
        // The options button gets this background only when the theme provides a background
        // drawable.
        if(bgDrawable != null) {
            optionsButton.setBackgroundResource(2130838043);
        }
        
        // replace button
        replaceButton = new FinderImageButton(this, context, 2130838057, resources.getString(2131165622), (byte) 0);
        replaceButton.setBackgroundResource(2130838043);
        replaceButton.setId(2131492876);

        // Only an ActionFrameWorkActivity can be in SDK mode (the text viewer is a plain activity). In SDK
        // read-only mode the replace button stays hidden; setFindOnly and setEditMode apply the
        // same rule so that no later call can show it.
        if(context instanceof ActionFrameWorkActivity && ((ActionFrameWorkActivity)context).isSDKMode() && ((ActionFrameWorkActivity)context).getActionController().isReadOnlyMode()) {
            replaceButton.setVisibility(View.GONE);
        } else {
            replaceButton.setVisibility(View.VISIBLE);
        }

        
        // search path view
        messageLayout = new LinearLayout(context);
        messageLayout.setId(2131492879);
        messageLayout.setOrientation(LinearLayout.HORIZONTAL);
        messageLayout.setBackgroundColor(resources.getColor(2131427348));
        messageLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Adds 8 dp of bottom padding only when DeviceUtils.isXHighDpi is true.
        messageLayout.setPadding(0, 0, 0, DeviceUtils.isXHighDpi(context)?DeviceUtils.dpToPx(context, 8):0);
        
        pathText = new TextView(context);
        // INVISIBLE, unlike GONE, keeps the row's space while no path is shown.
        pathText.setVisibility(View.INVISIBLE);
        pathText.setTextColor(Color.WHITE);
        pathText.setTextSize(resources.getInteger(2131230725));
        pathText.setText(" ");
        messageLayout.addView(pathText);
        
        // set listeners
        FinderTextWatcher textWatcher = new FinderTextWatcher(this, findEditText.getId(), (byte) 0);
        findEditText.addTextWatcher(textWatcher);
        findEditText.setOnKeyListener(textWatcher);
        textWatcher = new FinderTextWatcher(this, replaceEditText.getId(), (byte) 0);
        replaceEditText.addTextWatcher(textWatcher);
        replaceEditText.setOnKeyListener(textWatcher);
        
        // A single FinderButtonListener instance handles clicks on all four buttons.
        OnClickListener onClickListener = new FinderButtonListener(this, (byte) 0);
        previousButton.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);
        replaceButton.setOnClickListener(onClickListener);
        optionsButton.setOnClickListener(onClickListener);
        
        // A long press shows the button's content description as a toast.
        previousButton.setOnLongClickListener(longClickListener);
        nextButton.setOnLongClickListener(longClickListener);
        replaceButton.setOnLongClickListener(longClickListener);
        optionsButton.setOnLongClickListener(longClickListener);
        
        //////////////////////////////////////////////////////////////////////////////////////////         
        // find view (keyword: edit text, previous/next button, replace button, option button)
        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        // A color of 0 leaves the body without a background.
        if(bgColor != 0)
        	bodyLayout.setBackgroundColor(bgColor);

        bodyLayout.setGravity(Gravity.CENTER);
        
        editRow = new RTLSupportLinearLayout(context);
        editRow.setOrientation(LinearLayout.HORIZONTAL);

        replaceRow = new RTLSupportLinearLayout(context);
        replaceRow.setOrientation(LinearLayout.HORIZONTAL);
        
        emptyContainer = new RelativeLayout(context);
        
        replaceDivider = new LinearLayout(context);
        replaceDivider.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams replaceDividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        replaceDivider.setLayoutParams(replaceDividerParam);
        
        // dividerParam is reused for the bottom divider added below, so both dividers get the same
        // height and gravity.
        View divider = new View(context);
        divider.setBackgroundColor(resources.getColor(2131427344));
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(2131296288));
        dividerParam.gravity = Gravity.CENTER;
        replaceDivider.addView(divider, dividerParam);
        
        divider = new View(context);
        divider.setBackgroundColor(resources.getColor(2131427345));
        
        // Fixed order: keyword row, replace divider, replace row, bottom divider. The layout
        // methods refill the rows but never reorder the body.
        bodyLayout.addView(editRow);
        bodyLayout.addView(replaceDivider);
        bodyLayout.addView(replaceRow);
        bodyLayout.addView(divider, dividerParam);
               
        addView(bodyLayout);

        addView(messageLayout);
        
        // layoutMode is still -1 here, which matches no mode, so this first call always builds a
        // layout.
        updateLayout();

        if(RtlUtils.isRtl(context)) {
        	prevNextRtl = true;
        } else {
        	prevNextRtl = false;
        }
    }
    
    /**
     * Returns a new view on each call, since a view can have only one parent. layoutHorizontal
     * adds two of them.
     */
    private View createDivider() {
		View divider = new View(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(2131296299), resources.getDimensionPixelSize(2131296298));
		param.gravity = Gravity.CENTER;
		divider.setLayoutParams(param);
		divider.setBackgroundColor(resources.getColor(2131427343));
		return divider;
    }
	
    /** current layout: -1 none yet, 0 single row, 1 single row with replace field, 2 two rows */
    private int layoutMode = -1;
    
    /**
     * Builds two rows: the keyword field and navigation on editRow, then the replace field,
     * replace button and options button on replaceRow. All three containers are emptied first,
     * because these views move between rows and a view cannot be added while it still has a
     * parent.
     */
    private void layoutVertical() {
    	editRow.removeAllViews();
    	replaceRow.removeAllViews();
    	emptyContainer.removeAllViews();
    	
    	replaceDivider.setVisibility(View.VISIBLE);
    	replaceRow.setVisibility(View.VISIBLE);
    	
    	// Wrap-content height lets the body hold both rows. layoutHorizontal gives it a fixed
    	// height instead.
    	LinearLayout.LayoutParams bodyLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	bodyLayout.setLayoutParams(bodyLayoutParam);
        
        // One params object is shared by the replace and options buttons.
        LinearLayout.LayoutParams buttonsParam = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(2131296303), resources.getDimensionPixelSize(2131296304));
        buttonsParam.gravity = Gravity.CENTER;
    	replaceButton.setLayoutParams(buttonsParam);
    	optionsButton.setLayoutParams(buttonsParam);
    	
        buttonsParam.gravity = Gravity.CENTER;
    	int margin_small = resources.getDimensionPixelSize(2131296282);
    	int margin_tiny = resources.getDimensionPixelSize(2131296287);
    	
        // Both rows get the same fixed height and small margins on all four sides.
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(2131296281));
    	editParam.setMargins(margin_small, margin_tiny, margin_small, margin_tiny);
    	editParam.gravity = Gravity.CENTER;
    	editRow.setLayoutParams(editParam);
    	
    	// Zero width with weight 1 gives the keyword field all the width the navigation buttons
    	// leave free.
    	editParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    	editParam.gravity = Gravity.CENTER;
    	findEditText.setLayoutParams(editParam);

    	editRow.addView(findEditText);
    	

    	LinearLayout.LayoutParams navigationLayoutParam = new LinearLayout.LayoutParams(
    			navigationLayout.getLayoutParams().width,
    			navigationLayout.getLayoutParams().height);
    	// Under RTL the navigation gap goes on the right margin; otherwise it goes on the left.
    	if(RtlUtils.isRtl(context)) {
    		navigationLayoutParam.setMargins(0, 0, resources.getDimensionPixelSize(2131296289), 0);
    	} else {
			navigationLayoutParam.setMargins(resources.getDimensionPixelSize(2131296289), 0, 0, 0);
    	}
    	navigationLayoutParam.gravity = Gravity.CENTER;
	    navigationLayout.setLayoutParams(navigationLayoutParam);

	    editRow.addView(navigationLayout);
    	
    	editParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(2131296281));
    	editParam.setMargins(margin_small, margin_tiny, margin_small, margin_tiny);
    	replaceRow.setLayoutParams(editParam);
    	
    	editParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    	editParam.gravity = Gravity.CENTER;
    	replaceEditText.setLayoutParams(editParam);

        replaceRow.addView(replaceEditText);
        replaceRow.addView(replaceButton);
        replaceRow.addView(optionsButton);
    }
    
    /**
     * Builds one row: keyword field, replace field, navigation, divider, replace button, divider,
     * options button. The replace divider and replace row are hidden. The weights set at the end
     * depend on whether the replace field is shown.
     */
    private void layoutHorizontal() {
    	editRow.removeAllViews();
    	replaceRow.removeAllViews();
    	emptyContainer.removeAllViews();
        // Reads the replace field's visibility, which emptying the rows does not change.
        boolean isReplaceVisible = isReplaceVisible();
		
        // The body gets a fixed height from the same dimension used for each row in the two-row
        // layout.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(2131296281));
        
        bodyLayout.setLayoutParams(param);
		
		replaceDivider.setVisibility(View.GONE);
		replaceRow.setVisibility(View.GONE);
	  
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(resources.getDimensionPixelSize(2131296284), 0, resources.getDimensionPixelSize(2131296285), 0);
		param.gravity = Gravity.LEFT;
		
		editRow.setLayoutParams(param);

		editRow.addView(findEditText);
		// The replace field is added even when GONE. A GONE child takes no space, so only the
		// keyword field's weight matters then.
		editRow.addView(replaceEditText);
		
        param = new LinearLayout.LayoutParams(
				navigationLayout.getLayoutParams().width,
				navigationLayout.getLayoutParams().height);
        param.gravity = Gravity.CENTER;
	    navigationLayout.setLayoutParams(param);
	    
	    editRow.addView(navigationLayout);
        
        editRow.addView(createDivider());
        
        editRow.addView(replaceButton);

        editRow.addView(createDivider());
        editRow.addView(optionsButton);

        RTLSupportLinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(2131296303), resources.getDimensionPixelSize(2131296304));
        buttonParams.gravity = Gravity.CENTER;
        replaceButton.setLayoutParams(buttonParams);
        optionsButton.setLayoutParams(buttonParams);
        
		// the case replace edit text and edit text are both visible
		if(isReplaceVisible) {
			
			// Equal weights of 0.5 split the width the buttons leave between the two fields, after
			// margins are taken out. Example: 600 px free with a 16 px gap gives (600 - 16) / 2 =
			// 292 px each.
			RTLSupportLinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
					0, 
					LinearLayout.LayoutParams.WRAP_CONTENT,
					0.5f);
			editTextParams.gravity = Gravity.CENTER;
	        findEditText.setLayoutParams(editTextParams);
	        
	        RTLSupportLinearLayout.LayoutParams replaceParams = new LinearLayout.LayoutParams(
					0, 
					LinearLayout.LayoutParams.WRAP_CONTENT,
					0.5f);
	        replaceParams.gravity = Gravity.CENTER;

	        // The gap between the fields goes on the replace field's right margin under RTL, and
	        // on its left margin otherwise.
	        if(RtlUtils.isRtl(context)) {
		        replaceParams.rightMargin = resources.getDimensionPixelSize(2131296296);
	        } else {
	        	replaceParams.leftMargin = resources.getDimensionPixelSize(2131296296);
	        }
	        
	        replaceEditText.setLayoutParams(replaceParams);

        } else {
	        // remove replace edit text and margin
			RTLSupportLinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
					0, 
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1f);
			editTextParams.gravity = Gravity.CENTER;
	        findEditText.setLayoutParams(editTextParams);
		}
    }
    
    /**
     * Returns true only when it rebuilds. Example: portrait, isMdpiOrLower true and replace shown
     * gives mode 2 (two rows). Landscape with isMdpiOrLower true, or isXHighDpi true, with replace
     * shown gives mode 1. Anything else, including replace hidden, gives mode 0. Modes 1 and 0
     * both run layoutHorizontal. Nothing is rebuilt when the chosen mode equals the current one.
     */
    private boolean updateLayout() {
    	boolean updated = false;

    	int screen_orientation = context.getResources().getConfiguration().orientation;
    	
    	if(screen_orientation == Configuration.ORIENTATION_PORTRAIT && DeviceUtils.isMdpiOrLower(context) && isReplaceVisible()) {
    		if(layoutMode != 2) {
    			layoutVertical();
    	    	layoutMode = 2;
    	    	updated = true;
    		}
    	} else if(((DeviceUtils.isMdpiOrLower(context) && screen_orientation == Configuration.ORIENTATION_LANDSCAPE) || DeviceUtils.isXHighDpi(context)) && isReplaceVisible()) {
    		if(layoutMode != 1) {
    			layoutHorizontal();
    	    	layoutMode = 1;
    	    	updated = true;
    		}
    	} else  {
    		if(layoutMode != 0) {
    			layoutHorizontal();
    	    	layoutMode = 0;
    	    	updated = true;
    		}
    	}
    	
    	return updated;
    }
    
    /**
     * Public way to re-run updateLayout, for example after the caller changes the replace field.
     */
    public void updateFinderView() {
        updateLayout();
    }

    /**
     * Sets the message layout visibility.
     * 
     * @param visibility the new message layout visibility
     */
    public void setMessageLayoutVisibility(int visibility) {
        messageLayout.setVisibility(visibility);
    }
    
    /**
     * Sets the hint to keyword view.
     * 
     * @param hint the new hint to keyword view
     */
    public void setHintToKeywordView(String hint) {
        findEditText.setHint(hint);
    }
    
    /**
     * Sets the keyword text.
     * 
     * @param keyword the new keyword text
     */
    public void setFindKeywordText(String keyword) {
    	findEditText.setText(keyword);
    }
    
    public void setReplaceKeywordText(String keyword) {
    	replaceEditText.setText(keyword);
    }
    
    /** Whether the find bar is on the screen now. */
    public final boolean isVisibleNow() {
        // isShown is true only when this view and all its ancestors are visible and it is attached
        // to a window.
        return isShown();
    }

    public final boolean isReplaceVisible() {
    	return replaceEditText.getVisibility() == VISIBLE;
    }
    
    /**
     * updateLayout runs after the visibility change because the layout mode depends on it. The
     * replace button is disabled when the field is shown and enabled when it is hidden.
     */
    public final void setReplaceVisible(boolean visible) {
    	if(visible) {
    		replaceEditText.setVisibility(VISIBLE);
    		updateLayout();
    		replaceButton.setEnabled(false);
    	} else {
    		replaceEditText.setVisibility(GONE);
    		updateLayout();
    		replaceButton.setEnabled(true);
    	}
    }
    
    /**
     * focus replacekeyword view.
     */
    public void setReplaceKeyWordFocus(){
        replaceEditText.setFocusOnEditText();
    }
    
    /**
     * set prev, next button flag (RTL, nomal)
     * 
     * @param prevNextRtl the prev next views reverse
     */
    public void setPrevNextRTL(boolean prevNextRtl) {
        // Both navigation buttons are disabled. The keyword is then set back to itself, which
        // fires the keyword field's text watchers so they run again on the same text.
        this.prevNextRtl = prevNextRtl;
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        final String keyword = findEditText.getText();
        findEditText.setText(keyword);
    }
    
    /**
     * Sets the on editText focus listener.
     * 
     * @param listener the new on editText focus listener
     */
    public void setOnEditTextFocusListener(EditTextFocusListener listener) {
        this.editFocusListener = listener;
    }
    
    /**
     * Sets the on Clear listener.
     * @param listener
     */
    public void setOnClearSelectionListner(FinderCallbacks listener){
    	this.clearListener = listener;
    }
    
    /**
     * Sets the on find listener.
     * 
     * @param listener the new on find listener
     */
    public void setOnNextListener(NextListener listener) {
        this.nextListener = listener;
    }
    
    /**
     * Notify next.
     */
    public final void notifyNext() {
        // Does nothing when no listener is set.
        if(nextListener != null) {
            nextListener.onNext();
        }
    }
    
    /**
     * Sets the on find back listener.
     * 
     * @param listener the new on find back listener
     */
    public void setOnPreviousListener(PreviousListener listener) {
        this.previousListener = listener;
    }
    
    public final void setPathText(String text) {
    	TextView tv = pathText;
    	// Null or empty text hides the label and leaves its old text in place. Other text gets a
    	// prefix, so "Sheet1" shows as " > Sheet1".
    	if(text != null && text.length() > 0) {
			tv.setVisibility(View.VISIBLE);
    		tv.setText(" > " + text);
    	} else {
    		tv.setVisibility(View.INVISIBLE);
    	}
    }
    
    /** Shows a search message on the message row; null hides it. The bar has no progress of its own. */
    public final void showMessageAndHideProgress(String message) {
        // The message is shown as given, without the " > " prefix that setPathText adds.
        pathText.setVisibility(message != null ? View.VISIBLE : View.INVISIBLE);
        if (message != null) pathText.setText(message);
    }

    /** pathText */
    TextView pathText;
    
    /**
     * Gives the find options' button id its label (0 match case, 1 whole words only): the
     * option is added to the options popup with that text.
     */
    public final void setButtonTooltip(int id, String tooltip) {
        addOption(id, tooltip);
    }

    /**
     * Adds the option.
     * 
     * @param id the id
     * @param text the text
     */
    public final void addOption(int id, String text) {
        // Builds the popup on first use. Each call appends one checkbox, so calling twice with the
        // same id adds two boxes. The popup padding is set again on every call.
        if(popup == null) {
            createPopup();
        }
        
        int padding = resources.getDimensionPixelSize(2131296310);

    	popupContent = (ViewGroup)popup.getContentView();
    	popupContent.setPadding(padding, padding, padding, padding);
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new layout and takes the checkbox out of it. The next line replaces
        // that checkbox's id with the option id, so onCheckedChanged reports the caller's id.
        CheckBox checkBox = (CheckBox) inflater.inflate(2130903106, null).findViewById(2131493931);
        checkBox.setId(id);
        checkBox.setBackgroundResource(2130838058);
        // Not null here, because createPopup, which runs first, assigns it.
        checkBox.setOnCheckedChangeListener(checkedListener);

        checkBox.setText(text);
        checkBox.setTextColor(popupTextColor);
        checkBox.setTextSize(resources.getInteger(2131230726));
        
    	checkBox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			}
    	});
    	
        popupContent.addView(checkBox);
    }
    
    /** The checked listener. */
    private CompoundButton.OnCheckedChangeListener checkedListener;
    
    /**
     * Sets the on options listener.
     * 
     * @param listener the new on options listener
     */
    public void setOnOptionsListener(OptionsListener listener) {
        this.optionsListener = listener;
    }
    
    /**
     * Sets the on Close listener.
     * 
     * @param listener the new on Close listener
     */
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
    
    public void setOnReplaceListener(FinderListener replaceListerne){
    	this.replaceListener = replaceListerne;
    }
    
    /**
     * When the replace field is hidden, it is shown empty with a dimmed clear button, the layout
     * is updated and the field takes focus. When it is already shown, the call performs a replace
     * through replaceListener, hides the keyboard and clears focus from both fields.
     */
    public final void toggleReplace(){
    	if (replaceEditText.getVisibility() == GONE) {
    		
    		replaceEditText.setVisibility(View.VISIBLE);
    		replaceEditText.setCloseButtonAlpha(false);
    		updateLayout();
    		replaceEditText.clearText();
    		// Example: textFound is true but the keyword is empty, so the button stays disabled.
    		replaceButton.setEnabled((textFound && findEditText.getText().length() > 0));
    		replaceEditText.setFocusOnEditText();
    		
    	} else {
    		if(replaceListener != null) {
    			replaceListener.onReplace();
    			InputMethodManager inputCtrl = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputCtrl.hideSoftInputFromWindow(replaceEditText.getWindowToken(), 0);
    			findEditText.editText.clearFocus();
    			replaceEditText.editText.clearFocus();
    		}
    	}
    }
    
    public void setOnKeyboardCloseListener(OnKeyboardCloseListener listener) {
    	this.popupListener = listener;
    		
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	// Skipped while the bar is GONE. Focus is recorded before updateLayout because a rebuild
    	// removes and re-adds the fields. If both fields had focus, the keyword field is preferred
    	// when restoring.
    	if(getVisibility() != GONE) {
    		// Reserve editText focus
    		boolean findEditFocus = findEditText.hasFocus();
    		boolean replaceEditFocus = replaceEditText.hasFocus();
    		
    		if(updateLayout()) {
    			// Request editText focus after layout is changed
    			if(findEditFocus) {
    				findEditText.requestFocus();
    			} else if(replaceEditFocus) {
    				replaceEditText.requestFocus();
    			}
    		}
    		// re-anchor the shown options popup to the options button
	        if (popup != null && popup.isShowing() && optionsButton != null) {
	            // The 100 ms delay lets the new layout settle before the popup moves. Passing -1
	            // for width and height keeps the popup's current size.
	            if (handler == null) {
	                handler = new Handler();
	            }
	
	            if (dismissRunnable == null) {
	            	dismissRunnable = new Runnable() {
	                    public void run() {
	                        popup.update(optionsButton, -1, -1);
	                    }
	                };
	            }
	
	            handler.postDelayed(dismissRunnable, 100);
	        }
    	}
    }
    /**
     * Sets the on keyboard open listener.
     * 
     * @param listener the new on keyboard open listener
     */
    public void setOnKeyboardOpenListener(OnKeyboardOpenListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void clearFocus() {
    	// Only the keyword field's inner edit text is cleared; the replace field keeps its focus.
    	findEditText.editText.clearFocus();
    }
    
    public void setTextFinded(boolean textFound) {
        this.textFound = textFound;
    }
    
    @Override
    public void setVisibility(int visibility) {
    	// Plain setVisibility calls always run the keyboard handling and its listeners.
    	setVisibility(visibility, true);
    }
    
    /**
     * Showing the bar focuses the keyword field. When button is true it also toggles the soft
     * input and tells dismissListener. Hiding the bar clears the keyword and hides the path label.
     * When button is true it also hides the keyboard and tells popupListener. The real visibility
     * change happens after the keyboard handling.
     */
    public void setVisibility(final int visibility, boolean button) {
        final boolean isVisible = visibility == VISIBLE;
        
        if(isVisible) {
            findEditText.setFocusOnEditText();
            
            if(DebugFlags.isDebugMode()){
                TimeChecker.printReport("INIT_OPEN");
            }
            
            
        	findEditText.requestFocus();
            
            // keyboard setting
            if(button) {
	            InputMethodManager inputCtrl = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputCtrl.toggleSoftInputFromWindow(findEditText.getApplicationWindowToken(),
	                    0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	            if(dismissListener != null) {
	                dismissListener.onKeyboardOpen();
	            }
            }
        } else {
            // Clearing fires the keyword watchers, and the bar opens with an empty keyword next
            // time.
            findEditText.setText("");
            
            pathText.setVisibility(View.INVISIBLE);
            
            // keyboard setting
            if(button) {
	            InputMethodManager inputCtrl = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputCtrl.hideSoftInputFromWindow(findEditText.getApplicationWindowToken(), 0);
	            
	            if(popupListener != null) {
	                popupListener.onKeyboardClose();
	            }
            }
        }
        
        super.setVisibility(visibility);
        
        // Runs on every call that does not pass VISIBLE, INVISIBLE included, even when the bar was
        // already hidden.
        if(!isVisible && closeListener != null) {
            closeListener.onClose();
        }
    }
    
    /**
     * Notify popup.
     */
    public final void notifyPopup() {
        if(popupListener != null) {
            popupListener.onKeyboardClose();
        }
    }
    
    /**
     * Does nothing if the popup already exists. The popup is focusable and outside-touchable and
     * has a background drawable, so a touch outside it dismisses it.
     */
    void createPopup() {
        if (popup == null) {
            popup = new PopupWindow(context);
            popup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(resources.getDrawable(2130838065));
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            
            LinearLayout hComponent = new LinearLayout(context);
            hComponent.setOrientation(LinearLayout.VERTICAL);
            hComponent.setBackgroundResource(2130838066);
            hComponent.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    resources.getDimensionPixelSize(2131296306)));
            
            checkedListener = new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int viewId = buttonView.getId();
                    // viewId is the option id that addOption gave this checkbox.
                    if(optionsListener != null) {
                        optionsListener.onChangeChecked(viewId, isChecked);
                    }
                }
            };
            popup.setContentView(hComponent);
        }
    }
    
	/**
	 * A field initializer, so it exists before the constructor body runs initViews, where it is
	 * handed to the buttons and to both keyword fields' clear buttons. Returning false leaves the
	 * long click unconsumed.
	 */
	OnLongClickListener longClickListener = new OnLongClickListener() {
    	public boolean onLongClick(View v) {
            DeviceUtils.showToastAbove(getContext(), v, v.getContentDescription());
            return false;
    	}
    };

    /**
     * Sets the on find keyword change listener.
     * 
     * @param listener the new on find keyword change listener
     */
    public void setOnKeywordChangeListener(KeywordChangeListener listener) {
        this.keywordListener = listener;
    }
 
    /**
     * Hides the replace button when only finding is allowed.
     * 
     * @param visibility whether only finding is allowed
     */
    public void setFindOnly(boolean visibility) {
        // In SDK read-only mode the button stays GONE whatever is passed. Otherwise true hides it
        // and false shows it.
        if(context instanceof ActionFrameWorkActivity && ((ActionFrameWorkActivity)context).isSDKMode() && ((ActionFrameWorkActivity)context).getActionController().isReadOnlyMode()) {
            replaceButton.setVisibility(View.GONE);
        } else if(visibility) {
            replaceButton.setVisibility(View.GONE);
        } else {
            replaceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Written only by setReplaceMode. setReplaceVisible and toggleReplace do not change it.
     */
    private boolean replaceMode;

    /** Whether the bar was opened for replacing (find and replace) rather than for finding only. */
    public boolean isReplaceMode() {
        return replaceMode;
    }

    /** Opens the bar for replacing (the replace field and button shown) or for finding only. */
    public void setReplaceMode(boolean flag) {
        replaceMode = flag;
        setEditMode(flag);
    }

    /**
     * Sets the visibility of the replace button and field without calling updateLayout. The rows
     * follow on the next updateLayout call, for example through updateFinderView.
     */
    public void setEditMode(boolean flag) {
        if(replaceButton != null) {
            if(context instanceof ActionFrameWorkActivity && ((ActionFrameWorkActivity)context).isSDKMode() && ((ActionFrameWorkActivity)context).getActionController().isReadOnlyMode()) {
                replaceButton.setVisibility(View.GONE);
            } else {
                replaceButton.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        }
        if(replaceEditText != null) {
            replaceEditText.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies the same setting to both keyword fields.
     */
    public void setDisableExtractUI(boolean disableExtractUI) {
        findEditText.setDisableExtractUI(disableExtractUI);
        replaceEditText.setDisableExtractUI(disableExtractUI);
    }

    /** Whether the replace field is shown (the bar is in its replace view). */
    public boolean isReplaceViewMode() {
        return isReplaceVisible();
    }

    /** Shows the bar's replace view (the replace field) or its find-only view. */
    public void changeReplaceView(boolean replace) {
        setReplaceVisible(replace);
    }

    /** The keyword field, which takes the soft keyboard's input while the bar is shown. */
    public View getKeywordView() {
        // Returns the inner edit text, not its FindViewEditText wrapper.
        return findEditText.editText;
    }

    /** Whether one of the bar's keyword fields is being edited. */
    public boolean isFinderViewEditing() {
        // True only when the bar is on screen and the last focus change of either keyword field
        // was a gain.
        return isShown() && editFocused;
    }

    /**
     * Forgets the last match: its message goes away, and the listener unselects it in the
     * document.
     */
    public void clearResult() {
        setTextFinded(false);
        showMessageAndHideProgress(null);
        // A listener registered only as FinderCallbacks, or a null one, is not notified.
        if (clearListener instanceof OnClearSelectionListener) {
            ((OnClearSelectionListener) clearListener).onClearSelection();
        }
    }

    /** Listeners of the find bar, under the names its users implement. */
    public interface OnCloseListener extends CloseListener {
    }

    public interface OnNextListener extends NextListener {
    }

    public interface OnPreviousListener extends PreviousListener {
    }

    public interface OnKeywordChangeListener extends KeywordChangeListener {
    }

    public interface OnReplaceListener extends FinderListener {
    }

    public interface OnOptionsListener extends OptionsListener {
    }

    public interface OnEditTextFocusListener extends EditTextFocusListener {
    }

    /** Told when the bar is shown with the keyboard. */
    public interface OnKeyboardOpenListener {
        void onKeyboardOpen();
    }

    /** Told when the bar is hidden with the keyboard. */
    public interface OnKeyboardCloseListener {
        void onKeyboardClose();
    }

    /** Told when the keyword is cleared, so the last match is no longer selected. */
    public interface OnClearSelectionListener extends FinderCallbacks {
        void onClearSelection();
    }
}
