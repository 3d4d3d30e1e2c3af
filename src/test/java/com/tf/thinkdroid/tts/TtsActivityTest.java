package com.tf.thinkdroid.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Read aloud: the screen a document's menu starts hands the text to the speech engine and follows it to the end. */
@RunWith(RobolectricTestRunner.class)
public class TtsActivityTest {

    @Test
    public void readsTheTextAloudParagraphByParagraphAndTakesThePlayButtonBackAtTheEnd() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        String text = "The first paragraph.\nThe second paragraph.";
        TtsActivity activity = Robolectric.buildActivity(TtsActivity.class, IntentUtils.createForSpeech(text)).setup().get();
        View play = activity.findViewById(R.id.btn_start);
        play.performClick();

        // the first press checks for the engine's voice data; the engine answers it is there
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech engine = shadowOf(activity.tts);
        if (engine.getLastSpokenText() == null) {
            engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        // the text goes to the engine paragraph by paragraph: the first one now
        assertEquals(Arrays.asList("The first paragraph."), engine.getSpokenTextList());
        assertTrue(activity.speaking);
        assertFalse(play.isEnabled());

        // the engine reports each utterance done; the screen hands on the next one, and after the
        // last one the play button comes back
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("The first paragraph.", "The second paragraph."), engine.getSpokenTextList());
        assertFalse(activity.speaking);
        assertTrue(play.isEnabled());
    }
}
