// Stand-in for the 233 Attaches ad SDK (com.bmmmmmmmm.sdk.opmmmmmmm): the dislike dialog's callback.
package com.bmmmmmmmm.sdk.opmmmmmmm;

public interface TMAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
