package com.ixvolor.app;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.google.gson.Gson;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Steps the job tests share: letting the app's background calls land, logging in and paying at the backend stand-in. */
public final class JobSteps {

    private JobSteps() {
    }

    /** Runs the main looper while the app's calls to the backend stand-in come back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** The paramJson text of the given names and values. */
    public static String json(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return new Gson().toJson(map);
    }

    /** The data object of a backend answer. */
    public static JSONObject data(String body) throws JSONException {
        return new JSONObject(body).getJSONObject("data");
    }

    /** The next activity the app started, passing over intents that name no activity. */
    public static Intent next() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Logs the mobile in with the captcha the stand-in sent and keeps the session as the app does; returns its token. */
    public static String logIn(String mobile) throws Exception {
        RetrofitInterface api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        api.sendMessageLoginCaptcha(json("mobile", mobile), 1, "").execute();
        String token = data(api.loginByCaptcha(json("mobile", mobile, "captcha", StubServer.captcha(mobile)), 1, "")
                .execute().body().string()).getString("sessionToken");
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", token);
        return token;
    }

    /** What the payment provider does once a charge is paid through the channel: posts its charge.succeeded event to the backend; returns the HTTP status. */
    public static int reportChargePaid(String chargeId, String channel) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(StubServer.baseUrl() + "webhooks/pingpp").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"type\":\"charge.succeeded\",\"data\":{\"object\":{\"id\":\"" + chargeId
                    + "\",\"channel\":\"" + channel + "\"}}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return http.getResponseCode();
    }

    /** Makes FileProvider forget the folders of an earlier test's data directory; each test has its own. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A shown view with this id in one of the popup windows on screen. */
    public static View popupView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Two finger taps on the view 100 ms apart, each a press and a release and then the click they
     * post, while the first tap's 400 ms burst still runs: animation frames wait for the clock, as
     * on a phone.
     */
    public static void doubleTap(View view) {
        ShadowChoreographer.setPaused(true);
        for (int tap = 0; tap < 2; tap++) {
            long down = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** What a pull on a list sets off: the refresh listener the screen gave the layout. */
    public static void pull(View view) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }
}
