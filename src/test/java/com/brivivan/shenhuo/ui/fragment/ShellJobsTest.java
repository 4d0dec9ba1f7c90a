/*
 * Checks the app shell against the stub server. It covers the path from splash through the ad to
 * Main, storage of the app config, routing from the bottom tabs and the centre bus button, leaving
 * on back, the user-info refresh on a bus event, and the loading dialog. Started screens are
 * matched with HomeJobsTest's static helpers, which share its pending list.
 */
package com.brivivan.shenhuo.ui.fragment;

import android.view.KeyEvent;
import androidx.viewpager2.widget.ViewPager2;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.common.ProgressDialogFragment;
import com.brivivan.shenhuo.ui.AdvertisementActivity;
import com.brivivan.shenhuo.ui.MainActivity;
import com.brivivan.shenhuo.ui.SplashActivity;
import com.brivivan.shenhuo.ui.account.SandLifeWebActivity;
import com.brivivan.shenhuo.ui.login.LoginActivity;
import com.brivivan.shenhuo.ui.my.AboutUsActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static com.brivivan.shenhuo.ui.fragment.HomeJobsTest.loadedUrl;
import static com.brivivan.shenhuo.ui.fragment.HomeJobsTest.started;
import static com.brivivan.shenhuo.ui.fragment.HomeJobsTest.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.SpHelperKt.getSpValue;
import static unnamed.SpHelperKt.putSpValue;

/** The shell: splash ad, app config, version check, business tab / centre bus button / back, user-info refresh. */
public class ShellJobsTest extends AppTest {

    @Before
    public void forgetStarted() {
        // HomeJobsTest's @Before does not run for this class, and the shared static list may still
        // hold intents from another test.
        HomeJobsTest.pending.clear();
    }

    /** A later start (privacy agreed, welcome pages seen): the splash asks for the ad and opens it. */
    private static AdvertisementActivity adFromSplash() {
        // Both flags mark the privacy terms as agreed and the welcome pages as seen, so the splash
        // goes straight to asking for the ad.
        putSpValue(app(), "isNotAgreePrivacy", false);
        putSpValue(app(), "IS_FIRST_ENTER", false);
        launch(SplashActivity.class);
        // Advances the main looper clock by 100 ms and runs what becomes due, letting the splash's
        // delayed step start the ad screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return started(AdvertisementActivity.class);
    }

    private static void awaitAppConfig() {
        // The config counts as stored once the hotline saved from it matches the seeded value.
        waitFor("the app config", () -> "021-60000000".equals(getSpValue(app(), "customer_service_phone", "")));
    }

    private static void back(MainActivity main) {
        // Back is delivered as a key-up event to onKeyUp, which is where MainActivity handles it.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // ---------------------------------------------------------------- splash ad

    @Test
    public void splashAdCountsDownThenOpensMain() {
        AdvertisementActivity ad = adFromSplash();
        // The skip label counts down from 3s to 1s. Once it does, Main must be started and the ad
        // finished.
        waitFor("the countdown", () -> text(root(ad), R.id.tv_ad_skip).matches("[1-3]s跳过"));
        startedIntent(MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsPageOverMain() {
        signIn();
        AdvertisementActivity ad = adFromSplash();
        click(root(ad), R.id.ad_image);
        startedIntent(MainActivity.class);
        // The ad's page opens above Main with user_key present but empty.
        assertEquals(server.baseUrl().replace("/api/", "/wap/") + "page/ad?user_key=", loadedUrl(started(SandLifeWebActivity.class)));
    }

    @Test
    public void tappingABusAdShowsTheBusTab() throws Exception {
        // The server is restarted with a copied seed in which the ad's entry is replaced. The
        // replace has to match the seed text exactly, or the seed stays unchanged.
        server.stop();   // the backend again, its ad a bus one (type 1, app_type "1")
        String seed = Files.readString(Path.of("stubs/server/seed.json"))
                .replace("\"link_url\": \"/wap/page/ad\", \"type\": 5, \"app_type\": \"\"", "\"link_url\": \"\", \"type\": 1, \"app_type\": \"1\"");
        // startServer reads the seed path from this property. Clearing it in finally keeps later
        // servers on the default seed, even if the start fails.
        System.setProperty("stub.server.seed", Files.writeString(Files.createTempFile("seed", ".json"), seed).toString());
        try {
            server = startServer();
        } finally {
            System.clearProperty("stub.server.seed");
        }
        signIn();
        AdvertisementActivity ad = adFromSplash();
        click(root(ad), R.id.ad_image);
        MainActivity main = started(MainActivity.class);
        assertTrue(ad.isFinishing());
        // Position 1 of the ViewPager2 is the bus page.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.vp)).getCurrentItem());
    }

    // ---------------------------------------------------------------- app config, business tab

    @Test
    public void appConfigIsStoredAndTheBusinessTabOpensItsPage() {
        signIn();
        MainActivity main = launch(MainActivity.class);
        awaitAppConfig();
        assertEquals("请将乘车码对准闸机扫码口", getSpValue(app(), "bus_code_config", ""));
        click(root(main), R.id.businesse_tab);
        String url = loadedUrl(started(SandLifeWebActivity.class));
        // The business tab's page carries the city and the latitude as query parameters.
        assertTrue(url, url.startsWith(server.baseUrl().replace("/api/", "/wap/") + "page/business?city=shanghai&lat="));
    }

    // ---------------------------------------------------------------- centre bus button and back

    @Test
    public void busButtonNeedsLoginThenShowsTheBusTabAndBackLeaves() {
        MainActivity main = launch(MainActivity.class);
        click(root(main), R.id.tab_bus_img);
        // Signed out, the bus button leads to login and the page stays where it was.
        startedIntent(LoginActivity.class);
        signIn();
        // no looper idling from here on: the bus page's endless ripple animation would never let it end
        main.findViewById(R.id.tab_bus_img).performClick();
        ViewPager2 pages = main.findViewById(R.id.vp);
        assertEquals(1, pages.getCurrentItem());
        // The first back from the bus page returns to home. The second back only warns with a
        // toast. The third back finishes Main.
        back(main);
        assertEquals(0, pages.getCurrentItem());
        back(main);
        assertEquals("再按一次退出", latestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- background user-info refresh

    @Test
    public void userInfoIsRefreshedOnTheBusEvent() {
        signIn();
        launch(MainActivity.class);
        settle();
        // Blanking both values means that their return proves the event caused a fresh user-info
        // fetch.
        unnamed.MmkvExtKt.putMkvStrValue("USER_SHEN_HUO_ACCOUNT_BALANCE", "");
        unnamed.MmkvExtKt.putMkvStrValue("USER_NAME", "");
        LiveEventBus.get("update_user_info", Boolean.class).post(true);
        waitFor("the user info", () -> "268.50".equals(mkv("USER_SHEN_HUO_ACCOUNT_BALANCE")));
        assertEquals("张三", mkv("USER_NAME"));
    }

    // ---------------------------------------------------------------- the loading dialog every screen shows

    @Test
    public void aLoadingDialogAskedForAgainStaysShown() {
        AboutUsActivity screen = launch(AboutUsActivity.class);
        screen.showProgressDialog(R.string.loading);
        ShadowLooper.idleMainLooper();
        // A second request while the dialog is already showing must leave the dialog on screen.
        screen.showProgressDialog(R.string.loading);
        ShadowLooper.idleMainLooper();
        assertTrue(dialogView(screen, ProgressDialogFragment.class) != null);
    }
}
