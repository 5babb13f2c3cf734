package com.tencent.ysdk.module.immersiveicon;

import java.util.List;
import java.util.Vector;

/** Stand-in for Tencent YSDK's immersive icon (forum) API: lets the project's code run; not the real SDK. */
public class ImmersiveIconApi {
    private static final ImmersiveIconApi instance = new ImmersiveIconApi();
    /** 记录 performFeature 收到的功能名 */
    public static final List<String> features = new Vector<String>();

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void performFeature(String feature) {
        features.add(feature);
    }
}
