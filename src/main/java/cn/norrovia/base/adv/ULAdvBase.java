package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * The main class of one ad module, created by name from the config's "modules".
 */
public abstract class ULAdvBase {
    public abstract void addListener();

    public abstract void notifyInitState(boolean initSuccess);

    /**
     * NorroViaManager.init calls this after every ad object's onInitModule.
     */
    public abstract void onInitModule();

    /**
     * Called on game activity destroy, after the ad objects are disposed.
     */
    public abstract void onDisposeModule();

    public abstract JsonObject onResultChannelInfo(JsonObject channelInfo);

    public abstract String onJsonAPI(String args);

    public abstract String onJsonRpcCall(String jsonRpcCall);
}
