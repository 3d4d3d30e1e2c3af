/*
 * A color picker panel built from a hue/saturation palette, a brightness slider and an optional
 * transparency slider, with previous-color and new-color swatches and an OK button. Touching the
 * palette sets hsl[0] and hsl[1], the brightness bar sets hsl[2], and the transparency bar sets
 * alpha. Each change goes through updatePreview, which rebuilds the shared color field from hsl
 * and alpha and paints the preview. initColorValue runs the other way: it derives hsl, alpha,
 * slider positions and the palette cursor from color. OK sends color to an ActionFrameWorkActivity
 * under the stored actionId and then makes it the new previous color.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.common.util.TFColorUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.util.KPopupUtils;
import com.tf.thinkdroid.common.util.ResourceUtils;
import com.tf.thinkdroid.common.widget.TFSeekBar;

import java.text.NumberFormat;

public class NaturalColorChooser extends SweepableView {
	public static final int TRANSPARENCY = 0;
	public static final int BRIGHTNESS = 1;
	
	/** HSPalette */
	protected HSPalette hsPalette;
	/** color preview */
	protected View preview;
	protected TextView brightnessProgressText;
	protected TextView transparencyProgressText;
	
	protected SeekBar brightnessBar;
	protected SeekBar transparencyBar;
	protected Button okButton;
	
	protected int width;
	protected int height;
	/** density in physical screen resolution */
	protected float density;

	protected int alpha = 255;
	/** hue, saturation, lightness. hue in the range [0, 1), saturation in the range [0,
	 *  1], lightness in the range [0, 1]  */
	protected float[] hsl = new float[3];
	/** Current color */
	protected int color;
	/** Previous color*/
	protected int previousColor;
	/** View of previous color */
	protected View previousColorView;

	protected boolean mUseTransparency;
	protected Context context;
	protected int actionId;

	/**
	 * Stores the context, then builds the whole panel through init.
	 */
	public NaturalColorChooser(Context context, int actionId, int previousColor, final boolean useTransparency) {
		super(context);
		this.context = context;
		init(context, actionId, previousColor, useTransparency);
	}

	/**
	 * This constructor builds no child views, so the palette, bars, preview and button stay null
	 * until init is called.
	 */
	public NaturalColorChooser(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	protected void init(Context context, int actionId, int previousColor, final boolean useTransparency) {
		this.actionId = actionId;
		this.previousColor = previousColor;
		this.mUseTransparency = useTransparency;
		initColorChooser(context);
	}

	protected void initColorChooser(final Context context) {
		setOnTouchListener(new NaturalOnTouchListener());
		setPadding(0, 0, 0, 0);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// The context must be an Activity, since its window manager supplies the display density
		// used for the palette size.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		density = dm.density;

		Resources resources = context.getResources();
		// These defaults (hue 0, saturation 1, lightness 0.5) match the ones initColorValue
		// applies when the color is 0.
		hsl[0] = 0.0f;
		hsl[1] = 1.0f;
		hsl[2] = 0.5f;

		LinearLayout colorPanel = new LinearLayout(context) {
		};
		colorPanel.setOrientation(LinearLayout.VERTICAL);
		colorPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		colorPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		colorPanel.setPadding(15, 15, 15, 15);

		preview = new Button(context);
		preview.setClickable(false);
		preview.setFocusable(false);
		
		previousColorView = new Button(context);
		previousColorView.setClickable(false);
		previousColorView.setFocusable(false);
		previousColorView.setBackgroundColor(previousColor);
		
		// The palette is 286 × 100 dp, truncated to whole pixels. At density 1.5 that is 429 ×
		// 150.
		width = (int) (286 * density);
		height = (int) (100 * density);
		hsPalette = new HSPalette(context, width, height, null);

		Drawable lightThumb = resources.getDrawable(R.drawable.seekbar_slider);
		Drawable transThumb = resources.getDrawable(R.drawable.seekbar_slider);
		brightnessProgressText = new ColorAttributeLabel(context, BRIGHTNESS);
		brightnessProgressText.setPadding(0, 12, 0, 0);
		
		brightnessBar = new TFSeekBar(context);
		brightnessBar.setId(BRIGHTNESS);
		brightnessBar.setThumb(lightThumb);
		// Horizontal padding of half the thumb width keeps the thumb inside the bar when it is
		// centred on either end of the track.
		brightnessBar.setPadding((lightThumb.getIntrinsicWidth() / 2), (lightThumb.getIntrinsicHeight() / 7), (lightThumb.getIntrinsicWidth() / 2), (lightThumb.getIntrinsicHeight() / 7));
		brightnessBar.setOnSeekBarChangeListener(new KPopupOnSeekBarChangeListener());

		transparencyProgressText = new ColorAttributeLabel(context, TRANSPARENCY);
		transparencyProgressText.setPadding(0, 10, 0, 0);
		
		transparencyBar = new TFSeekBar(context);
		transparencyBar.setId(TRANSPARENCY);
		transparencyBar.setPadding((transThumb.getIntrinsicWidth() / 2), (transThumb.getIntrinsicHeight() / 7), (transThumb.getIntrinsicWidth() / 2), (transThumb.getIntrinsicHeight() / 7));
		transparencyBar.setThumb(transThumb);
		transparencyBar.setOnSeekBarChangeListener(new KPopupOnSeekBarChangeListener());
		
		// INVISIBLE rather than GONE keeps the transparency row's space, so the layout is the same
		// whether or not transparency is offered.
		if (!mUseTransparency) {
			transparencyProgressText.setVisibility(View.INVISIBLE);
			transparencyBar.setVisibility(View.INVISIBLE);
		}

		// add Ok Button
		okButton = new Button(context);
		okButton.setPadding(0, 0, 0, 0);
		okButton.setOnClickListener(new OkOnClickListener());
		okButton.setText(resources.getString(R.string.ok));
		if(AndroidUtils.isLargeScreen(context)){
			transparencyBar.setProgressDrawable(resources.getDrawable(R.drawable.seekbar_progress_color));
			brightnessBar.setProgressDrawable(resources.getDrawable(R.drawable.seekbar_progress_color));
			okButton.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_specialcolor));
		}else{
			okButton.setBackgroundDrawable(new BackgroundDrawable(1, 2));
		}
		okButton.setTextColor(TFPopupDimensUtil.getColorChooserButtonTextColor());
		// One LayoutParams instance is shared by both bars, with its height set to the thumb's
		// intrinsic height.
		RelativeLayout.LayoutParams controllerLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		controllerLp.addRule(RelativeLayout.CENTER_VERTICAL);
		controllerLp.height = transThumb.getIntrinsicHeight();

		brightnessBar.setLayoutParams(controllerLp);
		transparencyBar.setLayoutParams(controllerLp);
		
		colorPanel.addView(hsPalette);
		colorPanel.addView(brightnessProgressText);
		colorPanel.addView(brightnessBar);
		colorPanel.addView(transparencyProgressText);
		colorPanel.addView(transparencyBar);
		// The panel is the popup width minus 15dp.
		int panelWidth = TFPopupDimensUtil.getPopupWidth()- KPopupUtils.dipToPixel(context, 15);
		
		LinearLayout.LayoutParams colorlp = new LinearLayout.LayoutParams(panelWidth, LayoutParams.WRAP_CONTENT);
		addView(colorPanel, colorlp);
		
		LinearLayout colorViewer = new LinearLayout(context);
		colorViewer.setOrientation(LinearLayout.HORIZONTAL);
		
		colorViewer.setBackgroundDrawable(new BackgroundDrawable(1, 2));
		colorViewer.setPadding(5, 5, 5, 5);
		LinearLayout.LayoutParams colorviewLP = new LinearLayout.LayoutParams(50, LayoutParams.FILL_PARENT);
		colorViewer.addView(previousColorView, colorviewLP);
		colorViewer.addView(preview, colorviewLP);
		LinearLayout.LayoutParams colorviewerLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout confirmPanel = new RelativeLayout(context);

		confirmPanel.addView(colorViewer, colorviewerLP);
		RelativeLayout.LayoutParams colorviewerLP_right = new RelativeLayout.LayoutParams(100, LayoutParams.FILL_PARENT);
		colorviewerLP_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmPanel.addView(okButton, colorviewerLP_right);
		confirmPanel.setPadding(0, 12, 0, 0);
		
		LinearLayout.LayoutParams confirmlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 40);
		colorPanel.addView(confirmPanel, confirmlp);
		
		// The color is set before initColorValue so the chooser opens on the previous color, with
		// the sliders and cursor positioned to match.
		color = previousColor;
		
		initColorValue();
	}

	protected void initColorValue() {
		// A color of 0 is treated as no color and resets everything to the defaults with alpha
		// 255. For any other color, the alpha comes from the top byte; masking with 0xff undoes
		// sign extension, so 0x80FF0000 gives 128.
		if (color != 0) {
			hsl = TFColorUtils.RGB2HSL(color);
			/** 상위 8 비트로 부터 alpha 값을 설정한다. */
			alpha = color >> 24 & 0xff;
		} else {
			alpha = 255;
			hsl[0] = 0.0f;
			hsl[1] = 1.0f;
			hsl[2] = 0.5f;
		}

		float lightness = hsl[2];
		// setProgress notifies KPopupOnSeekBarChangeListener when the value changes, and that
		// listener rewrites hsl[2] or alpha from the rounded progress and calls updatePreview.
		// That is why hsl and alpha are assigned above before the bars are set. With a max of 100
		// and lightness 0.5, progress is 50.
		brightnessBar.setProgress(Math.round(brightnessBar.getMax() * lightness));

		// Transparency is the inverse of alpha. Alpha 128 gives 127/255 ≈ 0.498, which rounds to
		// progress 50 on a 100-step bar.
		float transparency = (255 - alpha) / 255F;
		transparencyBar.setProgress(Math.round(transparencyBar.getMax() * transparency));

		// Hue maps left to right across the palette width, and saturation is inverted on the
		// vertical axis, so full saturation is at the top. With width 429, hue 0.5 places the
		// cursor at x = 214.
		float x = hsl[0] * width / 1F;
		float y = (1 - hsl[1]) * height;
		hsPalette.setXY((int) x, (int) y);
		hsPalette.invalidate();

		preview.setBackgroundColor(color);
		previousColorView.setBackgroundColor(previousColor);
	}
	
	@Override
	protected View getContentsView() {
		return this;
	}
	
	/**
	 * Lightness and alpha are left unchanged; only the preview color is recomputed.
	 */
	protected void setHS(float h, float s) {
		hsl[0] = h;
		hsl[1] = s;
		updatePreview();
	}

	/**
	 * Draws the palette image as its background with a crosshair at (x, y), and turns touches into
	 * hue and saturation. Its size is fixed to the width and height passed in, and onMeasure
	 * ignores the measure specs.
	 */
	class HSPalette extends View {
		private int width;
		private int height;
		private float x;
		private float y;

		private Paint cursorPaint;

		HSPalette(Context context, int w, int h, Bitmap bitmap) {
			super(context);
			width = w;
			height = h;

			setBackgroundResource(R.drawable.hs_palette);

			cursorPaint = new Paint();
			cursorPaint.setStrokeWidth(3);
			cursorPaint.setColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas c) {
			super.onDraw(c);
			drawCursor(c, x, y);
		}

		public void setXY(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// Runs before clamping, so ancestor ScrollViews stop stealing the drag from its first
			// event.
			handleScrollMotion(e);

			float x = e.getX();
			float y = e.getY();

			// HS Palette 크기를 벗어났을 때 예외처리
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			if (x > width) {
				x = width;
			}
			if (y > height) {
				y = height;
			}

			this.x = x;
			this.y = y;

			// Hue grows from 0 at the left edge to 1 at the right, and saturation falls from 1 at
			// the top to 0 at the bottom. With height 150, y = 150 gives s = 0. Returning true
			// keeps the move events coming to this view.
			float h = 1F * x / width;
			float s = 1 - y / height;

			NaturalColorChooser.this.setHS(h, s);
			this.invalidate();
			return true;
		}
		
		private void handleScrollMotion(MotionEvent e) {
			final int motionAction = e.getAction();
			
			switch (motionAction) {
			case MotionEvent.ACTION_DOWN:
				requestDisallowIntercept(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				requestDisallowIntercept(false);
				break;
			}
		}
		
		/**
		 * Walks every ancestor, not just the nearest one, so nested ScrollViews are all told to
		 * hold off intercepting.
		 */
		private void requestDisallowIntercept(boolean b) {
			ViewParent p = this.getParent();
			while (p != null) {
				if (p instanceof ScrollView) {
					((ScrollView)p).requestDisallowInterceptTouchEvent(b);
				}
				
				p = p.getParent();
			}
		}

		/**
		 * Draws four 4 px dashes around the point, leaving a 4 px gap so the selected color stays
		 * visible under the cursor.
		 */
		private void drawCursor(Canvas c, float x, float y) {
			c.drawLine(x, y + 4, x, y + 8, cursorPaint);
			c.drawLine(x + 4, y, x + 8, y, cursorPaint);
			c.drawLine(x, y - 4, x, y - 8, cursorPaint);
			c.drawLine(x - 4, y, x - 8, y, cursorPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(width, height);
		}
	}

	/**
	 * HSL2RGB gives only the RGB part, so the current alpha is put back on before the result
	 * becomes color.
	 */
	protected void updatePreview() {
		int rgb = TFColorUtils.HSL2RGB(hsl);
		rgb = Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		color = rgb;
		preview.setBackgroundColor(rgb);
		preview.invalidate();
	}
	
	/**
	 * Sets both the current and the previous color, then repositions all the controls from that
	 * color.
	 */
	public void updateColor(int color) {
		this.color = color;
		this.previousColor = color;
		initColorValue();
	}
	
	/** Seek바 onSeekBarChange 감지 */
	class KPopupOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/** 변화중 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			float progressf = progress;
			// The label always treats progress as a fraction of 100, whatever the bar's max, so 50
			// shows as 50%.
			String per = NumberFormat.getPercentInstance().format(progressf / 100);
			if (seekBar.getId() == BRIGHTNESS) {
				brightnessProgressText.setText(per);
				float l = 1F * progress / brightnessBar.getMax();
				setL(l);
			} else {
				transparencyProgressText.setText(per);
				// Alpha is the inverse of progress. Progress 50 on a 100-step bar gives 255 −
				// round(127.5) = 127.
				int alpha = 255 - Math.round(255F * progress / transparencyBar.getMax());
				setAlpha(alpha);
			}
		}

		/** 감지시작 */
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/** 감지 끝 */
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		private void setL(float l) {
			hsl[2] = l;
			updatePreview();
		}

		private void setAlpha(int a) {
			alpha = a;
			updatePreview();
		}
	}

	/** Text setting */
	public class ColorAttributeLabel extends TextView {
		private int labelType = TRANSPARENCY;
		private String bright;
		private String trans;
		public ColorAttributeLabel(Context context, int type) {
			super(context);
			labelType = type;
			String per = NumberFormat.getPercentInstance().format(0);
			// The label type selects which resource string is looked up, and English text is used
			// when that lookup returns null or empty. The label starts at 0%.
			if (type == TRANSPARENCY) {
				trans = ResourceUtils.getString(this.getContext(), "transparency");
				if(trans == null || trans.equals("")){
					trans = "Transparency";
				}
				setText(per, TextView.BufferType.NORMAL);
			} else if (type == BRIGHTNESS) {
				bright = ResourceUtils.getString(this.getContext(),"brigthness");
				if(bright == null || bright.equals("")){
					bright = "Brightness";
				}
				setText(per, TextView.BufferType.NORMAL);
			}
			
			if(AndroidUtils.isLargeScreen(context)){
				setTextColor(Color.WHITE);
			}else{
				setTextColor(Color.BLACK);
			}
			
			// The size is given without a unit, so it is in scaled pixels.
			setTextSize(10);
		}

		/** 텍스트 설정 */
		public void setText(CharSequence text, BufferType bufferType) {
			super.setText(createAttributeLabel(text), bufferType);
		}

		private CharSequence createAttributeLabel(CharSequence per) {
			if (labelType == TRANSPARENCY) {
				return trans + " (" + per + ")";
			} else if (labelType == BRIGHTNESS) {
				return bright + " (" + per + ")";
			}

			// Types other than TRANSPARENCY and BRIGHTNESS produce a null label.
			return null;
		}
	}

	class OkOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.equals(okButton)) {
				Intent data = new Intent();
				data.putExtra("color", color);
				// The color is sent only when the hosting activity is an ActionFrameWorkActivity.
				// The chosen color then becomes the previous color, so both swatches match until
				// the user changes the color again.
				Activity activity = (Activity) getContext();
				if (activity != null && activity instanceof ActionFrameWorkActivity) {
					((ActionFrameWorkActivity)activity).changeColor(actionId, -1, data);
					previousColor = color;
					initColorValue();
				}
			}
		}
	}
	
	/**
	 * A white rounded rectangle with a grey border, used behind the color swatches and, on screens
	 * that are not large, behind the OK button. The outline path is rebuilt in setBounds, so the
	 * shape follows the size of the view it is drawn on.
	 */
	class BackgroundDrawable extends Drawable {
		/** 배경선의 두께 */
		private int borderWidth;
		/** 모양 */
		private Path mArrowPath = new Path();
		/** 라운드 사각형 */
		private Path mRoundRectPath = new Path();
		/** Border paint */
		private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/** Border color */
		private final int borderColor = 0xff888888;
		/** Background paint */
		private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/** Size of the rounded corner */
		private int cornerSize;

		/**
		 * A Constructor.
		 */
		public BackgroundDrawable() {
			borderWidth = Math.round(Dip.dip2px(1f));
			cornerSize = Math.round(Dip.dip2px(8f));

			mBorderPaint.setColor(borderColor);
			mBorderPaint.setStrokeWidth(borderWidth);

			mBgPaint.setStyle(Paint.Style.FILL);
			mBgPaint.setColor(Color.WHITE);
		}

		/**
		 * A Constructor.
		 * 
		 * @param borderWidth
		 *            border width(dp)
		 * @param shapeRadius
		 *            shape radius
		 */
		public BackgroundDrawable(int borderWidth, int shapeRadius) {
			// Calls the default constructor to set up the paints, then replaces the default 1dp
			// border and 8dp corner with the given dp values, converted through Dip.dip2px.
			this();
			this.borderWidth = Math.round(Dip.dip2px(borderWidth));
			this.cornerSize = Math.round(Dip.dip2px(shapeRadius));
		}

		/**
		 * Alpha and color filters are ignored, so this drawable always draws at its own colors.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void draw(Canvas canvas) {
			Paint paint = mBorderPaint;
			Path mArrowPath = this.mArrowPath;
			Path mRoundRectPath = this.mRoundRectPath;

			// The order matters: the white fill is drawn first and the border is then stroked over
			// the same rounded path, so the fill cannot cover the outline.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(mArrowPath, paint);
			canvas.drawPath(mRoundRectPath, mBgPaint);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(mRoundRectPath, paint);
		}

		/**
		 * Sets the bounds.
		 */
		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			super.setBounds(left, top, right, bottom);

			Path mRoundRectPath = this.mRoundRectPath;
			mRoundRectPath.reset();

			RectF mRoundRect;
			mRoundRect = new RectF(copyBounds());
			// The rectangle is inset by 1 px on every side so the stroked border is not clipped at
			// the drawable's edges.
			mRoundRect.left += 1f;
			mRoundRect.top += 1f;
			mRoundRect.right -= 1f;
			mRoundRect.bottom -= 1f;

			mRoundRectPath.addRoundRect(mRoundRect, cornerSize, cornerSize, Path.Direction.CCW);
		}
	}
	
	/**
	 * Passes each event to the flipper's listener, then returns true so the chooser consumes every
	 * touch.
	 */
	class NaturalOnTouchListener extends FlipperOnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			super.onTouch(v, event);
			return true;
		}
		
	}
}
