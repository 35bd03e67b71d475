// Stand-in for the TalkingData ad tracking SDK (com.tendcloud.appcpa), which is not served: records nothing;
// getDeviceId gives an id derived from the device, the same on every call.
package com.tendcloud.appcpa;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TalkingDataAppCpa {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setVerboseLogDisable() {
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void onRegister(String accountId) {
    }

    public static void onLogin(String accountId) {
    }

    public static void onPlaceOrder(String accountId, Order order) {
    }

    public static void onOrderPaySucc(String accountId, String orderId, int amount, String currencyType, String payType) {
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
    }

    public static void onAddItemToShoppingCart(String itemId, String category, String name, int unitPrice, int amount) {
    }
}
