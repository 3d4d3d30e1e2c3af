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
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.FileProviderAuthority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The program's start under Robolectric (README): starts an activity through a real intent, lets the main
 * looper run, and for each activity it reaches writes a screenshot and its visible texts to target/start/.
 * Options (system properties): start.file=PATH sends a VIEW intent on that file as another app would
 * (with start.content=true the file is put on the storage and sent as this app's content:// URI, as the
 * document manager sends it); start.storage=PATH[,PATH...] puts those files on the storage (the user's files);
 * start.online=FOLDER serves FOLDER's webtop/, google/ and box/ through the online services' loopback
 * servers (with start.cloud=true also as the host program's cloud storage, which the manager's Online tab
 * opens); start.activity=CLASS starts that activity (with start.file, the one the user picks for the file); with neither, the launcher's MAIN intent. start.steps=N
 * follows at most N started activities (default 8); start.wait=MS lets each screen's background work run
 * (default 3000). start.click=TEXT[,TEXT...] clicks, on each screen that
 * shows it, the button with that text (the user's choice), and hands the screen's result back to the screen
 * that started it. A dialog a screen shows is written beside it (-dialog.png) and its buttons are clicked; the
 * screen is written again after the clicks (-clicked.png). A SurfaceView gets its surface (created, changed) as
 * on a device, and what it posts there is drawn into the screenshot. The permissions that the manifest asks
 * for are granted, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Start.ShotSurfaceView.class, Start.ShotGLSurfaceView.class })
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the online services' loopback servers (stubs/com/tf/stub/online), serving the folder start.online names
        if (System.getProperty("start.online") != null) {
            com.tf.stub.online.OnlineServers.start(new File(System.getProperty("start.online")));
        }
        // start.cloud=true: the host program's cloud storage (its handler stand-in) is the web office's account
        if (Boolean.getBoolean("start.cloud")) {
            com.tf.thinkdroid.manager.online.CloudServiceHandler.install(app);
        }
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        // start.qualifiers=xlarge-land: the device's screen (Robolectric's resource qualifiers), e.g. a tablet's
        if (System.getProperty("start.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        }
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
        // a device has its fonts in /system/fonts, this machine not: a font of the Android system image
        // stands among the program's fonts, registered as the font initializer screen leaves them on the
        // first start (that screen loads the native font libraries, which do not load here)
        for (String dir : new String[] { com.tf.thinkdroid.common.util.FileUtils.getFilesDirPath(app),
                com.tf.thinkdroid.common.util.FileUtils.getInternalStoragePath(app) }) {
            File fonts = new File(dir, "fonts");
            fonts.mkdirs();
            new File(dir, "tfont.zip").createNewFile();
            try (java.io.InputStream font = Start.class.getResourceAsStream("/fonts/NotoSerif-Regular.ttf")) {
                if (font != null) {
                    java.nio.file.Files.copy(font, new File(fonts, "NotoSerif-Regular.ttf").toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        com.tf.common.font.AndroidFontManager.build(
                com.tf.thinkdroid.common.util.FileUtils.getInternalStoragePath(app) + "/");
        for (String path : System.getProperty("start.storage", "").split(",")) {
            if (!path.trim().isEmpty()) {
                onStorage(new File(path.trim()));
            }
        }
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
            settle(a);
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
            boolean clicked = false;
            boolean startedBefore = shadowOf(app).peekNextStartedActivity() != null;
            for (String text : clicks) {
                if (!startedBefore && shadowOf(app).peekNextStartedActivity() != null) {
                    break; // a click opened the next screen, which takes the next clicks
                }
                View v = find(top, text.trim());
                if (!text.trim().isEmpty() && v != null) {
                    System.out.println("start: the user clicks " + text.trim());
                    if (v.getParent() instanceof android.widget.AdapterView) {
                        // a row of a list: the list hands the tap to its screen, which may load what it opens
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                        int at = list.getPositionForView(v);
                        list.performItemClick(v, at, list.getItemIdAtPosition(at));
                        settle(a);
                    } else {
                        v.performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    clicked = true;
                    Dialog opened = ShadowDialog.getLatestDialog();
                    if (opened != null && opened.isShowing() && seen.add(opened)) {
                        top = opened.getWindow().getDecorView(); // the dialog the click opened takes the next clicks
                    }
                }
            }
            if (clicked && !a.isFinishing()) {
                // the screen the clicks lead to
                settle(a);
                shoot(a.getWindow().getDecorView(), new File(out, name + "-clicked.png"));
                try (PrintWriter w = new PrintWriter(new File(out, name + "-clicked.txt"), "UTF-8")) {
                    texts(a.getWindow().getDecorView(), w);
                }
            }
            if (a.isFinishing() && !shown.isEmpty()) {
                try {
                    shadowOf(shown.peek()).receiveResult(intent, shadowOf(a).getResultCode(),
                            shadowOf(a).getResultIntent());
                    shadowOf(Looper.getMainLooper()).idle();
                    // the screen the result went back to, once it has done its work on it
                    settle(shown.peek());
                    String back = String.format("%02d-%s-back", i, shown.peek().getClass().getSimpleName());
                    shoot(shown.peek().getWindow().getDecorView(), new File(out, back + ".png"));
                    try (PrintWriter w = new PrintWriter(new File(out, back + ".txt"), "UTF-8")) {
                        texts(shown.peek().getWindow().getDecorView(), w);
                    }
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
            } else if (!a.isFinishing()) {
                shown.push(a);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    @org.junit.After
    public void stopServers() {
        com.tf.stub.online.OnlineServers.stop();
    }

    /** Lets the screen's background work (loading, drawing) finish, drawing frames as a device does. */
    private static void settle(Activity a) throws InterruptedException {
        for (int t = 0; t < Integer.getInteger("start.wait", 3000); t += 100) {
            surfaces(a.getWindow().getDecorView());
            draw(a.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The file copied to the storage's top folder, where the user's files are. */
    private static File onStorage(File f) throws Exception {
        File copy = new File(Environment.getExternalStorageDirectory(), f.getName());
        if (f.isDirectory()) {
            // a folder comes with the files in it
            copy.mkdirs();
            for (File child : f.listFiles()) {
                Files.copy(child.toPath(), new File(copy, child.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return copy;
        }
        Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v.isClickable() && v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) {
            return v;
        }
        if (v instanceof android.widget.AdapterView) {
            // a list's row showing the text
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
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

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent firstIntent(Application app) throws Exception {
        String file = System.getProperty("start.file");
        String activity = System.getProperty("start.activity");
        if (file != null && !file.isEmpty()) {
            File f = new File(file).getAbsoluteFile();
            String ext = MimeTypeMap.getFileExtensionFromUrl(f.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (Boolean.getBoolean("start.content")) {
                i.setDataAndType(FileProviderAuthority.getUriForPath(app, onStorage(f).getPath()), type);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                i.setDataAndType(Uri.fromFile(f), type);
            }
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
     * Gives each shown SurfaceView its surface as a device does: created once, changed to the view's size, and
     * again when the size changes.
     */
    private static void surfaces(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof SurfaceView && v.getWidth() > 0 && v.getHeight() > 0) {
            ShotHolder holder = ((ShotSurfaceView) Shadow.extract(v)).holder;
            if (holder.resize(v.getWidth(), v.getHeight())) {
                for (SurfaceHolder.Callback cb : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    if (!holder.created) {
                        cb.surfaceCreated(holder);
                    }
                    cb.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
                holder.created = true;
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                surfaces(g.getChildAt(i));
            }
        }
    }

    /**
     * A SurfaceView's content goes to its own surface, not to the window: the harness draws the frame the view
     * last posted there, or, where it posted none, the view's onDraw, at the view's place.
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
            Bitmap posted = ((ShotSurfaceView) Shadow.extract(v)).holder.posted();
            if (posted != null) {
                c.drawBitmap(posted, 0, 0, null);
            } else {
                try {
                    Method onDraw = View.class.getDeclaredMethod("onDraw", Canvas.class);
                    onDraw.setAccessible(true);
                    onDraw.invoke(v, c);
                } catch (Exception e) {
                    System.out.println("[start] could not draw " + v.getClass().getName() + ": " + e);
                }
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

    /** A SurfaceView whose holder has a surface: a bitmap of the view's size. */
    @Implements(SurfaceView.class)
    public static class ShotSurfaceView extends ShadowSurfaceView {
        final ShotHolder holder = new ShotHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * The slide show's GL surface: a view has one shadow, so this one gives it the start's holder and hands its
     * GL calls on to the GL stand-in (stubs' ShadowGLSurfaceView), which runs the renderer on the main looper.
     */
    @Implements(GLSurfaceView.class)
    public static class ShotGLSurfaceView extends ShotSurfaceView {
        @RealObject
        private GLSurfaceView real;
        private com.lordedor.pansy3d.ShadowGLSurfaceView gl;

        private Object gl(String method, ClassParameter<?>... args) {
            if (gl == null) {
                gl = new com.lordedor.pansy3d.ShadowGLSurfaceView();
                ReflectionHelpers.setField(gl, "realView", real);
            }
            return ReflectionHelpers.callInstanceMethod(gl, method, args);
        }

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            gl("setRenderer", ClassParameter.from(GLSurfaceView.Renderer.class, renderer));
        }

        @Implementation
        protected void setRenderMode(int renderMode) {
            gl("setRenderMode", ClassParameter.from(int.class, renderMode));
        }

        @Implementation
        protected int getRenderMode() {
            return (Integer) gl("getRenderMode");
        }

        @Implementation
        protected void requestRender() {
            gl("requestRender");
        }

        @Implementation
        protected void queueEvent(Runnable event) {
            gl("queueEvent", ClassParameter.from(Runnable.class, event));
        }

        @Implementation
        protected void onPause() {
            gl("onPause");
        }

        @Implementation
        protected void onResume() {
            gl("onResume");
        }

        @Implementation
        protected void surfaceCreated(SurfaceHolder holder) {
        }

        @Implementation
        protected void surfaceDestroyed(SurfaceHolder holder) {
        }

        @Implementation
        protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }
    }

    /** The surface's holder: the view draws on the back bitmap, and a post makes it the frame shown. */
    static class ShotHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private final Object frames = new Object();
        private Bitmap back;
        private Bitmap front;
        boolean created;

        /** True where the surface got a new size. */
        boolean resize(int w, int h) {
            synchronized (frames) {
                if (back != null && back.getWidth() == w && back.getHeight() == h) {
                    return false;
                }
                back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                return true;
            }
        }

        Bitmap posted() {
            synchronized (frames) {
                return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        @Override
        public Canvas lockCanvas() {
            synchronized (frames) {
                return back == null ? null : new Canvas(back);
            }
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (frames) {
                front = back.copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        @Override
        public Rect getSurfaceFrame() {
            synchronized (frames) {
                return back == null ? new Rect() : new Rect(0, 0, back.getWidth(), back.getHeight());
            }
        }
    }
}
