// Stands in for Umeng share's ShareAction (com.umeng.socialize), which no registry serves. It has no
// platform SDK: it hands the content to the platform's app as a plain Android share (ACTION_SEND,
// text for a web link, the picture for an image). The callback hears onStart first, then:
// onError when the platform has no app key in PlatformConfig or its app (WeChat / QQ) is not
// installed, as the share service answers for a missing app; otherwise, when the app's screen
// returns, onResult if it answered RESULT_OK and onCancel if not.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    static final int REQUEST_CODE = 10103;

    private final Activity activity;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        // The SDK sends SHARE_MEDIA.MORE to the system share sheet; here MORE never gets an app
        // key in PlatformConfig, so it always ends in onError.
        if (!PlatformConfig.isConfigured(platform)) {
            fail("没有配置" + platform.appName + "的AppKey");
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            fail("没有安装" + platform.appName);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(platform.appPackage);
        if (media instanceof UMImage) {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    ((UMImage) media).toBitmap(), text, null);
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            UMWeb web = (UMWeb) media;
            send.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, text + "\n" + web.getDescription() + "\n" + web.getUrl());
        }
        UMShareAPI.get(activity).pending = this;
        activity.startActivityForResult(send, REQUEST_CODE);
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(platform, new Throwable(message));
        }
    }

    void finish(int resultCode) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onResult(platform);
        } else {
            callback.onCancel(platform);
        }
    }
}
