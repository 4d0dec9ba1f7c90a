/*
 * Robolectric tests of password-free payment: setting small-amount limits, and opening, changing
 * and closing the no-password service for the HM channel. The helpers reach each sub-screen by
 * launching PwdSettingActivity with settingType 1, clicking its row and calling settle. resultText
 * then reads the tip shown by the next ChannelSetResultActivity. pick performs the
 * start-for-result round trip by hand: it launches the picker from the caller's started Intent and
 * hands the picker's result back to the caller through the shadow.
 */
package com.brivivan.shenhuo.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.base.BaseJSInterface;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.PayPwdDialog;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password-free payment. */
public class NoPwdJobsTest extends AppTest {

    private static boolean shown(Activity a, int id) {
        // Looks the view up from the activity's root; an id that is missing from the layout gives
        // a NullPointerException rather than false.
        return root(a).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String resultText() {
        // Waits for the next started ChannelSetResultActivity, so each call also consumes that
        // activity; the unused call in the wrong-password test relies on this.
        return text(root(awaitNext(ChannelSetResultActivity.class)), R.id.result_tips_tv);
    }

    /** PwdSetting(1) → "小额免密", with the query answered. */
    private static SelectNoPwdAmountActivity openSmallAmount() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PwdSettingActivity.class).putExtra("settingType", 1);
        click(root(launch(PwdSettingActivity.class, i)), R.id.set_small_amount_free_rl);
        SelectNoPwdAmountActivity amount = followNext(SelectNoPwdAmountActivity.class);
        settle();
        return amount;
    }

    /** PwdSetting(1) → "渠道免密", with the query answered. */
    private static ChannelNoPwdSetActivity openChannelList() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PwdSettingActivity.class).putExtra("settingType", 1);
        click(root(launch(PwdSettingActivity.class, i)), R.id.set_channel_free_rl);
        ChannelNoPwdSetActivity list = followNext(ChannelNoPwdSetActivity.class);
        settle();
        return list;
    }

    /** The web page's bridge call "off" (not yet open) for the HM channel opens ChannelNoPwdOpenActivity. */
    private static ChannelNoPwdOpenActivity openChannelFromWeb(Activity page) {
        // The bridge is built with null for its first and third constructor arguments, so only the
        // page activity is passed in; settle lets the bridge's follow-up work run before the
        // started activity is followed.
        new BaseJSInterface(null, page, null).jsCallNativeSecretFreeSet("M0001", "HM", "off", "", "");
        settle();
        return followNext(ChannelNoPwdOpenActivity.class);
    }

    /** Opens the HM channel with the default limits. */
    private static void openHmChannel(Activity page) {
        ChannelNoPwdOpenActivity open = openChannelFromWeb(page);
        click(root(open), R.id.nopwd_open_agree_tv);
        enterPayPassword(open, PAY_PASSWORD);
        // The limits left at their defaults here are the ones that channelListShowsTheOpenChannels
        // later expects to see as 200 and 1000.
        assertEquals("开通成功", resultText());
    }

    /** Runs the amount picker the screen started for a result and hands its answer back. */
    private static SelectNoPwdAmountChannelActivity pick(Activity caller, int shownCheck, int row, boolean withPassword) {
        // The caller's pending request is taken and checked to target
        // SelectNoPwdAmountChannelActivity, then launched with that same Intent, so the picker
        // sees the extras the caller put in.
        Intent request = nextStarted();
        assertEquals(SelectNoPwdAmountChannelActivity.class.getName(), request.getComponent().getClassName());
        SelectNoPwdAmountChannelActivity picker = launch(SelectNoPwdAmountChannelActivity.class, request);
        // shownCheck is the limit that was in force before picking, e.g. 200 (single_two) and 1000
        // (day_one_thousand) on a newly opened channel.
        assertTrue("the current limit is checked", shown(picker, shownCheck));
        click(root(picker), row);
        click(root(picker), R.id.select_confirm_tv);
        // Only the detail screen's change asks for the pay password in the picker; there the
        // picker finishes only after the password step, so the test waits for isFinishing before
        // reading its result.
        if (withPassword) {
            enterPayPassword(picker, PAY_PASSWORD);
            waitFor("the picker to finish", picker::isFinishing);
        }
        ShadowActivity sp = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, sp.getResultCode());
        // Sends the picker's result code and data back to the caller's onActivityResult, keyed by
        // the original request Intent, which stands in for the framework's result delivery.
        shadowOf(caller).receiveResult(request, sp.getResultCode(), sp.getResultIntent());
        return picker;
    }

    @Test
    public void smallAmountIsSwitchedOnWithLimitsThenOff() {
        signIn();
        SelectNoPwdAmountActivity amount = openSmallAmount();
        assertFalse(((CheckBox) root(amount).findViewById(R.id.cb_small)).isChecked());
        // Picks a single limit of five and a daily limit of two thousand; once the screen is
        // reopened, exactly these check marks must show and the two-value ones must not.
        click(root(amount), R.id.single_no_pwd_five_rl);
        click(root(amount), R.id.day_no_pwd_two_thousand_rl);
        click(root(amount), R.id.select_confirm_tv);
        enterPayPassword(amount, PAY_PASSWORD);
        assertEquals("开通成功", resultText());
        assertEquals("设置成功", latestToast());

        amount = openSmallAmount();
        assertTrue(((CheckBox) root(amount).findViewById(R.id.cb_small)).isChecked());
        assertTrue(shown(amount, R.id.single_five_check_img) && !shown(amount, R.id.single_two_check_img));
        assertTrue(shown(amount, R.id.day_two_thousand_check_img) && !shown(amount, R.id.day_two_check_img));
        click(root(amount), R.id.small_switch_rl);
        enterPayPassword(amount, PAY_PASSWORD);
        assertEquals("已成功关闭免密服务", resultText());
        assertFalse(((CheckBox) root(openSmallAmount()).findViewById(R.id.cb_small)).isChecked());
    }

    @Test
    public void smallAmountChecksUnchangedLimitsAndTheWrongPayPassword() {
        signIn();
        SelectNoPwdAmountActivity amount = openSmallAmount();
        click(root(amount), R.id.small_switch_rl);
        // A wrong pay password must yield the server's "支付密码错误" toast, close the password dialog
        // and start no result screen, which is why nextStarted is expected to be null.
        enterPayPassword(amount, "123456");
        waitFor("the server's answer", () -> "支付密码错误".equals(latestToast()));
        assertNull(nextStarted());
        assertNull("the dialog is closed", dialogView(amount, PayPwdDialog.class));

        click(root(amount), R.id.select_confirm_tv);
        enterPayPassword(amount, PAY_PASSWORD);
        // The first save with the right password opens the service; on reopening the screen,
        // confirming the unchanged limits only shows "保存成功" and never asks for the password again.
        resultText();
        amount = openSmallAmount();
        click(root(amount), R.id.select_confirm_tv);
        assertEquals("保存成功", latestToast());
        assertNull("no password asked", dialogView(amount, PayPwdDialog.class));
    }

    @Test
    public void channelListShowsTheOpenChannels() {
        signIn();
        ChannelNoPwdSetActivity list = openChannelList();
        assertTrue(shown(list, R.id.channel_nothing_ll));
        assertFalse(shown(list, R.id.channel_no_pwd_hema_rl));
        openHmChannel(list);

        list = openChannelList();
        assertFalse(shown(list, R.id.channel_nothing_ll));
        assertTrue(shown(list, R.id.channel_no_pwd_hema_rl));
        // Only the HM channel was opened, so its row is visible while the empty-state view and the
        // other channel's row stay hidden.
        assertFalse(shown(list, R.id.channel_no_pwd_quanjia_rl));
        click(root(list), R.id.channel_no_pwd_hema_rl);
        ChannelNoPwdSetDetailActivity detail = followNext(ChannelNoPwdSetDetailActivity.class);
        assertEquals("200", text(root(detail), R.id.single_money_tv));
        assertEquals("1000", text(root(detail), R.id.day_money_tv));
    }

    @Test
    public void channelIsOpenedFromTheWebPageWithTheChosenLimits() {
        signIn();
        ChannelNoPwdSetActivity list = openChannelList();
        ChannelNoPwdOpenActivity open = openChannelFromWeb(list);
        click(root(open), R.id.nopwd_open_single_rl);
        // The single limit moves from 200 to 300 and the daily limit from 1000 to 5000 before the
        // channel is opened, and the detail screen later must show these same values.
        pick(open, R.id.single_two_check_img, R.id.single_no_pwd_three_rl, false);
        click(root(open), R.id.nopwd_open_day_rl);
        pick(open, R.id.day_one_thousand_check_img, R.id.day_no_pwd_five_thousand_rl, false);
        assertEquals("300", text(root(open), R.id.nopwd_open_single_money_tv));
        assertEquals("5000", text(root(open), R.id.nopwd_open_day_money_tv));
        click(root(open), R.id.nopwd_open_agree_tv);
        enterPayPassword(open, PAY_PASSWORD);
        assertEquals("开通成功", resultText());

        list = openChannelList();
        click(root(list), R.id.channel_no_pwd_hema_rl);
        ChannelNoPwdSetDetailActivity detail = followNext(ChannelNoPwdSetDetailActivity.class);
        assertEquals("300", text(root(detail), R.id.single_money_tv));
        assertEquals("5000", text(root(detail), R.id.day_money_tv));
    }

    @Test
    public void channelDetailChangesALimitThenClosesTheChannel() {
        signIn();
        ChannelNoPwdSetActivity list = openChannelList();
        openHmChannel(list);
        list = openChannelList();
        click(root(list), R.id.channel_no_pwd_hema_rl);
        ChannelNoPwdSetDetailActivity detail = followNext(ChannelNoPwdSetDetailActivity.class);

        click(root(detail), R.id.channel_no_pwd_day_rl);
        // Changing the daily limit from 1000 to 3000 on the detail screen needs the pay password,
        // so withPassword is true here, unlike on the opening screen.
        pick(detail, R.id.day_one_thousand_check_img, R.id.day_no_pwd_three_thousand_rl, true);
        assertEquals("修改成功", latestToast());
        assertEquals("3000", text(root(detail), R.id.day_money_tv));

        click(root(detail), R.id.close_channel_no_pwd_rl);
        // Closing the channel requires confirming the dialog and then entering the pay password;
        // afterwards the channel list falls back to its empty-state view.
        click(dialogView(detail, ConfirmDialog.class), R.id.confirm_tv);
        enterPayPassword(detail, PAY_PASSWORD);
        assertEquals("已成功关闭免密服务", resultText());
        assertTrue(shown(openChannelList(), R.id.channel_nothing_ll));
    }
}
