/*
 * Gives a view press feedback by scaling it to 0.9 on ACTION_DOWN and back to 1 on ACTION_UP or
 * ACTION_CANCEL, each over 100 ms, while other actions such as ACTION_MOVE leave the scale as it
 * is.
 */
package com.lorlatra.common.dbtprivacyv1.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 隐私弹窗的工具方法
 */
public class CustomBPUtils {
    /**
     * The view shrinks a little while pressed and comes back on release or cancel. The touch is not
     * consumed, so the view's own click still works.
     */
    public static void addPressedAnimator(Context context, View view) {
        // A view holds one OnTouchListener, so this replaces any touch listener set before, and a
        // later one set on the view removes this feedback.
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(100);
            }
            return false;
        });
    }
}
