package cn.welmefen.common.entry;

/**
 * 登录参数，目前没有字段，原样传给渠道
 */
public class SdkLoginInfo {
}
