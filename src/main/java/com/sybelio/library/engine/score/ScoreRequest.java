/*
 * Supplies the host and path for submitting a scoring upload through NetworkManager. submitScore
 * picks the path and getHost picks the host, both based on ServerResolver.debugMode. The query and
 * path prefix are empty, and responses are never cached.
 */
package com.sybelio.library.engine.score;

import com.sybelio.config.BaseAppInfoConfig;
import com.sybelio.library.engine.http.NetworkManager;
import com.sybelio.library.engine.http.ResultCallback;
import com.sybelio.library.engine.network.ServerResolver;
import com.sybelio.library.engine.utils.CommonUtil;

/**
 * 评测接口数据请求
 */
public class ScoreRequest implements NetworkManager.RequestConfig {

    private final static String PROD_HOST = "https://api.edu-voice.example";
    private final static String STAGING_HOST = "https://api.staging.edu-voice.example";
    private final static String TEST_HOST = "https://api.test.edu-voice.example";
    public final static String SCORE_PATH = "/container/score.vpage";
    private final static String VOICE_SCORE_PATH = "/v1/student/voice/score.vpage";

    /**
     * Always built from the test host and SCORE_PATH, whatever getHost returns; VoiceScorer copies
     * it into HttpResult as the reported URL.
     */
    public static String SCORE_URL = TEST_HOST + SCORE_PATH;

    public static void submitScore(UploadRequest uploadRequest, ResultCallback callback) {
        // Debug mode posts to the voice score path; otherwise the container score path is used.
        if (ServerResolver.debugMode) {
            NetworkManager.getInstance().send(new ScoreRequest(), VOICE_SCORE_PATH, callback,
                    uploadRequest);
        } else {
            NetworkManager.getInstance().send(new ScoreRequest(), SCORE_PATH, callback,
                    uploadRequest);
        }

    }

    @Override
    public String getPathPrefix() {
        return "";
    }

    @Override
    public String getHost() {
        // In debug mode the app server type selects prod or staging. Any other type, a thrown
        // Error, or non-debug mode yields the test host.
        if (ServerResolver.debugMode) {
            try{
                if(CommonUtil.isEqualNullSafe(BaseAppInfoConfig.getAppServerType(),"prod")){
                    return  PROD_HOST;
                }else if(CommonUtil.isEqualNullSafe(BaseAppInfoConfig.getAppServerType(),"staging")){
                    return  STAGING_HOST;
                }
            }catch(Error error){
                return TEST_HOST;
            }
        }
        return TEST_HOST;
    }

    @Override
    public String getQuery() {
        return "";
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

}
