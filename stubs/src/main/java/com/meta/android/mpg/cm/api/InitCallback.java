// Stand-in for the 233 Union ad SDK (com.meta.android.mpg.cm): the init callback.
package com.meta.android.mpg.cm.api;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int errCode, String msg);
}
