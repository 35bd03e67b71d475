package com.ixvolor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QiNiuUpLoadTest {

    @Test
    public void theFormUploadGoesToTheHostTheSettingNames() throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        final CountDownLatch received = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                body.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + read(exchange.getRequestBody()));
                byte[] answer = "{\"key\":\"user/avatar/abc\"}".getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.getResponseHeaders().add("X-Reqid", "test");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
                received.countDown();
            }
        });
        server.start();
        System.setProperty(QiNiuUpLoad.UPLOAD_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        forgetUploadManager();
        try {
            String policy = "{\"scope\":\"ixvolor:user/avatar/abc\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "ak:sign:" + Base64.encodeToString(policy.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
            final AtomicReference<ResponseInfo> result = new AtomicReference<>();
            QiNiuUpLoad.getInstance().getUploadManager().put("picture-bytes".getBytes("UTF-8"), "user/avatar/abc", token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            result.set(info);
                        }
                    }, null);

            assertTrue(received.await(10, TimeUnit.SECONDS));
            assertTrue(body.get(), body.get().startsWith("POST /"));
            assertTrue(body.get(), body.get().contains("user/avatar/abc"));
            assertTrue(body.get(), body.get().contains("picture-bytes"));
            for (int i = 0; i < 100 && result.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(200, result.get().statusCode);
        } finally {
            System.clearProperty(QiNiuUpLoad.UPLOAD_URL_PROPERTY);
            forgetUploadManager();
            server.stop(0);
        }
    }

    /** The app's one upload manager reads the setting when made: other tests in this JVM point it elsewhere. */
    private static void forgetUploadManager() throws Exception {
        java.lang.reflect.Field instance = QiNiuUpLoad.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
