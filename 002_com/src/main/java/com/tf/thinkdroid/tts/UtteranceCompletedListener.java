package com.tf.thinkdroid.tts;

import android.speech.tts.TextToSpeech;

/**
 * Clears the speaking flag on the callback thread, then re-enables the play button on the UI
 * thread because view state must only be touched there.
 */
class UtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {

  private final TtsActivity ttsActivity;

  UtteranceCompletedListener(TtsActivity ttsActivity) {
    this.ttsActivity = ttsActivity;
  }

  @Override
  public void onUtteranceCompleted(String utteranceId) {
    ttsActivity.speaking = false;
    ttsActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ttsActivity.setControlsEnabled(true);
      }
    });
  }

}
