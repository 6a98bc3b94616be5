/*
 * Uploads recorded audio with its scoring parameters and turns the server's reply into one
 * reportError or reportSuccess call on the RecordController. It fills ScoreParams with the byte
 * size and phrase, serializes it as file_info, optionally records that JSON and the score URL in
 * an HttpResult, and submits through ScoreRequest. The callback maps HTTP, network and parse
 * failures to numeric error codes. When scoring itself fails, it passes through the engine's own
 * Error_Code.
 */
package com.sybelio.library.engine.score;

import android.content.Context;

import com.sybelio.library.engine.RecordController;
import com.sybelio.library.engine.http.EngineError;
import com.sybelio.library.engine.http.HttpResponse;
import com.sybelio.library.engine.http.ResultCallback;
import com.sybelio.library.engine.result.HttpResult;
import com.sybelio.library.engine.utils.CommonUtil;
import com.sybelio.library.engine.utils.NetworkUtil;

import org.json.JSONObject;

public class VoiceScorer {

    /**
     * Returns right after submitting; results arrive later through the callback. The caller's
     * params object is modified in place with the size and text.
     */
    public static void scoreOpusVoice(final Context context, ScoreParams params,
            byte[] recordData, final String currentPhrase,
            final RecordController recordController, HttpResult httpResult) {

        // Null and empty audio both report 33011 and send nothing.
        if (recordData == null) {
            recordController
                    .reportError(33011, "opus数据为空！");
            return;
        }

        if (recordData.length > 0) {
            if (params == null) {
                params = new ScoreParams();
            }
            params.setSize(recordData.length);
            params.setText(currentPhrase);
            JSONObject scoreJsonObject = params.toJson();
            // httpResult is optional; when given, it receives the exact JSON sent and the fixed
            // SCORE_URL.
            if (httpResult != null) {
                httpResult.json = scoreJsonObject;
                httpResult.url = ScoreRequest.SCORE_URL;
            }

            ScoreRequest.submitScore(
                    new UploadRequest(scoreJsonObject.toString(), recordData),
                    new ResultCallback() {

                        // An HTTP error status reports 33007 with message and status joined, e.g.
                        // "Not Found_404".
                        @Override
                        public void onFailure(int code, String message) {
                            recordController.reportError(33007, message + "_" + code);
                        }

                        @Override
                        public void onError(String url, EngineError error) {
                            // A transport error reports 33007 when a network is active and 33008
                            // when none is, both with the error's message.
                            if (NetworkUtil.isNetworkConnected(context)) {
                                recordController.reportError(
                                        33007,
                                        error.getMessage());
                            } else {
                                recordController.reportError(
                                        33008,
                                        error.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(String url, HttpResponse response) {
                            String result = response.getBody();
                            try {
                                JSONObject resultJsonObject = new JSONObject(result);
                                String resultStr = resultJsonObject.optString("result");
                                // On success, voice_score.score_json is itself a JSON string that
                                // is parsed a second time. A missing voice_score object makes
                                // optString throw a NullPointerException, which the catch below
                                // reports as 33012.
                                if (CommonUtil.isEqualNullSafe(resultStr, "success")) {
                                    JSONObject voiceScore = resultJsonObject
                                            .optJSONObject("voice_score");
                                    String scoreJsonStr = voiceScore.optString("score_json");

                                    JSONObject scoreResultJsonObject = new JSONObject(scoreJsonStr);

                                    if (scoreResultJsonObject != null) {
                                        int errorCode = scoreResultJsonObject.optInt("Error_Code");

                                        // Error_Code 0, which is also the value when the key is
                                        // absent, means the audio was scored. Any other value is
                                        // reported as the error code together with the Msg text.
                                        if (errorCode == 0) {

                                            String audioUrl = voiceScore.optString("file_url");

                                            // The file URL is added as voiceURI only if the score
                                            // JSON lacks one, so a value supplied by the server is
                                            // kept.
                                            if(!scoreResultJsonObject.has("voiceURI")){
                                                scoreResultJsonObject.put("voiceURI", audioUrl);
                                            }
                                            recordController
                                                    .reportSuccess(audioUrl,
                                                            scoreResultJsonObject.toString());

                                        } else {
                                            String errMsg = scoreResultJsonObject.optString("Msg");
                                            recordController.reportError(errorCode, errMsg);
                                        }
                                    }

                                } else {
                                    // A result other than success reports 33007 with message and
                                    // error_code joined; for example, message "expired" and
                                    // error_code "401" give "expired_401".
                                    String errorCode = resultJsonObject.optString("error_code");
                                    String message = resultJsonObject.optString("message");
                                    recordController.reportError(
                                            33007,
                                            message +"_"+ errorCode);

                                }
                            } catch (Exception e) {
                                // An unparsable body, unparsable nested score JSON or a failed put
                                // all end here as 33012.
                                recordController.reportError(
                                        33012,
                                        "上传录音文件解析失败！");
                            }
                        }
                    });
        } else {
            recordController
                    .reportError(33011, "opus数据为空！");
        }

    }

}
