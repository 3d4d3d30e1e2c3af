/*
 * Opens presentations in the show editor activity and plays the animations of slide 0 frame by
 * frame on AnimationNativeCall, reading the hidden flag that the engine writes onto a copy of the
 * animated shape. open waits until the document's open task has ended and a slide is active. start
 * converts the slide's timing and each visible shape into the engine's model before Init and
 * OnBegin. frame advances the engine to a time in seconds and writes the result onto the copy. The
 * tests cover a click-triggered entrance, a dissolve exit on a 10 by 10 picture, and an exit
 * effect built through slidetiming, saved to .pptx and played after reopening.
 */
package com.lordedor.show.animation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingHelper;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.filter.PresentationSaveTest;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.lordedor.animation.AnimationNativeCall;
import com.tf.thinkdroid.show.HdShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideUtils;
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
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A slide's animations played on the animation engine (its stand-in here) as the slide show's
 * manager (ShowAnimationManager) plays them: the box that fades in on a click is hidden until the
 * click and shown over the effect's duration.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideAnimationTest {

    /**
     * A fresh directory for each test; deck.pptx and saved.pptx are written here and deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the bytes to deck.pptx so that a deck held in memory opens through the same file URI
     * path as one on disk.
     */
    private HdShowEditorActivity open(byte[] content) throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return open(file);
    }

    private HdShowEditorActivity open(File file) throws Exception {
        // Storage permissions are granted, external storage is marked mounted, and both
        // directories get StatFs figures (100000 blocks, 90000 free and available) before the
        // activity is built, so permission, state and free-space checks all have answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        // setup() takes the activity through create, start and resume with a VIEW intent on the
        // file's URI.
        HdShowEditorActivity editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // The open goes on after setup returns, so the main looper is run every 20 ms for up to 20
        // s until there is a document, its open task has ended and a slide is active.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (editor.getCore().getDocument() == null
                || !com.tf.thinkdroid.show.doc.OpenTaskEnd.ended(editor.getCore().getDocument()) || editor.getCore().getActiveSlide() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the 20 s pass with no active slide, this fails with a message rather than with a null
        // pointer later.
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        return editor;
    }

    /** One frame as the show draws it: the engine's time goes on, then the slide is drawn; the colour at a point of it. */
    /** The slide's effects made ready as the show's manager makes them (readyRun), started (run). */
    private static AnimationNativeCall start(HdShowEditorActivity editor, Slide slide) {
        AnimationNativeCall call = new AnimationNativeCall();
        call.Reset();
        // A slide without animation timing fails here rather than in some later frame.
        assertTrue(AnimationModelConverter.IsExistAnimation(slide.getSlideTiming()));
        // Converting fills the engine's document from the slide's timing; the loop then adds
        // variables for every visible shape, sized against the slide, which later frames read and
        // write.
        assertTrue(new AnimationModelConverter(slide).Converting(call.GetDoc()));
        for (IShape shape : ShowSlideUtils.getVisibleShapes(slide, false)) {
            AnimationShapeConverter.AnimationShapeToVariableFactory(editor, shape, call.GetVarialble(), slide.getSize());
        }
        // Init and OnBegin come only after both conversions have filled the document and the
        // variables.
        call.Init(slide.getSlideId());
        call.OnBegin();
        return call;
    }

    /** One frame at the time (seconds): the engine's variables written into the shape drawn for the box. */
    private static IShape frame(AnimationNativeCall call, HdShowEditorActivity editor, IShape box, IShape drawn, double time) {
        // Update takes an absolute time in seconds; the tests pass rising times from 100.0, so
        // each call is a later frame.
        call.Update(time);
        // The box keeps its state as read from the file while drawn takes the engine's result; the
        // slide size is passed only when the box sits directly on a slide, and null otherwise.
        AnimationShapeConverter.VariableToShapeEx(call.GetVarialble(), editor, box, drawn, box.getContainer() instanceof Slide
                ? ((Slide) box.getContainer()).getSize() : null);
        return drawn;
    }

    private static IShape box(Slide slide) {
        for (int i = 0; i < slide.getShapeCount(); i++) {
            IShape shape = slide.getShapes().getShape(i);
            // Matches on the text Animated box among shapes that have a client text box; returns
            // null when none matches.
            if (shape.getClientTextbox() != null && "Animated box".equals(ShowReaderTest.text(shape))) {
                return shape;
            }
        }
        return null;
    }

    private static IShape copy(IShape shape) {
        // The copy gets the original's shape ID and container, so the engine's variables, keyed by
        // shape ID, and the slide-size lookup in frame both apply to it.
        IShape copy = shape.copy();
        copy.setShapeID(shape.getShapeID());
        copy.setContainer(shape.getContainer());
        return copy;
    }

    @Test
    public void entranceEffectShowsTheBoxAfterTheClickOverItsDuration() throws Exception {
        HdShowEditorActivity editor = open(PresentationSaveTest.deck());
        Slide slide = editor.getCore().getDocument().getDocument().getSlide(0);
        IShape box = box(slide);
        IShape drawn = copy(box);
        AnimationNativeCall call = start(editor, slide);

        // No OnNext yet means no click, so two frames a second apart both leave the box hidden.
        assertTrue("hidden before the click", frame(call, editor, box, drawn, 100.0).isHidden());
        assertTrue("hidden before the click", frame(call, editor, box, drawn, 101.0).isHidden());
        // OnNext is the click; the frame at 102.0 starts the effect, so 102.25 is 0.25 s into the
        // 0.5 s fade, about half way.
        call.OnNext();
        frame(call, editor, box, drawn, 102.0);
        assertFalse("shown from the click", frame(call, editor, box, drawn, 102.25).isHidden());
        // StartOuput selects the box's variables by shape ID; GetEffectProgress then reads how far
        // its effect has run, with a wide margin around 0.5 for frame timing.
        call.GetVarialble().StartOuput(box.getShapeID());
        double progress = call.GetVarialble().GetEffectProgress(true);
        assertTrue("half way through its 0.5 s: " + progress, progress > 0.3 && progress < 0.7);
        // By 103.0 the 0.5 s entrance has ended, and the box stays shown.
        assertFalse("shown once the effect is over", frame(call, editor, box, drawn, 103.0).isHidden());
    }

    /** A dissolve exit on a picture under 16 pixels on a side is drawn, not thrown. */
    @Test
    public void dissolveExitOnASmallPictureIsDrawn() {
        // Bounds of 10 by 10, under 16 pixels a side, with an identity matrix and a dissolve at
        // offset 0.5, are drawn onto a 20 by 20 canvas; the test passes if RunEffect returns
        // without throwing.
        AnimationBitmap bitmap = new AnimationBitmap();
        bitmap.SetBounds(new android.graphics.RectF(0, 0, 10, 10));
        bitmap.SetMatrix(new android.graphics.Matrix());
        bitmap.SetFilter(AnimationBitmap.AnimFilter.dissolve);
        bitmap.SetFilterOffset(0.5);
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888));
        new AnimationEffectExit().RunEffect(canvas, bitmap, new android.graphics.Paint());
    }

    /**
     * An exit effect set as the editor's animation panel sets it (slidetiming) is kept when the editor
     * saves the .pptx and is played when the file is opened again: the box shows on the first click
     * and is gone after the second.
     */
    @Test
    public void exitEffectFromTheAnimationSettingsIsSavedAndPlayed() throws Exception {
        HdShowEditorActivity editor = open(PresentationSaveTest.deck());
        AsyncShowDoc document = editor.getCore().getDocument();
        Slide slide = document.getDocument().getSlide(0);
        // The DISAPPEAR preset's property type and Fast speed are applied as the panel applies
        // them; the effect is tied to the box by shape ID and placed in group 1.
        Exit preset = Exit.fromName("DISAPPEAR");
        AnimationInfo exit = new AnimationInfo(AnimationEffectType.Exit, preset.name);
        exit.applyPropertyType(Exit.getPropertyType(preset));
        exit.setSpeed(AnimationInfoSpeed.Fast);
        IShape box = box(slide);
        exit.setShapeID(box.getShapeID());
        exit.setGroupID(1L);
        // createTiming turns the list of AnimationInfo into timing for the slide, which replaces
        // the slide's current timing.
        slide.setTiming(SlideTimingHelper.createTiming(slide, new ArrayList<Object>(Arrays.asList(exit))));
        assertNotNull(slide.getSlideTiming());

        File saved = new File(tmp.getRoot(), "saved.pptx");
        boolean[] done = new boolean[1];
        // save finishes later and calls the lambda, so the loop runs the main looper until done is
        // set or 20 s pass.
        document.save(saved.getPath(), false, () -> done[0] = true, editor);
        for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("saved", done[0]);

        // A second activity opens the saved file, so every effect it plays comes from what the
        // .pptx kept.
        HdShowEditorActivity again = open(saved);
        Slide back = again.getCore().getDocument().getDocument().getSlide(0);
        box = box(back);
        IShape drawn = copy(box);
        AnimationNativeCall call = start(again, back);
        assertTrue("hidden before the click", frame(call, again, box, drawn, 100.0).isHidden());
        // The first click: the frame at 101.0 starts the entrance, which has ended by 102.0, so
        // the box is shown.
        call.OnNext();
        frame(call, again, box, drawn, 101.0);
        assertFalse("shown after the first click", frame(call, again, box, drawn, 102.0).isHidden());
        // The second click: the frame at 103.0 starts the exit, and by 104.0 the box is hidden
        // again.
        call.OnNext();
        frame(call, again, box, drawn, 103.0);
        assertTrue("gone after the second click", frame(call, again, box, drawn, 104.0).isHidden());
    }
}
