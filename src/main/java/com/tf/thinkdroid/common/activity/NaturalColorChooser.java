/*
 * Lets the user build an ARGB colour from a hue/saturation palette plus lightness and transparency
 * seek bars, shows it in a preview view, and returns it as the "color" extra. Palette moves arrive
 * through setHS and bar moves through onProgressChanged. Both write into hsl or alpha and call
 * updatePreview, which recomputes color. Palette position and bar progress are stored in default
 * shared preferences on OK and read back on a fresh start. Restarts such as rotation go through
 * the instance-state bundle instead.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.common.util.TFColorUtils;
import com.tf.thinkdroid.common.app.TFActivity;

import java.text.NumberFormat;

public class NaturalColorChooser extends Activity  implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Fragile {

	private static final String PREF_KEY_LAST_X = "natural_color_chooser_pref_key_last_x";
	private static final String PREF_KEY_LAST_Y = "natural_color_chooser_pref_key_last_y";
	private static final String PREF_KEY_LAST_BRIGHTNESS = "natural_color_chooser_pref_key_last_brightness";
	private static final String PREF_KEY_LAST_TRANSPARENCY = "natural_color_chooser_pref_key_last_transparency";

	public static final String EXTRA_USE_TRANSPARENCY = "transparency";

	/**
	 * Palette size in density-independent units. onCreate multiplies by display density, so on a
	 * 1.5 density screen the palette is 300 by 270 pixels.
	 */
	private static final int PALETTE_HEIGHT = 180;
	private static final int PALETTE_WIDTH = 200; 		
	
	private View preview;
	private HSPalette hsPalette;
	private int alpha = 0xFF;
	/**
	 * Hue, saturation and lightness in that order, fed to TFColorUtils.HSL2RGB. Indexes 0 and 1
	 * come from setHS, index 2 from setL.
	 */
	private float[] hsl = new float[3];
	/**
	 * Last ARGB value built by updatePreview. This is what OK returns and what instance state
	 * saves.
	 */
	private int color;

	private SeekBar lightnessBar;
	private SeekBar transparencyBar;

	private int height;

	private int width;

	private TextView lightnessProgressText;

	private TextView transparencyProgressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TFActivity.initZenrefen(this);
		
		setContentView(R.layout.colorchooser_natural);
		
		preview = findViewById(R.id.preview);	
		
		lightnessProgressText = (TextView) findViewById(R.id.lightness_text); 
		transparencyProgressText = (TextView) findViewById(R.id.transparency_text);
		
		lightnessBar = (SeekBar) findViewById(R.id.lightness_bar);
		lightnessBar.setOnSeekBarChangeListener(this);
		
		transparencyBar = (SeekBar) findViewById(R.id.transparency_bar);
		transparencyBar.setOnSeekBarChangeListener(this);
		
		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics(); display.getMetrics(dm); 
		float density = dm.density;
				
		width = (int) (PALETTE_WIDTH * density);  
		height = (int) (PALETTE_HEIGHT * density);
	
		// Only a fresh start reads remembered values from preferences. On a restart the saved
		// palette bitmap is reused, and onRestoreInstanceState later restores the colour fields
		// and palette position.
		if (savedInstanceState == null) {
			hsPalette = new HSPalette(this, this, width, height, null);	
			initValues();
		} else {
			Bitmap bitmap = savedInstanceState.getParcelable("bitmap");
			hsPalette = new HSPalette(this, this, width, height, bitmap);
		}
		
		ViewGroup vg = (ViewGroup) findViewById(R.id.palette_area);
		vg.addView(hsPalette);
	
		
		Intent intent = getIntent();
		if (intent != null) {
			// Transparency controls are shown unless the caller passes false for
			// EXTRA_USE_TRANSPARENCY.
			boolean  transparencyVisibility = intent.getBooleanExtra(EXTRA_USE_TRANSPARENCY, true);
			if (transparencyVisibility == false) {
				transparencyProgressText.setVisibility(View.GONE);
				transparencyBar.setVisibility(View.GONE);
			}
		}
	}
	
	private void initValues() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		float x = preferences.getFloat(PREF_KEY_LAST_X, 0);
		float y = preferences.getFloat(PREF_KEY_LAST_Y, 0);
		hsPalette.setXY(x, y);
		
		// Both labels start at 0% (0 divided by 100, formatted as a percent) before the bars are
		// set.
		String per = NumberFormat.getPercentInstance().format(0 / (double) 100);
		lightnessProgressText.setText(getString(R.string.brigthness) + " (" + per + ")");
		transparencyProgressText.setText(getString(R.string.transparency) + " (" + per + ")");
		// Without stored values, lightness starts at progress 50 and transparency at 0, which
		// onProgressChanged maps to an alpha of 255.
		int progress = preferences.getInt(PREF_KEY_LAST_BRIGHTNESS, 50);
		lightnessBar.setProgress(progress);
		progress = preferences.getInt(PREF_KEY_LAST_TRANSPARENCY, 0);
		transparencyBar.setProgress(progress);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Runs after onCreate, so these values override whatever initValues or the bar listeners
		// set. invalidate redraws the palette at the restored x and y.
		if (savedInstanceState != null) {
			color = savedInstanceState.getInt("color");
			hsl = savedInstanceState.getFloatArray("hsl");
			alpha = savedInstanceState.getInt("alpha");

			hsPalette.x = savedInstanceState.getFloat("x");
			hsPalette.y = savedInstanceState.getFloat("y");
			
			hsPalette.invalidate();
			updatePreview();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putFloatArray("hsl", hsl);
		outState.putInt("alpha", alpha);
		outState.putInt("color",  color);
			
		outState.putFloat("x", hsPalette.x);
		outState.putFloat("y", hsPalette.y);
		outState.putParcelable("bitmap", hsPalette.bitmap);
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		final int id = seekBar.getId();
		
		// The label divides progress by 100 whatever the bar's max, while the colour values below
		// divide by getMax().
		String per = NumberFormat.getPercentInstance().format(progress / (float)100);
		
		if (id == R.id.lightness_bar) {
			lightnessProgressText.setText(getString(R.string.brigthness) + " (" + per + ")");
			// Maps progress onto 0..1 lightness; for example, 50 of 100 gives 0.5.
			final float lightness = 1.f * progress / lightnessBar.getMax();
			setL(lightness);
		} else {
			transparencyProgressText.setText(getString(R.string.transparency) + " (" + per + ")");
			// Transparency is inverted into alpha: 0 gives 255 (opaque), 40 of 100 gives 255 -
			// round(102) = 153, and the full bar gives 0.
			final int alpha = 255 - Math.round((255f * progress) / transparencyBar.getMax());
			setAlpha(alpha);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			
			Intent data = new Intent();		
			data.putExtra("color",  color);
			setResult(RESULT_OK, data);
			
			// When this activity is embedded in a parent activity, the result is set there too, so
			// the parent can pass it back to its own caller.
			Activity parentActivity = getParent();
			if(parentActivity != null) {
				parentActivity.setResult(RESULT_OK, data);
			}
			
			// Stores the palette point and both bar positions so the next fresh start reopens with
			// the same selection.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putFloat(PREF_KEY_LAST_X, hsPalette.x);
			editor.putFloat(PREF_KEY_LAST_Y, hsPalette.y);
			editor.putInt(PREF_KEY_LAST_BRIGHTNESS, lightnessBar.getProgress());
			editor.putInt(PREF_KEY_LAST_TRANSPARENCY, transparencyBar.getProgress());
			editor.commit();
			
			finish();
		}
	}
	
		
	/**
	 * Package-visible entry for hue and saturation. It leaves lightness and alpha as they are.
	 */
	void setHS(float h, float s) {
		hsl[0] = h;
		hsl[1] = s;
		
		updatePreview();
	}
	
	private void setL(float l) {
		hsl[2] = l;

		updatePreview();
	}
	
	private void setAlpha(int a) {
		alpha = a;
		updatePreview();
	}
	
	private void updatePreview() {
		// HSL2RGB yields an RGB int. Only its red, green and blue channels are kept, and they are
		// combined with the current alpha.
		int rgb = TFColorUtils.HSL2RGB(hsl);
		
		int argb = Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		color = argb;
		 
		GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_rect_color_preview);
		drawable.setColor(argb);
		drawable.setCornerRadius(0);

		preview.setBackgroundDrawable(drawable);
		
		preview.invalidate();
	}
}
