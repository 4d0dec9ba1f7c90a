/*
 * Drives the main screen under Robolectric against the stub server and checks where each home, My
 * and Orders entry leads, what address each life web page loads, and how the page's SandApp
 * JavaScript interface answers. Started activities are matched through startedIntent. It drains
 * nextStarted into the shared pending list and removes the first intent for the wanted class, so a
 * test can check each opened screen once, in the order it was opened. The pending list is cleared
 * before every test and is also used by ShellJobsTest. The page, home and grid helpers wait for
 * the fragment and the home index to be bound before any view is searched. find and tap then
 * locate views by the exact text they show.
 */
package com.brivivan.shenhuo.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.base.BaseJSInterface;
import com.brivivan.shenhuo.model.bean.H5PayBean;
import com.brivivan.shenhuo.model.bean.WebDataBean;
import com.brivivan.shenhuo.ui.MainActivity;
import com.brivivan.shenhuo.ui.account.SandLifeAccountActivity;
import com.brivivan.shenhuo.ui.account.SandLifePhoneChooseActivity;
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity;
import com.brivivan.shenhuo.ui.account.SandPerIdentityVerifiActivity;
import com.brivivan.shenhuo.ui.account.SmartPhyWebActivity;
import com.brivivan.shenhuo.ui.login.LoginActivity;
import com.brivivan.shenhuo.ui.login.SettingLoginPasswordActivity;
import com.brivivan.shenhuo.ui.membership.EquityDetailsActivity;
import com.brivivan.shenhuo.ui.membership.EquityOrderListActivity;
import com.brivivan.shenhuo.ui.membership.MemberInterestsActivity;
import com.brivivan.shenhuo.ui.my.ChannelNoPwdOpenActivity;
import com.brivivan.shenhuo.ui.my.ChannelNoPwdSetDetailActivity;
import com.brivivan.shenhuo.ui.scancode.ScanCodeActivity;
import com.brivivan.shenhuo.ui.venue.OrderPayActivity;
import com.brivivan.shenhuo.ui.venue.VenueBookingActivity;
import com.brivivan.shenhuo.ui.venue.VenueOrderListActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.jeremyliao.liveeventbus.LiveEventBus;
import org.junit.Before;
import org.junit.Test;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page, entry routing, life web pages, sand-life authorization, the SandApp bridge, My and Orders tabs. */
public class HomeJobsTest extends AppTest {

    // ---------------------------------------------------------------- helpers (also used by ShellJobsTest)

    /** Activities started and not yet looked at, oldest first (Robolectric hands out the newest first). */
    static final List<Intent> pending = new ArrayList<>();

    @Before
    public void forgetStarted() {
        // pending is static and shared with ShellJobsTest, so intents a previous test left unread
        // would otherwise match in this test's startedIntent calls.
        pending.clear();
    }

    /** The intent of the oldest started activity of this class not yet looked at, waiting for it. */
    static Intent startedIntent(Class<? extends Activity> cls) {
        // A one-element array lets the lambda, which may capture only effectively final locals,
        // hand the matched intent back out.
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to be started", () -> {
            // Every drained intent is inserted at the same index. Each later insert pushes the
            // earlier ones right, so a newest-first batch ends up in start order after what was
            // already pending. Example: A then B started arrive as B, A; B goes to `at`, then A to
            // `at`, leaving A, B.
            int at = pending.size();
            // nextStarted consumes each intent it returns, so all of them are kept here; intents
            // for other classes stay for later calls.
            for (Intent i; (i = nextStarted()) != null; ) pending.add(at, i);
            for (Intent i : pending)
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    // Removing the match means a second call for the same class waits for a newer
                    // start instead of returning this intent again.
                    pending.remove(found[0] = i);
                    return true;
                }
            // Returning false makes waitFor try again, draining whatever was started in the
            // meantime.
            return false;
        });
        return found[0];
    }

    /** Creates the next started activity of this class, as the system would. */
    static <T extends Activity> T started(Class<T> cls) {
        // The activity is built from the very intent the app started, so that intent's extras
        // reach it as they would on a device.
        return launch(cls, startedIntent(cls));
    }

    /** The view of the main page at this ViewPager2 position (0 home, 1 bus, 2 orders, 3 my). */
    static View page(MainActivity main, int position) {
        View[] v = new View[1];
        waitFor("page " + position, () -> {
            // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which
            // equals the position when item ids are left at their defaults.
            androidx.fragment.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("f" + position);
            // The fragment can exist before its view has been created, so the wait holds until
            // both are present.
            return f != null && (v[0] = f.getView()) != null;
        });
        return v[0];
    }

    /** The first view under root that shows exactly this text, or null. */
    static View find(View root, String text) {
        // The search is depth-first, with children in index order. contentEquals compares against
        // the CharSequence as shown, so only an exact match is found; a label with extra text
        // returns null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Taps the text's nearest clickable view, as a finger on it would. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Runs the work the click posted to the main looper, so a started activity or dialog is in
        // place before the caller checks for it.
        ShadowLooper.idleMainLooper();
    }

    static String loadedUrl(SandLifeWebActivity web) {
        // Robolectric's WebView shadow records the address passed to loadUrl without fetching
        // anything, so this is the page the activity asked for.
        return shadowOf(web.getMWebView()).getLastLoadedUrl();
    }

    static String lastJs(SandLifeWebActivity web) {
        // The last script passed to evaluateJavascript, which is how native code answers the page.
        return shadowOf(web.getMWebView()).getLastEvaluatedJavascript();
    }

    /** The wap page address the stand-in hands out for this path. */
    String wap(String path) {
        // Every "/api/" in the base address becomes "/wap/" before the path is appended. For
        // example, a base ending in /api/ with the path "venue" gives the same host ending in
        // /wap/venue.
        return server.baseUrl().replace("/api/", "/wap/") + path;
    }

    /** Main with its home page loaded. */
    static View home(MainActivity main) {
        View home = page(main, 0);
        // The brand TabLayout reaching five tabs is taken as the sign that the home index answer
        // has arrived and been bound.
        waitFor("home index", () -> ((TabLayout) home.findViewById(R.id.home_tab)).getTabCount() == 5);
        return home;
    }

    private View grid(MainActivity main) {
        return home(main).findViewById(R.id.home_grid_viewpager);
    }

    /** Signed in, taps the home grid's "生活服务" (type 3, need_token) and opens its page. */
    private SandLifeWebActivity lifeServicePage() {
        // Signing in has to come before Main is launched, so that the grid's click uses the stored
        // token.
        signIn();
        tap(grid(launch(MainActivity.class)), "生活服务");
        return started(SandLifeWebActivity.class);
    }

    private static BaseJSInterface sandApp(SandLifeWebActivity web) {
        // Fetches the object the activity registered with addJavascriptInterface under the name
        // "SandApp", so tests can call its methods as the page's script would.
        return (BaseJSInterface) shadowOf(web.getMWebView()).getJavascriptInterface("SandApp");
    }

    // ---------------------------------------------------------------- home page

    @Test
    public void homePageShowsBannersGridPackagesAndBrands() {
        MainActivity main = launch(MainActivity.class);
        View home = home(main);
        assertEquals("吃", ((TextView) ((TabLayout) home.findViewById(R.id.home_tab)).getTabAt(0).getCustomView()
                .findViewById(R.id.brand_title_tv)).getText().toString());
        // The upper tab row is built from the same index as the brand tabs and must also hold five
        // tabs.
        assertEquals(5, ((TabLayout) home.findViewById(R.id.home_tab_top)).getTabCount());
        View culture = find(home.findViewById(R.id.home_grid_viewpager), "文旅");
        // Assumes the grid item layout puts the icon first and the label beside it under the same
        // parent.
        ImageView icon = (ImageView) ((ViewGroup) culture.getParent()).getChildAt(0);
        // The icon is loaded asynchronously, so the test waits for the drawable rather than
        // checking it at once.
        waitFor("the grid's icon", () -> icon.getDrawable() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.girdle_view).getVisibility());
        assertNotNull(find(home.findViewById(R.id.equity_package_rv), "周末欢乐礼包"));
        assertNotNull(find(home.findViewById(R.id.home_chwl_rv), "本帮菜馆"));

        // A post on the "bus_train_code_close" bus must reach Main's observer. The looper is idled
        // so that the observer runs and the ConfirmDialog exists before its message is read.
        LiveEventBus.get("bus_train_code_close", Boolean.class).post(true);
        ShadowLooper.idleMainLooper();
        assertEquals("关闭功能成功", text(dialogView(main, ConfirmDialog.class), R.id.message_tv));
    }

    // ---------------------------------------------------------------- entry routing

    @Test
    public void homeEntriesRouteToTheirScreens() {
        signIn();
        MainActivity main = launch(MainActivity.class);
        View home = home(main);
        tap(home.findViewById(R.id.home_grid_viewpager), "会员权益");
        // Here only the start of the screen is checked; the intent's extras are not inspected.
        startedIntent(MemberInterestsActivity.class);
        // The banner's first child wraps a RecyclerView slider, and its first child is the first
        // banner item.
        RecyclerView slider = (RecyclerView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_view)).getChildAt(0)).getChildAt(0);
        slider.getChildAt(0).performClick();
        startedIntent(VenueBookingActivity.class);
        ((RecyclerView) home.findViewById(R.id.equity_package_rv)).getChildAt(0).performClick();
        // String.valueOf lets the check pass whether packageId was put as a number or as a string.
        assertEquals("1", String.valueOf(startedIntent(EquityDetailsActivity.class).getExtras().get("packageId")));
    }

    // ---------------------------------------------------------------- life web pages

    @Test
    public void lifePagesOpenWithTheTokenAndUserKey() {
        signIn();
        View grid = grid(launch(MainActivity.class));
        tap(grid, "生活服务");
        SandLifeWebActivity web = started(SandLifeWebActivity.class);
        String url = loadedUrl(web);
        // The token query parameter must equal the stored access token. The url must not end in
        // "=", which means user_key carries a value.
        assertTrue(url, url.startsWith(wap("life/service?token=" + mkv("ACCESS_TOKEN") + "&user_key=")) && !url.endsWith("="));
        assertTrue(web.getMWebView().getSettings().getUserAgentString().endsWith(" app/shenlife/Android"));
        tap(grid, "文旅");
        String culture = loadedUrl(started(SandLifeWebActivity.class));
        // This page's address begins with user_key and has no token parameter, unlike the life
        // service page.
        assertTrue(culture, culture.startsWith(wap("life/culture?user_key=")) && !culture.endsWith("="));
    }

    @Test
    public void otherWebPagesAskForSignInOrOpenTheirData() {
        MainActivity main = launch(MainActivity.class);
        // Signed out, goPage must send the user to login instead of opening the page.
        SmartPhyWebActivity.Companion.goPage(main.getSupportFragmentManager(), new WebDataBean("场馆", wap("venue"), 2, "", "2", "", ""));
        startedIntent(LoginActivity.class);
        // The remaining starts are appended in any order, because they are only checked for the
        // absence of the web activity.
        for (Intent i; (i = nextStarted()) != null; ) pending.add(i);
        for (Intent i : pending) assertNotEquals(SmartPhyWebActivity.class.getName(), i.getComponent().getClassName());
        signIn();
        // Once signed in, the same kind of call opens the page, and the page loads the bean's
        // address exactly.
        SandPerIdentityVerifiActivity.Companion.goPage(main.getSupportFragmentManager(), new WebDataBean("实名认证", wap("identity"), 2, "", "2", "", ""));
        SandPerIdentityVerifiActivity web = started(SandPerIdentityVerifiActivity.class);
        assertEquals(wap("identity"), shadowOf(web.getMWebView()).getLastLoadedUrl());
    }

    @Test
    public void nearbyPageWithoutLocationPermissionIsRefused() {
        signIn();
        MainActivity main = launch(MainActivity.class);
        // AndPermission asks through its bridge service and activity (another process on a device)
        Intent bridge = new Intent(app().getPackageName() + ".andpermission.bridge").setPackage(app().getPackageName());
        // Resolves the bridge service from the app's own manifest, so the binding below uses the
        // component name the library will ask for.
        ServiceInfo declared = app().getPackageManager().resolveService(bridge, 0).serviceInfo;   // as the app's manifest declares it
        // Routes bindService for the bridge intent to a real BridgeService binder, so that the
        // permission request can go on inside the test process.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bridge, new ComponentName(app(), declared.name),
                Robolectric.setupService(BridgeService.class).onBind(bridge));
        // The location permissions were never granted, so tapping the entry first shows the
        // explanation dialog.
        tap(grid(main), "附近商家");
        assertEquals("为了能够更好的为您推荐附近商家，需要访问您的定位，存储权限以及手机状态",
                text(dialogView(main, ConfirmDialog.class), R.id.message_only_tv));
        confirmDialog(main);
        BridgeActivity ask = started(BridgeActivity.class);
        // Empty permission and result arrays mean that nothing was granted.
        ask.onRequestPermissionsResult(1, new String[0], new int[0]);  // the user refuses
        waitFor("the refusal", () -> "因定位，存储权限以及手机状态权限被禁止，暂时无法使用生活页".equals(latestToast()));
        // After the refusal has been handled, no start of the web activity may follow.
        settle();
        for (Intent i; (i = nextStarted()) != null; ) assertNotEquals(SandLifeWebActivity.class.getName(), String.valueOf(i.getComponent()));
    }

    @Test
    public void nearbyPageOpensAtTheAMapFix() {
        signIn();
        // Granting every permission the entry asks for skips the explanation's permission step,
        // and enabling GPS lets the location client receive fixes.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = launch(MainActivity.class);
        tap(grid(main), "附近商家");
        confirmDialog(main);
        Intent[] page = new Intent[1];
        // A fresh fix is pushed on every poll, because the location SDK may begin listening only
        // after its own delayed start; a single early fix could be missed.
        waitFor("the page after the fix", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the SDK's own delays on the main thread
            Location fix = new Location(LocationManager.GPS_PROVIDER);   // the satellites' fix, given to the SDK
            fix.setLatitude(30.5);
            fix.setLongitude(114.3);
            fix.setAccuracy(5);
            // Each fix carries the current wall-clock and elapsed-realtime times, as a live fix
            // would.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            // Only the most recent web activity start found is kept.
            for (Intent i; (i = nextStarted()) != null; )
                if (SandLifeWebActivity.class.getName().equals(i.getComponent().getClassName())) page[0] = i;
            return page[0] != null;
        });
        // The coordinates are read from the WebDataBean handed over in the "data" extra, not from
        // a loaded address.
        Uri url = Uri.parse(((WebDataBean) page[0].getExtras().get("data")).getWebUrl());
        // AMap hands out China's map datum, a few hundred metres off the satellites' one
        assertEquals(30.5, Double.parseDouble(url.getQueryParameter("lat")), 0.01);
        assertEquals(114.3, Double.parseDouble(url.getQueryParameter("lng")), 0.01);
        assertEquals("shanghai", url.getQueryParameter("city"));
        // No sand-life key has been stored in this test, so user_key is present but empty.
        assertEquals("", url.getQueryParameter("user_key"));
    }

    // ---------------------------------------------------------------- sand-life authorization

    @Test
    public void orangeAuthorizationStoresTheKeyAndOpensThePage() {
        signIn();
        tap(grid(launch(MainActivity.class)), "悦橙");
        click(root(started(SandLifeAccountActivity.class)), R.id.tv_confirm_authorization);
        SandLifePhoneChooseActivity choose = started(SandLifePhoneChooseActivity.class);
        RecyclerView phones = choose.findViewById(R.id.rv_phone);
        // The list of accounts comes from the server, so the test waits for exactly one row before
        // looking for the phone.
        waitFor("the accounts", () -> phones.getAdapter().getItemCount() == 1);
        assertNotNull(find(phones, PHONE));
        click(root(choose), R.id.tv_confirm_authorization);
        SandLifeWebActivity web = started(SandLifeWebActivity.class);
        String key = mkv("LIFE_SAND_WEB_KEY");
        // The stored key must be 32 characters long. The page address must be the orange path with
        // exactly that key.
        assertTrue(key.length() == 32);
        assertEquals(wap("life/orange?user_key=" + key), loadedUrl(web));
    }

    @Test
    public void noOrangeAccountIsRefused() {
        LoginActivity login = launch(LoginActivity.class);
        // Signs in with an account for which the server returns no orange account.
        logIn(login, "13800000002");
        tap(grid(launch(MainActivity.class)), "悦橙");
        click(root(started(SandLifeAccountActivity.class)), R.id.tv_confirm_authorization);
        SandLifePhoneChooseActivity choose = started(SandLifePhoneChooseActivity.class);
        // Lets the account request finish before confirming, so that the refusal reflects the
        // empty answer.
        settle();
        click(root(choose), R.id.tv_confirm_authorization);
        assertEquals("未查到您的悦橙授权账号，请您稍后再试", latestToast());
        // The refusal leaves no key stored.
        assertEquals("", mkv("LIFE_SAND_WEB_KEY"));
    }

    // ---------------------------------------------------------------- H5 SandApp bridge

    @Test
    public void bridgeOpensPayAndPasswordFreeScreensAndCloses() {
        SandLifeWebActivity web = lifeServicePage();
        BaseJSInterface sandApp = sandApp(web);
        // The JSON is the page's order. With type "3" it must open the pay screen with payScene
        // "2" and hand the order over as a parcelable H5PayBean.
        sandApp.jsCallNativePayTn("{\"orderId\":\"L1\",\"orderMoney\":\"10.00\",\"payMoney\":\"9.00\",\"orderListUrl\":\"" + wap("life/orders") + "\",\"type\":\"3\"}");
        // The bridge's work reaches the activity only after the main looper runs, so the looper is
        // idled after every call.
        ShadowLooper.idleMainLooper();
        Intent pay = startedIntent(OrderPayActivity.class);
        assertEquals("2", pay.getStringExtra("payScene"));
        assertEquals("L1", ((H5PayBean) pay.getParcelableExtra("h5payBean")).getOrderId());
        // A smart-sports order must open the same pay screen with payScene "7".
        sandApp.jsCallSmartSportsPayTn("{\"orderId\":\"S1\",\"payMoney\":\"20.00\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("7", startedIntent(OrderPayActivity.class).getStringExtra("payScene"));
        // With "on", the detail screen opens with the merchant id. With "off", the open screen
        // opens with the channel type.
        sandApp.jsCallNativeSecretFreeSet("M0001", "HM", "on", "200.00", "1000.00");
        ShadowLooper.idleMainLooper();
        assertEquals("M0001", startedIntent(ChannelNoPwdSetDetailActivity.class).getStringExtra("mid"));
        sandApp.jsCallNativeSecretFreeSet("M0002", "QJ", "off", "", "");
        ShadowLooper.idleMainLooper();
        assertEquals("QJ", startedIntent(ChannelNoPwdOpenActivity.class).getStringExtra("type"));
        // Closing from the page must finish the web activity itself.
        sandApp.jsCallNativeCloseWebView();
        ShadowLooper.idleMainLooper();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPayWithoutPayPasswordAsksToSetIt() {
        LoginActivity login = launch(LoginActivity.class);
        // Signs in with an account that has no pay password, so the page's pay call is stopped at
        // the dialog.
        logIn(login, "13800000002");
        tap(grid(launch(MainActivity.class)), "生活服务");
        SandLifeWebActivity web = started(SandLifeWebActivity.class);
        sandApp(web).jsCallNativePayTn("{\"orderId\":\"L1\",\"payMoney\":\"9.00\",\"orderListUrl\":\"" + wap("life/orders") + "\",\"type\":\"1\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("请先设置支付密码", text(dialogView(web, ConfirmDialog.class), R.id.message_tv));
        confirmDialog(web);
        // Confirming the dialog opens the password screen in mode 1. The web view has meanwhile
        // moved to the order list address given in the JSON.
        assertEquals(1, startedIntent(SettingLoginPasswordActivity.class).getIntExtra("uiOfSetPwdType", -1));
        assertEquals(wap("life/orders"), loadedUrl(web));
    }

    @Test
    public void bridgeScanHandsTheQrCodeToThePage() throws Exception {
        SandLifeWebActivity web = lifeServicePage();
        // Camera and storage are granted up front, so the dialog confirmed below is the only step
        // before the scanner opens.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The camera is primed with a QR image before the scan is asked for.
        pointCamera("SHOP-42", BarcodeFormat.QR_CODE);
        sandApp(web).jsCallNativeScanQR();
        ShadowLooper.idleMainLooper();
        confirmDialog(web);
        scanFor(web, startedIntent(ScanCodeActivity.class));
        // The decoded text is passed back by calling the page's invokeH5ByNativeScanQR with the
        // text as a quoted string.
        assertEquals("invokeH5ByNativeScanQR(\"SHOP-42\")", lastJs(web));
        assertTrue("one scanner a tap", pending.isEmpty() && nextStarted() == null);

        // A CODE_128 barcode is decoded but refused, and nothing is sent to the page.
        pointCamera("6901234567892", BarcodeFormat.CODE_128);
        sandApp(web).jsCallNativeScanQR();
        ShadowLooper.idleMainLooper();
        confirmDialog(web);
        scanFor(web, startedIntent(ScanCodeActivity.class));
        assertEquals("您扫描的非二维码", latestToast());
    }

    @Test
    public void pageGeolocationRequestIsAnswered() {
        SandLifeWebActivity web = lifeServicePage();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        String[] answer = new String[1];
        // The prompt is called directly with a callback that records the origin, the allow flag
        // and the retain flag it receives.
        shadowOf(web.getMWebView()).getWebChromeClient().onGeolocationPermissionsShowPrompt(wap(""),
                (origin, allow, retain) -> answer[0] = origin + " " + allow + " " + retain);
        ShadowLooper.idleMainLooper();
        confirmDialog(web);
        // After confirming, the page's origin is allowed for this request only, since retain is
        // false.
        assertEquals(wap("") + " true false", answer[0]);
    }

    @Test
    public void bridgeLoginHandsTheNewTokenToThePage() {
        SandLifeWebActivity web = lifeServicePage();
        sandApp(web).toAppLogin();
        ShadowLooper.idleMainLooper();
        Intent intent = startedIntent(LoginActivity.class);
        // Login is started with comeFrom "0". Passing the same intent on below keeps that value
        // for the login screen.
        assertEquals("0", intent.getStringExtra("comeFrom"));
        String before = mkv("ACCESS_TOKEN");
        logIn(launch(LoginActivity.class, intent), PHONE);
        // The page may only be told after the stored token has changed. The script must carry the
        // new token.
        waitFor("the new token", () -> !before.equals(mkv("ACCESS_TOKEN")));
        waitFor("the page told", () -> ("appLoginReloadCallBack(\"" + mkv("ACCESS_TOKEN") + "\")").equals(lastJs(web)));
    }

    // ---------------------------------------------------------------- My tab, Orders tab

    @Test
    public void myTabShowsTheUserAndOpensCouponsAndContact() {
        signIn();
        MainActivity main = launch(MainActivity.class);
        // The contact dialog shows the hotline from the app config, so the config must be stored
        // before the My tab is used.
        waitFor("app config", () -> !"".equals(unnamed.SpHelperKt.getSpValue(app(), "customer_service_phone", "")));
        click(root(main), R.id.user_tab);
        View my = page(main, 3);
        // The header is filled asynchronously. The phone is masked to keep its first three and
        // last four digits.
        waitFor("the header", () -> "138****0001".equals(text(my, R.id.my_phone_tv)));
        assertEquals("张*", text(my, R.id.my_name_tv));
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_shenhuo_account_rl).getVisibility());
        assertEquals("268.50", text(my, R.id.my_account_money_tv));
        click(my, R.id.my_contact_us_tv);
        assertEquals("客服热线 021-60000000", text(dialogView(main, ConfirmDialog.class), R.id.message_only_tv));
        click(my, R.id.my_coupon_tv);
        String url = loadedUrl(started(SandLifeWebActivity.class));
        // The coupon entry opens the life page at path 7 with a non-empty user_key.
        assertTrue(url, url.startsWith(wap("life/7?user_key=")) && !url.endsWith("="));
    }

    @Test
    public void myTabHidesTheBalanceOfAnAccountNotOpen() {
        signInAs("13800000004");
        MainActivity main = launch(MainActivity.class);
        click(root(main), R.id.user_tab);
        View my = page(main, 3);
        // The account row is hidden only after the stored open flag reads "0".
        waitFor("the account row hidden", () -> "0".equals(mkv("USER_SHEN_HUO_ACCOUNT_IS_OPEN"))
                && my.findViewById(R.id.my_shenhuo_account_rl).getVisibility() == View.GONE);
    }

    @Test
    public void ordersTabOpensEachOrderList() {
        signIn();
        MainActivity main = launch(MainActivity.class);
        click(root(main), R.id.order_tab);
        View orders = page(main, 2);
        click(orders, R.id.order_culture_rl);
        // Each life order list is a web page at its own numbered path. Equity and venue orders
        // open native list screens.
        assertTrue(loadedUrl(started(SandLifeWebActivity.class)).startsWith(wap("life/4?user_key=")));
        click(orders, R.id.order_smart_sport_rl);
        assertTrue(loadedUrl(started(SandLifeWebActivity.class)).startsWith(wap("life/6?user_key=")));
        click(orders, R.id.order_equity_rl);
        startedIntent(EquityOrderListActivity.class);
        click(orders, R.id.order_venue_rl);
        startedIntent(VenueOrderListActivity.class);
    }
}
