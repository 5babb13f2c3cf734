/*
 * Per-channel adapter. init receives a PollingCallback through which the channel reports login,
 * pay, switch, logout and exit results. The other methods forward account, payment, role and focus
 * actions, or expose channel capabilities and identity.
 */
package cn.welmefen.common.api;

import android.app.Activity;

import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;

/**
 * 渠道sdk适配接口，SdkController通过它调用具体渠道
 */
public interface ChannelSdk {
    /**
     * The PollingCallback given here is the channel's route back, since login, pay and logout are
     * void and return nothing.
     */
    void init(Activity activity, SdkInitInfo info, PollingCallback callback);

    void login(Activity activity, SdkLoginInfo info);

    void pay(Activity activity, SdkChargeInfo info);

    void logout(Activity activity, SdkLoginInfo info);

    /** 渠道自己下单，结果data中带order_id和order_sign */
    ResultInfo createOrder(SdkChargeInfo info, Activity activity);

    void onRoleLogin(Activity activity, SdkExtendData data);

    void onRoleCreate(Activity activity, SdkExtendData data);

    void onRoleLevelUp(Activity activity, SdkExtendData data);

    void onFocusChanged(Activity activity, boolean visible);

    void onDestroy(Activity activity);

    /** 显示渠道自己的退出框时返回true */
    boolean isExitSupported(Activity activity);

    /**
     * Capability queries like this one and isLoginRequired let callers branch before invoking a
     * channel flow.
     */
    boolean isAccountSwitchSupported(Activity activity);

    boolean isLoginRequired();

    String getChannelName();

    String getVersion();
}
