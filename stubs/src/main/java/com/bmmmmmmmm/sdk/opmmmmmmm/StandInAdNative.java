// Stand-in for the 233 Attaches ad SDK (com.bmmmmmmmm.sdk.opmmmmmmm): the ad loader and its ads.
// No ad network is reached. A load with a code id delivers one ad; a rendered or shown ad is a
// plain coloured view whose click reports a click, and a show ends after a fixed display time.
// Every callback is posted to the main looper.
package com.bmmmmmmmm.sdk.opmmmmmmm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;

class StandInAdNative implements TMAdNative {
    static final long DISPLAY_TIME_MS = 5000;
    /** A plain ad that opens a page, not a download. */
    static final int INTERACTION_TYPE = 2;
    private static final int ERROR_CODE_ID = 40001;
    private static final String CODE_ID_EMPTY = "code id is empty";

    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerExpressAd(AmMmmm adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, Color.rgb(30, 90, 200));
    }

    @Override
    public void loadInteractionExpressAd(AmMmmm adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, Color.rgb(30, 140, 60));
    }

    private void loadExpressAd(final AmMmmm adSlot, final NativeExpressAdListener listener, final int color) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adSlot.codeId)) {
                    listener.onError(ERROR_CODE_ID, CODE_ID_EMPTY);
                } else {
                    listener.onNativeExpressAdLoad(Collections.<TMNativeExpressAd>singletonList(
                            new ExpressAd(context, adSlot, color)));
                }
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(final AmMmmm adSlot, final FullScreenVideoAdListener listener) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adSlot.codeId)) {
                    listener.onError(ERROR_CODE_ID, CODE_ID_EMPTY);
                    return;
                }
                FullScreenVideoAd ad = new FullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AmMmmm adSlot, final RewardVideoAdListener listener) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adSlot.codeId)) {
                    listener.onError(ERROR_CODE_ID, CODE_ID_EMPTY);
                    return;
                }
                RewardVideoAd ad = new RewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    @Override
    public void loadSplashAd(final AmMmmm adSlot, final SplashAdListener listener, int timeout) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adSlot.codeId)) {
                    listener.onError(ERROR_CODE_ID, CODE_ID_EMPTY);
                } else {
                    listener.onSplashAdLoad(new SplashAd(context));
                }
            }
        });
    }

    static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    static View solidView(Context context, int color, View.OnClickListener onClick) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setOnClickListener(onClick);
        return view;
    }

    /**
     * Covers the activity with a full-screen view for the display time, then removes it and runs
     * onEnd.
     */
    static void showFullScreen(Activity activity, int color, View.OnClickListener onClick, final Runnable onEnd) {
        final View view = solidView(activity, color, onClick);
        activity.addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(view);
                onEnd.run();
            }
        }, DISPLAY_TIME_MS);
    }

    static void removeView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static class ExpressAd implements TMNativeExpressAd {
        private final Context context;
        private final AmMmmm adSlot;
        private final int color;
        private ExpressAdInteractionListener listener;
        private View view;

        ExpressAd(Context context, AmMmmm adSlot, int color) {
            this.context = context;
            this.adSlot = adSlot;
            this.color = color;
        }

        @Override
        public void setSlideIntervalTime(int intervalTime) {
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TMAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_TYPE;
        }

        @Override
        public void setDownloadListener(TMAppDownloadListener listener) {
        }

        /**
         * Renders a view of the asked size in dp; a height of 0 makes it square. The view measures
         * to that size whatever layout params it is given, as a rendered express view does.
         */
        @Override
        public void render() {
            final float width = adSlot.expressViewWidth;
            final float height = adSlot.expressViewHeight > 0 ? adSlot.expressViewHeight : width;
            float density = context.getResources().getDisplayMetrics().density;
            final int widthPx = (int) (width * density);
            final int heightPx = (int) (height * density);
            view = new View(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(resolveSize(widthPx, widthMeasureSpec),
                            resolveSize(heightPx, heightMeasureSpec));
                }
            };
            view.setBackgroundColor(color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
            handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderSuccess(view, width, height);
                }
            });
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            activity.addContentView(view, new FrameLayout.LayoutParams(
                    view.getLayoutParams().width, view.getLayoutParams().height, Gravity.CENTER));
            handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
            });
            handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeView(view);
                    if (listener instanceof AdInteractionListener) {
                        ((AdInteractionListener) listener).onAdDismiss();
                    }
                }
            }, DISPLAY_TIME_MS);
        }

        @Override
        public void destroy() {
            removeView(view);
        }
    }

    static class FullScreenVideoAd implements TMFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_TYPE;
        }

        @Override
        public void setDownloadListener(TMAppDownloadListener listener) {
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow();
                }
            });
            showFullScreen(activity, Color.rgb(150, 30, 30), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdVideoBarClick();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            });
        }

        @Override
        public int getFullVideoAdType() {
            return 0;
        }
    }

    static class RewardVideoAd implements TMRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_TYPE;
        }

        @Override
        public void setDownloadListener(TMAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow();
                }
            });
            showFullScreen(activity, Color.rgb(110, 40, 160), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdVideoBarClick();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "reward", 0, "");
                    listener.onAdClose();
                }
            });
        }

        @Override
        public int getRewardVideoAdType() {
            return 0;
        }
    }

    static class SplashAd implements TMSplashAd {
        private final View view;
        private AdInteractionListener listener;

        SplashAd(Context context) {
            view = solidView(context, Color.rgb(230, 120, 20), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_TYPE;
        }

        /**
         * The splash counts as shown once it has a listener, and is over after the display time.
         */
        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            this.listener = listener;
            handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
            });
            handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAdTimeOver();
                }
            }, DISPLAY_TIME_MS);
        }

        @Override
        public void setDownloadListener(TMAppDownloadListener listener) {
        }
    }
}
