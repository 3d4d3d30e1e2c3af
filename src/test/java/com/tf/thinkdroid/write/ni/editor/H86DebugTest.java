package com.tf.thinkdroid.write.ni.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H86DebugTest {
    @Test
    public void debug() throws Exception {
        new WriteEditorJobsTest().fontBundle();
        WriteBufferedBitmapEditorActivity activity = WriteEditorJobsTest.open(WriteEditorJobsTest.docx("Above the picture"));
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("H86 png " + png.length());
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("H86 uncaught " + t); e.printStackTrace(System.out); });
        try {
            activity.getWriteActionManager().onActivityResult(8888213, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("H86 dialog " + ShadowDialog.getLatestDialog());
        Object th = org.robolectric.util.ReflectionHelpers.getField(activity.getWriteActionManager(), "mPictureThead");
        System.out.println("H86 thread field " + th + " " + (th == null ? "" : ((Thread) th).getState()));
        System.out.println("H86 queued " + shadowOf(Looper.getMainLooper()).isIdle());
        System.out.println("H86 text " + WriteEditorJobsTest.text(activity.getWriteInterface(), activity.getDocId()).replace('\uFFFC', '#'));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().contains("Insert")) System.out.println("H86 thread " + t + " " + t.getState());
        }
    }
}
