/*
 * Builds the ad setup from the parsed config at application start and relays the game activity's
 * creation and destruction to it. init first empties the static registries and the event
 * listeners, so a second call starts fresh, then creates module and ad objects by reflection from
 * the config. onGameActivityCreate stores the activity for getGameActivity and lets each ad object
 * start, and onGameActivityDestroy disposes the ad objects and then the modules.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;

import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * Starts the ad modules named in the config and tells them of the game activity.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static final String MODULE_PACKAGE = "cn.norrovia.module.sdk.";

    private static final ArrayList<ULAdvBase> modules = new ArrayList<>();
    private static Activity gameActivity;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Creates each module of "modules" and each ad object of "adv_objects", whose key is the ad
     * class name, "_" and the object's arg, then initialises the objects and the modules.
     */
    public static void init(Application application) {
        modules.clear();
        gameActivity = null;
        ULAdvManager.clearAdvObjects();
        ULEventDispatcher.getInstance().removeAllEventListeners();
        JsonObject config = ULConfig.getConfigJsonObject();
        try {
            for (JsonValue name : config.get("modules").asArray()) {
                // Each name is a class under MODULE_PACKAGE with a public no-argument constructor;
                // a missing class or constructor ends init with an IllegalStateException.
                modules.add((ULAdvBase) Class.forName(MODULE_PACKAGE + name.asString()).getConstructor().newInstance());
            }
            for (JsonValue key : config.get("adv_objects").asArray()) {
                String advKey = key.asString();
                // The key splits at its first underscore, so "ULAdv233UnionVideo_1001" gives class
                // cn.norrovia.module.sdk.ULAdv233UnionVideo and the String constructor argument
                // "1001".
                int split = advKey.indexOf('_');
                ULAdvObjectBase advObject = (ULAdvObjectBase) Class.forName(MODULE_PACKAGE + advKey.substring(0, split))
                        .getConstructor(String.class).newInstance(advKey.substring(split + 1));
                ULAdvManager.addAdvObject(advObject);
                // Ad objects get onInitModule as they are created, so all of them are initialised
                // before any module is.
                advObject.onInitModule();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("config names a class that cannot be created", e);
        }
        for (ULAdvBase module : modules) {
            module.onInitModule();
        }
        ULLog.i(TAG, "init: " + modules.size() + " modules");
    }

    public static void onGameActivityCreate(Activity activity) {
        gameActivity = activity;
        ULAdvManager.onGameActivityCreate();
    }

    public static void onGameActivityDestroy() {
        for (ArrayList<ULAdvObjectBase> advObjects : ULAdvManager.mainName_2_advObjectList.values()) {
            for (ULAdvObjectBase advObject : advObjects) {
                advObject.onDisposeModule();
            }
        }
        for (ULAdvBase module : modules) {
            module.onDisposeModule();
        }
    }
}
