/*
 * Publishes an image post in stages: a publish call stores the description, measurement, tokens
 * and target type in fields, then Glide decodes the image. The server issues an upload token for a
 * storage key built from the user id, the time and the bitmap size, and the file goes up through
 * the Qiniu upload manager. A final request then registers the post against the current category
 * or the current topic. The callbacks read the shared fields only when they fire, so a second
 * publish call made before the first finishes changes what the first one sends. updateDescription
 * is a separate single request that edits an existing post's text.
 */
package com.ixvolor.app.instagram.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.contract.EditDescription;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.Hashids;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.QiNiuUpLoad;
import com.ixvolor.app.util.RxUtil;
import com.ixvolor.app.util.SharePreferenceTools;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditDescriptionPresenter extends RxPresenter<EditDescription.View>
        implements EditDescription.Presenter {

    /**
     * These are the only values publishType takes. TYPE_CATEGORY sends the finished upload to
     * publishInsta and TYPE_TOPIC sends it to publishInstaWithTopic.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_TOPIC = 1;
    /**
     * desc, measure and both tokens hold the arguments of the latest publish call, because the
     * asynchronous upload and publish callbacks read them later.
     */
    private String desc;
    private int measure;
    /**
     * Each publish call overwrites this field, and only the upload completion handler reads it.
     */
    private int publishType = 0;
    private RetrofitInterface retrofitInterface;
    private String deviceToken;
    private String sessionToken;

    /**
     * A single Retrofit service instance is created here and shared by every request this
     * presenter makes.
     */
    public EditDescriptionPresenter() {
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);

    }

    /**
     * Stores the arguments and marks the post for the category route, then hands off to getImage.
     * Everything after that is asynchronous, so this returns before any request is sent.
     */
    @Override
    public void publish(Uri imageUri, String desc, int measure, String deviceToken, String sessionToken) {
        this.desc = desc;
        this.measure = measure;
        this.deviceToken = deviceToken;
        this.sessionToken = sessionToken;
        publishType = TYPE_CATEGORY;
        getImage(imageUri);

    }


    /**
     * Works the same as publish, except the finished upload goes to the topic endpoint.
     */
    @Override
    public void publishWithTopic(Uri imageUri, String desc, int measure, String deviceToken, String sessionToken) {
        this.desc = desc;
        this.measure = measure;
        this.deviceToken = deviceToken;
        this.sessionToken = sessionToken;
        publishType = TYPE_TOPIC;
        getImage(imageUri);
    }


    /**
     * The decoded bitmap supplies only its width and height for the storage key. The upload itself
     * sends the file found at uri.getPath(), not the bitmap.
     */
    private void getImage(Uri uri) {

        File file = new File(uri.getPath());

        Glide.with(BaseApplication.getInstance())
                .load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    // The upload starts only after Glide delivers the bitmap. This target
                    // overrides no failure callback.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        uploadImage(resource,file);
                    }
                });
    }

    /**
     * Builds the storage key and asks the server for an upload token for it. It then uploads the
     * file under that key and passes the key to the publish method chosen by publishType.
     */
    private void uploadImage(Bitmap bitmap,File file){
        Map<String, Object> map = new HashMap<>();
        String uid;
        // If no endUserId is stored, the current time in milliseconds is used instead, so the
        // encoded prefix then changes from call to call.
        uid = SharePreferenceTools.getString(BaseApplication.getInstance(), "endUserId", "" + System.currentTimeMillis());

        Hashids hashids = new Hashids(uid);
        String encodedUid = hashids.encode();

        // For a 1080x1350 bitmap the key reads social/insta/<encoded
        // id>_<millis>_2dimension_1080x1350. The same key is used for the token request and the
        // upload, and later becomes the post's picture path.
        final String key = "social/insta/" + encodedUid
                + "_" + System.currentTimeMillis()
                + "_2dimension_" + bitmap.getWidth() + "x" + bitmap.getHeight();

        // The bucket and key are sent together as one JSON string in the token request.
        map.put("bucket", "ixvolor");
        map.put("key", key);
        String paramJson = GsonTools.createGsonString(map);
        LogUtil.e("paramJson",paramJson);

        // This service call takes sessionToken before deviceToken, which is the reverse of the
        // publish calls below.
        Call<ResponseBody> tokenCall = retrofitInterface.getHeadImgToken(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        tokenCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // A null body, as Retrofit gives for a non-2xx status, becomes an IOException
                    // so that the catch below reports it through onNetError.
                    if (response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // bytes() reads the whole body into memory, and the String constructor decodes
                    // it with the platform default charset.
                    String result = new String(response.body().bytes());
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("resCode");
                    // Only resCode 0 leads to an upload. Any other code ends the flow without a
                    // view callback; read and JSON errors caught below go to onNetError.
                    if (code == 0) {
                        // A missing data object or token field throws JSONException, which is also
                        // routed to onNetError.
                        String qiniuToken = jsonObject.getJSONObject("data").getString("token");

                        // Uploads the file from disk under the key, and the trailing null passes
                        // no upload options.
                        QiNiuUpLoad.getInstance().getUploadManager().put
                                (file.getAbsolutePath(),
                                        key,
                                        qiniuToken,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                // publishType is read when the upload finishes, so it
                                                // reflects the most recent publish call.
                                                if (!info.isOK()) {
                                                    onNetError(new IOException(String.valueOf(info)));
                                                    return;
                                                }
                                                // The two ifs are separate, but publishType only
                                                // ever holds one of the two constants, so at most
                                                // one publish request goes out.
                                                if (publishType == TYPE_CATEGORY) {
                                                    publishInsta(key);
                                                }

                                                if (publishType == TYPE_TOPIC) {
                                                    publishInstaWithTopic(key);
                                                }

                                            }
                                        }, null);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    onNetError(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onNetError(e);
                }

            }

            // Transport failures of the token request, such as no connection or a timeout, go
            // straight to onNetError.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onNetError(t);
            }
        });
    }

    /**
     * Registers the uploaded picture as a post in the category that InstagramManager holds when
     * the upload completes, not when publish was called.
     */
    private void publishInsta(String key) {

        // The key is appended directly to BASE_IMAGE_URL with no separator added here.
        String finalURL = RetrofitServiceFactory.BASE_IMAGE_URL + key;
        Map<String, Object> map = new HashMap<>();
        map.put("instagramCategoryId", InstagramManager.getInstance().getCategory().getId());
        map.put("pic", finalURL);
        map.put("description", desc);
        map.put("measurement", measure);

        String paramJson = GsonTools.createGsonString(map);
        // doOnError only logs, and the same throwable still reaches the subscribe error consumer
        // and onNetError. addDisposable ties the request to this presenter.
        addDisposable(retrofitInterface.publishInstagram(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken)
                .compose(RxUtil.<ApiResponse<InstaDetailBean>>schedulerHelper())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LogUtil.e("publish", String.valueOf(throwable));
                    }
                })
                .subscribe(new Consumer<ApiResponse<InstaDetailBean>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<InstaDetailBean> instaDetailBeanApiResponse) throws Exception {
                        handleData(instaDetailBeanApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                }));

    }

    /**
     * Mirrors publishInsta, but takes the topic id and that topic's category id from the activity
     * bean InstagramManager holds at upload completion.
     */
    private void publishInstaWithTopic(String key) {

        String finalURL = RetrofitServiceFactory.BASE_IMAGE_URL + key;
        Map<String, Object> map = new HashMap<>();
        map.put("topicId", InstagramManager.getInstance().getInstaActivityBean().getId());
        map.put("instagramCategoryId", InstagramManager.getInstance().getInstaActivityBean().getInstagramCategoryId());
        map.put("pic", finalURL);
        map.put("description", desc);
        map.put("measurement", measure);

        String paramJson = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.publishInstagramWithTopic(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken)
                .compose(RxUtil.<ApiResponse<InstaDetailBean>>schedulerHelper())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LogUtil.e("publish", String.valueOf(throwable));
                    }
                })
                .subscribe(new Consumer<ApiResponse<InstaDetailBean>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<InstaDetailBean> instaDetailBeanApiResponse) throws Exception {
                        handleData(instaDetailBeanApiResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                }));
    }

    /**
     * A nonzero resCode shows the server's code and message on the view. Only resCode 0 leads to
     * onPublishSuccess with the returned post.
     */
    private void handleData(ApiResponse<InstaDetailBean> instaDetailBeanApiResponse) {
        if (instaDetailBeanApiResponse.getResCode() != 0) {
            mView.onError(instaDetailBeanApiResponse.getResCode(), instaDetailBeanApiResponse.getResMsg());
            return;
        }
        mView.onPublishSuccess(instaDetailBeanApiResponse.getData());

    }

    /**
     * Copies the file at the uri path into the public Downloads directory under a name of the form
     * <millis>_<last path segment>. transferTo from position 0 for the full size copies the whole
     * source.
     */
    private void copyFileToDownloads(Uri croppedFileUri) throws Exception {
        String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String filename = String.format("%d_%s", Calendar.getInstance().getTimeInMillis(), croppedFileUri.getLastPathSegment());


        File saveFile = new File(downloadsDirectoryPath, filename);
        FileInputStream inStream = new FileInputStream(new File(croppedFileUri.getPath()));
        FileOutputStream outStream = new FileOutputStream(saveFile);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    /**
     * Sends new text for an existing post id. The response is only logged, whatever its resCode,
     * so the view gets no callback; only request errors reach onNetError.
     */
    public void updateDescription(long id, String content, String deviceToken, String sessionToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("description", content);
        String paramsJson = GsonTools.createGsonString(params);
        addDisposable(retrofitInterface.updateDescription(paramsJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken)
                .compose(RxUtil.<ApiResponse<JsonElement>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<JsonElement>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<JsonElement> jsonElementApiResponse) throws Exception {
                        LogUtil.e("update", GsonTools.createGsonString(jsonElementApiResponse));


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                }));
    }
}
