/*
 * Holds the base state and shared steps for one configured ad: its arg and key, the load state,
 * the per-show data and open flag, and the statistics tags. Subclasses supply the SDK calls.
 * preLoadAdv marks the load as running before calling loadAdv, and reLoadAdv repeats that later on
 * the main thread. The statistic helpers write a record line through ULAdvRecord.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One configured ad, created from an "adv_objects" key such as "ULAdv233AttachesVideo_1001".
 * preLoadState: 0 new, 1 ready, 2 loading, 3 failed.
 */
public abstract class ULAdvObjectBase {
    /**
     * The value is in milliseconds: 10 * 1000 is a ten-second wait before reLoadAdv loads again.
     */
    private static final long RELOAD_DELAY = 10 * 1000;

    private final String arg;
    private final String advKey;
    protected String advType;
    protected boolean initState = false;
    protected boolean isInit = false;
    protected int preLoadState = 0;
    protected String onLoadFailMsg = "";
    private JsonObject showData;
    private boolean opened = false;
    private String statisticsType;
    private String statisticsAdvertiser;

    public ULAdvObjectBase(String arg, String advType, String advKey) {
        this.arg = arg;
        this.advType = advType;
        this.advKey = advKey;
        // Statistics are tagged with the ad type until setStatisticsType changes it.
        this.statisticsType = advType;
    }

    protected abstract void initAdv();

    protected abstract void loadAdv();

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject showData);

    public abstract void receiveInitState(boolean initState);

    public abstract void closeAdv(JsonValue callBackId);

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String args);

    public abstract String onJsonRpcCall(String jsonRpcCall);

    public abstract JsonObject onResultChannelInfo(JsonObject channelInfo);

    public String getArg() {
        return arg;
    }

    public String getAdvKey() {
        return advKey;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    public void preLoadAdv() {
        // The state is set to 2 (loading) before loadAdv runs, so a subclass that reports a result
        // synchronously overwrites it rather than being overwritten.
        setPreLoadState(2);
        loadAdv();
    }

    /**
     * Loads again after a fixed delay; the failed state and its message hold until then.
     */
    public void reLoadAdv() {
        // The Runnable is posted to the main looper, so loadAdv runs on the main thread whichever
        // thread called reLoadAdv.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadAdv();
            }
        }, RELOAD_DELAY);
    }

    public void advSkip(JsonObject showData, String msg) {
        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, showData);
    }

    /**
     * Sends a failure message to the check screen listening on eventName.
     */
    public void dispatchFailMsgToMc(String eventName, String msg) {
        // The message is the event data as a plain String, and it reaches only listeners
        // registered for eventName.
        ULEventDispatcher.getInstance().dispatchEvent(eventName, msg);
    }

    public void receiveMainClassInitState(boolean initState) {
        receiveInitState(initState);
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public void statisticVideoPlayStart() {
        statistic("videoPlayStart");
    }

    public void statisticVideoPlayComplete() {
        statistic("videoPlayComplete");
    }

    private void statistic(String event) {
        // Without an advertiser set, the module's main class name is used; the record reads
        // "statistic|videoPlayStart|advertiser|type|advKey", joined with "|".
        String advertiser = statisticsAdvertiser != null ? statisticsAdvertiser : getMainClassName();
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance()
                .getRecordFormat("statistic", event, advertiser, statisticsType, getAdvKey()));
    }
}
