package com.zalrilia.vacscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

import stubs.Backend;

/** Runs the app as Android would, against the backend stand-in from stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PASSWORD = "vaccine123";

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start(8085);
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the value shows: the backend answers on another thread. */
    static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static Intent next(Activity activity) throws InterruptedException {
        return until(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the launcher activity through the manifest's MAIN/LAUNCHER and lets its delay pass. */
    static splash_activity launch() throws ClassNotFoundException {
        splash_activity splash = start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /** From the start, with no saved login, logs in as worker on login_activity. */
    static login_activity logIn(String password) throws Exception {
        login_activity login = start(next(launch()));
        ((EditText) login.findViewById(R.id.username)).setText("worker");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    static MainActivity dashboard() throws Exception {
        return start(next(logIn(PASSWORD)));
    }
}
