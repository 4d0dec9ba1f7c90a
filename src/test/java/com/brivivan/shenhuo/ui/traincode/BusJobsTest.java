/*
 * Drives the bus ride-code screens under Robolectric: the main activity's bus tab and its
 * fragment, then the pay-way, opening, real-name, password and travel-record activities. mainView
 * builds the main activity and stores its controller and instance in the two fields. busFragment,
 * rescind, backOnBusPage and the teardown all read those fields, so mainView has to run before any
 * of them. Shown codes are read back by decoding the QR bitmap with zxing, and signedCode also
 * checks their SM2 signature against the public key held in the fragment's view model. Frames stay
 * paused for each test, and await moves the main looper's clock in small steps while it polls, so
 * endless animations cannot hold the waits.
 */
package com.brivivan.shenhuo.ui.traincode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.ui.MainActivity;
import com.brivivan.shenhuo.ui.account.RechargeActivity;
import com.brivivan.shenhuo.ui.fragment.BusFragmentV2;
import com.brivivan.shenhuo.ui.login.LoginActivity;
import com.brivivan.shenhuo.ui.login.PrivacyPolicyActivity;
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity;
import com.brivivan.shenhuo.ui.my.AuthenticationActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.TipsDialog;
import com.google.zxing.ResultMetadataType;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import unnamed.MmkvExtKt;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bus ride code (the authorization prompt has no way in: nothing starts AuthoPromptActivity). */
public class BusJobsTest extends AppTest {

    /**
     * Set by mainView. The teardown skips closing the activity while this is still null.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /** The code's ripple animations repeat forever: frames wait for the clock instead of moving it. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Nothing of this test may reach the next one: the page's countdown stops with the page, and its 500 ms Timer that
     * closes the loading dialog fires now (AppTest then drops the sticky events).
     */
    @After
    public void leaveNothingBehind() throws Exception {
        // Walks the activity through the pause, stop and destroy order that the system uses, so
        // the page's countdown ends with it.
        if (mainController != null) mainController.pause().stop().destroy();
        // Real time is needed here because the Timer runs on its own thread and ignores the paused
        // looper clock. 600 ms covers its 500 ms delay, and the idle after it runs whatever the
        // timer posted to the main thread.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
    }

    /** waitFor, letting frames run too (20 ms of clock per round). */
    private static void await(String what, BooleanSupplier condition) {
        // Each round first advances the paused main looper by 20 ms, running the frames and
        // delayed tasks due in that span, and only then checks the condition. A change that a 2 s
        // timer makes therefore shows after about 2000 / 20 = 100 rounds.
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private View mainView() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        return main.getWindow().getDecorView();
    }

    /** The seed user taps the centre bus button and sees the ride code. */
    private View codeShown() {
        // The user is signed in before the main activity is built, so the bus tab opens on a
        // signed-in session.
        signIn();
        click(mainView(), R.id.tab_bus_img);
        View page = busPage();
        // The code is drawn some time after the page appears, so the test waits for a decodable
        // image rather than for the page alone.
        await("the ride code", () -> shownCode(page) != null);
        return page;
    }

    private View busPage() {
        // Both the fragment and its view are polled: the fragment is added after the tab tap is
        // handled, and getView stays null until its view is created.
        await("the bus page", () -> busFragment() != null && busFragment().getView() != null);
        return busFragment().getView();
    }

    private BusFragmentV2 busFragment() {
        // Returns the first BusFragmentV2 that the main activity's fragment manager holds, or null
        // before the bus tab has added one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof BusFragmentV2) return (BusFragmentV2) f;
        return null;
    }

    /** The bytes the shown QR code holds (as ISO-8859-1 text, as the app draws them), decoded with zxing; null while none is shown. */
    private static String shownCode(View page) {
        ImageView img = page.findViewById(R.id.train_code_show_img);
        // A hidden code block or an image without a bitmap gives null instead of a failure, so
        // callers can poll for a code or assert that none is shown.
        if (page.findViewById(R.id.bind_train_code_ll).getVisibility() != View.VISIBLE
                || !(img.getDrawable() instanceof BitmapDrawable)) return null;
        try {
            // zxing puts the raw bytes of byte-mode segments under BYTE_SEGMENTS, and only the
            // first segment is read here.
            List<?> bytes = (List<?>) readCode(((BitmapDrawable) img.getDrawable()).getBitmap())
                    .getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS);
            // ISO-8859-1 maps each byte to exactly one char and back, so the binary signature at
            // the end survives the round trip and signedCode can recover the exact bytes.
            return new String((byte[]) bytes.get(0), ISO_8859_1);
        } catch (Exception e) {
            // An image that is shown but cannot be decoded fails the test at once, instead of
            // reading as no code.
            throw new AssertionError("not a readable QR code", e);
        }
    }

    /**
     * The shown code, checked as the app lays it out: the stored code data, the generation time (yyyyMMddHHmmss), and
     * the SM2 signature (r, s) of both, which must verify against the pay_user_public_key the backend gave.
     */
    private String signedCode(View page) {
        String shown = shownCode(page);
        // The pattern is the stored data taken literally, then 14 digits starting with 20, then
        // exactly 64 characters of any kind. (?s) lets the dot match line breaks, which signature
        // bytes may contain. For example, 40 characters of data give 40 + 14 + 64 = 118 characters
        // in all.
        assertTrue("data, time, signature", shown.matches(Pattern.quote(mkv("BUS_CODE_DATA")) + "20\\d{12}(?s).{64}"));
        byte[] code = shown.getBytes(ISO_8859_1);
        // The last 64 bytes are the signature, r and s at 32 bytes each. Everything before them,
        // data plus time, is what was signed.
        int signed = code.length - 64;
        ECDomainParameters sm2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
        // The key is hex text of an encoded EC point, which decodePoint parses. It is taken from
        // the view model's latest pull result.
        String publicKey = busFragment().getMViewModel().getBusCodePullResult().getValue().getBar_code().getPay_user_public_key();
        // The plain encoding reads r and s as two fixed 32-byte halves rather than DER, which
        // matches the 64-byte tail. SM3 is the digest that SM2 signing uses.
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
        // false puts the signer in verify mode with the public key only. No user ID is given, so
        // BouncyCastle falls back to its default SM2 user ID.
        verifier.init(false, new ECPublicKeyParameters(sm2.getCurve().decodePoint(Hex.decode(publicKey)), sm2));
        verifier.update(code, 0, signed);
        assertTrue("the code's signature", verifier.verifySignature(Arrays.copyOfRange(code, signed, code.length)));
        return shown;
    }

    /** The next started activity of this class, skipping others; fails if there is none. */
    private static Intent started(Class<? extends Activity> cls) {
        // Intents that are skipped are consumed, so a later call can no longer find them.
        for (Intent i = nextStarted(); i != null; i = nextStarted())
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Shows the activity of the next started intent of this class, and closes it as the system would once it finishes. */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // The activity is built from the very intent the app started, so it sees the same extras.
        return Robolectric.buildActivity(cls, started(cls)).setup();
    }

    private static void closeWhenFinished(ActivityController<?> c) {
        // Finishing only marks the activity. The controller still has to pause, stop and destroy
        // it, which happens once the mark is seen.
        await(c.get().getClass().getSimpleName() + " to finish", () -> c.get().isFinishing());
        c.pause().stop().destroy();
    }

    private void backOnBusPage() {
        // Pausing and resuming the main activity makes the page run its resume work again, as it
        // would on returning from another screen.
        mainController.pause().resume();
    }

    /** Rescinding through the "更多" menu and its confirm dialog. */
    private void rescind(View page) {
        click(page, R.id.tool_bar_right_tv);
        // The menu is a PopupWindow, so its content is reached through the application shadow's
        // latest popup rather than through the activity's window.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.popup_close_tv);
        await("the rescind confirmation", () -> dialogView(main, ConfirmDialog.class) != null);
        View dialog = dialogView(main, ConfirmDialog.class);
        assertEquals("解约乘车码后，将无法继续刷码乘车，是否确认解约？", text(dialog, R.id.message_tv));
        click(dialog, R.id.confirm_tv);
        // The rescind counts as done only once the page shows the unsigned prompt.
        await("the signing prompt", () -> text(page, R.id.my_pay_wait_tv).equals("未签约支付方式"));
    }

    @Test
    public void busTabShowsTheRideCodeAsAQrCodeOfTheAppliedData() {
        View page = codeShown();
        assertTrue(shownCode(page).startsWith(mkv("BUS_CODE_DATA")));
        assertTrue(shownCode(page).startsWith("3100"));
        assertEquals("请将乘车码对准闸机扫码口", text(page, R.id.bus_tip_tv));
        assertEquals("申活账户(¥268.50)", text(page, R.id.train_code_account_tv));
    }

    @Test
    public void rideCodeRenewsWhenItsLifetimeEnds() {
        View page = codeShown();
        String first = mkv("BUS_CODE_DATA");
        // a code that lives 2 s and may be drawn only once more from the data it was built from
        MmkvExtKt.putMkvIntValue("BUS_CODE_EXPIRED_TIME", 2);
        // One below the allowed number of draws leaves exactly one draw. The final assertion
        // expects the renew to use it up and to restart the count at 1 on fresh data.
        MmkvExtKt.putMkvIntValue("BUS_HAVE_GEN_TIMES", MmkvExtKt.getMkvIntValue("BUS_GEN_TIMES") - 1);
        // Resuming makes the page start its timing again with the 2 s lifetime just stored.
        backOnBusPage();
        await("a renewed code", () -> !shownCode(page).startsWith(first));
        assertTrue(shownCode(page).startsWith(mkv("BUS_CODE_DATA")));
        assertEquals(1, MmkvExtKt.getMkvIntValue("BUS_HAVE_GEN_TIMES"));
    }

    @Test
    public void refreshPullsANewCodeOnceTheStoredDataExpires() {
        View page = codeShown();
        // first holds the whole signed text, while data holds only its stored prefix. A plain
        // redraw changes the former but keeps the latter.
        String first = signedCode(page), data = mkv("BUS_CODE_DATA");
        int drawn = MmkvExtKt.getMkvIntValue("BUS_HAVE_GEN_TIMES");
        click(page, R.id.train_code_refresh_ll);
        // While the data is still valid, a refresh only redraws: the draw count rises by one and
        // the signature over a new time differs.
        await("the code drawn again", () -> MmkvExtKt.getMkvIntValue("BUS_HAVE_GEN_TIMES") == drawn + 1);
        assertNotEquals(first, signedCode(page));
        // A system expiry time in the past makes the next refresh treat the stored data as
        // expired, so new data is pulled and the prefix changes.
        MmkvExtKt.putMkvStrValue("BUS_CODE_SYS_EXPIRED_TIME", "20200101000000");
        click(page, R.id.train_code_refresh_ll);
        await("a new code", () -> !shownCode(page).startsWith(data));
        assertTrue(shownCode(page).startsWith(mkv("BUS_CODE_DATA")));
    }

    @Test
    public void nfcOnAsksToTurnItOffAndShowsNoCode() {
        // getDefaultAdapter needs the NFC feature and the hardware flag in place before it returns
        // an adapter whose enabled state can be set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // NFC is already on before the page exists, so the page's first check finds it on.
        signIn();
        click(mainView(), R.id.tab_bus_img);
        View page = busPage();
        await("the NFC dialog", () -> dialogView(main, ConfirmDialog.class) != null);
        View dialog = dialogView(main, ConfirmDialog.class);
        assertEquals("请先关闭NFC，才能正常使用乘车码", text(dialog, R.id.message_tv));
        click(dialog, R.id.confirm_tv);
        // Confirming leads to the system NFC settings instead of into the app.
        assertEquals("android.settings.NFC_SETTINGS", nextStarted().getAction());
        settle();
        // While NFC is on, no code is drawn and no code data is stored.
        assertEquals(null, shownCode(page));
        assertEquals("", mkv("BUS_CODE_DATA"));
    }

    @Test
    public void cantEnterOrExitOpensTheHelpPage() {
        View page = codeShown();
        assertEquals(View.VISIBLE, page.findViewById(R.id.unable_exit_enter_tv).getVisibility());
        click(page, R.id.unable_exit_enter_tv);
        assertTrue(started(PrivacyPolicyActivity.class).getStringExtra("url").endsWith("/wap/bus/help"));
    }

    @Test
    public void rescindingEndsTheCodeAndAsksToSignAgain() {
        View page = codeShown();
        rescind(page);
        // Rescinding hides the whole code block, not just the image.
        assertEquals(View.GONE, page.findViewById(R.id.bind_train_code_ll).getVisibility());
        click(page, R.id.train_code_bind_tv);
        // The bind button on this page passes type 1 to the pay-way screen.
        assertEquals(1, started(BusCodeSetPayWayActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void signingAPayWayFromTheBusPageThenLowBalanceAsksToRecharge() {
        // This user has no pay way signed, so the page shows the signing prompt instead of a code.
        logIn(launch(LoginActivity.class), "13800000002");
        click(mainView(), R.id.bus_tab);
        View page = busPage();
        await("the signing prompt", () -> text(page, R.id.my_pay_wait_tv).equals("未签约支付方式"));
        click(page, R.id.train_code_bind_tv);
        ActivityController<BusCodeSetPayWayActivity> setPayWay = open(BusCodeSetPayWayActivity.class);
        click(setPayWay.get().getWindow().getDecorView(), R.id.pay_way_confirm_tv);
        await("signed", () -> "签约成功".equals(latestToast()));
        assertEquals("1", mkv("BUS_IS_PAY_WAY"));
        closeWhenFinished(setPayWay);
        backOnBusPage();
        // Once signed, the low-balance state replaces the prompt, and the same button then leads
        // to recharge.
        await("the low-balance state", () -> text(page, R.id.my_pay_wait_tv).equals("余额不足"));
        assertEquals("申活账户余额不足2.00元，请先充值", text(page, R.id.sign_show_tips_tv));
        click(page, R.id.train_code_bind_tv);
        // started fails unless RechargeActivity was launched, so the call is the assertion.
        started(RechargeActivity.class);
    }

    @Test
    public void openingTheRideCodeAfterSettingAPayWayShowsTheCode() {
        View page = codeShown();
        rescind(page);
        click(main.getWindow().getDecorView(), R.id.user_tab);
        // Visiting the user tab refreshes user info. The wait for the open flag to read 0 makes
        // the next bus tap start OpenTrainCodeActivity rather than show a code.
        await("user info refreshed", () -> mkv("USER_TRAIN_CODE_IS_OPEN").equals("0"));
        click(main.getWindow().getDecorView(), R.id.tab_bus_img);
        ActivityController<OpenTrainCodeActivity> open = open(OpenTrainCodeActivity.class);
        View root = open.get().getWindow().getDecorView();
        click(root, R.id.open_train_check);
        click(root, R.id.open_train_code_next_tv);
        await("the pay-way prompt", () -> dialogView(open.get(), ConfirmDialog.class) != null);
        assertEquals("请先设置支付方式", text(dialogView(open.get(), ConfirmDialog.class), R.id.message_tv));
        click(dialogView(open.get(), ConfirmDialog.class), R.id.confirm_tv);
        ActivityController<BusCodeSetPayWayActivity> setPayWay = open(BusCodeSetPayWayActivity.class);
        click(setPayWay.get().getWindow().getDecorView(), R.id.pay_way_confirm_tv);
        await("the pay way set", () -> "设置支付方式成功".equals(latestToast()));
        closeWhenFinished(setPayWay);
        // Next is tapped again after the pay way is set, and this time the opening screen
        // finishes.
        click(root, R.id.open_train_code_next_tv);
        closeWhenFinished(open);
        assertEquals("1", mkv("USER_TRAIN_CODE_IS_OPEN"));
        ViewPager2 pages = main.findViewById(R.id.vp);
        // Index 1 of the main pager is the bus page, where the finished flow lands.
        assertEquals(1, pages.getCurrentItem());
        backOnBusPage();
        await("the ride code", () -> shownCode(page) != null);
    }

    /** The bare user: agreement, then real name (done through real-name verification and the pay-way screen, which asks for a pay password), then pay password. */
    @Test
    public void openingTheRideCodeChecksAgreementRealNameAndPayPassword() {
        logIn(launch(LoginActivity.class), "13800000002");
        click(mainView(), R.id.tab_bus_img);
        OpenTrainCodeActivity open = open(OpenTrainCodeActivity.class).get();
        View root = open.getWindow().getDecorView();
        // Without the agreement ticked, next only shows a toast.
        click(root, R.id.open_train_code_next_tv);
        assertEquals("请勾选协议", latestToast());
        click(root, R.id.open_train_check);
        click(root, R.id.open_train_code_next_tv);
        assertEquals("您好，开通申活码需要您先完成实名认证", tipsShown(open, R.id.tips_confirm_tv));
        ActivityController<AuthenticationActivity> auth = open(AuthenticationActivity.class);
        View a = auth.get().getWindow().getDecorView();
        type(a, R.id.authe_name_et, "张三");
        type(a, R.id.authe_id_number_et, "110101199003071233");
        click(a, R.id.authen_confirm_tv);
        await("the pay-way prompt", () -> dialogView(auth.get(), ConfirmDialog.class) != null);
        assertFalse("the screen waits for the answer", auth.get().isFinishing());
        click(dialogView(auth.get(), ConfirmDialog.class), R.id.confirm_tv);
        ActivityController<BusCodeSetPayWayActivity> setPayWay = open(BusCodeSetPayWayActivity.class);
        click(setPayWay.get().getWindow().getDecorView(), R.id.pay_way_confirm_tv);
        await("the pay way set", () -> "设置支付方式成功".equals(latestToast()));
        // Setting the pay way here goes on to ask for a pay password, starting the password screen
        // with uiOfSetPwdType 2.
        assertEquals(2, started(SettingLoginPasswordActivity.class).getIntExtra("uiOfSetPwdType", 0));
        // The opening screen is still up. Next now stops at the pay-password tip, and the open
        // flag stays 0 because no password was set.
        click(root, R.id.open_train_code_next_tv);
        assertEquals("为了从您的申活账户扣款，请先设置支付密码", tipsShown(open, R.id.tips_confirm_tv));
        assertEquals(2, started(SettingLoginPasswordActivity.class).getIntExtra("uiOfSetPwdType", 0));
        assertEquals("0", mkv("USER_TRAIN_CODE_IS_OPEN"));
    }

    /** The text of the TipsDialog the activity shows; taps its button. */
    private static String tipsShown(FragmentActivity activity, int button) {
        await("a tips dialog", () -> dialogView(activity, TipsDialog.class) != null);
        View tips = dialogView(activity, TipsDialog.class);
        // The text is read before the tap, and the idle afterwards runs what the tap posted.
        String shown = text(tips, R.id.tips_content_tv);
        click(tips, button);
        ShadowLooper.idleMainLooper();
        return shown;
    }

    @Test
    public void travelRecordsListTheRides() {
        View page = codeShown();
        click(page, R.id.train_code_ride_record_rl);
        TravelRecordActivity records = open(TravelRecordActivity.class).get();
        RecyclerView list = records.findViewById(R.id.travel_record_list_rv);
        // The list fills only after its data arrives, so the test waits for a child before reading
        // the first row.
        await("a ride", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("人民广场 (进)", text(row, R.id.tv_new_station_name));
        assertEquals("陆家嘴 (出)  地铁2号线", text(row, R.id.tv_out_station_name));
        assertEquals("2024-01-02 08:30:00", text(row, R.id.tv_new_station_time));
        assertEquals("-0.00", text(row, R.id.tv_money));
    }
}
