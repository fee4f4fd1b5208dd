/*
 * Builds the first privacy page of the consent alert from CustomBasePage's views. The overridden
 * resetContentViewSize inflates a portrait or landscape layout and sets the title, the button
 * labels and a subtitle whose HTML links become ClickableSpans. The constructor then fills the
 * permission rows and the banhao text slots and sets up the age badge. Link taps and button
 * actions meet in bindingClickWithView: refuse opens a quit confirmation first, and every other
 * action goes to the base page. stopCountTime and reStartCount are empty hooks called around the
 * eligible-age alert so a subclass can pause its own timer.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils;
import com.lorlatra.common.dbtprivacyv1.ui.CustomBPWindow;
import com.lorlatra.common.dbtprivacyv1.ui.privacyalert.UserPrivacyAlert;
import com.lorlatra.common.dbtprivacyv1.ui.privacyalert.UserPrivacyQuitAlert;
import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.tools.GlobalConstants;
import com.pdragon.common.eligibleage.EligibleAgeAlert;
import com.pdragon.common.eligibleage.EligibleAgeHelper;
import com.pdragon.common.utils.CommonUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 游戏/应用的隐私详情第一个页面
 */
public class CustomPage1 extends CustomBasePage {
    /**
     * Container for the permission rows, looked up in resetContentViewSize; it has no initializer,
     * so a value assigned while the super constructor runs is kept.
     */
    protected LinearLayout group_l;
    private TextView permissionTitle;
    private boolean originPrivacyState;
    private List<PermissionListBean> listBean;
    /**
     * Set in the constructor before setListBean, which reads it; null or empty removes the meta
     * area.
     */
    private List<String> banhaoStrings;

    /**
     * The views must already exist when super returns, since setListBean writes into group_l and
     * the banhao slots right after.
     */
    public CustomPage1(Context context, boolean originState, int ageLimit, List<String> banhaoStrings, List<PermissionListBean> listBeans, CustomAlert.ItemClickListener click) {
        super(context, click);
        originPrivacyState = originState;
        this.banhaoStrings = banhaoStrings;
        this.setListBean(listBeans);


        // Only game apps show the age badge; tapping it calls the pause hook while the
        // eligible-age alert is open and the restart hook when that alert is dismissed.
        if (GlobalConstants.isGameApplication) {
            shiLingArea.setOnClickListener((view) -> {
                stopCountTime();
                EligibleAgeHelper.showEligibleAgeAlert(getContext(), new EligibleAgeAlert.OnEligibleDismissListener() {
                    @Override
                    public void onEligibleDismiss() {
                        reStartCount();
                    }
                });
            });
            CustomBPUtils.addPressedAnimator(getContext(), shiLingArea);
            // Only 8, 12 and 16 have a badge image; any other value, such as 0 or 18, hides the
            // badge but keeps its space, because INVISIBLE views still take part in layout.
            if (ageLimit == 8) {
                shiLingArea.setImageResource(R.mipmap.privacy_common_img_age08);
            } else if (ageLimit == 12) {
                shiLingArea.setImageResource(R.mipmap.privacy_common_img_age12);
            } else if (ageLimit == 16) {
                shiLingArea.setImageResource(R.mipmap.privacy_common_img_age16);
            } else {
                shiLingArea.setVisibility(View.INVISIBLE);
            }
        } else {
            // Non-game apps get no badge, no meta area and invisible bottom tips; metaArea is
            // removed here even when setListBean filled banhao text.
            shiLingArea.setVisibility(View.INVISIBLE);
            metaArea.setVisibility(View.GONE);
            bottomTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Package-private; fills the permission rows first, then shows up to six banhao strings and
     * hides the unused slots according to orientation.
     */
    void setListBean(List<PermissionListBean> listBean) {
        this.listBean = listBean;
        convertDataToView();

        // With no strings the meta area is removed and, in portrait, the bottom margin of the
        // bottom tips is stretched by 18/5 in integer maths to fill the gap, for example 10 px
        // becomes 180 / 5 = 36 px and 7 px becomes 126 / 5 = 25 px.
        if (banhaoStrings == null || banhaoStrings.size() < 1) {
            metaArea.setVisibility(View.GONE);
            if (isPortrait()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomTips.getLayoutParams();
                layoutParams.bottomMargin = layoutParams.bottomMargin * 18 / 5;
                bottomTips.setLayoutParams(layoutParams);
            }
            return;
        }


        TextView[] texts = {banhao_desc_item1, banhao_desc_item2, banhao_desc_item3,
                banhao_desc_item4, banhao_desc_item5, banhao_desc_item6};

        List<TextView> textViewList = Arrays.asList(texts);
        // Strings beyond the six slots are dropped: with eight strings, showSize is min(8, 6) = 6.
        int showSize = Math.min(banhaoStrings.size(), textViewList.size());
        for (int i = 0; i < showSize; i++) {
            TextView tv = textViewList.get(i);
            tv.setText(banhaoStrings.get(i));
        }

        // Portrait handles the slots as rows of two in three areas: an odd count centers its last
        // item and removes that item's partner, and unused areas are removed. For 3 strings, item3
        // is centered, item4 is gone and banhaoArea3 is gone; six or more strings hide nothing.
        if (isPortrait()) {
            if (banhaoStrings.size() == 1) {
                banhao_desc_item1.setGravity(Gravity.CENTER);
                banhao_desc_item2.setVisibility(View.GONE);
                banhaoArea2.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
            } else if (banhaoStrings.size() == 2) {
                banhaoArea2.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
            } else if (banhaoStrings.size() == 3) {
                banhao_desc_item3.setGravity(Gravity.CENTER);
                banhao_desc_item4.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
            } else if (banhaoStrings.size() == 4) {
                banhaoArea3.setVisibility(View.GONE);
            } else if (banhaoStrings.size() == 5) {

                banhao_desc_item5.setGravity(Gravity.CENTER);
                banhao_desc_item6.setVisibility(View.GONE);
            }
        } else {
            // Landscape handles the slots as rows of three, hiding extra items through their
            // parent LinearLayouts. One string centers item1 and hides the rest; four strings
            // center item4 and hide the parents of items 5 and 6; two or three only remove
            // banhaoArea2.
            if (banhaoStrings.size() == 1) {
                banhao_desc_item1.setGravity(Gravity.CENTER);
                ((LinearLayout)banhao_desc_item2.getParent()).setVisibility(View.GONE);
                ((LinearLayout)banhao_desc_item3.getParent()).setVisibility(View.GONE);
                banhaoArea2.setVisibility(View.GONE);
            } else if (banhaoStrings.size() == 2) {
                banhaoArea2.setVisibility(View.GONE);
            } else if (banhaoStrings.size() == 3) {
                banhaoArea2.setVisibility(View.GONE);
            } else if (banhaoStrings.size() == 4) {
                banhao_desc_item4.setGravity(Gravity.CENTER);
                ((LinearLayout)banhao_desc_item5.getParent()).setVisibility(View.GONE);
                ((LinearLayout)banhao_desc_item6.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook called when the age badge is tapped, before the eligible-age alert opens;
     * CustomPage11 overrides it to stop its countdown.
     */
    public void stopCountTime() {
    }

    /**
     * Empty hook called when the eligible-age alert is dismissed; CustomPage11 overrides it to
     * start its countdown again.
     */
    public void reStartCount() {
    }

    /**
     * A null or empty list makes the list area INVISIBLE, which keeps its space. Otherwise each
     * bean becomes one row, inflated from the portrait or landscape item layout and appended to
     * group_l; rows already present are not cleared.
     */
    void convertDataToView() {
        if (listBean == null || listBean.isEmpty()) {
            group_l.setVisibility(View.INVISIBLE);
            return;
        }

        for (PermissionListBean permissionListBean : listBean) {
            View view = View.inflate(getContext(), isPortrait() ? R.layout.privacyv2_permission_item_layout : R.layout.privacyv2_permission_item_layout_l, null);
            TextView title = view.findViewById(R.id.title_item);
            TextView subTitle = view.findViewById(R.id.subTitle_item);
            ImageView dotImage = view.findViewById(R.id.image_dot);
            title.setText(permissionListBean.getTitle());
            subTitle.setText(permissionListBean.getContent());
            // The dot, title and subtitle of each row get the same scale factor as the rest of the
            // page.
            scalePaddingAndMargin(getScaleFactor(), dotImage, title, subTitle);

            group_l.addView(view);
        }
    }

    /**
     * super runs first, then this page's layout is inflated into contentFrameView and group_l is
     * looked up through contentView.
     */
    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();


        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.privacyv2_page1 : R.layout.privacyv2_page1_l, contentFrameView);
        group_l = contentView.findViewById(R.id.group_l);
        permissionTitle = group_l.findViewById(R.id.permission_title);

        if (GlobalConstants.isGameApplication) {
            titleTV.setText(R.string.DBT_PrivacyV2_title);
        } else {
            // App builds format the app's name into the title string resource.
            titleTV.setText(String.format(getContext().getString(R.string.DBT_PrivacyV2_title_APP), CommonUtil.getAppName(getContext())));
        }

        String subtitle = getContext().getResources().getString(GlobalConstants.isGameApplication ? R.string.DBT_PrivacyV2_subtitle : R.string.DBT_PrivacyV2_subtitle_APP);
        // The subtitle resource holds HTML whose links become ClickableSpans, and
        // LinkMovementMethod is what lets those spans receive taps.
        subTitleTV.setText(getClickableHtml(subtitle));
        subTitleTV.setMovementMethod(LinkMovementMethod.getInstance());
        confirmBtn.setText(R.string.DBT_PrivacyV2_start);
        cancelBtn.setText(R.string.DBT_PrivacyV2_unagree);


        // The top frame is hidden on this page; CustomPage11 shows it again after calling this
        // method.
        topFrameView.setVisibility(View.GONE);


    }

    /**
     * API 24 and above use compact HTML mode, and older devices use the single-argument overload.
     * Every <a> in the text then gets a ClickableSpan in place of its URLSpan.
     */
    protected CharSequence getClickableHtml(String text) {
        Spanned spannedText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedText = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spannedText = Html.fromHtml(text);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedText);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedText.length(), URLSpan.class);
        for (final URLSpan urlSpan : urls) {
            setLinkClickable(clickableHtmlBuilder, urlSpan);
        }
        return clickableHtmlBuilder;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        // The new span reuses the URLSpan's range and flags, so it covers exactly the same
        // characters. The URLSpan is removed, or LinkMovementMethod would open its URL instead.
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // Any URL containing "privacy" anywhere routes to the privacy action; every other
                // link routes to the license action.
                if (urlSpan.getURL().contains("privacy")) {
                    bindingClickWithView(view, CLICK_ACTION_PRIVACY);
                } else {
                    bindingClickWithView(view, CLICK_ACTION_LICENSE);

                }
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    /**
     * After the base scaling, the padding and margins of the list container and its heading are
     * scaled as well.
     */
    @Override
    protected void afterLayoutScaleFactor(float scaleFactor, View contentView) {
        super.afterLayoutScaleFactor(scaleFactor, contentView);
        scalePaddingAndMargin(scaleFactor, group_l, permissionTitle);
    }

    /**
     * Refuse does not reach the base page directly: it opens UserPrivacyQuitAlert, whose links
     * follow the same privacy-or-license rule as the subtitle links. Every other action goes to
     * super.
     */
    @Override
    void bindingClickWithView(View view, int viewAction) {
        if (viewAction == CLICK_ACTION_REFUSE) {
            new UserPrivacyQuitAlert(getContext(), new CustomBPWindow.ItemClickListener() {
                @Override
                public boolean itemClick(int viewType, int position) {
                    // Only option 1 of the quit alert becomes CLICK_ACTION_QUIT, which passes back
                    // through this method to super; true is returned for every option.
                    if (position == 1) {
                        bindingClickWithView(view, CLICK_ACTION_QUIT);
                    }
                    return true;
                }

                @Override
                public void viewDismiss() {

                }
            }, new UserPrivacyAlert.AnchorTagClickListener() {
                @Override
                public void tagClick(String url) {
                    if (url.contains("privacy")) {
                        bindingClickWithView(view, CLICK_ACTION_PRIVACY);
                    } else {
                        bindingClickWithView(view, CLICK_ACTION_LICENSE);
                    }
                }
            }, "").showPopupWindow();
            return;
        }
        super.bindingClickWithView(view, viewAction);
    }




    /**
     * One permission row: convertDataToView shows the title as the row's title and the content as
     * its subtitle.
     */
    public static class PermissionListBean {
        private String title;
        private String content;

        public PermissionListBean(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public interface CheckStateChangeListener {
        void stateChange(int position, boolean isCheck);
    }
}
