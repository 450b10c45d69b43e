package com.galdarix.teapotParty;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.teapotParty.activity.MainActivity;
import com.galdarix.teapotParty.repo.api.impl.Accounts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would: the main looper runs in step with real time (so
 * the network threads' answers arrive), every activity the app starts is created and shown on top,
 * a finished one goes away and hands its result to the one below, singleTask MainActivity and a
 * cleared task are honoured. Used by the start and by the tests of the jobs.
 */
public class Device {

    /** The screens an earlier test left open: a new device (a new start) closes them first. */
    private static final List<ActivityController<? extends Activity>> left = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = left;
    private final List<Intent> intents = new ArrayList<>();
    private boolean topResumed;

    public Device() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try { // the top one was left resumed, the others stopped
                (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
            } catch (RuntimeException alreadyGone) {
                // finished with its own test
            }
        }
        stack.clear();
    }

    /** Starts the app as a returning user of mobile (password tea123) would and runs to the main screen. */
    public Activity startSignedIn(String mobile) throws Exception {
        Accounts.signedIn(mobile, "tea123");
        launch(null, 100);
        return runUntil(MainActivity.class, 10000);
    }

    /** Launches the intent's activity (the manifest's launcher when null) and runs for ms. */
    public Activity launch(Intent intent, long ms) {
        if (intent == null) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        }
        show(intent);
        return run(ms);
    }

    /** Runs the main looper for ms of real and device time, following the screens; the top one. */
    public Activity run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        return top();
    }

    /** Runs until the top activity is of that class, for at most ms; the top one. */
    public Activity runUntil(Class<? extends Activity> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cls.isInstance(top()) && System.currentTimeMillis() < end) {
            run(50);
        }
        return top();
    }

    /** Device time passes quickly (timers), with the screens followed. */
    public Activity advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        follow();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void back() {
        top().onBackPressed();
        run(100);
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            show(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            ActivityController<? extends Activity> gone = stack.remove(i);
            Intent started = intents.remove(i);
            boolean wasTop = i == stack.size();
            ShadowActivity shadow = shadowOf(activity);
            (wasTop && topResumed ? gone.pause().stop() : gone).destroy();
            topResumed &= !wasTop;
            if (wasTop && !stack.isEmpty()) {
                try { // hands the result back when the one below started it for a result
                    shadowOf(top()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code
                }
                stack.get(stack.size() - 1).restart().resume();
                topResumed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return; // an implicit intent (picker, gallery, camera, crop): another app's screen
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component == null ? "" : component.getClassName());
        } catch (ClassNotFoundException e) {
            return; // an activity of another app (picker, camera): nothing of ours to show
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                pop();
            }
        }
        for (int i = 0; i < stack.size(); i++) {
            if (cls.getName().equals("com.galdarix.teapotParty.activity.MainActivity") && cls.isInstance(stack.get(i).get())) {
                while (stack.size() > i + 1) { // singleTask: what stands above it goes
                    pop();
                }
                if (topResumed) {
                    stack.get(i).pause().newIntent(intent).resume();
                } else {
                    stack.get(i).newIntent(intent).restart().resume();
                }
                topResumed = true;
                return;
            }
        }
        if (!stack.isEmpty() && topResumed) {
            stack.get(stack.size() - 1).pause().stop();
        }
        intents.add(intent);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        topResumed = true;
    }

    private void pop() {
        intents.remove(intents.size() - 1);
        ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
        (topResumed ? gone.pause().stop() : gone).destroy();
        topResumed = false;
    }

    /** The texts on the screen, in layout order, of visible views. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs Robolectric's native graphics). */
    public static void png(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
