/*
 * Robolectric tests that drive the privacy pages as real widgets in a resumed Activity: each test
 * builds a page, shows it centred on the decor view, then clicks views, taps link spans or lets
 * timers run, and every click action the listener receives is recorded in actions. The countdown
 * tests sleep in real time, so they take seconds to run.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import static com.lorlatra.common.privacyv2.ui.customAlert.CustomBasePage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.tools.GlobalConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {
    /**
     * Link texts that tapLink looks up; both the subtitle and the quit alert message are expected
     * to contain them.
     */
    static final String PRIVACY_LINK = "《隐私政策》", LICENSE_LINK = "《用户协议》";
    /**
     * JUnit makes a new test instance per test, so this list starts empty each time.
     */
    final List<Integer> actions = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is static and one test turns it off, so it is set again before every test.
        GlobalConstants.isGameApplication = true;
    }

    <T extends CustomBasePage> T show(T page) {
        page.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return page;
    }

    /**
     * Lines are named line1, line2 and so on, so assertions can tell which line landed in which
     * slot.
     */
    CustomPage1 show(int ageLimit, int lineCount, List<CustomPage1.PermissionListBean> beans) {
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= lineCount; i++) {
            lines.add("line" + i);
        }
        return show(new CustomPage1(activity, true, ageLimit, lines, beans, actions::add));
    }

    /** Taps a link as LinkMovementMethod does: the first ClickableSpan at the tapped offset. */
    static void tapLink(TextView textView, String link) {
        Spanned text = (Spanned) textView.getText();
        // Adding 1 puts the offset inside the link's text, so the empty range meets the span on
        // the link rather than only touching its start.
        int offset = text.toString().indexOf(link) + 1;
        text.getSpans(offset, offset, ClickableSpan.class)[0].onClick(textView);
    }

    /** Lets real time pass for the countdown's timer while the main looper runs, as on a device. */
    static void waitAndIdle(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps and runs the main looper after each, so 300 ms is six rounds and a
        // wait that is not a multiple of 50 is rounded up.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void assertVisibility(int visibility, View... views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    @Test
    public void gameModeOpensWithTitleButtonsAndAgeBadge() {
        CustomPage1 page = show(12, 2, null);
        assertTrue(page.isShowing());
        assertEquals(activity.getString(R.string.DBT_PrivacyV2_title), page.titleTV.getText().toString());
        assertEquals(activity.getString(R.string.DBT_PrivacyV2_start), page.confirmBtn.getText().toString());
        assertEquals(activity.getString(R.string.DBT_PrivacyV2_unagree), page.cancelBtn.getText().toString());
        assertEquals(R.mipmap.privacy_common_img_age12, shadowOf(page.shiLingArea.getDrawable()).getCreatedFromResId());
        assertVisibility(View.VISIBLE, page.metaArea, page.bottomTips);
    }

    @Test
    public void agesOtherThan8And12And16HaveNoBadge() {
        // 18 is none of 8, 12 and 16, so the badge is expected INVISIBLE, keeping its space, not
        // GONE.
        assertVisibility(View.INVISIBLE, show(18, 0, null).shiLingArea);
    }

    @Test
    public void appModeTitleHoldsAppLabelAndHidesBadgeMetaAndTips() {
        GlobalConstants.isGameApplication = false;
        CustomPage1 page = show(8, 2, null);
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // The expected title is the _APP string formatted with the application's label.
        assertEquals(activity.getString(R.string.DBT_PrivacyV2_title_APP, label), page.titleTV.getText().toString());
        assertVisibility(View.INVISIBLE, page.shiLingArea, page.bottomTips);
        assertVisibility(View.GONE, page.metaArea);
    }

    @Test
    public void permissionRowsShowOnePerBean() {
        CustomPage1 page = show(8, 0, Arrays.asList(new CustomPage1.PermissionListBean("存储", "保存进度"),
                new CustomPage1.PermissionListBean("电话", "识别设备")));
        // Two beans give three children, so group_l is expected to hold one child ahead of the
        // rows, and index 2 is the second bean.
        assertEquals(3, page.group_l.getChildCount());
        View row = page.group_l.getChildAt(2);
        assertEquals("电话", ((TextView) row.findViewById(R.id.title_item)).getText().toString());
        assertEquals("识别设备", ((TextView) row.findViewById(R.id.subTitle_item)).getText().toString());
        assertVisibility(View.INVISIBLE, show(8, 0, null).group_l, show(8, 0, new ArrayList<>()).group_l);
    }

    @Test
    public void portraitLicenceLinesGoInPairs() {
        CustomPage1 one = show(8, 1, null);
        // In portrait the slots pair as 1-2, 3-4 and 5-6, the later pairs in banhaoArea2 and
        // banhaoArea3; an odd last line is expected centred with its partner and the unused areas
        // GONE.
        assertEquals(Gravity.CENTER, one.banhao_desc_item1.getGravity());
        assertVisibility(View.GONE, one.banhao_desc_item2, one.banhaoArea2, one.banhaoArea3);
        CustomPage1 three = show(8, 3, null);
        assertEquals(Gravity.CENTER, three.banhao_desc_item3.getGravity());
        assertVisibility(View.GONE, three.banhao_desc_item4, three.banhaoArea3);
        CustomPage1 five = show(8, 5, null);
        assertEquals(Gravity.CENTER, five.banhao_desc_item5.getGravity());
        assertVisibility(View.GONE, five.banhao_desc_item6);
        CustomPage1 eight = show(8, 8, null);
        // Eight lines fill all six slots, so lines past the sixth are expected to be dropped.
        assertEquals("line6", eight.banhao_desc_item6.getText().toString());
        assertVisibility(View.VISIBLE, eight.banhaoArea3, eight.banhao_desc_item6);
    }

    @Test
    public void noLicenceLinesHideTheMetaAreaAndWidenTheTipsMargin() {
        CustomPage1 none = show(8, 0, null);
        assertVisibility(View.GONE, none.metaArea);
        int margin = ((LinearLayout.LayoutParams) show(8, 1, null).bottomTips.getLayoutParams()).bottomMargin;
        // The expected margin is 18/5 of the one-line page's, multiplied before the integer
        // division, so 10 px gives 36.
        assertEquals(margin * 18 / 5, ((LinearLayout.LayoutParams) none.bottomTips.getLayoutParams()).bottomMargin);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLicenceLinesGoInThrees() {
        CustomPage1 one = show(8, 1, null);
        assertTrue(one.isShowing());
        assertEquals(Gravity.CENTER, one.banhao_desc_item1.getGravity());
        // In landscape the slots go in threes, and an unused slot is expected hidden through its
        // parent view.
        assertVisibility(View.GONE, (View) one.banhao_desc_item2.getParent(), (View) one.banhao_desc_item3.getParent(), one.banhaoArea2);
        CustomPage1 four = show(8, 4, null);
        assertEquals(Gravity.CENTER, four.banhao_desc_item4.getGravity());
        assertVisibility(View.GONE, (View) four.banhao_desc_item5.getParent(), (View) four.banhao_desc_item6.getParent());
    }

    @Test
    public void agreeSendsConfirm() {
        show(8, 0, null).confirmBtn.performClick();
        assertEquals(Arrays.asList(CLICK_ACTION_CONFIRM), actions);
    }

    @Test
    public void subtitleLinksSendPrivacyAndLicense() {
        CustomPage1 page = show(8, 0, null);
        tapLink(page.subTitleTV, PRIVACY_LINK);
        tapLink(page.subTitleTV, LICENSE_LINK);
        assertEquals(Arrays.asList(CLICK_ACTION_PRIVACY, CLICK_ACTION_LICENSE), actions);
    }

    PopupWindow refuse(CustomPage1 page) {
        page.cancelBtn.performClick();
        PopupWindow quitAlert = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Refusing is expected to open a second popup instead of sending REFUSE, so the newest
        // popup the application shadow saw must differ from the page.
        assertTrue(quitAlert != page && quitAlert.isShowing());
        return quitAlert;
    }

    @Test
    public void refuseAsksFirstThenPosition0GoesBackAndPosition1Quits() {
        CustomPage1 page = show(8, 0, null);
        PopupWindow quitAlert = refuse(page);
        // Position 0 is expected to close only the quit alert, send nothing and leave the privacy
        // page up.
        quitAlert.getContentView().findViewById(R.id.quit_back).performClick();
        assertTrue(actions.isEmpty());
        assertFalse(quitAlert.isShowing());
        assertTrue(page.isShowing());
        quitAlert = refuse(page);
        quitAlert.getContentView().findViewById(R.id.quit_exit).performClick();
        // Position 1 is expected to send QUIT and close the alert.
        assertEquals(Arrays.asList(CLICK_ACTION_QUIT), actions);
        assertFalse(quitAlert.isShowing());
    }

    @Test
    public void quitAlertLinksSendPrivacyAndLicense() {
        TextView content = refuse(show(8, 0, null)).getContentView().findViewById(R.id.quit_content);
        tapLink(content, PRIVACY_LINK);
        tapLink(content, LICENSE_LINK);
        // The quit alert's links are expected to report the same actions as the subtitle's.
        assertEquals(Arrays.asList(CLICK_ACTION_PRIVACY, CLICK_ACTION_LICENSE), actions);
    }

    @Test
    public void pressingTheAgeBadgeOpensTheEligibleAgeAlert() {
        View badge = show(8, 0, null).shiLingArea;
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 200 ms of main-looper time covers the 100 ms press animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(badge.getScaleX() < 1);
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, badge.getScaleX(), 0f);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dismiss that the button click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void countdownPageConfirmsOnceByItself() throws Exception {
        CustomPage11 page = show(new CustomPage11(activity, 8, null, actions::add));
        waitAndIdle(300);
        // About 300 ms in, the count text is expected to be the count string formatted with 1,
        // with the confirm button text shown.
        assertEquals(activity.getString(R.string.DBT_PrivacyV2_count_content, 1), page.countDownTv.getText().toString());
        assertEquals("进入游戏", page.confirmBtn.getText().toString());
        assertVisibility(View.GONE, page.cancelBtn, page.group_l);
        // 2500 ms more is well past the count, so a second CONFIRM from a repeating timer would
        // show up in actions.
        waitAndIdle(2500);
        assertEquals(Arrays.asList(CLICK_ACTION_CONFIRM), actions);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeCountdownPageHasA350By50Button() {
        CustomPage11 page = show(new CustomPage11(activity, 8, null, actions::add));
        assertEquals(350, page.confirmBtn.getLayoutParams().width);
        assertEquals(50, page.confirmBtn.getLayoutParams().height);
        // Dismissed so the countdown cannot send anything once the test is over.
        page.dismiss();
    }

    @Test
    public void dismissingBeforeTheCountRunsOutNeverConfirms() throws Exception {
        show(new CustomPage11(activity, 8, null, actions::add)).dismiss();
        waitAndIdle(1500);
        // Dismissing before the count ends is expected to stop the timer for good.
        assertTrue(actions.isEmpty());
    }

    @Test
    public void countdownStandsStillWhileTheEligibleAgeAlertIsOpen() throws Exception {
        CustomPage11 page = show(new CustomPage11(activity, 8, null, actions::add));
        waitAndIdle(300);
        page.shiLingArea.performClick();
        waitAndIdle(1500);
        assertTrue(actions.isEmpty());
        // The text still shows 1 after 1.5 s, so the count is expected to stand still while the
        // alert is open.
        assertEquals(activity.getString(R.string.DBT_PrivacyV2_count_content, 1), page.countDownTv.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitAndIdle(300);
        // Closing the alert is expected to resume the count from 1 and confirm within 300 ms.
        assertEquals(Arrays.asList(CLICK_ACTION_CONFIRM), actions);
    }
}
