// Stands in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry serves: the app
// keys registered per platform. ShareAction refuses a platform that has none.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> appIds = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        appIds.put(SHARE_MEDIA.WEIXIN, appId);
        appIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setQQZone(String appId, String appKey) {
        appIds.put(SHARE_MEDIA.QQ, appId);
        appIds.put(SHARE_MEDIA.QZONE, appId);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        String appId = appIds.get(platform);
        return appId != null && !appId.isEmpty();
    }
}
