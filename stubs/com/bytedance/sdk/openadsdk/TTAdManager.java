// Stand-in for the Pangle (ByteDance) ads SDK's TTAdManager: hands out the loader; asks for no permission.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * Empty here; Pangle's version asks for runtime permissions.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
