/*
 * Checks and requests runtime permissions with a guard on Android 6.0 (API 23, M), below which
 * permissions are granted at install time: there the check always returns true and both request
 * methods return without asking. The request codes are passed through to the activity's permission
 * result callback so it can tell requests apart.
 */
package com.sydetro.photoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionManager {

    public static int WRITE_EXTERNAL_STORAGE_REQUEST = 0;
    public static int CAMERA_REQUEST = 1;
    public static int READ_WRITE_EXTERNAL_STORAGE_REQUEST = 2;

    public static boolean checkPermission(Context activity, String permission) {

        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // No request is made below M, so no result callback arrives either.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
