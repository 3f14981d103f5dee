/*
 * Stores the running Application in a static field before calling NorroViaManager.init, because
 * the config is read through getMApplication.
 */
package cn.norrovia.base;

import android.app.Application;

public class ULApplication extends Application {
    private static Application mApplication;

    public static Application getMApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        NorroViaManager.init(this);
    }
}
