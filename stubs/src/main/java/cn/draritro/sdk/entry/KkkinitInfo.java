package cn.draritro.sdk.entry;

/** Stand-in for the maker's login centre init info: lets the project's code run; not the real SDK. Fields are public so a test can read them. */
public class KkkinitInfo {
    public String fromId, gameId;
    public boolean landS;

    public void setFromId(String fromId) { this.fromId = fromId; }
    public String getFromId() { return fromId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setLandS(boolean landS) { this.landS = landS; }
}
