/*
 * Receives push messages from the Umeng SDK, turns each JSON body into a UMessage, builds an
 * Intent for where a tap should lead and posts it as a system notification. onMessage chooses the
 * target: a custom field starting with the ixvolor scheme is opened as a view URI. Otherwise
 * after_open selects an activity class with extras, a web URL or MainActivity. showNotification
 * then wraps that Intent in a PendingIntent and shows the message's title, text and ticker.
 */
package com.ixvolor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpushService extends UmengMessageService {

    private final static String TAG = "ZYL";
    //本地uri
    private static final String LOCOLURI = "ixvolor://m.ixvolor.com/";

    //友盟推送通知处理，通过uri把各个页面跳转的逻辑和通知统一处理
    @Override
    public void onMessage(Context context, Intent intent) {
        // An empty or missing body produces no notification; a body that is not valid JSON is
        // caught below and only printed.
        String message = intent.getStringExtra("body");
        try {
            LogUtil.i(TAG, "message=" + message);
            if (!TextUtils.isEmpty(message)) {

                UMessage umessage = new UMessage(new JSONObject(message));
                LogUtil.i(TAG, "after_open = " + umessage.after_open);
                //实例化intent
                Intent targetIntent = new Intent();
                //判断自定义内容
                if (umessage.custom.startsWith("ixvolor://")) {
                    targetIntent.setAction(Intent.ACTION_VIEW);
                    targetIntent.setData(Uri.parse(umessage.custom));
                } else {
                    LogUtil.i(TAG, "activity = " + umessage.activity);

                    // The three after_open checks are separate ifs, but they compare against
                    // distinct strings, so at most one matches; an unknown value leaves the Intent
                    // with no target.
                    if (umessage.after_open.equals("go_activity")) {
                        if (umessage.extra != null && umessage.extra.size() > 0) {
                            for (Map.Entry<String, String> entry : umessage.extra.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                targetIntent.putExtra(key, value);
                            }
                        }

                        try {
                            // The activity name comes from the message; if no such class exists
                            // the tap falls back to MainActivity, keeping the extras already
                            // copied.
                            Class<?> clazz = Class.forName(umessage.activity);
                            targetIntent.setClass(context, clazz);
                        } catch (ClassNotFoundException e) {
                            targetIntent.setClass(context, MainActivity.class);
                        }

                    }
                    if (umessage.after_open.equals("go_url")) {
                        Uri uri = Uri.parse(umessage.url);
                        targetIntent.setAction(Intent.ACTION_VIEW);
                        targetIntent.setData(uri);
                    }
                    if (umessage.after_open.equals("go_app")) {
                        targetIntent.setClass(context, MainActivity.class);
                    }
                }
                // The new-task flag is needed because the Intent is started from a notification
                // rather than from an existing activity.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showNotification(context, umessage, targetIntent);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showNotification(Context context, UMessage msg, Intent intent) {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);

        mBuilder.setContentText(msg.text);
        mBuilder.setContentTitle(msg.title);
        Notification mNotification = mBuilder.build();

        mNotification.icon = R.drawable.app_icon;
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotification.tickerText = msg.ticker;
        // Request code 0 with FLAG_UPDATE_CURRENT means that when an equal pending intent already
        // exists, its extras are replaced by this Intent's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.contentIntent = contentIntent;
        // The fixed id means each new push replaces the previous notification instead of adding
        // another.
        mNotificationManager.notify(103, mNotification);
    }
}
