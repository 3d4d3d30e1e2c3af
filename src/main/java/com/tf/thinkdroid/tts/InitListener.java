/*
 * Starts speaking through the activity once the text-to-speech engine finishes initializing,
 * without checking the reported status.
 */
package com.tf.thinkdroid.tts;

import android.speech.tts.TextToSpeech;

class InitListener implements TextToSpeech.OnInitListener  {

  private final TtsActivity ttsActivity;

  InitListener(TtsActivity ttsActivity) {
    this.ttsActivity = ttsActivity;
  }

  @Override
  public void onInit(int status) {
    ttsActivity.speakText();
  }

}
