/*
 * Helpers for Samsung devices: stylus hover scrolling at a view's edges with a custom pen pointer
 * icon, window-mode detection from the measured root view size, keyboard and clipboard queries,
 * and launching an editor package or its store page. Hidden platform and vendor methods are
 * reached by reflection, and a failed lookup falls back to a default result. Static state is
 * shared across calls: checkWindowState writes mWindowState, which isMultiWindow, isNormalWindow
 * and isPenWindow only read. The hover handler and the main-looper callback share mView,
 * mPrevHoverIconType and mHoverStartStamp, so hover events are expected on the main thread.
 */
package com.tf.thinkdroid.common.util.samsung;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.NetworkWarningHelper;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.UtilMarker;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Stateless apart from the static fields below; every member is static and callers never create an
 * instance.
 */
public class SamsungUtils {
    private static final boolean DEBUG = true;
    private static final String TAG = "SamsungUtils";
    
    private static final String EDITOR_ACTION = "android.intent.action.EDIT";
    
    
    // Spen Hover Event Scrolling
    private static final int ICON_NONE = 241;
    /**
     * Edge-zone codes stored in mPrevHoverIconType and named by printLog; ICON_NONE means the pen
     * is in no scroll zone.
     */
    private static final int ICON_TOP = 242;
    private static final int ICON_RIGHT = 243;
    private static final int ICON_BOTTOM = 244;
    private static final int ICON_LEFT = 245;
    
    /**
     * Accessory keyboard state that secInputMethodManager_isBlueToothKeyboard treats as a
     * Bluetooth keyboard.
     */
    private static final int KEYBOARD_BT = 2;

    /**
     * Settings.Secure key read by getOnScreenKeyboardSettingValue, which uses 1 when the key is
     * absent.
     */
    private static final String HARDWARE_KEYBOARD_MODE = "hardware_keyboard_mode";
    
        private static final String SAMSUNG_APPS_OFFICE_UPDATER_URI = "samsungapps://ProductDetail/";
    
        public static final String EDITOR_PACKAGE_NAME = "com.lordedor.office.editor";
        private static final String VIEWER_PACKAGE_NAME = "com.lordedor.office.viewer";
    
    /**
     * editAction checks for this store package only when the editor package is not installed.
     */
    private static final String SANGSUNG_APPS_PACKAGE_NAME = "com.sec.android.app.samsungapps";
    
    // MultiWindow
    private static final int WINDOW_NOT_INIT = 0;
    /**
     * Set by the layout listener in checkWindowState; WINDOW_NOT_INIT means no layout pass has
     * classified the window yet.
     */
    private static final int WINDOW_NORMAL = 1;
    private static final int WINDOW_PEN = 2;
    private static final int WINDOW_MULTI = 3;
    
    /**
     * Process-wide, so the last window classified by any activity decides what the isXxxWindow
     * methods return.
     */
    static int mWindowState = WINDOW_NOT_INIT;
    
    /**
     * Starts at 0, which matches no ICON_* code, so the first stylus hover event always counts as
     * a change, even one that lands outside every zone.
     */
    private static int mPrevHoverIconType;
    
    /**
     * Holds the last view passed to setHoverIcon, so that MessageCallback can reset the icon on
     * that view later.
     */
    static View mView;
    
    /**
     * Stays 0 when KeyEvent has no KEYCODE_CLIPBOARD field, so showClipboardIfClipboardKey then
     * reacts only to keyCode 0.
     */
    public static int SAMSUNG_KEYCODE_CLIPBOARD = 0;

    static {
        // The field is static, so the object passed to getInt is ignored; any reflection failure
        // leaves the default in place.
        try {
            // KeyEvent의 KEYCODE_CLIPBOARD 찾기
            Field field = KeyEvent.class.getDeclaredField("KEYCODE_CLIPBOARD");
            SAMSUNG_KEYCODE_CLIPBOARD = field.getInt(field);
        } catch (Exception ex) {
            // 구형 단말은 예외 처리
        }
    }
    
    /**
     * Scratch rectangle reused by the four-argument hover overload, so its contents are
     * overwritten on every call.
     */
    private static Rect mTempBounds = new Rect();
    /**
     * Uptime in milliseconds when the pen entered its current edge zone; 0 means no zone is active
     * and scrolling has not started.
     */
    private static long mHoverStartStamp = 0;
    
    /**
     * Runs on the main looper and puts the default pen icon back on mView once the delayed reset
     * message fires.
     */
    private static class MessageCallback implements Handler.Callback {
    
        @Override
        public boolean handleMessage(Message msg) {
    
            switch (msg.what) {
            case MESSAGE_RETURN_DEFAULT_ICON:
                SamsungUtils.setHoverIcon(mView, null);
                break;
            }
            // Returns true even for unknown message codes, so no other handling is attempted.
            return true;
        }
    }
    
    private static final int MESSAGE_RETURN_DEFAULT_ICON = 1;
    /**
     * Bound to the main looper, so the icon reset runs on the UI thread whichever thread posts the
     * message.
     */
    private static Handler mMessageHandler = new Handler(Looper.getMainLooper(), new MessageCallback());
    
    /**
     * Stops auto-hide only when full screen is not already enabled and no overlay is showing;
     * otherwise it leaves the FullScreener untouched.
     */
    public static void removeAutoHideFullScreenForHover(ActionFrameWorkActivity actionFrameWorkActivity) {
        final FullScreener fullScreener = actionFrameWorkActivity.fullScreener;
        
        if (!fullScreener.isFullScreenEnabled && !fullScreener.isOverlayShowing()) {
            fullScreener.disableAutoHide();
        }
    }
    
    /**
     * Counterpart to removeAutoHideFullScreenForHover with the same guard, so the two calls are
     * meant to be used in pairs.
     */
    public static void addAutoHideFullScreenForHover(ActionFrameWorkActivity actionFrameWorkActivity) {
        final FullScreener fullScreener = actionFrameWorkActivity.fullScreener;
        
        if (!fullScreener.isFullScreenEnabled && !fullScreener.isOverlayShowing()) {
            fullScreener.enableAutoHide();
        }
    }
    
    /**
     * @param view
     *            view.getRootView() 로 상태를 확인한다.
     */
    public static void checkWindowState(final Activity activity, final View view) {
        // Resetting the state also re-arms any listener registered earlier, and whichever listener
        // fires first reclassifies the window.
        mWindowState = WINDOW_NOT_INIT;
    
        // The listener is never removed; once the state is set, later layout passes skip the body.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    
            @Override
            public void onGlobalLayout() {
                if (mWindowState == WINDOW_NOT_INIT) {
                    int curWidth = view.getRootView().getMeasuredWidth();
                    int curHeight = view.getRootView().getMeasuredHeight();
                    
                    // A 25 dp strip is treated as the bar height that the root view leaves out of
                    // the screen height.
                    int actionBarHeight = DeviceUtils.dpToPx(activity, 25);
                    float[] screenSize = DeviceUtils.getScreenSize(activity);
                    int originWidth = (int) screenSize[0];
                    int originHeight = (int) screenSize[1];
                    
                    boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    
                    // Initialize - Normal mode
                    mWindowState = WINDOW_NORMAL;
                    
                    // Example: a 1080x1920 screen at density 3 gives 75 px, so a 1080x1845 root
                    // view is classified as WINDOW_PEN.
                    if (originWidth == curWidth && originHeight == curHeight + actionBarHeight) {
                        // ActionBar 까지 꽉찼을 경우
                        // Pen Window
                        mWindowState = WINDOW_PEN;
                    } else {
                        int offset = 0;
                        
                        // Portrait example: 1920 > 1000 + 75 for a 1000 px tall root, so the
                        // window is classified as WINDOW_MULTI.
                        if (isPortrait) {
                            if (originHeight > curHeight + actionBarHeight) {
                                mWindowState = WINDOW_MULTI;
                            }
                        } else {
                            // Landscape example: width 1920 gives an offset of 240; a 1600 px root
                            // is multi because 1920 > 1840, while a 1700 px root stays normal.
                            offset = originWidth / 8;
                            if (originWidth > curWidth + offset) {
                                mWindowState = WINDOW_MULTI;
                            }
                        }
                    }
                    
                    Log.d("PH", "WindowState : " + mWindowState);
                }
            }
            
        });
    }

    /**
     * Opens the current document in the editor package when it is installed, otherwise offers the
     * store page, and otherwise shows a toast.
     */
    public static void editAction(final Activity activity) {
        if (isInstalledApplication(activity, SamsungUtils.EDITOR_PACKAGE_NAME)) {
            Intent intent = new Intent();
            intent.setAction(activity.getIntent().getAction());
            intent.setData(activity.getIntent().getData());
            intent.setPackage(SamsungUtils.EDITOR_PACKAGE_NAME);
            // This replaces the action copied two lines above, so the intent always carries
            // EDITOR_ACTION together with the original data.
            intent.setAction(EDITOR_ACTION);
    
            activity.startActivity(intent);
    
            // The current activity closes only in the branch that starts the editor.
            activity.finish();
    
        } else if (isInstalledApplication(activity, SamsungUtils.SANGSUNG_APPS_PACKAGE_NAME)) {
            // Handed to NetworkWarningHelper, which decides when to run it; running it opens the
            // store page for the editor package.
            Runnable listener = new Runnable() {
                @Override
                public void run() {
                    launchSamsungApps(activity, SamsungUtils.EDITOR_PACKAGE_NAME);
                }
            };
    
            NetworkWarningHelper.showNetworkWarning(activity, listener);
    
        } else {
            // The toast is posted to the UI thread, so editAction itself may be called from
            // another thread.
            activity.runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.MID_Msg_cannot_edit, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    
    /**
     * Let s be the on-screen keyboard setting and a the accessory state being nonzero. The result
     * is false when a is set without s. With a hardware keyboard present and not hidden, the
     * result is s && a. In every other case it is true.
     */
    public static boolean evaluateInputViewShown(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        if (!getOnScreenKeyboardSettingValue(context)
                && SamsungUtils.secInputMethodManager_isAccessoryKeyboardState(imm) != 0) {
            return false;
        }
        if (config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES) {
            return getOnScreenKeyboardSettingValue(context)
                    && SamsungUtils.secInputMethodManager_isAccessoryKeyboardState(imm) != 0;
        }
        return true;
    }
    
    /**
     * Returns null when the vendor clipboard class or its method is missing, or when the call
     * throws.
     */
    public static ClipData getClipData(Context context) {
        ClipData cd = null;
        String clipboardClazz = "com.tf.thinkdroid.custom.hancomoffice.SamsungClipboard";
        try {
            Class<?> cls = Class.forName(clipboardClazz);
    
            Method method = cls.getDeclaredMethod("getClipData", new Class[] { Context.class });
            cd = (ClipData) method.invoke(null, context);
        } catch (Throwable e) {
            if (DEBUG && e.getMessage() != null)
                Log.d("S-DeviceUtils", e.getMessage());
        }
    
        return cd;
    }
    
    private static boolean getOnScreenKeyboardSettingValue(Context context) {
        // Only the value 1, which is also the default for a missing key, counts as enabled.
        int softKeyboardEnabled = Settings.Secure.getInt(context.getContentResolver(), HARDWARE_KEYBOARD_MODE, 1);
        return softKeyboardEnabled == 1;
    }
    
    private static int getPointerIndex(MotionEvent event) {
        int action = event.getAction();
        // Keeps only the pointer-index bits of the raw action, for example index 1 for a second
        // pointer's event.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
    
    /**
     * Returns the view's full rectangle in screen coordinates without any clipping. A view at
     * (100,200) sized 300x400 gives (100,200,400,600). When out is null, a new Rect is allocated.
     */
    public static Rect getVisibleBounds(View view, Rect out) {
        if (out == null) {
            out = new Rect();
        }
        
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        out.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        
        return out;
    }
    
    /**
     * Uses the shared mTempBounds as the bounds, so the result from getVisibleBounds is in screen
     * coordinates.
     */
    public static void handleSPenHoverScrollEvent(Activity activity, View view, MotionEvent event, SPenHoverFlingListener flingListener){
        getVisibleBounds(view, mTempBounds);
        handleSPenHoverScrollEvent(activity, view, event, flingListener, mTempBounds);
    }
    
    public static void handleSPenHoverScrollEvent(Activity activity, View view, MotionEvent event, SPenHoverFlingListener flingListener, Rect bounds){
        handleSPenHoverScrollEvent(activity, view, event, flingListener, bounds, false);
    }
    
    public static void handleSPenHoverScrollEvent(Activity activity, View view, MotionEvent event, SPenHoverFlingListener flingListener, Rect bounds, boolean isReverse){
        // Uses 2.5 as the default multiplier applied to the scroll bar width when sizing the edge
        // zones.
        handleSPenHoverScrollEvent(activity, view, event, flingListener, bounds, isReverse, 2.5f);
    }
    
    public static void handleSPenHoverScrollEvent(Activity activity, View view, MotionEvent event, SPenHoverFlingListener flingListener, Rect bounds, boolean isReverse, float boundKoef){
        // Passes no fling-ended listener, so leaving a zone only resets the icon and the timer.
        handleSPenHoverScrollEvent(activity, view, event, flingListener, null, bounds, isReverse, boundKoef);
    }
    

    /**
     * @param boundKoef
     *            보정값
     */
    public static void handleSPenHoverScrollEvent(Activity activity, final View view, MotionEvent event, SPenHoverFlingListener flingListener, SPenHoverFlingEndedListener flingEndedListener, Rect bounds, boolean isReverse, float boundKoef) {
        // Without a fling listener nothing happens, not even the delayed icon reset.
        if (flingListener == null) {
            return;
        }
        
        // Each hover move, from any tool type, pushes the icon reset 500 ms later, so the default
        // icon returns 500 ms after hovering stops.
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            mMessageHandler.removeMessages(MESSAGE_RETURN_DEFAULT_ICON);
            mMessageHandler.sendEmptyMessageDelayed(MESSAGE_RETURN_DEFAULT_ICON, 500);
        }
        
        int actionMasked = event.getAction();
        // Only stylus hover events reach the zone logic; finger and mouse hovers fall through.
        boolean isHoverEvent = event.getToolType(getPointerIndex(event)) == MotionEvent.TOOL_TYPE_STYLUS;
        if (isHoverEvent && (actionMasked == MotionEvent.ACTION_HOVER_ENTER || actionMasked == MotionEvent.ACTION_HOVER_MOVE || actionMasked == MotionEvent.ACTION_HOVER_EXIT)) {

            Resources res = activity.getResources();
            float slideDelta = res.getDimension(R.dimen.hover_scroll_speed);
            // Example: a 10 px scroll bar width with the 2.5 multiplier gives a 25 px edge zone.
            float threshold = res.getDimension(R.dimen.scroll_bar_width) * boundKoef;
            
            float vx = 0, vy = 0;
            Drawable icon = null;
            int direction = ICON_NONE;
            // Zones are tested in the order top, bottom, left, right, so at a corner the vertical
            // edge wins. Top and left give positive velocities, while bottom and right give
            // negative ones.
            if (event.getY() - bounds.top <= threshold) {
                direction = ICON_TOP;
                vy = slideDelta;
                icon = res.getDrawable(R.drawable.spen_scroll_icon_top);
            } else if (bounds.bottom - event.getY() <= threshold) {
                direction = ICON_BOTTOM;
                vy = -slideDelta;
                icon = res.getDrawable(R.drawable.spen_scroll_icon_bottom);
            } else if (event.getX() - bounds.left <= threshold) {
                direction = ICON_LEFT;
                vx = slideDelta;
                icon = res.getDrawable(R.drawable.spen_scroll_icon_left);
            } else if (bounds.right - event.getX() <= threshold) {
                direction = ICON_RIGHT;
                vx = -slideDelta;
                icon = res.getDrawable(R.drawable.spen_scroll_icon_right);
            }
            
            // 한번 더 조건 체크 (모서리 부분이 되는 경우들)
            boolean isHoverExit = actionMasked == MotionEvent.ACTION_HOVER_EXIT;
            // The listener is asked only when a zone was hit; a view that cannot scroll further in
            // that direction ends the hover scroll just as an exit does.
            boolean overScrolled = (vx != 0 || vy != 0) && !flingListener.isMoreScroll(vx, vy); // 끝까지 스크롤 되었는지
            
            if (isHoverExit || overScrolled){
                direction = ICON_NONE;
            }
            
            // Scrolling starts only after the pen has stayed in one zone for more than 500 ms
            // since the zone was entered.
            boolean startedHoverScroll = (mHoverStartStamp != 0) && (SystemClock.uptimeMillis() - mHoverStartStamp) > TimeUnit.MILLISECONDS.toMillis(500);
            
            if (direction != ICON_NONE && startedHoverScroll) {
                // Once the delay has passed, every further hover event in the zone calls onFling
                // again.
                flingListener.onFling(vx, vy);
            }
            
            // Icons, listeners and the timer change only on a zone transition; repeated events in
            // the same zone do nothing here.
            if (direction != mPrevHoverIconType) {
                mPrevHoverIconType = direction;
                printLog(mPrevHoverIconType);
    
                if (direction == ICON_NONE) {
                    setHoverIcon(view, null);
                    
                    if (flingEndedListener != null){
                        flingEndedListener.onFlingEnded();
                    }
                    
                    // Clearing the stamp means the next zone entry must wait the full 500 ms
                    // again.
                    mHoverStartStamp = 0;
                    
                } else {
                    if (TFContextMenu.shownMenu != null && TFContextMenu.shownMenu.isShowing()){
                        TFContextMenu.shownMenu.dismiss();
                    }
                    
                    // Moving straight from one zone into another also restarts the 500 ms delay.
                    mHoverStartStamp = SystemClock.uptimeMillis();
                    
                    if (activity instanceof ActionFrameWorkActivity){
                        // The drawable is captured in a field of the runnable and applied 10 ms
                        // later through the activity's handler.
                        final Drawable hoverIcon = icon;
                        ((ActionFrameWorkActivity) activity).getHandler().postDelayed(new Runnable() {
        
                            @Override
                            public void run() {
                                setHoverIcon(view, mIcon);
                            }
                            private Drawable mIcon = hoverIcon;
                    
                        }, 10);
                    } else {
                        setHoverIcon(view, icon);
                    }
                }
            }
        }
    }
    
    /**
     * Returns false when the window is not multi-window. In multi-window it returns true only when
     * the root height is under two thirds of the screen height; for example, a 900 px root against
     * 1920 / 3 * 2 = 1280 gives true.
     */
    public static boolean isAllowMultiWindow(Activity activity, View view) {
        boolean allowMultiWindow = true;
        boolean isMultiWindow = isMultiWindow();
        
        if (isMultiWindow) {
            float[] screen = DeviceUtils.getScreenSize(activity);
            int curHeight = view.getRootView().getMeasuredHeight();
            allowMultiWindow = curHeight < screen[1] / 3f * 2f;
        } else {
            allowMultiWindow = isMultiWindow;
        }
        return allowMultiWindow;
    }
    
    /**
     * Reads the sales code system property through reflection and compares it with a fixed set of
     * codes; any reflection failure leaves the result false.
     */
    public static boolean isChinaTargetDevice() {
        boolean ret = false;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method methodGet = systemPropertiesClass.getDeclaredMethod("get", String.class);
            String SSPCode = (String) methodGet.invoke(null, "ro.csc.sales_code");
            if ("CHZ".equals(SSPCode) || "CHN".equals(SSPCode) || "CHM".equals(SSPCode) || "CHU".equals(SSPCode)
                    || "CTC".equals(SSPCode) || "CHC".equals(SSPCode) || "LHS".equals(SSPCode)) {
                ret = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Returns false only on NameNotFoundException; other exceptions from the package manager
     * propagate to the caller.
     */
    public static boolean isInstalledApplication(Activity activity, String packaganeId) {
        try {
            activity.getPackageManager().getPackageInfo(packaganeId, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    
        return true;
    }
    
    public static boolean isKnoxMode(Context context) {
        // The uid check divides out the per-user uid range, so uid 10100123 gives user 101 and
        // counts as Knox mode.
        return ((context != null && context.getPackageName().startsWith("sec_container_")) || android.os.Process.myUid() / 100000 >= 100);
    }
    
    /**
     * Returns false until a checkWindowState listener has run a layout pass; the same holds for
     * the two readers below.
     */
    public static boolean isMultiWindow() {
        boolean isMultiWindow = false;
        if (mWindowState == WINDOW_MULTI) {
            isMultiWindow = true;
        }
        return isMultiWindow;
    }
    
    public static boolean isNormalWindow() {
        boolean isNormalWindow = false;
        if (mWindowState == WINDOW_NORMAL) {
            isNormalWindow = true;
        }
        return isNormalWindow;
    }
    
    public static boolean isPenWindow() {
        boolean isPenWindow = false;
        if (mWindowState == WINDOW_PEN) {
            isPenWindow = true;
        }
        return isPenWindow;
    }
    
    /**
     * Wi-Fi only means the hidden isNetworkSupported call reports no mobile network; any
     * reflection failure returns false.
     */
    public static boolean isWifiOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiOnly = false;
        try {
            Class<?> cls = cm.getClass();
            Method method = cls.getDeclaredMethod("isNetworkSupported", int.class);
            isWifiOnly = !((Boolean) method.invoke(cm, ConnectivityManager.TYPE_MOBILE));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    
        return isWifiOnly;
    }
    
    public static void launchSamsungApps(Activity activity, String packageName) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(SAMSUNG_APPS_OFFICE_UPDATER_URI + packageName));
        // NEW_TASK with CLEAR_TOP opens the store page in its own task, and
        // INCLUDE_STOPPED_PACKAGES lets the intent also resolve to packages that are in the
        // stopped state.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        activity.startActivity(intent);
    }
    
    /**
     * Logs the zone name and maps any code outside the four edges, including ICON_NONE and 0, to
     * "none".
     */
    private static void printLog(int direction) {
        String str = "none";
        switch (direction) {
        case ICON_LEFT:
            str = "left";
            break;
        case ICON_RIGHT:
            str = "right";
            break;
        case ICON_TOP:
            str = "top";
            break;
        case ICON_BOTTOM:
            str = "bottom";
            break;
        }
        Log.d(TAG, "HoverIconType : " + str);
    }
    
    /**
     * Calls a hidden InputMethodManager method; 0 is returned whenever the method is missing or
     * fails.
     */
    public static int secInputMethodManager_isAccessoryKeyboardState(InputMethodManager imm) {
        int accessoryState = 0;
        try {
        	Class <?> c = imm.getClass();
        	Method m= c.getDeclaredMethod("isAccessoryKeyboardState", null);
            accessoryState = (Integer) m.invoke(imm, null);
        } catch (Throwable e) {
            // 레지스터에서 메소드를 못찾을경우 Throwable 발생함.
            if (DEBUG)
                Log.d("S-DeviceUtils", e.getMessage());
        }
    
        return accessoryState;
    }
    
    /**
     * True only when the accessory state equals KEYBOARD_BT; a failed lookup reads as 0, so the
     * result is false.
     */
    public static boolean secInputMethodManager_isBlueToothKeyboard(InputMethodManager imm) {
        boolean result = false;
        try {
            if (secInputMethodManager_isAccessoryKeyboardState(imm) == KEYBOARD_BT) {
                result = true;
            }
        } catch (Exception e) {
            if (DEBUG)
                Log.d("DeviceUtils", e.getMessage());
        }
        return result;
    }

	/**
	 * Records the view for the delayed reset, then calls the hidden PointerIcon method: the
	 * drawable variant when an icon is given, and the fixed integer pair otherwise to restore the
	 * default.
	 */
	public static void setHoverIcon(View view, Drawable icon) {
		mView = view;
		Class<?> pointerIcon = null;
	
	    try {
	        pointerIcon = Class.forName("android.view.PointerIcon");
	        		if(icon != null){
					Method method = pointerIcon.getDeclaredMethod("setHoveringSpenIcon", int.class, Drawable.class);
					method.invoke(null, 0, icon);
				} else {
					Method method = pointerIcon.getDeclaredMethod("setHoveringSpenIcon", int.class, int.class);
					method.invoke(null, 1, -1);
				}
	
	    } catch (Exception e) {
	        Log.d("SamsungUtils", "Exception : " + e.toString());
	        e.printStackTrace();
	    }
	}
    
    /**
     * Returns true only when the key matches and the vendor clipboard call completes without
     * throwing.
     */
    public static boolean showClipboardIfClipboardKey(Context context, int keyCode, UtilMarker utilMarker) {
        boolean showClipboard = false;
        // 클립보드를 표시하는 삼성 전용 기능을 위한 분기문
        if (keyCode == SAMSUNG_KEYCODE_CLIPBOARD) {
            try {
                String clipboardClazz = "com.tf.thinkdroid.custom.hancomoffice.SamsungClipboard";
                Class<?> cls = Class.forName(clipboardClazz);
                Method method = cls.getDeclaredMethod("showClipboard", new Class[] { Context.class, UtilMarker.class });
                method.invoke(null, context, utilMarker);
                showClipboard = true;
            } catch (Throwable e) {
                // 레지스터에서 메소드를 못찾을경우 Throwable 발생함.
                if (DEBUG)
                    Log.d("S-DeviceUtils", e.getMessage());
            }
    
        }
        return showClipboard;
    }

    /**
     * Scrolls a view while the pen hovers at one of its edges.
     */
    public interface SPenHoverFlingListener {
        /**
         * Whether the view can still scroll by (vx, vy).
         */
        boolean isMoreScroll(float vx, float vy);

        /**
         * Called with the zone velocity; for example, vy is +hover_scroll_speed at the top edge
         * and the negative of that value at the bottom edge.
         */
        void onFling(float vx, float vy);
    }

    /**
     * Told when the pen leaves the edge zones and hover scrolling stops.
     */
    public interface SPenHoverFlingEndedListener {
        /**
         * Fires once each time the zone changes to none, whether from a hover exit, reaching the
         * end of scrolling, or moving out of the edges.
         */
        void onFlingEnded();
    }
}
