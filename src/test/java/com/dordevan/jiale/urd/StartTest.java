package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityOpensOnTheReadTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("read_fragment"));
        assertEquals(activity.getResources().getColor(R.color.fe715f), ((TextView) activity.findViewById(R.id.tv_main_bottom_map)).getCurrentTextColor());
        assertNotNull(activity.findViewById(R.id.rl_main_bottom_ranking));
        assertNotNull(activity.findViewById(R.id.rl_main_bottom_me));
    }
}
