/*
 * Popup item holding one single-line password field inside a vertical layout. layout() creates
 * both views, so getView returns null before it runs, and setSingleEnabled does nothing until
 * then. When the field loses focus, or is detached while focused, the soft keyboard is hidden and
 * focus is cleared. The field's focus is also copied into the hosting CalcEditorActivity.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.Context;
import android.content.res.Resources;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.TrackableItem;

public final class SecureInputItem extends BaseItem
	implements TrackableItem 
{
	
	protected EditText editText;
	protected Resources resources;
	protected LinearLayout layout;
	/**
	 * Nothing in this class changes depth, so the icon indent added in layout() is always zero.
	 */
	private int depth = 0;
	
	public SecureInputItem(Context context, int itemId) {
		super(context, -1);
		mContext = context;
		resources = mContext.getResources();
	}
	
	public View getView() {
		return layout;
	}

	public void layout() {
		int paddingLeft = resources.getDimensionPixelSize(2131296546);
		int paddingRight = resources.getDimensionPixelSize(2131296547);
		int paddingIcon = resources.getDimensionPixelSize(2131296587);
		
		layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setPadding(paddingLeft + (paddingIcon * depth), 0, 
								paddingRight, 0);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		//Edit Text
		editText = new EditText(mContext);
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if(RtlUtils.isRtl(mContext)) {
			editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			editText.setGravity(Gravity.CENTER_VERTICAL);
		}
		editText.setHint(resources.getString(2131166792));
		editText.setSingleLine();
		// Masks the typed characters on screen only; toString still returns the plain entered
		// text.
		editText.setTransformationMethod(new PasswordTransformationMethod());
		editText.requestFocus();
		
		layout.addView(editText);
		
		//Touch
		final View.OnTouchListener gestureTouchListener = new View.OnTouchListener() {
			// Returning true consumes every touch that reaches the layout itself.
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return true;
			}
		};
		layout.setOnTouchListener(gestureTouchListener);
		
		editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			
			public void onViewAttachedToWindow(View v) {
				
			}
			
			// Only a field that still has focus when detached has its keyboard hidden and its
			// focus cleared.
			public void onViewDetachedFromWindow(View v) {
				if(v.isFocused()) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					editText.clearFocus();
				}
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			// The context is cast to CalcEditorActivity, whose touchStarted flag is set to match
			// this field's focus.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				((CalcEditorActivity) mContext).touchStarted = hasFocus;
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					editText.clearFocus();
				}
			}
		});
	}

	public void setSingleEnabled(boolean enabled) {
		// Before layout() has run this does nothing; a disabled item is shown at 0.45 alpha.
		if (layout != null) {
			this.layout.setEnabled(enabled);
			this.editText.setEnabled(enabled);
			if (enabled) {
				layout.setAlpha(1.0f);
			} else {
				layout.setAlpha(0.45f);
			}
		}
	}
	
	public String toString() {
		// Returns the unmasked entered text, read from the editText that layout() creates.
		return editText.getText().toString();
	}
}
