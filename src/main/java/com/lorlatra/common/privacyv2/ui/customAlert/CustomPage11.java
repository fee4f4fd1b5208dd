/*
 * Shows a single-button variant of the first privacy page that confirms by itself after a short
 * countdown. The base constructor calls the overridden resetContentViewSize, which sets the texts,
 * shows the top frame, sets curLeftSeconds to 2 and starts a Timer. Each tick decrements the count
 * on the timer thread and posts to a main-looper Handler, which updates countDownTv and fires the
 * confirm action once the count reaches zero. stopCountTime and reStartCount pause and resume the
 * countdown around the eligible-age alert, and dismiss stops it.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils;
import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.tools.GlobalConstants;
import com.pdragon.common.utils.CommonUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomPage11 extends CustomPage1 {
    private TimerTask mTask;
    private Timer mTimer;
    private Handler mHandler;
    /**
     * The timer's first tick runs immediately, so this shows 1 at once and confirms about one
     * second later at 0. The value is never reset, so a restart continues from the remaining
     * count. It is set in resetContentViewSize, which the base constructor calls before this class's
     * field initializers run.
     */
    private int curLeftSeconds;
    /**
     * Pixel sizes for the landscape confirm button, computed only while either is zero. The = 0
     * initializers run after the super constructor, so values computed during it are reset and
     * computed again on the next call.
     */
    private int dp350 = 0, dp50 = 0;

    public CustomPage11(Context context, int ageLimit, List<String> banhaoStrings, CustomAlert.ItemClickListener click) {
        // Passes true and a null permission list, so this page has no permission rows.
        super(context, true, ageLimit, banhaoStrings, null, click);
        // The null list left the list area INVISIBLE, so it is removed again here.
        group_l.setVisibility(View.GONE);
        // Only the confirm button stays, so cancelBtn and spaceView are removed and the title is
        // centered.
        cancelBtn.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
        titleTV.setGravity(Gravity.CENTER);

        CustomBPUtils.addPressedAnimator(context, confirmBtn);
    }


    /**
     * 开始倒计时
     */
    private void startCountDown() {
        countDownTv.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Uses <= 0 so a restart after the count reached 0 still confirms: the first tick
                // makes it -1 and confirms at once.
                if (curLeftSeconds <= 0) {
                    bindingClickWithView(confirmBtn, CLICK_ACTION_CONFIRM);
                    stopCount();
                }
                // Also runs after a confirm, so 0 is shown; bindCountText ignores negative counts.
                bindCountText();
            }
        };
        mTask = new TimerTask() {
            @Override
            public void run() {
                curLeftSeconds--;
                // The message code is not inspected; every message gets the same handling on the
                // main thread, where views can be touched.
                mHandler.sendEmptyMessage(1);
            }
        };

        // The first tick comes without delay, then one every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);

    }

    /**
     * Nulls both references, so repeated calls do nothing; a message already queued to mHandler is
     * not removed and still runs.
     */
    private void stopCount() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    public void stopCountTime() {
        super.stopCountTime();
        stopCount();
    }

    @Override
    public void reStartCount() {
        super.reStartCount();
        startCountDown();
    }

    /**
     * Formats the count into the string resource and colors only the first character of the result
     * with #a77eea.
     */
    private void bindCountText() {
        if (curLeftSeconds < 0) return;

        String countText = String.format(getContext().getString(R.string.DBT_PrivacyV2_count_content), curLeftSeconds);
        SpannableString spannableString = new SpannableString(countText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a77eea")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countDownTv.setText(spannableString);
    }

    /**
     * super inflates the page and sets the shared texts first. This override then replaces the
     * subtitle with a plain resource without links, relabels the confirm button, shows the top
     * frame the base hid and starts the countdown, which therefore begins inside the base
     * constructor.
     */
    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        subTitleTV.setText(GlobalConstants.isGameApplication ? R.string.DBT_PrivacyV2_11_subtitle : R.string.DBT_PrivacyV2_11_subtitle_APP);
        subTitleTV.setGravity(Gravity.CENTER_HORIZONTAL);
        confirmBtn.setText(GlobalConstants.isGameApplication ? "进入游戏" : "进入应用");

        group_l.setVisibility(View.GONE);

        topFrameView.setVisibility(View.VISIBLE);
        curLeftSeconds = 2;
        startCountDown();
        // Portrait sets a 55 dp top margin on the title and 15 dp on the subtitle; landscape gives
        // the confirm button new centered 350 x 50 dp params in place of its old ones.
        if (isPortrait()) {
            if (smallIcon != null) {
                smallIcon.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
            titleParams.topMargin = dip2px(getContext(), 55);
            titleTV.setLayoutParams(titleParams);

            LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) subTitleTV.getLayoutParams();
            subtitleParams.topMargin = dip2px(getContext(), 15);
            subTitleTV.setLayoutParams(subtitleParams);
        } else {
            if (dp350 == 0 || dp50 == 0) {
                dp350 = CommonUtil.dip2px(getContext(), 350);
                dp50 = CommonUtil.dip2px(getContext(), 50);
            }
            LinearLayout.LayoutParams confirmBtnParam = new LinearLayout.LayoutParams(dp350, dp50);
            confirmBtnParam.gravity = Gravity.CENTER;
            confirmBtn.setLayoutParams(confirmBtnParam);
        }
    }

    @Override
    protected void afterLayoutScaleFactor(float scaleFactor, View contentView) {
        super.afterLayoutScaleFactor(scaleFactor, contentView);
    }

    @Override
    public void dismiss() {
        // Stopping the timer here keeps further ticks from confirming a page that has been
        // dismissed.
        super.dismiss();
        stopCount();
    }
}
