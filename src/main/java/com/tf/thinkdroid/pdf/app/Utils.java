/*
 * Static helpers for the PDF viewer: screen size and density checks, package version lookup, path
 * and string utilities, and the app's alert, about, brightness, color mode, properties and toast
 * dialogs. The methods share no fields of their own. The brightness helpers work together through
 * the Activity window's screenBrightness attribute and the Prefs store. Several methods cast the
 * given Context to Activity, so callers must pass an Activity. Resource ids are looked up by name
 * through ResourceHelper.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.render.ColorMode;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The DT_ constants are the only values getDeviceType returns; isPhone treats the two phone values
 * as phones.
 */
public class Utils {
    public static final int DT_PHONE_MDPI = 1;
    public static final int DT_PHONE_XHDPI = 2;
    public static final int DT_TABLET_7 = 3;
    public static final int DT_TABLET_10 = 4;
    
    /**
     * Converts a size in scaled pixels to physical pixels using the default display's metrics, so
     * the user's font scale is included. For example, 12 sp at density 2 with font scale 1 gives
     * 24 px. The cast means the context must be an Activity.
     */
    public static int calcScaledPixelSize(Context context, int size) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }
    
    /**
     * Reads FLAG_HARDWARE_ACCELERATED by reflection instead of naming the constant directly, and
     * sets it on the window. Returns true only on HONEYCOMB or later when the lookup and setFlags
     * succeed. Any exception is swallowed and gives false.
     */
    public static boolean enableHardwareAccelerationIfPossible(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<?> LP = Class.forName("android.view.WindowManager$LayoutParams");
                Field hwa = LP.getField("FLAG_HARDWARE_ACCELERATED");
                int FLAG_HARDWARE_ACCELERATED = hwa.getInt(null);
                activity.getWindow().setFlags(FLAG_HARDWARE_ACCELERATED, FLAG_HARDWARE_ACCELERATED);
                
                return true;
            } catch (Exception e) {
            }
        }
        
        return false;
    }
    
    /**
     * Splits a path into { directory, base name, extension } without the separators. For example,
     * "/sdcard/docs/report.pdf" gives "/sdcard/docs", "report", "pdf". With no separator the
     * directory is "".
     */
    public static String[] explodePathName(String pathName) {
        String[] parts = new String[3];
        int lastSlash = pathName.lastIndexOf(File.separatorChar);
        if (lastSlash != -1)
            parts[0] = pathName.substring(0, lastSlash); // dir
        else
            parts[0] = ""; // dir
        
        int lastDot = pathName.lastIndexOf('.');
        // A dot counts as an extension separator only if it comes after the first character of the
        // last path segment. So ".bashrc" keeps ".bashrc" as its base with an empty extension. In
        // "dir.d/file" the dot lies before the slash, so the base is "file".
        if (lastDot > lastSlash + 1) {
            parts[1] = pathName.substring(lastSlash + 1, lastDot); // base
            parts[2] = pathName.substring(lastDot + 1); // ext
        } else {
            parts[1] = pathName.substring(lastSlash + 1); // base
            parts[2] = ""; // ext
        }
        
        return parts;
    }
    
    /**
     * Returns this package's versionCode, or 1 if the package manager cannot find the package.
     */
    public static int getAppVersionCode(Context context) {
        int v = 1;
        
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            v = pi.versionCode;
        } catch (NameNotFoundException e) {
            // ignore for now
        }
        
        return v;
    }
    
    /**
     * Returns this package's versionName, or "?" if the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String v = "?";
        
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            v = pi.versionName;
        } catch (NameNotFoundException e) {
            // ignore for now
        }
        
        return v;
    }
    
    /**
     * Reads the window's current screenBrightness override. showBrightnessDlg keeps this value so
     * Cancel can restore it.
     */
    private static float getBrightness(Context context) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        return params.screenBrightness;
    }
    
    /**
     * Estimates the diagonal in inches as the pixel diagonal divided by density*160 pixels per
     * inch. For example, 1280x800 at density 1.0 gives about 1509/160 ≈ 9.4 in, which is
     * DT_TABLET_10. 800x480 at density 1.5 gives about 933/240 ≈ 3.9 in, which is a phone.
     */
    public static int getDeviceType(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        float nInchLength = m.density * 160f;
        double screenInch = Math.sqrt((double) (m.heightPixels * m.heightPixels) + m.widthPixels * m.widthPixels) / nInchLength;
        // Diagonals above 6.5 in and below 7.5 in count as 7-inch tablets, and anything larger as
        // 10-inch. Smaller screens are split only by whether the density is exactly 2.
        if (screenInch > 6.5) {
            if (screenInch < 7.5) {
                return DT_TABLET_7;
            } else {
                return DT_TABLET_10;
            }
        } else {
            if (m.density == 2) {
                return DT_PHONE_XHDPI;
            } else {
                return DT_PHONE_MDPI;
            }
        }
    }
    
    /**
     * True only when the system brightness mode is automatic. A missing setting is logged and
     * treated as manual.
     */
    public static boolean isAutoBrightnessEnabled(Context context) {
        boolean automatic = false;
        try {
            automatic = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
        
        return automatic;
    }
    
    /**
     * Below ECLAIR_MR1 the feature query is not used and multitouch is reported as present.
     */
    public static boolean isMultitouchSupported(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        }
        // Assume multitouch on older platforms
        return true;
    }
    
    public static boolean isPhone(Context context) {
        int type = getDeviceType(context);
        return (type == Utils.DT_PHONE_MDPI || type == Utils.DT_PHONE_XHDPI);
    }
    
    public static void performStartupChecks(Context context) {
    }
    
    /**
     * Loads the string resource named resourceKey and replaces every occurrence of from in it with
     * to.
     */
    public static String replace(Context context, String resourceKey, String from, String to) {
        Resources resources = context.getResources();
        String text = resources.getString(ResourceHelper.getStringId(resourceKey));
        return replace(text, from, to);
    }
    
    /**
     * Copies text piece by piece into the buffer, appending to in place of each non-overlapping
     * match of from. Scanning resumes just past each match, so replacing "aa" in "aaa" with "b"
     * gives "ba". A null text gives "".
     */
    public static String replace(String text, String from, String to) {
        StringBuffer result;
        String tmp;
        int i1, i2;
        int w;
        
        if (text == null)
            return "";
        
        w = from.length();
        
        result = new StringBuffer();
        
        i1 = 0;
        while (true) {
            i2 = text.indexOf(from, i1);
            if (i2 == -1) {
                result.append(text.substring(i1));
                break;
            }
            
            result.append(text.substring(i1, i2));
            result.append(to);
            i1 = i2 + w;
        }
        
        tmp = result.toString();
        
        return tmp;
    }
    
    /**
     * Replaces illegal characters in filename with underscore.
     * 
     * @param filename, original filename, possibly with illegal characters
     * @return the input string with illegal characters replaced with _ (underscore)
     */
    public static String sanitizeFilename(String filename) {
        // For example, "a:b/c?.pdf" becomes "a_b_c_.pdf". Dots and spaces are kept.
        return filename.replaceAll("[:\\\\/*?|<>]", "_");
    }
    
    /**
     * Changes brightness only for this Activity's window, by writing the screenBrightness
     * attribute back with setAttributes. The system setting is not touched.
     */
    public static void setBrightness(Context context, float brightness) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        window.setAttributes(params);
    }
    
    public static void showAboutDlg(final Context context) {
        // Only the system property value "enabled", in any case, shows the in-app layout. Any
        // other value, including the absent default, launches an external about activity instead.
        String policy = System.getProperty("com.seltatec.aboutdlgpolicy", "disabled");
        if (policy.equalsIgnoreCase("enabled")) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(ResourceHelper.getLayoutId("tfp_about"), null);
            
            TextView labelProduct = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_label_product"));
            // The product label's layout text holds a %s placeholder, which is filled with the app
            // name.
            labelProduct.setText(Utils.replace(labelProduct.getText().toString(), "%s", context.getResources().getString(
                    ResourceHelper.getStringId("tfp_app_name"))));
            
            TextView labelVersion = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_label_version"));
            labelVersion.setText(getAppVersionName(context));
            
            ((TextView) view.findViewById(ResourceHelper.getViewId("tfp_about_link_about"))).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) view.findViewById(ResourceHelper.getViewId("tfp_about_link_help"))).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) view.findViewById(ResourceHelper.getViewId("tfp_about_link_support"))).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) view.findViewById(ResourceHelper.getViewId("tfp_about_link_terms"))).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) view.findViewById(ResourceHelper.getViewId("tfp_about_link_privacy"))).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) view.findViewById(ResourceHelper.getViewId("tfp_about_link_acknowledgement"))).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) view.findViewById(ResourceHelper.getViewId("tfp_label_accord"))).setMovementMethod(LinkMovementMethod.getInstance());
            
            dialog.setView(view, 0, 0, 0, 0);
            dialog.show();
        } else {
            // The about activity is started by action name and receives the product name, version
            // name and icon resource id as extras. If no activity handles the action, the
            // exception text is shown in an alert instead.
            Intent intent = new Intent("com.tf.thinkdroid.common.activity.PdfAboutActivity");
            intent.putExtra("product", context.getResources().getString(ResourceHelper.getStringId("tfp_app_name")));
            intent.putExtra("version", getAppVersionName(context));
            intent.putExtra("iconid", ResourceHelper.getDrawableId("tfp_ic_app"));
            
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showAlertDlg(context, e.toString(), false);
            }
        }
    }
    
    /**
     * Resolves the message resource and hands the text to the String overload.
     */
    public static void showAlertDlg(final Context context, int messageId, final boolean finishOnCancel) {
        showAlertDlg(context, context.getResources().getString(messageId), finishOnCancel);
    }
    
    /**
     * Builds an alert titled with the app name and a single OK button.
     */
    public static void showAlertDlg(final Context context, String message, final boolean finishOnCancel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
        builder.setMessage(message);
        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK cancels rather than dismisses, so it also runs the cancel listener. With
                // finishOnCancel, both OK and Back finish the Activity.
                dialog.cancel();
            }
        });
        if (finishOnCancel) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((Activity) context).finish();
                }
            });
        }
        builder.show();
    }
    
    public static void showBrightnessDlg(final Context context) {
        // In automatic brightness mode the dialog is not shown, because a window override would
        // fight the system's own adjustment.
        if (isAutoBrightnessEnabled(context)) {
            Toast.makeText(context, "Unable to adjust brightness in auto-brightness mode", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ResourceHelper.getStringId("tfp_menu_brightness"));
            
            final float minBrightness = 0.12F;
            final float maxBrightness = 1.0F;
            final float defaultBrightness = 0.4F;
            final SeekBar seekBar = new SeekBar(context);
            // Seek bar progress runs from 0 to roughly 88, mapping to brightness 0.12 to 1.0.
            seekBar.setMax((int) ((maxBrightness - minBrightness) * 100));
            
            int p = Utils.calcScaledPixelSize(context, 12);
            seekBar.setPadding(p, p, p, p);
            // Keeps the window's brightness from before the dialog so Cancel can put it back.
            final float prevBrightness = getBrightness(context);
            float brightness = Prefs.getBrightness(context);
            // A negative stored preference is treated as unset. The fallback is the system
            // brightness (0 to 255) scaled to 0 to 1 and raised to at least 0.12, so 30/255 ≈
            // 0.118 becomes 0.12. If the setting is missing, the fallback is 0.4.
            if (brightness < 0) {
                brightness = defaultBrightness;
                try {
                    int light = Settings.System.getInt(((Activity) context).getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    brightness = Math.max(light / 255.0F, minBrightness);
                } catch (SettingNotFoundException e) {
                    brightness = defaultBrightness;
                }
            }
            // Applies the starting value at once, then sets the progress to match. For example,
            // 0.4 gives progress about 28, which the listener maps back to (28 + 12) / 100 = 0.40.
            setBrightness(context, brightness);
            seekBar.setProgress((int) ((brightness - minBrightness) * 100));
            
            // progress is the brightness in percent, offset by the 12% minimum
            seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The hard-coded 12 must stay equal to minBrightness * 100, or the preview and
                    // the saved value will drift from the range the bar was built with.
                    setBrightness(context, (progress + 12) / 100.0F);
                }
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The window already shows the chosen level from the listener, so OK only
                    // persists it.
                    Prefs.setBrightness(context, (seekBar.getProgress() + 12) / 100.0F);
                }
            });
            builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel undoes the live preview by restoring the brightness captured before
                    // the dialog opened.
                    setBrightness(context, prevBrightness);
                }
            });
            builder.setView(seekBar);
            
            builder.show();
        }
    }
    
    public static void showColorModeDlg(final Context context, final RenderView renderView) {
        Resources r = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(r.getString(ResourceHelper.getStringId("tfp_menu_display_mode")));
        final String[] items = {r.getString(ResourceHelper.getStringId("tfp_misc_original_display")), r.getString(ResourceHelper.getStringId("tfp_misc_positive_display")), r.getString(ResourceHelper.getStringId("tfp_misc_negative_display"))};
        // The dialog offers three fixed color modes and preselects the one equal to the renderer's
        // current mode. Any mode equal to neither preset shows as the original display.
        final CpdfRender pdfRender = renderView.getRenderState().pdfRender;
        final ColorMode colorMode = pdfRender.getColorMode();
        final ColorMode cmOriginal = new ColorMode();
        final ColorMode cmPositive = new ColorMode(Color.rgb(189, 181, 160), Color.rgb(33, 33, 33));
        final ColorMode cmNegative = new ColorMode(Color.rgb(25, 24, 22), Color.rgb(184, 179, 162));
        final int checkedItem;
        if (colorMode.equals(cmPositive)) {
            checkedItem = 1;
        } else if (colorMode.equals(cmNegative)) {
            checkedItem = 2;
        } else {
            checkedItem = 0;
        }
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing the already checked entry does nothing. Otherwise the render state's rc
                // is reset before the new mode is applied, and the view is invalidated so it
                // redraws with the new colors.
                if (which != checkedItem) {
                    renderView.getRenderState().rc.reset(true);
                    if (which == 0) {
                        pdfRender.setColorMode(cmOriginal);
                    } else if (which == 1) {
                        pdfRender.setColorMode(cmPositive);
                    } else {
                        pdfRender.setColorMode(cmNegative);
                    }
                    renderView.postInvalidate();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Fills the properties layout from the renderer's title, author, subject, keywords and
     * modification date. A null value leaves that row's layout text unchanged.
     */
    public static void showPropertiesDlg(Context context, final RenderState renderState) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceHelper.getLayoutId("tfp_properties"), null);
        
        TableLayout table = (TableLayout) view.findViewById(ResourceHelper.getViewId("tfp_prop_table"));
        // Column 1 may shrink, so long values wrap instead of widening the table past the dialog.
        table.setColumnShrinkable(1, true);
        
        TextView propertyTitle = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_prop_title"));
        String title = renderState.pdfRender.getTitle();
        if (title != null) {
            propertyTitle.setText(title);
        }
        
        TextView propertyAuthor = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_prop_author"));
        String author = renderState.pdfRender.getAuthor();
        if (author != null) {
            propertyAuthor.setText(author);
        }
        
        TextView propertySubject = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_prop_subject"));
        String subject = renderState.pdfRender.getSubject();
        if (subject != null) {
            propertySubject.setText(subject);
        }
        
        TextView propertyKeywords = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_prop_keywords"));
        String keywords = renderState.pdfRender.getKeywords();
        if (keywords != null) {
            propertyKeywords.setText(keywords);
        }
        
        TextView propertyModDate = (TextView) view.findViewById(ResourceHelper.getViewId("tfp_prop_modified"));
        GregorianCalendar cal = renderState.pdfRender.getModDate();
        if (cal != null) {
            Date date = new Date(cal.getTimeInMillis());
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);
            // Shows the date and time in the device's own short date and time formats, joined by a
            // space.
            propertyModDate.setText(android.text.format.DateFormat.getDateFormat(context).format(date) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date));
        }
        
        dialog.setTitle(ResourceHelper.getStringId("tfp_menu_properties"));
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setView(view);
        dialog.show();
    }
    
    public static void showUpdatesDlg(Context context) {
    }
    
    /**
     * Shows a short toast centered on screen rather than at the default bottom position.
     */
    public static void showWaitPageLoad(Context context) {
        Toast toast = Toast.makeText(context, ResourceHelper.getStringId("tfp_wait_page_load"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
