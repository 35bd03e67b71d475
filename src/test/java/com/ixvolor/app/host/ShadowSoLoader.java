package com.ixvolor.app.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host adaptation for Robolectric: Fresco's SoLoader looks for the app's native library folder
 * (ApplicationInfo.nativeLibraryDir), which a device fills in and Robolectric leaves null. The JVM
 * host loads no Android .so files anyway, so initialising SoLoader does nothing here.
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
