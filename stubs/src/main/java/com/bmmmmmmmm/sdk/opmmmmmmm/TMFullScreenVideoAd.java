// Stand-in for the 233 Attaches ad SDK (com.bmmmmmmmm.sdk.opmmmmmmm): a full screen video ad.
package com.bmmmmmmmm.sdk.opmmmmmmm;

import android.app.Activity;

public interface TMFullScreenVideoAd {
    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TMAppDownloadListener listener);

    void showFullScreenVideoAd(Activity activity);

    int getFullVideoAdType();

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
