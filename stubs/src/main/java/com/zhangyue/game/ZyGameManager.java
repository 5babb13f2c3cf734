package com.zhangyue.game;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Zhangyue game-event SDK (ZyGameManager): lets the project's code run; not the real SDK.
 * Records what it is given; an event view is closed at once (onExit(0)).
 */
public class ZyGameManager {
    private static final ZyGameManager INSTANCE = new ZyGameManager();

    public static final Map<String, String> gameParams = new HashMap<String, String>();
    public static boolean initialized;
    public static ZyGameEventLocation lastEventLocation;
    public static String resumeAppId, resumeOpenUid;

    public static ZyGameManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setGameParams(String key, String value) {
        gameParams.put(key, value);
    }

    public void init(Activity activity) {
        initialized = true;
    }

    public void showEvent(Activity activity, ZyGameEventLocation location, IZyGameEventsListener listener) {
        lastEventLocation = location;
        listener.onExit(0);
    }

    public void onResumeEvent(Activity activity, String appId, String openUid) {
        resumeAppId = appId;
        resumeOpenUid = openUid;
    }
}
