/*
 * Tests the account features reached from the My tab: the balance and trade list, income and
 * expense details with their bar and QR codes, recharge limits, binding and querying a life card,
 * and Sand identity compliance. Each test signs in as a phone number, opens the My tab through
 * myTab, and walks from screen to screen by clicking views and following the activity each click
 * starts. Assertions check shown texts, toasts, stored values read through mkv, and codes decoded
 * from images. The static main field and the helpers myTab, confirm, confirmSingle and decode are
 * also used by PayCodeTest.
 */
package com.brivivan.shenhuo.ui.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.sinterface.SandbaoAuthoPromptJSInterface;
import com.brivivan.shenhuo.ui.MainActivity;
import com.brivivan.shenhuo.ui.cardbind.BindCardQueryActivity;
import com.brivivan.shenhuo.ui.cardbind.BindCardQueryResultActivity;
import com.brivivan.shenhuo.ui.cardbind.BindCardRechargeActivity;
import com.brivivan.shenhuo.ui.fragment.MyFragment;
import com.brivivan.shenhuo.ui.traincode.SuccForResultActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account centre, income/expense, recharge, cards, Sand identity compliance. */
public class AccountJobsTest extends AppTest {

    /**
     * Static so PayCodeTest can read it after calling myTab; each myTab call replaces it with a
     * newly launched MainActivity.
     */
    static MainActivity main;

    /** Signs in as the user and opens the My tab of the main screen; returns the tab's view. */
    static View myTab(String phone) {
        // Signing in has to happen before the launch, so MainActivity starts with a signed-in
        // user.
        signInAs(phone);
        main = launch(MainActivity.class);
        click(main.findViewById(android.R.id.content), R.id.user_tab);
        // Lets the fragment of the clicked tab attach, so the loop below can find it.
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) return f.requireView();
        throw new AssertionError("no My tab");
    }

    /** Presses the confirm button of the app's confirm dialog, after checking its message. */
    static void confirm(androidx.fragment.app.FragmentActivity a, String message) {
        // A null result means no ConfirmDialog is showing, which the assertion below reports as a
        // failure.
        View dialog = dialogView(a, ConfirmDialog.class);
        assertTrue("a confirm dialog", dialog != null);
        // The message is checked before the button is pressed, so a different confirm dialog fails
        // the test rather than being accepted.
        assertEquals(message, text(dialog, R.id.message_tv));
        click(dialog, R.id.confirm_tv);
    }

    /** Presses the single button of the app's message dialog. */
    static void confirmSingle(androidx.fragment.app.FragmentActivity a) {
        // Settles before the click so the dialog is shown, and after it so the click's effects
        // have run before the caller continues.
        settle();
        click(dialogView(a, ConfirmDialog.class), R.id.single_btn);
        settle();
    }

    /** Reads the code drawn in the image view as a scanner would. */
    static Result decode(ImageView view) throws Exception {
        // Expects the image view to hold a BitmapDrawable and throws ClassCastException otherwise,
        // so callers wait for a bitmap before decoding.
        return readCode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void accountCentreShowsBalanceAndTrades() {
        click(myTab(PHONE), R.id.my_recharge_tv);
        AccountLifeShenActivity account = followNext(AccountLifeShenActivity.class);
        RecyclerView list = account.findViewById(R.id.account_list_rv);
        // The stub server provides two trades; the test waits until both reach the list's adapter.
        waitFor("the trades", () -> list.getAdapter().getItemCount() == 2);
        // The balance starts masked; tapping the eye icon shows 268.50 and stores "0" under
        // ACCOUNT_BALANCE_SHOW.
        assertEquals("****", text(root(account), R.id.acc_money_tv));
        click(root(account), R.id.acc_look_img);
        assertEquals("268.50", text(root(account), R.id.acc_money_tv));
        assertEquals("0", mkv("ACCOUNT_BALANCE_SHOW"));
    }

    @Test
    public void incomeDetailShowsRealCodesOfTheOrderNo() throws Exception {
        click(myTab(PHONE), R.id.my_income_details_tv);
        InExDetailsListActivity list = followNext(InExDetailsListActivity.class);
        RecyclerView rows = list.findViewById(R.id.in_ex_list_rv);
        // Waits both for the two data rows and for at least one child view to be laid out, because
        // the next line clicks child 0.
        waitFor("the trades", () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 2 && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        InExDetailsActivity detail = followNext(InExDetailsActivity.class);
        assertEquals("T202401020001", text(root(detail), R.id.in_ex_details_order_no_tv));
        assertEquals("¥2.00", text(root(detail), R.id.in_ex_details_money_tv));
        // Both images must decode back to the order number, the bar image as CODE_128 and the QR
        // image as QR_CODE.
        Result bar = decode(detail.findViewById(R.id.in_ex_bar_code_show_img));
        Result qr = decode(detail.findViewById(R.id.in_ex_qr_code_show_img));
        assertEquals(BarcodeFormat.CODE_128, bar.getBarcodeFormat());
        assertEquals("T202401020001", bar.getText());
        assertEquals(BarcodeFormat.QR_CODE, qr.getBarcodeFormat());
        assertEquals("T202401020001", qr.getText());
    }

    /**
     * Opens the recharge screen by the path My tab, account centre, recharge row, then settles so
     * the screen is ready for typing.
     */
    private RechargeActivity recharge(String phone) {
        click(myTab(phone), R.id.my_recharge_tv);
        AccountLifeShenActivity account = followNext(AccountLifeShenActivity.class);
        click(root(account), R.id.acc_recharge_ll);
        RechargeActivity recharge = followNext(RechargeActivity.class);
        settle();
        return recharge;
    }

    @Test
    public void rechargeOver1000IsRefused() {
        RechargeActivity recharge = recharge(PHONE);
        // 1000.01 is one cent over the 1000 yuan limit for a single recharge, so the app refuses
        // it with a toast.
        type(root(recharge), R.id.recharge_money_et, "1000.01");
        click(root(recharge), R.id.recharge_tv);
        assertEquals("单笔不超过1000元", latestToast());
    }

    @Test
    public void rechargeNeedsIdentityCompliance() {
        // The same number is used in the Sand test as a user who must first pass identity
        // compliance, so the recharge leads to the compliance prompt.
        RechargeActivity recharge = recharge("13800000003");
        type(root(recharge), R.id.recharge_money_et, "100");
        click(root(recharge), R.id.recharge_tv);
        confirm(recharge, "请先完成个\u2f08\u2f9d份合规校验");
        followNext(AuthoPromptSandActivity.class);
    }

    private BindCardRechargeActivity bindCard() {
        click(myTab(PHONE), R.id.my_shenhuo_account_rl);
        CardActivity card = followNext(CardActivity.class);
        // Waits for the balance to be shown before pressing bind, so the card screen has loaded
        // its account data first.
        waitFor("the balance", () -> text(root(card), R.id.card_account_balance_tv).equals("268.50"));
        click(root(card), R.id.card_bind_tv);
        return followNext(BindCardRechargeActivity.class);
    }

    private void bindsCard(BindCardRechargeActivity bind) {
        click(root(bind), R.id.bind_card_recharge_bind_tv);
        SuccForResultActivity done = awaitNext(SuccForResultActivity.class);
        assertEquals("成功绑定100.00", text(root(done), R.id.result_tip_two_tv));
        // The new balance is 268.50 plus the 100.00 bound from the card, which gives 368.50.
        waitFor("the new balance", () -> mkv("USER_SHEN_HUO_ACCOUNT_BALANCE").equals("368.50"));
    }

    @Test
    public void bindLifeCardByTyping() {
        BindCardRechargeActivity bind = bindCard();
        type(root(bind), R.id.bind_card_auth_code_et, "1111222233334444");
        bindsCard(bind);
    }

    /** Points the camera at a QR code of the content and taps the scan icon. */
    private static void scan(BindCardRechargeActivity bind, String content) throws Exception {
        // Grants the camera permission up front so tapping the scan icon goes straight to the
        // scanner; pointCamera sets what the scanner will read, and scanFor finishes the scan
        // started by the next intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pointCamera(content, BarcodeFormat.QR_CODE);
        click(root(bind), R.id.bind_scan_img);
        settle();
        scanFor(bind, nextStarted());
    }

    @Test
    public void bindLifeCardByScanning() throws Exception {
        BindCardRechargeActivity bind = bindCard();
        scan(bind, "https://card.example/bind?code=1111222233334444");
        // The 16-digit code is taken from the code query parameter of the scanned URL and filled
        // into the field.
        assertEquals("1111222233334444", text(root(bind), R.id.bind_card_auth_code_et));
        bindsCard(bind);
    }

    @Test
    public void bindLifeCardChecksTheCode() throws Exception {
        BindCardRechargeActivity bind = bindCard();
        // Content that is not a card URL is refused with a toast.
        scan(bind, "WIFI:S:home;T:WPA;P:secret;;");
        assertEquals("您扫描的二维码不正确", latestToast());
        // Fifteen digits, one short of the 16 the earlier tests use, gives a length error when
        // binding.
        type(root(bind), R.id.bind_card_auth_code_et, "111122223333444");
        click(root(bind), R.id.bind_card_recharge_bind_tv);
        assertEquals("申活卡授权码长度错误", latestToast());
        type(root(bind), R.id.bind_card_auth_code_et, "");
        // The URL carries the digits under card rather than code, so it is refused and the cleared
        // field stays empty.
        scan(bind, "https://card.example/bind?card=1111222233334444");
        assertEquals("您扫描的二维码不正确", latestToast());
        assertEquals("", text(root(bind), R.id.bind_card_auth_code_et));
    }

    /** Drags the slider's thumb from its start to the given fraction of its width, and lets go. */
    private static void slide(SeekBar bar, float fraction) {
        // Sends a down, move and up sequence 50 ms apart, starting near the left edge at (5, 5)
        // and ending at the given fraction of the width. A fraction of 1.1 ends past the right end
        // of the bar, while 0.5 stops at its middle.
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private BindCardQueryActivity queryCard() {
        click(myTab(PHONE), R.id.my_shenhuo_account_rl);
        CardActivity card = followNext(CardActivity.class);
        click(root(card), R.id.card_search_tv);
        return followNext(BindCardQueryActivity.class);
    }

    @Test
    public void queryLifeCard() {
        BindCardQueryActivity query = queryCard();
        type(root(query), R.id.query_card_serial_number_et, "8800000000000002");
        // Dragging past the end completes the slider check, and the tip text changes to show
        // success.
        slide(query.findViewById(R.id.sb_progress), 1.1f);
        assertEquals("验证成功", text(root(query), R.id.seekbar_tip_tv));
        click(root(query), R.id.query_query_tv);
        BindCardQueryResultActivity result = awaitNext(BindCardQueryResultActivity.class);
        assertEquals("8800000000000002", text(root(result), R.id.card_number_tv));
        assertEquals("50.00", text(root(result), R.id.card_money_tv));
        assertEquals("未绑定", text(root(result), R.id.card_bind_state_tv));
        assertEquals("申活卡", text(root(result), R.id.card_type_tv));
    }

    @Test
    public void queryLifeCardChecksNumberAndSlider() {
        BindCardQueryActivity query = queryCard();
        // Fifteen digits are refused as an incomplete card number before the slider is even
        // checked.
        type(root(query), R.id.query_card_serial_number_et, "880000000000000");
        click(root(query), R.id.query_query_tv);
        assertEquals("请输入完整的卡号", latestToast());
        type(root(query), R.id.query_card_serial_number_et, "8800000000000002");
        // Stopping halfway leaves the slider check undone, so the query is refused and no screen
        // starts.
        slide(query.findViewById(R.id.sb_progress), 0.5f);
        assertEquals("滑动验证", text(root(query), R.id.seekbar_tip_tv));
        click(root(query), R.id.query_query_tv);
        assertEquals("请先滑块验证", latestToast());
        assertNull(nextStarted());
    }

    @Test
    public void sandIdentityComplianceFromThePayCodePrompt() throws Exception {
        View my = myTab("13800000003");
        click(my, R.id.my_check_ll);
        // The prompt appears on the main screen, so it is found through the static main that myTab
        // set.
        waitFor("the prompt", () -> dialogView(main, ConfirmDialog.class) != null);
        confirm(main, "请先完成个\u2f08\u2f9d份合规校验");
        AuthoPromptSandActivity prompt = followNext(AuthoPromptSandActivity.class);
        // Confirming finishes the prompt activity and opens the compliance web page.
        click(root(prompt), R.id.authen_confirm_tv);
        waitFor("the compliance page", () -> prompt.isFinishing());
        SandBaoAuthoPromptActivity page = followNext(SandBaoAuthoPromptActivity.class);
        WebView web = page.getMWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        String html;
        // Fetches the page from the URL the WebView last loaded and checks that its content calls
        // the native completion hook.
        try (InputStream in = new URL(url).openStream()) {   // the page as the WebView would load it
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("SandApp.jsCallNativeCompleteAction()"));
        ((SandbaoAuthoPromptJSInterface) shadowOf(web).getJavascriptInterface("SandApp")).jsCallNativeCompleteAction();
        waitFor("the page to close", page::isFinishing);
        click(my, R.id.my_check_ll);
        // With compliance done, the same tap now opens the pay code; the loop keeps reading
        // started intents until one targets CheckCodeActivity.
        waitFor("the pay code", () -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(CheckCodeActivity.class.getName());
        });
    }
}
