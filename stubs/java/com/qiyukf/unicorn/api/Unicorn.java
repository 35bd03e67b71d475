// Stand-in for the Qiyu (com.qiyukf.unicorn) customer-service chat SDK, which is not served: init keeps the
// options, the service counts as available once init has run, the chat fragment says the service cannot be
// reached, the unread count stays 0 and the unread listeners are kept but never told of a message.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static Context appContext;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static final List<UnreadCountChangeListener> unreadCountChangeListeners = new ArrayList<>();

    public static void init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appContext = context.getApplicationContext();
        options = ysfOptions;
        imageLoader = loader;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    /** The user info would go to the service, which cannot be reached here. */
    public static void setUserInfo(YSFUserInfo userInfo) {
    }

    public static boolean isServiceAvailable() {
        return appContext != null;
    }

    public static int getUnreadCount() {
        return 0;
    }

    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup entranceView) {
        return new ServiceMessageFragment();
    }

    /** add true registers the listener, false removes it. */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            unreadCountChangeListeners.add(listener);
        } else {
            unreadCountChangeListeners.remove(listener);
        }
    }

    public static void logout() {
    }

    public static void clearCache() {
    }
}
