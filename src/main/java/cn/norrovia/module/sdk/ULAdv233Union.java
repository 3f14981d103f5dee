/*
 * Registers show-event listeners for four ad types and starts the MetaAdApi SDK with an app key
 * from config. Each show event carries a JSON "param" that is combined with the type to look up an
 * ad object in ULAdvManager, which then runs its own showAdv. When the SDK reports its init
 * result, notifyInitState passes it to every ad object stored under this class's simple name.
 * Listeners are added before init starts, so a show event can reach an object that has not yet
 * received its init state.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;

import java.util.ArrayList;

/**
 * 广告实现类
 */
public class ULAdv233Union extends ULAdvBase {
    private static final String TAG = ULAdv233Union.class.getSimpleName();
    public static final String NORMAL_ADVERTISER = "UL233UnionAdv";
    public ULAdv233Union() {
    }

    //=================================== function ============================================

    @Override
    public void addListener() {
        // Each type gives one event name, for example "eventShow233UnionVideoAdv".
        String[] typeArray = new String[]{"Inter", "InterAd", "Video", "Banner"};
        for (String type : typeArray) {
            ULEventDispatcher.getInstance().addEventListener("eventShow233Union" + type + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    event.stopImmediatePropagation();
                    JsonObject showData = (JsonObject) event.data;
                    String arg = ULTool.GetJsonVal(showData, "param", "");
                    // For example, type "Video" with param "abc" gives "ULAdv233UnionVideo_abc". A
                    // missing param defaults to "", which gives "ULAdv233UnionVideo_".
                    String advKey = ULAdv233Union.class.getSimpleName() + type + "_" + arg;
                    ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(advKey);
                    // With no matching object, only a toast is shown: no show runs and no callback
                    // is sent back.
                    if (null == advObject) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                        return;
                    }
                    advObject.showAdv(showData);
                }
            });
        }
    }

    @Override
    public void notifyInitState(final boolean isSuccess){
        ArrayList<ULAdvObjectBase> advObjectBaseArrayList = ULAdvManager.mainName_2_advObjectList.get(ULAdv233Union.class.getSimpleName());
        // The list is null when no ad object is registered under this main class name, and then
        // the result is dropped.
        if (advObjectBaseArrayList == null){
            return;
        }
        for (ULAdvObjectBase advObjectBase : advObjectBaseArrayList){
            advObjectBase.receiveMainClassInitState(isSuccess);
        }
    }
    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
        // 添加模块消息监听
        addListener();
        // 其他初始化操作
        String appkey = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_233union_appkey", "");

        InitCallback initCallback = new InitCallback() {
            @Override
            public void onInitSuccess() {
                ULLog.i(TAG, "onInitSuccess:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onInitModule", "onInitSuccess"));
                notifyInitState(true);
            }

            @Override
            public void onInitFailed(int errCode, String msg) {
                String failMsg = String.format("code=%s,msg=%s", errCode, msg);
                ULLog.i(TAG, "onInitialized:" + failMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onInitModule", "onInitialized", failMsg));
                notifyInitState(false);
            }
        };

        // The result arrives through the callback rather than as a return value, so ad objects
        // only learn the init state through notifyInitState.
        MetaAdApi.get().init(ULApplication.getMApplication(), appkey, initCallback);

        ULLog.i(TAG,"SDK_VERSION:" + MetaAdApi.get().getApiVersion());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onInitModule", "SDK_VERSION", MetaAdApi.get().getApiVersion()));

    }

    @Override
    public void onDisposeModule() {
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
    public String onJsonRpcCall(String reqJson) {
        return null;
    }
}
