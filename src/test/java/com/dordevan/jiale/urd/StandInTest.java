package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.utils.ACache;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import urdapis.UrdApisServer;

/**
 * Runs the app in Robolectric against the backend stand-in, started once on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    static UrdApisServer server;
    private static int nextPhone = 10000;
    private static final List<ActivityController<?>> counting = new ArrayList<>();

    /** Closes the login and article screens, so their countdowns post nothing into the next test. */
    @After
    public void closeCountdowns() {
        for (ActivityController<?> controller : counting) {
            controller.pause().stop().destroy();
        }
        counting.clear();
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        if (server == null) {
            server = new UrdApisServer("stubs/seed.json");
            System.setProperty("urd.api.url", "http://127.0.0.1:" + server.start(0) + "/");
        }
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        if (type == LoginActivity.class || type == ArticleActivity.class) {
            counting.add(controller);
        }
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the app to start a screen, past permission requests, and checks which one. */
    static Intent started(Class<? extends Activity> expected) throws InterruptedException {
        Intent screen = nextScreen();
        assertEquals(expected.getName(), screen.getComponent().getClassName());
        return screen;
    }

    static Intent nextScreen() throws InterruptedException {
        Intent[] screen = new Intent[1];
        waitFor(() -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) {
                    screen[0] = intent;
                }
            }
            return screen[0] != null;
        });
        return screen[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user comes back to the screen, which unlocks its clicks again. */
    static void returnTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String newPhone() {
        return "139" + String.format("%08d", nextPhone++);
    }

    /** Asks for a code on the login screen and logs in with it; returns the screen it starts next. */
    static Intent logIn(String phone) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone, phone);
        click(login, R.id.get_verify);
        waitFor(() -> login.findViewById(R.id.txttime).getVisibility() == View.VISIBLE);
        type(login, R.id.verify_code, server.lastCode(phone));
        click(login, R.id.login);
        return nextScreen();
    }

    /** The user of the phone logged in, on the read tab, with the user the app cached from the server. */
    static MainActivity asUser(String phone) throws InterruptedException {
        logIn(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("id", 0);
        MainActivity main = open(MainActivity.class, intent);
        waitFor(() -> cachedUser() != null && phone.equals(cachedUser().getPhone()));
        return main;
    }

    static MainActivity newUser() throws InterruptedException {
        return asUser(newPhone());
    }

    /** Switches to the "me" tab and waits for it to show. */
    static void meTab(MainActivity main) throws InterruptedException {
        click(main, R.id.rl_main_bottom_me);
        waitFor(() -> {
            Fragment me = main.getSupportFragmentManager().findFragmentByTag("me_fragment");
            return me != null && me.isVisible();
        });
    }

    static UserResult cachedUser() {
        return (UserResult) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user");
    }
}
