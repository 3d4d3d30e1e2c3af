/*
 * Reads text passed in the launching intent aloud with Android's TextToSpeech, one line at a time.
 * When no engine exists, the start button first runs the engine's voice-data check.
 * onActivityResult then either creates the engine or shows dialog 0, which offers to install the
 * data. Once an engine exists, a later press calls speakText. speakText chooses the locale, splits
 * the text, queues the first line and registers a completion listener, and speakNext queues each
 * following line. The stop button, the back key and onDestroy each stop and shut down the engine,
 * but only the stop button also clears tts, clears speaking and re-enables the controls.
 */
package com.tf.thinkdroid.tts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.ActivityUtils;

import java.util.HashMap;
import java.util.Locale;

public class TtsActivity extends LordedorActivity {
	
	/**
	 * The start button and callout are greyed here; the stop button's handler is what re-enables
	 * them.
	 */
	final void speakText() {
		setControlsEnabled(false);
		
		Intent intent = getIntent();
		String language = intent.getStringExtra("language");
		String country = intent.getStringExtra("country");
		String text = intent.getStringExtra("text");
		// Missing extras become empty strings so the Locale constructor never receives null.
		language = language == null ? "" : language;
		country = country == null ? "" : country;
		Locale locale = new Locale(language, country);
		int langAvailable = tts.isLanguageAvailable(locale);
		// If the engine reports missing data or no support for the requested locale, US English is
		// used instead; any other availability result keeps the requested locale.
		if(langAvailable == TextToSpeech.LANG_MISSING_DATA
			|| langAvailable == TextToSpeech.LANG_NOT_SUPPORTED) {
			tts.setLanguage(Locale.US);
		}
		else {
			tts.setLanguage(locale);
		}
		
		// The text is read paragraph by paragraph: each completed utterance starts the next one.
		paragraphs = (text == null ? "" : text).split("\\r?\\n");
		// The split accepts LF or CR-LF line ends, so "a\r\nb\nc" gives three paragraphs, and a
		// missing text still gives one empty entry, so index 0 is always valid here.
		paragraph = 0;
		speaking = true;
		// QUEUE_FLUSH drops anything still queued from an earlier run, so pressing start again
		// restarts from the first line.
		speakParagraph(TextToSpeech.QUEUE_FLUSH);
		tts.setOnUtteranceCompletedListener(new UtteranceCompletedListener(this));
	}

	/**
	 * Speaks the next paragraph; false when the text is read to its end or speaking was stopped.
	 */
	final boolean speakNext() {
		// With three paragraphs, speakNext advances from 0 to 1 and from 1 to 2, then returns
		// false; clearing speaking or tts also ends the chain.
		if (!speaking || tts == null || paragraph + 1 >= paragraphs.length) {
			return false;
		}
		paragraph++;
		speakParagraph(TextToSpeech.QUEUE_ADD);
		return true;
	}

	private void speakParagraph(int queueMode) {
		HashMap<String,String> param = new HashMap<String, String>(1);
		// Each utterance gets an id such as "myID2" for the third paragraph, and the engine
		// reports completion only for utterances that carry an id.
		param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "myID" + paragraph);
		tts.speak(paragraphs[paragraph], queueMode, param);
	}
	
	/**
	 * Set by speakText and cleared by the stop button; speakNext refuses to continue while it is
	 * false.
	 */
	boolean		speaking = false;
	String[]	paragraphs = new String[0];
	/**
	 * Index into paragraphs of the line most recently queued.
	 */
	int			paragraph;
	
	/**
	 * Multiply filters that mark the controls as busy while text is being read.
	 */
	private static final PorterDuffColorFilter	grayFilter = new PorterDuffColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
	private static final PorterDuffColorFilter	cyanFilter  = new PorterDuffColorFilter(0xFF00FFFF, PorterDuff.Mode.MULTIPLY);

	/**
	 * Passing false tints the start button and the callout image; passing true removes both
	 * filters.
	 */
	final void setControlsEnabled(boolean enabled) {
		ImageButton button = (ImageButton)findViewById(R.id.btn_start);
		button.setEnabled(enabled);
		if(enabled) button.clearColorFilter();
		else button.setColorFilter(grayFilter);
		
		ImageView callout = (ImageView)findViewById(R.id.iv_callout);
		if(enabled) callout.clearColorFilter();
		else callout.setColorFilter(cyanFilter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the voice-data check started by the start button.
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// success, create the TTS instance
				tts = new TextToSpeech(this, new InitListener(this));
			} else {
				// missing data, offer to install it
				showDialog(0);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tts_layout);
		
		// set button listener 
		final ImageButton btnStart = (ImageButton)findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no engine, this press only runs the data check and does not speak; speaking
				// needs a later press once tts is set.
				if (tts == null) {
					// check for TTS data
					Intent checkIntent = new Intent();
					checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
					ActivityUtils.startActivityForResult(TtsActivity.this, checkIntent, 0);
				} else {
					//speak out
					speakText();
				}
			}
		});

		ImageButton btnStop = (ImageButton)findViewById(R.id.btn_stop);
		btnStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting tts to null makes the next start press run the data check again and
				// build a fresh engine; clearing speaking stops speakNext from queueing more
				// lines.
				if(tts != null) {
					tts.stop();
					tts.shutdown();
					tts = null;
					setControlsEnabled(true);
					speaking = false;
				}
				
			}
		});
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 appears when the data check fails: install opens the engine's install screen,
		// and cancel finishes the activity. Any other id yields no dialog.
		if (id == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.missingData);
			builder.setMessage(R.string.installData);
			builder.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent dataIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					ActivityUtils.startActivity(TtsActivity.this, dataIntent);
				}
			});
			
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// cancel
					finish();
				}
			});
			
			return builder.create();
		}
		return null;
	}

	TextToSpeech tts;
	@Override
	protected void onDestroy() {
		// The engine is released here even if the back key already shut it down, because only the
		// stop button clears tts.
		if(tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Releases the engine on back but still passes the key to the superclass for normal
			// handling.
			if(tts != null) {
				tts.stop();
				tts.shutdown();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
