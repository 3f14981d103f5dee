/*
 * Shows an interstitial express ad for one code id when asked. showAdv checks the init state,
 * marks the object opened, builds a one-ad slot sized from the screen, and starts a load with this
 * object as the listener. The result arrives in onError or onNativeExpressAdLoad. On success the
 * first ad gets interaction, dislike and, for download ads, download listeners, and is then
 * rendered; onRenderSuccess shows it on the game activity. Outcomes are reported to ULAdvManager
 * lifecycle hooks under getAdvKey() and logged to ULAdvRecord, and failures call advSkip with the
 * show data that showAdv saved.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.bmmmmmmmm.sdk.opmmmmmmm.AmMmmm;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdDislike;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdLoadType;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdNative;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdSdk;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAppDownloadListener;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMNativeExpressAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.List;

/**
 * One instance serves one code id. The SDK callbacks all read state set by the last showAdv call:
 * its show data, the opened flag and the click flag.
 */
public class ULAdv233AttachesInter extends ULAdvObjectBase implements TMAdNative.NativeExpressAdListener {

    private static final String TAG = "ULAdv233AttachesInter";

    private TMAdNative adNative;
    private AmMmmm adSlot;
    private TMNativeExpressAd nativeExpressAd;
    /**
     * showAdv resets this on every show, so the click lifecycle event is reported at most once per
     * shown ad, even if the SDK calls onAdClicked repeatedly.
     */
    private boolean isAdvClicked = false;
    /**
     * The download listener sets this on the first active progress and clears it on idle or pause;
     * it is read only inside onDownloadActive.
     */
    private boolean mHasShowInterDownloadActive;

    public ULAdv233AttachesInter(String arg) {
        // The code id becomes the arg, the type is inter, and the key is the simple class name
        // joined to arg with an underscore. For example, arg "x1" gives
        // "ULAdv233AttachesInter_x1".
        super(arg, ULAdvManager.typeExp.inter.name(),
                String.format("%s%s%s", ULAdv233AttachesInter.class.getSimpleName(), "_", arg));
        mHasShowInterDownloadActive = false;
        // Statistics are reported under the older interstitial type name rather than the inter
        // type used for the object itself.
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    @Override
    protected void loadAdv() {

    }

    @Override
    protected void initAdv() {
        // Only the preload state is set here; no ad is fetched ahead of time, because loading
        // happens inside showAdv.
        setPreLoadState(1);
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    protected void receiveSetVersion() {
        // A version update re-runs the same initialisation as a successful init.
        initAdv();
    }

    @Override
    public String getMainClassName() {
        // Reports the parent module's class name, so this object is tied to ULAdv233Attaches.
        return ULAdv233Attaches.class.getSimpleName();
    }

    @Override
    public void closeAdv(JsonValue args) {

    }

    @Override
    public void showAdv(final JsonObject args) {
        // The show request is recorded before any check, so rejected shows appear in the record
        // too.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));

        final Activity mainActivity = NorroViaManager.getGameActivity();
        // With no game activity the call returns silently, with neither a fail message nor
        // advSkip.
        if (mainActivity == null) return;
        // Before init succeeds, the caller gets a fail message and a skip, and no load is
        // attempted.
        if (!initState) {
            ULLog.e(TAG, "初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", "初始化还未完成,无法展示广告");
            advSkip(args, "adv not init");
            return;
        }
        // Show data and the opened flag must be set before loading, because every load and render
        // callback reads getShowData().
        isAdvClicked = false;
        setShowData(args);
        setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());

        // Density converts pixels to dp. For example, 1080 px at density 3.0 gives a width of 360
        // dp with a height of 0.
        float dpi = NorroViaManager.getGameActivity().getResources().getDisplayMetrics().density;
        float w = ULTool.getScreenWidth(NorroViaManager.getGameActivity()) / dpi;
        float h = 0.0f;
        // In landscape the requested size is a fixed 300 by 300 dp, whatever the screen size.
        if (ULTool.isLandscape(NorroViaManager.getGameActivity())) {
            w = h = 300.0f;
        }
        adSlot = new AmMmmm.Builder()
                .setCodeId(getArg())
                //是否支持deepLink,true为支持，false不支持
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h)
                .setAdLoadType(TMAdLoadType.LOAD)//标注此次广告请求为实时加载
                .setDownloadType(ULAdv233Attaches.getDownloadType(advType))
                .build();
        // The loader is created once and reused across shows; onDisposeModule drops it, so the
        // next show recreates it.
        if (adNative == null) adNative = TMAdSdk.getAdManager().createAdNative(mainActivity);
        // The results come back through onError or onNativeExpressAdLoad on this object.
        adNative.loadInteractionExpressAd(adSlot, this);
    }

    @Override
    public void receiveInitState(boolean state) {
        this.initState = state;
        // A false state only clears the flag; showAdv then refuses to show.
        if (this.initState) {
            initAdv();
        }
    }

    @Override
    public void onDisposeModule() {

        // Destroying the held ad and dropping the loader leaves the object able to load again on
        // the next showAdv.
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
            nativeExpressAd = null;
        }

        if (adNative != null) {
            adNative = null;
        }

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public String onJsonAPI(String args) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String rpc) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject args) {
        return null;
    }

    @Override
    public void onError(final int code, final String message) {
        // For example, code 5 with message "m" gives "errCode=5;errMsg=m". The same text is
        // stored, skipped with and reported as the failure.
        String errMsg = "errCode=" + code + ";errMsg=" + message;
        ULLog.e(TAG, "onError:" + errMsg);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onError", getArg(), errMsg));
        // The failure path closes the opened state, stores the message, counts a failure, skips
        // the caller with the saved show data, and then reports the request as failed.
        setOpened(false);
        onLoadFailMsg = errMsg;
        ULAdvManager.addAdvFailCount(getAdvKey());
        advSkip(getShowData(), errMsg);
        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errMsg);
    }

    @Override
    public void onNativeExpressAdLoad(List<TMNativeExpressAd> ads) {
        ULLog.i(TAG, "onNativeExpressAdLoad");
        // A null or empty list goes through the same failure path as onError, with the message "no
        // ad".
        if (ads == null || ads.size() == 0) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onError", getArg(), "no ad"));
            onLoadFailMsg = "no ad";
            setOpened(false);
            ULAdvManager.addAdvFailCount(getAdvKey());
            advSkip(getShowData(), onLoadFailMsg);
            ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), onLoadFailMsg);
            return;
        }
        // Request success is reported once the ad arrives, before it is rendered or shown.
        ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
        // Only the first ad is used, matching setAdCount(1) in the slot; the ad of an earlier show
        // is destroyed before it is replaced.
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
        nativeExpressAd = ads.get(0);
        nativeExpressAd.setExpressInteractionListener(new TMNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ULLog.i(TAG, "onAdClicked:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClick", getArg()));
                // Only the first click of each show reaches the lifecycle manager; every click is
                // still logged and recorded.
                if (!isAdvClicked) {
                    isAdvClicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }

            }

            @Override
            public void onAdShow(View view, int type) {
                ULLog.i(TAG, "onAdShow:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdShow", getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onAdDismiss() {
                ULLog.i(TAG, "onAdDismiss:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onAdClose", getArg()));
                // Dismissal clears the opened flag so a later show can start, then reports the
                // close.
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                String errMsg = "code=" + code + ";msg:" + msg;
                ULLog.e(TAG, "onRenderFail:" + errMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onRenderFail", getArg(), errMsg));
                // The request was already reported successful on load, so here only the fail count
                // and the skip are recorded.
                setOpened(false);
                onLoadFailMsg = errMsg;
                ULAdvManager.addAdvFailCount(getAdvKey());
                advSkip(getShowData(), onLoadFailMsg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ULLog.i(TAG, "showNormalInterAdv----onRenderSuccess:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onRenderSuccess", getArg()));
                //返回view的宽高 单位 dp
                nativeExpressAd.showInteractionExpressAd(NorroViaManager.getGameActivity());
            }
        });
        //（可选）设置广告行为监听回调，包括onCancel()(广告展示取消回调，即用户主动关闭廣告)和onShow()(广告展示回调)回调
        nativeExpressAd.setDislikeCallback(NorroViaManager.getGameActivity(), new TMAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                //dislike 展示回调
                ULLog.i(TAG, "onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                ULLog.i(TAG, "onSelected:" + position + "; " + value);
            }

            @Override
            public void onCancel() {
                ULLog.i(TAG, "onCancel");
            }
        });

        //交互类型 4 为下载类广告
        if (nativeExpressAd.getInteractionType() == 4) {

            //如果想监听下载状态，可以按照以下方式设置downloadListener
            nativeExpressAd.setDownloadListener(new TMAppDownloadListener() {
                @Override
                public void onIdle() {
                    ULLog.i(TAG, "showNormalInterAdv----onIdle:点击开始下载");
                    // Going idle clears the active flag, so the next progress callback sets it
                    // again.
                    mHasShowInterDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "showNormalInterAdv----onDownloadActive:下载中");
                    // Only the first progress callback after idle or pause flips the flag; later
                    // callbacks just log.
                    if (!mHasShowInterDownloadActive) {
                        mHasShowInterDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "showNormalInterAdv----onDownloadPaused:下载暂停");
                    mHasShowInterDownloadActive = false;
                    // Pausing clears the flag and tells the player by toast how to resume.
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载暂停，点击下载区域继续");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "showNormalInterAdv----onDownloadFailed:下载失败");
                    // A failed download leaves the flag as it was and only shows a toast.
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载失败");

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    ULLog.i(TAG, "showNormalInterAdv----onDownloadFinished:下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    ULLog.i(TAG, "showNormalInterAdv----onInstalled:安装完成");
                }
            });
        }

        //调用render方法渲染广告，至此，广告拉取流程全部结束
        nativeExpressAd.render();

    }


}
