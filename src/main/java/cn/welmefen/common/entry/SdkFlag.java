/*
 * Lists the fused-SDK brands. A value is passed through SdkInitInfo and MetaDataUtil and is logged
 * by PrefsUtil.openExternalUrl.
 */
package cn.welmefen.common.entry;

/**
 * 融合sdk的品牌
 */
public enum SdkFlag {
    NONE, KKK, FISH, JCPLAY
}
