package com.vivo.unionsdk.open;

/** Stand-in for the Vivo union SDK's pay info: lets the project's code run; not the real SDK. */
public class VivoPayInfo {
    public final String productName, productDesc, orderAmount, vivoSignature, appId, transNo, uid;

    public VivoPayInfo(String productName, String productDesc, String orderAmount, String vivoSignature,
                       String appId, String transNo, String uid) {
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderAmount = orderAmount;
        this.vivoSignature = vivoSignature;
        this.appId = appId;
        this.transNo = transNo;
        this.uid = uid;
    }
}
