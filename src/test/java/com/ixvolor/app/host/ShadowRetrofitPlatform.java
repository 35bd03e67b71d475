package com.ixvolor.app.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Host adaptation for Robolectric: on a device Retrofit sees the Dalvik VM and hands the replies of
 * Call.enqueue to the main thread, where the app's callbacks touch views. On the JVM host it would
 * call them on OkHttp's threads, so here it gets the executor a device gives it.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                mainThread.post(command);
            }
        };
    }
}
