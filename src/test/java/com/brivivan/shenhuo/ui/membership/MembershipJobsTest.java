/*
 * Robolectric tests that drive the membership and equity-package screens through to payment, then
 * check what the screens and the MMKV-stored values show afterwards. orderMembership and
 * orderPackage each open a buying screen, wait for its loaded content and click through to an
 * OrderPayActivity, which the tests then pay with paidWithBalance. The static buyScreen lets a
 * test look again at the same membership screen once payment has finished. The coupon tabs are
 * reached through fragment tags, and their rows through row, which forces list layout so that view
 * holders exist.
 */
package com.brivivan.shenhuo.ui.membership;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.model.bean.VipInfoBean;
import com.brivivan.shenhuo.ui.login.LoginActivity;
import com.brivivan.shenhuo.ui.venue.OrderPayActivity;
import com.brivivan.shenhuo.ui.venue.OrderPayResultActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.MembershipPayDialog;
import com.google.android.material.tabs.TabLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import unnamed.MmkvExtKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Membership and equity packages. */
public class MembershipJobsTest extends AppTest {

    /**
     * Builds an explicit Intent for cls carrying one string extra and launches that activity, so
     * callers pass even numeric flags such as showType "0" or packageId "1" as strings.
     */
    private static <T extends Activity> T open(Class<T> cls, String key, String value) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value));
    }

    /** The buy screen of the last orderMembership(). */
    private static MemberShipActivity buyScreen;

    /** Buying membership up to the pay screen: the level, the vip_desc notice, the member order. */
    private static OrderPayActivity orderMembership() {
        // The screen is kept in buyScreen as well as in the local, so that after the pay flow a
        // test can check this same activity's refreshed member view.
        MemberShipActivity ms = buyScreen = open(MemberShipActivity.class, "showType", "0");
        waitFor("the membership level", () -> text(root(ms), R.id.membership_pay_tv).equals("99.00元/年，去升级权益"));
        click(root(ms), R.id.membership_go_cv);
        View tips = dialogView(ms, MembershipPayDialog.class);
        assertEquals("会员有效期一年，到期不自动续费", text(tips, R.id.message_login_tv));
        // Runs every main-looper task scheduled within the next four seconds of fake time, so that
        // any delayed work from the notice dialog has run before single_btn is clicked.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        click(tips, R.id.single_btn);
        return awaitNext(OrderPayActivity.class);
    }

    /** Buying an equity package up to the pay screen: the package detail and its order. */
    private static OrderPayActivity orderPackage() {
        EquityDetailsActivity detail = open(EquityDetailsActivity.class, "packageId", "1");
        waitFor("the package", () -> text(root(detail), R.id.equity_detail_name_tv).equals("周末欢乐礼包"));
        assertEquals("立即购买", text(root(detail), R.id.equity_detail_buy_tv));
        click(root(detail), R.id.equity_detail_buy_tv);
        return awaitNext(OrderPayActivity.class);
    }

    /**
     * Finds the tab page by the fragment tag "f" followed by its position; findFragmentByTag
     * yields null before that page exists, and requireView throws if the fragment has no view yet.
     */
    private static View couponPage(FragmentActivity a, int position) {
        return a.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    private static RecyclerView.ViewHolder row(View page, int rv, int position) {
        RecyclerView list = page.findViewById(rv);
        waitFor("row " + position, () -> {
            // The list is measured and laid out at a fixed 1080×1920 on every poll, because
            // findViewHolderForAdapterPosition only returns holders for rows that have been laid
            // out; a row that is not yet bound keeps the wait going.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    private static MemberInterestsActivity interests() {
        MemberInterestsActivity a = launch(MemberInterestsActivity.class);
        // Because of the short-circuit &&, couponPage is only called once fragment "f0" exists, so
        // the check can wait for a non-empty adapter without failing on a missing page.
        waitFor("the usable coupons", () -> a.getSupportFragmentManager().findFragmentByTag("f0") != null
                && ((RecyclerView) couponPage(a, 0).findViewById(R.id.member_coupons_rv)).getAdapter().getItemCount() > 0);
        return a;
    }

    @Test
    public void buyingMembershipPaysFromTheBalanceAndMakesTheUserVip() {
        // Both expected balances fit one starting balance of 268.50: 268.50 − 99.00 = 169.50 here,
        // and 268.50 − 19.90 = 248.60 in the package test.
        signIn();
        OrderPayActivity pay = orderMembership();
        assertEquals("¥99.00", text(root(pay), R.id.tv_money_pay));
        assertEquals("会员权益", text(root(pay), R.id.tv_order_name));
        paidWithBalance(pay);
        waitFor("the refreshed balance", () -> mkv("USER_SHEN_HUO_ACCOUNT_BALANCE").equals("169.50"));
        assertTrue(MmkvExtKt.getMkvObjectValue("USER_VIP_INFO", VipInfoBean.class).isVip());
        // The buy screen from orderMembership is checked after payment; its button text switching
        // to "查看权益" shows that the screen picked up the new VIP state, and the click then leads to
        // the interests screen rather than to buying.
        waitFor("the buy screen's member view", () -> text(root(buyScreen), R.id.membership_pay_tv).equals("查看权益"));
        click(root(buyScreen), R.id.membership_go_cv);
        followNext(MemberInterestsActivity.class);
    }

    @Test
    public void buyingMembershipNeedsLoginAndAPayPassword() {
        // No signIn is done here, so the first click on the buy button must send the user to
        // LoginActivity.
        MemberShipActivity ms = open(MemberShipActivity.class, "showType", "0");
        waitFor("the membership level", () -> text(root(ms), R.id.membership_pay_tv).startsWith("99.00"));
        click(root(ms), R.id.membership_go_cv);
        followNext(LoginActivity.class);
        // After signing in with this second account, the same click shows the "set a pay password
        // first" ConfirmDialog, and the test asserts that the MembershipPayDialog never appears.
        signInAs("13800000002");
        click(root(ms), R.id.membership_go_cv);
        assertEquals("请先设置支付密码", text(dialogView(ms, ConfirmDialog.class), R.id.message_tv));
        assertEquals(null, dialogView(ms, MembershipPayDialog.class));
    }

    @Test
    public void aMemberSeesTheLevelExpiryAndInterests() {
        signIn();
        paidWithBalance(orderMembership());
        // showType "1" opens the member view of the screen, which the assertions below expect to
        // show the level name, an expiry line and the "查看权益" button.
        MemberShipActivity ms = open(MemberShipActivity.class, "showType", "1");
        waitFor("the membership", () -> text(root(ms), R.id.vip_gold_end_time_tv).startsWith("有效期："));
        assertEquals("申活会员", text(root(ms), R.id.vip_gold_tv));
        assertEquals("查看权益", text(root(ms), R.id.membership_pay_tv));
        // The regex only fixes the shape of the expiry: the "有效期：" prefix followed by a yyyy-mm-dd
        // date. The actual date therefore does not matter.
        assertTrue(text(root(ms), R.id.vip_gold_end_time_tv).matches("有效期：\\d{4}-\\d{2}-\\d{2}.*"));
        click(root(ms), R.id.membership_go_cv);
        followNext(MemberInterestsActivity.class);
    }

    @Test
    public void interestsListCouponsByStatusInThreeTabs() {
        signIn();
        MemberInterestsActivity a = interests();
        assertEquals(View.VISIBLE, a.findViewById(R.id.interest_go_know_rl).getVisibility());
        View usable = row(couponPage(a, 0), R.id.member_coupons_rv, 0).itemView;
        assertEquals("咖啡兑换券", text(usable, R.id.tv_coupon_plot));
        assertEquals("去使用", text(usable, R.id.tv_go_use));
        click(usable, R.id.rule_ll);
        // row is called again rather than reusing the earlier holder, so the list is laid out once
        // more after the click before the rules view's visibility is read.
        assertEquals(View.VISIBLE, row(couponPage(a, 0), R.id.member_coupons_rv, 0).itemView.findViewById(R.id.wv_rules).getVisibility());
        TabLayout tabs = a.findViewById(R.id.member_interest_tab);
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        // Tab index 2 is the expired tab; its page "f2" only exists once the tab has been
        // selected, so the wait first checks that it exists and then that its empty-state view is
        // visible.
        waitFor("the expired tab", () -> a.getSupportFragmentManager().findFragmentByTag("f2") != null
                && couponPage(a, 2).findViewById(R.id.in_ex_nothing_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void couponDetailShowsTheCodeAsAQrAndCopiesIt() throws Exception {
        signIn();
        MemberInterestsActivity a = interests();
        click(row(couponPage(a, 0), R.id.member_coupons_rv, 0).itemView, R.id.coupon_btn_rl);
        MemberCouponDetailsActivity detail = followNext(MemberCouponDetailsActivity.class);
        String code = text(root(detail), R.id.coupon_code_tv);
        assertFalse(code.isEmpty());
        assertEquals("咖啡兑换券", text(root(detail), R.id.coupon_name_tv));
        // The QR image is read back as a Bitmap and decoded with readCode; the decoded text must
        // equal the code shown on screen, so the QR and the text cannot drift apart.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.coupon_qr_code_img)).getDrawable()).getBitmap();
        assertEquals(code, readCode(qr).getText());
        click(root(detail), R.id.coupon_code_copy_tv);
        ClipboardManager cb = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void buyingAnEquityPackagePaysFromTheBalance() {
        signIn();
        OrderPayActivity pay = orderPackage();
        assertEquals("周末欢乐礼包", text(root(pay), R.id.tv_order_name));
        assertEquals("¥19.90", text(root(pay), R.id.tv_money_pay));
        OrderPayResultActivity result = paidWithBalance(pay);
        waitFor("the refreshed balance", () -> mkv("USER_SHEN_HUO_ACCOUNT_BALANCE").equals("248.60"));
        click(root(result), R.id.tv_go_order);
        followNext(EquityOrderListActivity.class);
    }

    @Test
    public void aPackageBoughtUpToItsLimitCannotBeBoughtAgain() {
        signIn();
        // A single paid purchase is enough for package 1 to reach its limit, after which the
        // detail screen shows "您已达到购买次数" and its buy button is disabled.
        paidWithBalance(orderPackage());
        EquityDetailsActivity detail = open(EquityDetailsActivity.class, "packageId", "1");
        waitFor("the package", () -> text(root(detail), R.id.equity_detail_buy_tv).equals("您已达到购买次数"));
        assertFalse(detail.findViewById(R.id.equity_detail_buy_tv).isEnabled());
    }

    @Test
    public void equityOrdersAreListedAndOpenTheirDetail() {
        signIn();
        // The package is only ordered here and never paid, so the first row of the order list is
        // expected to be pending ("待支付") with an empty refund field.
        orderPackage();
        EquityOrderListActivity list = launch(EquityOrderListActivity.class);
        View first = row(root(list), R.id.equity_order_list_rv, 0).itemView;
        assertEquals("周末欢乐礼包", text(first, R.id.membername));
        assertEquals("待支付", text(first, R.id.tv_status));
        assertEquals("", text(first, R.id.tv_yurefund));
        first.performClick();
        followNext(EquityOrderDetailsActivity.class);
    }

    @Test
    public void anUnpaidEquityOrderIsPaidFromItsDetail() {
        signIn();
        // The trade id is taken from the pay screen's order number, then used to reopen the
        // order's detail, which also shows the 59.00 original price next to the 19.90 paid on the
        // pay screen.
        String tradeId = text(root(orderPackage()), R.id.tv_order_no);
        EquityOrderDetailsActivity detail = open(EquityOrderDetailsActivity.class, "trade_id", tradeId);
        waitFor("the order", () -> text(root(detail), R.id.equity_order_number_tv).equals(tradeId));
        assertEquals("待支付...", text(root(detail), R.id.equity_detail_pay_status_tv));
        assertEquals("5分钟内不支付订单将自动取消", text(root(detail), R.id.equity_detail_pay_way_tv));
        assertEquals("¥59.00", text(root(detail), R.id.detail_place_oriprice_tv));
        click(root(detail), R.id.equity_order_detail_pay_tv);
        OrderPayActivity pay = followNext(OrderPayActivity.class);
        assertEquals("周末欢乐礼包", text(root(pay), R.id.tv_order_name));
        assertEquals("¥19.90", text(root(pay), R.id.tv_money_pay));
        paidWithBalance(pay);
        // The detail is opened again as a fresh activity rather than reusing the earlier one, so
        // the paid status and the "申活钱包" payment method come from a new load of the order.
        EquityOrderDetailsActivity paid = open(EquityOrderDetailsActivity.class, "trade_id", tradeId);
        waitFor("the paid order", () -> text(root(paid), R.id.equity_detail_pay_status_tv).equals("已支付"));
        assertEquals("支付方式：申活钱包", text(root(paid), R.id.equity_detail_pay_way_tv));
    }
}
