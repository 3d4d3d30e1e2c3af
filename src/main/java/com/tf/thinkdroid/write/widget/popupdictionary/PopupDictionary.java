/*
 * Shows dictionary results for a word in a PopupWindow. The constructor builds the window: a
 * caption bar above a frame in which a progress bar sits over a WebView. Calls must come in order:
 * setLangAndWord creates a LookupTask, then showAtLocation runs it and opens the window. The task
 * shows the spinner, fetches content through contentHelper in the background, loads it into
 * contentView and hides the spinner. The package-private fields exist so LookupTask can reach
 * them.
 */
package com.tf.thinkdroid.write.widget.popupdictionary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.actionitem.CaptionItem;
import com.tf.thinkdroid.common.widget.popup.TFPopupDimensUtil;

/**
 * Popup window that displays the results returned from an
 * {@link IDicContentHelper}.
 */
public class PopupDictionary {
    /**
     * Used both as layout padding in pixels and, by BackgroundDrawable, as a dp value for the
     * border width.
     */
    static final int PADDING = 2;
    
	String TAG = "popupdictionary";
	/**
	 * Static, so each constructor overwrites it, and BackgroundDrawable and LookupTask read
	 * whichever context was set last.
	 */
	static Context context = null;
	private BackgroundDrawable background;
	private LinearLayout popupLayout;
    /**
     * Null until setLangAndWord; holds one task for the next showAtLocation.
     */
    private AsyncTask<String, String, String> backgroundWorker;
    /**
     * Kept focusable here; LookupTask checks isFocusable after the lookup and dismisses the window
     * when it is false.
     */
    PopupWindow popupWindow;
    IDicContentHelper contentHelper;
    WebView contentView;
    ProgressBar progBar;

	public PopupDictionary(Context context, IDicContentHelper helper) {
		PopupDictionary.context = context;
        
        if (AndroidUtils.isLargeScreen(context)) {
            // Index 0 is passed as the border colour, 1 as the background and 2 as the caption
            // colour; createLayout uses index 1 too, so the content area matches the background.
            int colors[] = TFPopupDimensUtil.getPopupColors();
            background = new BackgroundDrawable(this, colors[0], colors[1], colors[2]);
        } else {
            background = new BackgroundDrawable(this);
        }
		
		popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth((int)TFPopupDimensUtil.getDictionaryWidth());
		popupWindow.setHeight((int)TFPopupDimensUtil.getDictionaryHeight());
		// The window sizes this drawable through setBounds, which builds the path it draws.
		popupWindow.setBackgroundDrawable(background);

		popupLayout = createLayout(context);
		popupWindow.setContentView(popupLayout);
		this.contentHelper = helper;
	}

	public PopupDictionary(Context context) {
	    // Uses a WiktionaryHelper as the content source.
	    this(context, new WiktionaryHelper());
	}

	public void showAtLocation(View parent, int x, int y) {
		// Throws NullPointerException if setLangAndWord was not called first, and an AsyncTask can
		// run only once, so each show needs a fresh setLangAndWord call.
		backgroundWorker.execute();
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}
	
	public void setLangAndWord(IDicContentHelper.Languages lang, String inputWord) {
        // A new task each time, because an executed AsyncTask cannot run again.
        backgroundWorker = new LookupTask(this, lang, inputWord);
    }
	
	/**
	 * Besides returning the layout, this assigns contentView and progBar, which LookupTask needs
	 * before it runs.
	 */
	private LinearLayout createLayout(Context context) {
		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
	    int contentViewBgColor = Color.WHITE;
        if(AndroidUtils.isLargeScreen(context)) {
            int colors[] = TFPopupDimensUtil.getPopupColors();
            contentViewBgColor = colors[1];
        }
        
		LinearLayout layout = new LinearLayout(context);
		//--------------------------------------------------
		// layout
		//--------------------------------------------------
		layout.setPadding(PADDING, PADDING, PADDING, PADDING);
		layout.setLayoutParams(linearParam);
		layout.setOrientation(LinearLayout.VERTICAL);

		// caption
		CaptionItem captionBar = createCaption(context);
		LinearLayout bar = new LinearLayout(context);
		LinearLayout.LayoutParams barLayoutPram = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		bar.setLayoutParams(barLayoutPram);
		bar.addView(captionBar);
		// Minimum height is the caption bar height less 5 dp.
		bar.setMinimumHeight(TFPopupDimensUtil.getCaptionbarHeight()-AndroidUtils.dipToPixel(context, 5));
        bar.setGravity(Gravity.CENTER);
		layout.addView(bar);
		
        //--------------------------------------------------
        // contents
        //--------------------------------------------------
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.FILL_PARENT);
        frameLayout.setLayoutParams(frameLayoutParam);
        frameLayout.setBackgroundColor(contentViewBgColor);

        // create contentView and add to frameLayout
        WebView view = new WebView(context);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.FILL_PARENT);
        view.setLayoutParams(viewParam);
        view.setBackgroundColor(contentViewBgColor);
        frameLayout.addView(view);

		// create progressBar and add to frameLayout
        LinearLayout progressBarLayout = new LinearLayout(context);
        LinearLayout.LayoutParams progLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.FILL_PARENT);
        progressBarLayout.setLayoutParams(progLayoutParam);
        // Centring this full-size layout places the spinner in the middle of the content area.
        progressBarLayout.setGravity(Gravity.CENTER);
        
        ProgressBar progBar = createProgressBar(context);
        progressBarLayout.addView(progBar);
        frameLayout.addView(progressBarLayout);
        layout.addView(frameLayout);
        
        this.contentView = view;
        this.progBar = progBar;
		return layout;
	}

    private CaptionItem createCaption(Context context) {
        Resources res = context.getResources();
        CaptionItem captionBar = new CaptionItem(context);
        // The caption bitmap repeats horizontally to fill the bar width.
        BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.bg_popup_captionbar));
        bd.setTileModeX(Shader.TileMode.REPEAT);
        captionBar.setBackgroundDrawable(bd);
        String msg = res.getString(R.string.dictionary);
        // Bolds the caption text with HTML markup.
        captionBar.setText(Html.fromHtml("<b>" + msg + "</b>"));
        captionBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        captionBar.setTextSize(TFPopupDimensUtil.getCaptionTextSize());
        captionBar.setTextColor(TFPopupDimensUtil.getCaptionTextColor());
        captionBar.setPadding(AndroidUtils.dipToPixel(context, 10), 0, 0, 0);
        captionBar.setCaptionWidth((int)TFPopupDimensUtil.getDictionaryWidth());

        if(AndroidUtils.isLargeScreen(context)) {
            captionBar.setGravity(Gravity.NO_GRAVITY);
            // Replaces the earlier padding, adding a 1 dp top inset on large screens.
            captionBar.setPadding(AndroidUtils.dipToPixel(context, 10), 
                                  AndroidUtils.dipToPixel(context, 1), 
                                  0,
                                  0);
        }
        
        return captionBar;
    }
    
	private ProgressBar createProgressBar(Context context) {
        ProgressBar progBar = null;
        if (AndroidUtils.isLargeScreen(context)) {
            progBar = new ProgressBar(context);
        } else {
            // Phones get the inverse spinner style; large screens use the default.
            progBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        }
        ViewGroup.LayoutParams progLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        progBar.setLayoutParams(progLayoutParam);
        return progBar;
    }
}
