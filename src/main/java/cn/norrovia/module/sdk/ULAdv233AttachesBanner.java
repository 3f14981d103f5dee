/*
 * Shows a bottom-anchored banner ad over the game activity through the TMAdNative express-ad SDK.
 * Initialisation runs once, after both the activity and the SDK init state are available, and
 * builds the ad slot, the loader and an empty container. loadAdv sends the request to this object
 * as listener. A loaded ad is rendered, and a successful render puts its view into the container
 * and sets preLoadState to 1. showAdv checks isInit and preLoadState before it makes the container
 * visible, and closeAdv, the dislike callback and onDisposeModule hide, empty or remove it again.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
 * The class is its own load listener, so the outcome of every loadBannerExpressAd call made in
 * loadAdv arrives in onError or onNativeExpressAdLoad below.
 */
public class ULAdv233AttachesBanner extends ULAdvObjectBase implements TMAdNative.NativeExpressAdListener {
    private static final String TAG = "ULAdv233AttachesBanner";

    /**
     * Created once in initAdv and reused for every load, so loads need initAdv to have run first.
     */
    private TMAdNative adNative;
    /**
     * Holds the most recently loaded ad; each successful load replaces it, and removeBanner clears
     * it.
     */
    private TMNativeExpressAd nativeExpressAd;
    /**
     * Null before initAdv and after removeBanner, which also clears isInit, so a true isInit means
     * the container exists; showBanner relies on this because showAdv checks only isInit.
     */
    private RelativeLayout mBannerContainer;
    private AmMmmm adSlot;
    /**
     * Reset on every show so that the click lifecycle event is sent at most once per show, however
     * many clicks the SDK reports.
     */
    private boolean isAdvClicked = false;

    /**
     * The ad-unit id is also used to build the key; for the id "123" the key is
     * "ULAdv233AttachesBanner_123".
     */
    public ULAdv233AttachesBanner(String arg) {
        super(arg, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s",
                ULAdv233AttachesBanner.class.getSimpleName(),
                "_", arg));
    }

    @Override
    protected void initAdv() {
        Activity activity = NorroViaManager.getGameActivity();
        // Init runs only when there is an activity and the SDK has reported success and init has
        // not yet run; receiveInitState and receiveSetVersion may both call this, so the guards
        // make repeated calls return early.
        if (null == activity) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        // Set before any view work so that a second call cannot add a second container to the
        // activity.
        isInit = true;
        ULAdvRecord.getInstance()
                .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));

        // Width is converted from pixels to dp, for example 1080 px at density 3.0 gives 360 dp;
        // the height is a fixed 60 dp.
        float expressViewWidth = ULTool.getScreenWidth(activity) / activity.getResources().getDisplayMetrics().density;
        float expressViewHeight = 60;
        //横屏就传高
        if (ULTool.isLandscape(NorroViaManager.getGameActivity())) {
            // In landscape the screen height is used as the width in the same way, so 720 px at
            // density 2.0 gives 360 dp.
            expressViewWidth = ULTool.getScreenHeight(activity) / activity.getResources().getDisplayMetrics().density;
        }

        // One ad of the computed size is requested per load, and the download type comes from
        // ULAdv233Attaches for this object's advType.
        adSlot = new AmMmmm.Builder()
                .setCodeId(getArg())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TMAdLoadType.PRELOAD)
                .setDownloadType(ULAdv233Attaches.getDownloadType(advType))
                .build();
        adNative = TMAdSdk.getAdManager().createAdNative(activity);
        mBannerContainer = new RelativeLayout(activity);
        // The container spans the full width, wraps its content height, and sits at the bottom;
        // addContentView adds it over the existing content instead of replacing it.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        activity.addContentView(mBannerContainer, rlParams);
        // Called only after adSlot, adNative and the container are set, since loadAdv uses all
        // three.
        preLoadAdv();

    }

    @Override
    protected void loadAdv() {
        // The old banner is hidden while a new one loads, so it does not stay visible during a
        // refresh. A reload that comes after removeBanner loads nothing; the next init loads again.
        if (null == mBannerContainer) {
            return;
        }
        mBannerContainer.setVisibility(View.GONE);
        // The same slot is reused for every request.
        adNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    protected void receiveSetVersion() {
        // Retries init; the guards in initAdv make this do nothing once init has run or while the
        // activity or SDK is not ready.
        initAdv();
    }

    @Override
    public String getMainClassName() {
        // Groups this banner under the ULAdv233Attaches main class name.
        return ULAdv233Attaches.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject _jsonObj) {
        // Three cases skip the show and report failure: no init, preLoadState 2 (still loading),
        // and preLoadState 3, which reports the message stored by the last failed load or render.
        // Any other state goes on to show.
        if (!isInit) {
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(_jsonObj, "adv not init");
            return;
        }
        //广告是否准备就绪
        if (2 == preLoadState) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", "adv is loading");
            advSkip(_jsonObj, "adv is loading");
            return;
        } else if (3 == preLoadState) {
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            dispatchFailMsgToMc("eventShow233AttachesAdvCallBack", onLoadFailMsg);
            advSkip(_jsonObj, onLoadFailMsg);
            return;
        }
        // Stored before showBanner because the show, click and close lifecycle events all pass
        // getShowData.
        setShowData(_jsonObj);
        isAdvClicked = false;
        ULAdvRecord.getInstance()
                .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        showBanner();
    }

    @Override
    public void receiveInitState(boolean _initState) {
        // The flag is stored even when false, so a later initAdv call from receiveSetVersion still
        // sees it and returns early.
        this.initState = _initState;
        if (_initState) {
            initAdv();
        }
    }

    @Override
    public void closeAdv(JsonValue _callBackID) {
        // Reports a close with result 1 to the caller's callback id whether or not a banner was
        // showing.
        ULAdvRecord.getInstance()
                .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        //关闭广告
        hideBanner();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
        ULAdvManager.responseCloseAdvResult(_callBackID, 1, "关闭广告");
    }

    private void hideBanner() {
        //隐藏
        if (null != mBannerContainer) {
            if (isOpened()) {
                mBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    private void removeBanner() {
        // The view teardown is posted to the UI thread because onDisposeModule may be called off
        // it. After this runs, mBannerContainer is null and isInit is false, so a show is skipped
        // until the next game activity inits the banner again.
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (null != nativeExpressAd) {
                    nativeExpressAd = null;
                }
                if (null != mBannerContainer) {
                    // Empties the container before detaching it from its parent and dropping the
                    // reference.
                    mBannerContainer.removeAllViews();
                    mBannerContainer.removeAllViewsInLayout();
                    ViewGroup viewGroup = (ViewGroup) mBannerContainer.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(mBannerContainer);
                    }
                    mBannerContainer = null;
                    isInit = false;
                }
            }
        });

    }

    private void showBanner() {
        //显示
        mBannerContainer.bringToFront();
        mBannerContainer.setVisibility(View.VISIBLE);
        setOpened(true);
        // The show event is reported as soon as the container becomes visible, without waiting for
        // the SDK's onAdShow.
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        // Tears down the container and the ad; init must run again before the banner can show.
        removeBanner();
    }

    @Override
    public void onError(int code, String message) {
        // For code 40001 and message "timeout" the stored text is "errCode=40001;errMsg=timeout",
        // which showAdv later reports while preLoadState is 3.
        String errorMsg = "errCode=" + code + ";errMsg=" + message;
        ULLog.e(TAG, "onError:" + errorMsg);
        ULAdvRecord.getInstance()
                .upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG,
                                "onAdFailed",
                                getArg(),
                                errorMsg
                        ));
        onLoadFailMsg = errorMsg;
        setPreLoadState(3);
        ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), onLoadFailMsg);
        hideBanner();
        // Hides any banner that is showing and starts another load attempt through the base class.
        reLoadAdv();
    }

    @Override
    public String onJsonAPI(String _strKey) {
        // This object answers no JSON API keys or RPC calls and gives no channel info; each of
        // these returns null.
        return null;
    }

    @Override
    public String onJsonRpcCall(String _strJsonRpc) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject _jsonObj) {
        return null;
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void onNativeExpressAdLoad(List<TMNativeExpressAd> ads) {
        // A null or empty result goes through the same failure path as onError, with the message
        // "no ad".
        if (null == ads || ads.size() == 0) {
            String errorMsg = "no ad";
            ULLog.e(TAG, "onNativeExpressAdLoad:" + errorMsg);
            ULAdvRecord.getInstance()
                    .upDateAdvRecord(
                            ULAdvRecord.getInstance().getRecordFormat(
                                    TAG,
                                    "onNativeExpressAdLoad",
                                    getArg(),
                                    errorMsg
                            ));
            onLoadFailMsg = errorMsg;
            setPreLoadState(3);
            ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), onLoadFailMsg);
            hideBanner();
            reLoadAdv();
            return;
        }
        ULAdvRecord.getInstance()
                .upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG,
                                "onNativeExpressAdLoad",
                                getArg()
                        ));
        // Only the first ad is used; the slot asks for one.
        nativeExpressAd = ads.get(0);
        // The refresh interval comes from merged config and falls back to
        // BANNER_DEFAULT_REFRESH_TIME, 30000, when the key is absent.
        int bannerRefreshTime = ULTool.getMergeJsonConfigInt("s_sdk_adv_233_attaches_banner_refresh_time", BANNER_DEFAULT_REFRESH_TIME);
        nativeExpressAd.setSlideIntervalTime(bannerRefreshTime);
        nativeExpressAd.setExpressInteractionListener(new TMNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ULLog.i(TAG, "onAdClicked");
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(
                                TAG,
                                "onAdClick",
                                getArg()
                        ));
                if (!isAdvClicked) {
                    isAdvClicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告",
                            null, getShowData());
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(
                                TAG,
                                "onAdShow",
                                getArg()
                        ));
            }

            @Override
            public void onRenderFail(View view, String errorMsg, int errorCode) {
                // The parameter is overwritten with the combined text, so code 1 and message "x"
                // give "code=1;msg:x", which is stored for showAdv to report.
                errorMsg = "code=" + errorCode + ";msg:" + errorMsg;
                ULLog.i(TAG, "onRenderFail:" + errorMsg);
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(
                                TAG,
                                "onRenderFail",
                                getArg(),
                                errorMsg
                        ));
                onLoadFailMsg = errorMsg;
                setPreLoadState(3);
                // A render failure adds to the manager's fail count instead of sending the
                // request-failed lifecycle event that load errors send.
                ULAdvManager.addAdvFailCount(getAdvKey());
                reLoadAdv();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ULLog.i(TAG, "onRenderSuccess");
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(
                                TAG,
                                "onRenderSuccess",
                                getArg()
                        ));
                // The ad becomes ready only after rendering succeeds. The rendered view replaces
                // any previous one, but visibility stays as set by loadAdv or showBanner. A render
                // that ends after removeBanner has no container to go into.
                setPreLoadState(1);
                if (null == mBannerContainer) {
                    return;
                }
                mBannerContainer.removeAllViews();
                //将返回的banner view放置到根布局中，以原始宽高显示
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBannerContainer.addView(view, rlParams);
            }
        });
        //dislike设置
        nativeExpressAd.setDislikeCallback(NorroViaManager.getGameActivity(), new TMAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                ULLog.i(TAG, "onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                ULLog.i(TAG, "onSelected:" + position + "; " + value);
                ULAdvRecord.getInstance()
                        .upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(
                                TAG,
                                "onSelected",
                                getArg()
                        ));
                if (null != mBannerContainer) {
                    mBannerContainer.removeAllViews();
                }
                setOpened(false);
                preLoadAdv();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onCancel() {
                ULLog.i(TAG, "onCancel");
            }
        });
        // interaction type 4: download ad
        if (nativeExpressAd.getInteractionType() == 4) {
            nativeExpressAd.setDownloadListener(new TMAppDownloadListener() {
                @Override
                public void onIdle() {
                    ULLog.i(TAG, "onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadActive");
                    if (!mHasShowBannerDownloadActive) {
                        mHasShowBannerDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadPaused");
                    // Paused and failed downloads both show a toast; a pause also clears
                    // mHasShowBannerDownloadActive so that the next active callback sets it again.
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载暂停，点击图片继续");
                    mHasShowBannerDownloadActive = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadFailed");
                    ULTool.showToast(NorroViaManager.getGameActivity(), "下载失败，点击图片重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    ULLog.i(TAG, "onInstalled");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    ULLog.i(TAG, "onDownloadFinished");
                }
            });
        }
        // Runs after all listeners are attached, so the render result reaches onRenderSuccess or
        // onRenderFail above.
        nativeExpressAd.render();
    }

    /**
     * Used only when the config key for the refresh interval is absent.
     */
    private static final int BANNER_DEFAULT_REFRESH_TIME = 30 * 1000;
    private boolean mHasShowBannerDownloadActive= false;
}
