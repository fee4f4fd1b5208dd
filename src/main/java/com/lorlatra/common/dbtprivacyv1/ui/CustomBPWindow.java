/*
 * Base for full-screen popups built from one layout: the constructor inflates the layout as the
 * content view, a subclass then finds its views with getContentView() and wires them through
 * bindItemClick, and showPopupWindow centres the window on the Activity's decor view.
 */
package com.lorlatra.common.dbtprivacyv1.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 隐私弹窗: a popup window over the whole Activity, made from one layout. Its items report their
 * position to the ItemClickListener, and closing it calls viewDismiss.
 */
public class CustomBPWindow extends PopupWindow {
    private final Activity activity;
    private final ItemClickListener itemClickListener;

    public CustomBPWindow(Context context, int layoutId, ItemClickListener itemClickListener) {
        super(View.inflate(context, layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The cast throws ClassCastException for a context that is not an Activity, such as the
        // application context; showPopupWindow needs the Activity's window.
        activity = (Activity) context;
        this.itemClickListener = itemClickListener;
        // Set on the window itself, so viewDismiss runs on every close, whether after an item
        // click that returned true or after any other dismiss().
        setOnDismissListener(itemClickListener::viewDismiss);
    }

    /**
     * A click on the view reports its position, and the window closes when the listener returns true.
     */
    protected void bindItemClick(View view, int position) {
        view.setOnClickListener(v -> {
            // The clicked view's id is passed as viewType, so one listener can tell views apart by
            // id as well as by position.
            if (itemClickListener.itemClick(v.getId(), position)) {
                dismiss();
            }
        });
    }

    public void showPopupWindow() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public interface ItemClickListener {
        boolean itemClick(int viewType, int position);

        void viewDismiss();
    }
}
