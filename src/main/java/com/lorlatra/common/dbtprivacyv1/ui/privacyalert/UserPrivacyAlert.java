/*
 * Only a holder for the link-tap callback; it has no members of its own.
 */
package com.lorlatra.common.dbtprivacyv1.ui.privacyalert;

/**
 * 用户隐私弹窗
 */
public class UserPrivacyAlert {
    /**
     * Receives the URL of a link tapped in an alert's message.
     */
    public interface AnchorTagClickListener {
        void tagClick(String url);
    }
}
