package com.ss.android.common.applog;

/** Stand-in for the Toutiao AppLog config that TeaConfigBuilder makes: lets the project's code run; not the real SDK. */
public class TeaConfig {
    public String appName;
    public String channel;
    public int aid;
}
