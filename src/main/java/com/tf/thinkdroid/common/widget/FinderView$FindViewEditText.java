/*
 * A find or replace keyword field for FinderView. It is a RelativeLayout holding a single-line
 * edit text and a clear button laid over the end edge, with the edit text's end padding set aside
 * for the button. The constructor reads sizes, colors, resources and the long-click listener from
 * the owning FinderView, so those fields must already be set when it runs. Focus changes are
 * written back to the finder's shared editFocused flag and passed on to its focus listener. The
 * public methods pass text, hint, key listeners and keyboard requests through to the inner edit
 * text.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

/**
 * find keyword view.
 */
public final class FinderView$FindViewEditText extends RTLSupportLinearLayout {
    
    /** edit text */
	TFCommonEditText editText;
	
    /** clear button */ 
	private ImageButton closeButton;
    /**
     * Width of the clear button's drawable plus its margin. It is used as end padding on the edit
     * text so typed text stops before the button.
     */
    private int closeButtonSpace;

	/**
	 * The owning bar. Its resources, colors, editTextHeight, context and longClickListener are
	 * read in the constructor, and its editFocused flag is written on every focus change.
	 */
	final FinderView finder;
    
    /**
     * Instantiates a new find view edit text.
     * 
     * @param finderView the owning finder view
     * @param context the context
     */
    public FinderView$FindViewEditText(FinderView finderView, Context context) {
        super(context);

        finder = finderView;
        
        // create total components
        final RelativeLayout componentContainer = new RelativeLayout(context);
        // Weight 1 lets the container take the whole row.
        componentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        
        // create edit text
        editText = new TFCommonEditText(context);
        // The height comes from finder.editTextHeight, which FinderView.initViews sets before it
        // builds either field.
        LinearLayout.LayoutParams editTextLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, finder.editTextHeight);
        // Start and end margins exist only from API 17 on. Older devices get left and right
        // margins of the same value, which gives the same result because both sides match.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	editTextLayoutParam.setMarginStart(finder.resources.getDimensionPixelSize(2131296305));
        	editTextLayoutParam.setMarginEnd(finder.resources.getDimensionPixelSize(2131296305));
        } else {
        	editTextLayoutParam.setMargins(finder.resources.getDimensionPixelSize(2131296305), 0, 
        			finder.resources.getDimensionPixelSize(2131296305), 0);
        }
        editText.setLayoutParams(editTextLayoutParam);
        
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine();
        editText.setMaxLines(1);
        editText.setEllipsize(TruncateAt.END);
        // Caps the keyword at 1024 characters. ViewUtils.installEditTextFilters runs on the same
        // field afterwards.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
        ViewUtils.installEditTextFilters(context, editText);
        // OR-ing keeps any IME options already set and adds Done.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		// Only Done is handled: it hides the keyboard, drops focus and returns true to
        		// consume the action. Any other action returns false and gets the default
        		// handling.
        		boolean hide = false;
        		
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                	InputMethodManager inputMethodManager = (InputMethodManager) finder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.clearFocus();
                    hide = true;
                }
        		return hide;
        	}
        });
        // RTL text is right-aligned; LTR keeps the default gravity.
        if(RtlUtils.isRtl(context)) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        editText.setTextSize(finder.resources.getInteger(2131230725));
        editText.setTextColor(finder.findTextColor);
        editText.setHintTextColor(finder.hintTextColor);
        editText.setOnFocusChangeListener(new OnFocusChangeListener () {            
            public final void onFocusChange(View v, boolean hasFocus) {
                // Both the find and the replace instance write this one flag, so it holds the last
                // focus change of either field. FinderView.isFinderViewEditing reads it.
                finder.editFocused = hasFocus;
                if(finder.editFocusListener != null)
                    finder.editFocusListener.onFocusChanged(hasFocus);
            }
        });    
        componentContainer.addView(editText);
        
        // create clear button
        final Drawable buttonDrawable = context.getResources().getDrawable(2130838062);
        // Example: a 24 px drawable plus an 8 px margin reserves 32 px of padding beside the text.
        closeButtonSpace = buttonDrawable.getIntrinsicWidth() + finder.resources.getDimensionPixelSize(2131296301);
        closeButton = new ImageButton(context);
        
        int buttonSize = finder.resources.getDimensionPixelSize(2131296300);
        int buttonPadding = finder.resources.getDimensionPixelSize(2131296302);

        FrameLayout.LayoutParams buttonLayoutParam = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        closeButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        closeButton.setLayoutParams(buttonLayoutParam);
        closeButton.setBackgroundResource(2130838043);
        closeButton.setImageDrawable(buttonDrawable);
        closeButton.setContentDescription(finder.resources.getString(2131165619));
        closeButton.setOnLongClickListener(finder.longClickListener);
        // Not focusable, so tapping it never takes focus away from the edit text.
        closeButton.setFocusable(false);
        
        closeButton.setOnClickListener(new OnClickListener(){   
            public final void onClick(View v) {
              // Clearing changes the text, so any TextWatcher added through addTextWatcher is
              // notified.
              clearText();
            }
        });
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        final int padding = finder.resources.getDimensionPixelSize(2131296280);
        final int closeRight = finder.resources.getDimensionPixelSize(2131296301);
        
        // Mirrors the layout for RTL: the button sits on the left and the reserved padding moves
        // to the left side of the text.
        if(RtlUtils.isRtl(finder.context)) {
          layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          layoutParams.leftMargin = closeRight;
          editText.setPadding(closeButtonSpace, 0, padding, 0);
        } else {
          layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          layoutParams.rightMargin = closeRight;
          editText.setPadding(padding, 0, closeButtonSpace, 0);
        }
        componentContainer.addView(closeButton, layoutParams);
        
        addView(componentContainer);
    }
    
    /**
     * Sets the on key listener of the edit text.
     * 
     * @param listener the on key listener
     */
    @Override
	public final void setOnKeyListener(OnKeyListener listener) {
		// Key listeners go to the inner edit text, which gets the key events, rather than to this
		// wrapper.
		editText.setOnKeyListener(listener);
	}
    
    /**
     * Adds the text watcher.
     * 
     * @param textWatcher the text watcher
     */
	public final void addTextWatcher(TextWatcher textWatcher) {
		editText.addTextChangedListener(textWatcher);
	}
    
    /**
     * Gets the text of edit text.
     * 
     * @return the text
     */
	public final String getText() {
		// Returns an empty string when the field is empty.
		return editText.getText().toString();
	}
    
    /**
     * Sets the focus on edit text.
     */
    public final void setFocusOnEditText() {
        // Focus comes first so the keyboard shown next serves this field.
        editText.requestFocus();
        
        showKeyboard();
    }
    
    /**
     * Sets the text.
     * 
     * @param text the new text
     */
    public final void setText(CharSequence text) {
    	editText.setText(text);
    }
    
    /**
     * Sets the hint.
     * 
     * @param hint the new hint
     */
    public final void setHint(CharSequence hint) {
    	editText.setHint(hint);
    }
    
    /**
     * Clear text.
     */
    public final void clearText() {
        // Clears the existing Editable in place, which notifies its text watchers.
        editText.getText().clear();
    }
    
    /**
     * Show keyboard.
     */
    public final void showKeyboard() {
      // Calls SoftInputCompat with flags 0 and no result receiver.
      SoftInputCompat.showSoftInputCompat((InputMethodManager) finder.context.getSystemService(Context.INPUT_METHOD_SERVICE),
              editText, 0, null);
    }
    
    /**
     * Dims the clear button when there is nothing to clear.
     * 
     * @param visibility whether the clear button is fully opaque
     */
	public final void setCloseButtonAlpha(boolean visibility) {
        // True gives full opacity; false dims the button to 0.4.
        if(visibility) {
            closeButton.setAlpha(1f);
        } else {
            closeButton.setAlpha(0.4f);
        }
    }

	/**
	 * Passes the setting to the inner TFCommonEditText.
	 */
	public final void setDisableExtractUI(boolean disableExtractUI) {
		editText.setDisableExtractUI(disableExtractUI);
	}


}
