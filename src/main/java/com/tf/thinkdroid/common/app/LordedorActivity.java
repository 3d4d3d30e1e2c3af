/*
 * Base activity that gates its subclasses on the storage permissions listed by PermissionUtils.
 * Each onStart checks them: if all are granted it calls the onCreateBeWraped hook, otherwise
 * checkPermissions either asks the system through a reflected requestPermissions call or starts
 * the CHECK_PERMISSION activity so the user can grant them there. A private preferences file
 * records which permissions have had a request result, and that record steers
 * shouldShowRequestPermissionRationale toward the system dialog on a first request. Results are
 * broadcast by notifyPermissionsAreGranted, and a copy started with the isDummy extra skips the
 * onCreate checks and finishes itself when done.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tf.thinkdroid.common.util.PermissionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class LordedorActivity extends Activity{
    
    protected static final int REQUEST_CHECK_PERMISSION = 0x20033;
    private boolean isShowingCheckPermissionDialog = false;
    
    public static final int REQUEST_CODE_CHECK_PERMISSION   = 0x2A711;
    public static final int REQUEST_CODE_CHECK_PERMISSION_ON_CREATE_TIME   = 0x2A712;
    public static final int REQUEST_CODE_CHECK_PERMISSION_ACTION   = 0x2A713;
    
    public int getResourceId(final String name, final String defType, final String defPack) {
        return getResources().getIdentifier(name, defType, defPack);
    }
    
    /**
     * Set before the reflected request and reset in onRequestPermissionsResult, so only one system
     * permission request is sent at a time.
     */
    private boolean isDialogShowing = false;
    
    /**
     * Throws IllegalArgumentException if PermissionUtils.filterRequestedPermissions returns null
     * or an array of a different length than the request; otherwise returns the PermissionUtils
     * grant results for the requested permissions.
     */
    protected int[] checkRuntimePermissions(String[] requestPermissions, final int requestCode) {
        String[] permissions = PermissionUtils.filterRequestedPermissions(this, requestPermissions);
        if (permissions == null || requestPermissions == null ||
                permissions.length != requestPermissions.length){
            throw new IllegalArgumentException("Use invalid permissions. Check your AndroidManifest.xml");
        }
        
        return  PermissionUtils.checkPermissions(this, requestPermissions);
    }
    
    /**
     * Filters the storage permission list before checking, and always asks for the settings intent
     * to carry the missing list (needWrapper true).
     */
    protected void startcheckCorePermissionActivity(boolean won) {
        String [] permission = PermissionUtils.filterRequestedPermissions(this, PermissionUtils.storagePermissions
                .toArray(new String[PermissionUtils.storagePermissions.size()]));
        startPermissionActivity(won, true, permission);
    }
    
    protected void startPermissionActivity(boolean won, boolean needWrapper, String[] permissions) {
        checkPermissions(won, needWrapper, true, permissions);
    }
    
    /**
     * True only when the launching intent carries isDummy set to true; a missing intent or extra
     * counts as false.
     */
    private boolean isDummy() {
        return getIntent() != null && getIntent().getBooleanExtra("isDummy", false);
    }
    
    public boolean isDialogActivity() {
        return false;
    }

    /**
     * The broadcast intent has no action or component, only the permissions and grantResults
     * arrays as extras; it is sent only when resultIsSuccess is true, and grantResults may contain
     * denials.
     */
    protected void notifyPermissionsAreGranted(boolean resultIsSuccess, String[] permissions, int[] grantResults) {
        Intent intent = new Intent();
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        if (resultIsSuccess) {
            sendBroadcast(intent);
        }
    }
    
    /**
     * Example: permissions {A, B} with results {GRANTED, DENIED} leave requirePermissions = [B]
     * and go to updateMessage; if every result is granted, an empty array included, the activity
     * broadcasts and finishes.
     */
    private void checkPermissions(boolean won, boolean needWrapper, boolean resultIsSuccess, String[] permissions) {
        int[] grantResults = PermissionUtils.checkPermissions(this, permissions);
        
        ArrayList<String> requirePermissions = new ArrayList<String>();
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                requirePermissions.add(permissions[i]);
            }
        }
        if (allGranted) {
            notifyPermissionsAreGranted(resultIsSuccess, permissions, grantResults);
            
            finish();
        } else {
            updateMessage(needWrapper, requirePermissions);
        }
    }
    
    private void updateMessage(boolean needWrapper, ArrayList<String> requirePermissions) {
        String[] arrayOfPermissions = requirePermissions.toArray(new String[requirePermissions.size()]);
        
        // A true answer sends the system request with request code 1234; false starts the settings
        // activity instead.
        if (shouldShowRequestPermissionRationale(arrayOfPermissions)) {
            requestRuntimePermissions(arrayOfPermissions, 1234); // request runtime permission
        } else {
            startGotoSettingsActivity(needWrapper, requirePermissions);
        }
    }

    private void startGotoSettingsActivity(boolean needWrapper, ArrayList<String> requirePermissions) {
        try {
            // Restricted to this app's own package; isResumeable mirrors isNotResumeable, and the
            // missing list is attached only when needWrapper is true.
            Intent intent = new Intent("com.tf.intent.action.CHECK_PERMISSION");
            intent.setPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("isResumeable", !isNotResumeable());
            if (needWrapper) {
                intent.putExtra("requirePermissions", requirePermissions);
            }
            // A RESULT_CANCELED reply to this request finishes the activity in onActivityResult.
            startActivityForResult(intent, REQUEST_CHECK_PERMISSION);
        } catch (ActivityNotFoundException e) {
            Log.e("RequestPermission", e.getMessage());
        }
    }
    
    private void requestRuntimePermissions(String[] permissions, final int requestCode) {
        if(permissions == null || permissions.length == 0) {
           return ; 
        }
        // Runtime requests are made only from API level M upward and only when the app also
        // targets M or higher; otherwise nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                if(!isDialogShowing) {
                    isDialogShowing = true;
                    // Looked up on the runtime class; getMethod finds the public
                    // requestPermissions that every subclass inherits from Activity.
                    Method method = getClass().getMethod("requestPermissions", String[].class, int.class);
                    method.invoke(this, new Object[] { permissions, requestCode });
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean shouldShowRequestPermissionRationale(String[] permissions) {
        boolean shouldShowRequestPermissionRationale = true;
        try {
            // first call shouldShowRequestPermissionRationale
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            // Each pass overwrites the flag, so after the loop it holds the platform's answer for
            // the last permission; with an empty array it stays true.
            for (String permission : permissions) {
                shouldShowRequestPermissionRationale = (Boolean)method.invoke(this, permission);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        
        SharedPreferences pref = getSharedPreferences(PREF_PERMISSION, MODE_PRIVATE);
        // Any permission whose stored flag is still true, the default for one never recorded by
        // onRequestPermissionsResult, forces the result to true. Example: a never-asked permission
        // yields true and the system dialog; once its flag is stored false, the platform's answer
        // decides.
        for (String permission : permissions) {
            pref.getBoolean(permission, true);
            
            if(pref.getBoolean(permission, true)) {
                shouldShowRequestPermissionRationale = true;
            }
    
        }
        return shouldShowRequestPermissionRationale;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancellation from the CHECK_PERMISSION activity finishes this activity; other
        // results and request codes pass through.
        if (requestCode == REQUEST_CHECK_PERMISSION && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDummy()) {
            // skip check
        } else {
            // isDialogActivity is false in this class; a subclass that returns true is finished
            // here when any storage permission is missing.
            if(isDialogActivity()) {
                int[] result =  PermissionUtils.checkPermissions(this, PermissionUtils.storagePermissions.toArray(new String[PermissionUtils.storagePermissions.size()]));
                boolean premitted = PermissionUtils.allGranted(result);
                if(!premitted){
                    finish();
                }
            }
            
            // A non-resumable activity without permissions hands over to a dummy LordedorActivity.
            // That dummy runs the request and then finishes itself.
            if(isNotResumeable()){
                // Base isNotResumeable returns isDummy(), which is false inside this branch, so
                // this handover only happens in a subclass that overrides isNotResumeable.
                int[] result =  PermissionUtils.checkPermissions(this, PermissionUtils.storagePermissions.toArray(new String[PermissionUtils.storagePermissions.size()]));
                boolean premitted = PermissionUtils.allGranted(result);
                if(!premitted){
                    Intent intent = new Intent(this, LordedorActivity.class);
                    intent.putExtra("isDummy", true);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
    
    protected boolean isNotResumeable(){
        return isDummy();
    }

    /**
     * Hook for subclasses, called from onStart when all storage permissions are granted and from
     * onRequestPermissionsResult after a full grant, so it can run more than once per instance.
     */
    protected void onCreateBeWraped(Bundle savedInstanceState){

    }

    /**
     * Preferences file holding one boolean per permission name; false means a request result for
     * that permission has been received.
     */
    private static final String PREF_PERMISSION = "permission2.pref";
    
    private static final String KEY_IS_DIALOG_MODE = "isDialogMode";

    private static final String IS_NOT_RESUMEABLE = "isNotResumeable";
    
    private static final int ACTION_ID_CHECK_CORE_PERMISSION = 0;
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // allPermissionsResult and allGranted are computed the same way; an empty grantResults
        // leaves both true and takes the granted path.
        boolean allPermissionsResult = true;
        
        for(int permissionPerResult : grantResults) {
            if(permissionPerResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsResult = false;
            }
        }
        
        isDialogShowing = false;
        
        SharedPreferences pref = getSharedPreferences(PREF_PERMISSION, MODE_PRIVATE);
        for(String permission : permissions) {
            // Each permission gets its own editor and synchronous commit, marking it as already
            // asked for shouldShowRequestPermissionRationale.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(permission, false).commit();
        }
        
        // Broadcast goes out for every result, partial denials included.
        notifyPermissionsAreGranted(true, permissions, grantResults);
     // recalculate
        ArrayList<String> requirePermissions = new ArrayList<String>();
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                requirePermissions.add(permissions[i]);
            }
        }
        
        if(allPermissionsResult || allGranted){
            // A dummy copy is finished, yet onCreateBeWraped still runs on it in this same call.
            if (isDummy()) {
                finish();
            }
            onCreateBeWraped(null);
        }else{
            // Only the denied permissions are re-examined: a false answer starts the settings
            // activity with that list, a true answer just finishes.
            boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(requirePermissions.toArray(new String[requirePermissions.size()]));
            if (!shouldShowRequestPermissionRationale) {
                startGotoSettingsActivity(true, requirePermissions);
                if (isDummy()) {
                    finish();
                }
            } else {
                finish();
            }
        }

    }
    
    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back with all permissions granted calls onCreateBeWraped
        // again.
        String[] permissions =  PermissionUtils.storagePermissions.toArray(new String[PermissionUtils.storagePermissions.size()]);

        // Throws IllegalArgumentException if any storage permission is filtered out by
        // PermissionUtils.
        int[] grantResults = checkRuntimePermissions(permissions, REQUEST_CODE_CHECK_PERMISSION_ON_CREATE_TIME);
        ArrayList<String> requirePermissions = new ArrayList<String>();
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                requirePermissions.add(permissions[i]);
            }
        }
        
        if(allGranted){
            onCreateBeWraped(null);
        }else{
            startcheckCorePermissionActivity(true);
        }
    }
}
