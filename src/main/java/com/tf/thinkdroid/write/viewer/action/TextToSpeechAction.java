/*
 * Starts or stops reading aloud through the activity's speak(), first hiding the soft keyboard and
 * setting the stop button's visibility. A boolean extra under EXTRA_TTS_STOP marks a stop request.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class TextToSpeechAction extends WriteAction {
	private static String EXTRA_TTS_STOP = "write.action.tts.stop";

	public TextToSpeechAction(WriteActivity activity, int actionID) {
	    super(activity, actionID);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		WriteActivity activity = getActivity();

		InputMethodManager inputManager =  (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(activity.getRootView().getWindowToken(), 0);
		
		if(!activity.isSpeakingUseTts()){
			activity.setViewVisibility(R.id.write_text_to_speech_stop_button, true);
		}
		// This check runs after the show step, so a stop request always hides the button, even one
		// that was just made visible; speak() is still called in both cases.
		if(getExtraStop(extras)){
			activity.setViewVisibility(R.id.write_text_to_speech_stop_button, false);
		}
		activity.speak();
	}
	
	/**
	 * Returns false when extras is null or the key is absent; a present value must be a Boolean or
	 * the cast fails.
	 */
	public static boolean getExtraStop(TFAction.Extras extras) {
        return extras != null && extras.containsKey(EXTRA_TTS_STOP) ? 
                ((Boolean)extras.get(EXTRA_TTS_STOP)).booleanValue() : false;
    }

    public static void setExtraStop(TFAction.Extras extras, boolean stop) {
        extras.put(EXTRA_TTS_STOP, stop);
    }
}
