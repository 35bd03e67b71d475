// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which is not served: no payment is made.
// createPayment answers the calling activity's onActivityResult with pay_result "fail", unless a test's own
// call to setResultForTest has set another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x5050;

    private static String resultForTest;

    /** For tests only: the pay_result of the next payments; null restores the unpaid answer. */
    public static void setResultForTest(String payResult) {
        resultForTest = payResult;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        if (resultForTest != null) {
            data.putExtra("pay_result", resultForTest);
            data.putExtra("error_msg", "");
        } else {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "payment service not available");
        }
        data.putExtra("extra_msg", "");
        // The result goes back the way an activity started for a result would return it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
