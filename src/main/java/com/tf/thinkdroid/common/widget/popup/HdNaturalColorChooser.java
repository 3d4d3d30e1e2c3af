/*
 * Builds a large-screen natural color picker popup with these parts: a hue/saturation palette, a
 * brightness seek bar, an optional transparency seek bar, a pair of previous and current color
 * swatches, and an OK button. initColorChooser assembles all of these. initColorValue seeds the
 * inherited hsl, alpha and color state from the color and moves the bars and palette marker to
 * match. updatePreview turns the current hsl and alpha back into one ARGB color and repaints the
 * current swatch. RoundRectColorView fills a swatch with chosen rounded corners, and
 * ColorAttributeLabel puts its bar's name before every percentage given to setText.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.common.util.TFColorUtils;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.KPopupUtils;
import com.tf.thinkdroid.common.util.ResourceUtils;
import com.tf.thinkdroid.common.widget.ActionbarUISet;
import com.tf.thinkdroid.common.widget.TFSeekBar;

import java.text.NumberFormat;

public class HdNaturalColorChooser extends NaturalColorChooser {

	/**
	 * ActionbarUISet
	 */
	ActionbarUISet uiSet;
	
	/**
	 * HdColorChooser Constructor
	 * 
	 * @param context
	 * @param actionId
	 * @param previousColor
	 * @param mUseTransparency
	 */
	public HdNaturalColorChooser(Context context, int actionId, int previousColor, boolean mUseTransparency) {
		super(context, actionId, previousColor, mUseTransparency);
	}
	
	/**
	 * NaturalColorChooser's Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public HdNaturalColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays out the whole popup, then seeds color from previousColor and calls initColorValue. That
	 * call must come last because it sets progress on the bars and a position on the palette, all
	 * created here.
	 */
	@Override
	protected void initColorChooser(Context context) {
		setOnTouchListener(new NaturalOnTouchListener());
		
		setPadding(0, 0, 0, 0);
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// The cast means the context must be an Activity. The density read here comes from that
		// Activity's default display.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		density = dm.density;
		
		Resources resources = context.getResources();

		// init hsl
		hsl[0] = 0f;
		// Start values of hue 0, saturation 1 and lightness 0.5. initColorValue uses the same
		// triple when color is 0.
		hsl[1] = 1f;
		hsl[2] = 0.5f;

		LinearLayout colorPanel = new LinearLayout(context) {
		};
		colorPanel.setOrientation(LinearLayout.VERTICAL);
		colorPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		colorPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		int colorPanelPadding = KPopupUtils.dipToPixel(context, 6);
		colorPanel.setPadding(colorPanelPadding, 0, colorPanelPadding, colorPanelPadding);

		// Type 0 is used unless the screen is large, in which case 7 is passed when fetching the
		// ActionbarUISet.
		int uISetType = 0;
		if(AndroidUtils.isLargeScreen(context))
			uISetType = 7;
		uiSet = ActionbarUISet.getActionbarUISet(getContext(), uISetType);
			
		//init RGB preview
		preview = new RoundRectColorView(context, RoundRectColorView.ONRY_BOTTOM_ROUND);
		preview.setClickable(false);
		preview.setFocusable(false);
		
		// init Previous Color preview
		previousColorView = new RoundRectColorView(context, RoundRectColorView.ONRY_TOP_ROUND);
		previousColorView.setClickable(false);
		previousColorView.setFocusable(false);
		((RoundRectColorView) previousColorView).setColor(previousColor);

		// The palette width and height set here also scale the hue and saturation to marker
		// coordinates in initColorValue.
		width = TFPopupDimensUtil.getPaletteWidth();
		height = TFPopupDimensUtil.getPaletteHeight();
		hsPalette = new HSPalette(context, width, height, null);

		// init Brightness bar
		Drawable lightThumb = resources.getDrawable(R.drawable.seekbar_slider);
		RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, lightThumb.getIntrinsicHeight());
		
		// Half the thumb width is used as side padding, so the thumb can reach both ends of the
		// track without being clipped.
		int thumbSidePadding = lightThumb.getIntrinsicWidth() / 2;
		int thumbTopBottomPadding = (int) (lightThumb.getIntrinsicHeight() / TFPopupDimensUtil
				.getThumbPaddingFactor());
		
		int seekbarPadding = KPopupUtils.dipToPixel(context, 5);
		
		// label type 1: brightness
		brightnessProgressText = new ColorAttributeLabel(context, 1);
		brightnessProgressText.setPadding(0, 0, 0, seekbarPadding);
		
		brightnessBar = new TFSeekBar(context);
		brightnessBar.setId(1);
		brightnessBar.setThumb(lightThumb);
		brightnessBar.setPadding(thumbSidePadding, thumbTopBottomPadding, thumbSidePadding, thumbTopBottomPadding);
		brightnessBar.setOnSeekBarChangeListener(new KPopupOnSeekBarChangeListener());
		brightnessBar.setProgressDrawable(resources.getDrawable(R.drawable.seekbar_progress_color));
		brightnessBar.setLayoutParams(barLp);

		// init Transparency bar (label type 0: transparency)
		Drawable transThumb = resources.getDrawable(R.drawable.seekbar_slider);
		transparencyProgressText = new ColorAttributeLabel(context, 0);
		transparencyProgressText.setPadding(0, KPopupUtils.dipToPixel(context, 10), 0, seekbarPadding);
		
		transparencyBar = new TFSeekBar(context);
		transparencyBar.setId(0);
		transparencyBar.setPadding(thumbSidePadding, thumbTopBottomPadding, thumbSidePadding, thumbTopBottomPadding);
		transparencyBar.setThumb(transThumb);
		transparencyBar.setOnSeekBarChangeListener(new KPopupOnSeekBarChangeListener());

		// Without transparency, the label and bar are hidden here and also never added to barPan
		// further down. They still exist, so initColorValue can set the transparency bar's
		// progress in either case.
		if (!mUseTransparency) {
			transparencyProgressText.setVisibility(TextView.INVISIBLE);
			transparencyBar.setVisibility(TextView.INVISIBLE);
		}
		transparencyBar.setProgressDrawable(resources.getDrawable(R.drawable.seekbar_progress_color));
		transparencyBar.setLayoutParams(barLp);
		
		// init OK button
		okButton = new Button(context);
		okButton.setPadding(0, 0, 0, 0);
		okButton.setOnClickListener(new OkOnClickListener());
		okButton.setText(resources.getString(R.string.ok));
		okButton.setBackgroundDrawable(resources.getDrawable(R.drawable.hd_specialcolor));
		okButton.setTextColor(0xFF1F1E1E);
		// Text size is the shared item text size less 1 dp converted to pixels, the same as the
		// attribute labels.
		okButton.setTextSize(TFPopupDimensUtil.getItemTextSize() - KPopupUtils.dipToPixel(context, 1));

		preview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		
		// add views
		colorPanel.addView(hsPalette);
		
		
		LinearLayout conPan = new LinearLayout(context);
		
		conPan.setOrientation(LinearLayout.HORIZONTAL);
		conPan.setPadding(0, KPopupUtils.dipToPixel(context, 10), 0, KPopupUtils.dipToPixel(context, 13));
		
		LinearLayout barPan = new LinearLayout(context);
		barPan.setOrientation(LinearLayout.VERTICAL);
		barPan.setPadding(KPopupUtils.dipToPixel(context, 10), 0, 0, 0);
		
		barPan.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		barPan.addView(brightnessProgressText);
		barPan.addView(brightnessBar);
		if(mUseTransparency){
			barPan.addView(transparencyProgressText);
			barPan.addView(transparencyBar);
		}
		
		LinearLayout colorViewer = new LinearLayout(context);
		colorViewer.setOrientation(LinearLayout.VERTICAL);

		Drawable colorViewerBackground = resources.getDrawable(R.drawable.hd_color_preview);
		colorViewer.setBackgroundDrawable(colorViewerBackground);
		
		int[] aColorViewerPaddings = TFPopupDimensUtil.getPreviewerPaddings();
		colorViewer.setPadding(aColorViewerPaddings[0], aColorViewerPaddings[1], aColorViewerPaddings[2],
				aColorViewerPaddings[3]);
		
		int colorViewerWidth = colorViewerBackground.getIntrinsicWidth();
		// Each swatch gets half the background's intrinsic height, so the previous and current
		// swatches stack inside it with a 4 dp spacer between them.
		int colorViewerHeight = colorViewerBackground.getIntrinsicHeight()/2;
		
		LayoutParams colorviewLP = new LayoutParams(colorViewerWidth, colorViewerHeight);
		
		TextView dummy = new TextView(context);
		dummy.setText(" ");
		dummy.setMinHeight(KPopupUtils.dipToPixel(context, 4));
		dummy.setMaxHeight(KPopupUtils.dipToPixel(context, 4));
		
		// The top swatch has rounded top corners and shows previousColor. The bottom swatch has
		// rounded bottom corners and shows the live color.
		colorViewer.addView(previousColorView, colorviewLP);
		colorViewer.addView(dummy);
		colorViewer.addView(preview, colorviewLP);
		
		conPan.addView(colorViewer);
		conPan.addView(barPan);

		colorPanel.addView(conPan);
		colorPanel.addView(okButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		colorPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// The panel is 15 dp narrower than the popup width.
		int panelWidth = TFPopupDimensUtil.getPopupWidth() - KPopupUtils.dipToPixel(context, 15);
		LayoutParams colorlp = new LayoutParams(panelWidth, LayoutParams.WRAP_CONTENT);
		addView(colorPanel, colorlp);
		
		this.color = previousColor;
		initColorValue();
	}

	/**
	 * Init Color Value
	 */
	@Override
	protected void initColorValue() {
		// A color of 0 counts as "no color" and resets to the default triple at full opacity. So a
		// previous color of fully transparent black opens as an opaque color.
		if( color != 0 ){
			hsl = TFColorUtils.RGB2HSL(color);
			alpha = (color >> 24) & 0xFF;
		} else{
			alpha = 255;
			hsl[0] = 0f; 
			hsl[1] = 1f;
			hsl[2] = 0.5f;
		}
		
		// brightness
		float alphaValue = hsl[2];
		// Brightness progress is lightness times the bar maximum. For example, lightness 0.5 with
		// a maximum of 100 gives 50.
		brightnessBar.setProgress(Math.round(brightnessBar.getMax() * alphaValue));

		// transparency
		float percentTransparency = (255 - alpha) / 255.0f;
		// The bar shows transparency, not opacity. With a maximum of 100, alpha 255 gives 0, alpha
		// 0 gives 100, and alpha 128 gives round(100 × 127/255) = 50.
		transparencyBar.setProgress(Math.round(transparencyBar.getMax() * percentTransparency));

		// initX, initY
		float x = hsl[0] * width / 1f;
		// Hue sets x and saturation sets y, inverted so that full saturation sits at the top. For
		// example, with a 200×100 palette, a hue of 0.25 and saturation 0.8 give (50, 20).
		float y = (1 - hsl[1]) * height;

		hsPalette.setXY((int) x, (int) y);
		hsPalette.invalidate();
		((RoundRectColorView) preview).setColor(color);
		((RoundRectColorView) previousColorView).setColor(previousColor);
	}

	/**
	 * It updates preview.
	 */
	@Override
	protected void updatePreview() {
		// The result is kept in color, so later reads of color see the current hsl plus the
		// current alpha rather than the alpha of the source color.
		final int rgb = TFColorUtils.HSL2RGB(hsl);
		final int c = Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		color = c;

		((RoundRectColorView) preview).setColor(c);
		preview.invalidate();
	}

	/**
	 * RoundRectColorView
	 */
	protected class RoundRectColorView extends ImageView {
		/**
		 * These shape types choose which corners onDraw rounds.
		 */
		static final int ONRY_TOP_ROUND = 1;
		static final int ONRY_BOTTOM_ROUND = 2;
		static final int ALL_ROUND = 3;
		
		private int type;

		private int color;

		private Paint mPaint = new Paint();

		private Path mPath = new Path();

		protected RoundRectColorView(Context context, int type) {
			super(context);
			this.type = type;
			init();
		}

		protected RoundRectColorView(Context context) {
			this(context, ALL_ROUND);
			init();
		}

		private void init() {
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// draw inner cell
			mPaint.setStyle(Paint.Style.FILL);
			// The paint is set up again on every draw because the color can change through
			// setColor between draws.
			mPaint.setColor(color);
			mPaint.setAntiAlias(true);

			int w = getWidth();
			int h = getHeight();

			// Every rounded corner uses the same arc radius, taken from TFPopupDimensUtil.
			int arc = TFPopupDimensUtil.getPreviewerArc();
			
			switch (type) {
			case ONRY_TOP_ROUND:
				mPath.reset();
				// Path radii come in pairs starting at top-left and going clockwise, so this array
				// rounds only the two top corners. The path is then used as a clip, and a plain
				// full-size rectangle is filled through it.
				float[] top = { arc, arc, arc, arc, 0, 0, 0, 0 };
				mPath.addRoundRect(makeRectF(0, 0, w, h), top, Path.Direction.CCW);
				canvas.clipPath(mPath, Region.Op.INTERSECT);
				canvas.drawRect(makeRectF(0, 0, w, h), mPaint);
				break;
			case ONRY_BOTTOM_ROUND:
				mPath.reset();
				// The mirror of the case above: only the bottom-right and bottom-left pairs are
				// non-zero.
				float[] bottonRadii = { 0, 0, 0, 0, arc, arc, arc, arc };
				mPath.addRoundRect(makeRectF(0, 0, w, h), bottonRadii,Path.Direction.CCW);
				canvas.clipPath(mPath, Region.Op.INTERSECT);
				canvas.drawRect(makeRectF(0, 0, w, h), mPaint);
				break;
			case ALL_ROUND:
				canvas.drawRoundRect(makeRectF(0, 0, w, h), arc, arc, mPaint);
				break;
			}
		}

		private RectF makeRectF(float left, float top, float right, float bottom) {
			return new RectF(left, top, right, bottom);
		}

		/**
		 * This only stores the color. Callers must invalidate the view to see the change, as
		 * updatePreview does.
		 */
		protected void setColor(int color) {
			this.color = color;
		}

	}

	/**
	 * A TextView whose setText always wraps the given text as "Name (text)". Type 0 names
	 * transparency and type 1 names brightness.
	 */
	public class ColorAttributeLabel extends TextView{
		// 0: transparency, 1: brightness
		private int labelType = 0;
		
		private String trans;
		private String bright;
		
		public ColorAttributeLabel(Context context, int labelType ) {
			super(context);
			this.labelType = labelType;
			
			// The zero percent string comes from the default locale's percent format, for example
			// "0%". It becomes the initial label text.
			String zeroPer = NumberFormat.getPercentInstance().format(0);
			
			if(labelType == 0) {
				trans = ResourceUtils.getString(getContext(), "transparency");
				// If the resource lookup returns null or empty, a fixed English name is used
				// instead.
				if(trans == null || trans.equals(""))
					trans = "Transparency";
				setText(zeroPer, BufferType.NORMAL);
			} else if (labelType == 1) {
				bright = ResourceUtils.getString(getContext(), "brigthness");
				if(bright == null || bright.equals(""))
					bright = "Brightness";
				setText(zeroPer, BufferType.NORMAL);
			}
			
			int textSize = TFPopupDimensUtil.getItemTextSize() - KPopupUtils.dipToPixel(context, 1);
			setTextSize(textSize);
			setTextColor(Color.BLACK);
		}

		@Override
		public void setText(CharSequence text, BufferType type) {
			// Every setText call is routed through createAttributeLabel, including the ones made
			// in the constructor. Callers therefore pass only the percentage.
			super.setText(createAttributeLabel(text), type);
		}
		
		private CharSequence createAttributeLabel(CharSequence per){
			if(labelType == 0)
				return trans+" ("+per+")";
			else if(labelType == 1)
				return bright+" ("+per+")";
			
			// Label types other than 0 or 1 produce null text.
			return null;
		}
		
	}
}
