package com.brivivan.shenhuo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.brivivan.shenhuo.ui.login.LoginActivity;
import com.brivivan.shenhuo.ui.scancode.ScanCodeActivity;
import com.brivivan.shenhuo.ui.venue.OrderPayActivity;
import com.brivivan.shenhuo.ui.venue.OrderPayResultActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.PayPwdDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;
import unnamed.MmkvExtKt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in with the app pointed at it, and the app past its privacy notice
 * (SplashActivity calls App.initSDK() once the user agrees). Seed user: 13800000001 / abc12345, pay password 135790.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";
    public static final String PAY_PASSWORD = "135790";

    private static int port;

    static {
        // No test reaches beyond this machine (the AMap SDK calls its own servers): every other address goes to a
        // closed local port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return List.of("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) { }
        });
    }

    protected StubServer server;

    /**
     * A fresh backend stand-in for each test, always on the same port: the app's Retrofit client is a singleton that
     * keeps the base URL it was first built with.
     */
    public static StubServer startServer() {
        StubServer server = StubServer.start(port);
        port = java.net.URI.create(server.baseUrl()).getPort();
        server.applyAppSettings();
        return server;
    }

    @Before
    public void startServerAndApp() {
        server = startServer();
        App.instance.initSDK();
    }

    /** Activities this test launched. Robolectric keeps them past the test, and with them their observers on the app's
     *  static event bus: each test ends them, as the system would, and drops the bus's sticky events (select_bus_tab). */
    private static final java.util.List<ActivityController<? extends Activity>> launched = new java.util.ArrayList<>();

    @After
    public void endActivitiesAndStopServer() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = launched.get(i);
            Lifecycle.State state = c.get() instanceof LifecycleOwner
                    ? ((LifecycleOwner) c.get()).getLifecycle().getCurrentState() : Lifecycle.State.RESUMED;
            try {
                if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause();
                if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop();
                if (state != Lifecycle.State.DESTROYED) c.destroy();
            } catch (RuntimeException ignored) {
                // an activity that its own code already ended half-way
            }
        }
        launched.clear();
        try {
            java.lang.reflect.Field bus = LiveEventBusCore.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((Map<?, ?>) bus.get(LiveEventBusCore.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.clearProperty("shenhuo.cameraImage");
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from OkHttp's threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Lets posted work and short delays run, and replies arrive. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try { Thread.sleep(30); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        ShadowLooper.idleMainLooper();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The next started intent, which must open this class. */
    public static Intent opened(Class<?> cls) {
        Intent i = nextStarted();
        assertTrue("expected " + cls.getSimpleName() + ", got " + i, i != null && cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity of the next started intent, as the system would; fails if none was started. */
    public static <T extends Activity> T followNext(Class<T> expected) {
        return follow(expected, nextStarted());
    }

    /** Waits until the app starts an activity, and takes its intent off the started list. */
    public static Intent awaitStarted(String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Waits until the app starts an activity, which must be of this class, and starts it as the system would. */
    public static <T extends Activity> T awaitNext(Class<T> expected) {
        return follow(expected, awaitStarted(expected.getSimpleName() + " to be started"));
    }

    private static <T extends Activity> T follow(Class<T> expected, Intent intent) {
        assertTrue("expected " + expected.getSimpleName() + " to be started, got " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return launch(expected, intent);
    }

    /** Types the pay password on the keypad of the PayPwdDialog the activity shows. */
    public static void enterPayPassword(FragmentActivity activity, String pwd) {
        View dialog = dialogView(activity, PayPwdDialog.class);
        assertTrue("the pay-password dialog is shown", dialog != null);
        int[] keys = {R.id.dialog_pay_zero_img, R.id.dialog_pay_one_img, R.id.dialog_pay_two_img, R.id.dialog_pay_three_img, R.id.dialog_pay_four_img,
                R.id.dialog_pay_five_img, R.id.dialog_pay_six_img, R.id.dialog_pay_seven_img, R.id.dialog_pay_eight_img, R.id.dialog_pay_nine_img};
        for (char c : pwd.toCharArray()) click(dialog, keys[c - '0']);
    }

    /** Presses the confirm dialog's button: its single button when it shows one, else confirm. */
    public static void confirmDialog(FragmentActivity activity) {
        View dialog = dialogView(activity, ConfirmDialog.class);
        assertTrue("a confirm dialog", dialog != null);
        click(dialog, dialog.findViewById(R.id.single_btn).getVisibility() == View.VISIBLE ? R.id.single_btn : R.id.confirm_tv);
    }

    /** Paying with the Shenhuo balance (the pay screen's default way): confirm, then the pay password on the keypad. */
    public static OrderPayResultActivity paidWithBalance(OrderPayActivity pay) {
        waitFor("the user's balance", () -> pay.getUserInfoBean() != null);
        click(pay.getWindow().getDecorView(), R.id.tv_confirm_submit);
        enterPayPassword(pay, PAY_PASSWORD);
        OrderPayResultActivity result = awaitNext(OrderPayResultActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // the result screen reloads the user after 1.5 s
        return result;
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The root view of the dialog fragment of this class shown by the activity (or one of its fragments), or null. */
    public static View dialogView(FragmentActivity activity, Class<? extends DialogFragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
            for (Fragment child : f.getChildFragmentManager().getFragments()) if (cls.isInstance(child)) return child.getView();
        }
        return null;
    }

    public static String mkv(String key) {
        return MmkvExtKt.getMkvStrValue(key);
    }

    /**
     * Reads a code the app drew as a scanner would (zxing), with a quiet zone around it. The image is a pure code, so the
     * reader takes its modules as drawn: finding it as in a photo misreads about one random QR code in a hundred.
     */
    public static Result readCode(Bitmap b) throws NotFoundException, FormatException, ChecksumException {
        int w = b.getWidth(), h = b.getHeight(), m = 16, pw = w + 2 * m;
        int[] px = new int[pw * (h + 2 * m)];
        Arrays.fill(px, Color.WHITE);
        for (int y = 0; y < h; y++) b.getPixels(px, (y + m) * pw + m, pw, 0, y, w, 1);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(pw, h + 2 * m, px))),
                Map.of(DecodeHintType.TRY_HARDER, true, DecodeHintType.PURE_BARCODE, true));
    }

    /** Points the camera (the Scan Kit stand-in's, setting shenhuo.cameraImage) at a code of the content, drawn with zxing. */
    public static void pointCamera(String content, BarcodeFormat format) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(content, format, 300, 300);
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) px[i] = m.get(i % w, i / w) ? Color.BLACK : Color.WHITE;
        File image = File.createTempFile("camera", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("shenhuo.cameraImage", image.getPath());
    }

    /** Creates the scanner the caller started for a result, as the system would, and hands the caller its result once it ends. */
    public static void scanFor(Activity caller, Intent request) {
        assertTrue("the scanner started", request != null && ScanCodeActivity.class.getName().equals(request.getComponent().getClassName()));
        ScanCodeActivity scanner = launch(ScanCodeActivity.class, request);
        waitFor("the scanner to end", scanner::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Signs in with the seed user's password through LoginActivity, as a user would. */
    public void signIn() {
        signInAs(PHONE);
    }

    /** Password login as this seed user; the screen it opens is taken off the started list. */
    public static void signInAs(String phone) {
        logIn(launch(LoginActivity.class), phone);
        nextStarted();
    }

    /** Password login on this LoginActivity. */
    public static void logIn(LoginActivity login, String phone) {
        View root = login.getWindow().getDecorView();
        click(root, R.id.login_pwd_go_tv);
        type(root, R.id.login_phone_et, phone);
        type(root, R.id.login_pwd_et, PASSWORD);
        click(root, R.id.protocol_check_img);
        click(root, R.id.set_login_confirm_tv);
        waitFor("a signed-in user", () -> !mkv("ACCESS_TOKEN").isEmpty() && phone.equals(mkv("USER_PHONE"))
                && !mkv("USER_UID").isEmpty());
    }
}
