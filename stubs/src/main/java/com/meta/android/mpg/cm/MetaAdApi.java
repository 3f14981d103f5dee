// Stand-in for the 233 Union ad SDK (com.meta.android.mpg.cm). No ad network is reached: a shown
// ad is a plain coloured view over the current activity, ended after a fixed display time. Every
// callback is posted to the main looper.
package com.meta.android.mpg.cm;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

public class MetaAdApi {
    public static final long DISPLAY_TIME_MS = 5000;
    private static final int ERROR_PARAM = 1001;
    private static final int ERROR_NOT_READY = 1002;
    private static final MetaAdApi instance = new MetaAdApi();

    private Activity currentActivity;
    private View bannerView;

    public static MetaAdApi get() {
        return instance;
    }

    public String getApiVersion() {
        return "stand-in 1.0";
    }

    public void init(Application application, final String appKey, final InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFailed(ERROR_PARAM, "app key is empty");
                }
            }, 0);
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess();
            }
        }, 0);
    }

    /**
     * Shows a banner at the bottom of the current activity; it stays until a call with a null
     * callback hides it.
     */
    public void showBannerAd(int slot, final IAdCallback callback) {
        removeView(bannerView);
        bannerView = null;
        if (callback == null) {
            return;
        }
        bannerView = addAdView(slot, callback, Color.rgb(30, 90, 200), Gravity.BOTTOM, 60);
        if (bannerView != null) {
            postShow(callback);
        }
    }

    /**
     * Plays a video for the display time: show, then reward, close with the reward, close.
     */
    public void showVideoAd(int slot, final IAdCallback.IVideoIAdCallback callback) {
        final View view = addAdView(slot, callback, Color.rgb(150, 30, 30), Gravity.CENTER, 0);
        if (view == null) {
            return;
        }
        postShow(callback);
        post(new Runnable() {
            @Override
            public void run() {
                removeView(view);
                callback.onAdReward();
                callback.onAdClose(Boolean.TRUE);
                callback.onAdClose();
            }
        }, DISPLAY_TIME_MS);
    }

    public void showInterstitialAd(int slot, final IAdCallback callback) {
        final View view = addAdView(slot, callback, Color.rgb(30, 140, 60), Gravity.CENTER, 300);
        if (view == null) {
            return;
        }
        postShow(callback);
        post(new Runnable() {
            @Override
            public void run() {
                removeView(view);
                callback.onAdClose();
            }
        }, DISPLAY_TIME_MS);
    }

    /**
     * Adds a solid view whose click reports a click; a height of 0 fills the screen. For a slot of
     * 0 or less, or with no activity to show in, it answers the failure callback and gives null.
     */
    private View addAdView(final int slot, final IAdCallback callback, int color, int gravity, int heightDp) {
        final boolean validSlot = slot > 0;
        if (!validSlot || currentActivity == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (validSlot) {
                        callback.onAdShowFailed(ERROR_NOT_READY, "sdk is not initialised");
                    } else {
                        callback.onAdShowFailed(ERROR_PARAM, "slot " + slot + " is not valid");
                    }
                }
            }, 0);
            return null;
        }
        View view = new View(currentActivity);
        view.setBackgroundColor(color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClick();
            }
        });
        float density = currentActivity.getResources().getDisplayMetrics().density;
        int height = heightDp == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (heightDp * density);
        currentActivity.addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        return view;
    }

    private static void postShow(final IAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShow();
            }
        }, 0);
    }

    private static void post(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    private static void removeView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
