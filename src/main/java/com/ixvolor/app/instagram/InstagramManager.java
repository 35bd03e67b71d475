/*
 * Keeps one process-wide instance holding the state shared by the picture publishing screens, and
 * opens those screens. getInstance creates the instance lazily under the class lock. Screens then
 * store the category list, the chosen category, the publish type and the topic bean, and later
 * screens read them back through the getters. Nothing here clears these values, so each stays
 * until a setter overwrites it. The start methods either build an explicit intent or hand off to
 * the target activity's static start helper.
 */
package com.ixvolor.app.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvolor.app.instagram.model.InstaActivityBean;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;
import com.ixvolor.app.instagram.view.activity.ChooseUploadCategoryActivity;
import com.ixvolor.app.instagram.view.activity.EditDescriptionActivity;
import com.ixvolor.app.instagram.view.activity.InstaDetailActivity;

import java.util.List;

//图片编辑过程中所有共享的数据
public class InstagramManager {
    private static InstagramManager instance;
    public static String START_CHOOSE = "/startChoose/";
    public static final String TAG = InstagramManager.class.getSimpleName();
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_TOPIC = 1;

    private List<InstagramCategoryBean> categories;
    private InstagramCategoryBean category;
    /**
     * Starts as TYPE_CATEGORY; setPubType accepts any int, and no check limits it to TYPE_CATEGORY
     * or TYPE_TOPIC.
     */
    private int pubType = TYPE_CATEGORY;
    private InstaActivityBean instaActivityBean;
    private InstagramManager() {

    }

    public void invoke(String s) {

    }


    /**
     * Both the method lock and the inner class lock guard creation, so two threads calling at once
     * still get the same object.
     */
    public static synchronized InstagramManager getInstance() {
        if (instance == null) {
            synchronized (InstagramManager.class) {
                if (instance == null) {
                    instance = new InstagramManager();
                }
            }
        }
        return instance;
    }

    public void startChooseCategories(Activity activity) {
        Intent intent = new Intent(activity, ChooseUploadCategoryActivity.class);
        activity.startActivity(intent);
    }

    public void startChooseCategories(Activity activity, View trggerView) {
        Intent intent = new Intent(activity, ChooseUploadCategoryActivity.class);
        activity.startActivity(intent);
    }

    public void startEditDesc(Activity activity, Uri uri) {
        EditDescriptionActivity.start(activity, uri);
    }

    public void startInstaDetail(Activity activity, long instagramId, String picUrl) {
        InstaDetailActivity.start(activity, instagramId, picUrl);
    }

    /**
     * For callers holding only a Context; the detail screen is opened from the id alone, with no
     * picture URL.
     */
    public void startInstaDetail(Context context, long instagramId) {
        InstaDetailActivity.start(context, instagramId, "");
    }

    public void startInstaDetail(Activity activity, long instagramId, String picUrl, View sharedElement) {
        InstaDetailActivity.start(activity, instagramId, picUrl, sharedElement);
    }

    public InstagramCategoryBean getCategory() {
        return category;
    }

    /**
     * Stores a new InstagramCategoryBean built from the argument rather than the caller's
     * reference, while setCategories keeps the given list reference as is.
     */
    public void setCategory(InstagramCategoryBean category) {
        this.category = new InstagramCategoryBean(category);
    }

    public List<InstagramCategoryBean> getCategories() {
        return categories;
    }

    public void setCategories(List<InstagramCategoryBean> categories) {
        this.categories = categories;
    }

    public int getPubType() {
        return pubType;
    }

    public void setPubType(int pubType) {
        this.pubType = pubType;
    }

    public InstaActivityBean getInstaActivityBean() {
        return instaActivityBean;
    }

    public void setInstaActivityBean(InstaActivityBean instaActivityBean) {
        this.instaActivityBean = instaActivityBean;
    }
}
