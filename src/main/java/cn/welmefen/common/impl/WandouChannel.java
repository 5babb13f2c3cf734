/*
 * Runs the UcChannel flow with its own name and version; the name "wandou" makes onLoginSucc add
 * platform_api_version "2".
 */
package cn.welmefen.common.impl;

import cn.welmefen.common.util.MetaDataUtil;

public class WandouChannel extends UcChannel {

    public WandouChannel(MetaDataUtil metaDataUtil) {
        super(metaDataUtil);
        this.metaDataUtil = metaDataUtil;
    }

    @Override
    public String getChannelName() {
        return "wandou";
    }

    @Override
    public String getVersion() {
        return "6.0.9";
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

}
