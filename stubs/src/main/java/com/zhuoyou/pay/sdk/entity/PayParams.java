package com.zhuoyou.pay.sdk.entity;

/** Stand-in for the Zhuoyou pay SDK's pay parameters: lets the project's code run; not the real SDK. Fields are public so a test can read them. */
public class PayParams {
    public int amount;
    public String propsName, orderId, extraParam;

    public void setAmount(int amount) { this.amount = amount; }
    public void setPropsName(String propsName) { this.propsName = propsName; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setExtraParam(String extraParam) { this.extraParam = extraParam; }
}
