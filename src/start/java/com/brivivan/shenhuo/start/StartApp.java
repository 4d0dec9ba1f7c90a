/*
 * Drives the app under Robolectric as a loop rather than by assertions. The driver starts a local
 * StubServer and builds SplashActivity. Then, every 100 ms of looper time, it lets the app run,
 * turns each activity the app started into a live controller, tries the next pending click and
 * retires finishing activities. All of this shares one controller stack whose head is the screen
 * on view: startRequested pushes onto it, dropFinished pops from it, and click and save read its
 * head together with that head's showing dialog windows. The loop ends after start.seconds or once
 * no activity is left. The last screen is then drawn to a PNG, and the server is stopped even when
 * a step throws.
 */
package com.brivivan.shenhuo.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.brivivan.shenhuo.ui.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone would, with Robolectric as the host: the backend stand-in first, then the App and
 * SplashActivity; from there the app's own code goes on. The host starts each activity the app asks for, and clicks
 * only the views named in -Dstart.click (resource id names, in order, each once it is on screen). At the end it saves
 * a PNG of the screen shown (-Dstart.png, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Controllers of live activities, newest at the head. Only the head is resumed; the ones
     * beneath were paused and stopped when something was pushed over them.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // applyAppSettings runs before any activity is built, so SplashActivity sees the settings
        // from its first lifecycle call.
        StubServer server = StubServer.start(0);
        server.applyAppSettings();
        try {
            Deque<String> clicks = new ArrayDeque<>();
            // start.click is a comma list with blanks and surrounding spaces dropped. An unset
            // property gives an empty queue, and "a,,b " gives [a, b].
            for (String s : System.getProperty("start.click", "").split(",")) if (!s.isBlank()) clicks.add(s.trim());
            stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
            long seconds = Long.getLong("start.seconds", 5);
            // Each step is 100 ms of looper time plus the same real sleep, so start.seconds=5
            // gives 50 steps. A step that clicks adds a second 100 ms.
            for (int step = 0; step < seconds * 10; step++) {
                idle(100);
                startRequested();
                // Only the head of the queue is tried. If its view is not shown yet, it stays
                // queued for the next step and every later click waits behind it.
                if (!clicks.isEmpty() && click(clicks.peek())) {
                    clicks.pop();
                    idle(100);
                    startRequested();
                }
                // Runs after startRequested, so an activity that starts another and then finishes
                // is replaced rather than leaving an empty stack that would end the loop.
                dropFinished();
                if (stack.isEmpty()) break;
            }
            File png = new File(System.getProperty("start.png", "target/screen.png"));
            save(png);
            System.out.println("StartApp: screen of " + (stack.isEmpty() ? "none" : top().getClass().getName())
                    + " saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Advances the paused main looper by ms, then sleeps that long in real time so replies from
     * background threads can post. The last call runs what they posted.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        try { Thread.sleep(ms); } catch (InterruptedException ignored) { }
        ShadowLooper.idleMainLooper();
    }

    private Activity top() { return stack.peek().get(); }

    /** The system's part: start each activity that the app asked for. */
    @SuppressWarnings("unchecked")
    private void startRequested() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents with no component are skipped, so only explicit activity starts are
            // honoured.
            if (intent.getComponent() == null) continue;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The old head is paused and stopped before the new activity is set up over it.
            if (!stack.isEmpty()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            System.out.println("StartApp: started " + cls.getName());
        }
    }

    private void dropFinished() {
        // Taken before the loop, which changes which controller sits at the head.
        boolean topGone = !stack.isEmpty() && top().isFinishing();
        ActivityController<? extends Activity> first = stack.peek();
        // Iterates a copy because the loop removes from the stack itself. Only the former head is
        // still resumed, so only it is paused and stopped before destroy.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                stack.remove(c);
                System.out.println("StartApp: finished " + c.get().getClass().getName());
                (c == first ? c.pause().stop() : c).destroy();
            }
        }
        // The newly exposed activity is restarted and resumed only when the old head itself left.
        // Finishing activities lower down leave the head as it was.
        if (topGone && !stack.isEmpty()) stack.peek().restart().resume();
    }

    private boolean click(String idName) {
        if (stack.isEmpty()) return false;
        Activity a = top();
        // getIdentifier returns 0 for a name that is not among the app's ids.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        for (View root : roots(a)) {
            View v = root.findViewById(id);
            // isShown also needs every ancestor visible and the view attached. The activity window
            // is searched before dialog windows, so an id present in both hits the activity's
            // view.
            if (v != null && v.isShown()) {
                v.performClick();
                System.out.println("StartApp: clicked " + idName);
                return true;
            }
        }
        return false;
    }

    /** The activity's window, then each dialog window on top of it. */
    private static List<View> roots(Activity a) {
        // Wrapped in an ArrayList so dialog windows can be appended.
        List<View> roots = new ArrayList<>(Arrays.asList(a.getWindow().getDecorView()));
        // Only DialogFragments held directly by the activity's fragment manager are added. Dialogs
        // of child fragments, and plain Dialogs, are not roots here.
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    Dialog d = ((DialogFragment) f).getDialog();
                    if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
                }
            }
        }
        return roots;
    }

    private void save(File png) throws Exception {
        // A fixed 1080×2340 canvas painted white. Nothing is read from the emulated display's
        // size.
        int w = 1080, h = 2340;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (!stack.isEmpty()) {
            for (View root : roots(top())) {
                // The activity's decor is forced to the full canvas height, while a dialog's decor
                // may stay shorter (AT_MOST). A 900 px dialog is moved down (2340 − 900) / 2 = 720
                // px by the translate below.
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, root == top().getWindow().getDecorView()
                                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                // save and restoreToCount stop one root's translation from carrying over to the
                // next root.
                int save = canvas.save();
                canvas.translate((w - root.getMeasuredWidth()) / 2f, (h - root.getMeasuredHeight()) / 2f);
                root.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        // Creates the output directory, such as target/, when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
