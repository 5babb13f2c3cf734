/*
 * Lets a channel expose an extra app id string.
 */
package cn.welmefen.common.impl;

/**
 * 渠道额外提供的appid
 */
public interface ChannelSdkExt {
    String getChannelIdExt();
}
