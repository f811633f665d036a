/*
 * Tests the me tab: what it shows for a new user, and editing the nickname. Each edit is checked
 * in the view, in the ACache copy and on the server. serverNickname asks the server directly
 * through the app's RetrofitManager and blocks for the answer, so it sees what was saved whatever
 * the screen shows.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordevan.jiale.urd.api.RetrofitManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends StandInTest {

    private static String serverNickname() {
        return RetrofitManager.getInstance().getUserService().get(cachedUser().getId()).toBlocking().first().getNickname();
    }

    private static void editNickname(MainActivity main, String nickname) {
        click(main, R.id.edit_nickname);
        EditText input = main.findViewById(R.id.input_nickname);
        input.setText(nickname);
        // Focus is given and then taken away, because the edit is submitted when the input loses
        // focus.
        input.requestFocus();
        input.clearFocus();
    }

    @Test
    public void meShowsTheUserAndSavesANewNickname() throws Exception {
        MainActivity main = newUser();
        meTab(main);
        assertEquals("0.00", text(main, R.id.user_balance));
        assertEquals("0", text(main, R.id.user_ucoin));
        assertEquals(cachedUser().getNickname(), text(main, R.id.nickname));
        assertEquals("*今日汇率：100币 = 1元", text(main, R.id.exchange_rate));

        // Leaving for the map tab and coming back shows the me tab again before editing starts.
        click(main, R.id.rl_main_bottom_map);
        meTab(main);
        click(main, R.id.edit_nickname);
        // Views are read from the me fragment found by its tag and kept for the later asserts.
        View shown = main.getSupportFragmentManager().findFragmentByTag("me_fragment").getView();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.input_nickname).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.nickname).getVisibility());
        editNickname(main, "读书人ab");
        TextView nickname = shown.findViewById(R.id.nickname);
        waitFor(() -> nickname.getText().toString().equals("读书人ab"));
        assertEquals(View.VISIBLE, nickname.getVisibility());
        assertEquals("昵称已修改", ShadowToast.getTextOfLatestToast());
        assertEquals("读书人ab", cachedUser().getNickname());
        assertEquals("读书人ab", serverNickname());
    }

    @Test
    public void nicknameLimitIsSixteenUnitsWithChineseCountingTwo() throws Exception {
        MainActivity main = newUser();
        meTab(main);
        String before = serverNickname();
        // Nine Chinese characters count as 18 units, which is over the 16 limit. The app refuses,
        // and the server's nickname stays as it was.
        editNickname(main, "一二三四五六七八九");
        assertEquals("昵称不能超出16个字符（中文为两个字符）", ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverNickname());

        // 8 letters plus 4 Chinese characters make 8 + 8 = 16 units, exactly the limit, and this
        // is accepted.
        editNickname(main, "abcdefgh一二三四");
        waitFor(() -> text(main, R.id.nickname).equals("abcdefgh一二三四"));
        assertEquals("abcdefgh一二三四", serverNickname());
    }
}
