// Stand-in for the 233 Attaches ad SDK (com.bmmmmmmmm.sdk.opmmmmmmm): the ad loader and its load listeners.
package com.bmmmmmmmm.sdk.opmmmmmmm;

import java.util.List;

public interface TMAdNative {
    void loadBannerExpressAd(AmMmmm adSlot, NativeExpressAdListener listener);

    void loadInteractionExpressAd(AmMmmm adSlot, NativeExpressAdListener listener);

    void loadFullScreenVideoAd(AmMmmm adSlot, FullScreenVideoAdListener listener);

    void loadRewardVideoAd(AmMmmm adSlot, RewardVideoAdListener listener);

    void loadSplashAd(AmMmmm adSlot, SplashAdListener listener, int timeout);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TMNativeExpressAd> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TMFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TMFullScreenVideoAd ad);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TMRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TMRewardVideoAd ad);
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TMSplashAd ad);

        void onTimeout();
    }
}
