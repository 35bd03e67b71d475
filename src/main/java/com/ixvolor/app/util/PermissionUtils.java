package com.ixvolor.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runtime permissions by request code. requestPermission asks for the code's permission, or calls
 * the grant at once when it is already held; the activity hands its onRequestPermissionsResult to
 * requestPermissionsResult, which calls the grant when everything asked for was granted.
 */
public class PermissionUtils {
    /**
     * Storage that the update download is written to. Screens check this code as
     * WRITE_EXTERNAL_STORAGE_REQUEST_CODE.
     */
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Indexed by request code.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        String permission = PERMISSIONS[requestCode];
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * When a permission was refused, showDeniedTip tells the user with a toast that the step
     * cannot go on; otherwise the refusal passes silently.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant, boolean showDeniedTip) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            grant.onPermissionGranted(requestCode);
        } else if (showDeniedTip) {
            Toast.makeText(activity, "没有获得所需权限，无法继续", Toast.LENGTH_SHORT).show();
        }
    }
}
