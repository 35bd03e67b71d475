/*
 * Builds one shared OkHttpClient and one Retrofit instance when the class loads, then creates
 * service interfaces from them. Each request passes through an interceptor that assembles a
 * User-Agent from device, build, app version, screen, channel, network and IP details, escapes
 * characters outside printable ASCII, and adds it as a header. createService(Class) caches one
 * untokened service per interface name. createService(Class, String) builds a new client with
 * Authorization and Accept headers whenever a token is given. Services use Gson for conversion and
 * RxJava2 call adapters scheduled on the io scheduler.
 */
package com.ixvolor.app.retrofit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceFactory {

    /**
     * Read once at class load from the system property, falling back to the built-in default;
     * changing the property later has no effect.
     */
    public static final String BASEURL = System.getProperty("ixvolor.baseUrl", "https://mobile-api.shop.example/");
    /**
     * Resolved the same way as BASEURL, from its own system property.
     */
    public static final String BASE_IMAGE_URL = System.getProperty("ixvolor.imageUrl", "https://img.shop.example/");
    public static final String BASE_SHARE_URL = "https://m.shop.example/";

    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    /**
     * Connects with a 10 second timeout, reads with a 20 second timeout and retries on connection
     * failure; every service built here shares this client.
     */
    private static OkHttpClient httpClient = httpClientBuilder
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .certificatePinner(CertificatePinner.DEFAULT)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                        // BaseApplication's instance must already exist before the first request
                        // goes out, because every header value below is derived from it.
                        Context context = BaseApplication.getInstance();
                                            ConnectivityManager
                                                    connectivityManager = (ConnectivityManager)
                                            context.getSystemService(Context.CONNECTIVITY_SERVICE
                                            );
                                            // getActiveNetworkInfo returns null when no network is
                                            // active; the resulting exception is caught,
                                            // networkinfo stays null, and the network segment is
                                            // left out of the header.
                                            String networkinfo = null;
                                            try {
                                            networkinfo = "type:" + connectivityManager
                                            .getActiveNetworkInfo().getTypeName() + "[" +
                                            connectivityManager
                                            .getActiveNetworkInfo().getSubtypeName() +
                                            "],extra:" + connectivityManager
                                                    .getActiveNetworkInfo().getExtraInfo();
                                            } catch (Exception e) {
                                            e.printStackTrace();
                                            }

                                            // Stays null if getClientIp throws, which drops the IP
                                            // segment.
                                            String ip = null;

                                            try {
                                            ip = Utils.getClientIp();
                                            } catch (Exception e) {
                                            e.printStackTrace();
                                            }

                                            // Stays null if the package lookup fails, so the
                                            // header then reads "AppVersion:null" through string
                                            // concatenation.
                                            String appversion = null;
                                            String pkName = context
                                                    .getPackageName();
                                            try {
                                            appversion = context
                                                    .getPackageManager().getPackageInfo(pkName, 0)
                                                    .versionName;
                                            } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                            }
                                            // Segments are joined with "/" in a fixed order:
                                            // manufacturer, model, host, incremental build,
                                            // Android release, app version, width x height, DPI
                                            // and the TD_CHANNEL_ID channel, with network and IP
                                            // appended after that when known.
                                            String useragent =
                                                    Build.MANUFACTURER + "/" + Build.MODEL + "/" +
                                                            Build.HOST + "/" + Build.VERSION
                                                            .INCREMENTAL + "/Android " + Build
                                                            .VERSION.RELEASE + "/AppVersion:"
                                                            + appversion + "/"
                                                            + Utils.getScreenWidth
                                                            (context)
                                                            + "x" + Utils.getScreenHeight(context)
                                                            + "/DPi:" + Utils
                                                            .getPhoneDpi
                                                                    (context) + "/Channel:"
                                                            + Utils
                                                            .getAppMetaData
                                                                    (context, "TD_CHANNEL_ID");
                                            if (networkinfo != null) {
                                            useragent += "/" + networkinfo;
                                            }
                                            if (ip != null) {
                                            useragent += "/" + "IP:" + ip;
                                            }
                                            try {
                                            useragent = encodeHeadInfo(useragent);

                                            } catch (Exception e) {
                                            e.printStackTrace();
                                            }

                                            Request request = chain.request();
                                            // addHeader appends to any User-Agent the request
                                            // already carries rather than replacing it.
                                            Request requestHeader = request.newBuilder().addHeader
                                                    ("User-Agent", useragent).build();
                                            // Logged on every request that passes through this
                                            // client.
                                            LogUtil.e("useragent",useragent);
                                            return chain.proceed(requestHeader);

            }
            })
            .build();

    /**
     * RxJava2 calls returned by services are subscribed on Schedulers.io() unless the caller
     * chooses otherwise.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(BASEURL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(GsonConverterFactory.create());

    /**
     * Single Retrofit instance bound to the intercepted client; the tokened path derives new
     * builders from it.
     */
    private static Retrofit retrofit = builder.client(httpClient).build();
    private static Map<String, Object> serviceMap = new HashMap<>();   //缓存对应接口的Service对象，key接口的名字，value，Service对象


    /**
     * The first call for an interface builds an untokened service and stores it under the fully
     * qualified interface name; later calls return that same instance.
     */
    public static <S> S createService(Class<S> serviceClass) {
        S retrofitInterface;
        if(serviceMap.get(serviceClass.getName())==null)
        {
            retrofitInterface = createService(serviceClass, null);
            serviceMap.put(serviceClass.getName(),retrofitInterface);
        }else{
            retrofitInterface= (S) serviceMap.get(serviceClass.getName());
        }
        return retrofitInterface;
    }
    /**
     * With a null token this returns a new, uncached service on the shared Retrofit. With a token,
     * newBuilder copies the shared client's settings and interceptors, including the User-Agent
     * one, and appends the auth interceptor, so both run. Each such call builds a fresh client and
     * Retrofit.
     */
    public static <S> S createService(Class<S> serviceClass, final String authToken) {
        if (authToken != null) {
            OkHttpClient authClient = httpClient.newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request original = chain.request();
                    // header() replaces any existing Authorization or Accept value, and method()
                    // keeps the original verb and body unchanged.
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Authorization", authToken)
                            .header("Accept", "application/json")
                            .method(original.method(), original.body());
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            }).build();
            return retrofit.newBuilder().client(authClient).build().create(serviceClass);
        }
        return retrofit.create(serviceClass);
    }

    private static List<ConnectionSpec> getConnectionSpec() {
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0, TlsVersion.SSL_3_0)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA)
                .supportsTlsExtensions(true)
                .build();
        List<ConnectionSpec> list = new ArrayList<>();
        list.add(spec);
        return list;
    }

    // Escapes characters outside printable ASCII, which are not allowed in header values
    private static String encodeHeadInfo(String headInfo) {
        // Walks UTF-16 code units, keeping 32 to 126 and writing the rest as a backslash-u escape
        // with four lowercase hex digits; a character outside the BMP becomes two escapes, one per
        // surrogate half.
        StringBuffer stringBuffer = new StringBuffer();
        int length = headInfo.length();
        for (int i = 0; i < length; i++) {
            char chr = headInfo.charAt(i);
            if (chr > 31 && chr < 127) {
                stringBuffer.append(chr);
            } else {
                stringBuffer.append(String.format("\\u%04x", (int) chr));
            }
        }
        return stringBuffer.toString();
    }
}
