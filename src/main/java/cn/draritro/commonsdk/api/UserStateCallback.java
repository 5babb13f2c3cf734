package cn.draritro.commonsdk.api;

/**
 * 游戏传给渠道方法的用户状态回调
 */
public interface UserStateCallback {
}
