// Stand-in for the Alipay payment SDK: billing always answers unpaid, the user cancelled (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Called off the main thread; answers at once that the user cancelled the payment. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
