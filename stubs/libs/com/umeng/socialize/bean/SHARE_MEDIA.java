// Stands in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), which no registry serves: the
// platforms a share can go to, each with the app that receives it (MORE names none).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信"),
    QZONE("com.tencent.mobileqq", "QQ"),
    QQ("com.tencent.mobileqq", "QQ"),
    MORE(null, null);

    public final String appPackage;
    public final String appName;

    SHARE_MEDIA(String appPackage, String appName) {
        this.appPackage = appPackage;
        this.appName = appName;
    }
}
