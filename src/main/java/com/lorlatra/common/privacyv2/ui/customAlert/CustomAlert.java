/*
 * Only a holder for the caller's click callback; CustomBasePage forwards each click action to it.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

/**
 * 隐私页面的点击回调
 */
public class CustomAlert {
    /**
     * The caller's listener. It receives one of CustomBasePage's CLICK_ACTION_ constants.
     */
    public interface ItemClickListener {
        void onItemClick(int clickAction);
    }
}
