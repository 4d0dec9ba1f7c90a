/*
 * Tests the pay code screen, where a merchant scans the user's code and charges it. openPayCode
 * opens CheckCodeActivity from the My tab, waits until the QR and bar images decode to the same
 * payment code, and stores the activity in payCode for the other helpers. The stub server then
 * simulates a merchant charge on that code. The app either asks for the pay password in a
 * PayPwdDialog or, with small password-free payment on, pays straight away. Balances are checked
 * against 268.50 less the 20.00 charge.
 */
package com.brivivan.shenhuo.ui.account;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity;
import com.brivivan.shenhuo.ui.my.ChannelSetResultActivity;
import com.brivivan.shenhuo.ui.my.SelectNoPwdAmountActivity;
import com.brivivan.shenhuo.ui.traincode.SuccForResultActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.PayBarCodeDialog;
import com.brivivan.shenhuo.view.dialog.PayPwdDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import org.junit.Test;

import static com.brivivan.shenhuo.ui.account.AccountJobsTest.confirm;
import static com.brivivan.shenhuo.ui.account.AccountJobsTest.decode;
import static com.brivivan.shenhuo.ui.account.AccountJobsTest.main;
import static com.brivivan.shenhuo.ui.account.AccountJobsTest.myTab;
import static org.junit.Assert.assertEquals;

/** The pay code (买单码), paid by a merchant's scan. */
public class PayCodeTest extends AppTest {

    /**
     * Set by openPayCode and read by scan, awaitNewCode, merchantCharges and payPwdDialogs, so
     * openPayCode must run before any of them.
     */
    private CheckCodeActivity payCode;

    /** Opens the pay code from the My tab and returns the payment code its QR code holds. */
    private String openPayCode() throws Exception {
        return openPayCode(myTab(PHONE));
    }

    /**
     * Takes an existing My tab view so a test that has already signed in and changed settings can
     * open the pay code without signing in again.
     */
    private String openPayCode(View my) throws Exception {
        click(my, R.id.my_check_ll);
        payCode = awaitNext(CheckCodeActivity.class);
        waitFor("the code", () -> {
            // Until the image holds a bitmap, decode would throw ClassCastException, so the test
            // keeps waiting instead.
            if (!(((ImageView) payCode.findViewById(R.id.pay_qr_code_show_img)).getDrawable() instanceof BitmapDrawable)) return false;
            try {
                scan();
                return true;
            } catch (Exception e) {
                return false; // not yet readable: keep waiting
            }
        });
        // Scans again after the wait and returns the text the codes now hold.
        return scan();
    }

    private String scan() throws Exception {
        Result qr = decode(payCode.findViewById(R.id.pay_qr_code_show_img));
        Result bar = decode(payCode.findViewById(R.id.pay_bar_code_show_img));
        assertEquals(BarcodeFormat.QR_CODE, qr.getBarcodeFormat());
        assertEquals(BarcodeFormat.CODE_128, bar.getBarcodeFormat());
        // The QR code and the barcode must carry the same payment code.
        assertEquals(qr.getText(), bar.getText());
        return qr.getText();
    }

    private void awaitNewCode(String old) {
        // Scan failures count as not yet changed, so the wait goes on until a readable code that
        // differs from the old one is shown.
        waitFor("a new code", () -> {
            try {
                return !scan().equals(old);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** A merchant scans the code and charges 20.00; the app's polling finds the charge and asks for the pay password. */
    private View merchantCharges(String code) {
        server.merchantCharge(code, "20.00", "街角咖啡");
        waitFor("the pay password dialog", () -> dialogView(payCode, PayPwdDialog.class) != null);
        View dialog = dialogView(payCode, PayPwdDialog.class);
        // Exactly one dialog must be shown, so repeated polling of the same charge does not stack
        // more dialogs.
        assertEquals(1, payPwdDialogs());
        assertEquals("街角咖啡", text(dialog, R.id.order_type_tv));
        assertEquals("￥20.00", text(dialog, R.id.pay_total_money_tv));
        return dialog;
    }

    /** The pay-password dialogs on the pay code screen: one per charge that needs the password. */
    private long payPwdDialogs() {
        // Counts the PayPwdDialog fragments currently attached to the pay code screen's fragment
        // manager.
        return payCode.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PayPwdDialog).count();
    }

    @Test
    public void payCodePaysAMerchantWithThePayPassword() throws Exception {
        String code = openPayCode();
        // Tapping the barcode first shows a message dialog; once it is dismissed, the enlarged
        // barcode dialog shows the same code as the QR image.
        click(root(payCode), R.id.pay_bar_code_show_img);
        AccountJobsTest.confirmSingle(payCode);
        assertEquals(code, text(dialogView(payCode, PayBarCodeDialog.class), R.id.dialog_pay_bar_tv));
        View dialog = merchantCharges(code);
        // The pay password dialog's window must be anchored to the bottom of the screen.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) dialog.getRootView().getLayoutParams()).gravity);
        enterPayPassword(payCode, PAY_PASSWORD);
        SuccForResultActivity done = awaitNext(SuccForResultActivity.class);
        assertEquals("成功支付20.00元", text(root(done), R.id.result_tip_two_tv));
        // 268.50 minus the 20.00 charge gives 248.50.
        waitFor("the new balance", () -> mkv("USER_SHEN_HUO_ACCOUNT_BALANCE").equals("248.50"));
    }

    @Test
    public void smallPasswordFreePaysWithoutThePassword() throws Exception {
        View my = myTab(PHONE);
        // Launched directly while the My tab's MainActivity exists; turning the small switch on
        // requires the pay password and ends on ChannelSetResultActivity.
        SelectNoPwdAmountActivity free = launch(SelectNoPwdAmountActivity.class);   // switch password-free on
        settle();
        click(root(free), R.id.small_switch_rl);
        enterPayPassword(free, PAY_PASSWORD);
        awaitNext(ChannelSetResultActivity.class);
        // Reuses the My tab instead of calling myTab again, which would sign in and launch a new
        // MainActivity.
        server.merchantCharge(openPayCode(my), "20.00", "街角咖啡");
        SuccForResultActivity done = awaitNext(SuccForResultActivity.class);
        assertEquals("成功支付20.00元", text(root(done), R.id.result_tip_two_tv));
        // The charge succeeds without any password dialog ever being attached.
        assertEquals(0, payPwdDialogs());
        waitFor("the new balance", () -> mkv("USER_SHEN_HUO_ACCOUNT_BALANCE").equals("248.50"));
    }

    @Test
    public void cancellingThePayPasswordCancelsTheChargeAndShowsANewCode() throws Exception {
        String code = openPayCode();
        click(merchantCharges(code), R.id.dialog_input_back_img);
        awaitNewCode(code);
        // After cancelling, a new code is shown and the balance is still 268.50, so nothing was
        // charged.
        assertEquals("268.50", mkv("USER_SHEN_HUO_ACCOUNT_BALANCE"));
    }

    @Test
    public void aWrongPayPasswordCancelsTheCharge() throws Exception {
        String code = openPayCode();
        View dialog = merchantCharges(code);
        // Six presses of the same key complete the entry, and the test expects that password to be
        // refused.
        for (int i = 0; i < 6; i++) click(dialog, R.id.dialog_pay_one_img);
        waitFor("the refusal", () -> "支付密码错误".equals(latestToast()));
        awaitNewCode(code);
        assertEquals(0, payPwdDialogs());
    }

    @Test
    public void payCodeNeedsAPayPassword() {
        // This number is used as a user without a pay password, so the pay code is refused with a
        // prompt to set one.
        click(myTab("13800000002"), R.id.my_check_ll);
        waitFor("the prompt", () -> dialogView(main, ConfirmDialog.class) != null);
        confirm(main, "请先设置支付密码");
        awaitNext(SettingLoginPasswordActivity.class);
    }
}
