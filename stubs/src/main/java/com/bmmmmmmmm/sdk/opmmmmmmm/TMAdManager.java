// Stand-in for the 233 Attaches ad SDK (com.bmmmmmmmm.sdk.opmmmmmmm): the ad manager.
package com.bmmmmmmmm.sdk.opmmmmmmm;

import android.content.Context;

public interface TMAdManager {
    String getSDKVersion();

    TMAdNative createAdNative(Context context);
}
