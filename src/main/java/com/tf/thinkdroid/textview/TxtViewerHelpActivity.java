package com.tf.thinkdroid.textview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.ResourceUtils;
import com.tf.thinkdroid.common.util.StyleUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * The help {@link Activity} of the viewer.
 */
public class TxtViewerHelpActivity extends Activity{
	/** Extra key for activity */
	public static final String EXTRA_ICONID = "iconid";

	/** Extra key for activity */
	public static final String EXTRA_COPYRIGHT = "copyright";
	
	/** Extra key for activity */
	public static final String EXTRA_PRODUCT = "product";
	
	/** Extra key for activity */
	public static final String EXTRA_VERSION = "version";
	
	/** The file name which contains serial number */
	private static final String LICENSE_FILENAME = "license";
	
	/** Product text view*/
	private TextView productTextView;
	
	/** Version text view*/
	private TextView versionTextView;
	
	/** Serial number text view */
	private TextView serialTextView;
	
	/** Copy right text view */
	private TextView copyrightTextView;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.txt_viewer_help);
		
		productTextView = (TextView)findViewById(R.id.label_product);
		versionTextView = (TextView)findViewById(R.id.label_version);		
		serialTextView = (TextView)findViewById(R.id.label_serial);		
		copyrightTextView = (TextView)findViewById(R.id.label_copyright);
		
		Intent i = getIntent();
		if (savedInstanceState == null) {
			String product = getProduct(i);
			
			setTitle(product);
			productTextView.setText(String.format(getString(R.string.label_product), product));
			
			versionTextView.setText(getVersionInfo(i));
			serialTextView.setText(getSerialNumber());
						
			String copyRight = getAdditionalCopyRightInfo(i);
			if (copyRight != null) {
				String text = copyrightTextView.getText().toString();
				text += "\n" + copyRight;
				copyrightTextView.setText(text);
			}
		}else {
			setTitle(savedInstanceState.getCharSequence("title"));
			
			String text = savedInstanceState.getString("about_product");
			productTextView.setText(text);
			
			text = savedInstanceState.getString("about_version");
			versionTextView.setText(text);
			
			text = savedInstanceState.getString("about_serial");
			serialTextView.setText(text);
			
			text = savedInstanceState.getString("about_copyright");
			copyrightTextView.setText(text);
		}
				
		// Re-process the URL in the link text view to remove the underline of link.
		ViewGroup links = (ViewGroup)findViewById(R.id.links);
		reprocessLinkTextView(links);
		
		// In portrait mode with a non-English locale, the extra links are hidden in the link bar
		// and shown in the extra link table instead, with their underlines removed as well.
		Configuration config = getResources().getConfiguration();
		// The language check compares display names in the current locale, so any language other
		// than English counts as non-English.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT && 
		    !Locale.getDefault().getDisplayLanguage().equals(Locale.ENGLISH.getDisplayLanguage())) {
			for(int idx=0; idx<links.getChildCount(); idx++) {
				View view = links.getChildAt(idx);
				if(view.getId() == R.id.about_link_extra || view.getId() == R.id.about_link_separator_extra)
					view.setVisibility(View.GONE);
			}
			ViewGroup linkTable = (ViewGroup)findViewById(R.id.links_extra_table);
			if(linkTable != null) {
				// Links in the extra table get the same underline removal as the main link bar.
				reprocessLinkTextView((ViewGroup)findViewById(R.id.links_extra));
				linkTable.setVisibility(View.VISIBLE);
			}
		}
		
		TextView tv = (TextView)findViewById(R.id.label_accord);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Set the text color of the accord link for its states.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { // For Android 2.2
        	int textHighlightColor = StyleUtils.getDefaultTextHighlightColor(this);
        	
			// Black when enabled and neither focused nor pressed; the highlight color when focused
			// or pressed. The list order matters because the first matching state set wins.
			ColorStateList color = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_enabled, -android.R.attr.state_focused, -android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused}, new int[] { android.R.attr.state_pressed} },
				new int[] { Color.BLACK, textHighlightColor, textHighlightColor }
			);
			tv.setTextColor(color);
        }
	}
	
	/**
	 *  Replaces the URL spans of the link text views with spans
	 *  that are drawn without underline.
	 *  
	 * @param links The ViewGroup object which contains the link text.
	 */
	private void reprocessLinkTextView(ViewGroup links) {
		if (links == null) return;
		
		for(int index=0; index<links.getChildCount(); index++)
		{
			View view = links.getChildAt(index);
			if(view.getId() == R.id.about_link || view.getId() == R.id.about_link_extra)
			{
				TextView linkTextView = (TextView)view;
				linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
				// Assumes the link text is already a SpannableString; other text types fail this
				// cast.
				SpannableString spannable = (SpannableString)linkTextView.getText();
				URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
				for (URLSpan urlSpan:urlSpans) {
				    int start = spannable.getSpanStart(urlSpan);
				    int end = spannable.getSpanEnd(urlSpan);
				    // Each span is replaced at the same start and end, keeping its URL; only the
				    // drawing changes.
				    spannable.removeSpan(urlSpan);
				    URLSpan newSpan = new URLSpanNoUnderline(urlSpan.getURL());				    
				    spannable.setSpan(newSpan, start, end, 0);
				}
				linkTextView.setText(spannable);
			}
		}
	}
		
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Get the product string from Intent or system string table.
	 * @param i Intent object.
	 * @return Product string.
	 */
	private String getProduct(Intent i) {
		String product = null;
		if (i != null) {
			product = i.getStringExtra(EXTRA_PRODUCT);
		}
		// An empty extra is treated the same as a missing one.
		if (product == null || product.equals("")) {  // if not found, use default product name. 
			product = ResourceUtils.getString(this, "msg_app_name");
		}
		
		return product;
	}
	
	/**
	 * Get the version string from Intent or the package info.
	 * @param i Intent object.
	 * @return Version string.
	 */
	private String getVersionInfo(Intent i) {
		String version = null;
		
		if (i != null) {
			version = i.getStringExtra(EXTRA_VERSION);
		}
		
		if (version == null || version.equals("")) {  // if not found, use default version name.
			String myPackage = getPackageName();
			try {
				// The package itself is always installed, so the not-found case is treated as
				// fatal.
				version =  getPackageManager().getPackageInfo(myPackage, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
				
		return version;		
	}
	
	/**
	 * Get additional CopyRight Info from Intent.
	 * @param i Intent object.
	 * @return String of the Additional CopyRight.
	 */
	private String getAdditionalCopyRightInfo(Intent i) {
		String additionalCopyRight = null;		
		if (i != null) {
			additionalCopyRight = i.getStringExtra(EXTRA_COPYRIGHT);
		}
		
		return additionalCopyRight;
	}
	
	/**
	 * Get the serial number string of from the "license" file
	 * @return String of the serial number
	 */
	private String getSerialNumber() {
		StringBuffer sb = new StringBuffer();
		try {
			// The stream is not closed here.
			FileInputStream fis =  openFileInput(LICENSE_FILENAME);
			// Each byte is appended as one char, so only single-byte text comes out unchanged.
			for(int c = fis.read(); c != -1; c = fis.read()) {
				sb.append((char)c);
			}
		} catch (FileNotFoundException e) {
			// nothing.
		} catch (IOException e) {
		}
		return sb.toString();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// These keys must match the ones read back in onCreate.
		outState.putString("about_product", productTextView.getText().toString());
		outState.putString("about_version", versionTextView.getText().toString());
		outState.putString("about_serial", serialTextView.getText().toString());
		outState.putString("about_copyright", copyrightTextView.getText().toString());
		outState.putCharSequence("title", getTitle());
	}
	
	/**
	 * This class is derived through "URLSpan" and used to erase the underline 
	 * in the URL link on the "About" dialog.   
	 *
	 */
	private class URLSpanNoUnderline extends URLSpan {
	    public URLSpanNoUnderline(String url) {
	        super(url);
	    }
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        // The superclass call sets the link styling first; the underline and color are then
	        // overridden.
	        super.updateDrawState(ds);
	        ds.setUnderlineText(false);
	        ds.setColor(getResources().getColor(R.color.about_link_text_color));
	    }
	}
	
}
