/*
 * Drives the free-draw tool's pen popup through the actions the popup registers on its screen, and
 * reads the pen back from the pad. The tool builds the pad, the test opens and initialises the
 * popup, and each popup action is fetched from the activity by id and run. The assertions check
 * that each pen type keeps its own colour and width.
 */
package com.tf.thinkdroid.common.freedraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.LineStyleProvider;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.spopup.SPopupActionPerformer;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.common.widget.FinderViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FreeDrawToolControllerTest {

    /** A document screen that provides the popup manager, as the editors do. */
    public static class HostActivity extends FinderViewTest.HostActivity implements SPopupControllerProvider {
        /**
         * Left null by onCreate; the test assigns it after setup, before the tool asks for it.
         */
        SPopupManager manager;

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            setContentView(new FrameLayout(this));
        }

        @Override
        public SPopupController getSPopupManagerV2() {
            return manager;
        }
    }

    /** A document screen's free-draw tool over a pad, as calc and write make it. */
    static class Tool extends FreeDrawToolController {
        final AttachableScribblePad pad;

        Tool(HostActivity activity) {
            super(activity, 0x7f0a3001);
            // The empty override keeps added shapes from reaching undo and redo handling.
            pad = new AttachableScribblePad(activity) {
                @Override
                public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
                }
            };
        }

        /**
         * The tool takes this prebuilt pad as its scribble pad, so the test can compare it with
         * the tool's pad field and read the pen from it.
         */
        @Override
        public LineStyleProvider createScribblePad() {
            return pad;
        }

        public void initAcitonModeStatus() {
        }

        public void endAction() {
        }

        public void detectShapeAction() {
        }

        public void prevAction() {
        }

        public void nextAction() {
        }
    }

    /** The pen popup's pen types, colour and width set the pad's pen; each type keeps its own. */
    @Test
    public void penPopupSetsPenTypeColourAndWidth() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The performer and the manager must be in place before the tool is built and the popup is
        // opened.
        activity.setActionPerformer(new SPopupActionPerformer());
        activity.manager = new SPopupManager(activity);
        Tool tool = new Tool(activity);
        tool.doIt(null);
        tool.openPenSPopup();
        tool.initSPopup();
        // Runs work posted to the main thread while the popup opened, so the pen's defaults are
        // set before they are read.
        ShadowLooper.idleMainLooper();
        assertSame(tool.pad, tool.mScribblePad);
        assertEquals(Color.BLACK, tool.pad.getLineColor());
        assertEquals(5f, tool.pad.getLineWidth(), 0);

        // Picking the highlighter gives a half-transparent yellow, a width of 30 and round caps.
        activity.getAction(R.id.sp_act_freedraw_highlighter).action(null);
        assertEquals(Color.argb(127, 255, 255, 0), tool.pad.getLineColor());
        assertEquals(30f, tool.pad.getLineWidth(), 0);
        assertEquals(Paint.Cap.ROUND, tool.pad.getCap());

        // The colour action reads the picked colour from the params under the selected key as an
        // Integer.
        ActionParams params = new ActionParams();
        params.put(ViewAction.EXTRA_SELECTED, Integer.valueOf(Color.BLUE));
        activity.getAction(R.id.sp_act_freedraw_line_color).action(params);
        // the highlighter is checked, so the colour is drawn half transparent
        assertEquals(Color.argb(127, 0, 0, 255), tool.pad.getLineColor());

        params = new ActionParams();
        // The thickness arrives as text and is expected to be read as the width 2.5.
        params.put(ViewAction.EXTRA_SELECTED, "2.5");
        activity.getAction(R.id.sp_act_freedraw_line_thickness).action(params);
        assertEquals(2.5f, tool.pad.getLineWidth(), 0);

        // back to the basic pen: its own black and 5
        activity.getAction(R.id.sp_act_freedraw_pen).action(null);
        assertEquals(Color.BLACK, tool.pad.getLineColor());
        assertEquals(5f, tool.pad.getLineWidth(), 0);
        // the highlighter kept the blue it was given
        activity.getAction(R.id.sp_act_freedraw_highlighter).action(null);
        assertEquals(Color.argb(127, 0, 0, 255), tool.pad.getLineColor());
    }
}
