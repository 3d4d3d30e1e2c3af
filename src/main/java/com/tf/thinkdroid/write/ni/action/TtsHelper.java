/*
 * Reads the document's selection, or its whole story, aloud through Android TextToSpeech while
 * holding audio focus and keeping the screen on. speak creates the engine on first use and calls
 * itself again from the init callback. speakImpl cuts the text into chunks, queues them, and
 * counts them in mCallSpeakCnt. The completion callback counts down and calls stop at zero. stop
 * releases focus, clears the keep-screen-on flag and, if speaking, halts the engine and hides the
 * stop button wired up in initUI.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tf.ni.Range;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsHelper {

	/**
	 * Every chunk shares this one utterance id, so completions are told apart only by counting
	 * them.
	 */
	private static final HashMap PARAMS = new HashMap(1);
	static {
		PARAMS.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tfo.write.tts.id");
	}

	/**
	 * Maximum number of characters sent in a single speak call.
	 */
	private static final int BUF_SIZE = 3999;

	/**
	 * Counts the chunks queued by speakImpl. Each completion callback decrements it, and stop runs
	 * when the decrement reaches 0.
	 */
	int mCallSpeakCnt;

	/**
	 * Reused across calls and refilled by getRange each time speech starts.
	 */
	private Range mRange;
	private WriteInterface mNi;		
	/**
	 * Set only from the engine's init callbacks, and stays false until the engine reports SUCCESS.
	 */
	boolean mIsTtsAvailable = false;
	TextToSpeech mTts;	
	AudioManager mAudioManager;
	AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
	AbstractWriteActivity mActivity;
	
	View mTtsButton;
	
	public TtsHelper(AbstractWriteActivity activity, WriteInterface ni) {
		mActivity = activity;
		mNi = ni;		
		mAudioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Gaining focus restarts speech from the range start through speak; any other focus change
		// stops it.
		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener(){
			public void onAudioFocusChange(final int focusChange) {
				switch(focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					speak();
					break;
				default:
					stop();
					break;
				}
			}
		};
	}

	/**
	 * The button view is looked up once and cached. The visibility change is posted with
	 * runOnUiThread, so calls from the completion callback still touch the view on the UI thread.
	 */
	final void setStopButtonVisible(final boolean visible) {
		if (mTtsButton == null) {
			mTtsButton = mActivity.findViewById(2131493717);
		}
		
		if (mTtsButton.isHovered()) {
			mTtsButton.setHovered(false);
		}
		
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				mTtsButton.setVisibility(visible?View.VISIBLE:View.GONE);
			}
		});
		
	}
	
	final void speakImpl() {
		// Halts any earlier speech and resets the counter before new chunks are queued.
		stop();
		mCallSpeakCnt = 0;

		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// From KitKat on, exclusive transient focus is requested; older versions use plain
		// transient focus.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
		}
		else{
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		
		int docId = mActivity.getDocId();
		WriteInterface ni = mNi;
		
		Range range;
		if(mRange == null){
			mRange = new Range();
		}
		range = mRange;		
		ni.getRange(mActivity.getDocId(), range);
		setStopButtonVisible(true);
		
		final TextToSpeech tts = mTts;
		final int language = tts.isLanguageAvailable(Locale.getDefault());
		// Falls back to Locale.US when the default locale's data is missing or unsupported.
		if (language != TextToSpeech.LANG_MISSING_DATA && language != TextToSpeech.LANG_NOT_SUPPORTED ) {
			tts.setLanguage(Locale.getDefault());
		} else {
			tts.setLanguage(Locale.US);
		}
		
		final int storyLength = ni.getStoryLength(docId);
		int idx	= 0;		
		int end = storyLength;
		// An invalid range speaks the whole story. A collapsed range (start equals end) speaks
		// from that point to the story's end.
		if(range.mValid) {
			idx = range.mStart;
			end = (range.mStart == range.mEnd) ? storyLength : range.mEnd;
		}
		final int start = idx;
		
		// Example: start 100, end 9000 queues 3999 characters at 100, 3999 at 4099 and 902 at
		// 8098, giving a count of 3.
		while(idx < end) {
			int len = Math.min(BUF_SIZE, end-idx);
			String text = ni.getText(docId, idx, len);
			// Empty chunks are neither queued nor counted, so the count matches the completions
			// that will arrive.
			if(text.length() > 0) {
				mCallSpeakCnt++;
				// The first chunk flushes anything still queued; later chunks append.
				tts.speak(text, (idx==start ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD), PARAMS);
			}
			idx+=len;
		}
	}

	/**
	 * Clean up the TTS resources, 
	 * Shutdown the TTS instance using TTS.shutdown();
	 */
	public void destroy() {
		// Shutdown happens only after successful init; an engine that failed init keeps its
		// reference.
		if(mIsTtsAvailable && mTts != null) {
			mTts.shutdown();
			mIsTtsAvailable = false;
			mTts = null;
		}
	}

	/**
	 * @return list of available TTS engines
	 */
	public List getEngines() {
		// Creates the engine with an init callback that sets mIsTtsAvailable, so isSpeaking,
		// destroy and speak treat it as available once initialization succeeds.
		if(mTts == null) {
			mTts = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
				
				@Override
				public void onInit(int status) {
					mIsTtsAvailable = status == TextToSpeech.SUCCESS;
					
				}
			});
			mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				public void onUtteranceCompleted(String utterranceId) {
					if(--mCallSpeakCnt == 0) {
						stop();
					}
				}
			});
		}
		return mTts.getEngines();
	}
	public void initUI(){
		View tts = mActivity.findViewById(2131493717);
		if(tts != null) {
			((ImageButton)tts).setContentDescription(mActivity.getResources().getString(2131166944));
			
			// On high-density screens, the button becomes a 38dp square pinned bottom-right with
			// 20dp margins.
			if(DeviceUtils.isHighDpi(mActivity)) {
				int width  = DeviceUtils.dpToPx(mActivity, 38);
				int height = DeviceUtils.dpToPx(mActivity, 38);
				int margin = DeviceUtils.dpToPx(mActivity, 20);
				
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
				lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				lp.rightMargin = margin;
				lp.bottomMargin = margin;			
		
				tts.setLayoutParams(lp);
			}

			tts.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stop();
					mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
				}
			});
		}
	}
	public boolean isSpeaking() {
		return mIsTtsAvailable && mTts != null && mTts.isSpeaking();
	}

	public void speak() {
		if(mTts == null) {
			// The first call only creates the engine. onInit then calls speak again, which takes
			// the else branch into speakImpl, or calls stop if init failed.
			mTts = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					mIsTtsAvailable		= status == TextToSpeech.SUCCESS;
					if(mIsTtsAvailable) {
						speak();
					} else {
						stop();
					}
				}
			});
			mTts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				public void onUtteranceCompleted(String utterranceId) {
					if(--mCallSpeakCnt == 0) {
						stop();
						mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
					}
				}
			});
		}else {
			// While the engine exists but has not reported success, this call does nothing.
			if(mIsTtsAvailable) {
				speakImpl();
			}
		}
	}

	public boolean stop() {
		// Focus is released and the screen flag cleared every time; true is returned only if the
		// engine was actually speaking.
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		if(isSpeaking()) {
			mCallSpeakCnt = 0;
			mTts.stop();
			setStopButtonVisible(false);
			return true;
		}
		return false;
	}
}
