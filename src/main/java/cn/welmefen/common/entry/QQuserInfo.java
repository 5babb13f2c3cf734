/*
 * Carries the login fields of an app-store QQ user as plain public strings.
 */
package cn.welmefen.common.entry;

/**
 * 应用宝登录用户
 */
public class QQuserInfo {
    public String openid;
    public String loginType;
    public String accessToken;
    public String payToken;
    public String pf;
    public String pkey;
}
