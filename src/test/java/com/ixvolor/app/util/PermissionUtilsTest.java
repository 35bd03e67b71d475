/*
 * Walks PermissionUtils through a storage-permission request and its possible results. A request
 * only records the ask. A denial is silent or shows a toast depending on the last argument, and
 * only a grant calls onPermissionGranted with the request code. Once the permission is already
 * held, a request calls the callback at once.
 */
package com.ixvolor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionUtilsTest {

    @Test
    public void theStoragePermissionIsAskedForAndOnlyItsGrantGoesOnToTheDownload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> granted = new ArrayList<>();
        PermissionUtils.PermissionGrant grant = new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                granted.add(requestCode);
            }
        };

        PermissionUtils.requestPermission(activity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, grant);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(0, granted.size());

        // With the final argument false a denial is silent; the next call, with true, shows the
        // "没有获得所需权限，无法继续" toast.
        PermissionUtils.requestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED}, grant, false);
        assertEquals(0, granted.size());
        assertNull(ShadowToast.getLatestToast());
        PermissionUtils.requestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED}, grant, true);
        assertEquals("没有获得所需权限，无法继续", ShadowToast.getTextOfLatestToast());

        PermissionUtils.requestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED}, grant, true);
        assertEquals(1, granted.size());
        assertEquals(PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, (int) granted.get(0));

        // With the permission granted, the request needs no dialog and calls the callback
        // directly, raising the count from 1 to 2.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils.requestPermission(activity, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, grant);
        assertEquals(2, granted.size());
    }
}
