/*
 * Chooses a channel adapter from the manifest channel id, passing the metadata reader to adapters
 * that need it; all other ids are handed to FishChannelFactory. The context argument is accepted
 * but never read here.
 */
package cn.welmefen.control;

import android.content.Context;

import cn.welmefen.common.api.ChannelSdk;
import cn.welmefen.common.impl.UcChannel;
import cn.welmefen.common.impl.VivoChannel;
import cn.welmefen.common.impl.WandouChannel;
import cn.welmefen.common.impl.YsdkPlatform;
import cn.welmefen.common.util.MetaDataUtil;

/**
 * 按manifest中的渠道id创建渠道适配；不需要参数的适配在FishChannelFactory中
 */
public class KkkChannelFactory {
    public static ChannelSdk create(Context context, int channelId, MetaDataUtil metaDataUtil) {
        switch (channelId) {
            case 9:
                return new VivoChannel(metaDataUtil);
            case 13:
                return new UcChannel(metaDataUtil);
            case 15:
                return new WandouChannel(metaDataUtil);
            // Ids 33 and 86 fall through to the same case and both get a YsdkPlatform.
            case 33:
            case 86:
                return new YsdkPlatform(metaDataUtil);
            default:
                // The fallback covers the argument-free adapters; for example, id 201 gets a
                // YwGameAdapter there, and an id such as 7 gets null.
                return FishChannelFactory.create(channelId);
        }
    }
}
