package cn.draritro.data;

import android.app.Activity;
import android.app.Application;

import cn.draritro.data.bean.EventBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's data SDK (DataManager): lets the project's code run; not the real SDK.
 * Sends nothing; keeps each event (eventIds.get(i) goes with events.get(i)) for a test to read.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static Application application;
    public static boolean destroyed;
    public static final List<String> eventIds = new CopyOnWriteArrayList<String>();
    public static final List<EventBean> events = new CopyOnWriteArrayList<EventBean>();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void applicationOnCreate(Application app) {
        application = app;
        destroyed = false;
    }

    public synchronized void event(Activity activity, String eventId, EventBean bean) {
        eventIds.add(eventId);
        events.add(bean);
    }

    public void onDestroy() {
        destroyed = true;
    }
}
