/*
 * The test writes the flow preference to the default shared preferences and opens the shared test
 * deck in a portrait configuration. It lets a second of main-looper work run, then checks the
 * editor's flow mode and the flow view's provider.
 */
package com.tf.thinkdroid.show.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.tf.show.filter.PresentationSaveTest;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.doc.OpenTaskEnd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The flow view the editor shows in portrait when the user has turned on "flow view on portrait".
 */
@RunWith(RobolectricTestRunner.class)
public class FlowSlideViewUIManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @Config(qualifiers = "port")
    public void aDeckOpenedInPortraitWithTheFlowPreferenceIsShownAsAFlowOfItsSlides() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the editor opens and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.show_pref_flowview_on_portrait), true).commit();
        File file = tmp.newFile("deck.pptx");
        Files.write(file.toPath(), PresentationSaveTest.deck());
        HdShowEditorActivity editor = OpenTaskEnd.openInEditor(file);
        // openInEditor returns once the presentation is read. idleFor also runs main-looper
        // messages due within the next second, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        FlowSlideView flow = (FlowSlideView) editor.findViewById(R.id.show_ui_flow);
        assertTrue("the slides are shown as a flow", editor.getFlowModeManager().isFlowMode());
        // The count is checked against 2 for the deck that PresentationSaveTest.deck() builds.
        assertEquals(2, flow.getViewProvider().getViewCount());
        assertTrue("the flow view reads its zoom range", flow.getViewProvider().isPrepared());
    }
}
