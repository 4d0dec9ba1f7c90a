/*
 * Tests the recharge and order-payment flows down each pay way's path, plus a start gated on the
 * privacy dialog and the in-app updater, against the server that AppTest starts for each test. A
 * payment test either leaves PayUtil's default cashier, which ends in the toast "cashier not
 * available", or installs a lambda in PayUtil.testCashier. That lambda records the order JSON in
 * cashierOrder and answers with a chosen OrderInfo, and the @After hook clears both. From there
 * the test plays the outside party through a broadcast, onActivityResult, a WXEntryActivity intent
 * or a return link given to onNewIntent. It then checks the ConfirmDialog title or the next
 * started activity.
 */
package com.brivivan.shenhuo.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.ui.MainActivity;
import com.brivivan.shenhuo.ui.SplashActivity;
import com.brivivan.shenhuo.ui.account.RechargeActivity;
import com.brivivan.shenhuo.ui.account.RechargeResultActivity;
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity;
import com.brivivan.shenhuo.ui.membership.MemberShipActivity;
import com.brivivan.shenhuo.ui.venue.OrderPayActivity;
import com.brivivan.shenhuo.ui.venue.OrderPayResultActivity;
import com.brivivan.shenhuo.view.dialog.AppVersionUpdateDialog;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.MembershipPayDialog;
import com.brivivan.shenhuo.view.dialog.PaymentDialog;
import com.brivivan.shenhuo.view.dialog.PrivacyDialog;
import com.brivivan.shenhuo.wxapi.WXEntryActivity;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.service.DownloadService;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK-backed jobs (all but the bus QR code SDK). */
public class SdkJobsTest extends AppTest {

    /**
     * The order JSON last handed to the test cashier. It stays null until a payment reaches the
     * cashier, which is how the tests know the cashier ran.
     */
    private static String cashierOrder;

    /**
     * Test-side cashier in place of the stand-in: it accepts the order and answers with this OrderInfo, so the app goes
     * on to the pay SDK of the chosen way. It pays nothing: that is up to the pay SDK (or its stand-in) that follows.
     */
    private static void cashierAccepts(OrderInfo answer) {
        // Answers at once on the calling thread through listener.onSuccess, so the app moves on to
        // the chosen way's next step inside the same call.
        PayUtil.testCashier = (activity, orderJson, listener) -> {
            cashierOrder = orderJson;
            listener.onSuccess(answer);
        };
    }

    /**
     * testCashier is static and outlives the test. Without this reset, the next test would get the
     * previous test's answer.
     */
    @After
    public void standInCashierAgain() {
        PayUtil.testCashier = null;
        cashierOrder = null;
    }

    /** The title of the ConfirmDialog the activity showed last, or null. */
    private static String confirmTitle(FragmentActivity a) {
        View d = null;
        // Keeps the last matching fragment in the manager's list order, so with several
        // ConfirmDialogs added the title comes from the last one.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ConfirmDialog) d = f.getView();
        return d == null ? null : text(d, R.id.title_tv);
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Signed in, the recharge screen with an amount typed and a pay way picked; the recharge is sent. */
    private RechargeActivity recharge(int payWayRow) {
        // Signs in and launches a new RechargeActivity on every call, so each test starts from the
        // seed user on the fresh server of AppTest's @Before.
        signIn();
        RechargeActivity recharge = launch(RechargeActivity.class);
        settle();
        // The amount, 50, and the pay-way row are set before recharge_tv is pressed. The request
        // then runs on its own, and callers wait for its effect.
        type(root(recharge), R.id.recharge_money_et, "50");
        click(root(recharge), payWayRow);
        click(root(recharge), R.id.recharge_tv);
        return recharge;
    }

    @Test
    public void sandpayCashierAnswersUnpaid() {
        recharge(R.id.recharge_sand_rl);
        // With no test cashier installed, the path ends in this toast. No result screen opens, and
        // the stored balance keeps the seed value 268.50.
        waitFor("the cashier's answer", () -> "cashier not available".equals(latestToast()));
        assertNull("no result screen", nextStarted());
        assertEquals("268.50", mkv("USER_SHEN_HUO_ACCOUNT_BALANCE"));
    }

    @Test
    public void sandbaoPayIsAnsweredByTheSandbaoApp() throws Exception {
        // Only getSandTn is overridden; every other getter is inherited unchanged from OrderInfo.
        cashierAccepts(new OrderInfo() {
            @Override public String getSandTn() { return "TN0001"; }
        });
        RechargeActivity recharge = recharge(R.id.recharge_sand_rl);
        // On the first try no installed activity matches, so the app shows a ConfirmDialog with
        // the message checked below. Its single button is pressed before the retry.
        waitFor("the missing Sandbao app", () -> dialogView(recharge, ConfirmDialog.class) != null);
        assertTrue(cashierOrder.contains("mer_order_no"));
        View install = dialogView(recharge, ConfirmDialog.class);
        assertEquals("请先安装杉德宝", text(install, R.id.message_tv));
        click(install, R.id.single_btn);

        // Registers a launcher activity under the package that the asserts below expect, so the
        // second attempt has something to start.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName sandbao = new ComponentName("com.brivivan.sandbao", "com.brivivan.sandbao.MainActivity");
        pm.addActivityIfNotPresent(sandbao);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(sandbao, launcher);
        payAgain(recharge);
        Intent opened = awaitStarted("the Sandbao app");
        assertEquals("com.brivivan.sandbao", opened.getComponent().getPackageName());
        // The TN from the cashier's answer reaches the launch unchanged as the tn extra.
        assertEquals("TN0001", opened.getStringExtra("tn"));
        // respCode 0001 gives the title checked next and opens nothing. The retry answered with
        // 0000 then opens RechargeResultActivity.
        sandbaoAnswers("0001");
        assertEquals("用户取消支付", confirmTitle(recharge));

        payAgain(recharge);
        awaitStarted("the Sandbao app");
        sandbaoAnswers("0000");
        assertStarted(RechargeResultActivity.class, awaitStarted("the result screen"));
    }

    /** Taps "recharge" again, as a user would after reading the answer (the screen ignores taps within 0.5 s). */
    private static void payAgain(RechargeActivity recharge) throws InterruptedException {
        // The sleep is real time: 600 ms leaves 100 ms of margin over the guard.
        Thread.sleep(600);
        click(root(recharge), R.id.recharge_tv);
    }

    /** The Sandbao app's result broadcast. */
    private static void sandbaoAnswers(String respCode) {
        // setPackage limits the broadcast to the app's own receivers. The tn extra matches the one
        // the launch carried.
        app().sendBroadcast(new Intent("com.brivivan.sandbao.sps.broadcast").setPackage(app().getPackageName())
                .putExtra("respCode", respCode).putExtra("tn", "TN0001"));
        settle();
    }

    @Test
    public void unionPayIsCancelledThenPaid() throws Exception {
        // Only getTradeNo is overridden. Choosing recharge_yun_rl first ends in the cancel title
        // asserted below, with no screen started.
        cashierAccepts(new OrderInfo() {
            @Override public String getTradeNo() { return "UP0001"; }
        });
        RechargeActivity recharge = recharge(R.id.recharge_yun_rl);
        waitFor("UnionPay's answer", () -> confirmTitle(recharge) != null);
        assertEquals("用户取消支付", confirmTitle(recharge));
        assertNull(nextStarted());

        // the UnionPay control reporting a payment
        java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(recharge, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertStarted(RechargeResultActivity.class, awaitStarted("the result screen"));
    }

    /** What WeChat sends to WXEntryActivity when the mini program returns. */
    private static Intent fromWeChat(String extMsg) {
        // The reply is written into the Bundle by the SDK's own toBundle, so WXEntryActivity reads
        // it in the SDK's format.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://launchminiprogram";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The token key and the _mmessage_ extras present the intent as sent by package
        // com.tencent.mm. The checksum extra takes the value returned for those same content,
        // version and package values.
        return new Intent(app(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"));
    }

    @Test
    public void weChatMiniProgramAnswerReachesTheRechargeScreen() {
        cashierAccepts(new OrderInfo() {
            @Override public String getWxAppId() { return "wx0001"; }
            @Override public String getGhOriId() { return "gh_0001"; }
            @Override public String getPathUrl() { return "pages/pay?"; }
            @Override public String getTokenId() { return "TK1"; }
            @Override public String getMiniProgramType() { return "0"; }
        });
        RechargeActivity recharge = recharge(R.id.recharge_wechat_rl);
        // Waiting on cashierOrder makes sure the order reached the cashier before any reply is
        // sent. settle then lets the app act on the cashier's answer.
        waitFor("the cashier", () -> cashierOrder != null);
        settle();

        // extMsg 9999 leaves the recharge screen showing the failure title asserted next, with no
        // screen started.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("9999")).setup();
        settle();
        assertEquals("充值失败", confirmTitle(recharge));
        // With 0000 the entry activity finishes itself during setup, and the recharge screen then
        // opens RechargeResultActivity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("0000")).setup().get();
        assertTrue(entry.isFinishing());
        assertStarted(RechargeResultActivity.class, awaitStarted("the result screen"));
    }

    @Test
    public void alipayReturnLinkShowsThePayResult() {
        signIn();
        // showType travels as the string "0". The membership button and the dialog's single button
        // then lead to an OrderPayActivity intent.
        Intent buy = new Intent(app(), MemberShipActivity.class).putExtra("showType", "0");
        MemberShipActivity membership = launch(MemberShipActivity.class, buy);
        settle();
        click(root(membership), R.id.membership_go_cv);
        click(dialogView(membership, MembershipPayDialog.class), R.id.single_btn);
        Intent payIntent = awaitStarted("the pay screen");
        // Built here rather than through launch so the test keeps the controller for newIntent
        // below. It is therefore not in AppTest's list and is not ended by its @After.
        ActivityController<OrderPayActivity> controller = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup();
        OrderPayActivity pay = controller.get();
        settle();
        // sh_pay_rl opens the PaymentDialog. Picking pay_way_ali_rl changes the account label that
        // the pay screen shows.
        click(root(pay), R.id.sh_pay_rl);
        click(dialogView(pay, PaymentDialog.class), R.id.pay_way_ali_rl);
        assertEquals("支付宝", text(root(pay), R.id.tv_money_account));
        click(root(pay), R.id.tv_confirm_submit);
        // No test cashier is installed, so submitting ends in the same toast as
        // sandpayCashierAnswersUnpaid.
        waitFor("the cashier's answer", () -> "cashier not available".equals(latestToast()));

        // The return link arrives through onNewIntent on the same activity. payCode=3 gives the
        // failure title, and payCode=2 opens OrderPayResultActivity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shenhuo://pay/result?payCode=3")));
        settle();
        assertEquals("支付失败", confirmTitle(pay));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shenhuo://pay/result?payCode=2")));
        assertStarted(OrderPayResultActivity.class, awaitStarted("the result screen"));
    }

    @Test
    public void buglyStartsOnlyAfterPrivacyConsent() {
        // Cleared so the counts below cover only this test's CrashReport lines.
        ShadowLog.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Nothing is logged under CrashReport before the privacy dialog is answered.
        assertTrue(ShadowLog.getLogsForTag("CrashReport").isEmpty());
        View privacy = dialogView(splash, PrivacyDialog.class);
        click(privacy, R.id.btn_agree);
        // Agreeing produces exactly one CrashReport line.
        assertEquals(1, ShadowLog.getLogsForTag("CrashReport").size());
    }

    @Test
    public void appUpdaterDownloadsThePublishedPackage() throws Exception {
        // Sets the installed versionName to 0.9.0, below the V1.0.0 that the dialog then offers.
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        installed.versionName = "0.9.0";
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update dialog", () -> dialogView(main, AppVersionUpdateDialog.class) != null);
        View dialog = dialogView(main, AppVersionUpdateDialog.class);
        assertEquals("V1.0.0", text(dialog, R.id.update_version_name_tv));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_close_dialog_img).getVisibility());
        click(dialog, R.id.update_install_tv);

        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        UpdateConfig config = service.getParcelableExtra("app_update_config");
        assertEquals(server.baseUrl().replace("/api/", "/wap/") + "download/app.apk", config.getUrl());
        // Robolectric records started services without running them, so the service is created and
        // given start id 1 by hand. The installer intent follows from it.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        Intent install = awaitStarted("the installer");
        // The installer is an ACTION_VIEW intent typed as an Android package archive.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
