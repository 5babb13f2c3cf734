package com.zhangyue.pay;

import android.app.Activity;

/**
 * Stand-in for the Zhangyue pay task: lets the project's code run; not the real SDK.
 * Unpaid answers onPayError(-1, "cancel"); a paid order (a test called setNextPayPaid(true)) answers nothing.
 */
public class PayTask {
    public static String lastPayJson;
    private static boolean nextPayPaid;

    public static void setNextPayPaid(boolean paid) { nextPayPaid = paid; }

    public PayTask(Activity activity) {
    }

    public void pay(String json, PayListener listener) {
        lastPayJson = json;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (!paid) {
            listener.onPayError(-1, "cancel");
        }
    }
}
