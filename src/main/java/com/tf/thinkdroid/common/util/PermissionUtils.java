/*
 * Reports whether dangerous permissions are granted, choosing the check by device API level and
 * the app's target SDK. It uses runtime checkSelfPermission through reflection, app-op state for
 * older targets on newer devices, or the package manager on older devices. Each result array is
 * index-aligned with the input permissions, and allGranted reduces it to one boolean.
 * filterRequestedPermissions narrows a request list to the permissions the manifest declares.
 */
package com.tf.thinkdroid.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A library set routines for the Android Dangerous permission, introduced in Android M.(API 23)
 */
public final class PermissionUtils {

    /**
     *  check permissions are granted or not, use checkSelfPermission when target SDK >= 23 and use AppOpsManager when target SDK < 23.
     *
     * @param context to check permission
     * @param permissions to check
     * @return each index of the array means each index of input permissions, value of array means permission is granted(0) or not(-1).
     */
    @SuppressWarnings("ResourceType")
    public static int[] checkPermissions(Activity context, String[] permissions) {


        int[] permissionsGrantResults = new int[permissions.length];

        // On an API 23+ device, apps that target 23+ get runtime grants, so checkSelfPermission is
        // used. For older targets, permissions are granted at install, so the app-op state is
        // checked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // during here, run only an API 23(M) or later.
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                permissionsGrantResults = checkSelfPermissions(context, permissions);
            } else {
                permissionsGrantResults = new int[permissions.length];
                List<String> permissionToOps = new ArrayList<String>();
                for (int i=0; i<permissions.length; i++){
                    permissionsGrantResults[i] = checkPermissionOp(context, permissions[i]);
                }
            }
        } else {
            // Below API 23, grants are install-time only, and the package manager reports them per
            // package name.
            for (int i=0; i<permissions.length; i++){
                permissionsGrantResults[i] = context.getPackageManager().checkPermission(permissions[i], context.getPackageName());
            }
        }
        return permissionsGrantResults;
    }

    /**
     * Both AppOpsManager methods are looked up by reflection. permissionToOp is invoked with a
     * null receiver because it is static. The int from noteProxyOp is an app-op mode and is
     * returned unchanged, so MODE_ALLOWED (0) reads as PERMISSION_GRANTED in allGranted.
     */
    private static int checkPermissionOp(Activity activity, String permission){
        int result = PackageManager.PERMISSION_DENIED;
        try {
            Method permissionToOp = AppOpsManager.class.getMethod("permissionToOp", String.class);
            Method noteProxyOp = AppOpsManager.class.getMethod("noteProxyOp", String.class, String.class);
            String op =  (String) permissionToOp.invoke(null, permission);

            if (op != null){
                result = ((Integer)noteProxyOp.invoke((AppOpsManager)activity.getSystemService(Context.APP_OPS_SERVICE)
                                        , op, activity.getPackageName())).intValue();
            } else {
                // When no app-op maps to the permission, GET_ACCOUNTS counts as granted and any
                // other permission as denied.
                if (permission.equals(Manifest.permission.GET_ACCOUNTS)){
                    result = PackageManager.PERMISSION_GRANTED;
                } else {
                    result = PackageManager.PERMISSION_DENIED;
                }
            }
        } catch (NoSuchMethodException e) {
            // On any reflection failure, result keeps its initial PERMISSION_DENIED value.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * check all array values are granted or not
     * @param permissions or AppOps check result
     */
    public static boolean allGranted(int[] permissions){
        // An empty array yields true. The loop stops at the first entry that is not
        // PERMISSION_GRANTED, so {0, -1, 0} gives false after two steps.
        boolean result = true;
        for (int permission : permissions) {
            if (permission != PackageManager.PERMISSION_GRANTED){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * A one-element unmodifiable list. Calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public final static List<String> storagePermissions = Collections.unmodifiableList(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE));


    /**
     * call android M(API 23) method checkSelfPermission through java reflection api.
     * @param context
     * @param permissions to check
     * @return checkSelfPermission method results of each permissions.
     */
    private static int[] checkSelfPermissions(Activity context, String[] permissions) {
        int[] permissionsGrantResults = new int[permissions.length];
        try {
            // getMethod finds public methods on the context's runtime class, including inherited
            // ones.
            Method checkSelfPermission = context.getClass().getMethod("checkSelfPermission", java.lang.String.class);
            for (int i=0; i<permissions.length; i++){
                permissionsGrantResults[i] = ((Integer)checkSelfPermission.invoke(context, permissions[i])).intValue();
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return  permissionsGrantResults;
    }

    private static boolean contains(Object[] elements, Object element){
        boolean result = false;
        for (Object aElement : elements) {
            // Compares with null-safe equality, so a null element matches only a null entry.
            if (aElement == null ? element == null : (element != null && aElement.equals(element))){
                    result = true;
                break;
            }
        }
        return  result;
    }

    /**
     * Keeps the input permissions that appear in the manifest's requested list, in input order and
     * with duplicates kept. For example, {CAMERA, WRITE_EXTERNAL_STORAGE} with only
     * WRITE_EXTERNAL_STORAGE declared yields {WRITE_EXTERNAL_STORAGE}. If the package lookup fails
     * or the manifest requests nothing, the result is an empty array.
     */
    public static String[] filterRequestedPermissions(Context context, String[] permissions){
        String[] requestedPermissions = null;
        try {
            requestedPermissions = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ArrayList<String> requestedPermissionList = new ArrayList<String>();

        if (requestedPermissions != null){
            for (String permission: permissions){
                if (contains(requestedPermissions, permission)){
                    requestedPermissionList.add(permission);
                }
            }
        }
        return  requestedPermissionList.toArray(new String[requestedPermissionList.size()]);
    }
}
