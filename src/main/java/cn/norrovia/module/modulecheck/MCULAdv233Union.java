/*
 * Sets up the 233 union ad module for module checking, in the same way as the attaches module: its
 * main class, callback event, show-event key and label-to-code ad types.
 */
package cn.norrovia.module.modulecheck;

import cn.norrovia.module.sdk.ULAdv233Union;

import java.util.HashMap;

public class MCULAdv233Union extends MCULAdvBase {
    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getMainClassName() {
        return ULAdv233Union.class.getSimpleName();
    }

    @Override
    public void initData() {
        String[] advTypeArray = {"默认", "插屏视频", "插屏", "视频", "横幅"};
        HashMap<String, String> advTypeMap = new HashMap<>();
        advTypeMap.put("默认", "default");
        // These codes differ from the attaches module: here 插屏视频 maps to Inter and 插屏 maps to
        // InterAd, so the same label gives a different code in each module.
        advTypeMap.put("插屏视频", "Inter");
        advTypeMap.put("插屏", "InterAd");
        advTypeMap.put("视频", "Video");
        advTypeMap.put("横幅", "Banner");
        initAdvTypeArray(advTypeArray);
        initAdvTypeMap(advTypeMap);
    }

    @Override
    public String getCallBackEventName() {
        return "eventShow233UnionAdvCallBack";
    }

    @Override
    public String getModuleNameDesc() {
        return "233联运广告";
    }

    @Override
    public String getShowAdvEventKey() {
        return "233Union";
    }

    @Override
    public void updateUi() {
    }
}
