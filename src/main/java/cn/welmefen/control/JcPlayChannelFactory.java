/*
 * Gives JCPLAY channel creation the same id table as KKK by forwarding every call to
 * KkkChannelFactory.create with the same arguments.
 */
package cn.welmefen.control;

import android.content.Context;

import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.util.MetaDataUtil;

/**
 * JCPLAY与KKK使用同一张渠道表
 */
public class JcPlayChannelFactory {
    public static ChannelSdk create(Context context, int channelId, MetaDataUtil metaDataUtil) {
        return KkkChannelFactory.create(context, channelId, metaDataUtil);
    }
}
