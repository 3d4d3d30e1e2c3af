/*
 * Static helpers for the file manager cover several jobs: naming the product for an extension
 * through string resources, rejecting reserved characters in file names, loading and testing
 * path-prefix hiding rules from an asset, formatting dates and times, building the
 * directory-chooser intent, handling partial wake locks and recording whether any activity can
 * view HWP files. State lives in static fields shared by every caller: the hidden-rule list and
 * the cached date and time formats. So isHiddenFile reports false until initHiddenFileRules has
 * loaded rules, and formatDateAndTime fills its formats on first use.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ManagerUtils {

    /**
     * Characters rejected anywhere in a name by isValidFileName, newline included.
     */
    private static final char[] ILLEGAL_CHARACTERS = {'/', '\\', ':', '*', '?', '"', '<', '>', '|', '\n'};
    private static final String HIDDEN_RULES_FILENAME = "hidden_rules.txt";
    private static final String EXTERNAL_STORAGE_TAG = "@@EXTERNAL_STORAGE@@";
    
    private static DateFormat dateFormat;
    private static DateFormat timeFormat;
    /**
     * Null until initHiddenFileRules reads the asset successfully; a later failed read keeps
     * whatever list was loaded before.
     */
    private static ArrayList<String> hiddenRules = null;

    /**
     * Read once when the class loads and substituted for the storage tag in every rule.
     */
    private static String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
    
    /**
     * Write, calc and show extensions are tried in that order, and null comes back when none of
     * them claims ext.
     */
    public static String getProductName(String ext, Context context) {
        if(ProductUtils.isWriteExtension(ext)) {
            return context.getString(R.string.app_tfwrite);
        } else if(ProductUtils.isCalcExtension(ext)) {
            return context.getString(R.string.app_tfcalc);
        } else if(ProductUtils.isShowExtension(ext)) {
            return context.getString(R.string.app_tfshow);
        }
        return null;
    }
    
    public static boolean isValidSuiteLicense(Context context) {
        String bundleKey = "";
        if (bundleKey != null && !bundleKey.equalsIgnoreCase("")) {
            return existPackageDirectory(bundleKey);
        } else {
            return true;
        }
    }
    
    public static boolean isValidWriteLicense(Context context) {
        String bundleKey = ""; 
        if (bundleKey != null && !bundleKey.equalsIgnoreCase("")) {
            return existPackageDirectory(bundleKey);
        } else {
            return true;
        }
    }
    
    public static boolean isValidCalcLicense(Context context) {
        String bundleKey = ""; 
        if (bundleKey != null && !bundleKey.equalsIgnoreCase("")) {
            return existPackageDirectory(bundleKey);
        } else {
            return true;
        }
    }
    
    public static boolean isValidShowLicense(Context context) {
        String bundleKey = ""; 
        if (bundleKey != null && !bundleKey.equalsIgnoreCase("")) {
            return existPackageDirectory(bundleKey);
        } else {
            return true;
        }
    }
    
    private static boolean existPackageDirectory(String bundleKey) {
        File defaultDir = Environment.getDataDirectory();
        StringBuilder dataUrl = new StringBuilder("/data/");
        dataUrl.append(bundleKey);
        File f = new File(defaultDir, dataUrl.toString());
        return f.exists() ? true : false;
    }
    
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    
    /**
     * @param fileName
     * @return returns <code>true</code> if the <code>filename</code> is valid otherwise <code>false</code>
     */
    public static boolean isValidFileName(String fileName) {
        // Null and empty names fail before the character scan; for example "report:v2" then fails
        // on ':' while "report v2" passes.
        if (fileName == null || fileName.equals("")) {
            return false;
        }

        for (char ch : ILLEGAL_CHARACTERS) {
            if (fileName.indexOf(ch) > -1) {
                return false;
            }
        }

        return true;
    }
    
    public static void initHiddenFileRules(Context context){
        
        ArrayList<String> list = new ArrayList<String>();
        StringBuffer stringBuffer = new StringBuffer();
        
        try {
            InputStream inputStream = context.getAssets().open(HIDDEN_RULES_FILENAME);
            
            for (;;) {
                int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                // Each byte read becomes one char, so the asset is taken byte for byte with no
                // charset decoding.
                stringBuffer.append((char) read);
            }
            
            String strRules = stringBuffer.toString();
            strRules = strRules.replaceAll(EXTERNAL_STORAGE_TAG, EXTERNAL_STORAGE_PATH);
            
            // StringTokenizer skips empty tokens, so blank lines in the asset add no rule.
            StringTokenizer tokenizer = new StringTokenizer(strRules, "\n");
            while(tokenizer.hasMoreTokens()) {
                list.add(tokenizer.nextToken());
            }
            // The new list replaces the old one only after the whole asset has been read, so an
            // IOException midway leaves the previous rules in force.
            hiddenRules = list;
            
        } catch(IOException e){
            // rules file unreadable: keep the current rules
        }
        
    }
    
    public static boolean isHiddenFile(String fullPath){
        boolean isHidden = false;
        
        // With no rules loaded, nothing is hidden.
        if(hiddenRules == null) return isHidden;
        
        Iterator<String> it = hiddenRules.iterator();
        while(it.hasNext()){
           String rule = it.next();
           
           // This is a plain string prefix match: a rule "/x/Android" hides "/x/Android/data" and
           // also "/x/AndroidFoo".
           if(fullPath.startsWith(rule)){
               isHidden = true;
               break;
           }
        }
        
        return isHidden;
    }
    
    /**
     * The formats follow the user's date and time settings as seen through the given context, and
     * they stay cached until this is called again.
     */
    public static void initDateTimeFormat(Context context){
        dateFormat = android.text.format.DateFormat.getDateFormat(context);
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    }
    
    public static String formatDateAndTime(Context context, Date date) {
        // Lazy setup on the first call; later calls reuse the cached formats whatever context they
        // pass.
        if(dateFormat == null || timeFormat == null){
            initDateTimeFormat(context);
        }
        String dateTmp = dateFormat.format(date); 
        String timeTmp = timeFormat.format(date);

        return dateTmp + " " + timeTmp;
    }
    
    public static Intent createIntentForDiectoryChooser(String tag, String title) {
        // The chooser is reached only through this custom action, with the tag and title carried
        // as the "dir_tag" and "title" extras.
        Intent intent = new Intent("com.tf.intent.action.CHOOSE_DIRECTORY");
        intent.putExtra("dir_tag", tag);
        intent.putExtra("title", title);
        
        return intent;
    }
    
    public static PowerManager.WakeLock createWakeLock(Context context, String lockTag) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen may go off; the caller acquires
        // and releases it through the two helpers below.
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockTag);
    }
    
    public static void acquireWakeLock(PowerManager.WakeLock wakeLock){
        // A lock that is already held is not acquired again, so under the platform's default
        // reference counting a single release frees it.
        if(wakeLock.isHeld() == false){
            wakeLock.acquire();
        }
    }
    
    public static void releaseWakeLock(PowerManager.WakeLock wakeLock){
        Log.i("com.tf.thinkdroid", "release wakelock");
        // Releasing only when held avoids the runtime exception that releasing an unheld
        // reference-counted lock throws.
        if(wakeLock.isHeld()){
            wakeLock.release();
        }
    }
    
    public static void updateIsInstalledHWPViewer(Context context) {
        boolean isInstalledHWPViewer = false;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setType("application/hwp");
        PackageManager packageManager = context.getPackageManager();
        // Any activity that answers ACTION_VIEW for "application/hwp" counts as an installed
        // viewer; the result goes to ManagerPreferences rather than being returned.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(i, 0);
        isInstalledHWPViewer = apps.size() > 0 ? true : false;
        ManagerPreferences.getInstance(context).setIsInstalledHWPViewer(isInstalledHWPViewer);
    }
}
