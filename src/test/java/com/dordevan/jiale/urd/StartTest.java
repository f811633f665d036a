/*
 * Checks what MainActivity does on launch, and that CrashHandler passes crashes on to the handler
 * it replaced.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.dordevan.jiale.urd.utils.CrashHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends StandInTest {

    @Test
    public void mainActivityOpensOnTheReadTabAndAsksForStorage() {
        MainActivity activity = open(MainActivity.class);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("read_fragment"));
        // The read tab's bottom label takes the fe715f color, marking it as selected.
        assertEquals(activity.getResources().getColor(R.color.fe715f), ((TextView) activity.findViewById(R.id.tv_main_bottom_map)).getCurrentTextColor());
        assertNotNull(activity.findViewById(R.id.rl_main_bottom_ranking));
        assertNotNull(activity.findViewById(R.id.rl_main_bottom_me));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void crashHandlerHandsOnToThePreviousHandler() {
        // The app has already installed CrashHandler as the default handler by the time the test
        // runs.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        List<Throwable> handed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
        // init is called after the recording handler is set, so that recorder is the previous
        // handler that CrashHandler keeps and forwards to.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, handed.get(0));
    }
}
