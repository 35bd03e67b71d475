/*
 * Drives a resend-code TextView from CountDownTimer callbacks: each tick disables the view and
 * shows the remaining whole seconds in grey. onFinish re-enables it with one of two labels chosen
 * by the cancel flag, then clears that flag so the next run starts uncancelled.
 */
package com.ixvolor.app.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private boolean isCancel;

    public CountDownTimerUtils(TextView mTextView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //设置不可点击
        mTextView.setClickable(false);
        //设置倒计时时间
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        mTextView.setTextColor(Color.parseColor("#cccccc"));
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());

        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        //重新设置文字
        if (isCancel) {
            mTextView.setText("获取验证码");
            mTextView.setTextColor(Color.BLACK);

        } else {
            // Only the cancelled branch resets the colour; this one keeps the grey that onTick
            // set.
            mTextView.setText("重新获取验证码");
        }
        mTextView.setClickable(true);
        isCancel = false;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
