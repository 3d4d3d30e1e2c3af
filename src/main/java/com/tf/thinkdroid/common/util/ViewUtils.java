package com.tf.thinkdroid.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.tf.base.DebugFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class ViewUtils {
	
	/**
	 * Multiplying by light grey darkens the icon slightly; together with alpha 64 this marks it as
	 * disabled.
	 */
	private static final ColorFilter disabledFilter =
			new PorterDuffColorFilter(Color.rgb(222, 222, 222), PorterDuff.Mode.MULTIPLY);
	
	/**
	 * Finds the common parent of two given views.
	 * x.findCommonParent(y) should be equal to y.findCommonParent(x).
	 * @param child1 An given child.
	 * @param child2 The same description.
	 * @return The common parent of the two given views.
	 */
	public static ViewParent findCommonParent(View child1, View child2) {
		if (child1 == null || child2 == null) {
			return null;
		}
		
		// Collects every View ancestor of child1. The walk stops at the first parent that is not a
		// View, such as the view root.
		HashSet<View> descentors1 = new HashSet<View>();
		ViewParent p = child1.getParent();
		while (p instanceof View) {
			descentors1.add((View) p);
			p = p.getParent();
		}
		
		p = child2.getParent();
		while (p instanceof View) {
			// Returns the nearest ancestor of child2 that is also an ancestor of child1. Null is
			// returned when the views are in different trees or either view has no View parent.
			if (descentors1.contains(p)) {
				return p;
			}
			p = p.getParent();
		}

		return null;
	}
	
	/**
	 * Sets a maximum of 256 characters that can be input on a text view.
	 * If there is a length filter, it is replaced in place.
	 * Otherwise a new length filter is added.
	 * @param tv A text view to add or modify the length filter.
	 * @param length Not used; the limit is always 256 characters.
	 */
	public static void limitTextLength(TextView tv, int length) {
		if (tv == null) {
			// The length argument plays no part here or in the check.
			throw new IllegalArgumentException("view=" + tv + ", length=256");
		}
		final InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(256);
		
		final InputFilter[] filters = tv.getFilters();
		if (filters == null || filters.length == 0) {
			tv.setFilters(new InputFilter[] { lengthFilter });
			return;
		}
		
		int fLength = filters.length;
		for (int i = 0; i < fLength; i++) {
			InputFilter filter = filters[i];
			if (filter instanceof InputFilter.LengthFilter) {
				// The array from getFilters is changed in place without calling setFilters again.
				filters[i] = lengthFilter;
				return;
			}
		}
		
		// No LengthFilter was present, so the new filter goes after the existing ones.
		InputFilter[] newFilters = new InputFilter[fLength + 1];
		System.arraycopy(filters, 0, newFilters, 0, fLength);
		newFilters[fLength] = lengthFilter;
		tv.setFilters(newFilters);
	}
	
	public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
		item.setEnabled(enabled);
		
		// Grey out the menu icon by hand when disabled.
		Drawable d = item.getIcon();
		if (d != null) {
			if (enabled) {
				d.clearColorFilter();
				d.setAlpha(255);
			} else {
				d.setColorFilter(disabledFilter);
				d.setAlpha(64);	
			}
		}
	}
	
	/**
	 * Sets the layout direction of the view to follow the locale.
	 * @param view The view to set.
	 */
	@TargetApi(17)
	public static void setRtlLayout(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		}
	}
	
	/**
	 * Sets LTR layout direction for the view.
	 * @param view The view to set.
	 */
	@TargetApi(17)
	public static void setLtrLayout(View view){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}
	
	/**
	 * Sets locale text direction for the view.
	 * @param view The view to set.	 
	 */
	@TargetApi(17)
	public static void setLocaleTextDirection(View view){
		// Applied only on API 17 and 18; newer versions keep their default text direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			view.setTextDirection(View.TEXT_DIRECTION_LOCALE);
		}
	}
	
	/**
	 * Install filter on the SearchView.
	 * 
	 * For filtering formatting character.
	 */
	public static void installSearchViewFilters(final Context context, SearchView searchView) {
		// Any failure, such as a missing search_src_text view, is swallowed, and the view is left
		// as it was.
		try {
			
			int id = context.getResources().getIdentifier("android:id/search_src_text", null, null);

			EditText editText = (EditText)searchView.findViewById(id);
	        
			InputFilter[] oldFilters = editText.getFilters();
			
			ArrayList<InputFilter> inputFilterList = new ArrayList<InputFilter>();

	        // create a new InputFilter to remove formatting.
			InputFilter formattingRemoveFilter = new InputFilter() {

				@Override
				public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Removes only CharacterStyle spans in the inserted range. Returning null
					// keeps the text itself.
					if (source instanceof Spannable) {
			            Spannable spannedSource = (Spannable) source;
			            
			            Object spans[] = spannedSource.getSpans(start, end, Object.class);
			            
			            for (Object object : spans) {
			            	if (object instanceof CharacterStyle) {
			            		spannedSource.removeSpan(object);
			            	}
			            }
			        }
					
					return null;
				}
			};
			
			// Existing filters run first and the formatting filter runs last.
			inputFilterList.addAll(Arrays.asList(oldFilters));
			inputFilterList.add(formattingRemoveFilter);
			editText.setFilters(inputFilterList.toArray(new InputFilter[0]));
			
			// Hide the soft keyboard when the field loses focus.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View hasFocusView, boolean hasFocus) {
					if( hasFocus == false){
						// The context must be an Activity, or this cast fails when focus is lost.
						Activity activity = (Activity) context;
						
						InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);    		
					}
				}
			});
		} catch (Throwable th) {
			if(DebugFlags.isDebug()){
				Log.d("ViewUtils", "error on searchview.", th);
			}
		}
	}
	
	/**
	 * Install filter on the EditText.
	 * 
	 * For filtering formatting character.
	 */
	public static void installEditTextFilters(final Context context, EditText editText) {
		// The same filter and focus handling as installSearchViewFilters, applied to a plain
		// EditText.
		try {
			InputFilter[] oldFilters = editText.getFilters();
			
			ArrayList<InputFilter> inputFilterList = new ArrayList<InputFilter>();

	        // create a new InputFilter to remove formatting.
			InputFilter formattingRemoveFilter = new InputFilter() {

				@Override
				public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					if (source instanceof Spannable) {
			            Spannable spannedSource = (Spannable) source;
			            
			            Object spans[] = spannedSource.getSpans(start, end, Object.class);
			            
			            for (Object object : spans) {
			            	if (object instanceof CharacterStyle) {
			            		spannedSource.removeSpan(object);
			            	}
			            }
			        }
					
					return null;
				}
			};
			
			inputFilterList.addAll(Arrays.asList(oldFilters));
			inputFilterList.add(formattingRemoveFilter);
			editText.setFilters(inputFilterList.toArray(new InputFilter[0]));
			
			// Hide the soft keyboard when the field loses focus.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View hasFocusView, boolean hasFocus) {
					if( hasFocus == false){
						Activity activity = (Activity) context;
						
						InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);    		
					}
				}
			});
		} catch (Throwable th) {
			if(DebugFlags.isDebug()){
				Log.d("ViewUtils", "error on editortext.", th);
			}
		}
	}
}
