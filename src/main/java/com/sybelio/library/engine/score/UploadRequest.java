/*
 * Builds the multipart form for a scoring upload: a file_info text field plus the audio, taken
 * either from a path or from bytes. In debug mode it also adds app and session keys, an MD5
 * signature and device fields.
 */
package com.sybelio.library.engine.score;

import android.util.Log;

import com.sybelio.config.BaseAppInfoConfig;
import com.sybelio.library.engine.http.FormData;
import com.sybelio.library.engine.http.MultipartRequest;
import com.sybelio.library.engine.network.ServerResolver;
import com.sybelio.library.engine.utils.CommonUtil;
import com.sybelio.manager.DeviceInfoManager;
import com.sybelio.library.engine.VoiceEngineManager;
import com.sybelio.utils.SharedPreferencesManager;
import com.sybelio.utils.Utils;

public class UploadRequest implements MultipartRequest {

    /**
     * Sent verbatim as the file_info field and also included in the signature.
     */
    private String fileInfo;
    private String filePath;
    private byte[] fileBytes;

    public UploadRequest(String fileInfo, String filePath) {
        this.fileInfo = fileInfo;
        this.filePath = filePath;
    }

    public UploadRequest(String fileInfo, byte[] fileBytes) {
        this.fileInfo = fileInfo;
        this.fileBytes = fileBytes;
    }

    @Override
    public FormData buildFormData() {
        FormData formData = new FormData();
        formData.addField("file_info", fileInfo);
        // A non-blank path wins; the byte-array constructor leaves filePath null, so its bytes are
        // sent instead.
        if (!CommonUtil.isBlank(filePath)) {
            formData.addFilePath("file", filePath);
        }else {
            formData.addFileBytes("file", fileBytes);
        }

        if (ServerResolver.debugMode) {
            try {
                String app_key = BaseAppInfoConfig.getAppKey();
                String session_key = SharedPreferencesManager.getString("shared_preferences_set", "login_session_key", "");

                // The signature covers exactly app_key, file_info and session_key in this order,
                // e.g. the MD5 of "app_key=K&file_info=F&session_key=S". A session key absent from
                // preferences signs as an empty string.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("app_key=").append(app_key).append("&");
                stringBuffer.append("file_info=").append(fileInfo).append("&");
                stringBuffer.append("session_key=").append(session_key);

                formData.addField("app_key", app_key);
                formData.addField("session_key", session_key);
                formData.addField("sig", CommonUtil.md5(stringBuffer.toString()));
                formData.addField("sys", "android");

                //附加字段：ver、channel、uuid
                String ver = Utils.getVersionName(VoiceEngineManager.appContext);
                formData.addField("ver", ver);

                String channelCode = Utils.getMetaData(VoiceEngineManager.appContext, "UMENG_CHANNEL");
                formData.addField("channel", channelCode);

                String uuid = DeviceInfoManager.getDeviceInfo().getDeviceId();
                formData.addField("uuid", uuid);
            }catch (Error error){
                Log.e("YQEngine", "非示例平台的app使用");
            }
        }

        return formData;
    }

}
