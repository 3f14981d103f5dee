/*
 * Shows a rewarded video through MetaAdApi and turns the SDK's callbacks into the ad manager's
 * life-cycle events, records and statistics. The object counts as ready once the game activity's
 * version call or a successful init state reaches initAdv. showAdv then stores the show data,
 * resets the per-show flags and hands a callback to the SDK. The callback reports a successful
 * request on show, and a show failure as both failed and skipped. On the no-argument close it
 * reports a shown or failed result, decided by whether a reward came, followed by the close event.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;

/**
 * 激励视频的封装类，需要继承 cn.norrovia.base.adv.ULAdvObjectBase
 *
 */
public class ULAdv233UnionVideo extends ULAdvObjectBase {
    private static final String TAG = ULAdv233UnionVideo.class.getSimpleName();
    /**
     * Set on the first onAdClick of a show, so later clicks send no further click event; each
     * showAdv resets it.
     */
    private boolean clicked = false;
    /**
     * Set by onAdReward; the close then reports a show, or without it a play failure.
     */
    private boolean rewarded = false;
    /**
     * The arg is parsed as the video slot id; the key becomes "ULAdv233UnionVideo_" + arg.
     */
    public ULAdv233UnionVideo(String arg) {
        super(arg,
                ULAdvManager.typeExp.video.name(),
                String.format("%s%s%s", ULAdv233UnionVideo.class.getSimpleName(), "_", arg)); // 管理对象的key为className_arg
        // 设置被归因的广告渠道
        setStatisticsAdvertiser(ULAdv233Union.NORMAL_ADVERTISER);
    }

    @Override
    public String getMainClassName() {
        // This is the grouping key: the manager files this object under ULAdv233Union's list in
        // mainName_2_advObjectList.
        return ULAdv233Union.class.getSimpleName();
    }

    @Override
    protected void initAdv() {
        // State 1 means ready; nothing is loaded in advance here.
        setPreLoadState(1);
    }

    @Override
    protected void receiveSetVersion() {
        // Called by ULAdvManager.onGameActivityCreate, so the object is marked ready when the game
        // activity is created, whatever initState is.
        initAdv();
    }

    @Override
    public void receiveInitState(boolean initState) {
        // initState, which showAdv checks, is set here; a false value leaves the load state as it
        // was.
        this.initState = initState;
        if (initState) initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    protected void loadAdv() {
    }

    @Override
    public String onJsonAPI(String data) {
        return null;
    }

    @Override
    public void closeAdv(JsonValue data) {

    }

    /**
     * 展示广告
     * @param data Js传递的参数
     */
    @Override
    public void showAdv(JsonObject data) {
        // Without a successful init, the show is reported as skipped; for this video type the skip
        // does not move the splash screen on.
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", data);
            return;
        }
        // Stored before any event so that the callbacks below, which read getShowData, report the
        // data of this show.
        setShowData(data); // 每次展示，设置参数
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey()); // 广告展示前，通知广告生命周期管理器
        ULAdvRecord.getInstance().upDateAdvRecord(
                ULAdvRecord.getInstance().getRecordFormat(
                        TAG, "showAdv", getArg()));
        setOpened(true);
        // Both flags are per show and must be cleared here, or a click or reward from the last
        // video would carry over.
        clicked = false;
        rewarded = false;

        int slot = 0;
        try{
            // A non-numeric arg is logged and leaves slot at 0, which is then passed to the SDK.
            slot = Integer.parseInt(getArg());
        }catch (Exception e){
            e.printStackTrace();
        }

        // 广告展示回调接口
        IAdCallback.IVideoIAdCallback callBack = new IAdCallback.IVideoIAdCallback() {

            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdShow", getArg()));

                // Game sound is paused while the video plays; onAdClose() resumes it. The show is
                // reported on the close, once the reward is known.
                ULAdvManager.pauseSound();
                statisticVideoPlayStart(); // 统计视频开始播放
                // The request is reported as successful only when the video actually shows, not
                // when showAdv is called.
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey()); //通知广告生命周期管理器，广告请求成功
                setOpened(true);
            }

            @Override
            public void onAdShowFailed(int errCode, String errMsg) {
                // For example, code 1001 with message "no fill" gives "code=1001,msg=no fill".
                String msg = String.format("code=%s,msg=%s",errCode, errMsg);
                ULLog.e(TAG, "onAdShowFailed:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdShowFailed", getArg(), msg));
                onLoadFailMsg = msg;
                setOpened(false);
                // The same message goes to the check screen listening on
                // eventShow233UnionAdvCallBack, then to the manager as a failed request and as a
                // skip, and the failure is counted.
                dispatchFailMsgToMc("eventShow233UnionAdvCallBack", msg); //通知js广告展示失败了
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);  //通知广告生命周期管理器，该广告请求失败
                advSkip(getShowData(), msg); //通知广告生命周期管理器，该广告跳过展示了
                ULAdvManager.addAdvFailCount(getAdvKey());
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdClick", getArg()));
                // 点击广告
                if (!clicked) { // 判断当前不是已点击状态，只统计一次点击
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData()); // 通知广告生命周期管理器，广告被点击
                }
            }

            @Override
            public void onAdClose() {
                ULLog.i(TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdClose", getArg()));
                // Only the no-argument onAdClose reports the result, resumes sound and reports the
                // close; onAdClose(Boolean) only logs.
                if (rewarded) {
                    // A reward seen before this close makes the result a successful show with the
                    // completion statistic; otherwise the game gets a fail event with
                    // ADV_VIDEO_PLAY_FAIL_MSG. In both cases the result comes before the close
                    // event.
                    ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
                    statisticVideoPlayComplete(); // 统计视频播放完成
                } else {
                    ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), ULAdvManager.ADV_VIDEO_PLAY_FAIL_MSG, getShowData());
                }
                setOpened(false);
                // Matches the pauseSound in onAdShow.
                ULAdvManager.resumeSound();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData()); // 通知广告生命周期管理器，广告关闭
            }

            @Override
            public void onAdClickSkip() {
                ULLog.i(TAG, "onAdClickSkip");
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdClickSkip", getArg()));
            }

            @Override
            public void onAdReward() {
                ULLog.i(TAG, "onAdReward");
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdReward", getArg()));
                rewarded = true;
            }

            @Override
            public void onAdClose(Boolean result) {
                ULLog.i(TAG, "onAdClose:" + result);
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdClose:" + result, getArg()));
            }
        };

        // 展示激励视频广告
        MetaAdApi.get().showVideoAd(slot,callBack);
    }

    @Override
    public void onDisposeModule() {
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public String onJsonRpcCall(String data) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject data) {
        return null;
    }
}
