/*
 * Maps a numeric channel id to a channel adapter that needs no constructor arguments; any id not
 * in the switch yields null, so callers have to check the result before using it.
 */
package cn.welmefen.control;

import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.impl.KkkAdapter;
import cn.welmefen.common.impl.YwGameAdapter;
import cn.welmefen.common.impl.ZhangyueAdapter;
import cn.welmefen.common.impl.ZhileAdapter;

/**
 * 不需要构造参数的渠道适配
 */
public class FishChannelFactory {
    public static ChannelSdk create(int channelId) {
        switch (channelId) {
            case 1:
                return new KkkAdapter();
            case 201:
                return new YwGameAdapter();
            case 202:
                return new ZhangyueAdapter();
            case 203:
                return new ZhileAdapter();
            default:
                // Null is the end of the lookup chain that starts in KkkChannelFactory, so an id
                // known to neither factory comes back as null.
                return null;
        }
    }
}
