// Stand-in for the 233 Attaches ad SDK (com.bmmmmmmmm.sdk.opmmmmmmm): how an ad is requested.
package com.bmmmmmmmm.sdk.opmmmmmmm;

public enum TMAdLoadType {
    PRELOAD,
    LOAD
}
