/*
 * Tests the bottom tabs: the ranking and me tabs when logged out, the cached user being refreshed
 * on each switch, and the reading and invite rankings. Coins are added by calling rewardPost on
 * the server directly, outside the app's screens, so any change on screen must come from the app
 * fetching the user again. The server is started once and shared by all test classes, so the
 * rankings can include users from other tests.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevan.jiale.urd.adapter.RankingAdapter;
import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.RankResult;
import com.dordevan.jiale.urd.response.UserResult;

import org.junit.Test;

public class TabsTest extends StandInTest {

    @Test
    public void loggedOutRankingShowsTheLoginBarAndMeOpensLogin() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rl_main_bottom_ranking);
        waitFor(() -> main.findViewById(R.id.rank_top) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rank_top).getVisibility());
        click(main, R.id.rl_main_bottom_me);
        started(LoginActivity.class);
    }

    @Test
    public void eachSwitchRefreshesTheCachedUser() throws Exception {
        MainActivity main = newUser();
        UserResult user = cachedUser();
        // A new user has 0 coins, so after this reward the app's copy should read 15 once it is
        // refreshed.
        RetrofitManager.getInstance().getArticleService().rewardPost(301L, user.getId()).toBlocking().first();

        click(main, R.id.rl_main_bottom_ranking);
        // Only the tab switch can update the cached user here.
        waitFor(() -> cachedUser().getUcoin() == 15);
        // The selected tab label takes the fe715f color, and the map label turns to the gray color
        // resource.
        assertEquals(main.getResources().getColor(R.color.fe715f), ((TextView) main.findViewById(R.id.tv_main_bottom_ranking)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.gray), ((TextView) main.findViewById(R.id.tv_main_bottom_map)).getCurrentTextColor());

        meTab(main);
        assertEquals("15", text(main, R.id.user_ucoin));
    }

    @Test
    public void rankingsListTheTopReadersPaddedToTenRows() throws Exception {
        MainActivity main = newUser();
        UserResult user = cachedUser();
        // Rewarding two articles gives this user a reading count of 2.
        RetrofitManager.getInstance().getArticleService().rewardPost(101L, user.getId()).toBlocking().first();
        RetrofitManager.getInstance().getArticleService().rewardPost(102L, user.getId()).toBlocking().first();

        click(main, R.id.rl_main_bottom_ranking);
        // The ranking fragment's views exist only once the tab is built, so the wait checks for
        // the view before its adapter.
        waitFor(() -> main.findViewById(R.id.lv_read_content) != null && ((ListView) main.findViewById(R.id.lv_read_content)).getAdapter() != null);
        ListView reading = main.findViewById(R.id.lv_read_content);
        ListView invite = main.findViewById(R.id.lv_apprentice_content);
        // Both lists are padded to ten rows. The server itself sends at most ten ranked users, and
        // only those with a count above 0.
        assertEquals(10, invite.getAdapter().getCount());
        RankingAdapter adapter = (RankingAdapter) reading.getAdapter();
        assertEquals(10, adapter.getCount());
        boolean listed = false;
        for (int i = 0; i < 10; i++) {
            RankResult row = (RankResult) adapter.getItem(i);
            // Ranks run from 1 to 10 in row order, padding rows included.
            assertEquals(i + 1, (int) row.getRank());
            if (user.getNickname().equals(row.getNickname())) {
                listed = true;
                View view = adapter.getView(i, null, reading);
                // The user's value view is expected to read 50 after the two rewarded articles.
                assertEquals("50", ((TextView) view.findViewById(R.id.rank_value)).getText().toString());
            }
        }
        assertTrue(listed);
        // The last row is filler, which holds only while fewer than ten users have read anything.
        assertEquals("无人占领", ((RankResult) adapter.getItem(9)).getNickname());
        assertEquals(View.GONE, main.findViewById(R.id.rank_top).getVisibility());
    }
}
