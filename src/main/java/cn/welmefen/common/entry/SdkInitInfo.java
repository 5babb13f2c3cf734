/*
 * Gathers the settings used to start the SDK. YsdkHelper.init reads the meta-data reader,
 * fromId3k, debug and landScape from it, so metaDataUtil must be set before that call.
 */
package cn.welmefen.common.entry;

import cn.welmefen.common.util.MetaDataUtil;
import cn.welmefen.control.SdkConstants;

/**
 * 初始化参数
 */
public class SdkInitInfo {
    private MetaDataUtil metaDataUtil;
    private SdkConstants constants;
    private SdkFlag sdkFlag;
    /**
     * -1 means unset: YsdkHelper.init then falls back to the 3KWAN_FROMID meta-data value. Any
     * other value is sent as its decimal text, for example 25 becomes "25".
     */
    private int fromId3k = -1;
    /**
     * Passed to SdkCenterManger.setDebuggable before its init call.
     */
    private boolean debug;
    /**
     * Copied to KkkinitInfo.setLandS.
     */
    private boolean landScape;
    /**
     * Starts at -1 until setRate is called.
     */
    private int rate = -1;
    private String productName;

    public MetaDataUtil getMetaDataUtil() {
        return metaDataUtil;
    }

    public void setMetaDataUtil(MetaDataUtil metaDataUtil) {
        this.metaDataUtil = metaDataUtil;
    }

    public SdkConstants getConstants() {
        return constants;
    }

    public void setConstants(SdkConstants constants) {
        this.constants = constants;
    }

    public SdkFlag getSdkFlag() {
        return sdkFlag;
    }

    public void setSdkFlag(SdkFlag sdkFlag) {
        this.sdkFlag = sdkFlag;
    }

    public int getFromId3k() {
        return fromId3k;
    }

    public void setFromId3k(int fromId3k) {
        this.fromId3k = fromId3k;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isLandScape() {
        return landScape;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
