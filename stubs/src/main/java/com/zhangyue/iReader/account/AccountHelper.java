package com.zhangyue.iReader.account;

import android.app.Activity;

/**
 * Stand-in for the Zhangyue account helper: lets the project's code run; not the real SDK.
 * The account dialog authorizes a user made from the app id (open uid and token); with no app id it reports onError(-1).
 */
public class AccountHelper {
    public static String lastAppId, lastGameKey, lastOpenUid;
    public static boolean lastFinishCurrent;
    public static int loginCount;

    private final String appId;
    private final IAccountProviderListener listener;

    public AccountHelper(Activity activity, String appId, IAccountProviderListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public void getAccountWithDlg(Activity activity, boolean finishCurrent, String gameKey) {
        lastAppId = appId;
        lastGameKey = gameKey;
        lastFinishCurrent = finishCurrent;
        if (appId == null || appId.length() == 0) {
            listener.onError(-1);
            return;
        }
        lastOpenUid = "zy_" + appId + "_" + (++loginCount);
        listener.onResult(true, lastOpenUid, "token_" + lastOpenUid);
    }
}
