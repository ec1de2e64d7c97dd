// Stand-in for the StartApp ad SDK, which is not rebuilt here: it only logs the start of the SDK.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    /**
     * Only devId and appId reach the log; the context and returnAds are ignored.
     */
    public static void init(Context context, String devId, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + devId + " " + appId);
    }
}
