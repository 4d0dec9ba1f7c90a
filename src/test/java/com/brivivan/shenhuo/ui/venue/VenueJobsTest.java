/*
 * Walks the venue booking and order screens under Robolectric: venue list, store and arena detail,
 * session and field grids, order confirmation, payment, order detail, refund and unsubscribe. It
 * also covers payments started from a life web page's JS bridge and from an equity package. The
 * helpers chain together: venueSessions and arenaFields open a site's grid and switch it to
 * tomorrow, and the Picked variants tap its first free cell. orderCreated submits the confirmation
 * and returns the pay screen, and paidVenueOrder runs that chain through a balance payment to the
 * order detail. Lists are read through their adapters, or laid out on a fixed 1080 by 6000 pixel
 * canvas so that rows beyond a normal screen still get view holders.
 */
package com.brivivan.shenhuo.ui.venue;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.base.BaseJSInterface;
import com.brivivan.shenhuo.model.bean.WebDataBean;
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity;
import com.brivivan.shenhuo.ui.login.LoginActivity;
import com.brivivan.shenhuo.ui.membership.EquityDetailsActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.PayPwdDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Venue booking and orders, paying in every OrderPayActivity scene. */
public class VenueJobsTest extends AppTest {

    /**
     * Counts adapter items rather than laid-out children. It gives 0 while the root, the list or
     * its adapter is missing, so it can be polled before a screen has loaded.
     */
    private static int rows(View root, int listId) {
        RecyclerView rv = root == null ? null : root.findViewById(listId);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The laid-out row at this position of a list. */
    private static View row(View root, int listId, int position) {
        RecyclerView rv = root.findViewById(listId);
        // Measuring and laying out at 1080 by 6000 pixels makes the list bind rows down to that
        // height. findViewHolderForAdapterPosition finds only rows that are bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the second date (tomorrow: today's early hours may be over) and waits for its grid to replace today's. */
    private static void tomorrow(View root, int dateList, int grid) {
        // Keeps the grid's item 1 from today's data as a marker. The later reference comparison
        // tells a rebuilt grid from the old one even when both have the same number of rows.
        Object today = ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(grid)).getAdapter()).getItem(1);
        // Position 1 of the date list is tomorrow.
        row(root, dateList, 1).performClick();
        // rows > 1 ensures getItem(1) exists before it is compared.
        waitFor("tomorrow's grid", () -> rows(root, grid) > 1
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(grid)).getAdapter()).getItem(1) != today);
    }

    /** The hour label level with this row of a booking grid, on a screen tall enough for all rows; null if none is. */
    private static String hourBeside(View root, int grid, int labels, int position) {
        // The whole screen is laid out first so that grid rows and hour labels have their final
        // positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        int[] row = new int[2], label = new int[2];
        ((RecyclerView) root.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView.getLocationOnScreen(row);
        RecyclerView list = root.findViewById(labels);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).getLocationOnScreen(label);
            // Only a label whose top sits at exactly the row's top counts. For example, a row at y
            // 900 matches only a label at y 900, and a row between labels gives null.
            if (label[1] == row[1]) return text(list.getChildAt(i), R.id.tv_time_left);
        }
        return null;
    }

    private static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(latestToast()));
    }

    // ---- the flows the jobs share

    /** The store's "我要订场", then tomorrow's sessions of its first venue ground. */
    private BookingAppointmentsActivity venueSessions() {
        VenueBookingActivity list = launch(VenueBookingActivity.class);
        // The list holds two sites in a fixed order: the store at position 0 and the arena at
        // position 1. Every flow below relies on that order.
        waitFor("the venue list", () -> rows(root(list), R.id.rv_venue) == 2);
        // The store row's own booking button goes straight to its sessions, skipping store detail.
        row(root(list), R.id.rv_venue, 0).findViewById(R.id.item_booking_btn).performClick();
        BookingAppointmentsActivity booking = followNext(BookingAppointmentsActivity.class);
        // Today's grid is loaded first, so tomorrow() has today's item to compare against.
        waitFor("today's sessions", () -> rows(root(booking), R.id.rv_venue_time) > 1);
        tomorrow(root(booking), R.id.rv_date, R.id.rv_venue_time);
        return booking;
    }

    /** The first free session (tomorrow 09:00, ground 1) picked. */
    private BookingAppointmentsActivity venueSessionPicked() {
        BookingAppointmentsActivity booking = venueSessions();
        // Row 1 of the time grid, and cell 0 of that row's inner list, is the first free session.
        row(row(root(booking), R.id.rv_venue_time, 1), R.id.rv_list, 0).performClick();
        return booking;
    }

    /** The arena's tennis site, tomorrow's fields. */
    private ShangSaiBookingAppActivity arenaFields() {
        VenueBookingActivity list = launch(VenueBookingActivity.class);
        waitFor("the venue list", () -> rows(root(list), R.id.rv_venue) == 2);
        row(root(list), R.id.rv_venue, 1).performClick();
        ShangSaiDetailActivity arena = followNext(ShangSaiDetailActivity.class);
        // The arena lists three sports, and the field view opens for the default one.
        waitFor("the sports", () -> rows(root(arena), R.id.rv_venue_select) == 3);
        click(root(arena), R.id.shang_sai_look_field_tv);
        ShangSaiBookingAppActivity booking = followNext(ShangSaiBookingAppActivity.class);
        waitFor("today's fields", () -> rows(root(booking), R.id.rv_venue_field) > 1);
        tomorrow(root(booking), R.id.rv_date_shangsai_booking, R.id.rv_venue_field);
        return booking;
    }

    /** The first free field (tomorrow 08:00, field 1) picked. */
    private ShangSaiBookingAppActivity arenaFieldPicked() {
        ShangSaiBookingAppActivity booking = arenaFields();
        // Row 1 of the field grid, and cell 0 of that row's own list, is the first free field.
        row(row(root(booking), R.id.rv_venue_field, 1), R.id.recyclerView, 0).performClick();
        return booking;
    }

    /** The order confirmation: agreement ticked, the prefilled booker kept, submitted. */
    private static OrderPayActivity orderCreated(VenueCreateOrderActivity confirm, int agreementId) {
        // The agreement box differs by flow: protocol_check_img for store venues,
        // ss_protocol_check_img for arenas.
        click(root(confirm), agreementId);
        click(root(confirm), R.id.tv_confirm_submit);
        return awaitNext(OrderPayActivity.class);
    }

    private VenueOrderDetailActivity paidVenueOrder() {
        // Ordering needs a user, so the sign-in comes first.
        signIn();
        click(root(venueSessionPicked()), R.id.tv_confirm_submit);
        OrderPayResultActivity result = paidWithBalance(orderCreated(awaitNext(VenueCreateOrderActivity.class), R.id.protocol_check_img));
        click(root(result), R.id.tv_go_order);
        VenueOrderDetailActivity detail = followNext(VenueOrderDetailActivity.class);
        // The detail is ready once its single session row has loaded.
        waitFor("the order", () -> rows(root(detail), R.id.rv_venue) == 1);
        return detail;
    }

    /** A life web page with its JS bridge "SandApp", as the page calls it. */
    private static SandLifeWebActivity lifePage() {
        // The page's WebDataBean carries its title, its life page URL and the remaining fields the
        // page reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SandLifeWebActivity.class)
                .putExtra("data", new WebDataBean("生活服务", "http://127.0.0.1/wap/life/3", 3, "", "2", "", "1"));
        return launch(SandLifeWebActivity.class, intent);
    }

    private static BaseJSInterface bridge(SandLifeWebActivity page) {
        // The bridge is fetched from the WebView shadow by the name it was registered under, so
        // tests can call it as the page's script would.
        return (BaseJSInterface) shadowOf(page.getMWebView()).getJavascriptInterface("SandApp");
    }

    private static String h5Order(String id, String type) {
        // Builds the order JSON the page sends: 12.00 for both amounts, an order list URL, and the
        // id and scene type each test chooses.
        return "{\"orderId\":\"" + id + "\",\"orderMoney\":\"12.00\",\"payMoney\":\"12.00\",\"orderListUrl\":\"http://127.0.0.1/wap/life/orders\",\"type\":\"" + type + "\"}";
    }

    private static OrderPayActivity equityPackageBought() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquityDetailsActivity.class).putExtra("packageId", "1");
        EquityDetailsActivity pkg = launch(EquityDetailsActivity.class, intent);
        // The buy button turns enabled only once the package has loaded, so the tap waits for
        // that.
        waitFor("the package", () -> root(pkg).findViewById(R.id.equity_detail_buy_tv).isEnabled());
        click(root(pkg), R.id.equity_detail_buy_tv);
        return awaitNext(OrderPayActivity.class);
    }

    // ---- jobs

    @Test
    public void venueListOpensStoresArenasAndOrders() {
        VenueBookingActivity list = launch(VenueBookingActivity.class);
        waitFor("the venue list", () -> rows(root(list), R.id.rv_venue) == 2);
        // Row 0 is the store and row 1 the arena, and each opens its own detail screen, while the
        // order card opens the order list.
        assertEquals("星禾运动中心", text(row(root(list), R.id.rv_venue, 0), R.id.title));
        row(root(list), R.id.rv_venue, 0).performClick();
        opened(VenueBookingDetailActivity.class);
        row(root(list), R.id.rv_venue, 1).performClick();
        opened(ShangSaiDetailActivity.class);
        click(root(list), R.id.cv_order);
        opened(VenueOrderListActivity.class);
    }

    @Test
    public void storeDetailOpensItsGroundAndBooking() {
        VenueBookingActivity list = launch(VenueBookingActivity.class);
        waitFor("the venue list", () -> rows(root(list), R.id.rv_venue) == 2);
        row(root(list), R.id.rv_venue, 0).performClick();
        VenueBookingDetailActivity store = followNext(VenueBookingDetailActivity.class);
        waitFor("the store", () -> rows(root(store), R.id.rv_venue) == 1);
        assertEquals("星禾运动中心", text(root(store), R.id.tv_name));
        row(root(store), R.id.rv_venue, 0).performClick();
        VenueDetailActivity ground = followNext(VenueDetailActivity.class);
        waitFor("the ground", () -> "羽毛球馆".equals(text(root(ground), R.id.tv_name)));
        click(root(ground), R.id.tv_map);
        opened(ImagePreviewActivity.class);
        click(root(ground), R.id.tv_buy);
        // The ground passes its id, 11, on to the booking screen.
        assertEquals(11, opened(BookingAppointmentsActivity.class).getIntExtra("venue_id", 0));
    }

    @Test
    public void bookingAVenueSessionConfirmsIt() {
        signIn();
        BookingAppointmentsActivity booking = venueSessionPicked();
        assertEquals("60.00", text(root(booking), R.id.tv_money));
        // hourBeside matches the picked row to its hour label by screen position, so this checks
        // that the grid and the labels line up.
        assertEquals("09:00", hourBeside(root(booking), R.id.rv_venue_time, R.id.rv_time, 1));
        assertTrue(text(row(root(booking), R.id.rv_select, 0), R.id.tv_time).endsWith(" 09:00-10:00"));
        click(root(booking), R.id.tv_confirm_submit);
        VenueCreateOrderActivity confirm = awaitNext(VenueCreateOrderActivity.class);
        assertEquals("场馆：羽毛球馆", text(root(confirm), R.id.tv_venue_name));
        assertEquals(1, rows(root(confirm), R.id.rv_venue));
        assertEquals("张三", text(root(confirm), R.id.user_name_et));
    }

    @Test
    public void venueOrderIsCreatedAndPaidWithTheBalance() {
        VenueOrderDetailActivity detail = paidVenueOrder();
        waitFor("the paid order", () -> "已支付".equals(text(root(detail), R.id.tv_order_status)));
        assertEquals("¥60.00", text(root(detail), R.id.tv_money_all));
    }

    @Test
    public void paidVenueOrderShowsTheEntryCode() {
        VenueOrderDetailActivity detail = paidVenueOrder();
        // The entry code is reached from the order row's own button.
        row(root(detail), R.id.rv_venue, 0).findViewById(R.id.qrcode_tv).performClick();
        VenueEnterCodeActivity code = followNext(VenueEnterCodeActivity.class);
        assertEquals("姓名：张三", text(root(code), R.id.tv_user_name));
        // The order number shows as S followed by digits.
        assertTrue(text(root(code), R.id.tv_order_no).matches("订单编号：S\\d+"));
    }

    @Test
    public void paidVenueSessionIsRefundedToTheBalance() {
        VenueOrderDetailActivity detail = paidVenueOrder();
        click(root(detail), R.id.tv_order_refund);
        VenueApplyRefundActivity refund = followNext(VenueApplyRefundActivity.class);
        // Every session is selected before submitting. refundNeedsASession covers submitting with
        // none selected.
        click(root(refund), R.id.tv_select_all);
        click(root(refund), R.id.tv_confirm_submit);
        awaitNext(VenueRefundSuccessfulActivity.class);
        // A new detail built from the same intent loads the order again, so its status is read
        // fresh.
        VenueOrderDetailActivity again = launch(VenueOrderDetailActivity.class, detail.getIntent());
        waitFor("the refunded order", () -> "已退款".equals(text(root(again), R.id.tv_order_status)));
    }

    @Test
    public void arenaDetailPicksASportAndItsSite() {
        VenueBookingActivity list = launch(VenueBookingActivity.class);
        waitFor("the venue list", () -> rows(root(list), R.id.rv_venue) == 2);
        row(root(list), R.id.rv_venue, 1).performClick();
        ShangSaiDetailActivity arena = followNext(ShangSaiDetailActivity.class);
        waitFor("the sports", () -> rows(root(arena), R.id.rv_venue_select) == 3);
        assertEquals("网球A区", text(root(arena), R.id.sai_field_show_tv));
        row(root(arena), R.id.rv_venue_select, 2).performClick();   // a sport without sites
        // A sport without sites clears the site label. The ids passed on then come from the last
        // sport picked, not from the default one.
        assertEquals("", text(root(arena), R.id.sai_field_show_tv));
        row(root(arena), R.id.rv_venue_select, 1).performClick();
        assertEquals("五人制", text(root(arena), R.id.sai_field_show_tv));
        click(root(arena), R.id.shang_sai_look_field_tv);
        Intent booking = opened(ShangSaiBookingAppActivity.class);
        // Sport 1 of the arena passes site 22 of store 2.
        assertEquals("22", booking.getStringExtra("site_id"));
        assertEquals("2", booking.getStringExtra("store_id"));
    }

    @Test
    public void bookingAnArenaFieldConfirmsIt() {
        signIn();
        ShangSaiBookingAppActivity booking = arenaFieldPicked();
        assertEquals("80.00", text(root(booking), R.id.tv_money));
        assertEquals("08:00", hourBeside(root(booking), R.id.rv_venue_field, R.id.rv_time_left, 1));
        click(root(booking), R.id.tv_confirm_submit_shangsai);
        VenueCreateOrderActivity confirm = awaitNext(VenueCreateOrderActivity.class);
        assertEquals("场馆：市民公园运动场", text(root(confirm), R.id.tv_venue_name));
        assertEquals(1, rows(root(confirm), R.id.ss_venue_field_rv));
    }

    @Test
    public void arenaOrderIsPaidAndUnsubscribed() {
        signIn();
        click(root(arenaFieldPicked()), R.id.tv_confirm_submit_shangsai);
        OrderPayActivity pay = orderCreated(awaitNext(VenueCreateOrderActivity.class), R.id.ss_protocol_check_img);
        assertEquals("¥80.00", text(root(pay), R.id.tv_money_pay));
        click(root(paidWithBalance(pay)), R.id.tv_go_order);
        SSVenueOrderDetailActivity detail = followNext(SSVenueOrderDetailActivity.class);
        waitFor("the paid order", () -> "待使用".equals(text(root(detail), R.id.tv_order_status)));
        click(root(detail), R.id.tv_order_refund);
        // Unsubscribing asks first in a ConfirmDialog, and confirming it leads to the toast.
        click(dialogView(detail, ConfirmDialog.class), R.id.confirm_tv);
        toast("退订成功");
        SSVenueOrderDetailActivity again = launch(SSVenueOrderDetailActivity.class, detail.getIntent());
        waitFor("the unsubscribed order", () -> "已退订".equals(text(root(again), R.id.tv_order_status)));
    }

    @Test
    public void venueOrderListShowsBothTabs() {
        signIn();
        click(root(venueSessionPicked()), R.id.tv_confirm_submit);
        // Both orders are only created, never paid, so the arena one lists as awaiting payment.
        orderCreated(awaitNext(VenueCreateOrderActivity.class), R.id.protocol_check_img);
        click(root(arenaFieldPicked()), R.id.tv_confirm_submit_shangsai);
        orderCreated(awaitNext(VenueCreateOrderActivity.class), R.id.ss_protocol_check_img);
        VenueOrderListActivity orders = launch(VenueOrderListActivity.class);
        waitFor("the venue orders", () -> rows(tab(orders, 0), R.id.venue_order_rv) == 1);
        assertEquals("星禾运动中心", text(row(tab(orders, 0), R.id.venue_order_rv, 0), R.id.tv_title));
        ((ViewPager2) orders.findViewById(R.id.venue_order_vp)).setCurrentItem(1, false);
        waitFor("the arena orders", () -> rows(tab(orders, 1), R.id.venue_order_rv) == 1);
        assertEquals("待支付", text(row(tab(orders, 1), R.id.venue_order_rv, 0), R.id.mTvStatus));
    }

    /** The view of the order list's tab at this position, once created. */
    private static View tab(VenueOrderListActivity orders, int position) {
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which equals
        // the position by default. The result is null until that page is created.
        Fragment f = orders.getSupportFragmentManager().findFragmentByTag("f" + position);
        return f == null ? null : f.getView();
    }

    @Test
    public void outsidePaymentLeavesTheVenueOrderUnpaid() {
        signIn();
        click(root(venueSessionPicked()), R.id.tv_confirm_submit);
        OrderPayActivity pay = orderCreated(awaitNext(VenueCreateOrderActivity.class), R.id.protocol_check_img);
        // Selects the other pay option, which the test environment answers only with a toast, so
        // the order stays unpaid.
        click(root(pay), R.id.shenhuo_pay_sand_rl);
        click(root(pay), R.id.tv_confirm_submit);
        toast("cashier not available");
        // The order detail is opened through the activity's companion entry, using the order
        // number shown on the pay screen.
        VenueOrderDetailActivity.Companion.goPage(text(root(pay), R.id.tv_order_no));
        VenueOrderDetailActivity detail = followNext(VenueOrderDetailActivity.class);
        waitFor("the pay countdown", () -> text(root(detail), R.id.tv_order_status).startsWith("待支付，请在"));
        click(root(detail), R.id.tv_order_pay);
        // Paying from the unpaid venue order's detail opens the pay screen in scene 3.
        assertEquals("3", opened(OrderPayActivity.class).getStringExtra("payScene"));
    }

    @Test
    public void h5LifeOrderIsPaidAndThePageShowsTheResult() {
        signIn();
        SandLifeWebActivity page = lifePage();
        // The bridge is called as the page's script would call it. settle then runs the posted
        // work that starts the pay screen.
        bridge(page).jsCallNativePayTn(h5Order("H5001", "1"));
        settle();
        OrderPayActivity pay = followNext(OrderPayActivity.class);
        assertEquals("¥12.00", text(root(pay), R.id.tv_money_pay));
        paidWithBalance(pay);
        // After the balance payment, the web view loads the page's paid URL with the order id as
        // trade_id.
        assertTrue(shadowOf(page.getMWebView()).getLastLoadedUrl().endsWith("wap/life/paid?trade_id=H5001"));
    }

    @Test
    public void smartSportsOrderIsPaidAndThePageIsTold() {
        signIn();
        SandLifeWebActivity page = lifePage();
        // A sports order has to exist on the test server first, so one is created for the
        // signed-in phone at 12.00.
        bridge(page).jsCallSmartSportsPayTn(h5Order(server.sportsOrder(PHONE, "12.00"), "6"));
        settle();
        paidWithBalance(followNext(OrderPayActivity.class));
        settle();
        // The page hears the result through invokePayResByNativeToJS, with code 0000 and a success
        // text.
        assertEquals("invokePayResByNativeToJS(\"0000\",\"成功\")", shadowOf(page.getMWebView()).getLastEvaluatedJavascript());
        // The stored balance drops by the 12.00 paid: 268.50 − 12.00 = 256.50.
        waitFor("the balance paid from", () -> "256.50".equals(mkv("USER_SHEN_HUO_ACCOUNT_BALANCE")));
        // a page opened afterwards is not told of that payment
        assertEquals(null, shadowOf(lifePage().getMWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void venueBookingNeedsASession() {
        signIn();
        BookingAppointmentsActivity booking = venueSessions();
        click(root(booking), R.id.tv_confirm_submit);
        // Submitting with nothing picked keeps the screen and shows a toast.
        assertEquals("请选择", latestToast());
    }

    @Test
    public void arenaBookingNeedsAField() {
        signIn();
        ShangSaiBookingAppActivity booking = arenaFields();
        click(root(booking), R.id.tv_confirm_submit_shangsai);
        assertEquals("请选择", latestToast());
    }

    @Test
    public void venueOrderNeedsTheAgreementAndABooker() {
        signIn();
        click(root(venueSessionPicked()), R.id.tv_confirm_submit);
        VenueCreateOrderActivity confirm = awaitNext(VenueCreateOrderActivity.class);
        // The first submit fails on the agreement. Ticking it and then emptying the booker field
        // makes the next submit fail on the booker instead.
        click(root(confirm), R.id.tv_confirm_submit);
        assertEquals("请阅读并同意《包场协议》", latestToast());
        click(root(confirm), R.id.protocol_check_img);
        type(root(confirm), R.id.user_name_et, "");
        try { Thread.sleep(600); } catch (InterruptedException e) { throw new AssertionError(e); }   // submit ignores taps 500 ms apart
        click(root(confirm), R.id.tv_confirm_submit);
        assertEquals("请输入预订人", latestToast());
        // Neither refused submit started any screen.
        assertEquals(null, nextStarted());
    }

    @Test
    public void arenaOrderNeedsTheUnsubscribeAgreement() {
        signIn();
        click(root(arenaFieldPicked()), R.id.tv_confirm_submit_shangsai);
        VenueCreateOrderActivity confirm = awaitNext(VenueCreateOrderActivity.class);
        click(root(confirm), R.id.tv_confirm_submit);
        assertEquals("请阅读并同意《退订协议》", latestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void refundNeedsASession() {
        VenueOrderDetailActivity detail = paidVenueOrder();
        click(root(detail), R.id.tv_order_refund);
        VenueApplyRefundActivity refund = followNext(VenueApplyRefundActivity.class);
        click(root(refund), R.id.tv_confirm_submit);
        assertEquals("请选择退款场次", latestToast());
    }

    @Test
    public void balanceBelowTheAmountIsRefused() {
        signInAs("13800000002");
        OrderPayActivity pay = equityPackageBought();
        // The balance check needs the user info loaded, so it is waited for before the tap.
        waitFor("the user's balance", () -> pay.getUserInfoBean() != null);
        click(root(pay), R.id.tv_confirm_submit);
        assertEquals("申活账户余额不足", latestToast());
        // A balance below the amount stops at the toast, before any pay-password dialog opens.
        assertEquals(null, dialogView(pay, PayPwdDialog.class));
    }
}
