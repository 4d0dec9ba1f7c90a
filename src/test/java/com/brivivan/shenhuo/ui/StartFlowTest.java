/*
 * Robolectric tests of the launch path, from the privacy notice on SplashActivity through
 * WelcomeActivity to the tabs of MainActivity. Each test gets a stub server that is started before
 * it and stopped after it. Tests that begin past the splash screen call agreedAndInitialised
 * first. Each test then drives real views by clicking them and idling the main looper, and finally
 * checks the next started intent, finishing state, a stored preference or the current ViewPager2
 * page.
 */
package com.brivivan.shenhuo.ui;

import android.content.Intent;
import androidx.viewpager2.widget.ViewPager2;
import com.brivivan.shenhuo.App;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.view.dialog.PrivacyDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stub.server.StubServer;

import java.util.concurrent.TimeUnit;

import static com.brivivan.shenhuo.AppTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start flow, the welcome pages, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Set by startServer and stopped by stopServer, so every test runs against its own stub
     * server.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = AppTest.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What SplashActivity does once the privacy notice is agreed to, before any later screen. */
    private static void agreedAndInitialised() {
        // Tests that launch WelcomeActivity or MainActivity directly skip the splash screen, so
        // they make this call first.
        App.instance.initSDK();
    }

    private static PrivacyDialog privacyDialogOf(SplashActivity splash) {
        // Runs the main looper for 100 ms so the dialog the splash shows after setup is attached
        // before it is looked up by its tag.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        PrivacyDialog dialog = (PrivacyDialog) splash.getSupportFragmentManager().findFragmentByTag("SplashActivity");
        assertNotNull("a fresh install shows the privacy dialog", dialog);
        return dialog;
    }

    @Test
    public void freshInstallAgreeingToPrivacyOpensTheWelcomePages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The agree button lives inside the dialog's own view, not the activity's, so it is found
        // through requireView.
        privacyDialogOf(splash).requireView().findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingPrivacyFinishesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        privacyDialogOf(splash).requireView().findViewById(R.id.tv_disagree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // The splash must finish without starting any other screen; a null next intent shows that
        // nothing was launched.
        assertEquals(null, nextStarted());
    }

    @Test
    public void skippingTheWelcomePagesOpensMainAndIsNotShownAgain() {
        agreedAndInitialised();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.tv_welcome_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Reads the flag with a default of true, so the assertion passes only if skipping actually
        // wrote false.
        assertFalse((Boolean) unnamed.SpHelperKt.getSpValue(welcome, "IS_FIRST_ENTER", true));
    }

    @Test
    public void mainTabsSwitchPages() {
        agreedAndInitialised();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager2 pages = main.findViewById(R.id.vp);
        assertEquals(0, pages.getCurrentItem());
        main.findViewById(R.id.order_tab).performClick();
        ShadowLooper.idleMainLooper();
        // The order tab maps to page 2 and the user tab to page 3; page 1 is not reached by any of
        // these clicks.
        assertEquals(2, pages.getCurrentItem());
        main.findViewById(R.id.user_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pages.getCurrentItem());
        main.findViewById(R.id.home_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pages.getCurrentItem());
    }
}
