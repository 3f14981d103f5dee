/*
 * Shows a MetaAdApi banner for the shared ad manager, keyed by this object's arg. showAdv checks
 * initState, stores the show data and reports the request. It then parses arg into a slot and
 * passes MetaAdApi a callback. That callback sends show, failure, click and close events to
 * ULAdvManager and ULAdvRecord. closeAdv hides the banner and reports the close itself. The
 * clicked flag is reset on each show, so each show reports at most one click.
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
 * Banner的封装类，需要继承 cn.norrovia.base.adv.ULAdvObjectBase
 *
 */
public class ULAdv233UnionBanner extends ULAdvObjectBase {
    /**
     * Simple class name, used as the log tag and as the first field of every ULAdvRecord entry
     * made here.
     */
    private static final String TAG = ULAdv233UnionBanner.class.getSimpleName();
    /**
     * Set by the first onAdClick after a show and cleared again by showAdv, so the manager hears
     * one click per show however often the SDK reports one.
     */
    private boolean clicked = false;
    public ULAdv233UnionBanner(String arg) {
        // arg serves both as the key suffix and as the slot parsed in showAdv; arg "2" gives the
        // key ULAdv233UnionBanner_2.
        super(arg,
                ULAdvManager.typeExp.banner.name(),
                String.format("%s%s%s", ULAdv233UnionBanner.class.getSimpleName(), "_", arg)); // 管理对象的key为className_arg
        // 设置被归因的广告渠道
        setStatisticsAdvertiser(ULAdv233Union.NORMAL_ADVERTISER);
    }

    @Override
    public String getMainClassName() {
        // Links this object to ULAdv233Union by that class's simple name, not by its own.
        return ULAdv233Union.class.getSimpleName();
    }

    @Override
    protected void initAdv() {
        // Only the preload state is set here; loadAdv is empty, so nothing is fetched ahead of
        // showAdv.
        setPreLoadState(1);
    }

    @Override
    protected void receiveSetVersion() {
        // Runs initAdv whether or not SDK init succeeded; showAdv still checks initState before
        // showing.
        initAdv();
    }

    @Override
    public void receiveInitState(boolean initState) {
        // Stores the result in the inherited initState that showAdv checks; a false result leaves
        // the preload state unchanged.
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
        // Returns null for every JSON API request.
        return null;
    }

    /**
     * 关闭广告
     * @param data Js传递的参数
     */
    @Override
    public void closeAdv(JsonValue data) {
        // The steps run in this order: record the close, clear opened, hide the banner, tell the
        // lifecycle manager, then answer the caller with code 1.
        ULAdvRecord.getInstance().upDateAdvRecord(
                ULAdvRecord.getInstance().getRecordFormat(
                        TAG, "closeAdv", getArg()));
        setOpened(false);
        MetaAdApi.get().showBannerAd(0, null); // 传递一个null的回调，关闭banner广告
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
        ULAdvManager.responseCloseAdvResult(data, 1, "关闭广告");

    }

    /**
     * 展示广告
     * @param data Js传递的参数
     */
    @Override
    public void showAdv(JsonObject data) {
        // An uninitialised show is reported as skipped with the raw data before setShowData runs,
        // so show data from an earlier show stays in place.
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", data);
            return;
        }
        setShowData(data); // 每次展示，设置参数
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey()); // 广告展示前，通知广告生命周期管理器
        ULAdvRecord.getInstance().upDateAdvRecord(
                ULAdvRecord.getInstance().getRecordFormat(
                        TAG, "showAdv", getArg()));
        // Opened is set before the SDK answers; onAdShowFailed turns it off again.
        setOpened(true);
        clicked = false;
        // A non-numeric arg prints the stack trace and leaves slot at 0: arg "3" gives slot 3, arg
        // "top" gives slot 0.
        int slot = 0;
        try{
            slot = Integer.parseInt(getArg());
        }catch (Exception e){
            e.printStackTrace();
        }

        // 广告展示回调接口
        IAdCallback callBack = new IAdCallback() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdShow", getArg()));

                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData()); //通知广告生命周期管理器，广告开始展示
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey()); //通知广告生命周期管理器，广告请求成功
                setOpened(true);
            }

            @Override
            public void onAdShowFailed(int errCode, String errMsg) {
                // For errCode 3 and errMsg "timeout", msg is "code=3,msg=timeout".
                String msg = String.format("code=%s,msg=%s",errCode, errMsg);
                ULLog.e(TAG, "onAdShowFailed:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(
                                TAG, "showAdv", "onAdShowFailed", getArg(), msg));
                // The message is kept in the inherited onLoadFailMsg before the failure goes to JS
                // and to the manager.
                onLoadFailMsg = msg;
                setOpened(false);
                dispatchFailMsgToMc("eventShow233UnionAdvCallBack", msg); //通知js广告展示失败了
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), msg);  //通知广告生命周期管理器，该广告请求失败
                advSkip(getShowData(), msg); //通知广告生命周期管理器，该广告跳过展示了
                // The failure is counted against this key only after the request failure and the
                // skip have been reported.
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
                // This clears opened when the SDK closes the ad; closeAdv does the same when the
                // caller asks for the close.
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData()); // 通知广告生命周期管理器，广告关闭
            }
        };

        // 展示banner广告
        MetaAdApi.get().showBannerAd(slot,callBack);
    }

    @Override
    public void onDisposeModule() {
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public String onJsonRpcCall(String data) {
        // Returns null for every RPC call.
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject data) {
        return null;
    }
}
