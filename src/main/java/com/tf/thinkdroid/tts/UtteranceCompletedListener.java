package com.tf.thinkdroid.tts;

import android.speech.tts.TextToSpeech;

/**
 * On the UI thread (view state must only be touched there) starts the next paragraph, or at the
 * end clears the speaking flag and re-enables the play button.
 */
class UtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {

  private final TtsActivity ttsActivity;

  UtteranceCompletedListener(TtsActivity ttsActivity) {
    this.ttsActivity = ttsActivity;
  }

  @Override
  public void onUtteranceCompleted(String utteranceId) {
    ttsActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // the next paragraph follows; after the last one the play button comes back
        if (!ttsActivity.speakNext()) {
          ttsActivity.speaking = false;
          ttsActivity.setControlsEnabled(true);
        }
      }
    });
  }

}
