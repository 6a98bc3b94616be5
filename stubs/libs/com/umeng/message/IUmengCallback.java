// Stands in for Umeng push's IUmengCallback (com.umeng.message), a remote service's SDK: how turning
// push on or off ended. See PushAgent.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
