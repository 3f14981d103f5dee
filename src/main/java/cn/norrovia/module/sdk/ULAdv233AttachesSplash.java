/*
 * Shows a splash ad inside the launch activity through an ad SDK and reports each stage to
 * ULAdvManager. showAdv checks that the splash activity exists and the SDK is initialised, builds
 * an ad slot from merged config, and adds a full-screen container to the activity. It then
 * requests the ad with a fetch timeout. The load callbacks either remove the container and report
 * failure plus skip, or insert the ad view and attach listeners that report click, show and close
 * and let the splash activity move on. receiveInitState must have delivered true before showAdv,
 * otherwise the show is reported as skipped.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.bmmmmmmmm.sdk.opmmmmmmm.AmMmmm;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdLoadType;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdNative;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdSdk;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAppDownloadListener;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMSplashAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdv233AttachesSplash extends ULAdvObjectBase {

    private static final String TAG = "ULAdv233AttachesSplash";

    /**
     * Fetch timeout in milliseconds, passed as the last argument of loadSplashAd; when it expires
     * the onTimeout path removes the container and reports failure.
     */
    private static final int SPLASH_FETCH_TIME = 3000;

    /**
     * Reset at the start of each showAdv so the click event is reported at most once per show.
     */
    private boolean clicked = false;

    private FrameLayout mSplashContainer; //开屏展示区域
    /**
     * Set on the first download-active callback and cleared again on idle or pause; it is kept per
     * instance, not per ad.
     */
    private boolean mHasShowSplashDownloadActive = false; //是否展示了开屏广告应用下载提示

    /**
     * The key is the class name, an underscore and the arg, for example arg "123" gives
     * "ULAdv233AttachesSplash_123"; the type is the splash enum name.
     */
    public ULAdv233AttachesSplash(String arg) {
        super(arg, ULAdvManager.typeExp.splash.name(),
                String.format("%s%s%s", ULAdv233AttachesSplash.class.getSimpleName(), "_", arg));
    }

    @Override
    protected void initAdv() {
        // Marks preload state as 1 once the SDK reports success; nothing is fetched here, because
        // the request is made inside showAdv.
        preLoadState = 1;
    }

    @Override
    public String getMainClassName() {
        // Reports ULAdv233Attaches rather than this class as the main class name.
        return ULAdv233Attaches.class.getSimpleName();
    }

    @Override
    public void closeAdv(JsonValue jsonValue) {

    }

    @Override
    protected void loadAdv() {

    }

    @Override
    public void showAdv(JsonObject jsonObject) {
        // A missing activity returns without any lifecycle event, unlike the uninitialised case
        // below, which reports a skip.
        if (ULSplashActivity.splashActivity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        // initState is written only by receiveInitState.
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", jsonObject);
            return;
        }
        // Stored so the asynchronous callbacks can pass the same request data through getShowData.
        setShowData(jsonObject);
        setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        // Only "1" selects express sizing; any other value, including the default "0", falls
        // through to the fixed image size.
        String expressSplashFlag = ULTool.getMergeJsonConfigString("s_sdk_adv_233_attaches_express_splash", "0");

        AmMmmm.Builder builder = new AmMmmm.Builder();
        builder.setCodeId(getArg());
        builder.setAdLoadType(TMAdLoadType.LOAD);
        builder.setSupportDeepLink(true);
        int btnType = ULTool.getMergeJsonConfigInt("i_sdk_adv_233_attaches_splash_click_type", 1);
        // 仅接受 1 或 2，其余值回退为 1
        if (btnType == 2 || btnType == 1) {
            builder.setSplashButtonType(btnType);
        } else {
            builder.setSplashButtonType(1);
        }
        builder.setDownloadType(ULAdv233Attaches.getDownloadType(advType));

        if ("1".equals(expressSplashFlag)) {
            // Express size is the full screen width and height converted from pixels to dp for the
            // splash activity.
            builder.setExpressViewAcceptedSize(
                    ULTool.pxToDp(ULSplashActivity.splashActivity, ULTool.getScreenWidth(ULSplashActivity.splashActivity)),
                    ULTool.pxToDp(ULSplashActivity.splashActivity, ULTool.getScreenHeight(ULSplashActivity.splashActivity)));
        } else {
            // A fixed 1080 by 1920 image size, independent of the actual screen.
            builder.setImageAcceptedSize(1080, 1920);
        }

        AmMmmm adSlot = builder.build();
        //创建开屏容器
        mSplashContainer = new FrameLayout(ULSplashActivity.splashActivity);
        //将SplashContainer添加到当前Activity中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container is attached before the request so the ad view has a place to go on load;
        // every failure path removes it again.
        ULSplashActivity.splashActivity.addContentView(mSplashContainer, params);

        TMAdNative tmAdNative = TMAdSdk.getAdManager().createAdNative(ULSplashActivity.splashActivity);

        // Cleared before loadSplashAd so a click from this show is counted even if an earlier show
        // already set the flag.
        clicked = false;
        tmAdNative.loadSplashAd(adSlot, new TMAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                String callBack = "code:" + code + ";message:" + message;
                ULLog.e(TAG, "onError: " + callBack);
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onError", callBack, getArg()));
                // The failure order is: remove the container, clear the opened state, report
                // request failure, then report skip with the stored show data.
                removeSplashView();
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), callBack);
                ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), callBack, getShowData());
            }

            @Override
            public void onSplashAdLoad(TMSplashAd splashAd) {
                // A null ad takes the same steps as onError, with "ad is null" as the reason.
                if (splashAd == null) {
                    ULAdvRecord.getInstance().upDateAdvRecord(
                            ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onSplashAdLoad", "ad is null", getArg()));
                    removeSplashView();
                    setOpened(false);
                    ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), "ad is null");
                    ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "ad is null", getShowData());
                    return;
                }
                // Request success is reported before the view is added, so it fires even if the ad
                // is never shown.
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                View view = splashAd.getSplashView();
                // Clears anything already in the container so only this ad's view is displayed.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);

                int interactionType = splashAd.getInteractionType();
                ULLog.e(TAG, "onSplashAdLoad: interactionType:" + interactionType);

                splashAd.setSplashInteractionListener(new TMSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ULLog.i(TAG, "onAdClicked: ");

                        ULAdvRecord.getInstance().upDateAdvRecord(
                                ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClicked", getArg()));
                        if (!clicked) { // 防止重复上报
                            clicked = true;
                            ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ULLog.i(TAG, "onAdShow: ");
                        ULAdvRecord.getInstance().upDateAdvRecord(
                                ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdShow", getArg()));
                        // Opened is set again on display, and the splash activity is told an ad
                        // has been shown.
                        setOpened(true);
                        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
                        ULSplashActivity.setSplashShown(true);
                    }

                    @Override
                    public void onAdSkip() {
                        ULLog.i(TAG, "onAdSkip: ");
                        ULAdvRecord.getInstance().upDateAdvRecord(
                                ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdSkip", getArg()));
                        setOpened(false);
                        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                        // A user skip always lets the splash activity jump on.
                        ULSplashActivity.calcCanJump(true);
                    }

                    @Override
                    public void onAdTimeOver() {
                        ULLog.i(TAG, "onAdTimeOver: ");
                        ULAdvRecord.getInstance().upDateAdvRecord(
                                ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdTimeOver", getArg()));
                        setOpened(false);
                        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                        // On natural expiry the jump is requested only while the activity is not
                        // paused.
                        if (!ULSplashActivity.isPaused()) {
                            ULSplashActivity.calcCanJump(true);
                        }
                    }

                });
                // 4: 下载类广告
                if (splashAd.getInteractionType() == 4) {
                    splashAd.setDownloadListener(new TMAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            ULLog.i(TAG, "onIdle:点击开始下载");
                            mHasShowSplashDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.i(TAG, "onDownloadActive:下载中");
                            // The flag flips only on the first active callback; later progress
                            // updates leave it unchanged.
                            if (!mHasShowSplashDownloadActive) {
                                mHasShowSplashDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.i(TAG, "onDownloadPaused:下载暂停");
                            mHasShowSplashDownloadActive = false;
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.i(TAG, "onDownloadFailed:下载失败");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            ULLog.i(TAG, "onDownloadFinished:下载完成");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            ULLog.i(TAG, "onInstalled:安装完成");
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                ULLog.e(TAG, "onTimeout: 加载超时");
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onTimeout", "timeout", getArg()));
                removeSplashView();
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), "timeout");
                ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "timeout", getShowData());
            }
        }, SPLASH_FETCH_TIME);
    }

    /**
     * 移除开屏 View
     */
    private void removeSplashView() {
        // Removal is posted to the main looper so the view hierarchy is changed on the UI thread,
        // whichever thread the SDK callback runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The null check and the reset to null make a second call a no-op once the
                // container has been removed.
                if (mSplashContainer != null) {
                    ViewGroup parent = (ViewGroup) mSplashContainer.getParent();
                    parent.removeView(mSplashContainer);
                    mSplashContainer = null;
                }
            }
        });
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    protected void receiveSetVersion() {

    }

    @Override
    public void receiveInitState(boolean state) {
        // The flag is always stored, but initAdv runs only on success, so a failed init leaves
        // preLoadState unchanged.
        initState = state;
        if (state) {
            initAdv();
        }
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        // No channel info is provided; the JSON-RPC and JSON API hooks below also return null.
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonRpcCall) {
        return null;
    }

    @Override
    public String onJsonAPI(String args) {
        return null;
    }
}
