/*
 * Wraps one full-screen video ad placement from the TMAdSdk as an interstitial-video ad object
 * driven by ULAdvManager. Init notifications lead to initAdv, which builds the ad slot and native
 * loader once and starts a preload. The load callbacks then move the shared preLoadState: 3 with a
 * stored failure message on error, 1 once the video is cached. showAdv reads that state before
 * showing. The interaction listener reports show, click and close to ULAdvManager, and after a
 * close it starts the next preload, so each shown ad is followed by a fresh load.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.bmmmmmmmm.sdk.opmmmmmmm.AmMmmm;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdLoadType;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdNative;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdSdk;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAppDownloadListener;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMFullScreenVideoAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdv233AttachesInterVideo extends ULAdvObjectBase implements TMAdNative.FullScreenVideoAdListener{
    private static final String TAG = ULAdv233AttachesInterVideo.class.getSimpleName();
    private AmMmmm adSlot;
    private TMAdNative adNative;
    private TMFullScreenVideoAd fullScreenVideoAd;
    /**
     * Reset at each showAdv so a click is reported at most once per showing, however many times
     * the bar is tapped.
     */
    private boolean isAdvClicked = false;
    /**
     * Tracks whether a download is in progress: set on the first active callback, cleared on idle
     * or pause.
     */
    private boolean mHasShowFullVideoDownloadActive;

    @Override
    public String getMainClassName() {
        return ULAdv233Attaches.class.getSimpleName();
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        // Drops the references to the loaded ad and the loader on dispose; a later initAdv would
        // not rebuild them while isInit stays true.
        if (null != fullScreenVideoAd) {
            fullScreenVideoAd = null;
        }
        if (null != adNative) {
            adNative = null;
        }
    }

    @Override
    public String onJsonRpcCall(String fun) {
        return null;
    }

    @Override
    public String onJsonAPI(String fun) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject obj) {
        return null;
    }

    public ULAdv233AttachesInterVideo(String arg) {
        // The third argument joins the class name and arg, so arg "123" yields
        // "ULAdv233AttachesInterVideo_123".
        super(arg, ULAdvManager.typeExp.interVideo.name(), String.format("%s%s%s", ULAdv233AttachesInterVideo.class.getSimpleName(), "_", arg));
        setStatisticsType(ULAdvManager.oldTypeExp.fullscreen.name());
    }

    @Override
    protected void initAdv() {
        Activity activity = NorroViaManager.getGameActivity();
        // Each guard returns without setting isInit, so a later receiveInitState or
        // receiveSetVersion call can retry.
        if (activity == null) {
            return;
        }

        if (!initState) {
            return;
        }

        if (isInit) {
            return;
        }

        // isInit is set before the slot is built, so repeated init notifications never create a
        // second loader.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        //加载广告
        // 1 = portrait, 2 = landscape
        int orientation = "portrait".equals(ULTool.getMergeJsonConfigString("screen_orientation", ""))
                ? 1 : 2;

        String adv_233_attaches_follow_config_isexpress = ULTool.getMergeJsonConfigString("s_sdk_adv_233_attaches_express_intervideo", "1");
        AmMmmm.Builder builder = new AmMmmm.Builder()
                .setCodeId(getArg())
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                ;
        // The config defaults to "1", so the 500x500 express size is applied unless it is set to
        // something else.
        if ("1".equals(adv_233_attaches_follow_config_isexpress)) {
            builder.setExpressViewAcceptedSize(500,500);
        }
        builder.setAdLoadType(TMAdLoadType.PRELOAD);
        builder.setDownloadType(ULAdv233Attaches.getDownloadType(advType));

        // The slot and loader are kept for loadAdv, which dereferences both and so must not run
        // before this method completes.
        adSlot = builder.build();
        adNative = TMAdSdk.getAdManager().createAdNative(activity);

        // Hands off to the base class preload logic once the slot and loader exist.
        preLoadAdv();
    }

    @Override
    protected void loadAdv() {
        adNative.loadFullScreenVideoAd(adSlot, this);
    }

    @Override
    public void receiveInitState(boolean state) {
        // Stores the flag even when false, so a later initAdv call from receiveSetVersion stays
        // blocked until init succeeds.
        initState = state;

        if (initState) {
            initAdv();
        }
    }

    @Override
    public void showAdv(JsonObject obj) {
        // Each failed check reports the failure to the caller and calls advSkip with the reason
        // before returning.
        if (!isInit) {
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(obj,"adv not init");
            return;
        }
        // 2 = loading
        if (preLoadState==2) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", "adv is loading");
            advSkip(obj,"adv is loading");
            return;
        }
        // 3 = load failed
        if (preLoadState==3) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            // Reuses the message stored by the last failed load, for example
            // "errCode=40001;errMsg=timeout" or "no ad".
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", onLoadFailMsg);
            advSkip(obj,onLoadFailMsg);
            return;
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        isAdvClicked = false;
        // The show data is stored before showing because the show, click and close callbacks read
        // it back through getShowData.
        setShowData(obj);
        setOpened(true);
        //展示广告
        fullScreenVideoAd.showFullScreenVideoAd(NorroViaManager.getGameActivity());
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    public void closeAdv(JsonValue arg) {

    }

    /**
     * 请求广告本次加载广告的失败回调
     */
    @Override
    public void onError(int code, String message) {
        // Code 40001 with message "timeout" becomes "errCode=40001;errMsg=timeout".
        String errMsg = "errCode=" + code + ";errMsg=" + message;
        ULLog.e(TAG, "onError:" + errMsg);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onError", getArg(), errMsg));
        // Stored so that showAdv in state 3 can report why loading failed.
        onLoadFailMsg = errMsg;
        setPreLoadState(3);
        ULAdvManager.addAdvFailCount(getAdvKey());
        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errMsg);
        // A failed load counts toward the fail total, is reported to the manager, and is then
        // retried by the base class reload.
        reLoadAdv();
    }

    @Override
    public void onFullScreenVideoAdLoad(TMFullScreenVideoAd tmFullScreenVideoAd) {
        ULLog.i(TAG, "onFullScreenVideoAdLoad:");
        // A null ad is handled exactly like onError, using the fixed message "no ad".
        if (tmFullScreenVideoAd == null) {
            String errMsg = "no ad";
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onError", getArg(), errMsg));
            onLoadFailMsg = errMsg;
            setPreLoadState(3);
            ULAdvManager.addAdvFailCount(getAdvKey());
            ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), onLoadFailMsg);
            reLoadAdv();
            return;
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onFullScreenVideoAdLoad", getArg()));
        // preLoadState is not set to ready here; that happens only in the no-argument
        // onFullScreenVideoCached.
        fullScreenVideoAd = tmFullScreenVideoAd;
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TMFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG,"onAdShow: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdShow", getArg()));
                // Game audio is paused while the ad plays and resumed in onAdClose.
                ULAdvManager.pauseSound();
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(),"展示广告成功", null, getShowData());
            }

            @Override
            public void onAdVideoBarClick() {
                ULLog.i(TAG,"onAdVideoBarClick: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClick", getArg()));
                if (!isAdvClicked) {
                    isAdvClicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(),"点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdClose() {
                ULLog.i(TAG,"onAdClose: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClose", getArg()));
                ULAdvManager.resumeSound();
                setOpened(false);
                // The next ad is requested before the close is reported, so the reload starts
                // right after each showing ends.
                preLoadAdv();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onVideoComplete() {
                ULLog.i(TAG,"onVideoComplete: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onVideoComplete", getArg()));
            }

            @Override
            public void onSkippedVideo() {
                ULLog.i(TAG,"onSkippedVideo: ");
            }
        });

        // 4 = download-type ad
        if (fullScreenVideoAd.getInteractionType() == 4) {
            fullScreenVideoAd.setDownloadListener(new TMAppDownloadListener() {
                @Override
                public void onIdle() {
                    ULLog.i(TAG,"showFullVideoAdv----onIdle: 点击下载");
                    mHasShowFullVideoDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG,"showFullVideoAdv----onDownloadActive: 下载中，点击下载区域暂停");
                    if (!mHasShowFullVideoDownloadActive) {
                        mHasShowFullVideoDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG,"showFullVideoAdv----onDownloadPaused: 下载暂停，点击下载区域继续");
                    ULTool.showToast(NorroViaManager.getGameActivity(),"下载暂停，点击下载区域继续");
                    mHasShowFullVideoDownloadActive = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.e(TAG,"showFullVideoAdv----onDownloadFailed: 下载失败，点击下载区域重新下载");
                    ULTool.showToast(NorroViaManager.getGameActivity(),"下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    ULLog.i(TAG,"showFullVideoAdv----onDownloadFinished: 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    ULLog.i(TAG,"showFullVideoAdv----onInstalled: 安装完成，点击下载区域打开");
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        ULLog.i(TAG, "onFullScreenVideoCached");
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onFullScreenVideoCached", getArg()));
        // State 1 marks the video as ready, which lets showAdv skip its loading and failure
        // checks.
        setPreLoadState(1);

    }

    @Override
    public void onFullScreenVideoCached(TMFullScreenVideoAd tmFullScreenVideoAd) {
        // This overload only logs the ad type and leaves preLoadState unchanged.
        ULLog.i(TAG, "onFullScreenVideoCached:" + tmFullScreenVideoAd.getFullVideoAdType());
    }
}
