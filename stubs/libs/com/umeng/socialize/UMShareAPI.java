// Stands in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry serves: carries the
// result of the receiving app's screen back to the share that opened it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    ShareAction pending;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ShareAction.REQUEST_CODE && pending != null) {
            ShareAction action = pending;
            pending = null;
            action.finish(resultCode);
        }
    }
}
