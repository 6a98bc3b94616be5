// Stands in for Umeng push's UTrack (com.umeng.message), a remote service's SDK: only its callback
// for setting an alias. See PushAgent.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
