package com.tencent.stat;

/** Stand-in for Tencent MTA's report strategy enum: lets the project's code run; not the real SDK. */
public enum StatReportStrategy {
    APP_LAUNCH
}
