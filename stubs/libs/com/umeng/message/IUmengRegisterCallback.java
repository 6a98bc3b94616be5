// Stands in for Umeng push's IUmengRegisterCallback (com.umeng.message), a remote service's SDK: how
// registering the device ended. See PushAgent.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
