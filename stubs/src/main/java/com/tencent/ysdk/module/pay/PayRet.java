package com.tencent.ysdk.module.pay;

/** Stand-in for Tencent YSDK's pay result: lets the project's code run; not the real SDK. */
public class PayRet {
    /** 0 成功，其余失败 */
    public int ret;
    /** 失败原因：4001 用户取消，4002 参数错误 */
    public int flag;
    /** 0 支付成功，-1/1/2 未完成 */
    public int payState;
    public int payChannel;
    public int provideState;
    public int realSaveNum;
    public int platform;
    public String msg;
    public String extendInfo;
    public String ysdkExtInfo;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum
                + ", platform=" + platform + ", msg=" + msg + ", ysdkExtInfo=" + ysdkExtInfo + "}";
    }
}
