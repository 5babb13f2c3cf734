package cn.draritro.data.bean;

/** Stand-in for the maker's data SDK event record: lets the project's code run; not the real SDK. */
public class EventBean {
    public String gameId, utma, channel, fromId, gameVersion, platformVersion, version, userId, guid;
    public String serverId, serverName, roleId, roleName, roleLevel, vipLevel, balance;
}
