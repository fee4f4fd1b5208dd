/*
 * Builds the quit confirmation popup: the HTML message is parsed, each link in it becomes a span
 * that calls the caller's tag listener, and LinkMovementMethod makes those spans receive taps. The
 * back and exit views are bound as positions 0 and 1, and whether a tap closes the window is left
 * to the ItemClickListener.
 */
package com.lorlatra.common.dbtprivacyv1.ui.privacyalert;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacyv1.ui.CustomBPWindow;
import com.lorlatra.common.privacyv2.R;

/**
 * 退出确认弹窗: position 0 goes back to the privacy page and position 1 quits.
 */
public class UserPrivacyQuitAlert extends CustomBPWindow {
    /**
     * content is the HTML message, and an empty one shows the default message. A tap on one of its
     * links hands the link's URL to tagClickListener.
     */
    public UserPrivacyQuitAlert(Context context, ItemClickListener itemClickListener, UserPrivacyAlert.AnchorTagClickListener tagClickListener, String content) {
        super(context, R.layout.privacy_quit_alert, itemClickListener);
        View view = getContentView();
        // Html.fromHtml turns each a-href tag into a URLSpan; the SpannableStringBuilder copy
        // makes the spans editable so the loop below can swap them.
        SpannableStringBuilder message = new SpannableStringBuilder(Html.fromHtml(TextUtils.isEmpty(content) ? context.getString(R.string.DBT_Privacy_quit_content) : content));
        // The URLSpan is removed, or LinkMovementMethod would open its URL instead.
        for (final URLSpan urlSpan : message.getSpans(0, message.length(), URLSpan.class)) {
            // The new span takes the old span's start, end and flags, so the tappable range
            // matches the link text exactly; the loop walks the array getSpans returned, so the
            // removals do not disturb it.
            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tagClickListener.tagClick(urlSpan.getURL());
                }
            }, message.getSpanStart(urlSpan), message.getSpanEnd(urlSpan), message.getSpanFlags(urlSpan));
            message.removeSpan(urlSpan);
        }
        TextView contentTV = view.findViewById(R.id.quit_content);
        contentTV.setText(message);
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        bindItemClick(view.findViewById(R.id.quit_back), 0);
        bindItemClick(view.findViewById(R.id.quit_exit), 1);
    }
}
