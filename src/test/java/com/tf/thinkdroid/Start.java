package com.tf.thinkdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (README): starts an activity through a real intent, lets the main
 * looper run, and for each activity it reaches writes a screenshot and its visible texts to target/start/.
 * Options (system properties): start.file=PATH sends a VIEW intent on that file as another app would;
 * start.activity=CLASS starts that activity; with neither, the launcher's MAIN intent. start.steps=N
 * follows at most N started activities (default 8). The permissions that the manifest asks for are granted,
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
        Intent intent = firstIntent(app);
        int steps = Integer.getInteger("start.steps", 8);
        for (int i = 0; intent != null && i < steps; i++) {
            ComponentName cn = intent.getComponent() != null ? intent.getComponent() : resolve(app, intent);
            if (cn == null) {
                System.out.println("start: no activity answers " + intent);
                break;
            }
            System.out.println("start: " + cn.getClassName() + " <- " + intent);
            intent.setComponent(cn);
            Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            Activity a = c.setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = String.format("%02d-%s", i, cls.getSimpleName());
            shoot(a, new File(out, name + ".png"));
            try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
                texts(a.getWindow().getDecorView(), w);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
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

    private static void shoot(Activity a, File png) throws Exception {
        View v = a.getWindow().getDecorView();
        int w = v.getWidth() > 0 ? v.getWidth() : 480;
        int h = v.getHeight() > 0 ? v.getHeight() : 800;
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream os = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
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
