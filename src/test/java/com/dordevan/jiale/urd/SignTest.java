/*
 * Tests the daily sign-in dialog for a logged-in user. It checks the rewards and day colors before
 * signing, the new dialog shown after signing, and the coins that reach both the screen and the
 * cached user. The second test removes the cached user and expects the sign button to lead to
 * login. The local helpers read a dialog view's text and the color of a plain-color background.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.dordevan.jiale.urd.utils.ACache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignTest extends StandInTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int color(Dialog dialog, int id) {
        // The cast fails unless the view's background is a ColorDrawable.
        return ((ColorDrawable) dialog.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void signingInClaimsTodayThenTheButtonIsGreyAndIdle() throws Exception {
        MainActivity main = newUser();
        meTab(main);
        click(main, R.id.sign);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+10", text(dialog, R.id.day_one_ucoin));
        assertEquals("+100", text(dialog, R.id.day_seven_ucoin));
        assertEquals("第1天", text(dialog, R.id.day_one_receive));
        // A new user has no earlier sign-in, so the server puts today at day 1. Day 1 is drawn in
        // a different color from day 2, which is still ahead.
        assertEquals(0xFFFE715F, color(dialog, R.id.day_one_receive));
        assertEquals("第2天", text(dialog, R.id.day_two_receive));
        assertEquals(0xFFCCCCCC, color(dialog, R.id.day_two_receive));
        assertTrue(dialog.findViewById(R.id.positiveButton).isClickable());

        dialog.findViewById(R.id.positiveButton).performClick();
        // Signing opens a new dialog, so the wait looks for a different dialog instance that is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog signed = ShadowDialog.getLatestDialog();
        assertEquals("已领取", text(signed, R.id.day_one_receive));
        assertEquals("第2天", text(signed, R.id.day_two_receive));
        Button button = signed.findViewById(R.id.positiveButton);
        assertEquals("已签到", button.getText().toString());
        assertFalse(button.isClickable());
        // The 10 coins are the day-one reward, shown as +10 in the first dialog.
        assertEquals("10", text(main, R.id.user_ucoin));
        assertEquals(10, (int) cachedUser().getUcoin());
    }

    @Test
    public void signWithNoCachedUserOpensTheLoginScreen() throws Exception {
        MainActivity main = newUser();
        meTab(main);
        // Only the cached user object is removed; user_id stays in the cache.
        ACache.get(main).remove("user");
        click(main, R.id.sign);
        started(LoginActivity.class);
    }
}
