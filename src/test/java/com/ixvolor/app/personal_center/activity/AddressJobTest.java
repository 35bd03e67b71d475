/*
 * Robolectric tests drive the address list and the add/edit address form against the stub backend,
 * which is started before each test and stopped after it. Each test logs in through JobSteps and
 * keeps the session token so that addresses() can read what the backend actually stored. The form
 * is never opened directly from the list: its intent is taken from the started-activity queue by
 * next() and built by hand. Taps that reach the backend are followed by settle() before anything
 * is checked. The helpers find dialog views by type or by text and drag the region wheel with
 * synthetic touch events.
 */
package com.ixvolor.app.personal_center.activity;

import static com.ixvolor.app.JobSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.JobSteps;
import com.ixvolor.app.R;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.widgets.WheelView.LoopView;
import com.ixvolor.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Addresses: the list, the add/edit form with the province/city/county picker, default and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    /**
     * Used for the login and again as the receiver mobile of the addresses the second test adds
     * straight through the API.
     */
    private static final String MOBILE = "13900000002";
    /**
     * Both fields are set again for every test in logIn; addresses() and the direct addAddress
     * calls use this token.
     */
    private RetrofitInterface api;
    private String token;

    @Before
    public void logIn() throws Exception {
        // The backend is started before the service and the login, because the login and every API
        // call in the test need it running.
        StubServer.startForApp();
        api = RetrofitServiceFactory.createService(RetrofitInterface.class);
        token = JobSteps.logIn(MOBILE);
    }

    @After
    public void stopBackend() {
        // Pairs each start in logIn with a stop, so the next test starts its own backend.
        StubServer.stop();
    }

    @Test
    public void addedAddressTakesThePickedRegionAndAnEditMovesItToAnotherRegion() throws Exception {
        // setup() takes the list through create, start and resume; this user has no addresses yet,
        // so the empty label shows.
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class).setup();
        settle();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tv_no_address).getVisibility());

        list.get().findViewById(R.id.bt_add_address).performClick();
        // Robolectric only records the intent the add button starts, so the form is built from
        // that intent.
        Activity add = Robolectric.buildActivity(EditAddressActivity.class, next()).setup().get();
        fill(add, "张三", "13900000002", "东大街1号");
        add.findViewById(R.id.tv_area).performClick();
        // With false, nothing is dragged and the first row of each wheel gives 北京市 + 北京市 + 东城区.
        confirmPicker(false); // the first row of each wheel
        assertEquals("北京市北京市东城区", text(add, R.id.tv_area));
        add.findViewById(R.id.tv_right).performClick();
        settle();
        assertTrue(add.isFinishing());

        // Pausing and resuming the list makes it read the addresses again; without it the count
        // below would still be the one taken before saving.
        list.pause().resume();
        settle();
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.recy_my_address);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("北京市北京市东城区东大街1号", text(row(rows, 0), R.id.tv_detail_address));
        // The list masks the middle four digits: 13900000002 is shown as 139****0002.
        assertEquals("139****0002", text(row(rows, 0), R.id.tv_mobile));

        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        Activity edit = Robolectric.buildActivity(EditAddressActivity.class, next()).setup().get();
        assertEquals("编辑收货地址", text(edit, R.id.tv_titles));
        assertEquals("北京市北京市东城区", text(edit, R.id.tv_area));
        edit.findViewById(R.id.tv_area).performClick();
        // Dragging the province wheel moves the selection to 上海市, whose first city and county give
        // 上海市 + 上海市 + 徐汇区.
        confirmPicker(true); // the province wheel dragged to its last row
        assertEquals("上海市上海市徐汇区", text(edit, R.id.tv_area));
        edit.findViewById(R.id.tv_right).performClick();
        settle();

        // The backend record holds the ids of the new region (310000, 310100, 310104) and keeps
        // the detail text; the only address is the default even though the form never ticked it.
        JSONObject saved = addresses().getJSONObject(0);
        assertEquals(310000, saved.getInt("provinceId"));
        assertEquals(310100, saved.getInt("cityId"));
        assertEquals(310104, saved.getInt("countyId"));
        assertEquals("东大街1号", saved.getString("addressDetail"));
        assertTrue(saved.getBoolean("isDefault"));
    }

    @Test
    public void tickingAnotherAddressMakesItTheDefaultAndDeletingFromTheFormRemovesIt() throws Exception {
        for (String name : new String[]{"张三", "李四"}) {
            // Both addresses are added as non-default in the same region (110000/110100/110101),
            // so only the tick below changes which one is default.
            api.addAddress(token, 1, new Gson().toJson(map("receiverName", name, "receiverMobile", MOBILE,
                    "addressDetail", "1号", "isDefault", false, "provinceId", 110000, "cityId", 110100,
                    "countyId", 110101)), "").execute();
        }
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class).setup();
        settle();
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.recy_my_address);
        // Ticking the second row's radio button must clear the default flag on the first address
        // and set it on the second, as the backend reads show.
        row(rows, 1).findViewById(R.id.rb_address).performClick();
        settle();
        assertFalse(addresses().getJSONObject(0).getBoolean("isDefault"));
        assertTrue(addresses().getJSONObject(1).getBoolean("isDefault"));

        // The first row (张三) is opened for editing and deleted from the form, which leaves 李四 as
        // the only address.
        row(rows, 0).findViewById(R.id.tv_edit).performClick();
        Activity edit = Robolectric.buildActivity(EditAddressActivity.class, next()).setup().get();
        edit.findViewById(R.id.btn_delete_address).performClick();
        // The delete confirmation is searched for as the first ListView inside the form's content
        // view; item 0 is the confirm entry.
        ListView sheet = find((ViewGroup) edit.findViewById(android.R.id.content), ListView.class);
        sheet.performItemClick(null, 0, 0); // 确认
        settle();
        assertTrue(edit.isFinishing());

        list.pause().resume();
        settle();
        // After the list reloads, it and the backend both hold one address.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("李四", text(row(rows, 0), R.id.tv_receiver_name));
        assertEquals(1, addresses().length());
    }

    @Test
    public void formRefusesAWrongMobileAndAMissingRegionWithoutSaving() throws Exception {
        // Built without an intent, the form is in add mode with no region chosen.
        Activity add = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        // A 7-digit mobile is refused before the region is checked, so the first toast is about
        // the mobile.
        fill(add, "张三", "1390000", "东大街1号");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // With a valid mobile the missing region is the next refusal; the form stays open and the
        // backend still has no address.
        fill(add, "张三", MOBILE, "东大街1号");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("省市区不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(add.isFinishing());
        assertEquals(0, addresses().length());
    }

    /**
     * Reads data.shippingInfoResultList from the backend's reply, in the order the backend returns
     * it.
     */
    private JSONArray addresses() throws Exception {
        String body = api.getShippingInfoList(token, 1, "").execute().body().string();
        return new JSONObject(body).getJSONObject("data").getJSONArray("shippingInfoResultList");
    }

    /**
     * Sets only the three text fields; the region can be set only through the picker.
     */
    private static void fill(Activity form, String name, String mobile, String detail) {
        ((TextView) form.findViewById(R.id.edit_name)).setText(name);
        ((TextView) form.findViewById(R.id.edit_mobile)).setText(mobile);
        ((TextView) form.findViewById(R.id.et_detail_address)).setText(detail);
    }

    /** On the open region picker: optionally drags the province wheel far up, then taps 确定. */
    private static void confirmPicker(boolean lastProvince) {
        // The picker is taken to be the dialog shown last; the looper is run first so that the
        // tasks the dialog posted are done before its views are searched.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        if (lastProvince) {
            // The first LoopView found depth-first is the wheel that is dragged.
            LoopView wheel = find(picker, LoopView.class);
            long t = SystemClock.uptimeMillis();
            // Worked trace: down at y=300, moves to 225, 150, 75 and 0 one second apart, then up
            // at y=0 at 6 s, which is a 300-pixel upward drag.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
            for (int step = 1; step <= 4; step++) {
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000L * step, MotionEvent.ACTION_MOVE, 10, 300 - 75 * step, 0));
            }
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 10, 0, 0));
            // The main looper is advanced by one second so that the tasks the drag posted run
            // before 确定 is tapped.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Taps the first TextView whose text is exactly 确定; if none is found, this throws a
        // NullPointerException.
        findText(picker, "确定").performClick();
    }

    private static View row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible rows can be read this way.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View; any other argument fails the cast to View.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Depth-first search in child order; a matching child is returned before its own children
        // are searched, and null means no match anywhere.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The text must match exactly; the search order is the same as in find.
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            View found = child instanceof ViewGroup ? findText((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen started last. */
    private static Intent next() {
        // Drains the whole started-activity queue and keeps only the last intent, so older intents
        // cannot be picked up by a later call; returns null when nothing was started.
        Intent last = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = intent;
        }
        return last;
    }

    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments as name/value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }
}
