/*
 * Builds a focusable popup window with a bold title header above a content frame, where a centred
 * progress bar is stacked over a web view. The constructor wires everything once: the background
 * drawable, sizes from PopupResources, the header, and the content views. It keeps the web view,
 * progress bar, context and content helper in package fields so WiktionaryLookupTask can reach
 * them. Extra-high-density screens get colours from PopupResources.getTimingSteps, a default
 * progress bar and a header without centring gravity. Other screens get black on white and an
 * inverse progress bar.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.actionitem.CaptionItem;
import com.tf.thinkdroid.common.widget.popup.PopupResources;

public final class WiktionaryPopup {
	public PopupWindow popup;
	WebView webView;
	ProgressBar progressBar;
	public AsyncTask lookupTask;
	Context context;
    IDicContentHelper contentHelper;
	private LinearLayout contentLayout;
	private RoundedRectDrawable background;
	
    private WiktionaryPopup(final Context context, final IDicContentHelper contentHelper) {
		this.context = context;
		
		// colors[0] becomes the outline and colors[1] the fill. colors[1] is also used below for
		// the web view and its frame, so the body matches the background.
		if (DeviceUtils.isXHighDpi(context)) {
			int[] colors = PopupResources.getTimingSteps();
			background = new RoundedRectDrawable(this, this, colors[0], colors[1]);			
		} else {
			background = new RoundedRectDrawable(this, this);	
		}
		
		popup = new PopupWindow(context);
		// WiktionaryLookupTask cancels itself once this stays no longer true.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// The float sizes are truncated to whole pixels by the casts.
		popup.setWidth((int) PopupResources.getSweepWidth());
		popup.setHeight((int)PopupResources.getSweepMargin());
		popup.setBackgroundDrawable(background);

		final LayoutParams parentParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		int backgroundColor = Color.WHITE;
		if (DeviceUtils.isXHighDpi(context)) {
			backgroundColor = PopupResources.getTimingSteps()[1];
		}
		
		LinearLayout parentLayout = new LinearLayout(context);
		// The raw-pixel padding is measured in pixels, as are the drawable's one-pixel inset and
		// two-pixel outline.
		parentLayout.setPadding(2, 2, 2, 2);
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		
		final Resources resources = context.getResources();
		
		final CaptionItem header = new CaptionItem(context);
		final BitmapDrawable screenBrush = new BitmapDrawable(BitmapFactory.decodeResource(
				resources, R.drawable.popup_category_background));
		// Only the X axis repeats, so the header image tiles across the caption width.
		screenBrush.setTileModeX(Shader.TileMode.REPEAT);
		header.setBackgroundDrawable(screenBrush);
		// The title string is wrapped in bold tags and parsed by Html.fromHtml into styled text.
		header.setText(Html.fromHtml("<b>" + resources.getString(R.string.strDictPureTitle) + "</b>"));				
		header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		header.setTextColor(PopupResources.resources.getInteger(R.integer.captionTextColor));
		header.setPadding(DeviceUtils.dpToPx(context, 10), 0, 0, 0);
		header.setCaptionWidth((int) PopupResources.getSweepWidth());
		// On extra-high-density screens the gravity is cleared, and the padding is replaced with
		// 10 dp left and 1 dp top.
		if (DeviceUtils.isXHighDpi(context)) {
			header.setGravity(Gravity.NO_GRAVITY);
			header.setPadding(DeviceUtils.dpToPx(context, 10), DeviceUtils.dpToPx(context, 1),
					0, 0);
		}
		
		final LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		headerWrapper.addView(header);
		// The minimum height is the caption dimension minus 5 dp.
		headerWrapper.setMinimumHeight((int) PopupResources.resources.getDimension(R.dimen.captionHeight) - DeviceUtils.dpToPx(context, 5));
		headerWrapper.setGravity(Gravity.CENTER);
		parentLayout.addView(headerWrapper);
		
		// The progress wrapper is added after the web view, so the frame draws the centred bar on
		// top of the page while a lookup runs.
		final FrameLayout contentWrapper = new FrameLayout(context);
		contentWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		contentWrapper.setBackgroundColor(backgroundColor);
			
		final WebView webView = new WebView(context);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		webView.setBackgroundColor(backgroundColor);
		contentWrapper.addView(webView);
		
		final LinearLayout progressWrapper = new LinearLayout(context);
		progressWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		progressWrapper.setGravity(Gravity.CENTER);
		ProgressBar progressBar;
		if (DeviceUtils.isXHighDpi(context)) {
			progressBar = new ProgressBar(context);
		} else {
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);			
		}
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		progressWrapper.addView(progressBar);
		contentWrapper.addView(progressWrapper);

		parentLayout.addView(contentWrapper);
		
		// These fields are what WiktionaryLookupTask reads. progressBar starts visible until a
		// task hides it in onPostExecute.
		this.webView = webView;
		this.progressBar = progressBar;
		contentLayout = parentLayout;
		popup.setContentView(contentLayout);
		this.contentHelper = contentHelper;
    }
    
    /**
     * Uses DefaultDicContentHelper. The private constructor accepts any IDicContentHelper.
     */
    public WiktionaryPopup(final Context context) {
        this(context, new DefaultDicContentHelper());
    }
    
}
