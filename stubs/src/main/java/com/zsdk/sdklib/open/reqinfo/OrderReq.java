package com.zsdk.sdklib.open.reqinfo;

/** Stand-in for ZSDK's order request: lets the project's code run; not the real SDK. Fields are public so a test can read them. */
public class OrderReq {
    public int amount;
    public String orderId, goodsName, goodsDesc, cpInfo;

    public void setAmount(int amount) { this.amount = amount; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public void setCpInfo(String cpInfo) { this.cpInfo = cpInfo; }
}
