// Stand-in for the 233 Attaches ad SDK (com.bmmmmmmmm.sdk.opmmmmmmm): its entry point. No ad
// network is reached; the ads come from StandInAdNative.
package com.bmmmmmmmm.sdk.opmmmmmmm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TMAdSdk {
    private static final int ERROR_APP_ID = 40000;

    private static final TMAdManager adManager = new TMAdManager() {
        @Override
        public String getSDKVersion() {
            // Returns a fixed text in this stub, whereas the real SDK's manager reports the
            // version of the SDK in use.
            return "stand-in 1.0";
        }

        @Override
        public TMAdNative createAdNative(Context context) {
            return new StandInAdNative(context);
        }
    };

    public static void init(Context context, final TMAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.appId)) {
                    callback.fail(ERROR_APP_ID, "app id is empty");
                } else {
                    callback.success();
                }
            }
        });
    }

    public static TMAdManager getAdManager() {
        return adManager;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
