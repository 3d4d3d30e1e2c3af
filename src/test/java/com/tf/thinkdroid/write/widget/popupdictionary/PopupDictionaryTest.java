package com.tf.thinkdroid.write.widget.popupdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.widget.popup.PopupResources;
import com.tf.thinkdroid.common.widget.popup.TFPopupDimensUtil;

/**
 * The word processor's popup dictionary: the look-up of a selected word runs as a task and shows
 * its answer in the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupDictionaryTest {

    /** A screen set up as the program's screens set themselves up for their popups. */
    private static Activity screen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupResources.resources = activity.getResources();
        TFPopupDimensUtil.initTFPopupDimensUtil(activity);
        return activity;
    }

    @Test
    public void lookUpWithoutADictionarySaysSo() throws Exception {
        Activity activity = screen();
        PopupDictionary dictionary = new PopupDictionary(activity);
        dictionary.setLangAndWord(IDicContentHelper.Languages.ENGLISH, "meeting");
        dictionary.showAtLocation(activity.getWindow().getDecorView(), 0, 0);
        assertTrue(dictionary.popupWindow.isShowing());

        // the look-up runs in the background and answers through the main looper; the online
        // dictionary cannot be reached from here
        for (int i = 0; i < 250 && shadowOf(dictionary.contentView).getLastLoadDataWithBaseURL() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.write_msg_dictionary_invalid_response),
                shadowOf(dictionary.contentView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.INVISIBLE, dictionary.progBar.getVisibility());
    }
}
