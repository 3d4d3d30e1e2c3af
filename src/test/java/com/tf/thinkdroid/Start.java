package com.tf.thinkdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The program's start under Robolectric (README): starts an activity through a real intent, lets the main
 * looper run, and for each activity it reaches writes a screenshot and its visible texts to target/start/.
 * Options (system properties): start.file=PATH sends a VIEW intent on that file as another app would;
 * start.activity=CLASS starts that activity (with start.file, the one the user picks for the file); with neither, the launcher's MAIN intent. start.steps=N
 * follows at most N started activities (default 8); start.wait=MS lets each screen's background work run
 * (default 3000). start.click=TEXT[,TEXT...] clicks, on each screen that
 * shows it, the button with that text (the user's choice), and hands the screen's result back to the screen
 * that started it. A dialog a screen shows is written beside it (-dialog.png) and its buttons are clicked. The permissions that the manifest asks for are granted,
 * as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        // the user grants the permissions the program asks for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        // the storage is mounted and reports this machine's disk space
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, (int) Math.min(Integer.MAX_VALUE, storage.getTotalSpace() / 4096),
                (int) Math.min(Integer.MAX_VALUE, storage.getFreeSpace() / 4096),
                (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / 4096));
        Intent intent = firstIntent(app);
        int steps = Integer.getInteger("start.steps", 8);
        String[] clicks = System.getProperty("start.click", "").split(",");
        Deque<Activity> shown = new ArrayDeque<>();
        Set<Dialog> seen = new HashSet<>();
        for (int i = 0; intent != null && i < steps; i++) {
            ComponentName cn = intent.getComponent() != null ? intent.getComponent() : resolve(app, intent);
            if (cn == null) {
                System.out.println("start: no activity answers " + intent);
                break;
            }
            System.out.println("start: " + cn.getClassName() + " <- " + intent);
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + cn.getClassName() + " is not in the build yet");
                break;
            }
            ActivityController<? extends Activity> c =
                    Robolectric.buildActivity(cls, new Intent(intent).setComponent(cn));
            Activity a = c.setup().get();
            // let the screen's background work (loading, drawing) finish, drawing frames as a device does
            for (int t = 0; t < Integer.getInteger("start.wait", 3000); t += 100) {
                draw(a.getWindow().getDecorView());
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            String name = String.format("%02d-%s", i, cls.getSimpleName());
            shoot(a.getWindow().getDecorView(), new File(out, name + ".png"));
            Dialog d = ShadowDialog.getLatestDialog();
            View top = d != null && d.isShowing() && seen.add(d) ? d.getWindow().getDecorView()
                    : a.getWindow().getDecorView();
            try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
                texts(a.getWindow().getDecorView(), w);
                if (top != a.getWindow().getDecorView()) {
                    w.println("-- dialog:");
                    texts(top, w);
                    shoot(top, new File(out, name + "-dialog.png"));
                }
            }
            for (String text : clicks) {
                View v = find(top, text.trim());
                if (!text.trim().isEmpty() && v != null) {
                    System.out.println("start: the user clicks " + text.trim());
                    v.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            if (a.isFinishing() && !shown.isEmpty()) {
                try {
                    shadowOf(shown.peek()).receiveResult(intent, shadowOf(a).getResultCode(),
                            shadowOf(a).getResultIntent());
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
            } else if (!a.isFinishing()) {
                shown.push(a);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent firstIntent(Application app) {
        String file = System.getProperty("start.file");
        String activity = System.getProperty("start.activity");
        if (file != null && !file.isEmpty()) {
            File f = new File(file).getAbsoluteFile();
            String ext = MimeTypeMap.getFileExtensionFromUrl(f.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(f), type);
            if (activity != null && !activity.isEmpty()) {
                i.setClassName(app, activity);
            }
            return i;
        }
        if (activity != null && !activity.isEmpty()) {
            return new Intent().setClassName(app, activity);
        }
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setPackage(app.getPackageName());
        return i;
    }

    private static ComponentName resolve(Application app, Intent intent) {
        List<ResolveInfo> list = app.getPackageManager().queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            return null;
        }
        return new ComponentName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
    }

    private static Bitmap draw(View v) {
        int w = v.getWidth() > 0 ? v.getWidth() : 480;
        int h = v.getHeight() > 0 ? v.getHeight() : 800;
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        drawSurfaces(v, c);
        return b;
    }

    /**
     * A SurfaceView's content goes to its own surface, not to the window: the harness draws it
     * itself, through the view's onDraw, at the view's place.
     */
    private static void drawSurfaces(View v, Canvas c) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof SurfaceView) {
            int[] at = new int[2];
            int[] root = new int[2];
            v.getLocationInWindow(at);
            v.getRootView().getLocationInWindow(root);
            int save = c.save();
            c.translate(at[0] - root[0], at[1] - root[1]);
            c.clipRect(0, 0, v.getWidth(), v.getHeight());
            try {
                Method onDraw = View.class.getDeclaredMethod("onDraw", Canvas.class);
                onDraw.setAccessible(true);
                onDraw.invoke(v, c);
            } catch (Exception e) {
                System.out.println("[start] could not draw " + v.getClass().getName() + ": " + e);
            }
            c.restoreToCount(save);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                drawSurfaces(g.getChildAt(i), c);
            }
        }
    }

    private static void shoot(View v, File png) throws Exception {
        try (FileOutputStream os = new FileOutputStream(png)) {
            draw(v).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void texts(View v, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            w.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), w);
            }
        }
    }
}
