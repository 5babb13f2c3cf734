/*
 * Holds one lazily created, process-wide record of the platform-verified user: ChannelInitCallback
 * fills it after a successful login check and clears isLogined on logout.
 */
package cn.welmefen.common.entry;

/**
 * 平台登录验证后的用户信息
 */
public class CommonBackLoginInfo {
    private static CommonBackLoginInfo instance;

    public String userId;
    public String guid;
    public String cpUserId;
    public String phone;
    public int is_bind_phone;
    public int is_realname;
    public int is_reg_user;
    public boolean isLogined;

    public static CommonBackLoginInfo getInstance() {
        if (instance == null) {
            instance = new CommonBackLoginInfo();
        }
        return instance;
    }
}
