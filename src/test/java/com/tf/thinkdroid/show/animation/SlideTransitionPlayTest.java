/*
 * Checks slide transitions from the document to the 3D engine without the show's screen. The
 * shared deck is opened in the editor only to get its ShowDoc. Each slide's transition is read
 * through TransitionSwapper, a push is set on the second slide, and the document is saved
 * asynchronously. The saved file is then reopened in a new editor and the push's id, speed and
 * flag and the first slide's fade are read back. play then drives the engine by hand on the test
 * thread: it creates and sizes the framework's surface, loads two blank textures, starts the
 * transition and draws a frame every 20 ms until the finish listener fires, timing this with the
 * wall clock.
 */
package com.tf.thinkdroid.show.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;

import com.lordedor.pansy3d.Pansy;
import com.lordedor.pansy3d.PansyOption;
import com.lordedor.pansy3d.engine.Framework3D;
import com.lordedor.sidetransition.OnEventTransitionListener;
import com.lordedor.sidetransition.OnInitializationListener;
import com.lordedor.sidetransition.ScreenTransition;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.SlideTransitionList;
import com.tf.show.doc.SlideTransitionList.TransitionProperty;
import com.tf.show.filter.PresentationSaveTest;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A slide's transition as the slide show plays it: TransitionSwapper reads it from the document into
 * the engine's transition id, speed and flag (as SlideShowTransitionController asks for it), a
 * transition set on a slide is kept in the saved .pptx, and the 3D transition engine plays it over its
 * duration (OpenGL ES draws nothing here; the frames are called as the view's GL thread calls them).
 */
@RunWith(RobolectricTestRunner.class)
public class SlideTransitionPlayTest {

    /**
     * A fresh folder for each test holds deck.pptx and saved.pptx.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same preparation as the show test, but the activity is not made visible, and the loop
     * also waits while the document is still null before asking OpenTaskEnd about it.
     */
    private HdShowEditorActivity open(File file) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        HdShowEditorActivity editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (editor.getCore().getDocument() == null
                || !com.tf.thinkdroid.show.doc.OpenTaskEnd.ended(editor.getCore().getDocument()) || editor.getCore().getActiveSlide() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        return editor;
    }

    /** Plays the transition in the engine as the show starts it; the seconds it took until it told it was over. */
    private static float play(TransitionProperty transition) throws Exception {
        // The view is only handed to the engine; its surface callbacks are called directly below,
        // with null GL arguments.
        GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
        // One-element arrays let the anonymous listeners record results that this method reads
        // afterwards.
        final boolean[] ready = new boolean[1];
        Pansy pansy = new Pansy();
        pansy.initializeEngine(RuntimeEnvironment.getApplication(), view, new OnInitializationListener() {
            public void onInitialize() {
                ready[0] = true;
            }
        }, new PansyOption());
        Framework3D gl = pansy.getFramework();
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 640, 480);
        // The initialization listener has to have run by the time onSurfaceChanged returns with
        // the 640x480 size.
        assertTrue("the engine is ready once its surface is sized", ready[0]);
        ScreenTransition screen = new ScreenTransition();
        // Two blank 64x48 bitmaps serve as the two screens the transition moves between.
        screen.setTransitionTexture(pansy,
                pansy.loadTextureDirectly(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)),
                pansy.loadTextureDirectly(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        final int[] finished = new int[1];
        // The engine gets the id, speed and flag exactly as TransitionSwapper returned them.
        screen.startTransitionAnimation(pansy, transition.getTransitionId(), transition.getSpeed(), transition.getFlag(),
                false, new OnEventTransitionListener() {
                    @Override
                    public void onFinishAnimation() {
                        finished[0]++;
                    }
                });
        long start = System.currentTimeMillis();
        // One frame is drawn before the playing check, and the clock starts just before it.
        gl.onDrawFrame(null);
        assertTrue("playing", screen.isPlayingTrasitionAnimation(pansy, transition.getTransitionId()));
        // Frames are drawn every 20 ms for up to 5 seconds; the listener must fire exactly once,
        // so a second call fails the count.
        while (finished[0] == 0 && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
            gl.onDrawFrame(null);
        }
        assertEquals("told once that it is over", 1, finished[0]);
        return (System.currentTimeMillis() - start) / 1000f;
    }

    @Test
    public void slidesTransitionsAreReadKeptInTheSavedFileAndPlayed() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PresentationSaveTest.deck());
        }
        HdShowEditorActivity editor = open(file);
        AsyncShowDoc document = editor.getCore().getDocument();
        ShowDoc doc = document.getDocument();
        int first = doc.getSlide(0).getSlideId();
        int second = doc.getSlide(1).getSlideId();

        // The swapper maps each slide id to the engine's transition id, speed and flag.
        TransitionSwapper swapper = new TransitionSwapper(doc, SlideTransitionList.create$());
        TransitionProperty fade = swapper.getTransitionProperties(first);
        assertEquals("the first slide's fade", TransitionSwapper.TransitionPropertyDefaultSet.FADEINOUT.getTransitionId(),
                fade.getTransitionId());
        assertEquals("its slow speed", 2.0f, fade.getSpeed(), 0.001f);
        // A transition id of 0 is what the swapper reports for a slide without a transition.
        assertEquals("no transition on the second", 0, swapper.getTransitionProperties(second).getTransitionId());

        // a push from the right set on the second slide, as the editor's transition panel sets it
        int push = TransitionSwapper.TransitionPropertyDefaultSet.PUSHING.getTransitionId();
        // The push is set with speed 1.0 and flag 2, which the read-back below checks as "from the
        // right".
        swapper.setTransition(second, push, 1.0f, 2);
        File saved = new File(tmp.getRoot(), "saved.pptx");
        boolean[] done = new boolean[1];
        // The lambda marks the save done; the loop idles the main looper every 20 ms, sleeping in
        // the for statement's update part, until then or for up to 20 seconds.
        document.save(saved.getPath(), false, () -> done[0] = true, editor);
        for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("saved", done[0]);

        // The saved file goes through a second editor, so the values come from a fresh read.
        ShowDoc again = open(saved).getCore().getDocument().getDocument();
        TransitionSwapper read = new TransitionSwapper(again, SlideTransitionList.create$());
        TransitionProperty pushBack = read.getTransitionProperties(again.getSlide(1).getSlideId());
        assertEquals("the push is kept", push, pushBack.getTransitionId());
        assertEquals(1.0f, pushBack.getSpeed(), 0.001f);
        assertEquals("from the right", 2, pushBack.getFlag());
        assertEquals("the fade is kept", fade.getTransitionId(),
                read.getTransitionProperties(again.getSlide(0).getSlideId()).getTransitionId());

        // The push is accepted between 0.95 and 3 seconds and the fade between 1.95 and 4.5, so
        // speed 1.0 plays about one second and 2.0 about two.
        float seconds = play(pushBack);
        assertTrue("the push plays over its second: " + seconds, seconds >= 0.95f && seconds < 3f);
        seconds = play(fade);
        assertTrue("the fade plays over its two seconds: " + seconds, seconds >= 1.95f && seconds < 4.5f);
    }
}
