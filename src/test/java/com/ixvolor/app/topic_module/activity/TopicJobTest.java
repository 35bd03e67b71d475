/*
 * Drives the topic screens against StubServer: column and tag topic lists, a topic's product list,
 * thumbs and comments on a content topic, one like for a double tap, and one added page of
 * comments. Each test starts the server itself, and logOut runs before and after every test to
 * clear the session token and stop the server. The open helper builds an activity from an intent
 * and settles it. The texts helper collects, across the whole decor view, the texts of visible
 * TextViews with a given id. Its result is a list rendered as "[a, b]", which the assertions
 * compare.
 */
package com.ixvolor.app.topic_module.activity;

import static com.ixvolor.app.JobSteps.json;
import static com.ixvolor.app.JobSteps.logIn;
import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

    /** The app keeps its settings in static handles, which outlive a test: start and end logged out. */
    @Before
    @After
    public void logOut() {
        SharePreferenceTools.saveString(RuntimeEnvironment.getApplication(), "sessionToken", "");
        StubServer.stop();
    }

    @Test
    public void topicListsOfAColumnAndATagOpenTheTopicsAndAProductTopicListsItsProducts() throws Exception {
        StubServer.startForApp();
        // idtype 1 asks for a column's topics and idtype 2 (below) for a tag's, both with id 1;
        // the two lists must show different titles.
        Activity column = open(TopicsActivity.class, new Intent()
                .putExtra("idtype", 1).putExtra("id", 1).putExtra("channel", "topic").putExtra("name", "生活方式"));
        assertEquals("[原木的温度]", texts(column, R.id.tv_title));
        // findViewById returns the first matching view, so this taps the image of the first topic;
        // the started intent must open ContentTopicsActivity with its topicId 1.
        column.findViewById(R.id.sdv_topic).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentTopicsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("topicId", 0));
        Activity tag = open(TopicsActivity.class, new Intent()
                .putExtra("idtype", 2).putExtra("id", 1).putExtra("channel", "topic").putExtra("name", "新品"));
        assertEquals("[灯光与夜晚]", texts(tag, R.id.tv_title));

        Activity products = open(TopicsDetailsListActivity.class, new Intent().putExtra("topicId", 1));
        assertEquals("[原木的温度]", texts(products, R.id.tv_topics_details_list_title));
        assertEquals("[用原木布置客厅]", texts(products, R.id.tv_topics_details_list_desc));
        assertEquals("[橡木餐椅, 胡桃木书桌]", texts(products, R.id.tv_product_name));
    }

    @Test
    public void aContentTopicIsThumbedAndCommentedOnOnlyWhenLoggedIn() throws Exception {
        StubServer.startForApp();
        Activity topic = open(ContentTopicsActivity.class, new Intent().putExtra("topicId", 1));
        assertEquals("[原木的温度]", texts(topic, R.id.tv_content_topic_title));
        // Logged out, a thumb tap only starts LoginActivity and counts nothing.
        topic.findViewById(R.id.iv_thumb).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // logIn returns the token, which later tests pass to the API; the topic is opened again
        // and the thumb tapped on the new screen.
        logIn("13900000003");
        topic = open(ContentTopicsActivity.class, new Intent().putExtra("topicId", 1));
        topic.findViewById(R.id.iv_thumb).performClick();
        settle();
        // A freshly opened screen also showing 1 shows that the count came from the server; the
        // second tap on the same screen takes it back to 0.
        assertEquals("1", thumbs(topic));
        assertEquals("the server counts the thumb", "1", thumbs(open(ContentTopicsActivity.class, new Intent().putExtra("topicId", 1))));
        topic.findViewById(R.id.iv_thumb).performClick();
        settle();
        assertEquals("0", thumbs(topic));

        Activity comments = open(TopicCommentActivity.class, new Intent().putExtra("id", "1"));
        assertEquals(0, ((RecyclerView) comments.findViewById(R.id.rv_comment)).getAdapter().getItemCount());
        EditText box = (EditText) comments.findViewById(R.id.et_comment);
        // "好看" is refused with a toast asking for more text, while the longer "原木很温暖" is accepted,
        // clears the box and appears in the list.
        box.setText("好看");
        comments.findViewById(R.id.tv_release).performClick();
        settle();
        assertEquals("请您输入更多内容", ShadowToast.getTextOfLatestToast());
        box.setText("原木很温暖");
        comments.findViewById(R.id.tv_release).performClick();
        settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        assertEquals("[原木很温暖]", texts(comments, R.id.tv_comment_content));
        assertEquals("read back by the next visit", "[原木很温暖]",
                texts(open(TopicCommentActivity.class, new Intent().putExtra("id", "1")), R.id.tv_comment_content));
    }

    @Test
    public void aCommentTappedTwiceInQuickSuccessionIsLikedOnce() throws Exception {
        StubServer.startForApp();
        String token = logIn("13900000003");
        // The comment is posted through the API rather than the screen, so the list opens with
        // exactly one comment to like.
        RetrofitServiceFactory.createService(RetrofitInterface.class)
                .pullComments(token, 1, json("topicId", 1, "content", "原木很温暖"), "").execute();
        Activity comments = open(TopicCommentActivity.class, new Intent().putExtra("id", "1"));
        // Two taps with no settle between, so the second comes before the first reply; both the
        // screen and a new visit must show 1.
        comments.findViewById(R.id.ll_comment_like).performClick();
        comments.findViewById(R.id.ll_comment_like).performClick();
        settle();
        assertEquals("[1]", texts(comments, R.id.tv_comment_like_num));
        assertEquals("the server keeps the like", "[1]",
                texts(open(TopicCommentActivity.class, new Intent().putExtra("id", "1")), R.id.tv_comment_like_num));
    }

    @Test
    public void theNextPageOfCommentsIsAddedOnceWhenScrollingStopsTwiceBeforeItComes() throws Exception {
        StubServer.startForApp();
        String token = logIn("13900000003");
        // 25 comments; 20 after one more page implies pages of 10, and loading the same page twice
        // or the next one as well would give 30 or 25 instead.
        for (int i = 1; i <= 25; i++) {
            RetrofitServiceFactory.createService(RetrofitInterface.class)
                    .pullComments(token, 1, json("topicId", 1, "content", "第" + i + "条评论"), "").execute();
        }
        Activity comments = open(TopicCommentActivity.class, new Intent().putExtra("id", "1"));
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.rv_comment);
        // Position 9 is the last item of the first page, so a stop here is at the end of the list.
        list.scrollToPosition(9);
        settle();
        // setScrollState is private; calling it by reflection sends scroll-state changes to the
        // list's scroll listeners without a real touch gesture.
        Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        // Two drag-then-idle stops with no settle between, so the second stop comes before the
        // first page reply.
        for (int stop = 0; stop < 2; stop++) {
            scrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
            scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        }
        settle();
        assertEquals("the second page, once", 20, list.getAdapter().getItemCount());
    }

    private static String thumbs(Activity topic) {
        return ((TextView) topic.findViewById(R.id.tv_thumb_count)).getText().toString();
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Only the matching view's own visibility is checked; the children of an invisible view are
     * still walked.
     */
    private static List<String> texts(View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    private static String texts(Activity activity, int id) {
        return texts(activity.getWindow().getDecorView(), id, new ArrayList<String>()).toString();
    }
}
