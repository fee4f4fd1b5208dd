/*
 * Base for the privacy pages: the constructor makes the popup fill the window, inflates the shared
 * layout into protected fields through resetContentViewSize, then shrinks padding and margins for
 * small screens. Both resetContentViewSize and afterLayoutScaleFactor are called from this
 * constructor, so a subclass override runs before that subclass's own field initializers and
 * constructor body and must not rely on fields set there. Clicks reach the caller's listener
 * through bindingClickWithView.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.pdragon.common.utils.CommonUtil;

/**
 * 隐私页面的基类: a window over the whole Activity that the caller shows and dismisses. Its clicks
 * reach the caller's listener as the CLICK_ACTION_ constants.
 */
public class CustomBasePage extends PopupWindow {
    /**
     * Passed unchanged to onItemClick; this class itself sends only CONFIRM and REFUSE.
     */
    public static final int CLICK_ACTION_CONFIRM = 1;
    public static final int CLICK_ACTION_REFUSE = 2;
    public static final int CLICK_ACTION_PRIVACY = 3;
    public static final int CLICK_ACTION_LICENSE = 4;
    public static final int CLICK_ACTION_QUIT = 5;

    /**
     * Cast to Activity by getContext, which resetContentViewSize calls during construction, so a
     * non-Activity context makes the constructor throw ClassCastException.
     */
    private final Context context;
    private final CustomAlert.ItemClickListener click;
    /**
     * Null until resetContentViewSize runs, and replaced by new views if it runs again.
     */
    protected View contentView, topFrameView, spaceView, metaArea, banhaoArea2, banhaoArea3;
    protected ViewGroup contentFrameView;
    protected TextView titleTV, subTitleTV, confirmBtn, cancelBtn, countDownTv, bottomTips;
    protected TextView banhao_desc_item1, banhao_desc_item2, banhao_desc_item3, banhao_desc_item4, banhao_desc_item5, banhao_desc_item6;
    protected ImageView smallIcon, shiLingArea;

    public CustomBasePage(Context context, CustomAlert.ItemClickListener click) {
        super(context);
        this.context = context;
        this.click = click;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        resetContentViewSize();
        afterLayoutScaleFactor(getScaleFactor(), contentView);
    }

    public Activity getContext() {
        return (Activity) context;
    }

    protected boolean isPortrait() {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Inflates the shared views for the orientation. A subclass then inflates its own part into
     * contentFrameView.
     */
    protected void resetContentViewSize() {
        // With a null parent the root's XML layout params are dropped, so getLayoutParams is still
        // null when the constructor scales contentView and only its padding shrinks.
        contentView = getContext().getLayoutInflater().inflate(R.layout.privacyv2_base_page, null);
        topFrameView = contentView.findViewById(R.id.topFrameView);
        spaceView = contentView.findViewById(R.id.spaceView);
        metaArea = contentView.findViewById(R.id.metaArea);
        banhaoArea2 = contentView.findViewById(R.id.banhaoArea2);
        banhaoArea3 = contentView.findViewById(R.id.banhaoArea3);
        contentFrameView = contentView.findViewById(R.id.contentFrameView);
        titleTV = contentView.findViewById(R.id.titleTV);
        subTitleTV = contentView.findViewById(R.id.subTitleTV);
        confirmBtn = contentView.findViewById(R.id.confirmBtn);
        cancelBtn = contentView.findViewById(R.id.cancelBtn);
        countDownTv = contentView.findViewById(R.id.countDownTv);
        bottomTips = contentView.findViewById(R.id.bottomTips);
        banhao_desc_item1 = contentView.findViewById(R.id.banhao_desc_item1);
        banhao_desc_item2 = contentView.findViewById(R.id.banhao_desc_item2);
        banhao_desc_item3 = contentView.findViewById(R.id.banhao_desc_item3);
        banhao_desc_item4 = contentView.findViewById(R.id.banhao_desc_item4);
        banhao_desc_item5 = contentView.findViewById(R.id.banhao_desc_item5);
        banhao_desc_item6 = contentView.findViewById(R.id.banhao_desc_item6);
        smallIcon = contentView.findViewById(R.id.smallIcon);
        shiLingArea = contentView.findViewById(R.id.shiLingArea);
        smallIcon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        confirmBtn.setOnClickListener((view) -> bindingClickWithView(view, CLICK_ACTION_CONFIRM));
        cancelBtn.setOnClickListener((view) -> bindingClickWithView(view, CLICK_ACTION_REFUSE));
        setContentView(contentView);
    }

    /**
     * The page is laid out for a screen whose shorter side is 360dp, and a smaller screen shrinks its
     * padding and margins by this factor.
     */
    protected float getScaleFactor() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: at density 2, dip2px(360) is 720 px, so a 1080x1920 screen gives min(1,
        // 1080/720) = 1 and a 600x1000 screen gives 600/720, about 0.83; larger screens never
        // enlarge the page.
        return Math.min(1f, Math.min(metrics.widthPixels, metrics.heightPixels) / (float) dip2px(context, 360));
    }

    protected void scalePaddingAndMargin(float scaleFactor, View... views) {
        for (View view : views) {
            // Each value is truncated by the int cast, so 15 px at 0.83 becomes 12; calling this
            // twice on a view compounds the factor, and a null view throws NullPointerException.
            view.setPadding((int) (view.getPaddingLeft() * scaleFactor), (int) (view.getPaddingTop() * scaleFactor),
                    (int) (view.getPaddingRight() * scaleFactor), (int) (view.getPaddingBottom() * scaleFactor));
            // Views whose params are null or lack margins keep their margins.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.setMargins((int) (params.leftMargin * scaleFactor), (int) (params.topMargin * scaleFactor),
                        (int) (params.rightMargin * scaleFactor), (int) (params.bottomMargin * scaleFactor));
            }
        }
    }

    /**
     * Called once the page is built. The base scales its shared views.
     */
    protected void afterLayoutScaleFactor(float scaleFactor, View contentView) {
        // An override that skips super leaves these shared views unscaled.
        scalePaddingAndMargin(scaleFactor, contentView, titleTV, subTitleTV, contentFrameView, metaArea, bottomTips);
    }

    protected static int dip2px(Context context, int dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }

    /**
     * Hands the click action to the caller's listener.
     */
    void bindingClickWithView(View view, int viewAction) {
        // The view argument is ignored, and a null listener makes every click throw
        // NullPointerException.
        click.onItemClick(viewAction);
    }
}
