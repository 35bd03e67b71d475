package com.ixvolor.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen sizes and units, image URLs clipped to the width they are shown at, money text, and the
 * share panel, phone call and customer-service hand-over that many screens share.
 */
public class Utils {

    /**
     * The part of the screen width an image is shown at.
     */
    public enum ClipMode {
        FullScreenWidth(1), OneHalfScreenWidth(2), OneThirdScreenWidth(3), OneQuatarScreenWidth(4);

        private final int parts;

        ClipMode(int parts) {
            this.parts = parts;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPhoneDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The system's status bar height in pixels, 0 where the system names none.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The device's own IPv4 address (not loopback), or null when it has none.
     */
    public static String getClientIp() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces != null && interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }

    /**
     * The application's manifest meta-data value under key, as text; null when it is not there.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Whether the app's process is the one the user sees.
     */
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * The image CDN's URL for the image scaled to width pixels (Qiniu's imageView2 mode 2). A
     * missing URL stays as it is.
     */
    public static String clipImage(String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + "?imageView2/2/w/" + width;
    }

    /**
     * As clipImage(url, width), at the given quality (1-100).
     */
    public static String clipImage(String url, int width, int quality) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return clipImage(url, width) + "/q/" + quality;
    }

    public static String clipImage(String url, Context context, ClipMode clipMode) {
        return clipImage(url, getScreenWidth(context) / clipMode.parts);
    }

    /**
     * The image CDN's URL for the image cut to width x height pixels (imageView2 mode 1).
     */
    public static String clipImageViewByWH(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }

    /**
     * Loads the URL into the view with the Universal Image Loader that BaseApplication sets up.
     */
    public static void loadHttpImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * The picture as WEBP at quality 80 for upload (the keys end in .webp), scaled down to at most
     * 1440 px wide or else 2560 px high, in proportion. Every picture goes out as WEBP, whatever
     * its mime type. The bitmap that was compressed is recycled.
     */
    public static byte[] getBytes(Bitmap bitmap, float width, float height, String mimeType) {
        Bitmap image = bitmap;
        if (width > 1440) {
            image = Bitmap.createScaledBitmap(bitmap, 1440, (int) ((height / width) * 1440 + 0.5), false);
        } else if (height > 2560) {
            image = Bitmap.createScaledBitmap(bitmap, (int) ((width / height) * 2560 + 0.5), 2560, false);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(64);
        image.compress(Bitmap.CompressFormat.WEBP, 80, stream);
        if (!image.isRecycled()) {
            image.recycle();
        }
        return stream.toByteArray();
    }

    /**
     * Money as shown: two decimals rounded half up, thousands grouped: 1234.5 shows as 1,234.50.
     * An amount not yet loaded (null) shows as 0.00.
     */
    public static String numBigDecimalStatic(BigDecimal amount) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount == null ? BigDecimal.ZERO : amount);
    }

    public static String numStringStatic(String amount) {
        return numBigDecimalStatic(new BigDecimal(amount));
    }

    /**
     * An amount in fen, as the analytics events take it, converted exactly: 19.99 gives 1999.
     */
    public static int amountInFen(BigDecimal amount) {
        return amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * Money as the server takes it: two decimals rounded half up, without the grouping commas:
     * 1234.5 is sent as 1234.50.
     */
    public static String numBigDecimalStaticNodots(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Dials the customer service number, the string resource service_phone (looked up by name).
     */
    public static void phoneCall(Context context) {
        int id = context.getResources().getIdentifier("service_phone", "string", context.getPackageName());
        phoneCall(context, context.getString(id));
    }

    /**
     * Opens the dialer with the number, ready to call.
     */
    public static void phoneCall(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the signed-in user to the customer-service SDK, with the order the chat is about when
     * orderCode is not empty.
     */
    public static void upLoadUserInfo(Context context, String orderCode) {
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = SharePreferenceTools.getString(context, SharePreferenceTools.UID, "");
        List<Map<String, String>> data = new ArrayList<>();
        data.add(userInfoItem("real_name", SharePreferenceTools.getString(context, SharePreferenceTools.NICKNAME, "")));
        data.add(userInfoItem("mobile_phone", SharePreferenceTools.getString(context, SharePreferenceTools.PHONE_NUMBER, "")));
        data.add(userInfoItem("avatar", SharePreferenceTools.getString(context, SharePreferenceTools.AVATAR, "")));
        if (!TextUtils.isEmpty(orderCode)) {
            data.add(userInfoItem("order_code", orderCode));
        }
        userInfo.data = GsonTools.createGsonString(data);
        Unicorn.setUserInfo(userInfo);
    }

    private static Map<String, String> userInfoItem(String key, String value) {
        Map<String, String> item = new HashMap<>();
        item.put("key", key);
        item.put("value", value);
        return item;
    }

    /**
     * The chat's look for this user: the user's own messages carry the user's avatar. The intent
     * (an empty one at every call) is not read.
     */
    public static void upYSFOptions(Context context, Intent intent) {
        YSFOptions options = new YSFOptions();
        options.uiCustomization = new UICustomization();
        options.uiCustomization.rightAvatar = SharePreferenceTools.getString(context, SharePreferenceTools.AVATAR, "");
        Unicorn.updateOptions(options);
    }

    /**
     * Opens the share panel over the activity's content: WeChat friends, WeChat moments and cancel
     * above a dimmed mask. It is tagged Constants.SHARE_CONTAINER, and removeShareContainer closes
     * it. An activity that implements UMShareListener gets the result; for any other the result is
     * a toast.
     */
    public static void share(Context context, final String title, final String desc, final UMImage image, final String url) {
        final Activity activity = (Activity) context;
        removeShareContainer(activity);
        final UMShareListener listener = activity instanceof UMShareListener
                ? (UMShareListener) activity : toastShareListener(activity);

        FrameLayout container = new FrameLayout(activity);
        container.setTag(Constants.SHARE_CONTAINER);
        View mask = new View(activity);
        mask.setBackgroundColor(Color.BLACK);
        mask.setAlpha(0.7f);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShareContainer(activity);
            }
        });
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
        String[] names = {"微信好友", "微信朋友圈"};
        for (int i = 0; i < platforms.length; i++) {
            final SHARE_MEDIA platform = platforms[i];
            panel.addView(sharePanelItem(activity, names[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeShareContainer(activity);
                    new ShareAction(activity).setPlatform(platform).setCallback(listener).withText(desc)
                            .withTitle(title).withTargetUrl(url).withMedia(image).share();
                }
            }));
        }
        panel.addView(sharePanelItem(activity, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShareContainer(activity);
            }
        }));
        container.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(container);
    }

    /**
     * The share flag's meaning is given by no caller (the two that pass it pass false); it is not
     * read.
     */
    public static void share(Context context, String title, String desc, UMImage image, String url, boolean flag) {
        share(context, title, desc, image, url);
    }

    private static TextView sharePanelItem(Activity activity, String text, View.OnClickListener onClickListener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        int padding = dip2px(activity, 15);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(onClickListener);
        return item;
    }

    private static UMShareListener toastShareListener(final Activity activity) {
        return new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(activity, "分享成功~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    /**
     * Closes the share panel; false when none is open.
     */
    public static boolean removeShareContainer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View container = content.findViewWithTag(Constants.SHARE_CONTAINER);
        if (container == null) {
            return false;
        }
        content.removeView(container);
        return true;
    }
}
