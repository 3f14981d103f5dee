/*
 * Declares the 233 attaches ad module to the module-check layer. It names the main class it
 * checks, the callback event and show-event key it uses, and the ad types it offers, each a
 * Chinese display label paired with a type code.
 */
package cn.norrovia.module.modulecheck;

import cn.norrovia.module.sdk.ULAdv233Attaches;

import java.util.HashMap;

public class MCULAdv233Attaches extends MCULAdvBase {
    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getMainClassName() {
        return ULAdv233Attaches.class.getSimpleName();
    }

    @Override
    public void initData() {
        // Every label in this array has an entry in the map below, which pairs it with the type
        // code used on the SDK side, for example 插屏视频 to InterVideo.
        String[] advTypeArray = {"默认", "插屏", "插屏视频", "视频", "横幅"};
        HashMap<String, String> advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        advTypeMap.put("插屏", "Inter");
        advTypeMap.put("插屏视频", "InterVideo");
        advTypeMap.put("视频", "Video");
        advTypeMap.put("横幅", "Banner");
        initAdvTypeArray(advTypeArray);
        initAdvTypeMap(advTypeMap);
    }

    @Override
    public String getCallBackEventName() {
        return "eventShow233AttachesAdvCallBack";
    }

    @Override
    public String getModuleNameDesc() {
        return "233attaches广告";
    }

    @Override
    public String getShowAdvEventKey() {
        return "233Attaches";
    }

    @Override
    public void updateUi() {
    }
}
