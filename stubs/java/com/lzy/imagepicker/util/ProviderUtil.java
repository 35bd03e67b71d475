// Stand-in for the lzy ImagePicker library: the authority of the app's FileProvider for picked
// files (widgets.ImageProvider is declared under it in the manifest).
package com.lzy.imagepicker.util;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
