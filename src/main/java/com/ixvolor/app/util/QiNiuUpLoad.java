package com.ixvolor.app.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;

/**
 * The one Qiniu UploadManager of the app's image uploads. The system property ixvolor.uploadUrl
 * (for example http://127.0.0.1:8080) names the upload host, and the form upload goes there; when
 * it is not set, the SDK picks its own hosts.
 */
public class QiNiuUpLoad {
    public static final String UPLOAD_URL_PROPERTY = "ixvolor.uploadUrl";

    private static QiNiuUpLoad instance;
    private final UploadManager uploadManager;

    private QiNiuUpLoad() {
        String uploadUrl = System.getProperty(UPLOAD_URL_PROPERTY);
        if (uploadUrl == null || uploadUrl.isEmpty()) {
            uploadManager = new UploadManager();
        } else {
            URI uri = URI.create(uploadUrl);
            Configuration configuration = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{uri.getAuthority()}))
                    .useHttps("https".equals(uri.getScheme()))
                    .build();
            uploadManager = new UploadManager(configuration);
        }
    }

    public static synchronized QiNiuUpLoad getInstance() {
        if (instance == null) {
            instance = new QiNiuUpLoad();
        }
        return instance;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
