/*
 * Wraps one reward-video slot of the TMAdSdk-based network as an ad object. It builds an AmMmmm
 * slot and a TMAdNative only after the main class reports a successful init and a game activity
 * exists, then requests a video with itself as the load listener. Load callbacks set the preload
 * state that showAdv checks before playing: 1 when cached, 3 on failure. A failed show, or state
 * 2, skips the show and reports to the caller. During playback the interaction listener turns
 * show, click, completion and close into ULAdvManager lifecycle events, and per-show flags make
 * each click and close count once.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULGetDeviceId;
import cn.norrovia.utils.ULTool;

import com.bmmmmmmmm.sdk.opmmmmmmm.AmMmmm;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdLoadType;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdNative;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdSdk;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAppDownloadListener;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMRewardVideoAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdv233AttachesVideo extends ULAdvObjectBase implements TMAdNative.RewardVideoAdListener {
    private static final String TAG = ULAdv233AttachesVideo.class.getSimpleName();
    private AmMmmm adSlot;
    private TMAdNative adNative;
    private boolean mHasShowVideoDownloadActive;
    /**
     * Assigned only in onRewardVideoAdLoad with a non-null ad; showAdv calls it whenever the state
     * is neither 2 nor 3, so it relies on a load callback having run first.
     */
    private TMRewardVideoAd rewardVideoAd;
    /**
     * Per-show flags that showAdv resets: clicked limits click reports to one per show, completed
     * decides success or failure at close, and closed ignores a repeated close callback.
     */
    private boolean clicked = false;
    private boolean completed = false;
    private boolean closed = false;
    //======================================= API ================================================
    public ULAdv233AttachesVideo(String id){
        // The third argument joins the simple class name, an underscore and the id, so id "42"
        // gives "ULAdv233AttachesVideo_42".
        super(id, ULAdvManager.typeExp.video.name(),
                String.format("%s%s%s", ULAdv233AttachesVideo.class.getSimpleName(), "_", id));
    }

    @Override
    protected void initAdv() {
        // The guards make initAdv a no-op without an activity, before a successful init state, or
        // after a first run, so receiveSetVersion and receiveInitState can both call it.
        Activity activity = NorroViaManager.getGameActivity();
        if (null == activity) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        // 其他初始化操作
        isInit = true;
        // isInit is set before the slot is built, so a later call returns at the guard above even
        // while this run is still in progress.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        // Only the exact config value "portrait" gives 1; a missing key defaults to "" and, like
        // any other value, gives 2.
        int orientation = ULTool.getMergeJsonConfigString("screen_orientation", "").equals("portrait") ? 1 : 2;
        String strAdv233AttachesExpressLoadAdVideo = ULTool.getMergeJsonConfigString("s_sdk_adv_233_attaches_express_video", "1");
        AmMmmm.Builder rewardVideoAdBuilder = new AmMmmm.Builder()
                .setCodeId(getArg()) //adSlotId
                .setSupportDeepLink(true)
                .setUserID(ULGetDeviceId.getUserId(activity))//用户id,必传参数
                .setOrientation(orientation); //屏幕方向
        // The key defaults to "1", so the 500 by 500 dp express size is requested unless the
        // config sets some other value.
        if ("1".equals(strAdv233AttachesExpressLoadAdVideo)) {
            rewardVideoAdBuilder.setExpressViewAcceptedSize(500, 500); //期望模板广告view的size,单位dp;
        }
        rewardVideoAdBuilder.setAdLoadType(TMAdLoadType.PRELOAD);
        rewardVideoAdBuilder.setDownloadType(ULAdv233Attaches.getDownloadType(advType));
        adSlot = rewardVideoAdBuilder.build();
        // The native loader is created from the activity found at init time and is reused by every
        // later loadAdv.
        adNative = TMAdSdk.getAdManager().createAdNative(activity);
        preLoadAdv();
    }

    @Override
    protected void loadAdv() {
        // adNative is null until initAdv has run. The result comes back to this object through
        // onError, onRewardVideoAdLoad and onRewardVideoCached.
        adNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    public String getMainClassName() {
        return ULAdv233Attaches.class.getSimpleName();
    }

    //======================================= override ================================================
    @Override
    public void showAdv(JsonObject showData) {
        // The checks run in order: not initialised, state 2 (reported as "adv is loading"), then
        // state 3 (reported with the last load failure message). Each calls advSkip with showData
        // and returns without playing.
        if (!isInit) {
            String failMsg = "广告对象还未创建，初始化还未完成,无法展示广告";
            ULLog.e(TAG,failMsg);
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", failMsg);
            advSkip(showData, "adv not init");
            return;
        }
        if (preLoadState == 2) {
            String failMsg = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.e(TAG,failMsg);
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", "adv is loading");
            advSkip(showData, "adv is loading");
            return;
        }
        if (preLoadState == 3) {
            String failMsg = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.e(TAG,failMsg);
            // onLoadFailMsg holds the text stored by onError or by a null ad in
            // onRewardVideoAdLoad.
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", onLoadFailMsg);
            advSkip(showData, onLoadFailMsg);
            return;
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        setOpened(true);
        setShowData(showData);
        // The flags are cleared before playback so that values left over from the previous show
        // cannot suppress this show's click or close report.
        clicked = false;
        completed = false;
        closed = false;
        rewardVideoAd.showRewardVideoAd(NorroViaManager.getGameActivity());
    }

    @Override
    public void receiveInitState(boolean isSuccess) {
        // The state is stored before initAdv runs, because initAdv returns early while initState
        // is false.
        this.initState = isSuccess;
        if (isSuccess){
            initAdv();
        }
    }

    @Override
    public void onDisposeModule() {
        if (adNative != null) {
            adNative = null;
        }
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public void closeAdv(JsonValue closeData) {
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        return null;
    }

    @Override
    public String onJsonAPI(String reqJson) {
        return null;
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public String onJsonRpcCall(String reqJson) {
        return null;
    }

    //======================================= 回调 ================================================

    @Override
    public void onError(int code, String message) {
        // For example, code 20001 with message "timeout" gives "code:20001;msg:timeout", which
        // showAdv later reports while the state stays 3.
        String failMsg = "code:" + code + ";msg:" + message;
        ULLog.e(TAG, "onError: " + failMsg);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onError", getArg(), failMsg));
        onLoadFailMsg = failMsg;
        // The order is: mark the load as failed, count the failure, report it to the lifecycle,
        // then reload.
        setPreLoadState(3);// 预加载失败
        ULAdvManager.addAdvFailCount(getAdvKey());
        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), failMsg);
        reLoadAdv();
    }

    @Override
    public void onRewardVideoAdLoad(TMRewardVideoAd ad) {
        ULLog.i(TAG,"onRewardVideoAdLoad");
        // A null ad is handled like an error with the message "no ad", and the record entry is
        // also tagged "onError".
        if (ad == null) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onError", getArg(), "no ad"));
            onLoadFailMsg = "no ad";
            setPreLoadState(3);// 预加载失败
            ULAdvManager.addAdvFailCount(getAdvKey());
            ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), onLoadFailMsg);
            reLoadAdv();
            return;
        }
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onRewardVideoAdLoad", getArg()));
        // The ad is stored here, but the state only becomes ready (1) when onRewardVideoCached(ad)
        // arrives.
        rewardVideoAd = ad;
        //设置视频播放相关的监听
        rewardVideoAd.setRewardAdInteractionListener(new TMRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG,"onAdShow: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdShow", getArg()));
                ULAdvManager.pauseSound();
                statisticVideoPlayStart(); // 统计视频开始播放
            }

            @Override
            public void onAdVideoBarClick() {
                ULLog.i(TAG, "onAdVideoBarClick: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClick", getArg()));
                // Repeated bar clicks during one show are logged, but only the first is reported
                // as a lifecycle click.
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdClose() {
                ULLog.i(TAG, "onAdClose: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClose", getArg()));
                if (!closed) {
                    closed = true;
                    // completed is set by onVideoComplete or by onRewardVerify. If it is false at
                    // close, the show counts as a failure with the manager's play-fail message;
                    // otherwise it counts as a successful show and is recorded as complete.
                    if (!completed) {
                        ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), ULAdvManager.ADV_VIDEO_PLAY_FAIL_MSG, getShowData());
                    } else {
                        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
                        statisticVideoPlayComplete();// 统计视频播放完成
                    }
                    ULAdvManager.resumeSound();
                    setOpened(false);
                    ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                    // The close report goes out before preLoadAdv, so a show is fully closed
                    // before the next ad is requested.
                    preLoadAdv(); // 关闭后补充下一个广告
                }
            }

            @Override
            public void onVideoComplete() {
                ULLog.i(TAG, "onVideoComplete: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onVideoComplete", getArg()));
                completed = true;
            }

            @Override
            public void onVideoError() {
                ULLog.e(TAG, "onVideoError");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onVideoError", getArg()));
                // A playback error skips the show and marks the load as failed, but it does not
                // send the close lifecycle event and does not set closed.
                ULAdvManager.resumeSound();
                setOpened(false);
                dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", "play error");
                advSkip(getShowData(),"play error");
                setPreLoadState(3);// 预加载失败
                reLoadAdv();
            }

            @Override
            public void onRewardVerify(boolean isRewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                ULLog.i(TAG, "onRewardVerify: ");
                // This overwrites whatever onVideoComplete set: a false verify that arrives after
                // completion turns the close into a failure.
                completed = isRewardVerify;
            }

            @Override
            public void onSkippedVideo() {
                ULLog.i(TAG, "onSkippedVideo");
            }

        });
        // 下载类广告
        if (rewardVideoAd.getInteractionType() == 4) {
            rewardVideoAd.setDownloadListener(new TMAppDownloadListener() {
                @Override
                public void onIdle() {
                    ULLog.i(TAG, "onIdle: 点击下载");
                    mHasShowVideoDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadActive: 下载中，点击下载区域暂停");
                    if (!mHasShowVideoDownloadActive) {
                        mHasShowVideoDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadPaused: 下载暂停，点击下载区域继续");
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载暂停，点击下载区域继续");
                    mHasShowVideoDownloadActive = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.e(TAG, "onDownloadFailed: 下载失败，点击下载区域重新下载");
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadFinished: 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    ULLog.i(TAG, "onInstalled: 安装完成，点击下载区域打开");
                }
            });
        }
    }

    @Override
    public void onRewardVideoCached() {
        ULLog.i(TAG,"onRewardVideoCached");
    }

    @Override
    public void onRewardVideoCached(TMRewardVideoAd ad) {
        // ad is dereferenced here without a null check.
        ULLog.i(TAG, "onRewardVideoCached:" + ad.getRewardVideoAdType());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onRewardVideoCached", getArg()));
        // This is the only place that marks the ad ready; the overload with no argument above only
        // logs.
        this.setPreLoadState(1); // 就绪
    }
}
