/*
 * Starts the 233 attaches ad SDK and routes show requests to ad objects. onInitModule registers
 * one show-event listener per ad type and starts the SDK with the app id and app name from config.
 * It then reports the init state to every ad object registered under this class's simple name. A
 * show event's param picks the ad object by key, and a missing object produces a toast instead.
 * getDownloadType reads a per-type download setting from the merged config.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdConfig;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMAdSdk;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ULAdv233Attaches extends ULAdvBase {

    private static final String TAG = "ULAdv233Attaches";

    @Override
    public void onDisposeModule() {

    }

    @Override
    public String onJsonAPI(String args) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channel_info) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String jsonRpcCall) {
        return null;
    }

    @Override
    public void addListener() {
        String[] advTypeArray = new String[]{"Inter", "Video", "Banner", "InterVideo"};
        for (final String advtype : advTypeArray) {
            // Event names are built per type, for example eventShow233AttachesVideoAdv, and each
            // listener is registered with priority -1.
            ULEventDispatcher.getInstance().addEventListener("eventShow233Attaches" + advtype + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    // Stops further listeners from handling the same show event once this one
                    // receives it.
                    event.stopImmediatePropagation();
                    JsonObject params = (JsonObject) event.data;
                    String param = ULTool.GetJsonVal(params, "param", "");
                    // The key is class name, type, underscore, then param: advtype Video with
                    // param 1 gives ULAdv233AttachesVideo_1, and an absent param gives a key
                    // ending in an underscore.
                    String gameAdvKey = ULAdv233Attaches.class.getSimpleName() + advtype + "_" + param;
                    ULAdvObjectBase objectBase = ULAdvManager.getAdvObjectByAdvKey(gameAdvKey);
                    if (objectBase == null) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                        return;
                    }
                    objectBase.showAdv(params);
                }
            });
        }
    }

    @Override
    public void notifyInitState(boolean initSuccess) {
        // Ad objects are grouped by main class simple name; a null list means none are registered,
        // so nothing is notified.
        ArrayList<ULAdvObjectBase> objectBaseArrayList = ULAdvManager.mainName_2_advObjectList.get(ULAdv233Attaches.class.getSimpleName());
        if (objectBaseArrayList == null) {
            return;
        }
        for (ULAdvObjectBase objectBase : objectBaseArrayList) {
            objectBase.receiveMainClassInitState(initSuccess);
        }
    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
        addListener();
        initSdk();
        // Ad objects are told true right after init is started, before the SDK callback runs, and
        // the callback then notifies them again with success or failure.
        notifyInitState(true);
        ULLog.i(TAG, "initModuleAdv" + "----当前sdk版本号为：" + TMAdSdk.getAdManager().getSDKVersion());
    }

    private void initSdk() {
        // Both values fall back to empty strings when the config keys are missing.
        String appID = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_233_attaches_appid", "");
        String appName = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "app_name", "");
        TMAdSdk.init(ULApplication.getMApplication(), new TMAdConfig.Builder()
                .appId(appID)
                .useTextureView(false)       //使用SurfaceView而非TextureView播放视频
                .appName(appName)   //Notification Bar 上的标题
                .titleBarTheme(1)  //横幅或者插屏广告Title bar 主题
                .allowShowNotify(true)  //通知栏显示下载进度
                .debug(false)  //非调试模式
                .directDownloadNetworkType(4, 5) //在该网络下用户点击下载类广告，不会弹出二次确认框直接下载
                .supportMultiProcess(false)  //不支持多进程
                .build()
                , new TMAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        ULLog.i(TAG, "init sdk:success");
                        notifyInitState(true);
                    }

                    @Override
                    public void fail(int i, String s) {
                        ULLog.e(TAG, String.format("init sdk:fail:code=%d;errorMsg=%s", i, s));
                        notifyInitState(false);
                    }
                });
    }

    public static int getDownloadType(String advType) {
        // The key is per ad type, for example Video gives
        // i_sdk_adv_233_attaches_Video_download_type, and a missing value defaults to 1.
        String key = String.format("i_sdk_adv_233_attaches_%s_download_type", advType);
        int downloadType = ULTool.getMergeJsonConfigInt(key, 1);
        // Only 0 and 1 are kept; any other value, such as 3, becomes 1.
        if (downloadType != 1 && downloadType != 0) {
            downloadType = 1;
        }
        return downloadType;
    }
}
