package cn.gundam.sdk.shell.open;

/** Stand-in for the UC game SDK's game parameters: lets the project's code run; not the real SDK. Fields are public so a test can read them. */
public class ParamInfo {
    public int cpId;
    public int gameId;
    public int serverId;
    public boolean enablePayHistory;
    public boolean enableUserChange;
    public UCOrientation orientation;

    public void setCpId(int cpId) { this.cpId = cpId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public void setEnablePayHistory(boolean enable) { this.enablePayHistory = enable; }
    public void setEnableUserChange(boolean enable) { this.enableUserChange = enable; }
    public void setOrientation(UCOrientation orientation) { this.orientation = orientation; }
}
