/*
 * Screen where the user picks an age band, star sign, sex, work text and birthday, and sends them
 * to the server through retrofitInterface.updateUser. Age band and star sign come from fixed lists
 * shown in a StyleDialog, and the chosen index is kept in age or constellation; the radio group
 * sets sex. The complete button sends these fields together and, when resCode is 0, caches them in
 * shared preferences and opens MainActivity on a cleared task. The skip button goes there with
 * nothing sent. Birthday takes its own path: once picked and confirmed, it is sent alone, cached,
 * and its picker is switched off.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.dialog.StyleDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherUserInfoActivity extends BaseActivity {

    private TextView btn_Complete;
    private ImageView iv_Back;
    private TextView tv_Titles;
    private RadioGroup man_woman;
    private TextView tv_Age;
    private TextView tv_Star;
    private TextView et_work;
    private TextView tv_right;

    private TextView tvBirthday;

    /**
     * Index into ageList of the confirmed choice, or -1 while nothing has been picked; upDateUser
     * leaves ageRange out of the request while it is -1.
     */
    private int age = -1;
    /**
     * Dialog type selectors for showDiaglog.
     */
    private  static final int TYPE_AGE = 0;
    private static final int TYPE_CONSTELLATION = 1;
    /**
     * Index into starList of the confirmed choice, or -1 while unpicked. It is sent and cached as
     * index plus one, so the first sign becomes 1.
     */
    private int constellation = -1;
    /**
     * 0 for the man button and 1 for the woman button. It starts at 0, so a user who never touches
     * the group is sent as 1.
     */
    private int sex = 0;
    private String work;
    private ArrayList<String> ageList;
    private ArrayList<String> starList;
    /**
     * Points at whichever list the most recent showDiaglog call chose; it is not a copy.
     */
    private ArrayList<String> dataList;
    private AlertView confirmBirthDayView;

    /**
     * Order matters: the confirmed position in this array is what is sent as ageRange, with no
     * offset.
     */
    private String[] itemsAge = new String[]{"保密", "60后", "70后", "80后", "85后", "90后", "95后", "00后"};
    private String[] itemsStar = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * Set only when a date is picked, as year-month-day without zero padding, for example
     * "1990-5-7".
     */
    private String birthday;

    @Override
    public void initView() {
        setContentView(R.layout.activity_other);
        this.btn_Complete = (TextView) this.findViewById(R.id.btn_complete);
        this.iv_Back = (ImageView) this.findViewById(R.id.iv_back);
        this.tv_Titles = (TextView) this.findViewById(R.id.tv_titles);
        this.man_woman = (RadioGroup) this.findViewById(R.id.man_woman);
        this.tv_Age = (TextView) this.findViewById(R.id.tv_age);
        this.tv_Star = (TextView) this.findViewById(R.id.tv_star);
        this.et_work = (TextView) this.findViewById(R.id.et_work);
        this.tvBirthday = (TextView) this.findViewById(R.id.tv_birthday);
        this.tv_right = (TextView) this.findViewById(R.id.tv_right);
        this.tv_Titles.setText("其他");

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("跳过");
        tv_right.setTextColor(Color.BLACK);
    }

    @Override
    public void initData() {

        // The null checks build each list once, so a repeated initData call does not add the
        // entries a second time.
        if (ageList == null) {
            ageList = new ArrayList<>();
            for (int i = 0; i < itemsAge.length; i++) {
                ageList.add(itemsAge[i]);
            }
        }

        if (starList == null) {
            starList = new ArrayList<>();
            for (int i = 0; i < itemsStar.length; i++) {
                starList.add(itemsStar[i]);
            }
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "Other_Linfropage_Reg");
        super.onResume();
    }

    /**
     * Clicks are handled by the per-view listeners set in initEvent, so this override does
     * nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void initEvent() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Bind_Other_Skip");
                Intent intent = new Intent(mContext, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK replaces the whole back stack with
                // MainActivity, so Back cannot return to this screen. No profile data is sent on
                // this path.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        btn_Complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Bind_Other_Succ");
                upDateUser();
            }
        });
        this.iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tv_Age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiaglog(TYPE_AGE);
            }
        });
        tv_Star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiaglog(TYPE_CONSTELLATION);
            }
        });

        man_woman.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_sex_man:
                        // Radio ids other than these two leave sex unchanged.
                        sex = 0;
                        break;
                    case R.id.tv_sex_woman:
                        sex = 1;
                        break;
                }
            }
        });
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today's date is both the picker's starting date and, through setMaxDate, its
                // latest allowed date, so a future birthday cannot be picked.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        LogUtil.e("onDateSet", "year: " + year + "  month: " + month + "  day: " + day);
                        // The picker reports a zero-based month, so one is added. For example,
                        // year 1990, month 4 and day 7 give "1990-5-7".
                        birthday = year + "-" + (month + 1) + "-" + day;
                        confirmBirthday();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                dpd.setMaxDate(calendar);
                dpd.show(getFragmentManager(), "dialog");
            }
        });

        et_work.clearFocus();
        man_woman.requestFocus();

    }


    /**
     * type picks the list. TYPE_AGE shows ageList and any other value shows starList. The
     * confirmed position is stored as an index into that list.
     */
    private void showDiaglog(final int type) {
        // Any type other than TYPE_AGE falls through to the star sign list, both here and in the
        // confirm and initial-position branches below.
        if (type == TYPE_AGE) {
            dataList = ageList;
        } else {
            dataList = starList;
        }
        final StyleDialog dialog = new StyleDialog(dataList, OtherUserInfoActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmORCancelListener(new StyleDialog.ItemClick() {
            @Override
            public void confirm(String item, int position) {
                dialog.dismiss();
                // The type is captured from the enclosing call, so each dialog writes back only to
                // the field and label it was opened for.
                if (type == TYPE_AGE) {
                    age = position;
                    tv_Age.setText(item);
                    tv_Age.setTextColor(Color.BLACK);
                } else {
                    constellation = position;
                    tv_Star.setText(item);
                    tv_Star.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        // Reopening the dialog starts at the earlier choice. Before any choice, the value passed
        // is -1.
        if (type == TYPE_AGE) {
            dialog.setInitPosition(age);
        } else {
            dialog.setInitPosition(constellation);
        }
        dialog.show();
    }

    private void confirmBirthday() {
        // Asks for a second confirmation before the birthday is sent, because the birthday is
        // stored only once.
        confirmBirthDayView = new AlertView(null, "\n输入后不能修改,请再次确认", "取消", null, new String[]{"确定"}, OtherUserInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION://取消
                        confirmBirthDayView.dismiss();
                        break;
                    // Position 0 is the single extra button. Only this branch sends anything;
                    // cancel and any other position just close the dialog, so birthday keeps its
                    // picked value and the picker stays enabled.
                    case 0://确定
                        confirmBirthDayView.dismiss();
                        Map<String, String> map = new HashMap<>();
                        // The birthday is sent as its own request, separate from the fields that
                        // upDateUser sends.
                        map.put("dateOfBirth", birthday);
                        String paramJson = GsonTools.createGsonString(map);
                        updateUserInfo(paramJson);
                        tvBirthday.setText(birthday);
                        // The label and the cached value are updated right after the request is
                        // queued, without waiting for the server's reply.
                        SharePreferenceTools.saveString(mContext, "dateOfBirth", birthday);
                        // Removing the listener stops the birthday from being picked again for the
                        // rest of this activity's life.
                        tvBirthday.setOnClickListener(null);
                        break;
                    default:
                        confirmBirthDayView.dismiss();
                        break;

                }
            }
        });
        confirmBirthDayView.setCancelable(false);
        confirmBirthDayView.show();
    }

    private void updateUserInfo(String paramJson) {
        // With no session token the request is skipped silently, while the label and cache are
        // still updated by the caller.
        if (StringUtil.isNullOrEmpty(sessionToken)) {
            return;
        }
        Call<ResponseBody> call = retrofitInterface.updateUser(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }
                try {
                    // The reply is only logged and resCode is not checked, so the outcome has no
                    // effect on the screen.
                    LogUtil.e("refresh response", new String(response.body().bytes()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void upDateUser() {
        // Whatever the work field holds is always sent as industry, including an empty string
        // after trimming.
        work = et_work.getText().toString().trim();
        Map<String, Object> map = new HashMap<>();
        if (age != -1) {
            // Unlike sex and constellation, the age index is sent without adding one, so the first
            // age entry is sent as 0.
            map.put("ageRange", age);
        }
        if (sex != -1) {
            map.put("sex", sex + 1);
        }
        if (constellation != -1) {
            map.put("constellation", constellation + 1);
        }
        map.put("industry", work);
        String paramString = GsonTools.createGsonString(map);
        Log.e("paramString",paramString);
        // Unlike updateUserInfo, this path does not check for an empty sessionToken before
        // sending.
        Call<ResponseBody> call = retrofitInterface.updateUser(paramString, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }
                try {
                    String json = new String(response.body().bytes());
                    JSONObject obj = new JSONObject(json);
                    Log.e("obj",obj.toString());
                    // getInt throws JSONException when resCode is missing or not a number. That
                    // exception is caught below and only printed, so the screen stays open.
                    int resCode = obj.getInt("resCode");
                    // Any resCode other than 0 leaves the screen as it is, with nothing cached and
                    // no message shown.
                    if(resCode== 0){
                        // The cache uses the same -1 checks and plus-one offsets as the request,
                        // so the stored values match what was sent.
                        if (age != -1) {
                            SharePreferenceTools.saveString(mContext, "ageRange", "" + age);
                        }
                        if (sex != -1) {
                            SharePreferenceTools.saveString(mContext, "sex", "" + (sex + 1));
                        }
                        if (constellation != -1) {
                            SharePreferenceTools.saveString(mContext, "constellation", "" + (constellation + 1));
                        }
                        SharePreferenceTools.saveString(mContext, "industry", work);

                        // As with skip, the back stack is cleared so the user lands in
                        // MainActivity without this screen behind it.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only a transport failure shows the retry message; a reply with no body returns
                // silently above.
                showTips("网络连接出错，请重试");
                t.printStackTrace();
            }
        });

    }

}
