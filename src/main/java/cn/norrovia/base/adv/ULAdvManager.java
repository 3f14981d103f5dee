/*
 * Keeps static registries of the ad objects built from the config and turns their life-cycle calls
 * into events for the game. Ad objects are stored twice: by their key in configuration order, and
 * grouped under their module's main class name. clearAdvObjects empties both of these and the fail
 * counts. Each life-cycle method sends an "eventAdvLifeCycle" event carrying the key and a state
 * string, and a skipped splash ad also lets the splash screen move on to the game.
 */
package cn.norrovia.base.adv;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds the configured ad objects and tells the game of their life cycle through
 * "eventAdvLifeCycle".
 */
public class ULAdvManager {
    public static final String ADV_VIDEO_PLAY_FAIL_MSG = "视频未播放完成，无法获得奖励";

    public enum typeExp {banner, inter, interVideo, splash, video}

    public enum oldTypeExp {interstitial, fullscreen}

    /**
     * The ad objects of each module, by the module's main class name.
     */
    public static final HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    /**
     * Insertion order here is the order of "adv_objects" in the config, which fixes which object
     * getAdvObjectByType finds and the order in which onGameActivityCreate reaches the objects.
     */
    private static final LinkedHashMap<String, ULAdvObjectBase> advKey_2_advObject = new LinkedHashMap<>();
    /**
     * Failure counts by key; addAdvFailCount stores 1 on the first failure and adds one on each
     * later one.
     */
    private static final HashMap<String, Integer> advKey_2_failCount = new HashMap<>();

    public static void addAdvObject(ULAdvObjectBase advObject) {
        advKey_2_advObject.put(advObject.getAdvKey(), advObject);
        ArrayList<ULAdvObjectBase> list = mainName_2_advObjectList.get(advObject.getMainClassName());
        if (list == null) {
            list = new ArrayList<>();
            mainName_2_advObjectList.put(advObject.getMainClassName(), list);
        }
        list.add(advObject);
    }

    public static void clearAdvObjects() {
        advKey_2_advObject.clear();
        mainName_2_advObjectList.clear();
        advKey_2_failCount.clear();
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    public static ULAdvObjectBase getAdvObjectByType(String advType) {
        // Returns the first configured object whose advType matches, or null when none does;
        // ULSplashActivity uses this to find its splash ad.
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
            if (advObject.advType.equals(advType)) {
                return advObject;
            }
        }
        return null;
    }

    /**
     * Every ad object learns that the game activity exists, then gets the version call that starts
     * its loading.
     */
    public static void onGameActivityCreate() {
        // Iterates over a copy, so a callback that adds ad objects does not disturb the loop.
        for (ULAdvObjectBase advObject : new ArrayList<>(advKey_2_advObject.values())) {
            advObject.receiveMainActivityCreate();
            advObject.receiveSetVersion();
        }
    }

    public static void closeAdv(String advKey, JsonValue callBackId) {
        ULAdvObjectBase advObject = getAdvObjectByAdvKey(advKey);
        if (advObject != null) {
            advObject.closeAdv(callBackId);
        }
    }

    public static void addAdvFailCount(String advKey) {
        Integer count = advKey_2_failCount.get(advKey);
        advKey_2_failCount.put(advKey, count == null ? 1 : count + 1);
    }

    public static void onAdvObjectLifeCycleRequest(String advKey) {
        dispatchLifeCycle(advKey, "request", null, null);
    }

    public static void onAdvObjectLifeCycleRequestSuccess(String advKey) {
        dispatchLifeCycle(advKey, "requestSuccess", null, null);
    }

    public static void onAdvObjectLifeCycleRequestFailed(String advKey, String msg) {
        dispatchLifeCycle(advKey, "requestFailed", msg, null);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject advData, JsonObject showData) {
        dispatchLifeCycle(advKey, "show", msg, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject advData, JsonObject showData) {
        dispatchLifeCycle(advKey, "click", msg, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        dispatchLifeCycle(advKey, "close", null, showData);
    }

    /**
     * A skipped splash lets the splash activity go on to the game.
     */
    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
        dispatchLifeCycle(advKey, "skip", msg, showData);
        // The event goes out first; the jump happens only for an object of type splash, and
        // calcCanJump does nothing once the splash screen is gone.
        ULAdvObjectBase advObject = getAdvObjectByAdvKey(advKey);
        if (advObject != null && typeExp.splash.name().equals(advObject.advType)) {
            ULSplashActivity.calcCanJump(true);
        }
    }

    public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
        dispatchLifeCycle(advKey, "fail", msg, showData);
    }

    public static void responseCloseAdvResult(JsonValue callBackId, int result, String msg) {
        // A null callBackId is sent as JSON null, so the callBackId key is always present.
        JsonObject data = new JsonObject()
                .add("callBackId", callBackId == null ? Json.NULL : callBackId)
                .add("result", result)
                .add("msg", msg);
        ULEventDispatcher.getInstance().dispatchEvent("eventCloseAdvResult", data);
    }

    public static void pauseSound() {
        ULEventDispatcher.getInstance().dispatchEvent("eventPauseSound", null);
    }

    public static void resumeSound() {
        ULEventDispatcher.getInstance().dispatchEvent("eventResumeSound", null);
    }

    private static void dispatchLifeCycle(String advKey, String state, String msg, JsonObject showData) {
        // The payload always has advKey and state, and msg and showData are added only when not
        // null; a request event, for example, is
        // {"advKey":"ULAdv233UnionVideo_1001","state":"request"}.
        JsonObject data = new JsonObject().add("advKey", advKey).add("state", state);
        if (msg != null) {
            data.add("msg", msg);
        }
        if (showData != null) {
            data.add("showData", showData);
        }
        ULEventDispatcher.getInstance().dispatchEvent("eventAdvLifeCycle", data);
    }
}
